/*
 * Receives callbacks that the WeChat SDK routes back to the app and, for a mini-program launch
 * result, shows the returned extMsg in a toast. onCreate builds wxApi and hands the launching
 * intent to handleIntent, which calls back onReq or onResp on this activity. onNewIntent does the
 * same for intents delivered to a running instance, so it relies on wxApi having been set in
 * onCreate. The activity finishes after every response.
 */
package ai.cyvato.dh_live.wxapi;

import app.cache.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String URL_SERVICE = "pages/codeAudit/codeAudit.html";
    public static final String URL_CODE = "pages/code/code.html";
    public IWXAPI wxApi;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            Intent intent = getIntent();
            // An exception while parsing the intent is printed and swallowed, so the activity
            // still starts.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one.
        setIntent(intent);
        wxApi.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only mini-program launch results are read, which is what makes the cast below valid.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            ToastUtil.showText("extraData: " + launchMiniProgramResp.extMsg);
        }
        // Runs for any response type, so the activity never stays open after a callback.
        finish();
    }
}
