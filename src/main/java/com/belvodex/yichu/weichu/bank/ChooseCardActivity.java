/*
 * Lists the user's saved bank cards fetched from the server and marks the current one. A tapped
 * card is delivered to other screens through an EventBus post keyed CARD, not through an activity
 * result, and the page then closes. A long press asks for confirmation and deletes the card; on
 * success it posts NOTIFY_DELETE with the card id and moves the mark to the first card if the
 * marked one was removed. LoadingAndRetryManager wraps the list to switch between loading, empty,
 * retry and content views. The add icon stays hidden until a non-empty list arrives, and a
 * "NOTIFY_CARD_LIST" event triggers a reload.
 */
package com.belvodex.yichu.weichu.bank;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.loadlayout.LoadingAndRetryManager;
import com.belvodex.yichu.common.customview.loadlayout.OnLoadingAndRetryListener;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.DialogUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ChooseCardActivity extends BaseActivity {

    public static final String NOTIFY_DELETE = "NOTIFY_DELETE";
    public static final String CARD = "CARD";
    private static final String CARD_ID = "CARD_ID";
    private TextView tv_title;
    private ImageView iv_right;
    private RecyclerView rv_card;
    /**
     * The adapter is built on this same list instance, so it is changed in place (clear, addAll,
     * remove) and never reassigned.
     */
    private List<CardBean> cards = new ArrayList<>();
    private ChooseCardAdapter chooseCardAdapter;
    /**
     * Id of the card to pre-mark; it stays null when the no-argument start is used.
     */
    private String cardId;
    LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * Passing a card id makes that card show as selected when the list loads.
     */
    public static void start(Context context, String cardId) {
        Intent it = new Intent(context, ChooseCardActivity.class);
        it.putExtra(CARD_ID, cardId);
        context.startActivity(it);
    }

    public static void start(Context context) {
        Intent it = new Intent(context, ChooseCardActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_choosecard;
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

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        tv_title.setText(R.string.choose_bank_card);
        iv_right.setImageResource(R.drawable.jh_03);
        rv_card = findViewById(R.id.rv_card);
        rv_card.setLayoutManager(new LinearLayoutManager(this));
        chooseCardAdapter = new ChooseCardAdapter(this, cards);
        rv_card.setAdapter(chooseCardAdapter);

        // The manager wraps rv_card. Its retry view reloads by hiding the add icon, showing the
        // loading state and calling getCardList again.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rv_card, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                LinearLayout ll_retry = retryView.findViewById(R.id.ll_retry);
                ll_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.i("选择银行卡 重新加载");
                        iv_right.setVisibility(View.GONE);
                        mLoadingAndRetryManager.showLoading();
                        getCardList();
                    }
                });
            }
        });

    }

    @Override
    public void iniClick() {
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCardActivity.start(ChooseCardActivity.this);
            }
        });
        chooseCardAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // currentId is static on ChooseCardAdapter, so the new selection outlives this
                // activity. Refreshing moves the checkmark before the page closes.
                chooseCardAdapter.currentId = cards.get(position).getSafetyAccountId() + "";
                chooseCardAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putParcelable(CARD, cards.get(position));
                // The chosen card is returned by broadcast; subscribers elsewhere must match the
                // CARD key to receive it.
                EventBus.getDefault().post(new EventBusBundle(CARD, bundle));
                finish();
            }
        });
        chooseCardAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
            @Override
            public void longClick(final int position) {
                DialogUtils.showDeleteDialog(ChooseCardActivity.this, getString(R.string.bank_card), new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void ok(DialogInterface dialogInterface, int which) {
                        // The position captured at long-press time is the one deleted when the
                        // dialog is confirmed.
                        deleteCard(cards.get(position).getSafetyAccountId() + "", position);
                    }

                    @Override
                    public void cancel(DialogInterface dialogInterface, int which) {

                    }
                });

            }
        });
        // This pre-mark works only if iniIntent has already stored cardId by the time iniClick
        // runs.
        if (!XStringUtils.isEmpty(cardId)) {
            chooseCardAdapter.currentId = cardId;
        }
    }

    @Override
    public void iniIntent(Intent it) {
        if (it.getStringExtra(CARD_ID) != null) {
            cardId = it.getStringExtra(CARD_ID);
        }
    }

    @Override
    public void iniData() {
        // The add icon is hidden while loading and shown again only by a non-empty result in
        // getCardList.
        mLoadingAndRetryManager.showLoading();
        iv_right.setVisibility(View.GONE);
        getCardList();
    }

    /**
     * 获取银行卡列表
     */
    private void getCardList() {

        // Posts to customer/securityAccount/getsecurityAccountList with the stored user id and
        // token from ConstantData.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/securityAccount/")
                .setUrlPath("getsecurityAccountList")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                if (mLoadingAndRetryManager != null) {
                    mLoadingAndRetryManager.showRetry();
                }
            }

            @Override
            public void onSuccess(String data) {
                // Clearing and refilling in place keeps the adapter's shared list reference valid.
                cards.clear();
                List<CardBean> cardBeen = JSON.parseArray(data, CardBean.class);
                cards.addAll(cardBeen);
                chooseCardAdapter.notifyDataSetChanged();

                // With zero cards the empty view shows and the add icon stays hidden, as it also
                // does in onNoData.
                if (cardBeen.size() < 1) {
                    mLoadingAndRetryManager.showEmpty();
                } else {
                    iv_right.setVisibility(View.VISIBLE);
                    mLoadingAndRetryManager.showContent();
                }
            }

            @Override
            public void onNoData() {
                mLoadingAndRetryManager.showEmpty();
            }
        });


    }

    /**
     * Set only inside a successful delete and reset at its end, so it never carries over between
     * deletes.
     */
    private boolean isDeletCurrent = false;

    /**
     * 删除银行卡
     */
    private void deleteCard(String safetyAccountId, final int position) {
        // Every callback branch dismisses this progress dialog.
        showprogressDialog(getString(R.string.deleteing));
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/securityAccount/")
                .setUrlPath("deletesecurityAccount")
                .setParams("safetyAccountId", safetyAccountId)
                .setParams("customerToken", ConstantData.getToken())
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                // The id is read from cards before the row is removed, because afterwards the
                // position points to a different card or is out of range.
                EventBus.getDefault().post(new EventBusBundle(NOTIFY_DELETE, cards.get(position).getSafetyAccountId() + ""));
                // The match is checked before removal, while the card is still at this position.
                if (chooseCardAdapter.currentId.equals(cards.get(position).getSafetyAccountId() + "")) {
                    isDeletCurrent = true;
                }
                cards.remove(position);
                // notifyItemRemoved alone would leave later rows bound to their old positions. The
                // range update rebinds them, e.g. deleting position 1 of 5 rebinds positions 1 to
                // 3.
                chooseCardAdapter.notifyItemRemoved(position);
                chooseCardAdapter.notifyItemRangeChanged(position, cards.size() - position);


                // If the removed card was marked and cards remain, the first card becomes marked;
                // if none remain, currentId keeps the deleted id.
                if (isDeletCurrent) {
                    if (cards.size() > 0) {
                        chooseCardAdapter.currentId = cards.get(0).getSafetyAccountId() + "";
                        chooseCardAdapter.notifyDataSetChanged();
                    }
                    isDeletCurrent = false;
                }
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });

    }

    /**
     * Receives every EventBusBundle posted, but only the NOTIFY_CARD_LIST key causes a fresh
     * fetch.
     */
    @Subscribe
    public void getLeadUnit(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("NOTIFY_CARD_LIST")) {
            getCardList();
        }
    }
}
