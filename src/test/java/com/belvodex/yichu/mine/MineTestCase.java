/*
 * Shared helpers for the mine tests, built on AppTestCase. order creates orders on ShopServer.
 * openMineTab starts MainActivity, switches to the mine tab and stores main and mine for the
 * tests. openFromMineTab and started turn a tap into a running activity built from the intent the
 * app recorded. openMineTab must run before anything reads main or mine, and it empties the start
 * queue so that a later getNextStartedActivity returns only what the test's own tap started.
 */
package com.belvodex.yichu.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.customview.BottomBar;
import com.belvodex.yichu.main.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the mine tests: a customer's orders on the stand-in, the mine tab and the screens it starts. */
public abstract class MineTestCase extends AppTestCase {
    /**
     * Replaced by every openMineTab call, so a test that reopens the tab works with a new
     * MainActivity.
     */
    MainActivity main;
    MineFragment mine;

    /** Places a buy-now order of product 105 for the customer (adding an address first if it has none); returns its totalOrdersNo. */
    static String order(String phone) throws IOException {
        // An address is added only while the customer's list is empty, so repeated calls for one
        // customer add it just once.
        if (customer(phone).getJSONArray("addresses").isEmpty()) addAddress(phone, "王五", "1");
        return newOrder(phone, 105, 1).getString("totalOrdersNo");
    }

    /** The app's start for the logged-in user, then a tap on the mine tab; returns the tab's view. */
    View openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomBar) main.findViewById(R.id.main_bottombar)).getChildAt(4).performClick();
        // The fragment is found by its type among the attached fragments, not by tag or position.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = (MineFragment) f;
        }
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return mine.getView();
    }

    /** The screen a tap on this entry of the mine tab starts. */
    <T extends Activity> T openFromMineTab(int id, Class<T> cls) {
        openMineTab().findViewById(id).performClick();
        return started(cls);
    }

    /** The activity the app has just started, set up from the intent it was started with. */
    static <T extends Activity> T started(Class<T> cls) {
        // Reads the application's queue rather than one activity's, so starts from any activity
        // are found, including the bare activity that SettingTest uses.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built with that intent so its extras reach onCreate, and then taken
        // through setup.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
