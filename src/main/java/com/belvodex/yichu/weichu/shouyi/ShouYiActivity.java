/*
 * Shows the user's total balance and two partial profit amounts, each fetched by its own
 * asynchronous GET to a customer/profit/ endpoint and written into its own TextView. The PAGE_TYPE
 * extra read in iniIntent decides whether the rl_daren block and its divider line are visible. The
 * click handlers open fixed web pages or TiXianActivity. The activity subscribes to EventBus and
 * reloads all three amounts when a NOTIFY_PROFIT event arrives, which CheckPhoneActivity posts
 * after a withdrawal or donation succeeds.
 */
package com.belvodex.yichu.weichu.shouyi;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.webview.WebViewActivity;
import com.belvodex.yichu.weichu.tixian.CheckPhoneActivity;
import com.belvodex.yichu.weichu.tixian.TiXianActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class ShouYiActivity extends BaseActivity {


    /**
     * Private intent key, so callers pass the page type through start.
     */
    private static final String PAGE_TYPE = "PAGE_TYPE";
    /**
     * TYPE_ALL shows both profit blocks. Any other non-zero value, TYPE_SINGLE_TUIGUANGSHANG
     * included, hides rl_daren.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_SINGLE_TUIGUANGSHANG = 2;
    private TextView tv_title;
    private ImageView iv_right;
    private TextView tv_all_money;
    private LinearLayout ll_info_x;
    private RelativeLayout rl_tuiguangshang;
    private RelativeLayout rl_daren;
    private TextView tv_money_tuiguangshang;
    private TextView tv_promoter_detial;
    private ImageView iv_white_line;
    private TextView tv_mingxi_daren;
    private TextView tv_money_daren;
    private TextView tv_tixian;
    private TextView tv_juanzeng;
    private TextView tv_master_detail;

    /**
     * A pageType of 0 leaves visibility as the layout defines it, because iniIntent ignores 0.
     */
    public static void start(Context context,int pageType){
        Intent it = new Intent(context, ShouYiActivity.class);
        it.putExtra(PAGE_TYPE,pageType);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_shouyi;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {
        // This registration lets notifyProfit receive events. It is paired with the unregister in
        // unRegisterPresenter so the destroyed activity is not kept subscribed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every view field is assigned here, and iniIntent, iniClick and the network callbacks
     * dereference them, so this must run before those.
     */
    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        tv_title.setText("收益");
        iv_right.setImageResource(R.drawable.wh_03);
        tv_all_money = findViewById(R.id.tv_all_money);
        ll_info_x = findViewById(R.id.ll_info_x);
        rl_tuiguangshang = findViewById(R.id.rl_tuiguangshang);
        tv_money_tuiguangshang = findViewById(R.id.tv_money_tuiguangshang);
        tv_promoter_detial = findViewById(R.id.tv_promoter_detial);
        iv_white_line = findViewById(R.id.iv_white_line);
        rl_daren = findViewById(R.id.rl_daren);
        tv_mingxi_daren = findViewById(R.id.tv_mingxi_daren);
        tv_money_daren = findViewById(R.id.tv_money_daren);
        tv_tixian = findViewById(R.id.tv_tixian);
        tv_juanzeng = findViewById(R.id.tv_juanzeng);
        tv_master_detail = findViewById(R.id.tv_master_detail);
    }

    /**
     * Each handler only starts another screen. Three of them open fixed pages in WebViewActivity,
     * and tv_tixian opens TiXianActivity.
     */
    @Override
    public void iniClick() {
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ShouYiActivity.this,"https://h5.app.example/express_page.html?pid=QJSM_SYGZSM");
            }
        });

        tv_master_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ShouYiActivity.this,"https://h5.app.example/weichu/master_profit.html");
            }
        });

        tv_promoter_detial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ShouYiActivity.this,"https://h5.app.example/weichu/promotion_income.html");
            }
        });

        tv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiXianActivity.start(ShouYiActivity.this);
            }
        });

        tv_juanzeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ShouYiActivity.this,"https://h5.app.example/express_page.html?pid=QJSM_ZJSM");
            }
        });
    }

    /**
     * A missing extra reads as 0 and changes nothing. A value of 1 calls showAll, and any other
     * non-zero value, for example 2 or 7, calls showOnlyTuiguangshang.
     */
    @Override
    public void iniIntent(Intent it) {
        if(it.getIntExtra(PAGE_TYPE,0) != 0){
            if(it.getIntExtra(PAGE_TYPE,0)== TYPE_ALL){
                showAll();
            }else{
                showOnlyTuiguangshang();
            }
        }
    }

    /**
     * Only rl_daren and its divider are hidden, so rl_tuiguangshang stays as the layout shows it.
     */
    private void showOnlyTuiguangshang() {
        rl_daren.setVisibility(View.GONE);
        iv_white_line.setVisibility(View.GONE);
    }

    private void showAll() {
        rl_daren.setVisibility(View.VISIBLE);
        iv_white_line.setVisibility(View.VISIBLE);
    }

    @Override
    public void iniData() {
        initDatas();
    }

    /**
     * The three requests are independent and asynchronous, so they can complete in any order. Each
     * callback writes only its own TextView, so the order does not matter.
     */
    private void initDatas() {
        getAllBanlace();
        getMaskerBanlace();
        getPromoterBanlace();
    }

    /**
     * Sends the token and user id as query parameters and shows the reply in tv_all_money.
     */
    private void getAllBanlace() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/profit/")
                .setUrlPath("getBalance")
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerId", ConstantData.getUserId())
                .build();
        // onFailure and onNoData are empty, so a failed request leaves the previously shown text
        // in place.
        retrofitUtils.AsynGetQueryMap(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                // Only a non-null numeric string reaches Float.parseFloat, so a malformed reply is
                // ignored instead of throwing. For example, "12.5" parses to 12.5f and is
                // formatted with the str_price_ resource pattern.
                if (data != null && XStringUtils.isStringAreNum(data) && !XStringUtils.isEmpty(data)) {
                    float allMoney = Float.parseFloat(data);
                    String allMoneyStr = String.format(getString(R.string.str_price_), allMoney);
                    tv_all_money.setText(allMoneyStr);
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * Same request and guard pattern as getAllBanlace. This one targets
     * getCustomerProductSalesProfit and writes tv_money_daren.
     */
    private void getMaskerBanlace() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/profit/")
                .setUrlPath("getCustomerProductSalesProfit")
                .setParams("customerId",ConstantData.getUserId())
                .setParams("customerToken",ConstantData.getToken())
                .build();
        retrofitUtils.AsynGetQueryMap(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                if (data != null && XStringUtils.isStringAreNum(data) && !XStringUtils.isEmpty(data)) {
                    float maskerMoney = Float.parseFloat(data);
                    String maskerMoneyStr = String.format(getString(R.string.str_price_), maskerMoney);
                    tv_money_daren.setText(maskerMoneyStr);
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * Same pattern for getCustomerSpreadProfit, writing tv_money_tuiguangshang, the amount that
     * stays visible in both page types.
     */
    private void getPromoterBanlace() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/profit/")
                .setUrlPath("getCustomerSpreadProfit")
                .setParams("customerId",ConstantData.getUserId())
                .setParams("customerToken",ConstantData.getToken())
                .build();
        retrofitUtils.AsynGetQueryMap(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                if (data != null && XStringUtils.isStringAreNum(data) && !XStringUtils.isEmpty(data)) {
                    float promoterMoney = Float.parseFloat(data);
                    String promoterMoneyStr = String.format(getString(R.string.str_price_), promoterMoney);
                    tv_money_tuiguangshang.setText(promoterMoneyStr);
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }


    /**
     * Called by EventBus for every posted EventBusBundle. Only the NOTIFY_PROFIT key triggers a
     * reload of all three amounts, and other keys are ignored.
     */
    @Subscribe
    public void notifyProfit(EventBusBundle eventBusBundle){
        if(eventBusBundle.getKey().equals(CheckPhoneActivity.NOTIFY_PROFIT)){
            initDatas();
        }
    }
}
