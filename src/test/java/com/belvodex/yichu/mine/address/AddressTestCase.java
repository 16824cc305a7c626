package com.belvodex.yichu.mine.address;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the address tests: a new customer, server set-up calls, started screens, posted events. */
public abstract class AddressTestCase extends AppTestCase {
    private static int serial;

    /** Registers a new customer with the server (captcha, SMS code, register) and logs in as it. */
    static String newCustomer() throws Exception {
        String phone = String.format("136%08d", (System.nanoTime() / 1000 + serial++) % 100000000);
        post("securityCode/", "getMessagesSecurityCode", "phone", phone, "securityCodeImage", ShopServer.captchaCode(phone));
        post("register/", "saveCustomerRegister", "phone", phone, "verification", ShopServer.smsCode(phone),
                "registerType", "1", "invitationCode", "");
        loginAs(phone);
        ConstantData.clearToken();
        ConstantData.clearUserId();
        return phone;
    }

    /** One POST to the server the way the app sends it; its resultData. */
    static String post(String url, String path, String... kv) throws Exception {
        XRetrofitUtils.Builder b = new XRetrofitUtils.Builder().setUrl(url).setUrlPath(path)
                .setParams("customerToken", ConstantData.getToken());
        for (int i = 0; i < kv.length; i += 2) {
            b.setParams(kv[i], kv[i + 1]);
        }
        final String[] answer = {null};
        b.build().AsynPost(new XRetrofitUtils.OnResultListener() {
            public void onSuccess(String data) {
                answer[0] = data;
            }

            public void onFailure(String message) {
                answer[0] = "FAIL " + message;
            }

            public void onNoData() {
                answer[0] = "";
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Stores an address for the logged-in customer; its id. */
    static int addAddress(String phone, String consignee, String address, String tag) throws Exception {
        post("customer/customerAcceptAddress/", "saveCustomerAcceptAddress", "consignee", consignee, "mobilePhone", "13512345678",
                "address", address, "regionLocation", "2", "city", "202", "areaCounty", "20201", "locationX", "113.9467",
                "locationY", "22.5163", "tag", tag, "isSendAddress", "0");
        JSONArray all = addresses(phone);
        return all.getJSONObject(all.size() - 1).getIntValue("customerAcceptAddressId");
    }

    static JSONArray addresses(String phone) {
        return JSON.parseObject(ShopServer.customer(phone)).getJSONArray("addresses");
    }

    static JSONObject address(String phone, int id) {
        for (Object o : addresses(phone)) {
            if (((JSONObject) o).getIntValue("customerAcceptAddressId") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The activity the given one started last, created as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent it = from == null ? shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the dialog (or tree) that shows this text. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View decor(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** Records the EventBus events posted during a test. */
    public static class Events {
        final List<String> posted = new ArrayList<>();

        Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(EventBusBundle e) {
            posted.add(e.getKey() + (e.getValues() == null || e.getValues().isEmpty() ? "" : "(" + e.getValues() + ")"));
        }
    }
}
