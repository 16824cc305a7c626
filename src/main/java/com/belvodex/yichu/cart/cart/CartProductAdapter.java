/*
 * Binds shopping-cart rows in a RecyclerView adapter, tracks which rows are selected, and changes
 * item quantities through a server call. On each bind, isClick classifies the row as sellable,
 * off-shelf or sold-out. That result, together with the shared static isEdit flag and the
 * choosedPro map, decides the row's background, its check icon and whether the quantity controls
 * show. Taps on the check icon update choosedPro and report all-chosen or not-all-chosen to the
 * registered listener, and allChoose and clearAllChoose do the same in bulk. getCalculationPrice
 * and getProIds read only choosedPro. The quantity buttons call changeProNum, which posts to the
 * server and writes the new count into the list only after success.
 */
package com.belvodex.yichu.cart.cart;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.XStringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartProductAdapter extends BaseAdapter<ProductListBean> {
    /**
     * Static, so one value is shared by every adapter instance. In edit mode any row can be
     * toggled, including rows that isClick rejects, and the all-chosen check counts every row.
     */
    public static boolean isEdit;
    private ChooseChangeListener onChooseChangeListener;
    private ProNumChangeListener onProNumChangeListener;
    private ButtonChooseListener onButtonChooseListener;

    /**
     * Icon states passed to changeCheckButton; any other value leaves the icon unchanged.
     */
    private static final int CHECK_TYPE_CHOOSED = 0;
    private static final int CHECK_TYPE_CANT_CHOOSE = 1;
    private static final int CHECK_TYPE_NO_CHOOSE = 2;

    private ArrayList<String> checkedList = new ArrayList<>();
    /**
     * Keyed by adapter position, so a selection is tied to an index in mList rather than to a
     * product; putting the same position again just replaces the entry.
     */
    private Map<Integer, ProductListBean> choosedPro = new HashMap<>();//选中的商品

    /**
     * Results of isClick; outside edit mode only IS_CLICK_OK rows can be selected.
     */
    private static final int IS_CLICK_YIXIAJIA = 1;//已下架
    private static final int IS_CLICK_OK = 2;//可选择
    private static final int IS_CLICK_YIQIANGGUANG = 3;//已抢光

    /**
     * Values compared against getIsPutSale in isClick; 2 is the only value that can yield a
     * selectable row.
     */
    private static final int PUT_SALE_WSJ = 1;//未上架
    private static final int PUT_SALE_YSJ = 2;//已上架
    private static final int PUT_SALE_WGXJ = 3;

    public CartProductAdapter(Context context, List<ProductListBean> list) {
        super(context, list);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        final BaseViewHolder mHolder = (BaseViewHolder) holder;

        initDate(mHolder);

        // Reads from mList by the bound position; the click listeners below capture the same
        // position, so they act on whatever row sits at that index when tapped.
        ProductListBean productListBean = mList.get(position);
        final float yuanprice = productListBean.getMarketPrice();
        double salesPrice = productListBean.getSalesPrice();
        String proname = productListBean.getProductFullName();
        String tag = productListBean.getProductNoteTag();
        float weight = productListBean.getWeight();
        String logoImg = productListBean.getLogoImg();
        String measuringUnitName = productListBean.getMeasuringUnitName();
        String weightUnit = productListBean.getWeightUnit();
        // Sellable rows get a white background, visible quantity controls and a hidden sold-out
        // label; other rows get a light gray background, hidden quantity controls and a visible
        // sold-out label, in both modes.
        if (isEdit) {
            if (isClick(mList.get(position)) == IS_CLICK_OK) {
                mHolder.ll_root.setBackgroundColor(Color.WHITE);
                mHolder.ll_num_change.setVisibility(View.VISIBLE);
                mHolder.tv_yiqiangguang.setVisibility(View.GONE);

                if (choosedPro.containsKey(position)) {
                    changeCheckButton(CHECK_TYPE_CHOOSED, mHolder.iv_check);
                } else {
                    changeCheckButton(CHECK_TYPE_NO_CHOOSE, mHolder.iv_check);
                }
            } else {
                mHolder.ll_root.setBackgroundColor(Color.parseColor("#fbfbfb"));
                //未上架的或者已抢光，控件不见不能选择
                changeCheckButton(CHECK_TYPE_CANT_CHOOSE, mHolder.iv_check);
                mHolder.ll_num_change.setVisibility(View.GONE);
                mHolder.tv_yiqiangguang.setVisibility(View.VISIBLE);
                // In edit mode an unsellable row can already be in choosedPro, because edit-mode
                // taps toggle any row, so it shows the selected icon in that case.
                if (choosedPro.containsKey(position)) {//能选择的
                    changeCheckButton(CHECK_TYPE_CHOOSED, mHolder.iv_check);
                } else {
                    changeCheckButton(CHECK_TYPE_CANT_CHOOSE, mHolder.iv_check);
                }
            }
        } else {
            if (isClick(mList.get(position)) == IS_CLICK_OK) {
                mHolder.ll_root.setBackgroundColor(Color.WHITE);//正常显示，可选择
                mHolder.ll_num_change.setVisibility(View.VISIBLE);
                mHolder.tv_yiqiangguang.setVisibility(View.GONE);
                if (choosedPro.containsKey(position)) {//能选择的
                    changeCheckButton(CHECK_TYPE_CHOOSED, mHolder.iv_check);
                } else {
                    changeCheckButton(CHECK_TYPE_NO_CHOOSE, mHolder.iv_check);
                }
            } else {
                mHolder.ll_root.setBackgroundColor(Color.parseColor("#fbfbfb"));
                //未上架的或者已抢光，控件不见不能选择
                changeCheckButton(CHECK_TYPE_CANT_CHOOSE, mHolder.iv_check);
                mHolder.ll_num_change.setVisibility(View.GONE);
                mHolder.tv_yiqiangguang.setVisibility(View.VISIBLE);
            }

        }
        // The image path from the bean is appended to a fixed base address before Glide loads it
        // into the row.
        Glide.with(mContext).load("http://image.shop.example/" + logoImg).into(mHolder.iv_pro_pic);
        mHolder.tv_pro_title.setText(proname);
        // Setting empty text when there is no tag clears any tag text left over from a recycled
        // row.
        if (!XStringUtils.isEmpty(tag)) {
            mHolder.tv_tag_zhigong.setText(tag);
        } else {
            mHolder.tv_tag_zhigong.setText("");
        }

        // The price text is formatted from a string resource, then the characters from index 3 to
        // the end are enlarged 1.2 times and colored red, so the first three characters keep their
        // normal style.
        String sprice = String.format(mContext.getResources().getString(R.string.price_member), salesPrice);
        SpannableString priceSp = XStringUtils.changeTextSizeAndColor(sprice, 1.2f, 3, sprice.length(), Color.RED);
        mHolder.tv_pro_price.setText(priceSp);

        // Gray strike-through styling covers the original-price text from index 2 to the end.
        String yuanprices = String.format(mContext.getResources().getString(R.string.original_spike), yuanprice);
        SpannableString originalPriceSpa = XStringUtils.addGrayDelete(yuanprices, 2, yuanprices.length());
        mHolder.tv_yuanjia.setText(originalPriceSpa);
        //规格包装 例如：250g/瓶
        if (weightUnit != null) {
            String szhong = String.format(mContext.getResources().getString(R.string.str_specifications), weight, weightUnit, measuringUnitName);
            mHolder.tv_yuezhong.setText(szhong);
        } else {//没有包装单位就只显示计量单位
            String szhong = String.format(mContext.getResources().getString(R.string.str_specifications2), weight, measuringUnitName);
            mHolder.tv_yuezhong.setText(szhong);
        }


        // Appending an empty string turns the int quantity into text; setText given a bare int
        // would treat it as a resource id.
        mHolder.tv_num_cargoods.setText(mList.get(position).getQuantity() + "");

        mHolder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external listener hears about the tap before choosedPro changes, so it sees
                // the selection as it was.
                if (onButtonChooseListener != null) {
                    onButtonChooseListener.onChooseClick(position);
                }
                // Edit mode toggles any row and redraws the whole list. Otherwise only sellable
                // rows toggle and only this row is redrawn, so a tap on an unsellable row changes
                // nothing.
                if (isEdit) {
                    if (choosedPro.containsKey(position)) {
                        choosedPro.remove(position);
                    } else {
                        choosedPro.put(position, mList.get(position));
                    }
                    notifyDataSetChanged();
                } else {
                    if (isClick(mList.get(position)) == IS_CLICK_OK) {
                        if (choosedPro.containsKey(position)) {
                            choosedPro.remove(position);
                        } else {
                            choosedPro.put(position, mList.get(position));
                        }
                        notifyItemChanged(position);//刷新条目
                    }
                }
                // Outside edit mode, rows that cannot be chosen are subtracted from the target
                // count. Example: 5 rows with 2 unsellable and 3 chosen gives 3 == 5 - 2, so
                // onAllChoose fires; in edit mode the count stays 0 and all 5 rows must be chosen.
                int notChooseItemNum = 0;
                if (!isEdit){
                    for (int i=0;i<mList.size();i++){
                        if (isClick(mList.get(i)) != IS_CLICK_OK){//所有未上架的
                            notChooseItemNum ++;
                        }
                    }
                }
                if (choosedPro.size() == mList.size()-notChooseItemNum) {//防止所有未上架时，也能全选
                    if (onChooseChangeListener != null) {
                        onChooseChangeListener.onAllChoose();
                    }
                } else {
                    if (onChooseChangeListener != null) {
                        onChooseChangeListener.onNotAllChoose();
                    }
                }
            }
        });
        mHolder.ib_minus_cargoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never takes the quantity below 1: at 1 nothing happens, and at
                // 3 it requests 2 with type 1.
                int num = mList.get(position).getQuantity();
                if (num > 1) {
                    int numJian = num - 1;//减去1件
                    changeProNum(numJian + "", mList.get(position).getProductId() + "", mList.get(position).getShopCartID() + "", position, 1);
                }
            }
        });

        mHolder.ib_plus_cargoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any positive quantity is sent as one more, with type 2. The displayed count does
                // not change here; changeProNum updates it after the server answers.
                int num = mList.get(position).getQuantity();
                if (num > 0) {
                    int numJia = num + 1;//加1件
                    changeProNum(numJia + "", mList.get(position).getProductId() + "", mList.get(position).getShopCartID() + "", position, 2);
                }
            }
        });
    }

    /**
     * Classifies a row. isPutSale 1 or 3 gives IS_CLICK_YIXIAJIA. Any other value except 2, or 2
     * with storeNumber of 0 or less, gives IS_CLICK_YIQIANGGUANG. Only isPutSale 2 with positive
     * stock gives IS_CLICK_OK. Example: isPutSale 2 with storeNumber 0 yields
     * IS_CLICK_YIQIANGGUANG.
     */
    private int isClick(ProductListBean productListBean) {
        int flag = IS_CLICK_OK;
        int isPutSale = productListBean.getIsPutSale();
        int storeNumber = productListBean.getStoreNumber();
        if (isPutSale == PUT_SALE_WSJ || isPutSale == PUT_SALE_WGXJ) {
            flag = IS_CLICK_YIXIAJIA;//未上架或已下架
        } else
        if (isPutSale != PUT_SALE_YSJ || storeNumber <= 0) {
            flag = IS_CLICK_YIQIANGGUANG;//未知状态或已上架但无库存
        }
        return flag;
    }

    private void initDate(BaseViewHolder mHolder) {

    }

    /**
     * 改变选择按钮
     *
     * @param checktype 选择的类型
     * @param iv_choose 要改变的选择图片
     */
    private void changeCheckButton(int checktype, ImageView iv_choose) {
        if (checktype == CHECK_TYPE_CHOOSED) {
            iv_choose.setImageResource(R.drawable.select);
        } else if (checktype == CHECK_TYPE_CANT_CHOOSE) {
            iv_choose.setImageResource(R.drawable.failure);
        } else if (checktype == CHECK_TYPE_NO_CHOOSE) {
            iv_choose.setImageResource(R.drawable.not_selected);
        }
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_cargoods, parent, false);
        // Whole-row clicks and long clicks go to the adapter itself, separately from the check
        // icon and quantity buttons wired in showViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Looks up each row view once, at creation, so showViewHolder can bind without repeated
     * findViewById calls.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private LinearLayout ll_root;
        private LinearLayout ll_num_change;

        private ImageView iv_check;
        private ImageView iv_pro_pic;
        private TextView tv_pro_title;
        private TextView tv_tag_zhigong;
        private TextView tv_yuezhong;
        private TextView tv_yuanjia;
        private TextView tv_pro_price;
        private TextView tv_yiqiangguang;
        private ImageButton ib_minus_cargoods;
        private TextView tv_num_cargoods;
        private ImageButton ib_plus_cargoods;

        public BaseViewHolder(View itemView) {
            super(itemView);

            //背景点击
            ll_root = itemView.findViewById(R.id.ll_root);
            //数量更改
            ll_num_change = itemView.findViewById(R.id.ll_num_change);
            //选择按钮
            iv_check = itemView.findViewById(R.id.iv_check);
            //商品图片
            iv_pro_pic = itemView.findViewById(R.id.iv_pro_pic);
            //商品名称
            tv_pro_title = itemView.findViewById(R.id.tv_pro_title);
            //商品标签
            tv_tag_zhigong = itemView.findViewById(R.id.tv_tag_zhigong);
            //规格重量
            tv_yuezhong = itemView.findViewById(R.id.tv_yuezhong);
            //原价
            tv_yuanjia = itemView.findViewById(R.id.tv_yuanjia);
            // 商品价格
            tv_pro_price = itemView.findViewById(R.id.tv_pro_price);
            //已抢光
            tv_yiqiangguang = itemView.findViewById(R.id.tv_yiqiangguang);
            //减号
            ib_minus_cargoods = itemView.findViewById(R.id.ib_minus_cargoods);
            //商品数量
            tv_num_cargoods = itemView.findViewById(R.id.tv_num_cargoods);
            //加号
            ib_plus_cargoods = itemView.findViewById(R.id.ib_plus_cargoods);


        }
    }

    /**
     * 全选
     */
    public void allChoose() {

        // In edit mode every row is added; otherwise only rows that isClick accepts. Because keys
        // are positions, calling this twice adds no duplicates.
        for (int i = 0; i < mList.size(); i++) {
            if (isEdit) {
                choosedPro.put(i, mList.get(i));
            } else {
                if (isClick(mList.get(i)) == IS_CLICK_OK) {
                    choosedPro.put(i, mList.get(i));
                }
            }


        }
        notifyDataSetChanged();
        // The listener receives onAllChoose after every call, however many rows were actually
        // added.
        if (onChooseChangeListener != null) {
            onChooseChangeListener.onAllChoose();
        }
    }

    /**
     * 清除选择
     */
    public void clearAllChoose() {
        // Empties the whole map, so edit-mode selections of unsellable rows are dropped too, then
        // reports not-all-chosen.
        choosedPro.clear();
        notifyDataSetChanged();
        if (onChooseChangeListener != null) {
            onChooseChangeListener.onNotAllChoose();
        }
    }

    /**
     * 获得钱
     *
     * @return 返回选中商品的总价
     */
    public float getCalculationPrice() {
        // Sums quantity times sales price over the chosen rows. choosedPro holds the same bean
        // objects as mList, so a quantity changed after selection is counted. Example: 2 at 3.5
        // plus 1 at 10 gives 17.0; with nothing chosen the result is 0.
        float allMoney = 0;
        for (Map.Entry<Integer, ProductListBean> entry : choosedPro.entrySet()) {
            ProductListBean cartPro = entry.getValue();
            int num = cartPro.getQuantity();
            float price = cartPro.getSalesPrice();
            allMoney += num * price;
        }
        return allMoney;
    }


    /**
     * 获得选中的购物车ids
     */
    public List<String> getProIds() {
        // Collects the cart ids of chosen rows as strings. The order follows HashMap iteration,
        // not the row order of the list, and an empty selection gives an empty list.
        List<String> ids = new ArrayList<>();
        for (Map.Entry<Integer, ProductListBean> entry : choosedPro.entrySet()) {
            ProductListBean cartPro = entry.getValue();
            ids.add(cartPro.getShopCartID() + "");
        }
        return ids;
    }


    /**
     * 编辑修改商品数量接口
     *
     * @param quantity 数量
     */

    private void changeProNum(String quantity, String productId, String shopCartID, final int position, final int type) {
        // mContext must be a BaseActivity, or this cast throws ClassCastException. The progress
        // dialog opened here is dismissed in each of the three result callbacks.
        final BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.showprogressDialogCanNotCancel("正在修改...");
        // The request carries the user id and token from ConstantData, along with the new quantity
        // and the ids passed in as strings.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/shoppingCart/")
                .setUrlPath("updateShoppingCartQuantity")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .setParams("quantity", quantity)
                .setParams("productId", productId)
                .setParams("shopCartID", shopCartID)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                // On failure, and likewise on no data, only the dialog closes; the local quantity
                // keeps its old value.
                baseActivity.dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                baseActivity.dismissProgressdialog();
                // The new quantity is written into mList only after success, then the whole list
                // is redrawn. Type 1 reports jian; any other type reports jia.
                mList.get(position).setQuantity(Integer.parseInt(quantity));
                notifyDataSetChanged();
                if (type == 1) {
                    if (onProNumChangeListener != null) {
                        onProNumChangeListener.jian();
                    }
                } else {
                    if (onProNumChangeListener != null) {
                        onProNumChangeListener.jia();
                    }
                }

            }

            @Override
            public void onNoData() {
                baseActivity.dismissProgressdialog();
            }
        });
    }


    /**
     * onAllChoose or onNotAllChoose is sent after each check tap and after each allChoose or
     * clearAllChoose call.
     */
    interface ChooseChangeListener {
        void onAllChoose();//是否全选

        void onNotAllChoose();

        void normalChoose();//普通的选择
    }

    public void setOnChooseChangeListener(ChooseChangeListener onChooseChangeListener) {
        this.onChooseChangeListener = onChooseChangeListener;
    }

    /**
     * Receives jian after a successful decrease and jia after a successful increase.
     */
    interface ProNumChangeListener {
        void numChange();//数量改变

        void jia();//加

        void jian();//减
    }

    public void setOnProNumChangeListener(ProNumChangeListener onProNumChangeListener) {
        this.onProNumChangeListener = onProNumChangeListener;
    }

    interface ButtonChooseListener {
        void onChooseClick(int position);
    }

    public void setOnButtonChooseListener(ButtonChooseListener onButtonChooseListener) {
        this.onButtonChooseListener = onButtonChooseListener;
    }
}
