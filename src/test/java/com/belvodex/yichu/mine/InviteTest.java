/*
 * Exercises the invite-friend screen reached from the mine tab. open logs in, taps the entry,
 * waits for the invite code to arrive and empties ShareAction.sharedTo, so each test starts from a
 * loaded screen with no recorded shares. The tests then tap views through tap, which hands back
 * the latest toast, and inspect the QR image, the clipboard, started intents and the share record.
 * install adds packages to the shadow package manager, which is how the screen's checks for QQ and
 * Weibo are made to succeed.
 */
package com.belvodex.yichu.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.mine.invite.InviteFriendActivity;
import com.belvodex.yichu.webview.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest extends MineTestCase {
    private InviteFriendActivity screen;

    private void open() throws Exception {
        loginAs("13800138000");
        screen = openFromMineTab(R.id.tv_yaoqing, InviteFriendActivity.class);
        TextView code = screen.findViewById(R.id.tv_zcode);
        // The code reaches the view from the server after the screen starts, so checks made before
        // this wait would see an empty text.
        waitUntil(() -> code.getText().toString().equals("YC8888"));
        // Cleared only after the screen has loaded, so the list compared at the end of a test
        // holds nothing but the shares its own taps made.
        ShareAction.sharedTo.clear();
    }

    private String tap(int id) {
        screen.findViewById(id).performClick();
        // Reads the toast at once after the click, so a toast that the screen shows later would
        // not be seen here.
        return ShadowToast.getTextOfLatestToast();
    }

    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Registering the package is what makes the screen treat the app as present: before this
        // call the same tap ends in the not-installed toast.
        shadowOf(screen.getPackageManager()).installPackage(app);
    }

    @Test
    public void codeAndItsQrImageShowTheCodeCopiesAndTheRulesOpen() throws Exception {
        open();
        assertEquals("YC8888", AppSetting.getString("USER_INVITE"));
        ImageView qr = screen.findViewById(R.id.iv_zcode);
        waitUntil(() -> qr.getDrawable() != null);
        Drawable image = qr.getDrawable();
        // The drawable is drawn at 240 by 240 pixels and all 57,600 ARGB values go to ZXing, which
        // must read back the same code that the text view shows.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        image.setBounds(0, 0, 240, 240);
        image.draw(new Canvas(bitmap));
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        assertEquals("YC8888", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)))).getText());

        tap(R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YC8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(R.id.tv_right);
        // The rules tap is the first start recorded for this activity instance, so the next
        // started activity is its intent.
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("https://h5.shop.example/express_page.html?pid=QJSM_YQHYXXGZ", rules.getStringExtra("URL"));
    }

    @Test
    public void sharesToWeChatFriendsAndMomentsWhenWeChatIsInstalled() throws Exception {
        open();
        // Makes the first WeChat check fail: the tap only toasts, and the assertion after it
        // confirms that nothing was shared.
        WXAPIFactory.nextNotInstalled();
        assertEquals("您没有安装微信", tap(R.id.tv_wx_friends));
        assertTrue(ShareAction.sharedTo.isEmpty());
        // With the default result the share is attempted but reported cancelled, yet it still
        // appears as WEIXIN in sharedTo.
        assertEquals("取消分享", tap(R.id.tv_wx_friends));
        // Only the next share reports success, so the Moments tap toasts success and the list ends
        // as WEIXIN then WEIXIN_CIRCLE.
        ShareAction.nextResult(true);
        assertEquals("分享成功", tap(R.id.tv_wx_quan));
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), ShareAction.sharedTo);
    }

    @Test
    public void sharesToQqAndWeiboOnlyWhenEachIsInstalled() throws Exception {
        open();
        assertEquals("您没有安装QQ", tap(R.id.tv_qq));
        // Installing QQ alone leaves Weibo absent, so the Weibo tap still shows its own
        // not-installed toast.
        install("com.tencent.mobileqq");
        assertEquals("您没有安装微博", tap(R.id.tv_weibo));
        assertEquals("取消分享", tap(R.id.tv_qq));
        install("com.sina.weibo");
        ShareAction.nextResult(true);
        assertEquals("分享成功", tap(R.id.tv_weibo));
        // Only the two taps made after each app was installed reach ShareAction: the cancelled QQ
        // share and the successful Weibo share.
        assertEquals(Arrays.asList(SHARE_MEDIA.QQ, SHARE_MEDIA.SINA), ShareAction.sharedTo);
    }
}
