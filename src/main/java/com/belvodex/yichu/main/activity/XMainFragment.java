/*
 * Builds the home screen: a scrolling list whose header holds two banners, a vertical ticker,
 * eight text entries and four image tiles, followed by category sections drawn by ClassAdapter.
 * iniView finds the views and attaches the header and adapter, iniClick wires the clicks and the
 * scroll-driven title bar fade, and iniData starts getMain. getMain posts the home request and
 * passes the parsed MainProBean to handleMainData, which routes each category by its type string
 * either to a header section or into proList. Most header clicks open WebViewActivity with URLs
 * that getUrl derived from the latest response and stored in fields, so a click before any data
 * arrives uses the empty initial value.
 */
package com.belvodex.yichu.main.activity;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseFragment;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.constants.ConstantString;
import com.belvodex.yichu.common.customview.VerticalTextview;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.main.adpater.ClassAdapter;
import com.belvodex.yichu.main.adpater.EightMainAdapter;
import com.belvodex.yichu.main.bean.CategoryInfoListBean;
import com.belvodex.yichu.main.bean.CategoryListBean;
import com.belvodex.yichu.main.bean.MainBean;
import com.belvodex.yichu.main.bean.MainProBean;
import com.belvodex.yichu.main.bean.UrlBean;
import com.belvodex.yichu.webview.WebViewActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class XMainFragment extends BaseFragment {
    /**
     * Scroll distance in pixels over which the title bar background and the back-to-top button go
     * from transparent to opaque; the scroll listener in iniClick divides the running offset by
     * it.
     */
    private static final float TITLEBAR_CHANGE_SPEED = 1000;
    private RelativeLayout rl_main_titlebar, rl_main_titlebar_backgound;
    private VerticalTextview vertext;
    private RecyclerView recyclerview_main_module;
    private BGABanner BGABanner_main, BGABanner_middle;
    private ImageView iv_zcode, iv_up;
    private TextView tv_taozhuangcai, tv_shengxianshicai, tv_bencaishitang, tv_meishidaren, tv_jingxuanshuiguo, tv_xiaozishiguang, tv_nongyoutechan,
            tv_haohaochifan;
    private List<MainBean> list;
    private ImageView iv_01, iv_02, iv_03, iv_04;
    private TextView tv_search;
    /**
     * Click targets of the two banners, one URL per page in the same order as the banner images.
     */
    private ArrayList<String> urlList, urlList2;
    /**
     * Running sum of vertical scroll deltas, starting at 3, from which the title bar alpha is
     * derived. It is never reset, so it follows the total scroll since the listener was attached,
     * across data reloads.
     */
    private int all = 3;
    private ClassAdapter classAdapter;
    /**
     * Sections shown below the header. Handed to ClassAdapter in iniView and afterwards only
     * cleared and refilled in place by handleMainData, never reassigned.
     */
    List<CategoryListBean> proList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private XRecyclerView xrecyclerview_main;
    private PremissionUtils premissionUtils;

    /**
     * 套装菜链接
     */
    private String tzcUrl = "";
    /**
     * 生鲜源材链接
     */
    private String sxycUrl = "";
    /**
     * 本草食堂链接
     */
    private String bcstUrl = "";
    /**
     * 美食达人链接
     */
    private String msdrUrl = "";
    /**
     * 精选水果链接
     */
    private String jxsgUrl = "";
    /**
     * 小资时光链接
     */
    private String xzsgUrl = "";
    /**
     * 农优特产链接
     */
    private String nytcUrl = "";
    /**
     * 好好吃饭链接
     */
    private String hhcfUrl = "";

    private String nytcId = "";
    private String hhcfId = "";
    /**
     * 抢购专区链接
     */
    private String qgzqUrl = "";
    /**
     * 优惠套餐链接
     */
    private String yhtcUrl = "";
    /**
     * 早餐链接
     */
    private String zcUrl = "";
    /**
     * 下午茶链接
     */
    private String xwcUrl = "";

    /**
     * Keys compared with the server's categoryType and clickDetailType strings in handleMainData,
     * initEightModular and initFourModular; a response type that matches none of them is ignored.
     */
    private static final String SY_QG_TZ_ZC_XWC = "SY_QG_TZ_ZC_XWC";
    /**
     * The four section types whose categories go into proList for ClassAdapter instead of into the
     * header.
     */
    public static final String SY_JDTZC = "SY_JDTZC";
    public static final String SY_SXDPDQ = "SY_SXDPDQ";
    public static final String SY_MSDRLX = "SY_MSDRLX";
    public static final String SY_RQBKTJ = "SY_RQBKTJ";

    /*首页*/
    private static final String SY = "SY";

    private static final String SY_BDXT = "SY_BDXT";

    /* 轮播图1 */
    private static final String SY_LBT_01 = "SY_LBT_01";
    /* 轮播图2 */
    private static final String SY_LBT_02 = "SY_LBT_02";

    private static final String SY_ZC = "SY_ZC";
    private static final String SY_XWC = "SY_XWC";
    private static final String QG_QGZQ = "QG_QGZQ";
    private static final String SY_YCZX = "SY_YCZX";
    private static final String TZ_YHTZ = "TZ_YHTZ";

    /**
     * Click-detail types of the eight text entries; initEightModular stores one URL field per
     * type.
     */
    private static final String BDXT_TZC = "BDXT_TZC";
    private static final String BDXT_SXYC = "BDXT_SXYC";
    private static final String BDXT_BCST_YSTY = "BDXT_BCST_YSTY";
    private static final String BDXT_MSDR = "BDXT_MSDR";
    private static final String BDXT_JXSG = "BDXT_JXSG";
    private static final String BDXT_XZSG = "BDXT_XZSG";
    private static final String BDXT_NYCP = "BDXT_NYCP";
    private static final String BDXT_HHCF = "BDXT_HHCF";
    /**
     * Ticker titles, reused across responses: cleared and refilled by
     * initVerText(CategoryListBean).
     */
    private List<String> strList = new ArrayList<>();
    /**
     * Lets only the first ticker update start auto-scroll; later starts come from onResume.
     */
    private boolean isFirst = true;
    /**
     * Last alpha computed from the scroll offset, applied to both the title bar background and the
     * back-to-top button.
     */
    private float alpha;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_main_rxv;
    }

    @Override
    public void iniView(View view) {
        // The host activity must be an AppCompatActivity or this cast throws ClassCastException.
        // Permission results reach the helper through onRequestPermissionsResult below.
        premissionUtils = new PremissionUtils(this, (AppCompatActivity) getActivity());
        xrecyclerview_main = view.findViewById(R.id.xrecyclerview_main);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        xrecyclerview_main.setLayoutManager(linearLayoutManager);
        // The header is inflated without a parent and added as an XRecyclerView header, so banner,
        // ticker and module views are looked up in viewHeader, while the title bar views are found
        // in the fragment's own view.
        View viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_head, null, false);
        xrecyclerview_main.addHeaderView(viewHeader);

        // Load-more stays off; the home page comes from one response with no paging.
        xrecyclerview_main.setLoadingMoreEnabled(false);
        // Pull-to-refresh stays off until the first getMain callback turns it on, so a pull cannot
        // start a second request while the first load is in flight.
        xrecyclerview_main.setPullRefreshEnabled(false);

        // The adapter gets the shared proList, which is empty until the first response arrives.
        classAdapter = new ClassAdapter(getActivity(), proList);
        xrecyclerview_main.setAdapter(classAdapter);

        // Every view lookup happens here; iniClick dereferences these fields, so iniView must run
        // before it.
        initTitleView(view);
        initLunPicView(viewHeader);
        initFourView(viewHeader);
        initVerText(viewHeader);
        initEightView(viewHeader);
    }

    /**
     * 初始化滚动的文本
     */
    private void initVerText(View viewHeader) {
        // Only the look and timing of the ticker are set here; its titles arrive later through
        // initVerText(CategoryListBean).
        vertext = viewHeader.findViewById(R.id.vertext);
        vertext.setText(14, 5, Color.BLACK);
        vertext.setTextStillTime(3000);
        vertext.setAnimTime(1000);
    }

    private void initFourView(View viewHeader) {
        iv_01 = viewHeader.findViewById(R.id.iv_01);
        iv_02 = viewHeader.findViewById(R.id.iv_02);
        iv_03 = viewHeader.findViewById(R.id.iv_03);
        iv_04 = viewHeader.findViewById(R.id.iv_04);
    }

    private void initTitleView(View view) {
        iv_up = view.findViewById(R.id.iv_up);
        tv_search = view.findViewById(R.id.tv_search);
        iv_zcode = view.findViewById(R.id.iv_zcode);
        rl_main_titlebar = view.findViewById(R.id.rl_main_titlebar);
        rl_main_titlebar_backgound = view.findViewById(R.id.rl_main_titlebar_backgound);
    }

    private void initLunPicView(View viewHeader) {
        BGABanner_main = viewHeader.findViewById(R.id.BGABanner_main);
        BGABanner_middle = viewHeader.findViewById(R.id.BGABanner_middle);
    }

    private void initEightView(View viewHeader) {

        tv_taozhuangcai = viewHeader.findViewById(R.id.tv_taozhuangcai);
        tv_shengxianshicai = viewHeader.findViewById(R.id.tv_shengxianshicai);
        tv_bencaishitang = viewHeader.findViewById(R.id.tv_bencaishitang);
        tv_meishidaren = viewHeader.findViewById(R.id.tv_meishidaren);
        tv_jingxuanshuiguo = viewHeader.findViewById(R.id.tv_jingxuanshuiguo);
        tv_xiaozishiguang = viewHeader.findViewById(R.id.tv_xiaozishiguang);
        tv_nongyoutechan = viewHeader.findViewById(R.id.tv_nongyoutechan);
        tv_haohaochifan = viewHeader.findViewById(R.id.tv_haohaochifan);
    }

    @Override
    public void iniClick() {
        // A pull-to-refresh reloads the whole home response; load-more is disabled in iniView, so
        // onLoadMore does nothing.
        xrecyclerview_main.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getMain();
            }

            @Override
            public void onLoadMore() {

            }
        });

        iv_zcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success listener is registered before the request so it is already in place
                // when the result arrives through onRequestPermissionsResult; permissionSuccess
                // then opens the scanner. Request code 100 is passed with storage and camera
                // permissions.
                premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        ZxingActivity.start(getActivity());
                    }
                });
                String[] premission = {PremissionUtils.writeexternal, PremissionUtils.carmera};
                premissionUtils.askPermission(premission, 100);
            }
        });

        /**
         * 搜索页面
         */
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search entry opens a fixed page and does not depend on the home response.
                WebViewActivity.start(getActivity(), "https://h5.shop.example/search.html");
            }
        });
        /**
         * 一键回到顶部
         */
        iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xrecyclerview_main.smoothScrollToPosition(0);
            }
        });

        /**
         * recyclerview 滚动监听
         */
        xrecyclerview_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example: all starts at 3; after the list scrolls down 497 pixels in
                // total, all is 500 and alpha is 500 / 1000 = 0.5; after 997 pixels it reaches
                // 1.0. Scrolling back up adds a negative dy, so both views fade again, including
                // during the smooth scroll started by iv_up.
                all = all + dy;
                // The float cast keeps the division fractional; integer division would only ever
                // yield whole steps such as 0 or 1.
                alpha = (float) all / TITLEBAR_CHANGE_SPEED;
                rl_main_titlebar_backgound.setAlpha(alpha);
                iv_up.setAlpha(alpha);
            }
        });

        /**
         * 套装菜
         */
        tv_taozhuangcai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tzcUrl and the other URL fields are read at click time, so each click uses
                // whatever the most recent initEightModular stored.
                WebViewActivity.start(getActivity(), tzcUrl);
            }
        });
        /**
         * 生鲜源材
         */
        tv_shengxianshicai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), sxycUrl);
            }
        });
        /**
         * 本草食堂
         */
        tv_bencaishitang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), bcstUrl);
            }
        });
        /**
         * 美食达人
         */
        tv_meishidaren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), msdrUrl);
            }
        });
        /**
         * 精选水果
         */
        tv_jingxuanshuiguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), jxsgUrl);
            }
        });
        /**
         * 小资时光
         */
        tv_xiaozishiguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), xzsgUrl);
            }
        });
        /**
         * 农优特产
         */
        tv_nongyoutechan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), nytcUrl);
            }
        });
        /**
         * 好好吃饭
         */
        tv_haohaochifan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other seven entries, this one opens HHCFActivity directly and ignores
                // any URL from the response.
                HHCFActivity.start(getActivity());
            }
        });
        /**
         * 抢购专区
         */
        iv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four image tiles read URLs that initFourModular stores while loading their
                // images.
                WebViewActivity.start(getActivity(), qgzqUrl);
            }
        });
        /**
         * 优惠套餐
         */
        iv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), yhtcUrl);
            }
        });
        /**
         * 早餐
         */
        iv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), zcUrl);
            }
        });
        // Fourth tile, filled from the SY_XWC entry in initFourModular.
        iv_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebViewActivity.start(getActivity(), xwcUrl);
            }
        });
    }

    @Override
    public void iniData() {
        // Initial load; the same request runs again on every pull-to-refresh.
        getMain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PremissionUtils can call the listener registered by the scan
        // button's click handler.
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getMain() {
        // Disabled for the duration of the request; each of the three callbacks below ends the
        // refresh animation and turns pull-to-refresh back on.
        xrecyclerview_main.setPullRefreshEnabled(false);
        // Posts to home/getHomeIndex with categoryType SY and the current customer token from
        // ConstantData.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("home/")
                .setUrlPath("getHomeIndex")
                .setParams("categoryType", SY)
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                // On failure nothing is cleared, so the header and sections keep showing the
                // previous response.
                xrecyclerview_main.refreshComplete();
                xrecyclerview_main.setPullRefreshEnabled(true);
            }

            @Override
            public void onSuccess(String data) {
                // handleMainData tolerates a null bean, but the string is parsed before that
                // check. The UI calls that follow rely on this callback running on the main
                // thread, and on the fragment still being attached.
                if (getActivity() == null) return;
                MainProBean mainProBean = JSON.parseObject(data, MainProBean.class);
                handleMainData(mainProBean);
                xrecyclerview_main.refreshComplete();
                xrecyclerview_main.setPullRefreshEnabled(true);
            }

            @Override
            public void onNoData() {
                // Treated like a failure: the screen keeps its previous content and only the
                // refresh state is reset.
                xrecyclerview_main.refreshComplete();
                xrecyclerview_main.setPullRefreshEnabled(true);
            }
        });
    }

    private void handleMainData(MainProBean mainProBean) {
        // When the bean is null, proList and every header field keep their previous values and the
        // adapter is not notified.
        if (mainProBean != null) {
            // Cleared before the loop so only this response's sections remain; header URL fields
            // are overwritten per entry, not cleared.
            proList.clear();
            List<CategoryListBean> categoryList = mainProBean.getCategoryList();
            if (categoryList != null && categoryList.size() > 0) {
                for (int i = 0; i < categoryList.size(); i++) {
                    CategoryListBean categoryListBean = categoryList.get(i);
                    // Dispatch by type: five header types update views and fields, four section
                    // types are appended to proList in response order, and any other type is
                    // skipped. For example, a response with SY_LBT_01, SY_JDTZC and SY_RQBKTJ
                    // fills the top banner and leaves proList with two entries.
                    String categoryType = categoryListBean.getCategoryType();
                    /*轮播图1*/
                    if (categoryType.equals(SY_LBT_01)) {
                        iniLunBoPic(BGABanner_main, categoryListBean.getCategoryInfoList());
                        /*八个模块*/
                    } else if (categoryType.equals(SY_BDXT)) {
                        initEightModular(categoryListBean);
                        /*滚动的文本*/
                    } else if (categoryType.equals(SY_YCZX)) {
                        initVerText(categoryListBean);
                        /*四个模块*/
                    } else if (categoryType.equals(SY_QG_TZ_ZC_XWC)) {
                        initFourModular(categoryListBean);
                        /*轮播图2*/
                    } else if (categoryType.equals(SY_LBT_02)) {
                        iniLunBoPic2(BGABanner_middle, categoryListBean.getCategoryInfoList());
                    } else if (categoryType.equals(SY_JDTZC) || categoryType.equals(SY_SXDPDQ) || categoryType.equals(SY_MSDRLX) || categoryType.equals(SY_RQBKTJ)) {
                        proList.add(categoryListBean);
                    }
                }
            }
            // Also runs for an empty or missing category list, so the cleared sections go away.
            initProList();
        }
    }

    /**
     * 八个模块的数据
     */
    private void initEightModular(CategoryListBean categoryListBean) {
        // Each entry overwrites the field for its clickDetailType; a type absent from this
        // response keeps the URL from an earlier one, and a repeated type keeps the last
        // occurrence.
        List<CategoryInfoListBean> categoryInfoList = categoryListBean.getCategoryInfoList();
        for (CategoryInfoListBean categoryInfo : categoryInfoList) {
            String clickDetailType = categoryInfo.getClickDetailType();
            /*套装菜链接*/
            if (clickDetailType.equals(BDXT_TZC)) {
                tzcUrl = getUrl(categoryInfo);
                /*生鲜源材链接*/
            } else if (clickDetailType.equals(BDXT_SXYC)) {
                sxycUrl = getUrl(categoryInfo);
                /*本草食堂链接*/
            } else if (clickDetailType.equals(BDXT_BCST_YSTY)) {
                bcstUrl = getUrl(categoryInfo);
                /*美食达人链接*/
            } else if (clickDetailType.equals(BDXT_MSDR)) {
                msdrUrl = getUrl(categoryInfo);
                /*精选水果链接*/
            } else if (clickDetailType.equals(BDXT_JXSG)) {
                jxsgUrl = getUrl(categoryInfo);
                /*小资时光链接*/
            } else if (clickDetailType.equals(BDXT_XZSG)) {
                xzsgUrl = getUrl(categoryInfo);
                /*农优特产链接*/
            } else if (clickDetailType.equals(BDXT_NYCP)) {
                nytcUrl = getUrl(categoryInfo);
                /*好好吃饭链接*/
            } else if (clickDetailType.equals(BDXT_HHCF)) {
                hhcfUrl = getUrl(categoryInfo);
            }
        }
    }

    /**
     * 四个模块的数据
     */
    private void initFourModular(CategoryListBean categoryListBean) {
        // Same matching as initEightModular, but each of the four types also loads its image into
        // a fixed tile, iv_01 to iv_04.
        List<CategoryInfoListBean> categoryInfoList = categoryListBean.getCategoryInfoList();
        for (CategoryInfoListBean categoryInfo : categoryInfoList) {
            String clickDetailType = categoryInfo.getClickDetailType();
            /*抢购专区链接*/
            if (clickDetailType.equals(QG_QGZQ)) {
                qgzqUrl = getUrl(categoryInfo);
                Logger.i("抢购专区图片：http://image.shop.example/" + categoryInfo.getImageUrl());
                // The image address is a fixed host prefix plus the entry's imageUrl; Glide loads
                // it into the tile tied to this type.
                Glide.with(getActivity()).load("http://image.shop.example/" + categoryInfo.getImageUrl()).into(iv_01);
                /*优惠套餐链接*/
            } else if (clickDetailType.equals(TZ_YHTZ)) {
                yhtcUrl = getUrl(categoryInfo);
                Logger.i("套装菜图片：http://image.shop.example/" + categoryInfo.getImageUrl());
                Glide.with(getActivity()).load("http://image.shop.example/" + categoryInfo.getImageUrl()).into(iv_02);
                /*早餐链接*/
            } else if (clickDetailType.equals(SY_ZC)) {
                zcUrl = getUrl(categoryInfo);
                Logger.i("早餐图片：http://image.shop.example/" + categoryInfo.getImageUrl());
                Glide.with(getActivity()).load("http://image.shop.example/" + categoryInfo.getImageUrl()).into(iv_03);
                /*下午茶链接*/
            } else if (clickDetailType.equals(SY_XWC)) {
                xwcUrl = getUrl(categoryInfo);
                Logger.i("下午茶图片：http://image.shop.example/" + categoryInfo.getImageUrl());
                Glide.with(getActivity()).load("http://image.shop.example/" + categoryInfo.getImageUrl()).into(iv_04);
            }
        }
    }

    /**
     * 获得url
     */
    public static String getUrl(CategoryInfoListBean categoryInfo) {
        // Two ways to build the URL: an entry whose locationClickType is "view" uses its own link;
        // any other entry is matched by clickDetailType against the UrlBean list from
        // ConstantString and gets that base URL with its clickDetailID appended as a pid query
        // parameter.
        String url = "";
        String locationClickType = categoryInfo.getLocationClickType();
        String clickDetailType = categoryInfo.getClickDetailType();
        if (locationClickType.equals("view")) {
            url = categoryInfo.getLink();
        } else {
            // The loop does not stop at a match, so the last matching UrlBean wins; with no match
            // the initial empty url is returned. For example, a matching base of /detail and an id
            // of 42 give /detail?pid=42.
            for (int i = 0; i < ConstantString.getUrls().size(); i++) {
                UrlBean urlBean = ConstantString.getUrls().get(i);
                String urlType = urlBean.getUrlType();
                String urlz = urlBean.getUrl();
                if (urlType.equals(clickDetailType)) {
                    url = urlz + "?pid=" + categoryInfo.getClickDetailID();
                }
            }
        }
        Logger.i(categoryInfo.toString() + "\n" + url);
        return url;
    }

    /**
     * 获得url
     */
    public static String getUrlProduct(CategoryInfoListBean categoryInfo) {
        // Builds its result with the same steps as getUrl: the entry's link for "view", otherwise
        // the last matching UrlBean base plus a pid parameter.
        String url = "";
        String locationClickType = categoryInfo.getLocationClickType();
        String clickDetailType = categoryInfo.getClickDetailType();
        if (locationClickType.equals("view")) {
            url = categoryInfo.getLink();
        } else {
            for (int i = 0; i < ConstantString.getUrls().size(); i++) {
                UrlBean urlBean = ConstantString.getUrls().get(i);
                String urlType = urlBean.getUrlType();
                String urlz = urlBean.getUrl();
                if (urlType.equals(clickDetailType)) {
                    url = urlz + "?pid=" + categoryInfo.getClickDetailID();
                }
            }
        }
        Logger.i(categoryInfo.toString() + "\n" + url);
        return url;
    }

    /**
     * 初始化滚动的文本
     */
    private void initVerText(CategoryListBean categoryListBean) {
        // Final because the click listener below keeps this list, so ticker clicks resolve against
        // this response's entries by position.
        final List<CategoryInfoListBean> categoryInfoList = categoryListBean.getCategoryInfoList();
        strList.clear();
        for (int i = 0; i < categoryInfoList.size(); i++) {
            strList.add(categoryInfoList.get(i).getTitle());
        }
        vertext.setTextList(strList);
        vertext.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes categoryInfoList, which lines up with strList because both were
                // built in the same order; the URL is computed at click time.
                WebViewActivity.start(getActivity(), getUrl(categoryInfoList.get(position)));
            }
        });
        // Later calls only replace the text list; restarting auto-scroll after a pause is left to
        // onResume.
        if (isFirst) {
            vertext.startAutoScroll();
            isFirst = !isFirst;
        }
    }

    private void iniLunBoPic(BGABanner bgaBanner, List<CategoryInfoListBean> circlepic) {
        // Three lists filled in parallel so index i refers to the same entry in each: image
        // address, empty tip text, and target URL.
        ArrayList<String> imageList = new ArrayList<>();
        ArrayList<String> stringList = new ArrayList<>();
        // urlList is replaced, not cleared, and the click listener reads the field at click time,
        // so after a refresh every page opens the newest URLs.
        urlList = new ArrayList<>();
        for (int i = 0; i < circlepic.size(); i++) {
            imageList.add("http://image.shop.example/" + circlepic.get(i).getImageUrl());
            stringList.add("");
            urlList.add(getUrl(circlepic.get(i)));
        }
        bgaBanner.setOverScrollMode(BGABanner.OVER_SCROLL_NEVER);
        bgaBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, final int position) {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Glide shows holdplace while the image loads and again if loading fails.
                Glide.with(getActivity()).load(model).placeholder(R.drawable.holdplace).error(R.drawable.holdplace).into(imageView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the page index BGABanner passes for this item, matching the
                        // order of imageList and urlList.
                        WebViewActivity.start(getActivity(), (urlList.get(position).toString()));
                    }
                });
            }
        });
        bgaBanner.setData(imageList, stringList);
    }

    /**
     * Same steps as iniLunBoPic for the middle banner, keeping its URLs in urlList2 so the two
     * banners never share click targets.
     */
    private void iniLunBoPic2(BGABanner bgaBanner, List<CategoryInfoListBean> circlepic) {
        ArrayList<String> imageList = new ArrayList<>();
        ArrayList<String> stringList = new ArrayList<>();
        urlList2 = new ArrayList<>();
        for (int i = 0; i < circlepic.size(); i++) {
            imageList.add("http://image.shop.example/" + circlepic.get(i).getImageUrl());
            stringList.add("");
            urlList2.add(getUrl(circlepic.get(i)));
            Logger.i("---imageUrl2:" + urlList2.size());
        }
        bgaBanner.setOverScrollMode(BGABanner.OVER_SCROLL_NEVER);
        bgaBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, final int position) {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getActivity()).load(model).placeholder(R.drawable.holdplace).error(R.drawable.holdplace).into(imageView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.start(getActivity(), (urlList2.get(position).toString()));
                    }
                });
            }
        });
        bgaBanner.setData(imageList, stringList);
    }

    private void initProList() {
        // ClassAdapter reads proList, which handleMainData has just refilled; a full notify covers
        // sections being added, removed or reordered.
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Fills a four-column grid with eight fixed entries, each a title and a drawable, shown
     * through EightMainAdapter.
     */
    private void initMainList(View viewHeader) {
        recyclerview_main_module = viewHeader.findViewById(R.id.recyclerview_main_module);
        list = new ArrayList<>();
        list.add(new MainBean("套装菜", R.drawable.rang));
        list.add(new MainBean("生鲜源材", R.drawable.you));
        list.add(new MainBean("本草食堂", R.drawable.zhi));
        list.add(new MainBean("美食达人", R.drawable.sheng));
        list.add(new MainBean("精选水果", R.drawable.huo));
        list.add(new MainBean("小资时光", R.drawable.geng));
        list.add(new MainBean("农优特产", R.drawable.jian));
        list.add(new MainBean("儿童专区", R.drawable.dan));
        recyclerview_main_module.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerview_main_module.setAdapter(new EightMainAdapter(getActivity(), list));
    }

    @Override
    public void onPause() {
        super.onPause();
        // vertext is null until iniView runs, hence the check; the ticker stops scrolling while
        // the page is hidden.
        if (vertext != null) {
            vertext.stopAutoScroll();
        }
        // Pairs with onPageStart in onResume under the same simple class name for MobclickAgent
        // page tracking.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vertext != null) {
            // Restarts the ticker each time the fragment returns, whether or not titles have
            // arrived yet.
            vertext.startAutoScroll();
        }
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
}
