/*
 * Carries the result of a login: the session token, the nested user profile and several new-user
 * and purchase flags, with a toString for logging.
 */
package ai.cyvato.dh_live.bean.login;

public class LoginBean {
    public int isNewUser;// 1 表示新用户
    public String token;
    public UserInfoBean userInfo;
    public String user;
    /**
     * hasPasswd, agentBounded and newUser are boxed Booleans, so they stay null when absent. The
     * int flags below start at 0 instead.
     */
    public Boolean hasPasswd;
    public Boolean agentBounded;
    public Boolean newUser;
    public int isNewRegisterUser = 0;//是否新注册的用户
    public int purchasedNewUserPackage = 0;//是否购买过新入职套餐 ，0：未购买 ，1：购买
    public int noPaymentOrder = 0;//是否未支付过订单，0未支付过订单，1已支付过订单

    @Override
    public String toString() {
        return "LoginBean{" +
                "isNewUser=" + isNewUser +
                ", token='" + token + '\'' +
                ", userInfo=" + userInfo +
                ", user='" + user + '\'' +
                ", hasPasswd=" + hasPasswd +
                ", agentBounded=" + agentBounded +
                ", newUser=" + newUser +
                ", isNewRegisterUser=" + isNewRegisterUser +
                ", purchasedNewUserPackage=" + purchasedNewUserPackage +
                ", noPaymentOrder=" + noPaymentOrder +
                '}';
    }

}
