/*
 * Drives the address list screen under Robolectric, checking how rows render, the offline retry
 * and pull-to-refresh paths, and setting a default or deleting from the list. Rows are read
 * through the shared row helper, which lays the RecyclerView out so view holders exist. Each
 * reload installs a new adapter, so tests keep the old adapter and wait for it to be replaced to
 * know a reload has finished.
 */
package com.belvodex.yichu.mine.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvodex.yichu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressListTest extends AddressTestCase {

    /**
     * Opens the list with the given entry type; setup() runs it to resumed so its first load
     * starts.
     */
    static AddressListActivity openList(int from) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class)
                .putExtra(AddressListActivity.ADDRESS_INTENT_TYPE, from);
        return Robolectric.buildActivity(AddressListActivity.class, it).setup().get();
    }

    static RecyclerView list(AddressListActivity a) {
        return (RecyclerView) a.findViewById(R.id.rv_address_address);
    }

    /**
     * Returns the resource id that the default marker's left drawable was created from, compared
     * with select or not_selected to tell which row is the default.
     */
    static int tick(View row) {
        return shadowOf(((TextView) row.findViewById(R.id.tv_default_address)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void listShowsNamesMaskedPhonesAreasTagsAndDefault_newButtonOpensAddScreen() throws Exception {
        // This customer's stored data gives a default company address first and a home address
        // second.
        loginAs("13800138000");
        AddressListActivity a = openList(AddressListActivity.FROM_MINE);
        waitUntil(() -> list(a).getAdapter() != null);
        assertEquals("收货地址", text(a, R.id.tv_title));
        View first = row(list(a), 0).itemView;
        assertEquals("张三", text(first, R.id.tv_name_address));
        // The phone keeps its first three and last four digits and masks the middle four.
        assertEquals("138****8000", text(first, R.id.tv_phone_address));
        // The address line joins province, city, county and the stored address with no separators.
        assertEquals("广东省广州市天河区天河软件园-3栋501", text(first, R.id.tv_address_address));
        assertEquals("公司", text(first, R.id.tv_tag_address));
        assertEquals(R.drawable.select, tick(first));
        View second = row(list(a), 1).itemView;
        assertEquals("住宅", text(second, R.id.tv_tag_address));
        assertEquals(R.drawable.not_selected, tick(second));

        a.findViewById(R.id.tv_new_address).performClick();
        AddressEditActivity edit = next(a, AddressEditActivity.class);
        assertEquals("新增收货地址", text(edit, R.id.tv_title));
        assertEquals(View.GONE, edit.findViewById(R.id.tv_del).getVisibility());
    }

    @Test
    public void noNetworkShowsRetry_retryLoads_pullRefreshes() throws Exception {
        String phone = freshCustomer();
        addAddress(phone, "甲", "深圳湾公园-1栋", "1");
        // The online NetworkInfo is kept before it is cleared, so the retry can restore exactly
        // it.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AddressListActivity a = openList(AddressListActivity.FROM_MINE);
        // With no active network the screen toasts, shows the retry panel and never sets an
        // adapter.
        assertEquals("无法连接到网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_retry).getVisibility());
        assertNull(list(a).getAdapter());

        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.ll_retry).performClick();
        waitUntil(() -> list(a).getAdapter() != null);
        assertEquals(View.GONE, a.findViewById(R.id.ll_retry).getVisibility());
        assertEquals(1, list(a).getAdapter().getItemCount());

        addAddress(phone, "乙", "深圳科技园-2栋", "2");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swiperefresh_address);
        swipe.setRefreshing(true);
        // setRefreshing(true) does not call the refresh listener, so the private listener is read
        // by reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();   // the user's pull
        waitUntil(() -> list(a).getAdapter().getItemCount() == 2);
        // The reload must stop the spinner and show the address added since the last load.
        assertEquals(false, swipe.isRefreshing());
        assertEquals("乙", text(row(list(a), 1).itemView, R.id.tv_name_address));
    }

    @Test
    public void defaultIsSetFromMine_deleteRemovesTheRowAtOnceThenTellsTheOthers() throws Exception {
        String phone = freshCustomer();
        int firstId = addAddress(phone, "甲", "深圳湾公园-1栋", "1");
        int secondId = addAddress(phone, "乙", "深圳科技园-2栋", "3");
        AddressListActivity a = openList(AddressListActivity.FROM_MINE);
        waitUntil(() -> list(a).getAdapter() != null);
        // Tag 3 hides the tag label.
        assertEquals(View.GONE, row(list(a), 1).itemView.findViewById(R.id.tv_tag_address).getVisibility());
        Events events = new Events();

        RecyclerView.Adapter before = list(a).getAdapter();
        // Setting the default reloads the list, hence the wait for a new adapter; the marker then
        // moves from the first row to the second and the server flag follows.
        row(list(a), 1).itemView.findViewById(R.id.tv_default_address).performClick();
        waitUntil(() -> list(a).getAdapter() != before);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, address(phone, secondId).getIntValue("isSendAddress"));
        assertEquals(R.drawable.select, tick(row(list(a), 1).itemView));
        assertEquals(R.drawable.not_selected, tick(row(list(a), 0).itemView));

        RecyclerView.Adapter shown = list(a).getAdapter();
        row(list(a), 0).itemView.findViewById(R.id.tv_delete_address).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();   // the dialog hands the click on through the main looper
        // The deleted row leaves the shown adapter at once, before the server answers; the reload
        // that follows installs a fresh AddressAdapter holding one row.
        assertEquals(1, shown.getItemCount());
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The recorder has run since before the default change, so it holds the events of both
        // actions, ending with the check event carrying the deleted id.
        assertEquals(Arrays.asList("NOTIFY_ADDRESS", "NOTIFY_ADDRESS", "CHECK_ADDRESS(" + firstId + ")"), events.posted);
        assertNull(address(phone, firstId));
        waitUntil(() -> list(a).getAdapter() != shown);
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertTrue(list(a).getAdapter() instanceof AddressAdapter);
    }
}
