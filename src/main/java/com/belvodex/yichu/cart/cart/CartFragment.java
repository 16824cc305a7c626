/*
 * Shows the signed-in customer's shopping cart in a fragment that can be hosted by CartActivity or
 * by MainActivity. It switches among three panels: the cart list with a bottom bar, an empty-cart
 * panel filled with recommended cards, and a no-network panel. getCartList posts to the cart
 * endpoint, and its callbacks pick the panel, refill cartProList (the list shared with
 * CartProductAdapter), clear the selection and return the page to checkout mode. The adapter
 * reports selection and quantity changes through listeners, which recompute the total and the
 * select-all icons. The bottom button deletes the selected entries after a confirm dialog or opens
 * order confirmation with them as JSON, depending on isEdit.
 */
package com.belvodex.yichu.cart.cart;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.confirmorder.formcart.ConfirmOrderActivity;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseFragment;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.constants.ConstantString;
import com.belvodex.yichu.common.customview.loadlayout.LoadingAndRetryManager;
import com.belvodex.yichu.common.customview.loadlayout.OnLoadingAndRetryListener;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.DialogUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.main.bean.CategoryInfoListBean;
import com.belvodex.yichu.main.bean.CategoryListBean;
import com.belvodex.yichu.main.bean.MainProBean;
import com.belvodex.yichu.main.bean.UrlBean;
import com.belvodex.yichu.main.proadapter.FoodCardAdapter;
import com.belvodex.yichu.webview.WebViewActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment {


    private TextView tv_title;
    private SwipeRefreshLayout swiperefresh_cart;
    private RelativeLayout cart_show;
    /**
     * Wraps cart_show so iniData can cover it with a loading view; each getCartList callback
     * except the detached-fragment early return switches it back to content.
     */
    LoadingAndRetryManager mLoadingAndRetryManager;
    private LinearLayout cart_nonetwork;
    private LinearLayout cart_none;
    private RecyclerView recyclerview_cart;
    private TextView tv_jiesuan;
    private LinearLayoutManager linearLayoutManager;
    private CartProductAdapter cartProductAdapter;
    private TextView tv_all_choose;
    private TextView tv_price;
    private TextView tv_reload;
    private XRecyclerView xrecyclerview_none;
    private FoodCardAdapter foodCardAdapter;
    private TextView tv_shouye;
    /**
     * Cards for the empty-cart grid, handed to foodCardAdapter in iniView; getNoneCart clears and
     * refills this same list, so notifyDataSetChanged is enough for the adapter to see new data.
     */
    private List<CategoryInfoListBean> foodCardList = new ArrayList<>();
    private ImageView iv_back;
    private RecyclerView rv_remaishangpin;
    private TextView tv_right;
    /**
     * Holds the result of the adapter's last select-all callback; allChooseButtonClick reads it to
     * decide whether a tap clears or selects every row.
     */
    private boolean isAllChoose = false;
    /**
     * Backing list given to CartProductAdapter once; it is cleared and refilled rather than
     * replaced, so the adapter and the click handlers that index it by position always read the
     * same data.
     */
    private List<ProductListBean> cartProList = new ArrayList<>();
    /**
     * True in delete mode (set by hideEdit) and false in checkout mode (set by showEdit); both
     * methods also set the adapter's own isEdit, so the two flags change together.
     */
    private boolean isEdit = false;
    private TextView tv_string;
    private TextView tv_price_str;
    private RelativeLayout rl_bottombar;


    @Override
    public int setContentViewId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void iniView(View view) {

        // Registration here, paired with unregister in onDestroy, lets the two @Subscribe methods
        // receive EventBusBundle posts while the fragment is alive.
        EventBus.getDefault().register(this);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_cart));
        tv_right = view.findViewById(R.id.tv_right);
        tv_right.setText(getResources().getString(R.string.edit));
        swiperefresh_cart = view.findViewById(R.id.swiperefresh_cart);
        swiperefresh_cart.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        cart_show = view.findViewById(R.id.cart_show);
        cart_nonetwork = view.findViewById(R.id.cart_nonetwork);
        tv_string = view.findViewById(R.id.tv_string);
        tv_price_str = view.findViewById(R.id.tv_price_str);
        recyclerview_cart = view.findViewById(R.id.recyclerview_cart);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview_cart.setLayoutManager(linearLayoutManager);
        // The adapter is built once over cartProList; later loads mutate that list and notify
        // instead of creating a new adapter.
        cartProductAdapter = new CartProductAdapter(getActivity(), cartProList);
        recyclerview_cart.setAdapter(cartProductAdapter);
        rl_bottombar = view.findViewById(R.id.rl_bottombar);
        tv_price = view.findViewById(R.id.tv_price);
        tv_jiesuan = view.findViewById(R.id.tv_jiesuan);
        tv_all_choose = view.findViewById(R.id.tv_all_choose);
        tv_reload = view.findViewById(R.id.tv_reload);
        cart_none = view.findViewById(R.id.cart_none);
        xrecyclerview_none = view.findViewById(R.id.xrecyclerview_none);
        // Two columns; the inflated cart_none layout becomes the grid's header row, which is why
        // tv_shouye is looked up in views rather than in the fragment's view.
        xrecyclerview_none.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.cart_none, null, false);
        xrecyclerview_none.addHeaderView(views);
        foodCardAdapter = new FoodCardAdapter(getActivity(), foodCardList);
        xrecyclerview_none.setAdapter(foodCardAdapter);
        // Pull-to-refresh and load-more are both off, so this grid is only filled by getNoneCart.
        xrecyclerview_none.setPullRefreshEnabled(false);
        xrecyclerview_none.setLoadingMoreEnabled(false);
        tv_shouye = views.findViewById(R.id.tv_shouye);
        iv_back = view.findViewById(R.id.iv_back);

        // The back arrow is made visible only when the cart has its own CartActivity host; inside
        // MainActivity it keeps its layout default.
        if (getActivity() instanceof CartActivity) {
            iv_back.setVisibility(View.VISIBLE);
        }


        mLoadingAndRetryManager = LoadingAndRetryManager.generate(cart_show, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {
                TextView tv_retry = retryView.findViewById(R.id.tv_retry);
                tv_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });

    }

    @Override
    public void iniClick() {
        // Pull-to-refresh reruns the cart request; every getCartList callback except the
        // detached-fragment early return stops the spinner.
        swiperefresh_cart.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCartList();
            }
        });
        // Toggles mode: from delete mode showEdit returns to checkout, otherwise hideEdit enters
        // delete mode.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    showEdit();
                } else {
                    hideEdit();
                }
            }
        });
        // The adapter tells the fragment whether every row is now selected; each report updates
        // isAllChoose and both icons, then recomputes the displayed total.
        cartProductAdapter.setOnChooseChangeListener(new CartProductAdapter.ChooseChangeListener() {
            @Override
            public void onAllChoose() {
                allChoose();
                calculationPrice();
            }

            @Override
            public void onNotAllChoose() {
                notAllChoose();
                calculationPrice();
            }

            @Override
            public void normalChoose() {

            }
        });
        cartProductAdapter.setOnButtonChooseListener(new CartProductAdapter.ButtonChooseListener() {
            @Override
            public void onChooseClick(int position) {

            }
        });
        // Increment, decrement and a typed quantity change all only need the total refreshed from
        // the adapter.
        cartProductAdapter.setOnProNumChangeListener(new CartProductAdapter.ProNumChangeListener() {
            @Override
            public void jia() {
                calculationPrice();
            }

            @Override
            public void jian() {
                calculationPrice();
            }

            @Override
            public void numChange() {
                calculationPrice();
            }
        });
        // A long press deletes just that row, passing its shop-cart ID as the ids string after
        // confirmation.
        cartProductAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
            @Override
            public void longClick(int position) {
                String ids = cartProList.get(position).getShopCartID() + "";
                showDeleteDialog(ids);
            }
        });
        cartProductAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The page URL is found by matching the item's category description against each
                // UrlBean's urlType; the last match wins and the product ID is appended, e.g. base
                // u and product 42 give u + "?pid=42". With no match an empty string is passed on.
                String url = "";
                ProductListBean productListBean = cartProList.get(position);
                String categoryDescription = productListBean.getCategoryDescription();
                int productId = productListBean.getProductId();
                for (int i = 0; i < ConstantString.getUrls().size(); i++) {
                    UrlBean urlBean = ConstantString.getUrls().get(i);
                    String urlType = urlBean.getUrlType();
                    String urlz = urlBean.getUrl();
                    if (urlType.equals(categoryDescription)) {
                        url = urlz + "?pid=" + productId;;
                    }
                }
                WebViewActivity.start(getActivity(), url);
            }

        });
        // The icon and the label beside it both run the same select-all toggle.
        tv_all_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allChooseButtonClick();
            }
        });
        tv_string.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allChooseButtonClick();
            }
        });

        tv_jiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // Delete mode: the adapter supplies the IDs of the selected rows, and nothing
                    // is requested unless at least one is selected.
                    List<String> proIds = cartProductAdapter.getProIds();
                    if (proIds != null && proIds.size() > 0) {
                        // Joins the IDs with commas, e.g. ["3","7","9"] becomes "3,7,9", so one
                        // confirmed request deletes all of them.
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < proIds.size(); i++) {
                            if (i != proIds.size() - 1) {
                                stringBuffer.append(proIds.get(i) + ",");
                            } else {
                                stringBuffer.append(proIds.get(i));
                            }
                        }
                        showDeleteDialog(stringBuffer.toString());
                    } else {
                        ToastUtils.showMessage(getString(R.string.please_select_the_goods_to_be_delete));
                    }
                } else {
                    // Checkout mode: each selected ID is parsed to an int, so a non-numeric ID
                    // would throw NumberFormatException before the empty check below.
                    List<String> proIds = cartProductAdapter.getProIds();
                    List<Integer> proIdsInt = new ArrayList<>();
                    for (int i = 0; i < proIds.size(); i++) {
                        proIdsInt.add(Integer.parseInt(proIds.get(i)));
                    }
                    if (proIds != null && proIds.size() > 0) {
                        // The bean, carrying the parsed user ID and the token, is serialized with
                        // fastjson and handed as a string to ConfirmOrderActivity.
                        CartCommitBean cartCommitBean = new CartCommitBean(0, Integer.parseInt(ConstantData.getUserId()), proIdsInt, 0, ConstantData.getToken());
                        String cartJson = JSON.toJSONString(cartCommitBean);

                        ConfirmOrderActivity.start(getActivity(), cartJson);

                    } else {
                        ToastUtils.showMessage(getString(R.string.please_select_the_goods_to_be_settled));
                    }
                }
            }
        });


        // From CartActivity a MainActivity is started; any other host is cast to MainActivity, so
        // a different host class would throw ClassCastException.
        tv_shouye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof CartActivity) {
                    MainActivity.start(getActivity());
                } else {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.intentToFirstPage();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Retry on the no-network panel reruns the same cart request.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCartList();
            }
        });

    }

    /**
     * Switches to checkout mode: the total is visible, the bottom button reads commit in the
     * primary color, and both the fragment's and the adapter's isEdit become false.
     */
    private void showEdit() {
        tv_right.setText(getResources().getString(R.string.edit));
        tv_price.setVisibility(View.VISIBLE);
        tv_price_str.setVisibility(View.VISIBLE);
        tv_jiesuan.setText(getResources().getString(R.string.commit));
        tv_jiesuan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        cartProductAdapter.isEdit = false;
        isEdit = false;
    }

    /**
     * Switches to delete mode: the total is hidden, the bottom button turns red and reads delete,
     * and both flags become true so the bottom button takes its delete branch.
     */
    private void hideEdit() {
        tv_right.setText(getResources().getString(R.string.back));
        tv_price.setVisibility(View.GONE);
        tv_price_str.setVisibility(View.GONE);
        tv_jiesuan.setText(getResources().getString(R.string.delete));
        tv_jiesuan.setBackgroundColor(Color.RED);
        cartProductAdapter.isEdit = true;
        isEdit = true;
    }

    /**
     * Posts the given JSON string as goToOrderPageBo to the orders endpoint; the callbacks do
     * nothing with any outcome.
     */
    private void settlementPro(String goToOrderPageBo) {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/orders/")
                .setUrlPath("gotoOrderPageNewVersion")
                .setParams("goToOrderPageBo", goToOrderPageBo)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String msg) {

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
     * Cancel does nothing; OK passes the same ids string, one ID or a comma-joined list, to
     * deleteProduct.
     */
    private void showDeleteDialog(final String ids) {
        DialogUtils.showDeleteDialog(getActivity(), getResources().getString(R.string.product), new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void cancel(DialogInterface dialog, int which) {

            }

            @Override
            public void ok(DialogInterface dialog, int which) {
                deleteProduct(ids);
            }
        });
    }

    /**
     * The host is cast to BaseActivity for the progress dialog. Every outcome dismisses the
     * dialog, and only success reloads the cart, which in turn clears the selection and restores
     * checkout mode.
     */
    private void deleteProduct(String shopCartId) {
        showprogressDialog((BaseActivity) getActivity(), "正在删除...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/shoppingCart/")
                .setUrlPath("deleteShopCartById")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .setParams("shopCartId", shopCartId)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String msg) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                getCartList();
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    /**
     * Takes the adapter's total for the selected rows and formats it through the str_price format
     * string; e.g. a total of 12.5 fills that format's placeholder.
     */
    private void calculationPrice() {
        float calculationPrice = cartProductAdapter.getCalculationPrice();
        String sCalculationPrice = String.format(getResources().getString(R.string.str_price), calculationPrice);
        tv_price.setText(sCalculationPrice);
    }

    /**
     * isAllChoose changes only through the adapter's select-all callbacks, so the choice here
     * follows the adapter's last report.
     */
    private void allChooseButtonClick() {
        if (cartProductAdapter != null) {
            if (isAllChoose) {
                cartProductAdapter.clearAllChoose();
            } else {
                cartProductAdapter.allChoose();
            }
        }
    }

    /**
     * Shows the loading view, then requests the cart; the loading view is lifted inside the
     * request callbacks.
     */
    @Override
    public void iniData() {

        mLoadingAndRetryManager.showLoading();
        getCartList();
    }


    /**
     * Records that every row is selected and shows the selected icon on both select-all views.
     */
    private void allChoose() {
        isAllChoose = true;
        tv_all_choose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select, 0, 0, 0);
        tv_string.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select, 0, 0, 0);
    }

    /**
     * Records that not every row is selected and shows the unselected icon on both views.
     */
    private void notAllChoose() {
        isAllChoose = false;
        tv_all_choose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.not_selected, 0, 0, 0);
        tv_string.setCompoundDrawablesWithIntrinsicBounds(R.drawable.not_selected, 0, 0, 0);

    }

    /**
     * Each posted EventBusBundle reaches both subscriber methods, and each filters by key; only
     * NOTIFY_CART reloads the cart.
     */
    @Subscribe
    public void updateCart(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("NOTIFY_CART")) {
            getCartList();
        }
    }

    /**
     * Only a cart in MainActivity switches to the first page; CartActivity has none.
     */
    @Subscribe
    public void intentToFirstPage(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("INIT_FIRST_PAGE") && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.intentToFirstPage();
        }
    }

    /**
     * Public way for other code holding this fragment to reload the cart.
     */
    public void notifyCart() {
        getCartList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ends page tracking with MobclickAgent, paired with onPageStart in onResume under the class's
     * simple name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Posts token and user ID to the cart endpoint. Success, failure and no-data each lead to
     * exactly one of the three panels being shown.
     */
    private void getCartList() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/shoppingCart/")
                .setUrlPath("getShoppingCartData")
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerId", ConstantData.getUserId())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String msg) {

                // Failure handling is deferred by 1000 ms on a Handler bound to the calling
                // thread's Looper. It then lifts the loading view, shows the no-network panel and
                // stops the refresh spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingAndRetryManager != null) {
                            mLoadingAndRetryManager.showContent();
                        }
                        showCartNonetwork();
                        swiperefresh_cart.setRefreshing(false);
                    }
                }, 1000);

            }

            @Override
            public void onSuccess(String data) {
                // Returns early once the fragment has no activity, because the updates below read
                // resources and views that need one.
                if (getActivity() == null) return;
                mLoadingAndRetryManager.showContent();
                swiperefresh_cart.setRefreshing(false);
                // Selection is cleared before the list is replaced, so selected positions do not
                // carry over onto different products.
                cartProductAdapter.clearAllChoose();
                List<CartProductBean> cartProductBeen = JSON.parseArray(data, CartProductBean.class);
                if (cartProductBeen != null && cartProductBeen.size() > 0) {
                    // Only the first CartProductBean is read; an empty list, or a first entry with
                    // no products, leads to the empty-cart panel.
                    CartProductBean cartProductBean = cartProductBeen.get(0);
                    List<ProductListBean> productList = cartProductBean.getProductList();
                    if (productList != null && productList.size() > 0) {
                        showCart();
                        cartProList.clear();
                        cartProList.addAll(productList);
                        cartProductAdapter.notifyDataSetChanged();
                        // Each successful, non-empty load returns the page to checkout mode, even
                        // if delete mode was on.
                        showEdit();
                    } else {
                        showCartNone();
                    }
                } else {
                    showCartNone();
                }
            }

            @Override
            public void onNoData() {
                // No data is handled like failure, but at once instead of after a delay.
                mLoadingAndRetryManager.showContent();
                showCartNonetwork();
                swiperefresh_cart.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches home data for a fixed category type, then scans its categories; each one whose type
     * equals the fixed string replaces foodCardList's contents.
     */
    private void getNoneCart() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("home/")
                .setUrlPath("getHomeIndex")
                .setParams("categoryType", "QJ_GGMK")
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String data) {
                MainProBean mainProBean = JSON.parseObject(data, MainProBean.class);
                List<CategoryListBean> categoryList = mainProBean.getCategoryList();
                if (categoryList != null && categoryList.size() > 0) {
                    for (int i = 0; i < categoryList.size(); i++) {
                        CategoryListBean categoryListBean = categoryList.get(i);
                        if (categoryListBean.getCategoryType().equals("QJGG_GWC_GG")) {
                            foodCardList.clear();
                            foodCardList.addAll(categoryListBean.getCategoryInfoList());
                            foodCardAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }


    /**
     * Shows only the empty-cart panel and hides the mode button; every call also refetches the
     * recommended cards.
     */
    private void showCartNone() {
        cart_show.setVisibility(View.GONE);
        cart_none.setVisibility(View.VISIBLE);
        cart_nonetwork.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        getNoneCart();
    }

    /**
     * Shows only the cart panel; the mode button is visible only in this state.
     */
    private void showCart() {
        cart_show.setVisibility(View.VISIBLE);
        cart_none.setVisibility(View.GONE);
        cart_nonetwork.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);

    }

    /**
     * Shows only the no-network panel, whose reload button reruns getCartList, and hides the mode
     * button.
     */
    private void showCartNonetwork() {
        cart_show.setVisibility(View.GONE);
        cart_none.setVisibility(View.GONE);
        cart_nonetwork.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.GONE);
    }

}
