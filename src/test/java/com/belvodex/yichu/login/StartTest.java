/*
 * Covers the launch path. The splash screen waits, finishes and starts either the guide or the
 * main screen, depending on the HAS_INTO_APP flag. The guide's enter button sets that flag, so the
 * second launch skips the guide. The second test fake-drags the guide's three-page pager and
 * checks how the enter button's alpha and visibility follow the page offset.
 */
package com.belvodex.yichu.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.main.activity.MainActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    private static Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper for 1200 ms lets the splash screen's delayed step run. The
        // finishing check proves it moved on, and the returned intent says where it went.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenMainAndSecondStartGoesStraightToMain() {
        assertFalse(AppSetting.getBoolean("HAS_INTO_APP"));
        Intent guideIntent = afterSplash();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_enter_guide).performClick();
        assertTrue(AppSetting.getBoolean("HAS_INTO_APP"));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The same splash run again, now with the flag the enter button set, so it must go
        // straight to MainActivity.
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void guideEnterButtonFadesInFromPageZeroAndShowsNearTheLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View enter = guide.findViewById(R.id.btn_enter_guide);
        ViewPager pager = ((BGABanner) guide.findViewById(R.id.bgabanner_guide)).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        int width = pager.getWidth();
        pager.beginFakeDrag();
        // Dragging left by 30% of the width from page 0 gives a page offset of 0.3, which the
        // button's alpha is expected to copy.
        pager.fakeDragBy(-width * 0.3f);
        assertEquals(0.3f, enter.getAlpha(), 0.01f);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(1, false);
        pager.fakeDragBy(-width * 0.6f);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // From page 1, a drag of 0.6 of a page toward the last page shows the button. Pulling back
        // 0.3 leaves the offset at 0.3 past page 1, which hides it again, so the button shows only
        // once the drag gets far enough toward the last page.
        pager.fakeDragBy(width * 0.3f);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2, false);
        // Settling on the last page and ending the drag leaves the button visible and fully
        // opaque.
        pager.endFakeDrag();
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals(1f, enter.getAlpha(), 0f);
    }
}
