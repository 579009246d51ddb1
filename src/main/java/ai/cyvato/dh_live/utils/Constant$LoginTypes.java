package ai.cyvato.dh_live.utils;

/**
 * Each login type carries a fixed numeric code: LOCAL_LIFE is 0 and ADVANCE is 1.
 */
public enum Constant$LoginTypes {
    LOCAL_LIFE(0),
    ADVANCE(1);

    public int code;

    Constant$LoginTypes(int code) {
        this.code = code;
    }
}
