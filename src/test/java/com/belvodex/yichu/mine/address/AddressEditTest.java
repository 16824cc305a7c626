/*
 * Drives the add and edit address screen end to end under Robolectric, checking results against
 * the customer's addresses as stored on the test server. Helpers open the screen, type into
 * fields, walk the region picker, post the map screen's choice on EventBus and press save. Each
 * test then reads the stored addresses back to check what was sent. The picker needs a fixed
 * order: open it, turn the province wheel before the city wheel so each turn refills the next
 * wheel, then confirm. An Events recorder must be created before the action whose posts it should
 * catch.
 */
package com.belvodex.yichu.mine.address;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Marker;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.ArrorText;
import com.belvodex.yichu.common.customview.DelEditText;
import com.belvodex.yichu.common.utils.PremissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressEditTest extends AddressTestCase {
    /**
     * Location permissions in the order the screen asks for them; tests compare the request
     * against this array and grant exactly these before answering it.
     */
    static final String[] LOCATION = {PremissionUtils.location, PremissionUtils.location2, PremissionUtils.readphonestate};

    /**
     * Starts the screen straight in NEW or EDIT mode without going through the list; id is the
     * stored address id as a string, or null for a new address, and setup() runs the activity
     * through to resumed.
     */
    static AddressEditActivity openEdit(int type, String id) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class)
                .putExtra(AddressEditActivity.ADDRESS_EDIT_TYPE, type).putExtra(AddressEditActivity.ADDRESS, id);
        return Robolectric.buildActivity(AddressEditActivity.class, it).setup().get();
    }

    /**
     * Sets a DelEditText field's text the way the tests fill the form; id is the field's view id.
     */
    static void type(AddressEditActivity edit, int id, String text) {
        ((DelEditText) edit.findViewById(id)).setEdittext(text);
    }

    /**
     * Reads the green title of an ArrorText row, where the screen shows the chosen city and the
     * chosen place; a row with nothing chosen reads as an empty string.
     */
    static String green(AddressEditActivity edit, int id) {
        return ((ArrorText) edit.findViewById(id)).getGreenTitle();
    }

    /**
     * Collects every NumberPicker under v depth-first in layout order, so in the region dialog
     * index 0 is the province wheel, 1 the city wheel and 2 the county wheel; found is filled and
     * returned.
     */
    static List<NumberPicker> wheels(View v, List<NumberPicker> found) {
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Taps the city row until the picker opens (it waits for area/getNextArea), turns the wheels and confirms. */
    static List<NumberPicker> openPicker(AddressEditActivity edit) throws Exception {
        waitUntil(() -> {
            edit.findViewById(R.id.at_city).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // The wheels are searched from the dialog's decor view because the picker lives in its own
        // dialog window, not in the activity's view tree.
        return wheels(decor(ShadowDialog.getLatestDialog()), new ArrayList<>());
    }

    /**
     * NumberPicker.setValue does not call the value-change listener, so the listener is called by
     * hand with the old and new value, as a user's scroll would, which is what makes the screen
     * refill the wheels below.
     */
    static void turn(NumberPicker w, int value) {
        int old = w.getValue();
        w.setValue(value);
        shadowOf(w).getOnValueChangeListener().onValueChange(w, old, value);
    }

    static void confirm(Dialog picker) {
        // Presses the dialog button found by its label, which makes the screen write the wheels'
        // current choice into the city row.
        text(decor(picker), "确定").performClick();
    }

    /**
     * Picks by wheel index and leaves the county on its first entry: pick(edit, 1, 1) gives
     * 广东省-深圳市-南山区 with the data these tests load.
     */
    static void pick(AddressEditActivity edit, int province, int city) throws Exception {
        List<NumberPicker> w = openPicker(edit);
        turn(w.get(0), province);
        turn(w.get(1), city);
        confirm(ShadowDialog.getLatestDialog());
    }

    /** What the map screen posts when a place is chosen. */
    static void mapChoice(String title, double lng, double lat) {
        Bundle b = new Bundle();
        // The district is fixed and only title, longitude and latitude vary; the saved address
        // later stores lng as locationX and lat as locationY.
        b.putParcelable(XMapActivity.MAP_INFO, new POIAddressBean("南山区", title, lng, lat));
        // Posted on the default EventBus under the MAP_INFO key, so the edit screen takes the
        // choice without any map screen being open.
        EventBus.getDefault().post(new EventBusBundle(XMapActivity.MAP_INFO, b));
    }

    static void save(AddressEditActivity edit) {
        // Save is the title bar's right-hand button; it runs the form checks and, only when all
        // pass, sends the address and finishes the screen.
        edit.findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void newUserAddsAnAddress_picker_map_tag_save_andTheListShowsIt() throws Exception {
        // A customer with no addresses, so the list opens on its empty state.
        String phone = freshCustomer();
        AddressListActivity list = AddressListTest.openList(AddressListActivity.FROM_MINE);
        waitUntil(() -> list.findViewById(R.id.ll_address_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.rl_address_show).getVisibility());
        // The empty state's own add button opens the screen in add mode: the add title and no
        // delete button.
        list.findViewById(R.id.tv_new_address_none).performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        assertEquals("新增收货地址", text(edit, R.id.tv_title));
        assertEquals(View.GONE, edit.findViewById(R.id.tv_del).getVisibility());

        List<NumberPicker> w = openPicker(edit);
        // The wheels are chained: turning the province to index 1 refills the city wheel, and
        // turning the city to index 1 refills the county wheel.
        assertArrayEquals(new String[]{"北京市", "广东省", "浙江省"}, w.get(0).getDisplayedValues());
        turn(w.get(0), 1);
        assertArrayEquals(new String[]{"广州市", "深圳市", "东莞市"}, w.get(1).getDisplayedValues());
        turn(w.get(1), 1);
        assertArrayEquals(new String[]{"南山区", "福田区"}, w.get(2).getDisplayedValues());
        confirm(ShadowDialog.getLatestDialog());
        // Confirming joins province, city and county with dashes into the city row.
        assertEquals("广东省-深圳市-南山区", green(edit, R.id.at_city));

        edit.findViewById(R.id.at_address).performClick();
        // The place row first asks for the location permissions with request code 100; the map
        // screen opens only after the test grants them and hands back a result with all three
        // granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(LOCATION, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        edit.onRequestPermissionsResult(100, LOCATION, new int[]{0, 0, 0});
        XMapActivity map = next(edit, XMapActivity.class);
        RecyclerView places = (RecyclerView) map.findViewById(R.id.rv_address);
        waitUntil(() -> places.getAdapter().getItemCount() == 4);   // the 4 places of 深圳市
        View first = row(places, 0).itemView;
        assertEquals("深圳湾公园", text(first, R.id.tv_address_content));
        assertEquals("南山区滨海大道深圳湾段", text(first, R.id.tv_address_main));
        // The map screen drops one marker per listed place, titled with the place name, and
        // centres the camera at zoom 16 on the first place.
        com.amap.api.maps.AMap aMap = ((com.amap.api.maps.MapView) map.findViewById(R.id.map)).getMap();
        List<Marker> markers = aMap.getMapScreenMarkers();
        assertEquals(4, markers.size());
        assertEquals("深圳湾公园", markers.get(0).getTitle());
        assertEquals(22.5163, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, aMap.getCameraPosition().zoom, 0);

        // Choosing a row finishes the map screen and writes the place name into the address row.
        first.performClick();
        assertTrue(map.isFinishing());
        assertEquals("深圳湾公园", green(edit, R.id.at_address));

        ((RadioButton) edit.findViewById(R.id.rb_home)).performClick();
        type(edit, R.id.det_shouhuoren, "王五");
        type(edit, R.id.det_phone, "13512345678");
        type(edit, R.id.det_louhao, "8栋201");
        // Created just before saving so it records only what the save posts.
        Events events = new Events();
        save(edit);
        waitUntil(edit::isFinishing);
        assertEquals(Arrays.asList("NOTIFY_ADDRESS"), events.posted);
        // The stored address is place name and house number joined by a dash, locationX and
        // locationY are the place's longitude and latitude, the three region codes follow the
        // picked province, city and county, tag 2 is the home button, and a new address is not the
        // default.
        JSONObject stored = addresses(phone).getJSONObject(0);
        assertEquals("王五", stored.getString("consignee"));
        assertEquals("13512345678", stored.getString("mobilePhone"));
        assertEquals("深圳湾公园-8栋201", stored.getString("address"));
        assertEquals("113.9467", stored.getString("locationX"));
        assertEquals("22.5163", stored.getString("locationY"));
        assertEquals(Arrays.asList("2", "202", "20201", "2"), Arrays.asList(stored.getString("regionLocation"),
                stored.getString("city"), stored.getString("areaCounty"), stored.getString("tag")));
        assertEquals(0, stored.getIntValue("isSendAddress"));

        // The list screen is still open underneath and reloads after the save; its row joins
        // province, city, county and address with no separators and shows the home tag label.
        RecyclerView rows = AddressListTest.list(list);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_address_show).getVisibility());
        assertEquals("广东省深圳市南山区深圳湾公园-8栋201", text(row(rows, 0).itemView, R.id.tv_address_address));
        assertEquals("住宅", text(row(rows, 0).itemView, R.id.tv_tag_address));
    }

    @Test
    public void saveChecksRunInOrder_nothingIsSentUntilAllPass() throws Exception {
        String phone = freshCustomer();
        // Opened directly in add mode so every save runs through the whole check chain.
        AddressEditActivity edit = openEdit(AddressEditActivity.NEW, null);
        // Entries alternate between the toast the next save must show and the input that clears
        // that check, so the array fixes the check order: consignee empty, phone empty, phone
        // format, consignee length, location, city, house number empty, house number length.
        // Limits sit on the boundary: 31 consignee characters fail and 30 pass, 51 house-number
        // characters fail and 50 pass.
        String[] steps = {
                "收货人不能为空", "det_shouhuoren=张三",
                "手机号不能为空", "det_phone=2345678901",
                "手机号格式不正确", "det_phone=13512345678", "det_shouhuoren=" + repeat("张", 31),
                "收货人名称过长", "det_shouhuoren=" + repeat("张", 30), "map",
                "请选择所在城市", "pick",
                "楼号门牌号不能为空", "det_louhao=" + repeat("1", 51),
                "楼号门牌过长", "det_louhao=" + repeat("1", 50)};
        for (String step : steps) {
            // A det_ entry names the field by its resource name, looked up at run time; the text
            // is what follows the single '=' sign.
            if (step.startsWith("det_")) {
                String[] kv = step.split("=");
                type(edit, edit.getResources().getIdentifier(kv[0], "id", edit.getPackageName()), kv[1]);
            } else if (step.equals("map")) {
                save(edit);
                assertEquals("获取位置信息失败，请重新选择地址", ShadowToast.getTextOfLatestToast());
                mapChoice("华强北商业街", 114.0855, 22.5445);
            } else if (step.equals("pick")) {
                pick(edit, 1, 1);
            } else {
                save(edit);
                assertEquals(step, ShadowToast.getTextOfLatestToast());
                // Each failing check must stop before anything is sent, so the stored list stays
                // empty.
                assertEquals(0, addresses(phone).size());
            }
        }
        // All checks now pass, so this save stores the last inputs: the posted place name, the
        // 50-character house number and the place's longitude.
        save(edit);
        waitUntil(edit::isFinishing);
        JSONObject stored = addresses(phone).getJSONObject(0);
        assertEquals("华强北商业街-" + repeat("1", 50), stored.getString("address"));
        assertEquals("1", stored.getString("tag"));   // 公司 unless another tag is chosen
        assertEquals("114.0855", stored.getString("locationX"));
    }

    /**
     * Builds s repeated n times: a string of n NUL characters has each NUL replaced by s, so
     * repeat("张", 3) gives three of them and n of 0 gives an empty string.
     */
    static String repeat(String s, int n) {
        return new String(new char[n]).replace("\0", s);
    }

    @Test
    public void mapNeedsTheLocationPermissionsAndACity() throws Exception {
        AddressEditActivity edit = openEdit(AddressEditActivity.NEW, null);
        // With no permissions granted the first tap only requests them with code 100.
        edit.findViewById(R.id.at_address).performClick();
        assertEquals(100, shadowOf(edit).getLastRequestedPermission().requestCode);
        // A result denying the second of the three permissions brings up a tips dialog instead of
        // the map; its negative button closes it.
        edit.onRequestPermissionsResult(100, LOCATION, new int[]{0, -1, 0});
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(decor(tips), "提示信息") != null);
        tips.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Once the permissions are granted, the tap gets past the permission check to the city
        // check, which fails because no city was picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        edit.findViewById(R.id.at_address).performClick();
        assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityWithoutCountiesGetsAnId0County_mapFindsNothingThere() throws Exception {
        String phone = freshCustomer();
        // Granting up front lets the address tap go straight to the map screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        AddressEditActivity edit = openEdit(AddressEditActivity.NEW, null);
        List<NumberPicker> w = openPicker(edit);
        turn(w.get(0), 1);
        // City index 2 under the second province has a single blank county, so the city row ends
        // with a trailing dash.
        turn(w.get(1), 2);
        assertArrayEquals(new String[]{""}, w.get(2).getDisplayedValues());
        confirm(ShadowDialog.getLatestDialog());
        assertEquals("广东省-东莞市-", green(edit, R.id.at_city));

        edit.findViewById(R.id.at_address).performClick();
        XMapActivity map = next(edit, XMapActivity.class);
        // Searching that city finds nothing: the map screen toasts no results and lists no places,
        // so the place comes from the posted map choice instead.
        waitUntil(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) map.findViewById(R.id.rv_address)).getAdapter().getItemCount());

        mapChoice("东莞中心广场", 113.75, 23.02);
        type(edit, R.id.det_shouhuoren, "赵六");
        type(edit, R.id.det_phone, "13512345678");
        type(edit, R.id.det_louhao, "1号");
        save(edit);
        waitUntil(edit::isFinishing);
        // A blank county is stored as areaCounty 0.
        assertEquals("0", addresses(phone).getJSONObject(0).getString("areaCounty"));
    }

    @Test
    public void editFillsTheFormBack_savingUpdatesAndKeepsTheDefault() throws Exception {
        String phone = freshCustomer();
        // The stored address has two dashes; the edit screen splits at the last one, so the
        // earlier dash stays in the place name.
        int id = addAddress(phone, "王五", "深圳湾公园-南门-8栋201", "2");
        // Makes this address the default on the server before the list loads, so the test can
        // check that an edit keeps it.
        post("customer/customerAcceptAddress/updateCustomerAcceptAddressIsSend", "customerToken", ConstantData.getToken(), "customerAcceptAddressId", id + "");
        AddressListActivity list = AddressListTest.openList(AddressListActivity.FROM_MINE);
        RecyclerView rows = AddressListTest.list(list);
        waitUntil(() -> rows.getAdapter() != null);
        // The row's edit button opens the screen in edit mode, and the form is filled only after
        // the address loads, hence the wait on the house number.
        row(rows, 0).itemView.findViewById(R.id.tv_edit_address).performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        assertEquals("编辑收货地址", text(edit, R.id.tv_title));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_del).getVisibility());
        waitUntil(() -> "8栋201".equals(text(edit, R.id.det_louhao)));
        assertEquals("王五", text(edit, R.id.det_shouhuoren));
        assertEquals("13512345678", text(edit, R.id.det_phone));
        assertEquals("深圳湾公园-南门", green(edit, R.id.at_address));   // the place's own "-" stays in its name
        assertEquals("广东省-深圳市-南山区", green(edit, R.id.at_city));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_home)).isChecked());

        ((RadioButton) edit.findViewById(R.id.rb_none)).performClick();
        type(edit, R.id.det_louhao, "9栋");
        // The list installs a new adapter when it reloads, so a changed adapter shows that the
        // reload after the save has landed.
        RecyclerView.Adapter before = rows.getAdapter();
        save(edit);
        waitUntil(edit::isFinishing);
        JSONObject stored = address(phone, id);
        // Saving rejoins the loaded place with the new house number, tag 3 is the no-tag button,
        // and the default flag stays 1.
        assertEquals("深圳湾公园-南门-9栋", stored.getString("address"));
        assertEquals("3", stored.getString("tag"));
        assertEquals("113.9467", stored.getString("locationX"));
        assertEquals(1, stored.getIntValue("isSendAddress"));
        waitUntil(() -> rows.getAdapter() != before);
        // Tag 3 hides the tag label in the list row.
        assertEquals(View.GONE, row(rows, 0).itemView.findViewById(R.id.tv_tag_address).getVisibility());
    }

    @Test
    public void storedAddressWithoutADashIsAllHouseNumber_andNeedsAPlaceAgain() throws Exception {
        String phone = freshCustomer();
        // An address with no dash at all.
        int id = addAddress(phone, "王五", "老街口", "1");
        AddressEditActivity edit = openEdit(AddressEditActivity.EDIT, id + "");
        // All of it goes into the house-number field and the place row stays empty, so a save
        // stops at the location check until a place is chosen again.
        waitUntil(() -> "老街口".equals(text(edit, R.id.det_louhao)));
        assertEquals("", green(edit, R.id.at_address));
        save(edit);
        assertEquals("获取位置信息失败，请重新选择地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteFromTheEditScreen() throws Exception {
        String phone = freshCustomer();
        int id = addAddress(phone, "王五", "深圳湾公园-8栋201", "1");
        AddressEditActivity edit = openEdit(AddressEditActivity.EDIT, id + "");
        Events events = new Events();
        // Delete asks for confirmation; its positive button sends the delete, toasts success,
        // posts one address-changed event and finishes the screen.
        edit.findViewById(R.id.tv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("NOTIFY_ADDRESS"), events.posted);
        assertEquals(0, addresses(phone).size());
    }
}
