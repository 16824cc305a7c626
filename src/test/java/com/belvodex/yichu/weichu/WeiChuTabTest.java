package com.belvodex.yichu.weichu;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.weichu.shouyi.ShouYiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeiChuTabTest extends WeiChuCase {

    private MainActivity main;
    private View tab;

    private void openTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof XWeiChuFragment) tab = f.getView();
        }
        waitUntil(() -> tab.findViewById(R.id.tv_name) != null && text(R.id.tv_name).length() > 0);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        tab.findViewById(id).performClick();
    }

    @Test
    public void tabShowsBannerGridHeaderAndOpensItsEntries() throws Exception {
        loginAs(SEED);
        openTab();
        assertEquals("易厨小当家", text(R.id.tv_name));
        assertEquals("ID：10001", text(R.id.tv_id));
        assertEquals(R.drawable.daren, shadowOf(((ImageView) tab.findViewById(R.id.iv_touxiang_tag)).getDrawable()).getCreatedFromResId());
        RecyclerView grid = tab.findViewById(R.id.xrecyclerview_weichu);
        waitUntil(() -> grid.getAdapter().getItemCount() == 1 + 1 + 4 + 1);

        tap(R.id.tv_zcode);
        waitForIdle(200);
        DialogFragment qr = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) qr = (DialogFragment) f;
        }
        TextView code = qr.getView().findViewById(R.id.tv_code);
        ImageView image = qr.getView().findViewById(R.id.iv_zcode);
        waitUntil(() -> "YC8888".equals(code.getText().toString()) && image.getDrawable() != null);
        qr.dismiss();

        tap(R.id.tv_shouyi);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("PAGE_TYPE", 0));
        tap(R.id.tv_huiyuan);
        assertEquals("https://h5.shop.example/weichu/distribution_person.html", url(main));
        tap(R.id.tv_xiaoshoushuju);
        assertEquals("https://h5.shop.example/weichu/distribution_sell.html", url(main));
        tap(R.id.tv_fenxiangyouli);
        assertEquals("https://h5.shop.example/weichu/share_gift.html", url(main));
        tap(R.id.iv_banner);
        assertEquals("https://h5.shop.example/weichu/distribution_person.html", url(main));
    }

    /** The grid reloads into the same rows when the tab is shown again; a card now without level and author shows none. */
    @Test
    public void reloadedCardWithoutLevelOrAuthorClearsThem() throws Exception {
        loginAs(SEED);
        openTab();
        View grid = tab.findViewById(R.id.xrecyclerview_weichu);
        waitUntil(() -> text(grid, "精选五花肉") != null);
        View card = (View) text(grid, "精选五花肉").getParent();
        assertEquals("王师傅LV2", text(card, R.id.tv_zhangchu) + text(card, R.id.tv_dengji));
        JSONObject home = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8))
                .getJSONObject("home");
        home.getJSONArray("WC_SY").getJSONObject(1).getJSONArray("categoryInfoList").getJSONObject(0).fluentRemove("level").fluentRemove("author");
        int loads = ShopServer.requests("home/getHomeIndex");
        String before = ShopServer.seed("home", home.toJSONString());
        try {
            ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(0).performClick();
            ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
            waitUntil(() -> ShopServer.requests("home/getHomeIndex") > loads);
            waitForIdle(300);
            assertEquals("精选五花肉", text(card, R.id.tv_pro_name));
            assertEquals("", text(card, R.id.tv_zhangchu) + text(card, R.id.tv_dengji));
        } finally {
            ShopServer.seed("home", before);
        }
    }

    @Test
    public void levelZeroShowsLoginNameAndOpensPromoterOnlyEarnings() throws Exception {
        String phone = freshCustomer();
        openTab();
        assertEquals(phone, text(R.id.tv_name));
        assertNull(((ImageView) tab.findViewById(R.id.iv_touxiang_tag)).getDrawable());

        tap(R.id.tv_shouyi);
        ShouYiActivity shouYi = next(main, ShouYiActivity.class);
        assertEquals(View.GONE, shouYi.findViewById(R.id.rl_daren).getVisibility());
        assertTrue(shouYi.findViewById(R.id.rl_tuiguangshang).isShown());

        ((TextView) tab.findViewById(R.id.tv_name)).setText("");
        EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER_INFO", ""));
        waitUntil(() -> phone.equals(text(R.id.tv_name)));
    }
}
