/*
 * Runs the buy-now order confirmation screen. The launch intent carries an order request as JSON,
 * which is parsed into cartCommitBean and posted to buyNowOrderPage, and the priced response fills
 * the address, amounts, postage, product thumbnails and points views. Other screens send the
 * chosen address and coupon back as EventBus events, which update customerAcceptAddressId,
 * customerDiscountCouponID and coupon. A coupon change or a flip of the points switch serializes
 * cartCommitBean again with the coupon id and points count and asks for a new price. Pressing pay
 * builds an OrderCommitByNowBean2 from the intent JSON plus the chosen address, coupon and points,
 * posts it to saveBuyNowOrder and opens the payment screen with the order number that comes back.
 */
package com.belvodex.yichu.cart.confirmorder.buynow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.confirmorder.formcart.OrderCommitBean;
import com.belvodex.yichu.cart.confirmorder.formcart.ProImageAdapter;
import com.belvodex.yichu.cart.confirmorder.formcart.ProductListActivity;
import com.belvodex.yichu.cart.pay.PayActivity;
import com.belvodex.yichu.cart.pay.PayResultBean;
import com.belvodex.yichu.cart.youhuiquan.CouponActivity;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.mine.AboutBean;
import com.belvodex.yichu.mine.address.AddressBean;
import com.belvodex.yichu.mine.address.AddressListActivity;
import com.belvodex.yichu.webview.WebViewActivity;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 填写订单页面
 */
public class ConfirmOrderByNowActivity extends BaseActivity {
    /**
     * GET_ADDRESS and GET_COUPON are each used twice: as the EventBusBundle key the subscribers
     * match and as the Bundle key of the parcelable inside it. CART_INFO is the intent extra key
     * used by start and iniIntent.
     */
    public final static String GET_ADDRESS = "GET_ADDRESS";
    public final static String GET_COUPON = "GET_COUPON";
    public final static String CART_INFO = "CART_INFO";


    private TextView tv_title;
    private RelativeLayout rl_address;
    private RecyclerView rv_pro_pic;
    private TextView tv_goods_num;
    private ImageView iv_product_click;
    private TextView tv_goods_money;
    private TextView tv_youhuiquan_name;
    private TextView tv_youhuiquan_money;
    private TextView tv_shifu;
    private TextView tv_yunfei;
    private TextView tv_join;
    private TextView tv_heji;
    private RelativeLayout rl_bottombar;
    private TextView tv_all_money;
    private TextView tv_pay;
    private TextView tv_address_tag;
    private TextView tv_address_lianxiren;
    private TextView tv_address_phone;
    private TextView tv_address_content;
    private TextView tv_postage_mine;
    private RelativeLayout rl_address_none;
    private RelativeLayout rl_postage_mine;
    private RelativeLayout rl_pro_list;
    private RelativeLayout rl_youhuiquan;
    private TextView tv_jiesheng;
    private TextView tv_integer;
    private Switch switch_button;

    /**
     * Filled from each pricing response and sent to CouponActivity as JSON. A response with an
     * empty or missing list leaves the previous entries in place.
     */
    private List<OrderCommitBean.CustomerEnableCouponListBean> customerEnableCouponList = new ArrayList<>();
    private ImageView iv_tiwen;
    /**
     * Raw order JSON from the intent. It stays empty when no extra was passed, and the pay handler
     * refuses an empty value.
     */
    private String cartInfo ="";
    /**
     * 0 means no delivery address is chosen, and the pay handler blocks submission while it is 0.
     */
    private int customerAcceptAddressId = 0;
    /**
     * Coupon id sent with each new price request. Only getYouhhuiquan changes it, so it stays 0
     * until a coupon event arrives.
     */
    private int customerDiscountCouponID = 0;
    /**
     * Products of the first shop in the last pricing response; null until a response with shops
     * arrives.
     */
    private List<OrderCommitBean.ShopProductListBean.ProductListBean> productList;
    private OrderCommitBean.CustomerEnableCouponListBean coupon;//当前使用的优惠券
    /**
     * Points the user can spend, taken as an int from userEnableScoreAmount in each pricing
     * response.
     */
    private int integer =0;//积分
    /**
     * Lowest usable points count from the key-book lookup; the switch is shown only when integer
     * is above it.
     */
    private int minInteger=0;

    /**
     * The caller passes the order request JSON, which iniIntent reads back under CART_INFO.
     */
    public static void start(Context context, String cartInfo) {
        Intent it = new Intent(context, ConfirmOrderByNowActivity.class);
        it.putExtra(CART_INFO,cartInfo);
        context.startActivity(it);
    }

    /**
     * Parsed from cartInfo with the current token set on it. Later price requests change its
     * coupon id and points count, and the serialized bean is sent in place of cartInfo.
     */
    private OrderCommitByNowBean cartCommitBean;

    @Override
    public int setContentViewId() {
        return R.layout.activity_confirm_order;
    }

    /**
     * Without the extra, cartCommitBean stays null, so later coupon and switch changes send no
     * request. The first price request posts the raw cartInfo string, not the bean with the token
     * set.
     */
    @Override
    public void iniIntent(Intent it) {
        if (it.getStringExtra(CART_INFO)!=null){
            cartInfo = it.getStringExtra(CART_INFO);
            cartCommitBean = JSON.parseObject(cartInfo, OrderCommitByNowBean.class);
            cartCommitBean.setCustomerToken(ConstantData.getToken());
            settlementProZ(cartInfo);
            Logger.i("cartInfo:" + cartInfo);
        }
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {
        EventBus.getDefault().register(this);
    }


    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Views are looked up once here and used by every later callback. tv_delivery_limit is
     * assigned here too, although its field is declared near the end of the class.
     */
    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("填写订单");
        rl_address = findViewById(R.id.rl_address);
        tv_address_tag = findViewById(R.id.tv_address_tag);
        tv_address_lianxiren = findViewById(R.id.tv_address_lianxiren);
        tv_address_phone = findViewById(R.id.tv_address_phone);
        tv_delivery_limit = findViewById(R.id.tv_delivery_limit);
        tv_address_content = findViewById(R.id.tv_address_content);
        tv_postage_mine = findViewById(R.id.tv_postage_mine);
        rl_address_none = findViewById(R.id.rl_address_none);
        rl_postage_mine = findViewById(R.id.rl_postage_mine);
        rv_pro_pic = findViewById(R.id.rv_pro_pic);
        // Four columns on one row match the four thumbnails handleOrdeRInfo shows at most.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_pro_pic.setLayoutManager(gridLayoutManager);
        rv_pro_pic.setClickable(false);

        tv_goods_num = findViewById(R.id.tv_goods_num);
        tv_goods_money = findViewById(R.id.tv_goods_money);
        tv_youhuiquan_name = findViewById(R.id.tv_youhuiquan_name);
        tv_youhuiquan_money = findViewById(R.id.tv_youhuiquan_money);
        tv_shifu = findViewById(R.id.tv_shifu);
        tv_yunfei = findViewById(R.id.tv_yunfei);
        tv_join = findViewById(R.id.tv_join);
        tv_heji = findViewById(R.id.tv_heji);
        rl_bottombar = findViewById(R.id.rl_bottombar);
        rl_pro_list = findViewById(R.id.rl_pro_list);
        rl_youhuiquan = findViewById(R.id.rl_youhuiquan);
        tv_all_money = findViewById(R.id.tv_all_money);
        tv_jiesheng = findViewById(R.id.tv_jiesheng);
        tv_pay = findViewById(R.id.tv_pay);
        tv_integer = findViewById(R.id.tv_integer);
        iv_product_click =  findViewById(R.id.iv_product_click);
        iv_tiwen =  findViewById(R.id.iv_tiwen);
        switch_button =  findViewById(R.id.switch_button);
    }

    /**
     * 是否显示地址
     *
     * @param isShowAddress
     */
    private void isShowAddress(boolean isShowAddress) {
        if (isShowAddress) {
            rl_address.setVisibility(View.VISIBLE);
            rl_address_none.setVisibility(View.GONE);
        } else {
            rl_address.setVisibility(View.GONE);
            rl_address_none.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void iniClick() {
        // Checked passes the available points and unchecked passes 0. handleOrderInfoAndCommit
        // also reads the switch state again itself.
        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //使用积分
                    handleOrderInfoAndCommit(integer);
                }else{
                    handleOrderInfoAndCommit(0);
                }
            }
        });
        // Both address rows open the same list, and the choice comes back through the getAddress
        // event.
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddressListActivity.start(ConfirmOrderByNowActivity.this, AddressListActivity.FROM_CART);
            }
        });
        rl_address_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListActivity.start(ConfirmOrderByNowActivity.this, AddressListActivity.FROM_CART);
            }
        });
        iv_product_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no priced products yet, the tap does nothing.
                if (productList != null && productList.size() > 0) {
                    String productListStr = JSON.toJSONString(productList);
                    ProductListActivity.start(ConfirmOrderByNowActivity.this, productListStr);
                }
            }
        });
        rl_youhuiquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CouponActivity gets "-1" as the selected id when no coupon is chosen, otherwise
                // the chosen id as text, plus the current coupon list.
                String couponListJson = JSON.toJSONString(customerEnableCouponList);

                if (coupon == null) {
                    CouponActivity.start(ConfirmOrderByNowActivity.this, "-1", couponListJson);
                } else {
                    CouponActivity.start(ConfirmOrderByNowActivity.this, coupon.getCustomerDiscountCouponID() + "", couponListJson);
                }
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address check runs before the cart check, so a page with neither shows only
                // the address message.
                if (customerAcceptAddressId==0){
                    ToastUtils.showMessage("请选择地址");
                    return;
                }

                if (XStringUtils.isEmpty(cartInfo)){
                    //重新选择商品去购物车下单
                    ToastUtils.showMessage("商品信息获取错误，请返回重试");
                    return;
                }

                // This local shadows the field. A null coupon sends 0, and the points count is
                // sent only while the switch is on.
                int customerDiscountCouponID = coupon == null ? 0 : coupon.getCustomerDiscountCouponID();
                int currentSwitch = switch_button.isChecked() ? integer: 0;

                generateCheckParameters(customerDiscountCouponID, currentSwitch);

            }
        });

        // Opens a fixed web page in WebViewActivity.
        tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ConfirmOrderByNowActivity.this, "https://h5.shop.example//index_shengxian.html?pid=16");
            }
        });
    }

    /**
     *  优惠券与积分后 数据重新获取
     */
    private void handleOrderInfoAndCommit(int integer) {
        // The coupon id comes from the field, not from the method argument. The argument is used
        // only while the switch is checked: with integer 300 and the switch on, scoreUseCount is
        // 300, and with it off it is 0. The new price arrives through settlementProZ and
        // handleOrdeRInfo.
        if (cartCommitBean!=null){
            cartCommitBean.setCustomerDisCountCouponId(customerDiscountCouponID);
            if (switch_button.isChecked()){
                cartCommitBean.setScoreUseCount(integer);
            }else{
                cartCommitBean.setScoreUseCount(0);
            }
            String cartJson = JSON.toJSONString(cartCommitBean);
            Logger.i("增加积分或者优惠券以后 订单变化："+cartJson);
            settlementProZ(cartJson);
        }
    }

    /**
     * 点击立即购买 提交订单按钮时 产生的请求参数
     * @param scoreUseCount
     */
    private void generateCheckParameters(int customerDiscountCouponID,int scoreUseCount) {
        // Parses cartInfo again instead of using cartCommitBean, so the buy-now product list sent
        // comes from the intent JSON. ConstantData.getUserId() must be numeric text, or
        // Integer.parseInt throws NumberFormatException.
        Logger.i("cartInfo:" + cartInfo);
        OrderCommitByNowBean cartCommitBean = JSON.parseObject(cartInfo, OrderCommitByNowBean.class);
        OrderCommitByNowBean2 orderCommitBean2 = new OrderCommitByNowBean2(customerAcceptAddressId, customerDiscountCouponID,
                Integer.parseInt(ConstantData.getUserId()), new OrderCommitByNowBean2.InvoiceInfoBean(),
                1, scoreUseCount,0,cartCommitBean.getBuyNowProductBoList(),ConstantData.getToken());

        String commitOrderJson = JSON.toJSONString(orderCommitBean2);
        Logger.i("======立即购买 提交订单参数：" + commitOrderJson);
        commitOrder(commitOrderJson);
    }

    /**
     * Both lookups run asynchronously next to the price request from iniIntent, so minInteger may
     * arrive before or after integer. Each callback redraws the points label and calls showSwitch.
     */
    @Override
    public void iniData() {

        getMinMalls();
        getExpressLimit();
    }

    /**
     * Posts the user id and token to getSumMalls. All three callbacks are empty, so the response
     * is not used.
     */
    private void getSumMalls() {

        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/mallCoin/")
                .setUrlPath("getSumMalls")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * 订单积分 使用最小积分数量
     */
    private void getMinMalls(){

        // Reads the changeCoinRestrict key-book entry. Only the first entry's value is used, and
        // only when it is non-empty and numeric.
        XRetrofitUtils retrofitUtils =new XRetrofitUtils.Builder()
                .setUrl("keyBook/")
                .setUrlPath("getKeyBookByType")
                .setParams("type","changeCoinRestrict")
                .setParams("value","")
                .setParams("customerToken", ConstantData.getToken())
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                List<AboutBean> aboutBeen = JSON.parseArray(data, AboutBean.class);
                if (aboutBeen!=null && aboutBeen.size() > 0){
                    String value = aboutBeen.get(0).getValue();
                    if (!XStringUtils.isEmpty(value) && XStringUtils.isStringAreNum(value)){
                        minInteger = Integer.parseInt(value);
                        // integer may still be 0 here if the price response has not arrived, and
                        // the label then shows 0 available points.
                        String string = getString(R.string.integer_and_can_use, "" + integer, "" +minInteger );
                        showSwitch();
                        tv_integer.setText(string);
                    }
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }

    private void showSwitch() {
        // The comparison is strict: with 100 points and a minimum of 100, the switch stays hidden.
        if (integer > minInteger){
            switch_button.setVisibility(View.VISIBLE);
        }else{
            switch_button.setVisibility(View.GONE);
        }
    }

    /**
     * 从地址页面回调回来的EventBus
     *
     * @param eventBusBundle
     */
    @Subscribe
    public void getAddress(EventBusBundle eventBusBundle) {
        // The address is taken only when the key matches and the parcelable is an AddressBean, so
        // other events with this key are ignored.
        if (eventBusBundle.getKey().equals(GET_ADDRESS)) {
            Bundle bundle = eventBusBundle.getBundle();
            if (bundle.getParcelable(GET_ADDRESS) != null && bundle.getParcelable(GET_ADDRESS) instanceof AddressBean) {
                AddressBean address = bundle.getParcelable(GET_ADDRESS);

                // Setting a non-zero id here keeps handleOrdeRInfo from replacing this choice with
                // the server address on a later price request.
                customerAcceptAddressId = address.getCustomerAcceptAddressId();
                isShowAddress(true);

                String consignee = address.getConsignee();
                String mobilePhone = address.getMobilePhone();
                String addressz = address.getAddress();
                String tag = address.getTag();
                String areaCountyName = address.getAreaCountyName();
                String cityName = address.getCityName();
                String regionLocationName = address.getRegionLocationName();

                initAddressTag(tag);

                tv_address_lianxiren.setText(consignee);
                tv_address_phone.setText(XStringUtils.hidePhoneMiddle(mobilePhone));
                // The region, city, county and street are joined in that order with no separators.
                tv_address_content.setText(regionLocationName + cityName + areaCountyName +
                        addressz);
            }
        }
    }

    private void initAddressTag(String tag) {
        // A null or non-numeric tag counts as 0. Tag 1 and tag 2 show a label, and any other
        // value hides it with INVISIBLE, so the label's space stays in the layout.
        int tagi = tag != null && tag.matches("\\d{1,9}") ? Integer.parseInt(tag) : 0;
        if (tagi == 1) {
            tv_address_tag.setText("公司");
            tv_address_tag.setVisibility(View.VISIBLE);
        } else if (tagi == 2) {
            tv_address_tag.setText("住宅");
            tv_address_tag.setVisibility(View.VISIBLE);
        } else {
            tv_address_tag.setText("公司");
            tv_address_tag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 从优惠券页面回来的EventBus
     *
     * @param eventBusBundle
     */
    @Subscribe
    public void getYouhhuiquan(EventBusBundle eventBusBundle) {
        // The coupon is taken only when the key matches and the parcelable is a
        // CustomerEnableCouponListBean.
        if (eventBusBundle.getKey().equals(GET_COUPON)) {
            Bundle bundle = eventBusBundle.getBundle();
            if (bundle.getParcelable(GET_COUPON) != null && bundle.getParcelable(GET_COUPON) instanceof OrderCommitBean.CustomerEnableCouponListBean) {
                coupon = bundle.getParcelable(GET_COUPON);

                customerDiscountCouponID = coupon.getCustomerDiscountCouponID();
                // The amount goes through its string form to a float for str_price_minus, so an
                // amount of 5 is shown as 5.0 under that format.
                float couponAmount = Float.parseFloat("" + coupon.getDiscountCouponAmount());
                String couponAmountz = String.format(getString(R.string.str_price_minus), couponAmount);
                tv_youhuiquan_money.setText(couponAmountz);

                if (coupon != null) {
                    // Asks for a new price so the totals include the coupon, with points applied
                    // only if the switch is on.
                    handleOrderInfoAndCommit(integer);//更新订单
                }
            }
        }
    }

    @Subscribe
    public void finishPage(EventBusBundle eventBusBundle) {
        // Any PAGE_FINISH event closes this screen, whichever screen posts it.
        if (eventBusBundle.getKey().equals("PAGE_FINISH")) {

            this.finish();
        }
    }

    @Subscribe
    public void checkAddress(EventBusBundle eventBusBundle) {
        // The event value is the id of the deleted address as text. It is compared with the
        // selected id as a string, so 12 matches "12", and on a match the screen goes back to the
        // no-address state.
        if (eventBusBundle.getKey().equals("CHECK_ADDRESS")) {
            String deleteAddressId = eventBusBundle.getValues();
            if (deleteAddressId.equals(customerAcceptAddressId+"")) {
                isShowAddress(false);
                customerAcceptAddressId = 0;
            }
        }
    }

    //  购物车结算
    private void settlementProZ(String goToOrderPageBo) {
        // Every callback dismisses the progress dialog. onNoData leaves the current values on
        // screen, and only a failure closes the page.
        showprogressDialog("正在加载...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("customer/orders/").setUrlPath("buyNowOrderPage").
                setParams("customerToken", ConstantData.getToken()).build();
        // commitCart posts goToOrderPageBo as the request body, with the token as a parameter.
        retrofitUtils.commitCart(goToOrderPageBo, new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
                // Without a priced order the page has nothing to show, so it closes 500 ms later,
                // without blocking the UI thread.
                tv_pay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                handleOrdeRInfo(data);
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    private void handleOrdeRInfo(String orderInfo) {
        // Every view below is refreshed from this one response on each price request, including
        // after coupon and points changes.
        OrderCommitBean orderCommitBean = JSON.parseObject(orderInfo, OrderCommitBean.class);
        OrderCommitBean.AddressBean address = orderCommitBean.getAddress();
        // A server-supplied address preselects delivery until one is chosen; a re-pricing keeps the
        // chosen address. Without either, the no-address layout shows.
        if (address!=null && customerAcceptAddressId==0){
            isShowAddress(true);
            String consignee = address.getConsignee();
            String mobilePhone = address.getMobilePhone();
            String addressz = address.getAddress();
            customerAcceptAddressId = address.getCustomerAcceptAddressId();
            String areaCountName = address.getAreaCountName();
            String regionLocationName = address.getRegionLocationName();
            String ciryName = address.getCiryName();
            String tag = address.getTag();
            int tagi = tag != null && tag.matches("\\d{1,9}") ? Integer.parseInt(tag) : 0;
            if (tagi==1){
                tv_address_tag.setText("公司");
                tv_address_tag.setVisibility(View.VISIBLE);
            }else if (tagi==2){
                tv_address_tag.setText("住宅");
                tv_address_tag.setVisibility(View.VISIBLE);
            }else{
                tv_address_tag.setText("公司");
                tv_address_tag.setVisibility(View.INVISIBLE);
            }
            tv_address_lianxiren.setText(consignee);
            tv_address_phone.setText(XStringUtils.hidePhoneMiddle(mobilePhone));
            tv_address_content.setText(regionLocationName + ciryName + areaCountName +
                    addressz);
        }else if (customerAcceptAddressId==0){
            isShowAddress(false);
        }

        // finalPayAmount fills both the total row and the pay button.
        float finalPayAmount = orderCommitBean.getFinalPayAmount();//最终支付 就是合计
        float moneyOffAmount = orderCommitBean.getMoneyOffAmount();
        float totalAmount = orderCommitBean.getTotalAmount();

        String  priceNopostage= String.format(getString(R.string.str_price), totalAmount);
        tv_goods_money.setText(priceNopostage);
//        实付
        String priceProduct= String.format(getString(R.string.str_price), totalAmount-moneyOffAmount);
        tv_shifu.setText(priceProduct);
//        合计
        String priceAll= String.format(getString(R.string.str_price_heji), finalPayAmount);
        tv_heji.setText(priceAll);

//        立即付款
        String priceAllz= String.format(getString(R.string.str_price_fukuan), finalPayAmount);
        tv_all_money.setText(priceAllz);

//        节省
        String moneyOff= String.format(getString(R.string.str_price_jiesheng), moneyOffAmount);
        tv_jiesheng.setText(moneyOff);

        // The coupon list is replaced only when the response has entries.
        if (orderCommitBean.getCustomerEnableCouponList()!=null
                && orderCommitBean.getCustomerEnableCouponList().size()>0){
            customerEnableCouponList.clear();
            customerEnableCouponList.addAll(orderCommitBean.getCustomerEnableCouponList());
        }

        List<OrderCommitBean.ShopProductListBean> shopProductList = orderCommitBean.getShopProductList();
        // Only the first shop is read, both for postage and for products.
        if (shopProductList!=null && shopProductList.size() > 0){
            OrderCommitBean.ShopProductListBean shopProductListBean = shopProductList.get(0);
                // 配送限制
            float finalPostage = orderCommitBean.getFinalPostage();//最终运费 -》运费：
            double shopMinAmount = shopProductListBean.getShopMinAmount();

            // With zero postage, the row shows the free-shipping threshold as a whole number and
            // the shortfall row is hidden.
            if (finalPostage==0){
                tv_yunfei.setText(String.format(getString(R.string.str_price_youffei), ((int)shopMinAmount) + ""));
                rl_postage_mine.setVisibility(View.GONE);
            }else{
                tv_yunfei.setText(String.format(getString(R.string.str_price),finalPostage));
                rl_postage_mine.setVisibility(View.VISIBLE);
                // Shortfall to free shipping: a threshold of 99 with a total of 60 gives 39.0.
                float postageMine = (float) (shopMinAmount-totalAmount);
                String postage_mine = String.format(getString(R.string.postage_mine), ((int) shopMinAmount) + "", postageMine);
                tv_postage_mine.setText(postage_mine);
            }
            // productList is kept for the product list screen, and the count shows every product,
            // not just the thumbnails.
            productList =shopProductListBean.getProductList();
            String productNum = String.format(getString(R.string.str_all_product_num), productList.size() + "");
            tv_goods_num.setText(productNum);

            // subList is a view of the first four items, so at most four thumbnails show.
            if (productList.size() > 4) {
                List<OrderCommitBean.ShopProductListBean.ProductListBean> shopProductListSub = productList.subList(0, 4);
                final ProImageAdapter proImageAdapter = new ProImageAdapter(this, shopProductListSub);
                rv_pro_pic.setAdapter(proImageAdapter);
            } else {
                final ProImageAdapter proImageAdapter = new ProImageAdapter(this, productList);
                rv_pro_pic.setAdapter(proImageAdapter);
            }
        }

        /**
         * integer :可用积分
         */
        float userEnableScoreAmount = orderCommitBean.getUserEnableScoreAmount();
        float scoreCount_isEnable = orderCommitBean.getScoreCount_isEnable();
        // The points value is truncated to an int, so 123.7 becomes 123.
        integer =(int) userEnableScoreAmount;
        String string =null;
        // A zero scoreCount_isEnable shows the available points against the minimum. Any other
        // value shows the points applied to this order.
        if (scoreCount_isEnable==0){
            string = getString(R.string.integer_and_can_use, "" + integer,""+minInteger);
        }else{
            string = getString(R.string.integer_and_is_use, "" +integer,""+ ((int)scoreCount_isEnable) );
        }
        // Hides or shows the switch against the new points value.
        showSwitch();
        tv_integer.setText(string);

    }

    /**
     * 提交订单
     * @param saveOrderBo
     */
    private void commitOrder(String saveOrderBo) {
        // Posts the OrderCommitByNowBean2 JSON as the body of saveBuyNowOrder.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("customer/orders/").setUrlPath("saveBuyNowOrder").
                setParams("customerToken", ConstantData.getToken()).build();
        retrofitUtils.commitCart(saveOrderBo, new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                ToastUtils.showMessage("订单提交失败，请重新尝试");
            }

            @Override
            public void onSuccess(String data) {
                // A null body does nothing. Otherwise the total order number from PayResultBean
                // opens the payment screen, and this screen stays open.
                if (data!=null){
                    //保存订单成功 -》立即付款页面
                    PayResultBean payResultBean = JSON.parseObject(data, PayResultBean.class);
                    PayActivity.start(ConfirmOrderByNowActivity.this,payResultBean.getTotalOrdersNo(),PayActivity.ORDER_COMMIT_PRODUCT);
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * Assigned in iniView and written only by getExpressLimit.
     */
    private TextView tv_delivery_limit;

    /**
     * Reads the distributionInstructions key-book entries. Each entry overwrites the label, so the
     * last entry's name stays shown, and an empty list leaves the label unchanged.
     */
    private void getExpressLimit(){

        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("keyBook/")
                .setUrlPath("getKeyBookByType")
                .setParams("type", "distributionInstructions")
                .setParams("value", "")
                .setParams("customerToken", ConstantData.getToken()).build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                List<AboutBean> aboutBeens =JSON.parseArray(data, AboutBean.class);
                if (aboutBeens == null) {
                    return;
                }

                for (AboutBean aboutBean:aboutBeens){
                    String name = aboutBean.getName();
                    tv_delivery_limit.setText(name);
                }
            }

            @Override
            public void onNoData() {

            }
        });

    }
}
