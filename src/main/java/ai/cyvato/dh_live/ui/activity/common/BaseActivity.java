/*
 * Base class for the app's screens. onCreate stores the activity in mContext, starts a
 * per-activity HandlerThread behind messageHandler and adds the activity to LiveApp.activityStack;
 * onDestroy cancels the OkGo requests tagged with TAG, quits that looper and removes the entry.
 * onResume checks the token with a POST on every screen except login and splash, and a code of 0
 * with data 0 or 2 opens a dialog that sends the user to LoginActivity. The class also provides
 * click cool-down, a permission-request wrapper that reports through permissionsGet, and
 * status-bar styling applied on every setContentView(int).
 */
package ai.cyvato.dh_live.ui.activity.common;

import app.live.dialog.ConfirmDialog3;
import app.live.dialog.DetailDialog;
import app.purchase.LoginFlagResetter;
import app.purchase.LoginResultCallback;
import app.purchase.PermissionDeniedToast;
import app.purchase.PermissionResultCallback;
import app.cache.ApiConfig;
import app.cache.ClickThrottle;
import app.analytics.AppUtils;
import app.network.JsonCallback;

import ai.cyvato.dh_live.LiveApp;
import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.ui.activity.login.LoginActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.util.TypeUtils;

/**
 * Function:activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback {

    /**
     * The runtime subclass name. It serves as the log tag, the HandlerThread name and the OkGo
     * request tag, so onDestroy cancels only this activity's requests.
     */
    public final String TAG = getClass().getName();

    /**
     * Null until onCreate. Its looper runs on a background thread, so its callbacks do not run on
     * the main thread.
     */
    public Handler messageHandler;
    public BaseActivity mContext;

    // 防止快速重复点击功能添加
    // 如果点击间隔时间小于这个时间认为是焦躁点击
    public long coolDownMillis = 1000;
    /**
     * Set by onClickEvent, which also posts a LoginFlagResetter to run after coolDownMillis;
     * nothing in this class sets the flag back to false.
     */
    public boolean inCoolDown = false;
    // 用户登出返回登录页面标记
    public boolean isLogin = false;
    /**
     * siUpdate returns early when this is true; this class never sets it.
     */
    public boolean isUpdate = false;

    /**
     * 请求权限结果
     */
    public void permissionsGet(boolean result, int permissionRequestCode) {

    }

    public ConfirmDialog3 tokenDialog;
    public DetailDialog confirmDialog;

    /**
     * Hook for subclasses. It is called from handleMessage on the background HandlerThread, not on
     * the main thread.
     */
    public void onMessageHandled() {
    }

    /**
     * 检查的token是否失效
     */
    public void checkToken() {
        // Skips the request while the token dialog is already open, so returning to the screen
        // does not stack dialogs.
        if (null != tokenDialog && tokenDialog.isShowing()) return;
        try {
            String url = ApiConfig.checkTokenUrl;
            PostRequest<JSONObject> request = new PostRequest<>(url);
            request.tag(TAG);
            request.execute(new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                    try {
                        JSONObject responseObj = response.body();
                        // castToInt returns an Integer. A missing "code" or "data" field yields
                        // null, and unboxing it throws inside the try, so the response is ignored.
                        int responseCode = TypeUtils.castToInt(responseObj.get("code"));
                        if (responseCode == 0) {
                            int valid = TypeUtils.castToInt(responseObj.get("data"));
                            // Only code 0 reaches the dialog. showTokenErrorDialog then ignores
                            // every data value except 0 and 2.
                            showTokenErrorDialog(valid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showConfirmDialog() {
        // Closes any earlier instance first, so only one permission notice is on screen at a time.
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new DetailDialog(mContext, new DetailDialog.ConfirmCallback() {
            @Override
            public void onLeftClick(String action, Object[] args) {
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
                // The left callback opens the app's system settings page; the right callback only
                // closes the dialog.
                AppUtils.openAppSettings(mContext);
            }

            @Override
            public void onRightClick(String action, Object[] args) {
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
            }
        }, false);
        confirmDialog.setTitleText(getString(R.string.ui_common_dialog_title_notice));
        confirmDialog.setContentText(getString(R.string.ui_common_dialog_content_permission));
        confirmDialog.setLeftText(getString(R.string.ui_common_dialog_iknow));
        confirmDialog.setRightText(getString(R.string.ui_common_dialog_settings));
        confirmDialog.setContentGravity(true);
        confirmDialog.show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        onMessageHandled();
        // Returning false lets the Handler go on to its own handleMessage after this callback.
        return false;
    }

    /**
     * activity重写此方法 点击事件
     * 可以从此进行模拟防止快速点击
     */
    public void onClickEvent(View view) {
        // Clicks pass two gates: the shared ClickThrottle first, then a per-activity cool-down
        // that applies only once messageHandler exists. With the default 1000, a click at t starts
        // the cool-down and a second click at t+300 is ignored while inCoolDown is still true.
        if (!ClickThrottle.allowClick()) return;
        boolean needIgnore = false;
        if (null != messageHandler && null != messageHandler.getLooper()) {
            if (inCoolDown) {
                needIgnore = true;
            } else {
                inCoolDown = true;
                LoginFlagResetter logoutTask = new LoginFlagResetter(this);
                messageHandler.postDelayed(logoutTask, coolDownMillis);
            }
        }
        if (needIgnore) {
            Log.i(TAG, "onClickEvent->in cool down");
            return;
        }
        Log.i(TAG, new StringBuilder("onClickEvent->").append(view.getClass().getName()).toString());
    }

    /**
     * Both launchers are registered in field initializers, so registration happens during
     * construction, before onCreate. The Activity Result API requires registration before the
     * activity is started.
     */
    public ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LoginResultCallback(this));
    public ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultCallback(this));

    /**
     * Access Token失效，跳转登录页面
     */
    public synchronized void siLogin(JSONObject responseObj) {
        // The synchronized keyword plus the isLogin flag mean that concurrent token failures start
        // only one login screen.
        if (isLogin) return;
        int errorCode = TypeUtils.castToInt(responseObj.get("code"));
        // Only this code also posts a PermissionDeniedToast onto the UI thread before the login
        // screen opens.
        if (errorCode == 100009) {
            runOnUiThread(new PermissionDeniedToast(this));
        }
        Log.i(TAG, "token失效，跳转登录");
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        loginLauncher.launch(loginIntent, null);
        Log.i(TAG, "token失效，跳转登录go");
        // Set only after the launch. If reading "code" throws, the flag stays false and a later
        // call tries again.
        isLogin = true;
    }

    public synchronized void siUpdate(JSONObject responseObj) {
        if (isUpdate) return;

        // Apart from the isUpdate check, the method only logs.
        Log.i(TAG, "找到新版本");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 创建线程用于处理不能放置在主线程处理的事件反馈
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        messageHandler = new Handler(handlerThread.getLooper(), this);

        Log.i(TAG, "onCreate");
        LiveApp.activityStack.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login and splash screens skip the token check.
        if (!(this instanceof LoginActivity) && !(this instanceof SplashActivity)) {
            try {
                checkToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Cancels outstanding requests with this tag, including the checkToken request, before the
        // activity goes away.
        OkGo.getInstance().cancelTag(TAG);
        if (null != messageHandler && null != messageHandler.getLooper()) {
            messageHandler.getLooper().quit();
        }
        // Pairs with the add in onCreate to keep LiveApp.activityStack limited to screens that
        // have not been destroyed.
        LiveApp.activityStack.remove(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    /**
     * Stored only when a real request is made, on API 23 or later with a non-null array.
     * PermissionResultCallback is given this activity.
     */
    public String[] requestedPermissions;
    public int permissionRequestCode;

    /**
     * 整个权限申请的封装
     */
    public void requestPermission(String[] permissions, int requestCode) {
        // A null array, or a device older than API 23, is reported as granted at once and nothing
        // is shown.
        if (permissions == null) {
            permissionsGet(true, requestCode);
            return;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsGet(true, requestCode);
            return;
        }
        requestedPermissions = permissions;
        permissionRequestCode = requestCode;
        List<String> permiss = new ArrayList<>();
        // Only permissions not yet granted are requested. For example, with [CAMERA, RECORD_AUDIO]
        // and CAMERA already granted, only RECORD_AUDIO is launched; if everything is granted,
        // permissionsGet(true) is called directly.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                permiss.add(permission);
            }
        }
        if (permiss.size() != 0) {
            String[] permissionList = new String[permiss.size()];
            for (int i = 0; i < permiss.size(); i++) {
                permissionList[i] = permiss.get(i);
            }
            permissionLauncher.launch(permissionList, null);
        } else {
            permissionsGet(true, permissionRequestCode);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through this overload gets the light status-bar mode.
        setStatueBarMode(true);
    }

    /**
     * The window is configured twice, and the later calls win. The translucent flag is set and
     * then cleared, so it ends cleared. The status bar ends transparent, replacing the blended
     * white set first. On API 23 and later, the decor view ends with
     * LAYOUT_STABLE|LAYOUT_FULLSCREEN when isLight is true, and LAYOUT_FULLSCREEN|LIGHT_STATUS_BAR
     * otherwise.
     */
    public void setStatueBarMode(boolean isLight) {
        final int mondeColor = getResources().getColor(R.color.white);
        int flags = 0;
        int currApLevel = Build.VERSION.SDK_INT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 清除flag
        getWindow().setStatusBarColor(AppUtils.blendAlpha(mondeColor, 112));
        if (isLight) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            AppUtils.setStatusBarDarkText(this, false);
            AppUtils.setStatusBarDarkIcon(this, false);
            if (currApLevel >= Build.VERSION_CODES.M) {// 6.0
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        } else {// 设置白底黑字
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            AppUtils.setStatusBarDarkText(this, true);
            AppUtils.setStatusBarDarkIcon(this, true);
            if (currApLevel >= Build.VERSION_CODES.M) {// 6.0
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
        setTranslucentStatus(true);
        flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        Window window = getWindow();
        window.clearFlags(flags);
        if (currApLevel >= Build.VERSION_CODES.M) {// 6.0
            if (isLight) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.addFlags(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置状态栏是否透明展示
     */
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * token有效性失效
     *
     * @param valid 0无效  2过期
     */
    public void showTokenErrorDialog(int valid) {
        // Any valid other than 0 (invalid) or 2 (expired) is ignored, and an open token dialog is
        // never replaced.
        if (valid != 0 && valid != 2) return;
        if (null != tokenDialog && tokenDialog.isShowing()) return;
        tokenDialog = new ConfirmDialog3(mContext, new ConfirmDialog3.ConfirmCallback() {
            @Override
            public void onRightClick(String action, Object[] args) {
                if (null != tokenDialog && tokenDialog.isShowing()) {
                    tokenDialog.dismiss();
                }
                // Clears the stored login and starts LoginActivity on top; the current activity is
                // not finished here.
                AppUtils.clearLoginInfo();
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void onLeftClick(String action, Object[] args) {

            }
        }, false);
        tokenDialog.setTitleText(mContext.getString(R.string.ui_common_dialog_title_notice));
        String msg = "";
        if (valid == 2) {
            msg = mContext.getString(R.string.ui_common_dialog_token_error_timeout);
        } else if (valid == 0) {
            msg = mContext.getString(R.string.ui_common_dialog_token_error_invalid);
        }
        tokenDialog.setContentText(msg);
        tokenDialog.setRightText(mContext.getString(R.string.ui_common_dialog_login_action));
        TextView tv_left = tokenDialog.findViewById(R.id.tv_left);
        // The left button is hidden, so the only way offered is the login action.
        tv_left.setVisibility(View.GONE);
        tokenDialog.setContentCentered(true);
        tokenDialog.show();
    }

    /**
     * 展示内部的web页面
     */
    public void showWeb(String title, String url, boolean page_title) {
        // The extras use the keys "title", "url" and "showTitleBar".
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("showTitleBar", page_title);
        startActivity(intent);
    }
}
