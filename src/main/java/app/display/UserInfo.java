package app.display;

import ai.cyvato.dh_live.utils.Constant;

/**
 * 用户信息
 */

public class UserInfo {
    /**
     * Strings start empty instead of null, so they can be read without null checks.
     */
    public String token = "";
    public String userId = "";
    public String avatarUrl = "";
    public String nickName = "";
    public String phone = "";
    public String corpId = "";
    public String username = "";
    public String corpName = "";
    public int edition;
    public String deviceId = "";
    public boolean deposit;

    public int userType;
    //登录方式
    public Constant.LoginTypes loginType = Constant.LoginTypes.LOCAL_LIFE;
    /** Suffix for ACache keys; null when the server sends none. */
    public String channel;


    @Override
    public String toString() {
        // Prints the token but not avatarUrl, nickName or deviceId.
        return "User{" +
                "user_token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", phone='" + phone + '\'' +
                ", corpId='" + corpId + '\'' +
                ", deposit='" + deposit + '\'' +
                ", loginType='" + loginType + '\'' +
                '}';
    }
}
