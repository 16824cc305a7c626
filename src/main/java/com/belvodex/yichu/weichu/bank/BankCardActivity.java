/*
 * A picker showing a fixed list of seven banks, each a BankBean with a type number, a localized
 * name and an icon. Tapping a row puts that bean into the result intent under BANK_INFO with
 * RESULT_OK and closes the page. AddCardActivity launches it for a result and reads the bean back
 * from the extras.
 */
package com.belvodex.yichu.weichu.bank;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BankCardActivity extends BaseActivity {
    /**
     * Extra key for the chosen bank; AddCardActivity reads the same literal "BANK_INFO".
     */
    public static final String BANK_INFO = "BANK_INFO";
    private TextView tv_title;
    private RecyclerView rv_bank_card;

    @Override
    public int setContentViewId() {
        return R.layout.activity_bankcard;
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
        // Type numbers match the icon mapping in ChooseCardAdapter.showBankIcon (1 gongshang to 7
        // minsheng). The list order differs from type order, so a row position is not its type.
        // The list is final so the click listener can capture it.
        final List<BankBean> bankList = new ArrayList<>();
        bankList.add(new BankBean(1, getString(R.string.bank_type_gongshang), R.drawable.gongshang));
        bankList.add(new BankBean(3, getString(R.string.bank_type_jianshe), R.drawable.jianshe));
        bankList.add(new BankBean(6, getString(R.string.bank_type_zhongxin), R.drawable.zhongxin));
        bankList.add(new BankBean(4, getString(R.string.bank_type_nongye), R.drawable.nongye));
        bankList.add(new BankBean(2, getString(R.string.bank_type_zhaoshang), R.drawable.zhaoshang));
        bankList.add(new BankBean(7, getString(R.string.bank_type_minsheng), R.drawable.minsheng));
        bankList.add(new BankBean(5, getString(R.string.bank_type_zhongguo), R.drawable.zhongguo));

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.bank_card_list);
        rv_bank_card = findViewById(R.id.rv_bank_card);
        rv_bank_card.setLayoutManager(new LinearLayoutManager(BankCardActivity.this));
        BankCardAdapter bankCardAdapter = new BankCardAdapter(BankCardActivity.this, bankList);
        rv_bank_card.setAdapter(bankCardAdapter);
        bankCardAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                Intent intent = new Intent();
                // The bean is read back on the other side with getParcelable.
                intent.putExtra(BANK_INFO, bankList.get(position));
                // The result must be set before finish() so it reaches the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void iniClick() {

    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {

    }
}
