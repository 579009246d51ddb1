/*
 * Profile of the logged-in user as nested inside LoginBean. It holds account, company and
 * permission fields and a toString that prints them all.
 */
package ai.cyvato.dh_live.bean.login;

public class UserInfoBean {

    public String userId;//用户ID
    public String username;//用户登录名
    public String email;//用户邮箱
    public int source;// 来源
    public String nickname;

    public String type;//用户类型
    public int corpType;//企业类型
    public String corpId;//有的话，公司ID
    public String corpName;//有的话，公司名称

    public String mobile;
    /**
     * This is a plain int flag. CorpInfo.hasAdvance, by contrast, works out advanced editing from
     * its auth list rather than from an edition field.
     */
    public int edition;//1 支持高级编辑 0不支持
    public String funcPerm;//功能权限

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", source=" + source +
                ", nickname='" + nickname + '\'' +
                ", type='" + type + '\'' +
                ", corpType=" + corpType +
                ", corpId='" + corpId + '\'' +
                ", corpName='" + corpName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", edition=" + edition +
                ", funcPerm='" + funcPerm + '\'' +
                '}';
    }
}
