package ai.cyvato.dh_live.utils;

public class Constant {
    /**
     * Each login type carries a fixed numeric code: LOCAL_LIFE is 0 and ADVANCE is 1.
     */
    public enum LoginTypes {
        LOCAL_LIFE(0),
        ADVANCE(1);

        public int code;

        LoginTypes(int code) {
            this.code = code;
        }
    }
}
