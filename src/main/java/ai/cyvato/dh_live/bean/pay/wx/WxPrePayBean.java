/*
 * Holds the fields of a WeChat prepay response: app id, partner and prepay ids, nonce, timestamp,
 * package and signature. It has a toString for logging.
 */
package ai.cyvato.dh_live.bean.pay.wx;

public class WxPrePayBean {

    public String timeStamp;
    public String appId;
    public String sign;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String nonceStr;

    @Override
    public String toString() {
        return "WxPrePayBean{" +
                "timeStamp='" + timeStamp + '\'' +
                ", appId='" + appId + '\'' +
                ", sign='" + sign + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                '}';
    }
}
