/*
 * Builds a settings screen whose rows show the app version and the size of the app cache
 * directory. Clicking a row runs a version check, clears that cache, opens an agreement page in
 * WebViewActivity, or logs out. iniView fills the row texts once and iniClick wires the rows;
 * BaseActivity calls both. The version check posts to the keyBook endpoint and compares the first
 * returned value with the installed version code, then shows either a toast or showNoticeDialog.
 * Logging out posts an UNLOGIN event on EventBus, returns to MainActivity and closes this screen.
 */
package com.belvodex.yichu.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.ArrorText;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.ApplicationUtil;
import com.belvodex.yichu.common.utils.ClearUtils;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.webview.WebViewActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * Each view field is assigned in iniView, so iniClick and the network callbacks depend on iniView
 * having run first.
 */
public class SettingActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_unlogin;
    private ArrorText at_jianchagengxin;
    private ArrorText at_qingchuhuancun;
    private ArrorText at_yonghuxieyi;
    private PremissionUtils premissionUtils;

    /**
     * Starts the screen with no extras, which is why iniIntent has nothing to read.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, SettingActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("设置");
        at_jianchagengxin = findViewById(R.id.at_jianchagengxin);
        at_qingchuhuancun = findViewById(R.id.at_qingchuhuancun);
        at_yonghuxieyi = findViewById(R.id.at_yonghuxieyi);
        tv_unlogin = findViewById(R.id.tv_unlogin);
        // The first row's green title shows the version name, while checkVersion compares against
        // the integer version code instead.
        String version = CommonUtils.getVersion(this);
        at_jianchagengxin.setGreenTitle("当前版本v" + version);

        // Measuring the cache can throw. The catch only logs, so on error the row keeps the title
        // the layout gave it and the screen still opens.
        try {
            File cacheDir = ApplicationUtil.getAppContext().getCacheDir();
            String cacheSize = ClearUtils.getCacheSize(cacheDir);

            at_qingchuhuancun.setGreenTitle(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniClick() {
        at_jianchagengxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        at_qingchuhuancun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteDir runs on the click thread and its boolean picks the message. On success
                // the row text is set to a fixed zero size rather than measuring the directory
                // again.
                if (ClearUtils.deleteDir(ApplicationUtil.getAppContext().getCacheDir())) {
                    ToastUtils.showMessage("缓存清理完成");
                    at_qingchuhuancun.setGreenTitle("0.0Byte");
                } else {
                    ToastUtils.showMessage("缓存清理失败");
                }

            }
        });
        at_yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebViewActivity, an activity of this app, rather
                // than handing it to another app.
                WebViewActivity.start(SettingActivity.this, "https://h5.example/express_page.html?pid=QJSM_YCXS_YHXY");
            }
        });
        tv_unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UNLOGIN event is posted before MainActivity starts, and finish then removes
                // this screen so Back does not return to it.
                EventBus.getDefault().post(new EventBusBundle("UNLOGIN", ""));
                MainActivity.start(SettingActivity.this);
                finish();

            }
        });
    }

    @Override
    public void iniData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // Asks the keyBook service for entries of type app_android_version, passing the customer
        // token and an empty value parameter.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("keyBook/")
                .setUrlPath("getKeyBookByType")
                .setParams("type", "app_android_version")
                .setParams("value", "")
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            // A failed request and a no-data reply are both ignored, so in those cases the user
            // sees nothing after tapping.
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                // Only the first entry counts. A null or empty list, an empty value, or a value
                // that is not all digits ends the check without any message.
                List<AboutBean> aboutBeens = JSON.parseArray(data, AboutBean.class);
                if (aboutBeens == null || aboutBeens.size() <= 0) {
                    return;
                }
                String value = aboutBeens.get(0).getValue();
                if (XStringUtils.isEmpty(value)) {
                    return;
                }
                if (!XStringUtils.isStringAreNum(value)) {
                    return;
                }
                int versionCode = CommonUtils.getVersionCode(SettingActivity.this);
                // The server value is read as a version code. With an installed code of 12, a
                // value of 12 or less gives the up-to-date toast and 13 opens the update dialog.
                if (Integer.parseInt(value) <= versionCode) {
                    ToastUtils.showMessage("当前已是最新版本");
                } else {
                    showNoticeDialog();
                }

            }

            @Override
            public void onNoData() {

            }
        });

    }

    /**
     * 显示升级提示
     */
    public void showNoticeDialog() {
        // setCancelable(false) stops Back or an outside tap from closing the dialog, so the user
        // must pick a button, and the negative button only closes it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("更新提示");
        dialog.setMessage("易厨鲜生有新版本需要更新");
        dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The positive button fires ACTION_VIEW with a fixed download address for another
                // app to handle, and this screen stays open behind it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://openbox.mobilem.360.cn/index/d/sid/3890522")));
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

}
