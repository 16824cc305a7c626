/*
 * Lets the user enter a phone number, request a verification code and type a new password, and
 * offers a button that calls customer service. iniView binds the views and wires the call button
 * through PremissionUtils, whose permission result comes back through onRequestPermissionsResult.
 * iniClick wires the code and confirm buttons, and each validates its input before acting.
 * Requesting a code starts the button's countdown and posts the number to the auth endpoint.
 */
package com.belvodex.yichu.mine.safe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.RetrofitUtils;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    private TextView tv_title;
    private LinearLayout ll_edit;
    private EditText et_phone;
    private TextView tv_01;
    private EditText et_piccode;
    private ImageView iv_numcode;
    private ImageView iv_02;
    private EditText et_yanzhengma;
    private TextView tv_getyanzhengma;
    private TextView tv_phone_yanzhengma;
    private ImageView iv_01;
    private EditText et_password;
    private TextView tv_commit;
    public static void start(Context context){
        Intent it = new Intent(context,ChangePasswordActivity.class);
        context.startActivity(it);
    }

    /**
     * Built in iniView with this Activity passed as both arguments; it holds the listener that the
     * forwarded permission result reaches.
     */
    private PremissionUtils premissionUtils;//拨打电话
    @Override
    public int setContentViewId() {
        return R.layout.activity_changepassword;
    }
    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }
    @Override
    public void registerPresenter() {}
    @Override
    public void unRegisterPresenter() {}
    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("设置密码");
        ll_edit = findViewById(R.id.ll_edit);
        et_phone = findViewById(R.id.et_phone);
        tv_01 = findViewById(R.id.tv_01);
        et_piccode = findViewById(R.id.et_piccode);
        iv_numcode= findViewById(R.id.iv_numcode);
        iv_02 = findViewById(R.id.iv_02);
        et_yanzhengma = findViewById(R.id.et_yanzhengma);
        tv_getyanzhengma  = findViewById(R.id.tv_getyanzhengma);
        tv_phone_yanzhengma = findViewById(R.id.tv_phone_yanzhengma);
        iv_01 = findViewById(R.id.iv_01);
        et_password = findViewById(R.id.et_password);
        tv_commit = findViewById(R.id.iv_commit);
        premissionUtils = new PremissionUtils(this,this);

        //客服电话
        tv_phone_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click registers a fresh listener before asking for the permission, so the
                // listener is in place before PremissionUtils can report success.
                ToastUtils.showMessage("拨打电话");
                //注册监听
                premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        //打开拨打电话页面
                        Intent it = new Intent();
                        // ACTION_CALL places the call directly instead of opening the dialer and
                        // needs the call permission, which is why this runs only inside
                        // permissionSuccess.
                        it.setData(Uri.parse("tel:" + ConstantData.getCustomerServicePhone()));
                        it.setAction("android.intent.action.CALL");
                        startActivity(it);
                    }
                });
                //申请拨打电话权限
                String[] premission = {PremissionUtils.call};
                premissionUtils.askPermission(premission,PremissionUtils.REQUEST_CODE);
            }
        });
    }

    @Override
    public void iniClick() {
        //获取验证码
        tv_getyanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机号
                String phone = et_phone.getText().toString();
                // The empty check runs before the format check, so a blank field gets the empty
                // message rather than the format one; the countdown and request below run only
                // when both checks pass.
                if (XStringUtils.isEmpty(phone)){
                    ToastUtils.showMessage("手机号不能为空");
                    return;
                }
                if(!XStringUtils.checkPhoneNum(phone)){
                    ToastUtils.showMessage("手机号不是标准手机号");
                    return;
                }
                // The countdown starts before the request is sent and whatever its outcome, since
                // getYanzhengma reports nothing back to this listener.
                CommonUtils.showCountDownTimer(tv_getyanzhengma);
                getYanzhengma(phone);
            }
        });

        //确认
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //手机号
                String phone = et_phone.getText().toString();
                //验证码
                String yanzhengma = et_yanzhengma.getText().toString();
                //密码
                String password = et_password.getText().toString();
                // Checks run in field order, phone then code then password, and stop at the first
                // failure with a single toast; the phone checks repeat those of the code button.
                if (XStringUtils.isEmpty(phone)){
                    ToastUtils.showMessage("手机号不能为空");
                    return;
                }
                if(!XStringUtils.checkPhoneNum(phone)){
                    ToastUtils.showMessage("手机号不是标准手机号");
                    return;
                }
                if (XStringUtils.isEmpty(yanzhengma)){
                    ToastUtils.showMessage("验证码不能为空");
                    return;
                }
                if (XStringUtils.isEmpty(password)){
                    ToastUtils.showMessage("密码不能为空");
                    return;
                }
            }
        });

    }

    @Override
    public void iniIntent(Intent it) {}
    @Override
    public void iniData() {}

    /********************* 数据请求 *******************************/
    //获取验证码
    private void getYanzhengma(String phone) {
        // Posts the phone with type "4" to auth/; all three callbacks are empty, so neither
        // success nor failure shows on this screen.
        RetrofitUtils retrofitUtils = new RetrofitUtils.Builder()
                .setUrl("auth/")
                .setParams("phone", phone)//手机号
                .setParams("type", "4")
                .build();
        retrofitUtils.AsynPost(new RetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onNoData() {

            }
        });
    }

    //申请打电话回掉
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base handling, the result is handed to premissionUtils so the listener
        // registered on click can react to it.
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
