/*
 * Test screen with three buttons that request runtime permissions. Two buttons go through
 * XPremissionUtils, with a success listener registered before each request, and the third calls
 * ActivityCompat directly with request code 100. onRequestPermissionsResult handles code 100
 * itself with a success or failure toast and passes every other code on.
 */
package com.belvodex.yichu.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XPremissionUtils;

public class PermissionTestActivity extends BaseActivity {
    /**
     * Created in iniView. The click handlers and the default branch of onRequestPermissionsResult
     * use it, so iniView must run before any button is pressed or any result arrives.
     */
    XPremissionUtils xPremissionUtils;

        private Button btn_carmera;
        private Button btn_carmera_write;
    private Button btn_address;

        public static void start(Context context) {
            Intent it = new Intent(context, PermissionTestActivity.class);
            context.startActivity(it);
        }

        @Override
        public int setContentViewId() {
            return R.layout.activity_permissiontest;
        }

        @Override
        public int setBackButton() {
            return 0;
        }

        @Override
        public void registerPresenter() {

        }

        @Override
        public void unRegisterPresenter() {
        }

        @Override
        public void iniView() {
            xPremissionUtils = new XPremissionUtils(this);
            btn_carmera = findViewById(R.id.btn_carmera);
            btn_carmera_write = findViewById(R.id.btn_carmera_write);
            btn_address = findViewById(R.id.btn_address);
        }

        @Override
        public void iniClick() {

            btn_carmera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is registered before askPermission so that it is in place when
                    // the result comes back. A toast appears only on success, and nothing is shown
                    // on denial.
                    xPremissionUtils.registerPermissionListener(new XPremissionUtils.OnPermissionFinish() {
                        @Override
                        public void permissionSuccess() {
                            ToastUtils.showMessage("申请成功");
                        }
                    });
                    String[] premission = new String[]{XPremissionUtils.CAMERA};
                    xPremissionUtils.askPermission(premission);
                }
            });
            btn_carmera_write.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xPremissionUtils.registerPermissionListener(new XPremissionUtils.OnPermissionFinish() {
                        @Override
                        public void permissionSuccess() {
                            ToastUtils.showMessage("申请成功");
                        }
                    });
                    // Same flow as the camera button, but two permissions are requested in one
                    // call. The success listener is registered for both of them together.
                    String[] premission = new String[]{XPremissionUtils.CAMERA,XPremissionUtils.WRITE_EXTERNAL_STORAGE};
                    xPremissionUtils.askPermission(premission);
                }
            });
            btn_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 100 is the value onRequestPermissionsResult matches in order to
                    // report this location request with its own toasts.
                    ActivityCompat.requestPermissions(PermissionTestActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                }
            });
        }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: //定位权限请求结果
                // An empty grantResults array, which Android returns when a request is
                // interrupted, counts as failure. Only index 0 is checked because exactly one
                // permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showMessage("请求成功");
                } else {
                    ToastUtils.showMessage("请求失败");
                }
                break;
            default:
                // Other request codes go to the base class so its handling is kept, then to
                // xPremissionUtils, which made the camera requests.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                xPremissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

        @Override
        public void iniIntent(Intent it) {

        }

        @Override
        public void iniData() {

        }
    }
