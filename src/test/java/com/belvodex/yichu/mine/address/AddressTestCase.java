/*
 * Helpers on top of AppTestCase that the address tests share. addAddress stores an address through
 * the server's save endpoint, addresses and address read the customer's stored list back, and row
 * forces a list to lay out so a row can be read. Tests usually store first, act on a screen, then
 * check the server side with addresses or address.
 */
package com.belvodex.yichu.mine.address;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** Shared steps of the address tests: server set-up calls, posted events. */
public abstract class AddressTestCase extends AppTestCase {
    /** Stores an address for the logged-in customer; its id. */
    static int addAddress(String phone, String consignee, String address, String tag) throws Exception {
        // Every stored address gets the same phone, region codes and coordinates; only consignee,
        // address and tag vary, and it is never stored as the default.
        post("customer/customerAcceptAddress/saveCustomerAcceptAddress", "customerToken", ConstantData.getToken(), "consignee", consignee,
                "mobilePhone", "13512345678", "address", address, "regionLocation", "2", "city", "202", "areaCounty", "20201",
                "locationX", "113.9467", "locationY", "22.5163", "tag", tag, "isSendAddress", "0");
        // The id is taken from the last entry, so this relies on a new address being appended to
        // the end of the customer's list.
        JSONArray all = addresses(phone);
        return all.getJSONObject(all.size() - 1).getIntValue("customerAcceptAddressId");
    }

    static JSONArray addresses(String phone) {
        return customer(phone).getJSONArray("addresses");
    }

    /**
     * Linear scan by id; null when no stored address has it, which is how the delete tests check
     * removal.
     */
    static JSONObject address(String phone, int id) {
        for (Object o : addresses(phone)) {
            if (((JSONObject) o).getIntValue("customerAcceptAddressId") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1080 by 4000 size first; a position outside the laid-out rows still
        // yields null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    static View decor(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** Records the EventBus events posted during a test. */
    public static class Events {
        /**
         * Each entry is the event key, followed by its values in parentheses when there are any,
         * as in CHECK_ADDRESS with the deleted id.
         */
        final List<String> posted = new ArrayList<>();

        Events() {
            // Registers on the default bus when constructed, so only events posted after a test
            // creates it are recorded.
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(EventBusBundle e) {
            posted.add(e.getKey() + (e.getValues() == null || e.getValues().isEmpty() ? "" : "(" + e.getValues() + ")"));
        }
    }
}
