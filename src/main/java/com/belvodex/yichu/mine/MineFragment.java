/*
 * Provides the personal tab: it wires a set of entries to open web pages, activities, a toast or a
 * call, shows count badges on three order tabs, and loads the user's profile. initView registers
 * the fragment on the default EventBus, creates the permission helper and the badges, and requests
 * the order counts; onDestroy unregisters it. initView fetches only the counts. The name, phone,
 * level tag and avatar are filled when a NOTIFY_USER_INFO event arrives or when notifyUserInfo()
 * is called directly. Calls go through showPhone, which dials only after the permission helper
 * reports success, and it relies on onRequestPermissionsResult forwarding results to that helper.
 */
package com.belvodex.yichu.mine;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseFragment;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.ImageUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.mine.address.AddressListActivity;
import com.belvodex.yichu.mine.invite.InviteFriendActivity;
import com.belvodex.yichu.mine.userinfo.UserInfoActivity;
import com.belvodex.yichu.mine.userinfo.UserInfoBean;
import com.belvodex.yichu.webview.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 我的
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mIvTitle;
    private View view;
    private TextView mTvYouhuiquan;
    private TextView mTvWodejifen;
    private TextView mTvFenxiangyouli;
    private TextView mTvQiandao;
    private ImageView mIvPic;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvDaifukuan;
    private TextView mTvDaifahuo;
    private TextView mTvDaishouhuo;
    private TextView mTvYiwancheng;
    private TextView mTvShouhou;
    private TextView mTvAllOrder;
    private TextView mTvCollect;
    private TextView mTvAddress;
    private TextView mTvKefu;
    private TextView mTvYaoqing;
    private TextView mTvAbout;
    private TextView mTvSetting;
    private TextView mTvYijianfankui;
    /**
     * This helper is shared by showPhone, which registers the success listener and asks for the
     * permission, and onRequestPermissionsResult, which hands the outcome back to it.
     */
    private PremissionUtils premissionUtils;
    private ImageView iv_pic;
    private TextView mTvUserinfo;

    /**
     * These badges are created in initView and updated by getOrderNum through showOrderNum.
     */
    private Badge badgeDaiFuKuan;
    private Badge badgeDaiFaHuo;
    private Badge badgeDaiShouHuo;
    /**
     * This is the level tag image; handleLevel sets it from the profile's level.
     */
    private ImageView iv_pic_tag;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_fivefragment;
    }

    @Override
    public void iniView(View view) {
        // The base class hook delegates to the public initView, which does all the binding.
        initView(view);
    }

    @Override
    public void iniClick() {

    }

    @Override
    public void iniData() {

    }

    public void initView(View view) {
        // Registration lets notifyUserInfo(EventBusBundle) receive bus events, and it is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The cast requires the host activity to be an AppCompatActivity; any other host type
        // throws ClassCastException here.
        premissionUtils = new PremissionUtils(this, (AppCompatActivity) getActivity());
        mIvTitle = view.findViewById(R.id.iv_title);
        mTvYouhuiquan = view.findViewById(R.id.tv_youhuiquan);
        mTvYouhuiquan.setOnClickListener(this);
        mTvWodejifen = view.findViewById(R.id.tv_wodejifen);
        mTvWodejifen.setOnClickListener(this);
        mTvFenxiangyouli = view.findViewById(R.id.tv_fenxiangyouli);
        mTvFenxiangyouli.setOnClickListener(this);
        mTvQiandao = view.findViewById(R.id.tv_qiandao);
        mTvQiandao.setOnClickListener(this);
        mIvPic = view.findViewById(R.id.iv_pic);
        mTvName = view.findViewById(R.id.tv_name);
        mTvPhone = view.findViewById(R.id.tv_phone);
        mTvAllOrder = view.findViewById(R.id.tv_all_order);
        mTvAllOrder.setOnClickListener(this);
        mTvDaifukuan = view.findViewById(R.id.tv_daifukuan);
        mTvDaifukuan.setOnClickListener(this);
        mTvDaifahuo = view.findViewById(R.id.tv_daifahuo);
        mTvDaifahuo.setOnClickListener(this);
        mTvDaishouhuo = view.findViewById(R.id.tv_daishouhuo);
        mTvDaishouhuo.setOnClickListener(this);
        mTvYiwancheng = view.findViewById(R.id.tv_yiwancheng);
        mTvYiwancheng.setOnClickListener(this);
        mTvShouhou = view.findViewById(R.id.tv_shouhou);
        mTvShouhou.setOnClickListener(this);
        mTvAddress = view.findViewById(R.id.tv_address);
        mTvAddress.setOnClickListener(this);
        mTvCollect = view.findViewById(R.id.tv_collect);
        mTvCollect.setOnClickListener(this);
        mTvYijianfankui = view.findViewById(R.id.tv_yijianfankui);
        mTvYijianfankui.setOnClickListener(this);
        mTvKefu = view.findViewById(R.id.tv_kefu);
        mTvKefu.setOnClickListener(this);
        mTvYaoqing = view.findViewById(R.id.tv_yaoqing);
        mTvYaoqing.setOnClickListener(this);
        mTvAbout = view.findViewById(R.id.tv_about);
        mTvAbout.setOnClickListener(this);
        mTvSetting = view.findViewById(R.id.tv_setting);
        mTvSetting.setOnClickListener(this);
        mTvUserinfo = view.findViewById(R.id.tv_userinfo);
        mTvUserinfo.setOnClickListener(this);

        iv_pic_tag = view.findViewById(R.id.iv_pic_tag);
        badgeDaiFuKuan = createBadge(mTvDaifukuan);
        badgeDaiFaHuo = createBadge(mTvDaifahuo);
        badgeDaiShouHuo = createBadge(mTvDaishouhuo);
        // Only the counts are requested at setup; the profile waits for a refresh.
        getOrderNum();
    }

    private Badge createBadge(TextView tv) {
        // Each badge wraps the given text view, starts at 0 and uses the same offset and shadow,
        // so the three order tabs look alike.
        return new QBadgeView(getActivity()).bindTarget(tv)
                .setBadgeNumber(0)
                .setGravityOffset(10, 3, true)
                .setShowShadow(true);
    }

    @Override
    public void onClick(View v) {
        // For the pending-payment, pending-shipment and pending-receipt tabs, this handler applies
        // only until the counts arrive. After that, showOrderNum replaces their listener with one
        // that opens the same list pages, so changing a URL here alone will not change those tabs
        // once counts have loaded.
        switch (v.getId()) {
            case R.id.tv_youhuiquan:
                WebViewActivity.start(getActivity(), "https://h5.app.example/member/youhuiquan.html");
                break;
            case R.id.tv_wodejifen:
                WebViewActivity.start(getActivity(), "https://h5.app.example/member/jifen.html");
                break;
            case R.id.tv_fenxiangyouli:
                WebViewActivity.start(getActivity(), "https://h5.app.example/weichu/share_gift.html");
                break;
            case R.id.tv_qiandao:
                WebViewActivity.start(getActivity(), "https://h5.app.example/member/qiandao.html");
                break;
            //全部订单
            case R.id.tv_all_order:
                WebViewActivity.start(getActivity(), "https://h5.app.example/order/order_list.html");
                break;
            //待付款
            case R.id.tv_daifukuan:
                // The orderType values 1 to 5 select the list filter and match the types opened by
                // the badges in getOrderNum.
                WebViewActivity.start(getActivity(), "https://h5.app.example/order/order_list.html?orderType=1");
                break;
            //待发货
            case R.id.tv_daifahuo:
                WebViewActivity.start(getActivity(), "https://h5.app.example/order/order_list.html?orderType=2");
                break;
            //待收货
            case R.id.tv_daishouhuo:
                WebViewActivity.start(getActivity(), "https://h5.app.example/order/order_list.html?orderType=3");
                break;
            //已完成
            case R.id.tv_yiwancheng:
                WebViewActivity.start(getActivity(), "https://h5.app.example/order/order_list.html?orderType=4");
                break;
            //售后
            case R.id.tv_shouhou:
                WebViewActivity.start(getActivity(), "https://h5.app.example/order/order_list.html?orderType=5");
                break;
            //收货地址
            case R.id.tv_address:
                AddressListActivity.start(getActivity(), AddressListActivity.FROM_MINE);
                break;
            //我的收藏
            case R.id.tv_collect:
                WebViewActivity.start(getActivity(), "https://h5.app.example/member/collect.html");
                break;
            //意见反馈
            case R.id.tv_yijianfankui:
                ToastUtils.showMessage(getString(R.string.this_function_is_not_open_yet));
                break;
            //客服
            case R.id.tv_kefu:
                // The customer-service entry goes straight to the permission-gated call in
                // showPhone with the number from ConstantData.
                showPhone(ConstantData.getCustomerServicePhone());
                break;
            //邀请朋友
            case R.id.tv_yaoqing:
                InviteFriendActivity.start(getActivity());
                break;
            //关于我们
            case R.id.tv_about:
                AboutUsActivity.start(getActivity());
                break;
            //设置
            case R.id.tv_setting:
                SettingActivity.start(getActivity());
                break;
            //用户信息
            case R.id.tv_userinfo:
                UserInfoActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end here and page start in onResume use the same simple class name, so the
        // analytics agent can pair them and time each visit to this tab.
        MobclickAgent.onPageEnd(getClass().getSimpleName());

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in initView; after it, refresh events no longer reach this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required for the listener registered in showPhone to hear the result;
        // without it, the call is never placed after the user grants the permission.
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 修改userinfo返回后通知这里并刷新用户信息
     *
     * @param eventBusBundle
     */
    @Subscribe
    public void notifyUserInfo(EventBusBundle eventBusBundle) {
        // Only events whose key equals NOTIFY_USER_INFO trigger a refresh; other events of this
        // type on the shared bus are ignored.
        if (eventBusBundle.getKey().equals("NOTIFY_USER_INFO")) {
            getUserInfo();
            getOrderNum();
        }
    }

    /**
     * This gives the same profile-and-counts refresh for callers that hold the fragment directly
     * instead of posting an event.
     */
    public void notifyUserInfo() {
        getUserInfo();
        getOrderNum();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The request is a POST to customer/getCustomerNewInfo that sends the token, user id and
        // phone stored in ConstantData.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/")
                .setUrlPath("getCustomerNewInfo")
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerId", ConstantData.getUserId())
                .setParams("phone", ConstantData.getUserPhone())
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                UserInfoBean userInfoBean = JSON.parseObject(data, UserInfoBean.class);
                // Both the parsed object and its customer are checked, so a reply missing either
                // leaves every view unchanged.
                if (userInfoBean != null) {
                    UserInfoBean.CustomerBean user = userInfoBean.getCustomer();
                    if (user != null) {
                        String name = user.getNickName();
                        String photoUrl = user.getPhotoUrl();
                        String phone = user.getPhone();
                        int level = user.getLevel();
                        String loginName = user.getLoginName();
                        handleLevel(level);
                        //如果NickName为空，则展示用户名
                        if (XStringUtils.isEmpty(name)) {
                            mTvName.setText(loginName);
                        } else {
                            mTvName.setText(name);
                        }
                        mTvPhone.setText(XStringUtils.hidePhoneMiddle(phone));
                        // photoUrl is treated as a path and joined to the image host by plain
                        // string concatenation before the image is loaded as a circle into mIvPic.
                        ImageUtils.loadCirclePic(getActivity(), "http://image.app.example/" + photoUrl, mIvPic);
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onNoData() {

            }
        });
    }


    /**
     * Levels 1 to 3 each pick a drawable, and level 0 clears the image by passing resource id 0.
     * Any other value, such as 4 or -1, leaves the previous image in place.
     */
    public void handleLevel(int level) {
        if (level == 0) {
            iv_pic_tag.setImageResource(0);
        } else if (level == 1) {
            iv_pic_tag.setImageResource(R.drawable.daren);
        } else if (level == 2) {
            iv_pic_tag.setImageResource(R.drawable.xingxhu);
        } else if (level == 3) {
            iv_pic_tag.setImageResource(R.drawable.chuxing);
        }
    }


    /**
     * The listener is registered before askPermission so it is in place when the helper reports
     * the outcome. R.string.call_phone_tel is used as a format pattern with one slot for the
     * number. ACTION_CALL places the call without a dialer confirmation, which is why the
     * CALL_PHONE permission is needed first.
     */
    public void showPhone(final String phone) {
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

    private void getOrderNum() {
        // The count request is a POST to customer/orders/findOrdersCount with the user id, the
        // token and type "0".
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/orders/")
                .setUrlPath("findOrdersCount")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .setParams("type", "0")
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {

                OrderNumBean orderNumBean = JSON.parseObject(data, OrderNumBean.class);
                int pendingPaymentCount = orderNumBean.getPendingPaymentCount();
                int shipmentPendingCount = orderNumBean.getShipmentPendingCount();
                int waitReceivingCount = orderNumBean.getWaitReceivingCount();
                // Example: if pendingPaymentCount is 2, badgeDaiFuKuan shows 2 and tapping
                // tv_daifukuan opens the orderType=1 list.
                showOrderNum(badgeDaiFuKuan, pendingPaymentCount, "https://h5.app.example/order/order_list.html?orderType=1");
                showOrderNum(badgeDaiFaHuo, shipmentPendingCount, "https://h5.app.example/order/order_list.html?orderType=2");
                showOrderNum(badgeDaiShouHuo, waitReceivingCount, "https://h5.app.example/order/order_list.html?orderType=3");
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * getTargetView returns the text view bound in createBadge. A view holds one OnClickListener,
     * so this replaces the onClick handler set in initView for that tab.
     */
    public void showOrderNum(Badge badge, int num, final String url) {
        badge.setBadgeNumber(num);
        View targetView = badge.getTargetView();
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), url);
            }
        });
    }

    /**
     * 展示客服选择弹窗（电话客服 / 在线客服）
     *
     * @param viewz 弹窗所依附的父视图
     */
    public void showKefuChoose(View viewz) {
        // The popup is inflated without a parent and sized to full width with wrapped height. The
        // popup dims the window until it is dismissed.
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.popupwindow_kefu, null);
        TextView tv_phone_popuwindow = view.findViewById(R.id.tv_phone_popuwindow);
        TextView tv_online_popuwindow = view.findViewById(R.id.tv_online_popuwindow);
        TextView tv_cancel_popuwindow = view.findViewById(R.id.tv_cancel_popuwindow);
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // A non-null background is set along with focus and outside touch so that a tap outside
        // the popup dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        clickListener(tv_phone_popuwindow, tv_online_popuwindow, popupWindow);
        //弹窗显示时背景变暗
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // The whole activity window is dimmed to 30% alpha. The dismiss listener restores it to 1,
        // so every exit path (cancel, phone, online or an outside tap) undoes the dimming.
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        tv_cancel_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Gravity.BOTTOM with a y offset of 50 places the popup 50 pixels above the bottom of
        // viewz's window.
        popupWindow.showAtLocation(viewz, Gravity.BOTTOM, 0, 50);
    }

    /**
     * tv_phone is the phone option and tv_online is the online option. Each one starts its action
     * and then dismisses the popup, which also clears the dimming.
     */
    public void clickListener(TextView tv_phone, TextView tv_online, final PopupWindow popupWindow) {
        //电话客服
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhone(ConstantData.getCustomerServicePhone());
                // showPhone only asks for the permission, so the popup closes at once even when
                // the call starts later, after the grant.
                popupWindow.dismiss();
            }
        });
        //在线客服
        tv_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(getActivity(), "https://www16.53kf.com/m.php?cid=YOUR_COMPANY_ID&style=1&arg=YOUR_ARG_ID");
                // The online option opens its service page in WebViewActivity and then closes the
                // popup, which restores the window alpha.
                popupWindow.dismiss();
            }
        });
    }
}
