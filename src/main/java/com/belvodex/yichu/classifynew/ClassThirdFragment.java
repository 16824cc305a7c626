/*
 * Shows a two-column category browser: the left RecyclerView lists top-level categories, and the
 * right one lists the second-level groups of the selected category, each with its own grid of
 * third-level entries. iniView creates both adapters and the loading/retry wrapper, so it must run
 * before iniClick and iniData, which use them. getClassify fetches the whole tree, fills
 * firstClassify and seeds the right column from entry 0. After that, each left-column click swaps
 * the right column's contents in place, while both adapters keep reading the same two lists.
 */
package com.belvodex.yichu.classifynew;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.classify.FirstClassAdapter;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseFragment;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.loadlayout.LoadingAndRetryManager;
import com.belvodex.yichu.common.customview.loadlayout.OnLoadingAndRetryListener;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.webview.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 分类
 */

public class ClassThirdFragment extends BaseFragment {
    /**
     * Backing list shared with secondClassAdapter. It is cleared and refilled rather than
     * replaced, so the adapter keeps pointing at the same list object.
     */
    List<SeondProductTypeMapBean> secondClassify = new ArrayList<>();
    /**
     * Backing list shared with firstClassAdapter, updated in place by the same clear-then-addAll
     * rule.
     */
    List<ClassBean> firstClassify = new ArrayList<>();
    private RecyclerView recyclerview_class_first;
    private FirstClassAdapter firstClassAdapter;
    private RecyclerView recyclerview_calss_second;
    private SecondClassAdapter secondClassAdapter;
    private ImageView iv_search;
    private LinearLayout ll_classify_main;
    LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * productTypeId of the selected top-level category as text, so id 15 becomes "15". It is set
     * on the first load and on each left-column click.
     */
    private String firstId="";
    @Override
    public int setContentViewId() {
        return R.layout.fragment_classify_third;
    }

    @Override
    public void iniView(View view) {
        recyclerview_class_first = view.findViewById(R.id.recyclerview_class_first);
        recyclerview_class_first.setLayoutManager(new LinearLayoutManager(getActivity()));
        firstClassAdapter = new FirstClassAdapter(getActivity(), firstClassify);
        recyclerview_class_first.setAdapter(firstClassAdapter);
        recyclerview_calss_second = view.findViewById(R.id.recyclerview_calss_second);
        recyclerview_calss_second.setLayoutManager(new LinearLayoutManager(getActivity()));
        secondClassAdapter = new SecondClassAdapter(getActivity(), secondClassify);
        recyclerview_calss_second.setAdapter(secondClassAdapter);
        iv_search = view.findViewById(R.id.iv_search);
        ll_classify_main=view.findViewById(R.id.ll_classify_main);
        // Switches ll_classify_main between the loading, content, empty and retry states. Tapping
        // ll_retry in the retry view shows loading again before it re-requests.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(ll_classify_main, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                LinearLayout ll_retry = retryView.findViewById(R.id.ll_retry);
                ll_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        getClassify();
                    }
                });
            }

        });
    }

    @Override
    public void iniClick() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), "https://h5.shop.example/search.html");
            }
        });
        firstClassAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Stores the clicked index in currentPosition and redraws every row, so both the
                // old and the new selection get repainted.
                recyclerview_class_first.smoothScrollToPosition(position);
                if (firstClassAdapter!=null){
                    firstClassAdapter.currentPosition=position;
                    firstClassAdapter.notifyDataSetChanged();
                }
                // Clicking row 2 takes firstClassify.get(2), records its id in firstId and
                // replaces the right column with that category's second-level list. A null list
                // leaves the right column empty.
                if (firstClassify != null && firstClassify.size() > 0) {
                    ClassBean classifyBean = firstClassify.get(position);
                    firstId= classifyBean.getProductTypeId()+"";
                    List<SeondProductTypeMapBean> seondProductTypeMap = classifyBean.getSeondProductTypeMap();
                    initOrChangeSecondClass(seondProductTypeMap);
                }
            }
        });
        secondClassAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {

            }
        });
    }

    @Override
    public void iniData() {
        // Loading is shown first, so the placeholder stays up until onSuccess or onFailure
        // switches the state.
        mLoadingAndRetryManager.showLoading();
        getClassify();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics page session spans only the time
        // the fragment is in the foreground.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    /**
     * 获取分类
     */
    private void getClassify() {
        // Requests the product type list with the stored customer token. The full category tree,
        // all three levels, comes back in one response.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("product/productType/")
                .setUrlPath("getProductTypeList")
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                mLoadingAndRetryManager.showContent();
                // Content is shown first and then replaced by the empty state when the parsed
                // array is null or has no entries.
                List<ClassBean> classifyBeens = JSON.parseArray(data, ClassBean.class);
                if (classifyBeens != null && classifyBeens.size() > 0) {
                    // Entry 0 of the refreshed list then seeds the right column.
                    firstClassify.clear();
                    firstClassify.addAll(classifyBeens);
                    firstClassAdapter.notifyDataSetChanged();
                    initSecondClassRecycler();
                } else {
                    mLoadingAndRetryManager.showEmpty();
                }
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onFailure(String error) {
                // Any failure switches to the retry view, whose ll_retry calls getClassify again.
                if (mLoadingAndRetryManager != null) mLoadingAndRetryManager.showRetry();
            }

        });
    }

    /**
     * 初始化二级分类
     */
    private void initSecondClassRecycler() {
        // Selects the first category by default. The right column is refilled only when that
        // category has at least one second-level entry; otherwise it keeps whatever it held
        // before.
        if (firstClassify != null && firstClassify.size() > 0) {
            ClassBean classifyBean = firstClassify.get(0);
            firstId= classifyBean.getProductTypeId()+"";
            List<SeondProductTypeMapBean> seondProductTypeMap = classifyBean.getSeondProductTypeMap();
            if (seondProductTypeMap != null && seondProductTypeMap.size() > 0) {
                initOrChangeSecondClass(seondProductTypeMap);
            }
        }
    }

    /**
     * 初始化或者更新二级分类
     *
     * @param seondProductTypeMap
     */
    private void initOrChangeSecondClass(List<SeondProductTypeMapBean> seondProductTypeMap) {
        // Clearing before adding means the right column never mixes entries from two categories.
        secondClassify.clear();
        if (seondProductTypeMap != null) {
            secondClassify.addAll(seondProductTypeMap);
        }
        secondClassAdapter.notifyDataSetChanged();
    }

    public void notifyData() {
        // Refetches only when both columns are empty, as after a failed or empty first load. It
        // resets the highlighted row to 0 to match the default selection made by
        // initSecondClassRecycler.
        if (firstClassify.size() < 1 && secondClassify.size() < 1) {
            if (firstClassAdapter!=null)firstClassAdapter.currentPosition=0;
            getClassify();
        }

    }

}
