/*
 * Holds a company's login details and its list of platform authorizations, and answers two yes/no
 * questions by scanning that list for a given edit value.
 */
package ai.cyvato.dh_live.bean.login;

import java.util.ArrayList;
import java.util.List;

public class CorpInfo {

    public int corpId;
    public String corpName;
    public String username;
    public int corpType;
    public int userId;
    public int edition;

    public List<PlatformAuth> auths = new ArrayList<>();

    /**
     * Returns true on the first auth whose edit is 2 and stops there. An empty list gives false.
     */
    public boolean hasAdvance() {
        for (PlatformAuth auth : auths) {
            if (auth.edit == 2) {
                return true;
            }
        }
        return false;
    }

    //企业开通本地生活
    public boolean hasLocalLife() {
        // Works like hasAdvance, but looks for edit value 4.
        for (PlatformAuth auth : auths) {
            if (auth.edit == 4) {
                return true;
            }
        }
        return false;
    }


    @Override
    public String toString() {
        return "CorpInfo{" +
                "corpId=" + corpId +
                ", corpName='" + corpName + '\'' +
                ", username='" + username + '\'' +
                ", corpType=" + corpType +
                ", userId=" + userId +
                ", edition=" + edition +
                ", auths=" + auths +
                '}';
    }


}
