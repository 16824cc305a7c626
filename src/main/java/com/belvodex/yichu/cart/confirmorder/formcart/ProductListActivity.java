/*
 * Full-screen list of the products in an order. A caller passes the product list as a JSON array
 * string through start, iniIntent parses it into the shared products list, and the adapter created
 * in iniView renders it.
 */
package com.belvodex.yichu.cart.confirmorder.formcart;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity {

    private RecyclerView rv_product;
    private static final String PRODUCT_LIST = "PRODUCT_LIST";
    /**
     * The same list instance is handed to the adapter, so iniIntent refills it in place instead of
     * replacing it. A new list would not reach the adapter.
     */
    private List<OrderCommitBean.ShopProductListBean.ProductListBean> products = new ArrayList<>();
    private ProductListAdapter productListAdapter;
    private TextView tv_title;

    public static void start(Context context,String orderList){

        Intent it = new Intent(context,ProductListActivity.class);
        it.putExtra(PRODUCT_LIST,orderList);
        context.startActivity(it);

    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_productlist;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.str_product_list));

        rv_product = findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new LinearLayoutManager(this));

        productListAdapter = new ProductListAdapter(this, products);
        rv_product.setAdapter(productListAdapter);
    }

    @Override
    public void iniClick() {

    }

    @Override
    public void iniIntent(Intent it) {

        // Without the extra, the list stays empty and nothing is parsed.
        if(it.getStringExtra(PRODUCT_LIST)!=null){

            String orderList = it.getStringExtra(PRODUCT_LIST);

            // fastjson maps each array element to a ProductListBean by matching property names.
            List<OrderCommitBean.ShopProductListBean.ProductListBean> productListBeen = JSON.parseArray(orderList, OrderCommitBean.ShopProductListBean.ProductListBean.class);
            products.clear();
            products.addAll(productListBeen);
            // Needs productListAdapter to exist already, so this assumes iniView has run before
            // iniIntent.
            productListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void iniData() {

    }


}
