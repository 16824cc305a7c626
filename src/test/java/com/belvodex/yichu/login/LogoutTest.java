/*
 * Drives a signed-in user from the main screen's fifth bottom-bar button into settings and through
 * sign-out. It then checks that AppSetting's login flag, token, phone, invite, login name and id
 * are emptied or zeroed, and that ConstantData's cached values follow. It also checks that
 * settings starts MainActivity and finishes, and that the main screen built earlier is back on its
 * home tab. The only shared state is the preferences behind AppSetting and ConstantData, which
 * loginAs fills first.
 */
package com.belvodex.yichu.login;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.main.activity.XMainFragment;
import com.belvodex.yichu.mine.MineFragment;
import com.belvodex.yichu.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends AppTestCase {

    /**
     * Returns the first fragment the manager lists that is not hidden, or null when all are
     * hidden; the test reads that fragment as the tab on screen.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void logoutFromSettingsClearsTheSessionAndShowsHome() throws Exception {
        loginAs("13800138000");
        // Reading the phone back proves a session exists before sign-out, so the empty values
        // checked later come from sign-out alone.
        assertEquals("13800138000", ConstantData.getUserPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(4).performClick();
        waitForIdle(200);
        assertTrue(shown(main) instanceof MineFragment);

        main.findViewById(R.id.tv_setting).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), it.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, it).setup().get();
        setting.findViewById(R.id.tv_unlogin).performClick();
        waitForIdle(200);

        assertTrue(shown(main) instanceof XMainFragment);
        assertFalse(AppSetting.getBoolean("USER_IS_LOGIN"));
        assertEquals(0, AppSetting.getInt("USER_ID"));
        // Each key doubles as the failure message, so a value left behind names its own key.
        for (String key : new String[]{"USER_TOKEN", "USER_PHONE", "USER_INVITE", "USER_LOGIN_NAME"}) {
            assertEquals(key, "", AppSetting.getString(key));
        }
        assertEquals("", ConstantData.getToken());
        assertEquals("", ConstantData.getUserPhone());
        assertEquals("0", ConstantData.getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }
}
