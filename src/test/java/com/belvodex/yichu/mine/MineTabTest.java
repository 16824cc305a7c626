/*
 * Checks the mine tab of the main screen: the header fields, the order badges, the entries that
 * start web pages or other screens, and the customer-service call. badge reads a private Badge
 * field of MineFragment by reflection. tap clicks a view and returns the next activity that main
 * started, so each assertion sees the intent of that one click. openMineTab has already drained
 * the starts made while the tab was opening.
 */
package com.belvodex.yichu.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.mine.address.AddressListActivity;
import com.belvodex.yichu.mine.invite.InviteFriendActivity;
import com.belvodex.yichu.mine.userinfo.UserInfoActivity;
import com.belvodex.yichu.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import q.rorbin.badgeview.Badge;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTabTest extends MineTestCase {
    /**
     * Field names are passed as strings, so renaming a badge field in MineFragment breaks these
     * tests only at run time, with NoSuchFieldException.
     */
    private int badge(String name) throws Exception {
        Field field = MineFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Badge) field.get(mine)).getBadgeNumber();
    }

    private Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void newCustomerSeesLoginNameNoLevelAndOrderCounts() throws Exception {
        String phone = freshCustomer();
        // Three orders for one fresh customer, of which the third is paid: 2 awaiting payment, 1
        // awaiting shipment and 0 awaiting receipt.
        order(phone);
        order(phone);
        ShopServer.markPaid(order(phone));
        View root = openMineTab();
        TextView name = root.findViewById(R.id.tv_name);
        // The name and one badge are waited on together because the tab fills both only after
        // loading the user and the order counts.
        waitUntil(() -> name.getText().toString().equals(phone) && badge("badgeDaiFaHuo") == 1);
        assertEquals(2, badge("badgeDaiFuKuan"));
        assertEquals(0, badge("badgeDaiShouHuo"));
        // The mask keeps the first three digits and everything from index 7 on: 13800138000 shows
        // as 138****8000.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) root.findViewById(R.id.tv_phone)).getText().toString());
        // A new customer gets no level tag, unlike the logged-in customer of the next test, whose
        // tag is R.drawable.daren.
        assertNull(((ImageView) root.findViewById(R.id.iv_pic_tag)).getDrawable());
        ImageView avatar = root.findViewById(R.id.iv_pic);
        waitUntil(() -> avatar.getDrawable() != null);
        // The awaiting-payment entry opens the list with orderType=1, the same as the second pair
        // in the table of the next test.
        assertEquals("https://h5.app.example/order/order_list.html?orderType=1", tap(root, R.id.tv_daifukuan).getStringExtra("URL"));
    }

    @Test
    public void nicknameAndLevelTagShow() throws Exception {
        loginAs("13800138000");
        View root = openMineTab();
        TextView name = root.findViewById(R.id.tv_name);
        waitUntil(() -> name.getText().toString().equals("易厨小当家"));
        assertEquals(R.drawable.daren, shadowOf(((ImageView) root.findViewById(R.id.iv_pic_tag)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void entriesOpenOrderListsMemberPagesAndSubScreens() throws Exception {
        loginAs("13800138000");
        View root = openMineTab();
        String h5 = "https://h5.app.example/";
        // ids and urls are parallel arrays: entry i must start WebViewActivity with h5 plus
        // urls[i], so both arrays must keep the same length and order.
        int[] ids = {R.id.tv_all_order, R.id.tv_daifukuan, R.id.tv_daifahuo, R.id.tv_daishouhuo, R.id.tv_yiwancheng, R.id.tv_shouhou,
                R.id.tv_youhuiquan, R.id.tv_wodejifen, R.id.tv_fenxiangyouli, R.id.tv_qiandao, R.id.tv_collect};
        String[] urls = {"order/order_list.html", "order/order_list.html?orderType=1", "order/order_list.html?orderType=2",
                "order/order_list.html?orderType=3", "order/order_list.html?orderType=4", "order/order_list.html?orderType=5",
                "member/youhuiquan.html", "member/jifen.html", "weichu/share_gift.html", "member/qiandao.html", "member/collect.html"};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = tap(root, ids[i]);
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(h5 + urls[i], intent.getStringExtra("URL"));
        }
        Intent address = tap(root, R.id.tv_address);
        assertEquals(AddressListActivity.class.getName(), address.getComponent().getClassName());
        // The address list must be opened with type 2; the default of 0 in getIntExtra makes a
        // missing extra fail the check.
        assertEquals(2, address.getIntExtra(AddressListActivity.ADDRESS_INTENT_TYPE, 0));
        // screens and classes are parallel in the same way: the click on screens[i] must start
        // classes[i].
        int[] screens = {R.id.tv_yaoqing, R.id.tv_about, R.id.tv_setting, R.id.tv_userinfo};
        Class<?>[] classes = {InviteFriendActivity.class, AboutUsActivity.class, SettingActivity.class, UserInfoActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(classes[i].getName(), tap(root, screens[i]).getComponent().getClassName());
        }
        // Feedback starts no activity and only shows the not-open-yet toast.
        assertNull(tap(root, R.id.tv_yijianfankui));
        assertEquals(main.getString(R.string.this_function_is_not_open_yet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceDialsOnlyWithThePhonePermission() throws Exception {
        loginAs("13800138000");
        // Runs the same tap twice, answering the prompt first with denied and then with granted;
        // each round reopens the tab, so main is a new activity every time.
        for (int grant : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            openMineTab().findViewById(R.id.tv_kefu).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
            // Drains any start made before the answer, so the start read after
            // onRequestPermissionsResult comes from the answer alone.
            shadowOf(main).getNextStartedActivity();
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
            Intent call = shadowOf(main).getNextStartedActivity();
            if (grant == PackageManager.PERMISSION_DENIED) {
                assertNull(call);
                // On denial no call is placed, and a dialog is shown instead.
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            } else {
                assertEquals(Intent.ACTION_CALL, call.getAction());
                assertEquals("tel:4000000000", call.getDataString());
            }
        }
        // Once the permission is granted app-wide, a tap on the last opened tab dials straight
        // away, without a new prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        mine.getView().findViewById(R.id.tv_kefu).performClick();
        assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
