/*
 * Binds each AddressBean in the list to an item_address row and turns the row's buttons into
 * server requests. The intentType passed in by AddressListActivity decides two behaviors. With
 * FROM_CART, tapping the default marker calls updateSendAddress and tapping the row returns the
 * address through a GET_ADDRESS event, and both then close the host activity. Otherwise the marker
 * calls updateCustomerAcceptAddressIsSend and a row tap does nothing. The requests report back
 * only through EventBus keys, mainly NOTIFY_ADDRESS, which AddressListActivity answers by
 * reloading the list.
 */
package com.belvodex.yichu.mine.address;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.DialogUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.List;

/**
 * Several listeners cast mContext to AppCompatActivity or BaseActivity, so the adapter must be
 * built with an activity context that supports those casts.
 */
public class AddressAdapter extends BaseAdapter<AddressBean> {
    /**
     * intentType is only ever compared with AddressListActivity.FROM_CART. Any other value,
     * including FROM_MINE or 0, gets the non-cart behavior.
     */
    private int intentType;
    /**
     * Tag codes as AddressBean.getTag returns them. Only the first two are compared in
     * showViewHolder.
     */
    private static final String ADDRESS_TAG_COMPANY = "1";
    private static final String ADDRESS_TAG_HOME = "2";
    private static final String ADDRESS_TAG_NONE = "3";

    public AddressAdapter(Context mContext, List<AddressBean> mList, int intentType) {
        super(mContext, mList);
        this.intentType = intentType;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder only builds AddressViewHolder instances.
        AddressViewHolder addressHolder = (AddressViewHolder) holder;
        final AddressBean address = mList.get(position);
        String name = address.getConsignee();
        String telphone = address.getMobilePhone();
        // The id is captured once per bind and sent as a decimal string to each request below, so
        // 57 is sent as "57".
        final int customerAcceptAddressId = address.getCustomerAcceptAddressId();
        address.getRegionLocation();
        address.getCity();
        address.getAreaCounty();
        String addressz = address.getAddress();
        String regionLocationName = address.getRegionLocationName();
        String cityName = address.getCityName();
        String areaCountyName = address.getAreaCountyName();
        String tag = address.getTag();
        int isSendAddress = address.getIsSendAddress();

        addressHolder.tv_name_address.setText(name);
        addressHolder.tv_phone_address.setText(XStringUtils.hidePhoneMiddle(telphone));
        // The shown address joins the three region names and the address text with no separator
        // between them.
        addressHolder.tv_address_address.setText(regionLocationName + cityName + areaCountyName + addressz);
        // Tags 1 and 2 make the label visible with its own text, and any other tag or a null tag
        // hides it. The else branch also sets text, but the label is gone so it is not seen.
        if (tag != null){
            if (tag.equals(ADDRESS_TAG_COMPANY)) {
                addressHolder.tv_tag_address.setVisibility(View.VISIBLE);
                addressHolder.tv_tag_address.setText("公司");
            } else if (tag.equals(ADDRESS_TAG_HOME)){
                addressHolder.tv_tag_address.setVisibility(View.VISIBLE);
                addressHolder.tv_tag_address.setText("住宅");
            } else {
                addressHolder.tv_tag_address.setVisibility(View.GONE);
                addressHolder.tv_tag_address.setText("住宅");
            }
        } else {
            addressHolder.tv_tag_address.setVisibility(View.GONE);
        }
        // Only isSendAddress equal to 1 draws the selected icon to the left of the marker; any
        // other value draws the unselected one. Both branches are needed because rows are recycled
        // and would otherwise keep the previous row's icon.
        if (isSendAddress == 1) {
            addressHolder.tv_default_address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select, 0, 0, 0);
        } else {
            addressHolder.tv_default_address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.not_selected, 0, 0, 0);
        }
        // Neither path changes the icon here. The new state shows only after a reload, or after
        // the cart path closes the screen.
        addressHolder.tv_default_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intentType == AddressListActivity.FROM_CART) {
                    chooseDefaultAddressFromCart(customerAcceptAddressId+"");
                } else {
                    chooseDefaultAddress(customerAcceptAddressId+"");
                }
            }
        });
        addressHolder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AddressEditActivity in EDIT mode for this row's id. The adapter itself
                // does nothing after the edit.
                AddressEditActivity.start(mContext, AddressEditActivity.EDIT, address.getCustomerAcceptAddressId() + "");
            }
        });
        addressHolder.tv_delete_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the user confirms in the delete dialog, and cancel leaves
                // the list untouched.
                DialogUtils.showDeleteDialog(mContext, "地址", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void cancel(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void ok(DialogInterface dialog, int which) {
                        // The request is sent asynchronously, and the row is removed from mList at
                        // once. A failed request reloads the list, which brings the row back.
                        deleteAddress(customerAcceptAddressId + "");
                        // position is the value captured when this row was last bound.
                        // notifyItemRangeChanged rebinds every row after it so their listeners
                        // capture their new positions. For example, deleting row 1 of 4 leaves 3
                        // rows and rebinds rows 1 and 2. Without that rebind, a later delete or
                        // row tap would use an index one too high.
                        mList.remove(position);
                        notifyItemRemoved(position);// 刷新被删除的地方
                        notifyItemRangeChanged(position, mList.size() - position);//刷新被删除数据，以及其后面的数据
                    }
                });
            }
        });
        addressHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intentType == AddressListActivity.FROM_CART) {
                    Bundle bundle = new Bundle();
                    // The bean is put into the bundle as Parcelable, so AddressBean must implement
                    // Parcelable or the cast throws. mList is read at the captured position, which
                    // stays right because deletes rebind the later rows.
                    bundle.putParcelable("GET_ADDRESS", (Parcelable) mList.get(position));
                    EventBus.getDefault().post(new EventBusBundle("GET_ADDRESS", bundle));
                    // mContext must be the AppCompatActivity hosting the list. It is finished
                    // right after the event is posted, so picking a row closes the chooser.
                    AppCompatActivity activity = (AppCompatActivity) mContext;
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against parent without being attached to it, as RecyclerView requires.
        return new AddressViewHolder(mLayoutInflater.inflate(R.layout.item_address, parent, false));
    }

    /**
     * Finds the item_address views once per inflated row, so each bind only sets text and
     * listeners.
     */
    public class AddressViewHolder extends BaseRecyclerViewHolder {
        private LinearLayout ll_root;
        private TextView tv_tag_address;
        private TextView tv_name_address;
        private TextView tv_phone_address;
        private TextView tv_address_address;
        private LinearLayout ll_defaultaddress_address;
        private TextView tv_default_address;
        private TextView tv_delete_address;
        private TextView tv_edit_address;

        public AddressViewHolder(View view) {
            super(view);
            ll_root = view.findViewById(R.id.ll_root);
            tv_tag_address = view.findViewById(R.id.tv_tag_address);
            tv_name_address = view.findViewById(R.id.tv_name_address);
            tv_phone_address = view.findViewById(R.id.tv_phone_address);
            tv_address_address = view.findViewById(R.id.tv_address_address);
            ll_defaultaddress_address = view.findViewById(R.id.ll_defaultaddress_address);
            tv_default_address = view.findViewById(R.id.tv_default_address);
            tv_delete_address = view.findViewById(R.id.tv_delete_address);
            tv_edit_address = view.findViewById(R.id.tv_edit_address);
        }
    }

    /**
     * 删除地址
     *
     * @param customerAcceptAddressId
     */
    private void deleteAddress(final String customerAcceptAddressId) {
        // On success it posts NOTIFY_ADDRESS, which makes AddressListActivity reload from the
        // server. It also posts CHECK_ADDRESS carrying the deleted id for its subscribers. Failure
        // says so and reloads the list, which brings back the row removed at once; no-data is
        // silent.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/customerAcceptAddress/")
                .setUrlPath("deleteCustomerAcceptAddress")
                .setParams("customerAcceptAddressId", customerAcceptAddressId)
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                ToastUtils.showMessage("删除失败，请重新尝试");
                EventBus.getDefault().post(new EventBusBundle(AddressListActivity.NOTIFY_ADDRESS, ""));
            }

            @Override
            public void onSuccess(String data) {
                ToastUtils.showMessage("删除成功");
                EventBus.getDefault().post(new EventBusBundle(AddressListActivity.NOTIFY_ADDRESS, ""));
                EventBus.getDefault().post(new EventBusBundle(AddressListActivity.CHECK_ADDRESS, customerAcceptAddressId + ""));

            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * 选择默认地址
     *
     * @param customerAcceptAddressId
     */
    public void chooseDefaultAddress(String customerAcceptAddressId) {
        // The progress dialog is shown before the request and each of the three callbacks
        // dismisses it. mContext must be castable to BaseActivity.
        final BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.showprogressDialog("正在修改...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/customerAcceptAddress/")
                .setUrlPath("updateCustomerAcceptAddressIsSend")
                .setParams("customerAcceptAddressId", customerAcceptAddressId)
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerId", ConstantData.getUserId())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                // A failure only hides the dialog, with no message and no reload, so the icons
                // stay as they were.
                baseActivity.dismissProgressdialog();

            }

            @Override
            public void onSuccess(String data) {
                baseActivity.dismissProgressdialog();
                ToastUtils.showMessage("设置成功");
                // NOTIFY_ADDRESS makes AddressListActivity fetch the list again, and the new
                // adapter then shows the changed default.
                EventBus.getDefault().post(new EventBusBundle(AddressListActivity.NOTIFY_ADDRESS, ""));
                // 刷新列表
            }

            @Override
            public void onNoData() {
                baseActivity.dismissProgressdialog();

            }
        });
    }

    /**
     * 选择默认地址---购物车
     *
     * @param customerAcceptAddressId
     */
    public void chooseDefaultAddressFromCart(String customerAcceptAddressId) {
        // Unlike chooseDefaultAddress, it calls updateSendAddress, sends the id under addressId
        // and shows no progress dialog.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/customerAcceptAddress/")
                .setUrlPath("updateSendAddress")
                .setParams("addressId", customerAcceptAddressId)
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerId", ConstantData.getUserId())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                // On success it posts NOTIFY_DEFAULT_ADDRESS and closes the host activity. Failure
                // and no-data leave the screen open with no message.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_DEFAULT_ADDRESS", ""));
                AppCompatActivity activity = (AppCompatActivity) mContext;
                activity.finish();
            }

            @Override
            public void onNoData() {

            }
        });
    }
}
