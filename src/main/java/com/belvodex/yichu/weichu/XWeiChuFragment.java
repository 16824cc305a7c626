/*
 * Fragment showing a profile header above a two-column grid of food cards. iniView inflates the
 * header into the XRecyclerView, registers on EventBus and loads the url table. iniClick wires the
 * header buttons, and iniData requests the home index with category type WC_SY. In the response,
 * the WC_BBT category sets the banner image and its link, and the WC_RQFX category replaces the
 * grid contents. User info is fetched on a NOTIFY_USER_INFO event or through notifyWeChuInfo. It
 * fills the name, id, avatar and level badge, and the level then decides which earnings view
 * opens.
 */
package com.belvodex.yichu.weichu;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseFragment;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.constants.ConstantString;
import com.belvodex.yichu.common.dialog.ZcodeDialog;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.ImageUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.main.bean.CategoryInfoListBean;
import com.belvodex.yichu.main.bean.CategoryListBean;
import com.belvodex.yichu.main.bean.MainProBean;
import com.belvodex.yichu.main.bean.UrlBean;
import com.belvodex.yichu.main.proadapter.FoodCardAdapter;
import com.belvodex.yichu.mine.userinfo.UserInfoBean;
import com.belvodex.yichu.webview.WebViewActivity;
import com.belvodex.yichu.weichu.shouyi.ShouYiActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class XWeiChuFragment extends BaseFragment {
    /**
     * Url table assigned in iniView. getUrl scans it, so it has to be set before a banner response
     * is handled.
     */
    private List<UrlBean> urls;
    /**
     * WC_SY is sent as the request category. WC_BBT and WC_RQFX are matched against the category
     * types in the response.
     */
    private static final String WC_SY = "WC_SY";
    private static final String WC_BBT = "WC_BBT";
    private static final String WC_RQFX = "WC_RQFX";
    private FoodCardAdapter foodCardAdapter;
    /**
     * Level from the latest user info. It stays 0 until getUserInfo returns, so early clicks take
     * the level-0 branch.
     */
    private int mLevel = 0;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_weichu_xrv;
    }


    @Override
    public void iniClick() {
        tv_zcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZcodeDialog();
            }
        });
        tv_shouyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level 0 opens the TYPE_SINGLE_TUIGUANGSHANG earnings view. Any other level opens
                // TYPE_ALL.
                if (mLevel == 0) {
                    ShouYiActivity.start(getActivity(), ShouYiActivity.TYPE_SINGLE_TUIGUANGSHANG);
                } else {
                    ShouYiActivity.start(getActivity(), ShouYiActivity.TYPE_ALL);
                }


            }
        });
        tv_huiyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), "https://h5.shop.example/weichu/distribution_person.html");
            }
        });
        tv_xiaoshoushuju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), "https://h5.shop.example/weichu/distribution_sell.html");
            }
        });
        tv_fenxiangyouli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), "https://h5.shop.example/weichu/share_gift.html");
            }
        });
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a banner response has set a non-empty bannerUrl.
                if (!XStringUtils.isEmpty(bannerUrl)) {
                    WebViewActivity.start(getActivity(), bannerUrl);
                }
            }
        });
    }

    @Override
    public void iniData() {
        // Only the home index loads here. User info waits for the EventBus event or
        // notifyWeChuInfo.
        getWeChuMain();

    }

    private void showZcodeDialog() {
        ZcodeDialog zcodeDialog = new ZcodeDialog();
        zcodeDialog.show(getFragmentManager(), "view");
    }

    private XRecyclerView xrecyclerview_weichu;
    private RecyclerView recyclerview_weichu;
    private ImageView iv_touxiang;
    private TextView tv_name;
    private TextView tv_zcode;
    private TextView tv_id;
    private TextView tv_shouyi;
    private TextView tv_huiyuan;
    private ImageView iv_touxiang_tag;
    private TextView tv_xiaoshoushuju;
    private TextView tv_fenxiangyouli;
    private ImageView iv_banner;


    @Override
    public void iniView(View view) {
        urls = ConstantString.getUrls();
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        xrecyclerview_weichu = view.findViewById(R.id.xrecyclerview_weichu);
        // Grid with a span count of 2, so cards sit two per row under the header.
        xrecyclerview_weichu.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_weichu_head, null, false);
        xrecyclerview_weichu.addHeaderView(headView);
        // Pull-to-refresh is off. Data reloads only through notifyWeChuInfo or the user-info
        // event.
        xrecyclerview_weichu.setPullRefreshEnabled(false);
        // The adapter is given the categoryInfoList instance itself. Responses therefore change
        // that list in place, because a new list would not be seen by the adapter.
        foodCardAdapter = new FoodCardAdapter(getActivity(), categoryInfoList);
        xrecyclerview_weichu.setAdapter(foodCardAdapter);

        // These views are looked up in headView because they belong to the header layout, not the
        // fragment root.
        iv_touxiang = headView.findViewById(R.id.iv_touxiang);
        tv_name = headView.findViewById(R.id.tv_name);
        tv_id = headView.findViewById(R.id.tv_id);
        tv_zcode = headView.findViewById(R.id.tv_zcode);
        tv_shouyi = headView.findViewById(R.id.tv_shouyi);
        tv_huiyuan = headView.findViewById(R.id.tv_huiyuan);
        tv_xiaoshoushuju = headView.findViewById(R.id.tv_xiaoshoushuju);
        tv_fenxiangyouli = headView.findViewById(R.id.tv_fenxiangyouli);
        iv_banner = headView.findViewById(R.id.iv_banner);
        iv_touxiang_tag = headView.findViewById(R.id.iv_touxiang_tag);
    }


    @Subscribe
    public void notifyUserInfo(EventBusBundle eventBusBundle) {
        // Events with any other key are ignored.
        if (eventBusBundle.getKey().equals("NOTIFY_USER_INFO")) {
            getUserInfo();
        }

    }

    /**
     * Public refresh entry that reloads both the header user info and the home index.
     */
    public void notifyWeChuInfo() {
        getUserInfo();
        getWeChuMain();
    }


    private void getUserInfo() {
        // Sends the token, user id and phone from ConstantData to fetch the customer's info.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/")
                .setUrlPath("getCustomerNewInfo")
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerId", ConstantData.getUserId())
                .setParams("phone", ConstantData.getUserPhone())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(String data) {
                // The reply is dropped if the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                UserInfoBean userInfoBean = JSON.parseObject(data, UserInfoBean.class);
                if (userInfoBean != null) {
                    UserInfoBean.CustomerBean user = userInfoBean.getCustomer();
                    if (user != null) {
                        handleUserInfo(user);
                    }
                }
            }

            @Override
            public void onNoData() {
            }
        });
    }

    /**
     * Stays empty until a WC_BBT category arrives, which keeps the banner click inert until then.
     */
    private String bannerUrl = "";

    private void handleUserInfo(UserInfoBean.CustomerBean user) {
        String name = user.getNickName();
        String photoUrl = user.getPhotoUrl();
        int customerId = user.getCustomerId();
        String loginName = user.getLoginName();
        // mLevel is stored before the badge is set, so the earnings click uses the new level.
        mLevel = user.getLevel();
        handleLevel(mLevel);
        // An empty nickname falls back to the login name.
        if (XStringUtils.isEmpty(name)) {
            tv_name.setText(loginName);
        } else {
            tv_name.setText(name);
        }
        // The id is converted to a string and placed into the R.string.id format template.
        String customerIdStr = String.format(getString(R.string.id), customerId + "");
        tv_id.setText(customerIdStr);

        // photoUrl is appended to a fixed image host prefix, so the server is expected to send a
        // relative path.
        ImageUtils.loadCirclePic(getActivity(), "http://image.shop.example/" + photoUrl, iv_touxiang);
    }


    public void handleLevel(int level) {
        // Level 0 clears the badge with resource 0. Levels 1 to 3 set a drawable. Any value
        // outside 0 to 3 leaves the previous badge unchanged.
        if (level == 0) {
            iv_touxiang_tag.setImageResource(0);
        } else if (level == 1) {
            iv_touxiang_tag.setImageResource(R.drawable.daren);
        } else if (level == 2) {
            iv_touxiang_tag.setImageResource(R.drawable.xingxhu);
        } else if (level == 3) {
            iv_touxiang_tag.setImageResource(R.drawable.chuxing);
        }

    }

    /**
     * Created when the fragment is constructed, so it is non-null when iniView hands it to the
     * adapter.
     */
    private List<CategoryInfoListBean> categoryInfoList = new ArrayList<>();

    private void getWeChuMain() {
        // Requests the home index for the WC_SY category with the user token.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("home/")
                .setUrlPath("getHomeIndex")
                .setParams("categoryType", WC_SY)
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {


            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(String data) {
                if (getActivity() == null) return;
                MainProBean mainProBean = JSON.parseObject(data, MainProBean.class);
                if (mainProBean != null) {
                    List<CategoryListBean> categoryList = mainProBean.getCategoryList();
                    if (categoryList != null && categoryList.size() > 0) {
                        // Every category is scanned. Types other than WC_BBT and WC_RQFX are
                        // skipped.
                        for (int i = 0; i < categoryList.size(); i++) {
                            CategoryListBean categoryListBean = categoryList.get(i);
                            String categoryType = categoryListBean.getCategoryType();
                            if (categoryType.equals(WC_BBT)) {
                                if (categoryListBean.getCategoryInfoList() != null && categoryListBean.getCategoryInfoList().size() > 0) {
                                    // Only the first entry of the banner category is used, for
                                    // both the link and the image.
                                    bannerUrl = getUrl(categoryListBean.getCategoryInfoList().get(0));
                                    Glide.with(getActivity())
                                            .load("http://image.shop.example/" + categoryListBean.getCategoryInfoList().get(0).getImageUrl())
                                            .into(iv_banner);
                                }
                            } else if (categoryType.equals(WC_RQFX)) {
                                // Clearing and then adding keeps the adapter's list reference, so
                                // a repeated response replaces the cards instead of appending.
                                categoryInfoList.clear();
                                List<CategoryInfoListBean> categoryInfos = categoryListBean.getCategoryInfoList();
                                categoryInfoList.addAll(categoryInfos);
                                foodCardAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onNoData() {

            }

        });
    }  private String getUrl(CategoryInfoListBean categoryInfo) {

        // Starts empty, so an item whose click type matches no table entry returns "".
        String url = "";
        String locationClickType = categoryInfo.getLocationClickType();
        // Type "view" uses the item's own link unchanged.
        if (locationClickType.equals("view")) {
            url = categoryInfo.getLink();
        } else {
            // Without a break, the last matching entry wins. For a matching entry with page url P
            // and click detail id 7, the result is P?pid=7.
            for (int i = 0; i < urls.size(); i++) {
                UrlBean urlBean = urls.get(i);
                String urlType = urlBean.getUrlType();
                String pageUrl = urlBean.getUrl();
                if (urlType.equals(locationClickType)) {
                    url = pageUrl + "?pid=" + categoryInfo.getClickDetailID();
                }
            }
        }
        Logger.i(categoryInfo.toString() + "\n" + url);
        return url;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Paired with onPageStart in onResume, so the analytics page time covers each period the
        // fragment is visible, keyed by the class's simple name.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no further events reach this destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
