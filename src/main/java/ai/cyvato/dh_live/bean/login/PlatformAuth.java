/*
 * Pairs a platform type with the edit value that CorpInfo compares against 2 and 4.
 */
package ai.cyvato.dh_live.bean.login;

public class PlatformAuth {

    public int platType;
    public int edit;

    @Override
    public String toString() {
        return "PlatformAuth{" +
                "platType=" + platType +
                ", edit=" + edit +
                '}';
    }
}
