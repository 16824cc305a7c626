/*
 * Shows the signed-in customer's profile and lets them edit it: avatar, nickname, gender and
 * birthday, plus links to the password and phone screens. iniData calls getUserInfo, whose success
 * fills the ArrorText rows and sets isNewPhone. Each edit sends one request; on success it writes
 * the new value into its row and posts a NOTIFY_USER_INFO event. This activity subscribes to that
 * event in notifyUserInfo, so each successful edit also reloads the whole profile from the server.
 * An avatar change takes the longest path: row click, permission request, bottom popup, camera or
 * gallery via ImageGetUtils, then onActivityResult, compression and upload in updateImage.
 */
package com.belvodex.yichu.mine.userinfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.ArrorText;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.BitMapCompressUtils;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.ImageGetUtils;
import com.belvodex.yichu.common.utils.ImageUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.login.LoginActivity;
import com.belvodex.yichu.mine.safe.ChangePasswordActivity;
import com.belvodex.yichu.mine.safe.ChangePhoneActivity;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.Calendar;

public class UserInfoActivity extends BaseActivity {
    /**
     * Request code handed to PremissionUtils.askPermission for the storage and camera request; the
     * result comes back through onRequestPermissionsResult.
     */
    private static final int ASK_IMAGE_PERMISSION = 100;
    /**
     * Event key that this activity both posts after each successful edit and listens for in
     * notifyUserInfo; events with other keys are ignored.
     */
    public static final String NOTIFY_USER_INFO = "NOTIFY_USER_INFO";
    private TextView tv_title;
    /**
     * Created in iniView and used in two places: to launch the camera or gallery from the photo
     * popup, and in onActivityResult to turn the returned result into a file path.
     */
    ImageGetUtils imageGetUtils;
    private RelativeLayout rl_image_userinfo;
    private ImageView iv_pic_userinfo;
    /**
     * Stays null until the avatar row is first clicked, and each click replaces it, so
     * onRequestPermissionsResult forwards to the latest request.
     */
    private PremissionUtils premissionUtils;
    private ImageView iv_01;
    private ArrorText at_nicheng;
    private ArrorText at_xingbie;
    private ArrorText at_shengri;
    private ArrorText at_change_pas;
    private ArrorText at_chang_phone;
    /**
     * False until getUserInfo succeeds with a customer record; it then becomes true when that
     * record's phone is empty, which makes the phone row open the bind flow.
     */
    private boolean isNewPhone=false;

    //入口
    public static void start(Context context) {
        Intent it = new Intent(context, UserInfoActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {
        // Registration is needed for notifyUserInfo to receive events; unRegisterPresenter removes
        // it, and the two must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人资料");
        imageGetUtils = new ImageGetUtils(this);
        rl_image_userinfo = findViewById(R.id.rl_image_userinfo);
        iv_pic_userinfo = findViewById(R.id.iv_pic_userinfo);
        iv_01 = findViewById(R.id.iv_01);

        at_nicheng = findViewById(R.id.at_nicheng);
        at_xingbie = findViewById(R.id.at_xingbie);
        at_shengri = findViewById(R.id.at_shengri);
        at_change_pas = findViewById(R.id.at_change_pas);
        at_chang_phone = findViewById(R.id.at_chang_phone);

    }

    @Override
    public void iniClick() {
        rl_image_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The instance is kept in the field rather than a local variable because the
                // permission result arrives later in onRequestPermissionsResult and must reach
                // this same object.
                premissionUtils=new PremissionUtils(UserInfoActivity.this,UserInfoActivity.this);
                premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        // Runs only after the permissions are granted; the popup is anchored to
                        // the avatar row's window.
                        showChooseCarme(rl_image_userinfo);
                    }
                });
                String[] premission = {PremissionUtils.writeexternal, PremissionUtils.carmera};
                premissionUtils.askPermission(premission,ASK_IMAGE_PERMISSION);
            }
        });

        at_nicheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname currently shown, which may be the login-name fallback, pre-fills
                // the edit box.
                String greenTitle = at_nicheng.getGreenTitle();
                showChangeNameDialog(UserInfoActivity.this,greenTitle);
            }
        });
        at_xingbie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseGender(v);
            }
        });
        at_shengri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataPickerDialog();
            }
        });
        at_change_pas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.start(UserInfoActivity.this);
            }
        });
        at_chang_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据 isNewPhone 跳转到绑定手机或更换手机界面
                if (isNewPhone) {
                    LoginActivity.start(UserInfoActivity.this, LoginActivity.LOGIN_BAND);
                } else {
                    ChangePhoneActivity.start(UserInfoActivity.this);
                }
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {
        getUserInfo();
    }

    /**
     * Sends token, customer id and phone, then parses the JSON reply into UserInfoBean. Failure
     * and no-data only close the progress dialog, so the rows keep whatever they showed before.
     */
    private void getUserInfo() {
        showprogressDialog("正在加载...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/")
                .setUrlPath("getCustomerNewInfo")
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerId", ConstantData.getUserId())
                .setParams("phone", ConstantData.getUserPhone())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                UserInfoBean userInfoBean = JSON.parseObject(data, UserInfoBean.class);

                if (userInfoBean != null) {

                    // A reply without a customer object leaves every row unchanged.
                    UserInfoBean.CustomerBean user = userInfoBean.getCustomer();
                    if (user != null) {
                        String birthday = user.getBirthday();
                        String name = user.getNickName();
                        int sex = user.getSex();
                        String photoUrl = user.getPhotoUrl();
                        String loginName = user.getLoginName();
                        // Without a phone, the phone row binds one instead of changing it.
                        isNewPhone = XStringUtils.isEmpty(user.getPhone());
                        // An empty nickname falls back to the login name, so the row is not left
                        // blank.
                        if (XStringUtils.isEmpty(name)) {
                            at_nicheng.setGreenTitle(loginName);
                        } else {
                            at_nicheng.setGreenTitle(name);
                        }
                        at_shengri.setGreenTitle(birthday);
                        // Gender codes map 1 to 男 and 2 to 女; any other value, including the 3
                        // that changeGender sends for 保密, shows 保密.
                        if (sex == 1) {
                            at_xingbie.setGreenTitle("男");
                        } else if(sex == 2){
                            at_xingbie.setGreenTitle("女");
                        }else {
                            at_xingbie.setGreenTitle("保密");
                        }
                        // The photo path is appended to a fixed image host; a null path becomes
                        // the text "null" through string concatenation.
                        ImageUtils.loadWhiteCirclePic(UserInfoActivity.this, "http://img.example/" + photoUrl, iv_pic_userinfo);

                    }
                }
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the same PremissionUtils that made the request, so its success
        // callback can open the photo menu. A screen recreated while the prompt was open has
        // made no request, and there is nothing to pass the result to.
        if (premissionUtils != null) {
            premissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Builds a full-width bottom popup with camera, gallery and cancel actions, and dims the
     * activity window while it is open.
     */
    public void showChooseCarme(View viewz) {

        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_carme, null);
        //拍照、相册和取消按钮

        TextView tv_carme_popuwindow = view.findViewById(R.id.tv_carme_popuwindow);
        TextView tv_image_popuwindow = view.findViewById(R.id.tv_image_popuwindow);
        TextView tv_cancel_popuwindow = view.findViewById(R.id.tv_cancel_popuwindow);

        // 创建PopupWindow实例，宽度占满，高度自适应
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        popupWindow.setFocusable(true);
        //点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        //自定义方法给 popo 的按钮加（拍照和相册）监听
        clickListener(tv_carme_popuwindow, tv_image_popuwindow, popupWindow);
        //设置半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Lowers the alpha of the whole activity window; only the dismiss listener below restores
        // it, so every close path must go through dismiss.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        //设置背景透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Undoes the 0.3 dim set before showing; runs for cancel, outside tap and after a
                // camera or gallery choice.
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        tv_cancel_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // 设置好参数之后再show
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Shown at the bottom of the anchor's window, 50 pixels above the edge.
        popupWindow.showAtLocation(viewz, Gravity.BOTTOM, 0, 50);
    }

    //popwindow 拍照和相册监听方法
    public void clickListener(TextView tv_carme, TextView tv_image, final PopupWindow popupWindow) {

        tv_carme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i("调取相机");
                // Starts the camera; the picture comes back later through onActivityResult, and
                // the popup closes right away.
                imageGetUtils.getImageFromCamera();
                popupWindow.dismiss();

            }
        });
        tv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageGetUtils.getImageFromGallery();
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Same popup pattern as showChooseCarme, with three gender options instead of two image
     * sources.
     */
    public void showChooseGender(View viewz) {

        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_gender, null);
        //性别选项和取消按钮

        TextView tv_gender_men = view.findViewById(R.id.tv_gender_men);
        TextView tv_gender_women = view.findViewById(R.id.tv_gender_women);
        TextView tv_gender_secrecy = view.findViewById(R.id.tv_gender_secrecy);
        TextView tv_cancel_popuwindow = view.findViewById(R.id.tv_cancel_popuwindow);

        // 创建PopupWindow实例，宽度占满，高度自适应
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        //点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        //自定义方法给 popo 的按钮加（性别选项）监听
        genderclickListener(tv_gender_men, tv_gender_women, tv_gender_secrecy, popupWindow);
        //设置半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        //设置背景透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        tv_cancel_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // 设置好参数之后再show
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.showAtLocation(viewz, Gravity.BOTTOM, 0, 50);
    }
    //更改性别对应的Listener
    public void genderclickListener(TextView tv_men, TextView tv_women, TextView tv_secrecy, final PopupWindow popupWindow) {

        tv_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeGender("1", "男");
                popupWindow.dismiss();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeGender("2", "女");
                popupWindow.dismiss();
            }
        });
        tv_secrecy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGender("3", "保密");
                popupWindow.dismiss();
            }
        });

    }

    //更改性别方法
    public void changeGender(final String gender, final String genderStr) {
        showprogressDialog("正在修改....");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/customerInfo/")
                .setUrlPath("updateSex")
                .setParams("customerToken", ConstantData.getToken())
                .setParams("sex", gender)
                .setParams("customerId", ConstantData.getUserId())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                // This post reaches this activity's own notifyUserInfo, so the row set next is
                // soon overwritten by the reloaded profile.
                EventBus.getDefault().post(new EventBusBundle(NOTIFY_USER_INFO, ""));
                at_xingbie.setGreenTitle(genderStr);
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("是否获取路径：data" + data + "   resultCode：" + resultCode + "   requestCode：" + requestCode);
        //获取拍照或者相册后的路径
        String path = imageGetUtils.ProcessResults(requestCode, resultCode, data);
        //把路径转化成bitmap 然后压缩bitmp 在赋值给新的路径pathz
        if (!XStringUtils.isEmpty(path)) {
            // The compressed copy, not the original picture, is what gets uploaded.
            File compress = BitMapCompressUtils.compress(path, 500, 500, 20000L);
            String pathz = compress.getPath();
            updateImage(pathz);
        }
    }

    /**
     * Called on each EventBus post while the activity is registered, including the posts this
     * activity makes after its own edits.
     */
    @Subscribe
    public void notifyUserInfo(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_USER_INFO)){
            getUserInfo();
        }
    }

    /**
     * Uploads the file as the "photoImg" part with only the token as a parameter. The reply is the
     * new image path, which is shown directly and then reloaded through the event.
     */
    private void updateImage(final String paths) {
        showprogressDialog("图片上传中...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("customer/")
                .setUrlPath("updateCustomerHeadPhoto")
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.update(new File(paths), "photoImg", new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
                ToastUtils.showMessage("图片上传失败，请重新尝试");
            }

            @Override
            public void onSuccess(String data) {

                dismissProgressdialog();
                String imageContent = null;
                // 返回值可能带引号，去掉首尾引号
                if (data.startsWith("\"")) {
                    imageContent = data.substring(1, data.length() - 1);
                } else {
                    imageContent = data;
                }

                ImageUtils.loadCirclePic(UserInfoActivity.this, "http://img.example/" + imageContent, iv_pic_userinfo);
                Logger.i("========新跟换头像：http://img.example/" + imageContent);
                // Triggers getUserInfo, which reloads the avatar with the white-circle loader.
                EventBus.getDefault().post(new EventBusBundle(NOTIFY_USER_INFO, ""));
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
                ToastUtils.showMessage("图片上传失败，请重新尝试");
            }
        });
    }
    //更换生日实现
    private void showDataPickerDialog() {
        // Opens the picker on today's date, not on the saved birthday.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months run from 0, hence the +1; 5 March 2020 gives
                        // monthOfYear 2 and the string "2020-3-5", with no zero padding.
                        String times = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        changeBirthday(times);
                    }
                }, year, month, day
        );
        datePickerDialog.show();
    }

    /**
     * Sends the birthday string with token and customer id; on success the row shows the same
     * string and the event reloads the profile.
     */
    private void changeBirthday(final String birthday) {
        showprogressDialog("正在修改....");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/customerInfo/")
                .setUrlPath("updateBirthday")
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerId", ConstantData.getUserId())
                .setParams("birthday", birthday)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                EventBus.getDefault().post(new EventBusBundle(NOTIFY_USER_INFO, ""));
                at_shengri.setGreenTitle(birthday);

            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });

    }
    /**
     * Opens an edit dialog pre-filled with the old name and fully selected, so typing replaces it.
     * It is not cancelable, so only the two buttons close it, and both hide the soft keyboard
     * first.
     */
    private void showChangeNameDialog(Context context, String oldName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_name,null,false);
        final EditText et_change = view.findViewById(R.id.et_change);
        et_change.setText(oldName);
        et_change.selectAll();
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.hideSoft(UserInfoActivity.this,et_change);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is sent as typed, without trimming.
                String changeName = et_change.getText().toString();
                CommonUtils.hideSoft(UserInfoActivity.this,et_change);
                changeNikeName(changeName);

            }
        });
        builder.setCancelable(false);
        builder.setView(view);
        builder.show();
        // Requests the keyboard after show() so the edit box is already on screen.
        CommonUtils.showSoft(this,et_change);
    }
    /**
     * Identifies the customer by phone and token rather than customer id. On success it shows the
     * new name and posts the reload event; failure changes nothing on screen.
     */
    private void changeNikeName(final String nickName) {
        showprogressDialog("正在修改....");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/")
                .setUrlPath("updateNickName")
                .setParams("phone", ConstantData.getUserPhone())
                .setParams("nickName", nickName)
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                EventBus.getDefault().post(new EventBusBundle(NOTIFY_USER_INFO, ""));
                at_nicheng.setGreenTitle(nickName);
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });

    }

}
