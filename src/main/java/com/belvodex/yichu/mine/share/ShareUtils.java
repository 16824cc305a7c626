/*
 * Builds a web-link share card that carries the user's invite code, then hands it to the Umeng
 * ShareAction, either as a platform picker or straight to one platform. One instance lives in a
 * static field beside the current activity. getInstance swaps in the given activity on every call,
 * and unRegister clears it. Results of each share are reported as toasts through one shared
 * listener. When no invite code is stored, building the card first starts a request for one.
 */
package com.belvodex.yichu.mine.share;

import android.support.v7.app.AppCompatActivity;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

    private static ShareUtils shareUtils = null;
    /**
     * Static, so it is shared by every caller of the single instance. It is null between
     * unRegister and the next getInstance.
     */
    private static AppCompatActivity appCompatActivity;

    private ShareUtils(AppCompatActivity appCompatActivity) {
        ShareUtils.appCompatActivity = appCompatActivity;
    }

    /**
     * The argument always becomes the current activity, whether or not the instance already
     * exists.
     */
    public static ShareUtils getInstance(AppCompatActivity appCompatActivity){
        if (null == shareUtils){
            shareUtils = new ShareUtils(appCompatActivity);
        } else {
            // the activity may have been cleared by unRegister
            ShareUtils.appCompatActivity = appCompatActivity;
        }
        return shareUtils;
    }

    /**
     * 创建分享内容
     */
    private UMWeb getWeb(){
        // getInviteCode only starts a request and returns. The description below reads the code as
        // it stands at that moment.
        if (XStringUtils.isEmpty(ConstantData.getUserInviteCode()))
            getInviteCode();
        UMWeb web = new UMWeb("http://h5.app.example//other/xiazai.html");
        web.setTitle("好惊喜！发现移动厨房——易厨鲜生APP，快来下载！");//标题
        web.setThumb(new UMImage(appCompatActivity, R.mipmap.ic_launcher));  //缩略图
        web.setDescription("让你吃得好，花更少的美味神器，我的邀请码："+ConstantData.getUserInviteCode());//描述
        return web;
    }

    /**
     * 获取邀请码
     */
    private void getInviteCode(){
        // Asks customer/customerInfo/geneInvitationCode for a code, sending the stored phone and
        // token as query parameters.
        XRetrofitUtils.Builder builder = new XRetrofitUtils.Builder()
                .setUrl("customer/customerInfo/")
                .setUrlPath("geneInvitationCode")
                .setParams("phone",ConstantData.getUserPhone())
                .setParams("customerToken",ConstantData.getToken());
        builder.build().AsynGetQueryMap(new XRetrofitUtils.OnResultListener() {
            // Failure and no-data are ignored, so nothing is stored in those cases.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String json) {
                // The whole response body is saved unparsed under USER_INVITE.
                AppSetting.putString("USER_INVITE",json);
            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * 分享平台
     */
    public void  showShareWindow(){
        // A fresh card is built on every call. The picker offers exactly four platforms.
        new ShareAction(appCompatActivity).withMedia(getWeb())
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    /**
     * Shares directly to the given platform without showing a picker.
     */
    public void shareSingle(SHARE_MEDIA shareMedia){
        new ShareAction(appCompatActivity)
                .setPlatform(shareMedia)//传入平台
                .withMedia(getWeb())
                .setCallback(shareListener)//回调监听器
                .share();
    }
    /**
     * Both sharing paths use this one listener, so their feedback is the same.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showMessage("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showMessage("分享失败");
            // The cause is logged, not the throwable itself, and it may be null.
            Logger.i("onError: 分享失败" + t.getCause());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showMessage("取消分享");
        }
    };

    /**
     * After this, getInstance must be called again to supply an activity before sharing.
     */
    public static void unRegister() {
        appCompatActivity = null;
    }
}
