/*
 * Starts a WeChat Pay request from a prepay bean and receives its result. The static wxPay method
 * needs no activity instance. It registers the app id, fills a PayReq from the bean and returns
 * what sendReq returns, or false when the context or bean is null. WeChat then opens this
 * activity, whose onCreate and onNewIntent pass the intent to handleIntent, which calls onResp.
 * onResp posts the PayResp on the app's EventBus under "wxResult" and finishes.
 */
package ai.cyvato.dh_live.wxapi;

import app.callback.EventBus;

import ai.cyvato.dh_live.bean.pay.wx.WxPrePayBean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    public static boolean wxPay(Context context, WxPrePayBean wxPrePayBean){
        if(context != null && wxPrePayBean != null){
            // The API is created without an id and is registered on the next line, before any
            // request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(context, null);
            api.registerApp("YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = wxPrePayBean.partnerid;
            request.prepayId= wxPrePayBean.prepayid;
            // Fixed package value for WeChat Pay app payments; the bean's sign has to match these
            // fields.
            request.packageValue = "Sign=WXPay";
            request.nonceStr= wxPrePayBean.nonceStr;
            request.timeStamp= wxPrePayBean.timeStamp;
            request.sign= wxPrePayBean.sign;
            // true only means WeChat accepted the request; the payment outcome arrives later
            // through onResp.
            return api.sendReq(request);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558697);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both checks must pass before the cast, so any other response type is ignored.
        if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX) {
            if(resp instanceof PayResp){
                PayResp payResp = (PayResp) resp;
                // Subscribers to "wxResult" get the full PayResp and must read errCode themselves.
                EventBus.getInstance().post("wxResult",payResp);
            }
        }
        finish();
    }
}
