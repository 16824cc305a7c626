/*
 * This activity runs the order-confirmation page for items checked out from the cart. The cart
 * selection arrives as JSON in the intent, is parsed into a CartCommitBean and is sent to the
 * pricing endpoint. Each pricing answer redraws the address, amounts, coupon list, product
 * thumbnails and points line. Coupon, address and points changes arrive through EventBus handlers
 * or the switch, and each one re-prices by serializing the same bean with the updated coupon id
 * and points count. Paying builds an order from the intent's cart JSON, the chosen address, coupon
 * and points, then opens payment and closes this page.
 */
package com.belvodex.yichu.cart.confirmorder.formcart;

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
import com.belvodex.yichu.cart.cart.CartCommitBean;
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
 * handleOrdeRInfo and the EventBus handlers write to views looked up in iniView, so those views
 * must be bound before the first pricing answer or event is handled. The address id, the chosen
 * coupon, the points counts and the cart bean are shared across the network callbacks, the switch
 * and the event handlers.
 */
public class ConfirmOrderActivity extends BaseActivity {
    /**
     * Intent extra key for the cart selection JSON that start writes and iniIntent reads.
     */
    public static final String CART_INFO = "CART_INFO";
    private TextView tv_title;
    private RecyclerView rv_pro_pic;
    private Switch switch_button;
    private TextView tv_integer;
    private RelativeLayout rl_pro_list;
    private RelativeLayout rl_bottombar;
    private RelativeLayout rl_youhuiquan;
    private TextView tv_all_money;
    private TextView tv_pay;
    private RelativeLayout rl_address;
    private RelativeLayout rl_address_none;
    private ImageView iv_product_click;
    private TextView tv_address_tag;
    private TextView tv_address_lianxiren;
    private TextView tv_address_phone;
    private TextView tv_address_content;
    private TextView tv_postage_mine;
    private ImageView iv_back;
    private TextView tv_join;
    private TextView tv_delivery_limit;
    private ImageView iv_tiwen;

    private RelativeLayout rl_postage_mine;
    /**
     * Coupons offered by the latest pricing answer. The list is replaced only when an answer
     * carries a non-empty list, so an empty or missing list keeps the previous coupons. It is
     * passed as JSON to the coupon page.
     */
    private List<OrderCommitBean.CustomerEnableCouponListBean> customerEnableCouponList = new ArrayList<>();
    private TextView tv_goods_num;
    private TextView tv_goods_money;
    private TextView tv_youhuiquan_name;
    private TextView tv_youhuiquan_money;
    private TextView tv_shifu;
    private TextView tv_yunfei;
    private TextView tv_heji;
    private TextView tv_jiesheng;
    /**
     * Products of the first shop in the latest pricing answer. It stays null until the first
     * answer, so the product-list click does nothing before then.
     */
    private List<OrderCommitBean.ShopProductListBean.ProductListBean> productList;
    /**
     * The coupon picked through a GET_COUPON event. Null means none is picked: the coupon page
     * then gets "-1", and the order sends 0.
     */
    private OrderCommitBean.CustomerEnableCouponListBean coupon;
    /**
     * The intent's cart JSON, kept unchanged after iniIntent. It supplies the shopping-cart ids
     * when the order is submitted, and pay is refused while it is empty.
     */
    private String cartInfo = "";
    /**
     * Zero means no delivery address is selected. Pay is refused while it is zero, and only while
     * it is zero does a pricing answer's address get adopted.
     */
    private int customerAcceptAddressId = 0;
    /**
     * Set by the coupon event and copied into cartCommitBean on every re-pricing. The pay handler
     * takes the coupon id from coupon through its own local instead.
     */
    private int customerDiscountCouponID = 0;
    /**
     * Points the user can spend, taken from the pricing answer's userEnableScoreAmount with the
     * fraction truncated. This count is sent as the points used whenever the switch is on.
     */
    private int integer = 0;
    /**
     * Minimum points from getMinMalls. It stays 0 until that request succeeds with a numeric
     * value.
     */
    private int minInteger = 0;
    /**
     * Request body reused for every re-pricing, with the token, coupon id and points count
     * overwritten each time. It is null when the intent had no cart extra, and then re-pricing
     * does nothing.
     */
    private CartCommitBean cartCommitBean;
    /**
     * GET_COUPON, GET_ADDRESS and NOTIFY_DEFAULT_ADDRESS serve both as EventBus keys and, for the
     * first two, as bundle keys for the parcelable payload.
     */
    public static final String GET_COUPON = "GET_COUPON";
    public static final String GET_ADDRESS = "GET_ADDRESS";
    public static final String NOTIFY_DEFAULT_ADDRESS = "NOTIFY_DEFAULT_ADDRESS";

    public ConfirmOrderActivity() {

    }

    /**
     * Puts the cart JSON in the CART_INFO extra and launches the page from the given context.
     */
    public static void start(Context mContex, String cartInfo) {
        Intent it = new Intent(mContex, ConfirmOrderActivity.class);
        it.putExtra(CART_INFO, cartInfo);
        mContex.startActivity(it);
    }

    @Override
    public void iniIntent(Intent it) {
        // Without the extra there is no bean and no pricing request, so the page stays without
        // amounts. The first request sends the intent JSON as-is, while later re-pricings send the
        // bean with the current token set.
        if (it.getStringExtra(CART_INFO) != null) {
            cartInfo = it.getStringExtra(CART_INFO);
            cartCommitBean=JSON.parseObject(cartInfo, CartCommitBean.class);
            cartCommitBean.setCustomerToken(ConstantData.getToken());
            settlementProZ(cartInfo);
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void registerPresenter() {
        // Registering is what lets the @Subscribe handlers receive coupon, address,
        // default-address, close and deletion events. unRegisterPresenter undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("填写订单");
        rl_address = findViewById(R.id.rl_address);
        tv_address_tag = findViewById(R.id.tv_address_tag);
        tv_address_lianxiren = findViewById(R.id.tv_address_lianxiren);
        tv_address_phone = findViewById(R.id.tv_address_phone);
        tv_address_content = findViewById(R.id.tv_address_content);
        tv_postage_mine = findViewById(R.id.tv_postage_mine);
        iv_back = findViewById(R.id.iv_back);
        tv_join = findViewById(R.id.tv_join);
        tv_delivery_limit = findViewById(R.id.tv_delivery_limit);
        rl_address_none = findViewById(R.id.rl_address_none);
        rl_postage_mine = findViewById(R.id.rl_postage_mine);
        rv_pro_pic = findViewById(R.id.rv_pro_pic);
        // Four columns, matching the at most four thumbnails that handleOrdeRInfo hands to the
        // adapter, so the preview fills a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_pro_pic.setLayoutManager(gridLayoutManager);
        rv_pro_pic.setClickable(false);
        tv_goods_num = findViewById(R.id.tv_goods_num);
        tv_integer = findViewById(R.id.tv_integer);
        tv_goods_money = findViewById(R.id.tv_goods_money);
        tv_youhuiquan_name = findViewById(R.id.tv_youhuiquan_name);
        tv_youhuiquan_money = findViewById(R.id.tv_youhuiquan_money);
        tv_shifu = findViewById(R.id.tv_shifu);
        tv_yunfei = findViewById(R.id.tv_yunfei);
        tv_heji = findViewById(R.id.tv_heji);
        rl_bottombar = findViewById(R.id.rl_bottombar);
        rl_pro_list = findViewById(R.id.rl_pro_list);
        rl_youhuiquan = findViewById(R.id.rl_youhuiquan);
        tv_all_money = findViewById(R.id.tv_all_money);
        tv_jiesheng = findViewById(R.id.tv_jiesheng);
        tv_pay = findViewById(R.id.tv_pay);
        iv_product_click = findViewById(R.id.iv_product_click);
        iv_tiwen = findViewById(R.id.iv_tiwen);
        switch_button = findViewById(R.id.switch_button);
    }

    //是否显示地址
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
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a NOTIFY_CART event with an empty value before closing. The pay path
                // closes without posting it.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART", ""));
                finish();
            }
        });
        tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ConfirmOrderActivity.this, "https://h5.shop.example//index_shengxian.html?pid=16");
            }
        });
        iv_tiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ConfirmOrderActivity.this, "https://h5.shop.example/express_page.html?pid=QJSM_JFSM");
            }
        });
        // Switching on re-prices with all available points, and switching off re-prices with 0.
        // For example, with integer at 300, turning it on sends scoreUseCount 300.
        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    handleOrderInfoAndCommit(integer);
                } else {
                    handleOrderInfoAndCommit(0);
                }
            }
        });
        //点击查看收货地址
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListActivity.start(ConfirmOrderActivity.this, AddressListActivity.FROM_CART);
            }
        });
        //点击去选收货地址
        rl_address_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListActivity.start(ConfirmOrderActivity.this, AddressListActivity.FROM_CART);
            }
        });
        //查看商品清单
        iv_product_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is null until the first pricing answer. An empty list opens nothing.
                if (productList != null && productList.size() > 0) {
                    String productListStr = JSON.toJSONString(productList);
                    ProductListActivity.start(ConfirmOrderActivity.this, productListStr);
                }
            }
        });
        //查看优惠券
        rl_youhuiquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current coupon list goes along so the coupon page can show it without a
                // request of its own, and the selected id, or "-1" for none, marks the current
                // choice.
                String couponListJson = JSON.toJSONString(customerEnableCouponList);
                if (coupon == null) {
                    CouponActivity.start(ConfirmOrderActivity.this, "-1", couponListJson);
                } else {
                    CouponActivity.start(ConfirmOrderActivity.this, coupon.getCustomerDiscountCouponID() + "", couponListJson);
                }
            }
        });
        //结算支付
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: address first, then cart data. Only when both pass
                // is an order built.
                if (customerAcceptAddressId == 0) {
                    ToastUtils.showMessage("请选择地址");
                    return;
                } else if (XStringUtils.isEmpty(cartInfo)) {
                    ToastUtils.showMessage("商品信息获取错误，请返回重试");
                    return;
                } else {
                    // This local shadows the field of the same name and is derived from coupon, so
                    // a null coupon sends 0.
                    int customerDiscountCouponID = 0;
                    if (coupon == null) {
                        customerDiscountCouponID = 0;
                    } else {
                        customerDiscountCouponID = coupon.getCustomerDiscountCouponID();
                    }
                    // Points count only when the switch is checked. For example, with the switch
                    // off the order carries 0 points even if integer is 500.
                    int currentSwitch = 0;
                    if (switch_button.isChecked()) {
                        currentSwitch = integer;
                    }
                    generateCheckParameters(customerDiscountCouponID, currentSwitch);
                }


            }
        });

    }

    /**
     * Re-parses the intent JSON instead of using cartCommitBean, so the shopping-cart ids come
     * from the original selection. The constructor takes positional values: the address, coupon,
     * numeric user id, an empty invoice, the constant 1, the points, the constant 0, the cart ids
     * and the token. A user id that is not numeric makes Integer.parseInt throw before anything is
     * sent.
     */
    private void generateCheckParameters(int customerDiscountCouponID, int currentSwitch) {
        CartCommitBean cartCommitBean = JSON.parseObject(cartInfo,CartCommitBean.class);
        OrderCommitBean2 orderCommitBean2 = new OrderCommitBean2(customerAcceptAddressId, customerDiscountCouponID, Integer.parseInt(ConstantData.getUserId()), new OrderCommitBean2.InvoiceInfoBean(), 1, currentSwitch, 0, cartCommitBean.getShoppingCartIds(), ConstantData.getToken());
        String commitOrderJson = JSON.toJSONString(orderCommitBean2);
        Logger.i("======从购物车进入 提交订单参数：" + commitOrderJson);
        commitOrder(commitOrderJson);
    }


    @Override
    public void iniData() {
        // Two independent async requests start here. They fill the points minimum and the delivery
        // note, and their answers may arrive in either order relative to the pricing answer.
        getMinMalls();
        getExpressLimit();
    }

    @Subscribe
    public void getAddress(EventBusBundle eventBusBundle) {
        // Reacts only to GET_ADDRESS and only when the bundle holds an AddressBean. It records the
        // id and redraws the panel but does not re-price, so the amounts stay as last priced.
        if (eventBusBundle.getKey().equals(GET_ADDRESS)) {
            Bundle bundle = eventBusBundle.getBundle();
            if (bundle.getParcelable(GET_ADDRESS) != null && bundle.getParcelable(GET_ADDRESS) instanceof AddressBean) {
                AddressBean address = bundle.getParcelable(GET_ADDRESS);
                customerAcceptAddressId = address.getCustomerAcceptAddressId();
                isShowAddress(true);
                String consignee = address.getConsignee();
                String mobilePhone = address.getMobilePhone();
                String addressz = address.getAddress();
                String tag = address.getTag();
                String areaCountyName = address.getAreaCountyName();
                String cityName = address.getCityName();
                String regionLocationName = address.getRegionLocationName();
                // A tag that is missing or not numeric counts as 0. A tag of 1 or 2 shows a label.
                // Any other value hides it but still sets the text to keep the layout space.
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
                tv_address_lianxiren.setText(consignee);
                // The phone is shown masked by hidePhoneMiddle. The address line joins region,
                // city, county and street with no separators.
                tv_address_phone.setText(XStringUtils.hidePhoneMiddle(mobilePhone));
                tv_address_content.setText(regionLocationName + cityName + areaCountyName + addressz);
            }
        }
    }

    //获取优惠券
    @Subscribe
    public void getYouhhuiquan(EventBusBundle eventBusBundle) {
        // Reacts only to GET_COUPON with a coupon parcelable. It stores the coupon and its id,
        // shows the discount, then re-prices with the current points.
        if (eventBusBundle.getKey().equals(GET_COUPON)) {
            Bundle bundle = eventBusBundle.getBundle();
            if (bundle.getParcelable(GET_COUPON) != null && bundle.getParcelable(GET_COUPON) instanceof OrderCommitBean.CustomerEnableCouponListBean) {
                coupon = bundle.getParcelable(GET_COUPON);
                customerDiscountCouponID = coupon.getCustomerDiscountCouponID();
                // The amount goes through its string form into a float so it can fill the float
                // placeholder in str_price_minus.
                float couponAmount = Float.parseFloat("" + coupon.getDiscountCouponAmount());
                String couponAmountz = String.format(getString(R.string.str_price_minus), couponAmount);
                tv_youhuiquan_money.setText(couponAmountz);
                if (coupon != null) {
                    handleOrderInfoAndCommit(integer);
                }
            }
        }
    }

    /**
     * The parameter shadows the points field. The switch state decides the points: when the switch
     * is off, 0 is sent whatever value is passed. For example, a switch that is on with 120 passed
     * sends scoreUseCount 120. The coupon id written here comes from the field that the coupon
     * event sets.
     */
    private void handleOrderInfoAndCommit(int integer) {
        if (cartCommitBean != null) {
            //优惠卷ID
            cartCommitBean.setCustomerDisCountCouponId(customerDiscountCouponID);
            //使用积分
            if (switch_button.isChecked()) {
                cartCommitBean.setScoreUseCount(integer);
            } else {
                cartCommitBean.setScoreUseCount(0);
            }
            String cartJson = JSON.toJSONString(cartCommitBean);
            settlementProZ(cartJson);
        }
    }

    /**
     * Shows a loading dialog and posts the JSON body to customer/orders/gotoOrderPageNewVersion
     * with the token as a parameter. Every callback hides the dialog. An answer with no data
     * leaves the last shown values in place.
     */
    private void settlementProZ(String goToOrderPageBo) {
        showprogressDialog("正在加载...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/orders/")
                .setUrlPath("gotoOrderPageNewVersion")
                .setParams("customerToken", ConstantData.getToken()).build();
        retrofitUtils.commitCart(goToOrderPageBo, new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
                // The page closes 500 ms after hiding the dialog, without blocking the UI thread.
                // Any failed price request therefore ends this page.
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

    /**
     * Parses the pricing answer and redraws the address, amounts, coupons, postage, products and
     * points line from it. A parse failure or an answer without data fields surfaces as an
     * exception in this callback.
     */
    private void handleOrdeRInfo(String orderInfo) {
        OrderCommitBean orderCommitBean = JSON.parseObject(orderInfo, OrderCommitBean.class);
        OrderCommitBean.AddressBean address = orderCommitBean.getAddress();
        // A server-supplied address preselects delivery until one is chosen; a re-pricing keeps the
        // chosen address. Without either, the no-address layout shows.
        if (address != null && customerAcceptAddressId == 0) {
            isShowAddress(true);
            String consignee = address.getConsignee();
            String mobilePhone = address.getMobilePhone();
            String addressz = address.getAddress();
            customerAcceptAddressId = address.getCustomerAcceptAddressId();
            String areaCountName = address.getAreaCountName();
            String regionLocationName = address.getRegionLocationName();

            String ciryName = address.getCiryName();
            String tag = address.getTag();
            // The tag is handled the same way as in getAddress: 1 and 2 are shown, and other
            // values, a missing or non-numeric one included, are hidden with the text still set.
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
            tv_address_lianxiren.setText(consignee);
            tv_address_phone.setText(XStringUtils.hidePhoneMiddle(mobilePhone));
            tv_address_content.setText(regionLocationName + ciryName + areaCountName + addressz);
        } else if (customerAcceptAddressId == 0) {
            isShowAddress(false);
        }

        // Goods and savings come from totalAmount and moneyOffAmount, while the total and pay
        // lines show the server's finalPayAmount. For example, totalAmount 100 and moneyOffAmount
        // 15 put 85 on the paid-goods line.
        float finalPayAmount = orderCommitBean.getFinalPayAmount();
        float moneyOffAmount = orderCommitBean.getMoneyOffAmount();
        float totalAmount = orderCommitBean.getTotalAmount();
        //商品金额
        String priceNopostage = String.format(getString(R.string.str_price), totalAmount);
        tv_goods_money.setText(priceNopostage);
        //实付款
        String priceProduct = String.format(getString(R.string.str_price), totalAmount - moneyOffAmount);
        tv_shifu.setText(priceProduct);
        String priceAll = String.format(getString(R.string.str_price_heji), finalPayAmount);
        tv_heji.setText(priceAll);
        String priceAllz = String.format(getString(R.string.str_price_fukuan), finalPayAmount);
        tv_all_money.setText(priceAllz);
        String moneyOff = String.format(getString(R.string.str_price_jiesheng), moneyOffAmount);
        tv_jiesheng.setText(moneyOff);
        //获取优惠券列表
        if (orderCommitBean.getCustomerEnableCouponList() != null && orderCommitBean.getCustomerEnableCouponList().size() > 0) {
            customerEnableCouponList.clear();
            customerEnableCouponList.addAll(orderCommitBean.getCustomerEnableCouponList());
        }
        List<OrderCommitBean.ShopProductListBean> shopProductList = orderCommitBean.getShopProductList();
        if (shopProductList != null && shopProductList.size() > 0) {
            // Only the first shop's entry is read. Any further shops in the answer are not shown.
            OrderCommitBean.ShopProductListBean shopProductListBean = shopProductList.get(0);
            float finalPostage = orderCommitBean.getFinalPostage();
            double shopMinAmount = shopProductListBean.getShopMinAmount();

            // With zero postage, the free-shipping threshold is shown truncated to an int and the
            // shortfall row is hidden. Otherwise the shortfall is the threshold minus the goods
            // total: for example, a threshold of 49.0 with a total of 30.5 shows 49 and 18.5.
            if (finalPostage == 0) {
                tv_yunfei.setText(String.format(getString(R.string.str_price_youffei), (int) shopMinAmount + ""));
                rl_postage_mine.setVisibility(View.GONE);
            } else {
                tv_yunfei.setText(String.format(getString(R.string.str_price), finalPostage));
                rl_postage_mine.setVisibility(View.VISIBLE);
                float postageMine = (float) (shopMinAmount - totalAmount);
                String postage_mine = String.format(getString(R.string.postage_mine), (int) shopMinAmount + "", postageMine);
                tv_postage_mine.setText(postage_mine);
            }
            // The shown count is the number of list entries in the first shop.
            productList = shopProductListBean.getProductList();
            String productNum = String.format(getString(R.string.str_all_product_num), productList.size() + "");
            tv_goods_num.setText(productNum);

            // subList is a view of the first four entries, used only for the thumbnails. For
            // example, 6 products show 4 thumbnails and a count of 6.
            if (productList.size() > 4) {
                List<OrderCommitBean.ShopProductListBean.ProductListBean> shopProductListSub = productList.subList(0, 4);
                ProImageAdapter proImageAdapter = new ProImageAdapter(ConfirmOrderActivity.this, shopProductListSub);
                rv_pro_pic.setAdapter(proImageAdapter);
            } else {
                ProImageAdapter proImageAdapter = new ProImageAdapter(ConfirmOrderActivity.this, productList);
                rv_pro_pic.setAdapter(proImageAdapter);
            }
            // Points are overwritten from the answer, truncated: 120.7 becomes 120. A zero
            // scoreCount_isEnable selects the wording with available points and the minimum, and
            // any other value selects the wording with available and used points.
            float userEnableScoreAmount = orderCommitBean.getUserEnableScoreAmount();
            float scoreCount_isEnable = orderCommitBean.getScoreCount_isEnable();
            integer = (int) userEnableScoreAmount;
            String string;
            if (scoreCount_isEnable == 0) {
                string = getString(R.string.integer_and_can_use, integer + "", minInteger + "");
            } else {
                string = getString(R.string.integer_and_is_use, integer + "", (int) scoreCount_isEnable + "");
            }
            // The switch visibility is refreshed after integer changes, so it tracks the latest
            // points count.
            showSwitch();
            tv_integer.setText(string);
        }
    }


    /**
     * Posts the order JSON to customer/orders/saveOrderNewVersion without a loading dialog, so the
     * pay button stays usable while the request runs.
     */
    private void commitOrder(String saveOrderBo) {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/orders/")
                .setUrlPath("saveOrderNewVersion")
                .setParams("customerToken", ConstantData.getToken()).build();
        retrofitUtils.commitCart(saveOrderBo, new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                ToastUtils.showMessage("订单提交失败，请重新尝试");
            }

            @Override
            public void onSuccess(String data) {
                // Only a non-null response opens payment with the combined order number. It then
                // closes this page, so going back from payment skips it. A failure leaves the user
                // here with a message; an empty response leaves the user here with none.
                if (data != null) {
                    PayResultBean payResultBean = JSON.parseObject(data, PayResultBean.class);
                    PayActivity.start(ConfirmOrderActivity.this, payResultBean.getTotalOrdersNo(), PayActivity.ORDER_COMMIT_CART);
                    finish();
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }

    //获取积分
    private void getSumMalls() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/mallCoin/")
                .setUrlPath("getSumMalls")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken()).build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(String data) {
                if (!XStringUtils.isEmpty(data) && XStringUtils.isStringAreNum(data)) {
                    integer = (int) Float.parseFloat(data);
                }
                String string = getString(R.string.integer_and_can_use, integer + "", minInteger + "");
                showSwitch();
                tv_integer.setText(string);
            }

            @Override
            public void onNoData() {
            }
        });
    }


    //获取积分使用的最少个数
    private void getMinMalls() {
        // Reads the first entry of the changeCoinRestrict key book. Only a non-empty numeric value
        // updates the minimum, the switch and the points line.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("keyBook/")
                .setUrlPath("getKeyBookByType")
                .setParams("type", "changeCoinRestrict")
                .setParams("value", "")
                .setParams("customerToken", ConstantData.getToken()).build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                List<AboutBean> aboutBeen = JSON.parseArray(data, AboutBean.class);
                if (aboutBeen != null && aboutBeen.size() > 0) {
                    String value = aboutBeen.get(0).getValue();
                    if (!XStringUtils.isEmpty(value) && XStringUtils.isStringAreNum(value)) {
                        minInteger = Integer.parseInt(value);
                        // This always uses the can-use wording. If this answer lands after a
                        // pricing answer, it replaces whichever points line that answer set.
                        String string = getString(R.string.integer_and_can_use, integer + "", minInteger + "");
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


    /**
     * The comparison is strict: with 100 points and a minimum of 100, the switch is hidden. Hiding
     * does not change its checked state.
     */
    private void showSwitch() {
        if (integer > minInteger) {
            switch_button.setVisibility(View.VISIBLE);
        } else {
            switch_button.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the id first lets handleOrdeRInfo adopt the answer's address. If the answer carries
     * none, the no-address panel shows.
     */
    @Subscribe
    public void setNotifyDefaultAddress(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_DEFAULT_ADDRESS)) {
            // Re-prices with the chosen coupon and the current points, as every other change does,
            // and shows the new default address that the answer carries.
            customerAcceptAddressId = 0;
            handleOrderInfoAndCommit(integer);
        }
    }

    @Subscribe
    public void finishPage(EventBusBundle eventBusBundle) {
        // Any PAGE_FINISH event closes the page, whatever its value.
        if (eventBusBundle.getKey().equals("PAGE_FINISH")) {
            finish();
        }
    }

    @Subscribe
    public void checkAddress(EventBusBundle eventBusBundle) {
        // The event value is the id of an address that was deleted, and it is compared as a
        // string. For example, with 57 selected, the value "57" clears the selection and shows the
        // prompt, while "58" does nothing. No re-pricing follows.
        if (eventBusBundle.getKey().equals("CHECK_ADDRESS")) {
            String deleteAddressId = eventBusBundle.getValues();
            if (deleteAddressId.equals("" + customerAcceptAddressId)) {
                isShowAddress(false);
                customerAcceptAddressId = 0;
            }
        }
    }

    //配送限制
    private void getExpressLimit() {
        // Each entry of the distributionInstructions key book overwrites the note, so only the
        // last entry's name remains. An empty list leaves the note as laid out.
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
                List<AboutBean> aboutBeens = JSON.parseArray(data, AboutBean.class);
                for (AboutBean aboutBean : aboutBeens) {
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
