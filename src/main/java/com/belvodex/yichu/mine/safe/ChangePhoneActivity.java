/*
 * Changes the signed-in user's phone number: the user confirms the old number, enters a new one,
 * requests a verification code for it and submits. The code button validates the new number and
 * hands it, together with the button, to CommenHttp.showImageDialog. The confirm button validates
 * all three fields, including that the old number equals ConstantData.getUserPhone(), and then
 * calls changePhoneNum. On success the new number is saved, subscribers are told through EventBus
 * to refresh user info, the cached phone is cleared and the screen closes.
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
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.http.CommenHttp;
import com.belvodex.yichu.common.retrofithttp.RetrofitUtils;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;

import de.greenrobot.event.EventBus;

/**
 * 修改手机号
 */
public class ChangePhoneActivity extends BaseActivity {

    private TextView tv_title;
    private LinearLayout ll_edit;
    private EditText et_oldphone;
    private TextView tv_01;
    private EditText et_piccode_changephone;
    private ImageView iv_numvercode_changephone;
    private EditText et_newphone;
    private EditText et_yanzhengma;
    private TextView tv_getyanzhengma;
    private TextView tv_phone_yanzhengma;
    private TextView tv_commit;
    public static void start(Context context){
        Intent it = new Intent(context,ChangePhoneActivity.class);
        context.startActivity(it);
    }

    /**
     * Created in iniView; onRequestPermissionsResult forwards to it so that the listener
     * registered on each click gets the result.
     */
    private PremissionUtils premissionUtils;//拨打电话
    @Override
    public int setContentViewId() {
        return R.layout.activity_changephonenum;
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
        tv_title.setText("变更手机号");
        ll_edit = findViewById(R.id.ll_edit);
        et_oldphone= findViewById(R.id.et_oldphone);
        tv_01 = findViewById(R.id.tv_01);
        et_piccode_changephone = findViewById(R.id.et_piccode_changephone);
        iv_numvercode_changephone = findViewById(R.id.iv_numvercode_changephone);
        et_newphone = findViewById(R.id.et_newphone);
        et_yanzhengma = findViewById(R.id.et_yanzhengma);
        tv_getyanzhengma  = findViewById(R.id.tv_getyanzhengma);
        tv_phone_yanzhengma = findViewById(R.id.tv_phone_yanzhengma);
        tv_commit = findViewById(R.id.iv_commit);
        premissionUtils = new PremissionUtils(this,this);

        //客服电话
        tv_phone_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is registered before askPermission so it is present whenever
                // PremissionUtils reports success.
                ToastUtils.showMessage("拨打电话");
                //注册监听
                premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        //打开拨打电话页面
                        Intent it = new Intent();
                        // ACTION_CALL dials straight away rather than opening the dialer and
                        // requires the call permission, hence it sits inside permissionSuccess.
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
                //新手机号
                String newPhone = et_newphone.getText().toString();
                // Only the new number is checked here because the code is requested for it; the
                // empty check comes before the format check, so blank input gets the empty
                // message.
                if (XStringUtils.isEmpty(newPhone)){
                    ToastUtils.showMessage("新手机号不能为空");
                    return;
                }
                if(!XStringUtils.checkPhoneNum(newPhone)){
                    ToastUtils.showMessage("新手机号不是标准手机号");
                    return;
                }

                // A new CommenHttp is built on each click and receives the number and the button;
                // this screen starts no countdown itself.
                CommenHttp commenHttp = new CommenHttp(ChangePhoneActivity.this);
                commenHttp.showImageDialog(newPhone,tv_getyanzhengma);
            }
        });

        //确认
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新手机号
                String newPhone = et_newphone.getText().toString();
                //旧手机号
                String oldPhone = et_oldphone.getText().toString();
                //验证码
                String yanzhengma = et_yanzhengma.getText().toString();
                // Checks run old number, new number, then code, stopping at the first failure with
                // a single toast; the old number must equal the stored user phone as an exact
                // string, so with 13800000000 stored, typing 13800000001 stops at the mismatch
                // toast.
                if (XStringUtils.isEmpty(oldPhone)){
                    ToastUtils.showMessage("旧手机号不能为空");
                    return;
                }
                if(!XStringUtils.checkPhoneNum(oldPhone)){
                    ToastUtils.showMessage("旧手机号不是标准手机号");
                    return;
                }
                if (!ConstantData.getUserPhone().equals(oldPhone)){
                    ToastUtils.showMessage("旧手机号和您的手机号不符");
                    return;
                }

                if (XStringUtils.isEmpty(newPhone)){
                    ToastUtils.showMessage("新手机号不能为空");
                    return;
                }
                if(!XStringUtils.checkPhoneNum(newPhone)){
                    ToastUtils.showMessage("新手机号不是标准手机号");
                    return;
                }
                if (XStringUtils.isEmpty(yanzhengma)){
                    ToastUtils.showMessage("验证码不能为空");
                    return;
                }
                // Only the new number and the code are sent; the old number serves only as a local
                // check.
                changePhoneNum(newPhone, yanzhengma);//修改手机号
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
    //修改手机号
    private void changePhoneNum(final String phone, String verification){
        // customerId and customerToken are read from ConstantData, so a signed-in session is
        // assumed; phone is final because the anonymous callback reads it.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/")
                .setUrlPath("updatePhone")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("phone", phone)
                .setParams("verification", verification)
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                // The entered fields are left as they are, so the user can retry without retyping.
                ToastUtils.showMessage("修改失败，请重新尝试");
            }
            @Override
            public void onSuccess(String data) {
                // Saves the new number under USER_PHONE, posts NOTIFY_USER_INFO with an empty
                // payload, and only then clears ConstantData's copy of the phone.
                AppSetting.putString("USER_PHONE",phone);
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER_INFO",""));
                ConstantData.clearUserPhone();
                ToastUtils.showMessage("修改成功");
                // The screen closes only on success; failure leaves it open with a message, no-data
                // with none.
                finish();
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
        // Without this forwarding, the call listener registered on click gets no permission result
        // from premissionUtils.
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



}
