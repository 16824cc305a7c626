/*
 * Runs phone sign-in with a verification code, phone registration, and QQ, WeChat or Weibo login
 * through UMShareAPI, with a bind step when a third-party account has no phone yet. The loginType
 * field drives everything: it picks which views are shown and which request the main button sends.
 * iniIntent sets the first mode, tv_right switches between login and register, and a failed
 * third-party login switches to bind mode. Every successful request ends in handleLogin, which
 * stores the user in AppSetting, finishes the screen and posts an event. Permission and activity
 * results must be forwarded to premissionUtils and umShareAPI, or their callbacks never fire.
 */
package com.belvodex.yichu.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.http.CommenHttp;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.mine.userinfo.UserInfoBean;
import com.belvodex.yichu.webview.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Third-party codes sent to the server as quickLoginType and kept in loginSanfangType; they
     * reuse the values 1 to 3 of the mode constants below but are a separate set.
     */
    public final static int LOGIN_SANFANG_WX = 1;
    public final static int LOGIN_SANFANG_QQ = 2;
    public final static int LOGIN_SANFANG_WB = 3;
    /**
     * Screen modes kept in loginType; an intent value of 0 means no mode was given.
     */
    public final static int LOGIN_LOGIN = 1;
    public final static int LOGIN_REGISTER = 2;
    public final static int LOGIN_BAND = 3;
    public final static String LOGIN_TYPE = "LOGIN_TYPE";
    private PremissionUtils premissionUtils;

    /**
     * Compared with SHARE_MEDIA.toString() in onComplete to map the authorized platform back to a
     * LOGIN_SANFANG_* code.
     */
    public final static String LOGIN_SANFANG_STRING_QQ = "QQ";
    public final static String LOGIN_SANFANG_STRING_WX = "WEIXIN";
    public final static String LOGIN_SANFANG_STRING_WB = "SINA";
    /**
     * Values of the loginType request parameter of customerLogin: 1 for phone plus code, 2 for
     * third-party id.
     */
    public final static int LOGIN_SIGN_NORMAL = 1;
    public final static int LOGIN_SIGN_SANFANG = 2;
    private ImageView iv_logo;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_right;
    private TextView tv_01;
    private ImageView iv_hold;
    private ImageView iv_bottom_line;
    private EditText et_phone;
    private EditText et_piccode;
    private ImageView iv_numcode;
    private EditText et_yanzhengma;
    private TextView tv_getyanzhengma;
    private LinearLayout ll_yaoqingma;
    private EditText et_yaoqingma;
    private ImageView iv_qq;
    private ImageView iv_wx;
    private ImageView iv_wb;
    private TextView tv_zhidian;
    private TextView tv_sanfeng_login_text;
    private LinearLayout ll_sanfeng_login;
    private TextView tv_login_register;
    private LinearLayout ll_edit;
    private TextView tv_tongyi;
    private TextView tv_xieyi;
    private ImageView iv_01;
    private ImageView iv_02;
    private ImageView iv_move;
    private LinearLayout ll_agreement;
    //选择的是登录还是注册,根据服务接口要
    private int loginType;
    private UMShareAPI umShareAPI;
    //选择的三方登录的类型
    private int loginSanfangType;
    /**
     * Filled from the last successful authorization; bind mode later sends uid as quickLoginId, so
     * it must survive the switch to the bind view.
     */
    private String uid;
    private String name;

    /**
     * One listener shared by all three platforms; login() passes it to getPlatformInfo, and
     * results reach it only because onActivityResult forwards to umShareAPI.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.authorize_succeed), Toast.LENGTH_SHORT).show();
            // Logs only the keys the platform returned, never the values.
            for (Map.Entry<String,String> entry:data.entrySet()){
                String key = entry.getKey();
                Log.i("ZERO", "onComplete: ===========================key："+key);
            }
            // A platform name matching none of the three strings shows the success toast but sends
            // no login request.
            String login = platform.toString();
            uid = data.get("uid");
            name =data.get("name");
            if(login.equals(LOGIN_SANFANG_STRING_QQ)){
                loginSanFang(LOGIN_SANFANG_QQ,uid,name);
            }else  if(login.equals(LOGIN_SANFANG_STRING_WX)){
                loginSanFang(LOGIN_SANFANG_WX,uid,name);
            }else if (login.equals(LOGIN_SANFANG_STRING_WB)){
                loginSanFang(LOGIN_SANFANG_WB,uid,name);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.i("ZERO", "onError: ===========================Cause:"+t.getCause());
            Log.i("ZERO", "onError: ===========================Message:"+t.getMessage());
            Log.i("ZERO", "onError: ===========================LocalizedMessage:"+t.getLocalizedMessage());
            Log.i("ZERO", "onError: ===========================StackTrace:"+t.getStackTrace());
            Log.i("ZERO", "onError: ========================platform:"+platform.toString()+"-action："+action);
            // Only a toast; no state changes, so the user can tap an icon again to retry.
            ToastUtils.showMessage(getResources().getString(R.string.authorize_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            ToastUtils.showMessage(getResources().getString(R.string.authorize_cancel));
        }
    };

    /**
     * NEW_TASK lets a non-activity Context start this screen; loginType should be LOGIN_LOGIN,
     * LOGIN_REGISTER or LOGIN_BAND, and any other non-zero value ends in bind mode.
     */
    public static void start(Context context, int loginType) {
        Intent it = new Intent(context, LoginActivity.class);
        it.putExtra(LOGIN_TYPE, loginType);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void iniView() {
        // The config is applied before any getPlatformInfo call in login(), so every third-party
        // login uses it.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);

        umShareAPI = UMShareAPI.get(this);
        umShareAPI.setShareConfig(config);
        iv_move = findViewById(R.id.iv_move);
        iv_logo = findViewById(R.id.iv_logo);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_tongyi = findViewById(R.id.tv_tongyi);
        tv_right = findViewById(R.id.tv_right);

        ll_edit = findViewById(R.id.ll_edit);
        et_phone = findViewById(R.id.et_phone);
        tv_01 = findViewById(R.id.tv_01);
        et_piccode = findViewById(R.id.et_piccode);
        iv_numcode = findViewById(R.id.iv_numcode);
        iv_02 = findViewById(R.id.iv_02);
        et_yanzhengma = findViewById(R.id.et_yanzhengma);
        tv_getyanzhengma = findViewById(R.id.tv_getyanzhengma);
        ll_yaoqingma = findViewById(R.id.ll_yaoqingma);//0或者8
        ll_agreement = findViewById(R.id.ll_agreement);
        iv_01 = findViewById(R.id.iv_01);
        et_yaoqingma = findViewById(R.id.et_yaoqingma);
        iv_bottom_line = findViewById(R.id.iv_bottom_line);//0或者8

        tv_zhidian = findViewById(R.id.tv_zhidian);
        tv_xieyi = findViewById(R.id.tv_xieyi);
        tv_sanfeng_login_text = findViewById(R.id.tv_sanfeng_login_text);


        ll_sanfeng_login = findViewById(R.id.ll_sanfeng_login);
        tv_login_register = findViewById(R.id.tv_login_register);
        iv_qq = findViewById(R.id.iv_qq);
        iv_wx = findViewById(R.id.iv_wx);
        iv_wb = findViewById(R.id.iv_wb);
        //同意的头上面的大的阴影
        iv_hold = findViewById(R.id.iv_hold);

        // handlePhone reads this text once, when it installs the click listener, so the number
        // must already be set by then.
        tv_zhidian.setText(ConstantData.getCustomerServicePhone());
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniClick() {
        // Checks run in order: empty phone, bad phone format, empty code; the first failure shows
        // its toast and nothing is sent.
        tv_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verCode = et_yanzhengma.getText().toString();
                String phone = et_phone.getText().toString();
                //验证的数据
                if (XStringUtils.isEmpty(phone)) {
                    ToastUtils.showMessage(getString(R.string.phone_can_not_null));
                } else if (!XStringUtils.checkPhoneNum(phone)) {
                    ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
                } else if (XStringUtils.isEmpty(verCode)) {
                    ToastUtils.showMessage(getResources().getString(R.string.vercode_can_not_null));
                } else {
                    // In bind mode, and for any mode other than login or register, the else branch
                    // sends bandPhone with loginSanfangType as a string and the uid from the last
                    // authorization.
                    if (loginType == LOGIN_REGISTER) {
                        String yaoqingma = et_yaoqingma.getText().toString();
                        if (yaoqingma == null) {
                            register(phone, verCode, "");
                        } else {
                            register(phone, verCode, yaoqingma);
                        }
                    } else if (loginType == LOGIN_LOGIN) {
                        login(phone, verCode);
                    } else {
                        bandPhone(phone, verCode, "" + loginSanfangType, uid);
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // In bind mode neither branch runs, but tv_right is hidden there. handleVerCode clears the
        // typed code and stops the countdown so a code is not carried from one mode into the
        // other.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_right.setClickable(false);
                if (loginType == LOGIN_LOGIN) {
                    showRegisterView();
                } else if (loginType == LOGIN_REGISTER) {
                    showLoginView();
                }
                handleVerCode();
                tv_right.setClickable(true);
            }
        });
        // In login mode the button stays disabled until checkUserExist answers, and the captcha
        // dialog opens only if the phone exists; register and bind modes open the dialog at once.
        tv_getyanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                //验证
                if (XStringUtils.isEmpty(phone)) {
                    ToastUtils.showMessage(getString(R.string.phone_can_not_null));
                } else if (!XStringUtils.checkPhoneNum(phone)) {
                    ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
                } else {
                    //弹出图验对话框
                    if (loginType == LOGIN_LOGIN) {
                        tv_getyanzhengma.setClickable(false);
                        checkUserExist(phone);
                    } else {
                        CommenHttp commenHttp = new CommenHttp(LoginActivity.this);
                        commenHttp.showImageDialog(phone, tv_getyanzhengma);
                    }

                }//end if
            }
        });
        // loginSanfangType must be set before login(), which reads it to choose the platform; the
        // same pattern repeats for WeChat and Weibo below.
        iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_qq.setClickable(false);
                loginSanfangType = LOGIN_SANFANG_QQ;
                login();
                iv_qq.setClickable(true);
            }


        });
        iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_wx.setClickable(false);
                loginSanfangType = LOGIN_SANFANG_WX;
                login();
                iv_wx.setClickable(true);
            }
        });
        iv_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_wb.setClickable(false);
                loginSanfangType = LOGIN_SANFANG_WB;
                login();
                iv_wb.setClickable(true);
            }
        });

        // Opens the user agreement page in WebViewActivity.
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(LoginActivity.this, "https://h5.app.example/express_page.html?pid=QJSM_YCXS_YHXY");
            }
        });
        handlePhone();
    }

    /**
     * phone is taken once, when the listener is installed. The success listener is registered
     * before askPermission so the grant, which arrives via onRequestPermissionsResult, can place
     * the call; the tel URI is built by formatting phone into R.string.call_phone_tel.
     */
    private void handlePhone() {
        premissionUtils = new PremissionUtils(this,this);
        final String phone = tv_zhidian.getText().toString();
        tv_zhidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        Intent it = new Intent();
                        String tel = String.format(getString(R.string.call_phone_tel), phone);
                        it.setData(Uri.parse(tel));
                        it.setAction(Intent.ACTION_CALL);
                        startActivity(it);
                    }
                });
                String[] premission = {PremissionUtils.call};
                premissionUtils.askPermission(premission, PremissionUtils.REQUEST_CODE);

            }
        });

    }

    @Override
    public void iniIntent(Intent it) {
        // A missing extra reads as 0, which leaves loginType at 0 and keeps the layout's default
        // views; for example an extra of 3 shows the bind view.
        if (it.getIntExtra(LOGIN_TYPE, 0) != 0) {
            loginType = it.getIntExtra(LOGIN_TYPE, 0);
            if (loginType == LOGIN_LOGIN) {
                //登录
                showLoginView();
            } else if (loginType == LOGIN_REGISTER) {
                //注册
                showRegisterView();
            } else {
                //绑定的是没有注册的手机号
                showBandView();
            }
        }

    }

    /**
     * Each show*View method sets every view that differs between modes, so switching from any mode
     * leaves a consistent layout, and sets loginType last for the main button and tv_right to
     * read.
     */
    private void showLoginView() {
        tv_title.setText(getResources().getString(R.string.str_login));
        ll_yaoqingma.setVisibility(View.GONE);
        iv_bottom_line.setVisibility(View.GONE);
        tv_login_register.setText(getResources().getString(R.string.str_login));
        tv_right.setText(getResources().getString(R.string.str_register));
        iv_logo.setVisibility(View.VISIBLE);
        ll_sanfeng_login.setVisibility(View.VISIBLE);
        tv_sanfeng_login_text.setVisibility(View.VISIBLE);
        iv_hold.setVisibility(View.GONE);
        tv_tongyi.setVisibility(View.GONE);
        ll_agreement.setVisibility(View.GONE);
        loginType = LoginActivity.LOGIN_LOGIN;
    }

    /**
     * Register mode adds the invite-code row, its divider and the agreement row, and the main
     * button reads register-and-login.
     */
    private void showRegisterView() {
        tv_title.setText(getResources().getString(R.string.str_register));
        ll_yaoqingma.setVisibility(View.VISIBLE);
        iv_bottom_line.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.str_login));
        iv_logo.setVisibility(View.VISIBLE);
        tv_login_register.setText(getResources().getString(R.string.str_register_and_login));
        ll_sanfeng_login.setVisibility(View.VISIBLE);
        iv_hold.setVisibility(View.GONE);
        tv_tongyi.setVisibility(View.VISIBLE);
        ll_agreement.setVisibility(View.VISIBLE);
        tv_sanfeng_login_text.setVisibility(View.VISIBLE);
        loginType = LoginActivity.LOGIN_REGISTER;
    }

    /**
     * Bind mode hides tv_right and the third-party icons, so the user cannot leave it except with
     * cancel; the main button only confirms the bind.
     */
    private void showBandView() {
        tv_title.setText(getResources().getString(R.string.user_band));
        ll_yaoqingma.setVisibility(View.GONE);
        iv_bottom_line.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        iv_logo.setVisibility(View.GONE);
        iv_hold.setVisibility(View.VISIBLE);
        tv_login_register.setText(getResources().getString(R.string.sure));
        ll_sanfeng_login.setVisibility(View.GONE);
        tv_tongyi.setVisibility(View.GONE);
        ll_agreement.setVisibility(View.GONE);
        tv_sanfeng_login_text.setVisibility(View.GONE);
        loginType = LoginActivity.LOGIN_BAND;
    }

    @Override
    public void iniData() {
    }

    /**
     * Starts authorization for the platform in loginSanfangType; the result arrives later in
     * umAuthListener. A value of 0 (no icon tapped) starts nothing.
     */
    private void login() {
        if (loginSanfangType == LOGIN_SANFANG_WX) {
            umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
        } else if (loginSanfangType == LOGIN_SANFANG_QQ) {
            umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
        } else if (loginSanfangType == LOGIN_SANFANG_WB) {
            umShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
        }

    }

    /**
     * Posts the phone to login/checkLoginByPhone. A failure is read as the phone not being
     * registered; success opens the captcha dialog. Every outcome re-enables the get-code button.
     */
    private void checkUserExist(String phone) {
        String methodName = "checkLoginByPhone";
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("login/")
                .setUrlPath(methodName)
                .setParams("phone", phone)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                ToastUtils.showMessage("您的手机号还未注册");
                tv_getyanzhengma.setClickable(true);
            }

            @Override
            public void onSuccess(String data) {
                tv_getyanzhengma.setClickable(true);
                CommenHttp commenHttp = new CommenHttp(LoginActivity.this);
                commenHttp.showImageDialog(phone, tv_getyanzhengma);
            }

            @Override
            public void onNoData() {
                tv_getyanzhengma.setClickable(true);
            }
        });
    }

    private void login(String phone, String verification) {
        // The progress dialog cannot be cancelled by the user, so every callback below dismisses
        // it.
        showprogressDialogCanNotCancel("正在登录...");
        String methodName = "customerLogin";
        // Phone login: loginType 1, an empty password and empty quick-login fields.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("login/")
                .setUrlPath(methodName)
                .setParams("phone", phone)
                .setParams("password", "")
                .setParams("loginType", LOGIN_SIGN_NORMAL + "")
                .setParams("verification", verification)
                .setParams("quickLoginType", "")
                .setParams("quickLoginId", "")
                .setParams("quickLoginName", "")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                handleLogin(data);
                dismissProgressdialog();
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    /**
     * Same customerLogin endpoint as phone login but with loginType 2, an empty phone, and the
     * platform code, uid and name as quick-login fields.
     */
    private void loginSanFang(int quickLoginType, String quickLoginId, String quickLoginName) {
        showprogressDialogCanNotCancel("正在登录...");
        String methodName = "customerLogin";
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("login/")
                .setUrlPath(methodName)
                .setParams("phone", "")
                .setParams("loginType", LOGIN_SIGN_SANFANG + "")
                .setParams("password", "")
                .setParams("verification", "")
                .setParams("quickLoginType", quickLoginType + "")
                .setParams("quickLoginId", quickLoginId)
                .setParams("quickLoginName", quickLoginName)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            // A failure here is read as the third-party account not being bound: the screen
            // switches to bind mode with a cleared code and a stopped countdown, and uid stays in
            // its field for bandPhone.
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
                showBandView();
                et_yanzhengma.setText("");
                CommonUtils.stopCountDownTimer(tv_getyanzhengma);
            }

            @Override
            public void onSuccess(String data) {
                handleLogin(data);
                dismissProgressdialog();
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    /**
     * @param InvitationCode 邀请码
     */
    private void register(String phone, String verification, String InvitationCode) {
        showprogressDialogCanNotCancel("正在注册...");
        String methodName = "saveCustomerRegister";
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("register/")
                .setUrlPath(methodName)
                .setParams("phone", phone)
                .setParams("invitationCode", InvitationCode)
                .setParams("verification", verification)
                .setParams("quickLoginType", "")
                .setParams("quickLoginId", "")
                .setParams("password", "")
                .setParams("registerType", "1")//1手机 2，三方
                .setParams("quickLoginName", "")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                handleLogin(data);
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    /**
     * Uses the same register endpoint as register() but with registerType 2. It carries the
     * platform code and uid from the earlier authorization, an empty invite code and an empty
     * quickLoginName.
     */
    private void bandPhone(String phone, String verification, String quickLoginType, String quickLoginId) {
        showprogressDialogCanNotCancel("正在绑定...");
        String methodName = "saveCustomerRegister";
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("register/")
                .setUrlPath(methodName)
                .setParams("phone", phone)
                .setParams("registerType", "2")
                .setParams("invitationCode", "")
                .setParams("verification", verification)
                .setParams("quickLoginType", quickLoginType)
                .setParams("quickLoginId", quickLoginId)
                .setParams("password", "")
                .setParams("quickLoginName", "")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                handleLogin(data);
                dismissProgressdialog();
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }


    /**
     * Shared reset of the code field and the countdown on tv_getyanzhengma, used when switching
     * between login and register.
     */
    private void handleVerCode() {
        et_yanzhengma.setText("");
        CommonUtils.stopCountDownTimer(tv_getyanzhengma);
    }

    /**
     * Parses the response into UserInfoBean. If it has no customer, nothing is stored and the
     * screen stays open. Otherwise old user values are cleared through ConstantData, the new id,
     * token, phone, invite code and login name are written to AppSetting, and the screen closes.
     */
    private void handleLogin(String param) {
        CommonUtils.hideSoft(this, et_phone);//隐藏手机号的键盘
        UserInfoBean userInfoBean = JSON.parseObject(param, UserInfoBean.class);
        UserInfoBean.CustomerBean customer = userInfoBean.getCustomer();
        //1保存到友盟
        if (customer != null) {
            int id = customer.getCustomerId();
            String token = customer.getCustomerToken();
            String phone = customer.getPhone();
            String invitationCode = customer.getInvitationCode();
            String loginName = customer.getLoginName();
            // Registers the customer id as the signed-in account for MobclickAgent analytics.
            MobclickAgent.onProfileSignIn(id+"");
            //2保存应用
            ConstantData.clearUserPhone();//清空用户信息
            ConstantData.clearToken();
            ConstantData.clearUserId();
            ConstantData.clearUserInviteCode();
            ConstantData.clearUserLoginName();
            AppSetting.putBoolean("USER_IS_LOGIN", true);//存在是否登录
            AppSetting.putInt("USER_ID", id);
            AppSetting.putString("USER_TOKEN", token);
            AppSetting.putString("USER_PHONE", phone);
            AppSetting.putString("USER_INVITE", invitationCode);
            AppSetting.putString("USER_LOGIN_NAME",loginName);
            finish();
            // Posted after storage is written, so subscribers that react to NOTIFY_WEBVIEW already
            // see the new login.
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_WEBVIEW",""));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what triggers the permissionSuccess listener set up in handlePhone.
        premissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, third-party authorization results never reach umAuthListener.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
