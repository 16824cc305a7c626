/*
 * Screen for creating or editing a delivery address: the consignee, phone, tag, region, map point
 * and house number. The chosen mode and stored address id come from the launching intent. In edit
 * mode getAddressInfo fills the form, and getAddress loads a region tree that initAddressData
 * turns into the three index-aligned lists the picker uses. A map point arrives as an EventBus
 * "MAP_INFO" event. The save button runs judgeContent, which validates the fields and then calls
 * saveAddress or editAddress depending on whether addressId is set. A successful save, update or
 * delete posts "NOTIFY_ADDRESS" and closes the screen.
 */
package com.belvodex.yichu.mine.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.ArrorText;
import com.belvodex.yichu.common.customview.DelEditText;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.DialogUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Form state lives in plain fields, not the views. These are the region ids, coordinates, map
 * name, tag and address id, written by the picker, the map event and the server load, and read by
 * judgeContent.
 */
public class AddressEditActivity extends BaseActivity {

    /**
     * The ADDRESS extra carries the id of a stored address, not its text; iniIntent copies it into
     * addressId.
     */
    public static final String ADDRESS_EDIT_TYPE = "ADDRESS_EDIT_TYPE";
    public static final String ADDRESS = "ADDRESS";

    private TextView tv_title;
    private TextView tv_right;
    private DelEditText det_shouhuoren;
    private DelEditText det_phone;
    private RadioGroup rgp_tag;
    private RadioButton rb_company;
    private RadioButton rb_home;
    private RadioButton rb_none;
    private DelEditText det_louhao;
    private ArrorText at_city;
    private ArrorText at_address;
    private TextView tv_del;
    /**
     * Sent as the "tag" parameter. Only the radio group listener changes it, and getAddressInfo's
     * setChecked calls reach it through that listener.
     */
    private int currentTag = TAG_COMPANY;
    public static final int TAG_COMPANY = 1;
    public static final int TAG_HOME = 2;
    public static final int TAG_NONE = 3;
    /**
     * iniIntent tests only for NEW, so any other non-zero edit type, EDIT included, opens the
     * screen in edit mode.
     */
    public static final int EDIT = 1;
    public static final int NEW = 2;
    private int editType;

    /**
     * Use with EDIT to load and update an existing address; the id becomes addressId and selects
     * editAddress on save.
     */
    public static void start(Context context, int editType, String address) {
        Intent it = new Intent(context, AddressEditActivity.class);
        it.putExtra(ADDRESS_EDIT_TYPE, editType);
        it.putExtra(ADDRESS, address);
        context.startActivity(it);

    }

    /**
     * With no id, addressId stays empty, so even in EDIT mode the save button creates a new
     * address.
     */
    public static void start(Context context, int editType) {
        Intent it = new Intent(context, AddressEditActivity.class);
        it.putExtra(ADDRESS_EDIT_TYPE, editType);
        context.startActivity(it);

    }

    /**
     * Index-aligned lists: province i's cities are cityItems.get(i), and city c's counties are
     * areaItems.get(i).get(c). The picker's three indexes rely on this alignment.
     */
    private ArrayList<AreaBean> provinceItems = new ArrayList<AreaBean>();//省
    private ArrayList<ArrayList<CityBean>> cityItems = new ArrayList<ArrayList<CityBean>>();//城市
    private ArrayList<ArrayList<ArrayList<AreaCountyBean>>> areaItems = new ArrayList<ArrayList<ArrayList<AreaCountyBean>>>();//地区

    @Override
    public int setContentViewId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {
        // Registration lets getLeadUnit receive the map result; unRegisterPresenter must undo it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iniView() {
        // Created before iniClick uses it for the map button and before onRequestPermissionsResult
        // forwards results to it.
        premissionUtils = new PremissionUtils(this, this);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("保存");
        det_shouhuoren = findViewById(R.id.det_shouhuoren);
        det_phone = findViewById(R.id.det_phone);
        at_city = findViewById(R.id.at_city);
        at_address = findViewById(R.id.at_address);
        det_louhao = findViewById(R.id.det_louhao);
        // Delete button; iniIntent hides it for a new address.
        tv_del = findViewById(R.id.tv_del);
        rgp_tag = findViewById(R.id.rgp_tag);
        rb_company = findViewById(R.id.rb_company);
        rb_home = findViewById(R.id.rb_home);
        rb_none = findViewById(R.id.rb_none);
    }

    private PremissionUtils premissionUtils;

    @Override
    public void iniClick() {
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only after the user confirms, using the addressId set by iniIntent.
                DialogUtils.showDeleteDialog(AddressEditActivity.this, "地址", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void cancel(DialogInterface dialog, int whichButton) {
                    }

                    @Override
                    public void ok(DialogInterface dialog, int whichButton) {
                        deleteAddress(addressId);
                    }
                });

            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // judgeContent returns once a request is started, so the button becomes clickable
                // again at once, not after the server replies.
                tv_right.setClickable(false);
                judgeContent();
                tv_right.setClickable(true);
            }
        });


        rgp_tag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Radio ids not listed here leave currentTag unchanged.
                switch (checkedId) {
                    case R.id.rb_company:
                        currentTag = TAG_COMPANY;
                        break;
                    case R.id.rb_home:
                        currentTag = TAG_HOME;
                        break;
                    case R.id.rb_none:
                        currentTag = TAG_NONE;
                        break;
                }
            }
        });
        at_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is registered before askPermission so the grant result, forwarded
                // through onRequestPermissionsResult, reaches it. The map opens only once a city
                // has been picked, with the city label passed to the map screen.
                premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        if (!XStringUtils.isEmpty(at_city.getGreenTitle()))
                            XMapActivity.start(AddressEditActivity.this, at_city.getGreenTitle());
                        else {
                            ToastUtils.showMessage("请选择所在城市");
                        }
                    }
                });
                // Requests the two location permissions plus phone state under request code 100.
                String[] premission = new String[]{PremissionUtils.location, PremissionUtils.location2, PremissionUtils.readphonestate};
                premissionUtils.askPermission(premission, 100);
            }
        });
        at_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoft(AddressEditActivity.this, at_city);
                // The picker opens only after getAddress has filled the region lists; before that,
                // or if that load failed, taps do nothing.
                if (provinceItems.size() > 0)
                    showAddressChoose();

            }
        });
    }

    private static final int ASK_ADDRESS_PERMISSION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to premissionUtils is what triggers the permissionSuccess callback registered
        // in iniClick.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Confirm opens this app's system settings page through startAppSettings; cancel only closes
     * the dialog.
     */
    private void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                })
                .show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Region ids start empty, and judgeContent refuses to save until all three are set by the
     * picker or by getAddressInfo.
     */
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";
    /**
     * addressLan is sent as locationY and addressLot as locationX; see saveAddress.
     */
    private String addressLan = "";
    private String addressLot = "";
    /**
     * Empty means create; any other value means update this server record.
     */
    private String addressId = "";
    String addressName = "";


    /**
     * Read from the server in getAddressInfo and echoed back by editAddress; saveAddress always
     * sends "0".
     */
    private int isSendAddress = 0;


    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops. The order is
     * consignee present, phone present, phone format, consignee at most 30 characters, map point,
     * region, then house number present and at most 50 characters.
     */
    private void judgeContent() {
        String shouhuoren = det_shouhuoren.getContent();//收货人
        String phone = det_phone.getContent();//手机号码
        String loupaihao = det_louhao.getContent();//楼号/门牌号
        if (XStringUtils.isEmpty(shouhuoren)) {
            ToastUtils.showMessage(getString(R.string.consignee_can_not_null));

        } else if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_null));

        } else if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
        } else if (shouhuoren.length() > 30) {
            ToastUtils.showMessage("收货人名称过长");
        } else {
            // A picked map point overrides the coordinates and name loaded by getAddressInfo.
            // Without one, the loaded values are used.
            if (poiAddressBean != null) {
                addressLan = poiAddressBean.getAddressLan() + "";
                addressLot = poiAddressBean.getAddressLot() + "";
                addressName = poiAddressBean.getAddressContent();
            }
            // When getAddressInfo found no "-" in the stored address, addressName is empty, so
            // such an address cannot be saved until a new map point is picked.
            if (XStringUtils.isEmpty(addressLan) || XStringUtils.isEmpty(addressLot) || XStringUtils.isEmpty(addressName)) {
                ToastUtils.showMessage(getString(R.string.get_lat_fail));
            } else {


                if (XStringUtils.isEmpty(provinceId) || XStringUtils.isEmpty(cityId) || XStringUtils.isEmpty(areaId)) {
                    ToastUtils.showMessage(getString(R.string.city_can_not_null));

                } else {
                    if (XStringUtils.isEmpty(loupaihao)) {
                        ToastUtils.showMessage(getString(R.string.No_can_not_null));

                    } else if (loupaihao.length() > 50) {
                        ToastUtils.showMessage("楼号门牌过长");
                    } else {
                        if (XStringUtils.isEmpty(addressId)) {
                            // The stored address joins map name and house number with "-". For
                            // example, "Park Plaza" and "12" give "Park Plaza-12", which
                            // getAddressInfo later splits back.
                            saveAddress(phone, addressName + "-" + loupaihao, shouhuoren, addressLan + "", addressLot + "");
                        } else {
                            editAddress(phone, addressName + "-" + loupaihao, shouhuoren, addressLan + "", addressLot + "", addressId);
                        }
                    }

                }
            }
        }

    }

    @Override
    public void iniIntent(Intent it) {
        // getIntExtra returns 0 when the extra is missing; editType then stays 0 and the title and
        // delete button keep their layout state.
        if (it.getIntExtra(ADDRESS_EDIT_TYPE, 0) != 0) {
            editType = it.getIntExtra(ADDRESS_EDIT_TYPE, 0);
            if (editType == NEW) {
                tv_title.setText("新增收货地址");
                tv_del.setVisibility(View.GONE);

            } else {
                tv_title.setText("编辑收货地址");
                tv_del.setVisibility(View.VISIBLE);
                if (it.getStringExtra(ADDRESS) != null) {
                    addressId = it.getStringExtra(ADDRESS);
                    getAddressInfo(addressId);
                }

            }
        }

    }

    @Override
    public void iniData() {
        // Loads the region tree that the city picker needs.
        getAddress();
    }

    /**
     * Null until getLeadUnit receives a map point; judgeContent reads it.
     */
    private POIAddressBean poiAddressBean;

    /**
     * 获取地图信息
     *
     * @param eventBusBundle
     */
    @Subscribe()
    public void getLeadUnit(EventBusBundle eventBusBundle) {
        // Other events on the bus are ignored, including the "NOTIFY_ADDRESS" this screen posts
        // itself while still registered.
        if (eventBusBundle.getKey().equals("MAP_INFO")) {
            Bundle b = eventBusBundle.getBundle();
            if (b.getParcelable("MAP_INFO") != null) {
                Parcelable poiAddress = b.getParcelable("MAP_INFO");
                // The type check keeps a different Parcelable under the same key from being stored
                // as the map point.
                if (poiAddress instanceof POIAddressBean) {
                    poiAddressBean = b.getParcelable("MAP_INFO");
                    at_address.setGreenTitle(poiAddressBean.getAddressContent());
                }

            }
        }

    }


    /**
     * 保存地址
     *
     * @param mobilePhone 手机号
     * @param address     详细地址
     * @param name        收货人
     * @param lat         纬度
     * @param lot         经度
     */
    private void saveAddress(String mobilePhone, String address, String name, String lat, String lot) {
        // Closed in each result callback. On failure or no data the form stays open so the user
        // can retry.
        showprogressDialogCanNotCancel("正在新建....");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils
                .Builder()
                .setUrl("customer/customerAcceptAddress/")
                .setUrlPath("saveCustomerAcceptAddress")
                .setParams("isSendAddress", "0")
                .setParams("mobilePhone", mobilePhone)
                .setParams("address", address)
                .setParams("consignee", name)
                .setParams("customerId", ConstantData.getUserId())
                .setParams("regionLocation", provinceId)
                .setParams("city", cityId)
                .setParams("areaCounty", areaId)
                .setParams("tag", currentTag + "")
                .setParams("locationX", lot)
                .setParams("locationY", lat)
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
                try {
                    // Waits 400 ms before posting the refresh event and closing. If the wait is
                    // interrupted, neither happens and the screen stays open.
                    Thread.sleep(400);
                    EventBus.getDefault().post(new EventBusBundle("NOTIFY_ADDRESS", ""));
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    /**
     * 更新地址
     *
     * @param mobilePhone 手机号
     * @param address     详细地址
     * @param name        收货人
     * @param lat         纬度
     * @param lot         经度
     */
    private void editAddress(String mobilePhone, String address, String name, String lat, String lot, String customerAcceptAddressId) {
        // Same request as saveAddress against the update path, plus the record id and the
        // isSendAddress value loaded from the server.
        showprogressDialogCanNotCancel("正在更新....");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils
                .Builder()
                .setUrl("customer/customerAcceptAddress/")
                .setUrlPath("updateCustomerAcceptAddress")
                .setParams("isSendAddress", isSendAddress+"")
                .setParams("mobilePhone", mobilePhone)
                .setParams("address", address)
                .setParams("consignee", name)
                .setParams("customerId", ConstantData.getUserId())
                .setParams("regionLocation", provinceId)
                .setParams("city", cityId)
                .setParams("areaCounty", areaId)
                .setParams("tag", currentTag + "")
                .setParams("locationX", lot)
                .setParams("locationY", lat)
                .setParams("customerToken", ConstantData.getToken())
                .setParams("customerAcceptAddressId", customerAcceptAddressId)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                try {
                    // Same 400 ms wait as saveAddress; an interruption skips the refresh event and
                    // finish.
                    Thread.sleep(400);
                    EventBus.getDefault().post(new EventBusBundle("NOTIFY_ADDRESS", ""));
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }


    //获取地址信息
    private void getAddressInfo(String customerAcceptAddressId) {
        // Runs with no progress dialog. Failure and empty results are ignored, leaving the form
        // blank.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils
                .Builder()
                .setUrl("customer/customerAcceptAddress/")
                .setUrlPath("getCustomerAcceptAddressObject")
                .setParams("customerAcceptAddressId", customerAcceptAddressId)
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                // A null parse result leaves the form unchanged.
                AdressSingleBean adressSingleBean = JSON.parseObject(data, AdressSingleBean.class);
                if (adressSingleBean != null) {
                    AdressSingleBean.CustomerAcceptAddressBean customerAcceptAddress = adressSingleBean.getCustomerAcceptAddress();
                    String consignee = customerAcceptAddress.getConsignee();
                    String mobilePhone = customerAcceptAddress.getMobilePhone();
                    String address = customerAcceptAddress.getAddress();
                    // locationX holds longitude and locationY latitude, mirroring the save
                    // parameters.
                    String lot = customerAcceptAddress.getLocationX();
                    String lan = customerAcceptAddress.getLocationY();
                    String tag = customerAcceptAddress.getTag();
                    isSendAddress =customerAcceptAddress.getIsSendAddress();
                    // Undoes the join done in judgeContent at its last "-". Part 0 is the map
                    // point's name, which may itself hold a "-", and part 1 is the house number. A
                    // stored address with no "-" is shown entirely as the house number, and the map
                    // name is cleared.
                    if (address.contains("-")) {
                        String[] split = {address.substring(0, address.lastIndexOf("-")), address.substring(address.lastIndexOf("-") + 1)};
                        if (split[1] != null) {
                            det_louhao.setEdittext(split[1]);
                        } else {
                            det_louhao.setEdittext("");
                        }
                        if (split[0] != null) {
                            at_address.setGreenTitle(split[0]);
                            addressName = split[0];
                        }
                    } else {
                        det_louhao.setEdittext(address);
                        at_address.setGreenTitle("");
                        addressName = "";
                    }


                    // Fills the form views directly; the region and tag below are restored the
                    // same way.
                    det_shouhuoren.setEdittext(consignee);
                    det_phone.setEdittext(mobilePhone);
                    // Restoring coordinates and ids lets judgeContent pass without the user
                    // re-picking the map point or region.
                    addressLan = lan;
                    addressLot = lot;

                    provinceId = customerAcceptAddress.getRegionLocation();
                    cityId = customerAcceptAddress.getCity();
                    areaId = customerAcceptAddress.getAreaCounty();
                    String regionLocationName = adressSingleBean.getRegionLocationName();

                    String cityName = adressSingleBean.getCityName();
                    String areaCountyName = adressSingleBean.getAreaCountyName();
                    // Same "Province-City-County" label format as the picker produces.
                    at_city.setGreenTitle(regionLocationName + "-" + cityName + "-" + areaCountyName);
                    // Tag 1 checks company, 2 checks home, and any other number checks none. The
                    // group listener then copies the choice into currentTag.
                    int tagi = Integer.parseInt(tag);
                    if (tagi == TAG_COMPANY) {
                        rb_company.setChecked(true);
                        rb_home.setChecked(false);
                        rb_none.setChecked(false);
                    } else if (tagi == TAG_HOME) {
                        rb_company.setChecked(false);
                        rb_home.setChecked(true);
                        rb_none.setChecked(false);
                    } else {
                        rb_company.setChecked(false);
                        rb_home.setChecked(false);
                        rb_none.setChecked(true);
                    }
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }


    //删除地址
    private void deleteAddress(String customerAcceptAddressId) {
        // Unlike save and update, success here closes the screen at once without the 400 ms wait,
        // after a toast and the refresh event.
        showprogressDialogCanNotCancel("正在删除...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils
                .Builder()
                .setUrl("customer/customerAcceptAddress/")
                .setUrlPath("deleteCustomerAcceptAddress")
                .setParams("customerAcceptAddressId", customerAcceptAddressId)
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
                ToastUtils.showMessage("删除成功");
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ADDRESS", ""));
                finish();

            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }


    /**
     * 弹出地址选择器
     */
    public void showAddressChoose() {
        // The picker reports three indexes into the aligned lists. The ids read at those indexes
        // become the region parameters, and their texts form the label.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(AddressEditActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                AreaBean areaBean = provinceItems.get(options1);
                CityBean cityBean = cityItems.get(options1).get(option2);
                AreaCountyBean areaCountyBean = areaItems.get(options1).get(option2).get(options3);
                // Builds "Province-City-County" from the picker texts. For a city with no
                // counties, the third part is the placeholder entry added by initAddressData.
                String tx = areaBean.getPickerViewText() + "-" +
                        cityItems.get(options1).get(option2).getPickerViewText() + "-" +
                        areaItems.get(options1).get(option2).get(options3).getPickerViewText();
                at_city.setGreenTitle(tx);
                Log.i("ZERO", "==============areaBean:" + areaBean.toString());
                Log.i("ZERO", "==============cityBean:" + cityBean.toString());
                Log.i("ZERO", "==============areaCountyBean:" + areaCountyBean.toString());
                // Appending "" turns the numeric ids into the strings judgeContent checks and the
                // requests send.
                provinceId = provinceItems.get(options1).getAreaId() + "";
                cityId = cityItems.get(options1).get(option2).getAreaId() + "";
                areaId = areaItems.get(options1).get(option2).get(options3).getAreaId() + "";
            }
        })
                .setTitleSize(14)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.colorPrimary))//标题文字颜色
                .setDividerColor(getResources().getColor(R.color.color_white_00))//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .setContentTextSize(18)
                .build();
        // The three lists must stay index-aligned, or the wheels show mismatched children.
        pvOptions.setPicker(provinceItems, cityItems, areaItems);//三级选择器
        pvOptions.show(true);
    }


    //获取地址
    private void getAddress() {
        // Requests the child areas of the fixed area id "18". On failure nothing is loaded, and
        // the city picker never opens.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils
                .Builder()
                .setUrl("area/")
                .setUrlPath("getNextArea")
                .setParams("areaId", "18")
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {

                // parseData returns an empty or partial list rather than throwing, so
                // initAddressData always gets a list.
                ArrayList<AreaBean> areaBeen = parseData(data);
                initAddressData(areaBeen);


            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * Replaces provinceItems and appends one city list and one list of county lists per province.
     * For example, a province with two cities, the first with three counties and the second with
     * none, adds a city list of size 2 and [[c1,c2,c3],[placeholder]].
     */
    private void initAddressData(ArrayList<AreaBean> jsonBean) {
        provinceItems = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<CityBean> CityList = new ArrayList<>();//该省的城市列表（第二极）
            ArrayList<ArrayList<AreaCountyBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < jsonBean.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                CityBean cityBean = jsonBean.get(i).getCity().get(c);
                CityList.add(cityBean);//添加城市
                ArrayList<AreaCountyBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A null or empty county list gets one placeholder entry, so the third wheel
                // always has an index 0 to select.
                if (jsonBean.get(i).getCity().get(c).getAreaCounty() != null && jsonBean.get(i).getCity().get(c).getAreaCounty().size() != 0) {
                    //遍历该城市的所有地区
                    for (int d = 0; d < jsonBean.get(i).getCity().get(c).getAreaCounty().size(); d++) {
                        AreaCountyBean areaCountyBean = jsonBean.get(i).getCity().get(c).getAreaCounty().get(d);
                        City_AreaList.add(areaCountyBean);//添加该城市所有地区数据
                    }
                } else {
                    City_AreaList.add(new AreaCountyBean(0, ""));
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            // Added after its inner loop, so province i's entries stay at index i in both lists.
            cityItems.add(CityList);
            areaItems.add(Province_AreaList);
        }
    }


    /**
     * Each element of the JSON array goes through Gson into an AreaBean. Any exception stops the
     * loop and keeps what was parsed: a failure at element 5 returns elements 0 to 4, and input
     * that is not an array returns an empty list.
     */
    public ArrayList<AreaBean> parseData(String result) {
        ArrayList<AreaBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for a non-object element; the resulting exception is
                // caught below and ends parsing there.
                AreaBean entity = gson.fromJson(data.optJSONObject(i).toString(), AreaBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


}
