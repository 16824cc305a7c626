/*
 * Drives the two map search screens under Robolectric. search types a keyword and fires an editor
 * action as the keyboard would, and aMap reaches the map inside the MapView to read markers and
 * camera. XMapActivity starts by searching the city passed in its intent and then searches each
 * typed keyword, replacing its list and markers; MapActivity is opened with no extras.
 */
package com.belvodex.yichu.mine.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.poisearch.PoiSearch;
import com.belvodex.yichu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapSearchTest extends AddressTestCase {

    /**
     * The field is focused and made the activity's current focus before the text is set and the
     * action fired, as when a user types in the search box.
     */
    static void search(Activity map, String keyword, int action) {
        EditText et = (EditText) map.findViewById(R.id.et_search);
        et.requestFocus();
        shadowOf(map).setCurrentFocus(et);
        et.setText(keyword);
        et.onEditorAction(action);
    }

    static AMap aMap(Activity map) {
        return ((MapView) map.findViewById(R.id.map)).getMap();
    }

    @Test
    public void typedKeywordSearchesAgain_emptyNoHitAndErrorAreToasted() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), XMapActivity.class)
                .putExtra(XMapActivity.ADDRESS_INFO, "广东省-广州市-天河区");
        XMapActivity map = Robolectric.buildActivity(XMapActivity.class, it).setup().get();
        // The location layer is on as soon as the screen opens.
        assertTrue(aMap(map).isMyLocationEnabled());
        RecyclerView places = (RecyclerView) map.findViewById(R.id.rv_address);
        waitUntil(() -> places.getAdapter().getItemCount() == 3);   // the places of 广州市

        // A typed keyword replaces the list and markers, and the camera moves to the single
        // result's longitude.
        search(map, "广州塔", EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> places.getAdapter().getItemCount() == 1);
        assertEquals("广州塔", text(row(places, 0).itemView, R.id.tv_address_content));
        assertEquals(1, aMap(map).getMapScreenMarkers().size());   // the earlier search's markers are gone
        assertEquals("广州塔", aMap(map).getMapScreenMarkers().get(0).getTitle());
        assertEquals(113.3245, aMap(map).getCameraPosition().target.longitude, 1e-9);

        // Both the search and the send keyboard actions start a search; an empty keyword is
        // refused with a toast.
        search(map, "", EditorInfo.IME_ACTION_SEND);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(map, "天安门广场", EditorInfo.IME_ACTION_SEARCH);   // not in 广州市
        waitUntil(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the pending layout so the child count reflects the emptied list.
        waitUntil(() -> !places.isLayoutRequested());
        assertEquals(0, places.getChildCount());   // the earlier row went with the list
        assertEquals(0, aMap(map).getMapScreenMarkers().size());
        // Makes the next search answer with result code 1804, which the screen shows as the error
        // toast rather than as no results.
        PoiSearch.nextResultCode(1804);
        search(map, "天河城", EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "信息获取错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void olderMapScreenOpensOnTheLocationLayer_searchNeedsALocatedCity() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
        assertEquals("地址搜索", text(map, R.id.tv_title));
        // Opens at zoom 17, and a search before a city has been located is refused with a toast.
        assertEquals(17f, aMap(map).getCameraPosition().zoom, 0);
        search(map, "广州塔", EditorInfo.IME_ACTION_SEARCH);
        assertEquals("没有获取您所在城市详情", ShadowToast.getTextOfLatestToast());
    }
}
