/*
 * Shows the customer's delivery addresses in a RecyclerView and keeps the list in step with the
 * server. Every load goes through getAddressList. It is started by iniData, a pull to refresh, the
 * retry view, or a NOTIFY_ADDRESS event on EventBus. Each success builds a fresh AddressAdapter,
 * so any local change made in the old adapter is replaced. The intentType read from the start
 * intent is passed to that adapter and decides whether rows act as a picker for the cart. showNone
 * and showAddressList switch between the empty panel and the list panel.
 */
package com.belvodex.yichu.mine.address;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.loadlayout.LoadingAndRetryManager;
import com.belvodex.yichu.common.customview.loadlayout.OnLoadingAndRetryListener;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.XStringUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class AddressListActivity extends BaseActivity {

    private android.widget.TextView tv_title;
    private android.widget.TextView tv_new_address;
    private android.widget.LinearLayout ll_address_none;
    private android.widget.TextView tv_new_address_none;
    private android.support.v7.widget.RecyclerView rv_address_address;
    private android.support.v4.widget.SwipeRefreshLayout swiperefresh_address;
    /**
     * Stays 0 unless the start intent carries a non-zero ADDRESS_INTENT_TYPE, and 0 gets the
     * non-cart behavior in AddressAdapter.
     */
    private int intentType;
    /**
     * Values for ADDRESS_INTENT_TYPE. AddressAdapter only tests for FROM_CART.
     */
    public static final int FROM_CART = 1;
    public static final int FROM_MINE = 2;
    /**
     * EventBus keys. NOTIFY_ADDRESS triggers a reload here, while CHECK_ADDRESS is only posted by
     * AddressAdapter for other subscribers.
     */
    public static final String NOTIFY_ADDRESS = "NOTIFY_ADDRESS";
    public static final String CHECK_ADDRESS = "CHECK_ADDRESS";
    public static final String ADDRESS_INTENT_TYPE = "ADDRESS_INTENT_TYPE";
    private android.widget.RelativeLayout rl_address_show;
    /**
     * Wraps rl_address_show with loading, retry and content states. It exists only after iniView,
     * which iniData and getAddressList's success paths depend on.
     */
    LoadingAndRetryManager mLoadingAndRetryManager;

    public static void start(Context context, int intentType) {
        Intent it = new Intent(context, AddressListActivity.class);
        it.putExtra(ADDRESS_INTENT_TYPE, intentType);
        context.startActivity(it);
    }

    @Override
    public void iniIntent(Intent it) {
        // A missing extra reads as 0 and leaves intentType unchanged. start always puts one, so
        // start(ctx, FROM_CART) gives 1.
        if (it.getIntExtra(ADDRESS_INTENT_TYPE, 0) != 0) {
            intentType = it.getIntExtra(ADDRESS_INTENT_TYPE, 0);
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_address;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {
        // Registering lets refreshAddressList receive events. It must be matched by the unregister
        // below, or EventBus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("收货地址");
        rv_address_address = findViewById(R.id.rv_address_address);
        rv_address_address.setLayoutManager(new LinearLayoutManager(this));
        tv_new_address = findViewById(R.id.tv_new_address);
        ll_address_none = findViewById(R.id.ll_address_none);
        rl_address_show = findViewById(R.id.rl_address_show);
        tv_new_address_none = findViewById(R.id.tv_new_address_none);
        swiperefresh_address = findViewById(R.id.swiperefresh_address);
        swiperefresh_address.setColorSchemeResources(R.color.colorPrimary);
        // getAddressList never shows the loading state itself, so the retry click shows it first,
        // while pull to refresh relies on the swipe spinner instead.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rl_address_show, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {
                LinearLayout ll_retry = retryView.findViewById(R.id.ll_retry);
                ll_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        getAddressList();
                    }
                });
            }
        });
    }


    @Override
    public void iniClick() {
        swiperefresh_address.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getAddressList();
            }
        });
        tv_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressEditActivity.start(AddressListActivity.this, AddressEditActivity.NEW);

            }
        });
        tv_new_address_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressEditActivity.start(AddressListActivity.this, AddressEditActivity.NEW);
            }
        });
    }

    @Override
    public void iniData() {
        mLoadingAndRetryManager.showLoading();
        getAddressList();
    }

    /**
     * Receives every EventBusBundle posted on the default bus while registered. Keys other than
     * NOTIFY_ADDRESS, such as CHECK_ADDRESS or GET_ADDRESS, are ignored.
     */
    @Subscribe
    public void refreshAddressList(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_ADDRESS)) {
            getAddressList();
        }
    }

    /**
     * 获取收货地址列表
     */
    private void getAddressList() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/customerAcceptAddress/")
                .setUrlPath("getCustomerAcceptAddressList")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                // Both failure and success stop the swipe spinner, since a refresh started by the
                // gesture would otherwise keep spinning.
                swiperefresh_address.setRefreshing(false);
                if (mLoadingAndRetryManager != null) {
                    mLoadingAndRetryManager.showRetry();
                }
            }

            @Override
            public void onSuccess(String data) {
                swiperefresh_address.setRefreshing(false);
                mLoadingAndRetryManager.showContent();
                // 解析
                if (data != null && !XStringUtils.isEmpty(data)) {
                    showAddressList();
                    List<AddressBean> addresses = JSON.parseArray(data, AddressBean.class);

                    // A new adapter per load replaces the old one. This drops any rows
                    // AddressAdapter removed locally and brings the view back in line with the
                    // server.
                    rv_address_address.setAdapter(new AddressAdapter(AddressListActivity.this, addresses, intentType));
                } else {
                    showNone();
                }
            }

            @Override
            public void onNoData() {
                // No-data shows the content with the empty panel, as an empty list does.
                swiperefresh_address.setRefreshing(false);
                mLoadingAndRetryManager.showContent();
                showNone();
            }
        });
    }

    /**
     * showNone and showAddressList always set the two panels to opposite visibility, so only one
     * of them is shown.
     */
    public void showNone() {
        ll_address_none.setVisibility(View.VISIBLE);
        rl_address_show.setVisibility(View.GONE);

    }

    public void showAddressList() {
        ll_address_none.setVisibility(View.GONE);
        rl_address_show.setVisibility(View.VISIBLE);
    }


}
