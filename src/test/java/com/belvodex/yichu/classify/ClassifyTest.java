/*
 * Checks the catalogue tab of the main screen on a tall screen, so all rows lay out at once.
 * openTab() finds the tab fragment's view and its two lists, and the helpers and tests share them
 * through fields. The tests compare the first-level list and its second-level groups with the
 * catalogue that ShopServer serves. They cover selection colours, the web pages opened from cells,
 * "more" and search, and the loading, empty and retry views.
 */
package com.belvodex.yichu.classify;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.classifynew.ClassThirdFragment;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue tab of MainActivity. */
@Config(qualifiers = "w360dp-h1200dp")
public class ClassifyTest extends AppTestCase {
    /**
     * Base of the category page URLs opened from group cells and "more" links.
     */
    private static final String H5 = "https://h5.mall.example/";

    /**
     * These are filled by openTab(), so every helper below needs openTab() to have run first.
     */
    private MainActivity main;
    private View tab;
    private RecyclerView first, second;

    /** Starts the app's main screen and taps the catalogue tab. */
    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab's view is found by fragment type. If no ClassThirdFragment exists, tab stays
        // null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassThirdFragment) tab = f.getView();
        }
        first = tab.findViewById(R.id.recyclerview_class_first);
        second = tab.findViewById(R.id.recyclerview_calss_second);
        // The tab is tapped through its "分类" label inside the bottom bar.
        text(main.findViewById(R.id.main_bottombar), "分类").performClick();
    }

    /** Which of the loading, empty and retry views shows ("" for none: the lists). */
    private String state() {
        // The views are checked in this order and the first one shown wins. If none is shown the
        // lists are showing, reported as "".
        for (String s : new String[]{"加载中...", "暂无数据", "加载失败，点击重试"}) {
            TextView t = text(tab, s);
            if (t != null && t.isShown()) return s;
        }
        return "";
    }

    private void waitForRows() throws Exception {
        // The wait needs the three seeded first-level rows and neither list still pending layout.
        // Otherwise the child views could still hold the previous category's groups.
        waitUntil(() -> first.getChildCount() == 3 && !first.isLayoutRequested() && !second.isLayoutRequested());
    }

    private String opened() {
        // Consumes the next started intent, checks that it opens WebViewActivity and returns the
        // URL it was given.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("URL");
    }

    private void assertSelected(String name, boolean selected) {
        TextView row = text(first, name);
        // A selected row has text #ff9600 on white, an unselected one #e6333333 on color_gray_f5.
        // The cast requires the row background to stay a ColorDrawable.
        assertEquals(selected ? Color.parseColor("#ff9600") : Color.parseColor("#e6333333"), row.getCurrentTextColor());
        assertEquals(selected ? Color.WHITE : main.getResources().getColor(R.color.color_gray_f5), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void tabShowsFirstLevelCategoriesWithTheFirstSelectedAndItsGroupsInThreeColumns() throws Exception {
        openTab();
        waitForRows();
        assertEquals("", state());
        assertSelected("生鲜", true);
        assertSelected("水果", false);
        assertSelected("粮油", false);
        assertEquals(2, second.getChildCount());
        View vegetables = second.getChildAt(0);
        assertEquals("蔬菜", ((TextView) vegetables.findViewById(R.id.tv_second_title)).getText().toString());
        RecyclerView grid = vegetables.findViewById(R.id.rv_calss_second);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(text(grid, "根茎") != null);
        assertTrue(text(second.getChildAt(1), "牛羊肉") != null);
    }

    @Test
    public void selectingACategoryHighlightsItAndShowsItsGroups() throws Exception {
        openTab();
        waitForRows();
        ((View) text(first, "水果").getParent()).performClick();
        waitForRows();
        assertSelected("水果", true);
        assertSelected("生鲜", false);
        assertEquals(2, second.getChildCount());
        assertTrue(text(second.getChildAt(0), "苹果") != null && text(second.getChildAt(0), "葡萄") != null);
        assertNull(text(second, "蔬菜"));
        // a group without third-level categories shows no header and no grid
        assertEquals(View.GONE, second.getChildAt(1).findViewById(R.id.rl_root).getVisibility());
        assertEquals(View.GONE, second.getChildAt(1).findViewById(R.id.rv_calss_second).getVisibility());
    }

    @Test
    public void moreOpensTheWholeGroupAndACellItsThirdLevelAndSearchTheSearchPage() throws Exception {
        openTab();
        waitForRows();
        second.getChildAt(1).findViewById(R.id.tv_second_more).performClick();
        // "more" opens the whole group with sid=all, while the cell below opens with its own
        // third-level id, e.g. sid=112 for "根茎".
        assertEquals(H5 + "shiling_xianshu.html?fid=12&sid=all", opened());
        ((View) text(second, "根茎").getParent()).performClick();
        assertEquals(H5 + "shiling_xianshu.html?fid=11&sid=112", opened());
        tab.findViewById(R.id.iv_search).performClick();
        assertEquals("https://h5.shop.example/search.html", opened());
    }

    @Test
    public void emptyListShowsTheEmptyView() throws Exception {
        // seed returns the previous catalogue, which the finally block puts back so later tests
        // see the usual categories.
        String types = ShopServer.seed("productTypes", "[]");
        try {
            openTab();
            waitUntil(() -> "暂无数据".equals(state()));
            assertEquals(0, first.getAdapter().getItemCount());
        } finally {
            ShopServer.seed("productTypes", types);
        }
    }

    @Test
    public void failureShowsTheRetryViewWhichLoadsAgain() throws Exception {
        String path = "product/productType/getProductTypeList";
        int start = ShopServer.requests(path);
        // Every request now fails with 500 until the finally block restores 200, even when the
        // wait times out.
        ShopServer.httpStatus(500);
        try {
            openTab();
            // the tab's tap asks again while nothing has loaded: both answers fail
            waitUntil(() -> ShopServer.requests(path) == start + 2 && "加载失败，点击重试".equals(state()));
            // This wait lets any load still in flight settle as a failure before the status is set
            // back to 200.
            waitForIdle(500);
        } finally {
            ShopServer.httpStatus(200);
        }
        tab.findViewById(R.id.ll_retry).performClick();
        // Retry switches straight to the loading view, then the catalogue loads with the first
        // category selected.
        assertEquals("加载中...", state());
        waitForRows();
        assertEquals("", state());
        assertSelected("生鲜", true);
    }
}
