/*
 * Hosts an H5 page in a WebView and lets that page drive the native screen through the script
 * object android, which can change the title, set or hide the star icon, go back, dial a number,
 * ask for the session and request a new head photo. BaseActivity calls the setup hooks: iniView
 * installs the bridge, iniIntent reads the URL and iniData loads it. The head photo runs from a
 * permission request to a camera-or-gallery popup, then through onActivityResult, compression and
 * upload, after which other screens are told over EventBus and the page reloads. A login broadcast
 * on the same bus also reloads the page.
 */
package com.belvodex.yichu.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.BitMapCompressUtils;
import com.belvodex.yichu.common.utils.ImageGetUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.mine.userinfo.UserInfoActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;

/**
 * H5 页面容器。页面通过 JS 对象 "android"（JavaInterface）回调本页；JavaInterface 的方法运行在
 * JavaBridge 线程，所以下面会动界面的方法都切回 UI 线程。
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra key shared by start and iniIntent; the tests' url helper reads the same key
     * back.
     */
    private static final String URL = "URL";
    /**
     * Passed to askPermission by showPic, while callServicePhone passes
     * PremissionUtils.REQUEST_CODE instead.
     */
    private static final int ASK_IMAGE_PERMISSION = 100;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Shows the star state or is hidden, as the page asks through showCollect, showCollectNone,
     * hideIcon and showIcon; it also anchors the photo popup.
     */
    public ImageView iv_right1;
    private WebView webview;
    private String url;
    public String pid;
    /**
     * Replaced on each dial or photo request, so onRequestPermissionsResult forwards to the one
     * made last.
     */
    private PremissionUtils premissionUtils;
    private ImageGetUtils imageGetUtils;

    //入口
    public static void start(Context context, String url) {
        // The URL travels only as this extra and is loaded later by iniData.
        Intent it = new Intent(context, WebViewActivity.class);
        it.putExtra(URL, url);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_webview;
    }

    @Override
    public int setBackButton() {
        // iv_back 自己处理：先在网页里后退
        return 0;
    }

    @Override
    public void registerPresenter() {
        // Registered so that notifyWebView receives bus events; unRegisterPresenter undoes it,
        // since otherwise the bus would keep a reference to a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_right1 = findViewById(R.id.iv_right1);
        webview = findViewById(R.id.webview);
        // The page calls android.* from script, so the bridge does nothing without JavaScript.
        webview.getSettings().setJavaScriptEnabled(true);
        //页面内的链接仍在本页打开
        webview.setWebViewClient(new WebViewClient());
        // An added interface applies to pages loaded after this call, so it must come before the
        // loadUrl in iniData.
        webview.addJavascriptInterface(new JavaInterface(this), "android");
        // Kept for onActivityResult, which asks this same instance to turn a camera or gallery
        // result into a file path.
        imageGetUtils = new ImageGetUtils(this);
    }

    @Override
    public void iniClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {
        url = it.getStringExtra(URL);
    }

    @Override
    public void iniData() {
        webview.loadUrl(url);
    }

    /**
     * 登录成功后 LoginActivity 发 NOTIFY_WEBVIEW，重新加载页面，页面再取用户信息
     */
    @Subscribe
    public void notifyWebView(EventBusBundle eventBusBundle) {
        // Every EventBusBundle posted on the default bus arrives here, so only the NOTIFY_WEBVIEW
        // key causes a reload.
        if (eventBusBundle.getKey().equals("NOTIFY_WEBVIEW")) {
            // reload keeps whatever page the user has navigated to, rather than going back to the
            // start URL.
            webview.reload();
        }
    }

    //网页能后退就后退，否则关闭
    public void goBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Back first walks the WebView history, so a page opened from a link returns to
                // the page before it until nothing is left, and only then does the screen close.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    //已收藏
    public void showCollect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_right1.setImageResource(android.R.drawable.btn_star_big_on);
            }
        });
    }

    //未收藏
    public void showCollectNone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_right1.setImageResource(android.R.drawable.btn_star_big_off);
            }
        });
    }

    //隐藏标题栏右侧图标
    public void hideIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_right1.setVisibility(View.GONE);
            }
        });
    }

    //显示标题栏右侧图标
    public void showIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_right1.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 把当前用户的 id 和 token 交给页面：调用页面的 setUserInfo(customerId, customerToken)
     */
    public void initUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a script call with both values in single quotes, for example
                // setUserInfo('12','abc'), so the page must define a global setUserInfo; the null
                // callback drops any return value.
                webview.evaluateJavascript("setUserInfo('" + ConstantData.getUserId() + "','"
                        + ConstantData.getToken() + "')", null);
            }
        });
    }

    public void changeTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(title);
            }
        });
    }

    //拨打客服电话，先申请拨号权限
    public void callServicePhone(final String phone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new PremissionUtils replaces the field, so the permission result reaches this
                // request's listener.
                premissionUtils = new PremissionUtils(WebViewActivity.this, WebViewActivity.this);
                premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        Intent it = new Intent();
                        it.setData(Uri.parse("tel:" + phone));
                        it.setAction(Intent.ACTION_CALL);
                        // ACTION_CALL dials at once instead of opening the dialer, which is why it
                        // runs only after the call permission is granted.
                        startActivity(it);
                    }
                });
                String[] premission = {PremissionUtils.call};
                premissionUtils.askPermission(premission, PremissionUtils.REQUEST_CODE);
            }
        });
    }

    /**
     * 页面要求换头像：与个人资料页一样，先申请存储和相机权限，再选拍照或相册
     */
    public void showPic() {
        premissionUtils = new PremissionUtils(this, this);
        premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                // iv_right1 only provides a window for the popup; showAtLocation decides where it
                // appears.
                showChooseCarme(iv_right1);
            }
        });
        String[] premission = {PremissionUtils.writeexternal, PremissionUtils.carmera};
        premissionUtils.askPermission(premission, ASK_IMAGE_PERMISSION);
    }

    private void showChooseCarme(View parent) {
        // Inflated without a parent, so the popup's size comes from the MATCH_PARENT by
        // WRAP_CONTENT given to the PopupWindow.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_carme, null);
        TextView tv_carme_popuwindow = view.findViewById(R.id.tv_carme_popuwindow);
        TextView tv_image_popuwindow = view.findViewById(R.id.tv_image_popuwindow);
        TextView tv_cancel_popuwindow = view.findViewById(R.id.tv_cancel_popuwindow);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a background drawable let a tap outside or
        // the back key dismiss the popup; ColorDrawable(0) provides that background without
        // drawing anything.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        tv_carme_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageGetUtils.getImageFromCamera();
                // The popup closes at once, and the chosen image comes back later through
                // onActivityResult.
                popupWindow.dismiss();
            }
        });
        tv_image_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageGetUtils.getImageFromGallery();
                popupWindow.dismiss();
            }
        });
        tv_cancel_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // With BOTTOM gravity the y offset lifts the popup 50 px above the bottom edge of the
        // window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 50);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the PremissionUtils of the latest dial or photo request, which runs that
        // request's success listener.
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ProcessResults maps the result to an image path, and an empty path skips the upload.
        String path = imageGetUtils.ProcessResults(requestCode, resultCode, data);
        if (!XStringUtils.isEmpty(path)) {
            // The compressed copy is uploaded, not the file that was picked.
            File compress = BitMapCompressUtils.compress(path, 500, 500, 20000L);
            updateImage(compress.getPath());
        }
    }

    //上传头像，成功后通知其他页面并刷新本页
    private void updateImage(String paths) {
        // Every outcome below (failure, success and no data) dismisses this dialog.
        showprogressDialog("图片上传中...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("customer/")
                .setUrlPath("updateCustomerHeadPhoto")
                .setParams("customerToken", ConstantData.getToken())
                .build();
        // Sends the file under the name photoImg, with the session token as a parameter of the
        // request.
        retrofitUtils.update(new File(paths), "photoImg", new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
                ToastUtils.showMessage("图片上传失败，请重新尝试");
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                // Tells profile screens to refresh, then reloads the page so it shows the new
                // photo.
                EventBus.getDefault().post(new EventBusBundle(UserInfoActivity.NOTIFY_USER_INFO, ""));
                webview.reload();
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
                ToastUtils.showMessage("图片上传失败，请重新尝试");
            }
        });
    }
}
