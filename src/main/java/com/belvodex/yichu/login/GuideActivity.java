/*
 * Shows a three-page swipeable guide of images and an enter button that leads to the main screen.
 * iniView looks up the banner and the button; iniData and iniClick both need those views to have
 * been looked up first. iniData fills the banner and attaches a page listener that fades and shows
 * the button as the user nears the last page. Tapping the button stores the HAS_INTO_APP flag,
 * opens MainActivity and closes the guide.
 */
package com.belvodex.yichu.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.main.activity.MainActivity;

import java.util.Arrays;

public class GuideActivity extends BaseActivity {

    private BGABanner bgabanner_guide;
    private Button btn_enter_guide;

    public static void start(Context context){
        Intent it = new Intent(context,GuideActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {
        bgabanner_guide = findViewById(R.id.bgabanner_guide);
        btn_enter_guide = findViewById(R.id.btn_enter_guide);

    }

    @Override
    public void iniClick() {
        btn_enter_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before leaving, and finish removes the guide so pressing back
                // from the main screen does not return to it.
                AppSetting.putBoolean("HAS_INTO_APP",true);
                MainActivity.start(GuideActivity.this);
                finish();
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {
        iniBanner();
        setListener();
    }

    public void iniBanner() {
        bgabanner_guide.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bgabanner_guide.setAdapter(new BGABanner.Adapter() {
            // Each model is one of the drawable ids passed to setData below, hence the Integer
            // cast.
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                ((ImageView) itemView).setImageResource((Integer) model);
            }
        });
        bgabanner_guide.setData(Arrays.asList(R.drawable.qd1, R.drawable.qd2, R.drawable.qd3), null);
    }

    public void setListener() {
        bgabanner_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging from page 0 toward page 1, positionOffset rises from 0 to 1, so
                // the button fades in; for example, a half-way drag gives alpha 0.5.
                if (position == 0) {
                    ViewCompat.setAlpha(btn_enter_guide, positionOffset);
                } else if (position == 1) {
                    // Between pages 1 and 2 the button appears only past the half-way point: an
                    // offset of 0.6 shows it and 0.3 hides it.
                    if (positionOffset > 0.5f) {
                        btn_enter_guide.setVisibility(View.VISIBLE);
                    } else {
                        btn_enter_guide.setVisibility(View.GONE);
                    }
                }else if (position == 2) {
                    // On the last page the alpha is forced to 1, since the fade on page 0 can
                    // leave it below full opacity.
                    btn_enter_guide.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(btn_enter_guide, 1.0f);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
