package com.belvodex.yichu.mine.address;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.IndoorData;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for choosing an address: a keyword or the device location leads to a city-limited POI
 * search, whose results fill both the list and the map markers, and tapping a row posts that place
 * over EventBus and closes the screen.
 */
public class XMapActivity extends BaseActivity {

    private TextView tv_title;
    private MapView mMapView;
    private EditText et_search;
    private RecyclerView rv_address;
    /**
     * Used both as the Bundle key for the chosen POIAddressBean and as the tag of the
     * EventBusBundle posted on item click.
     */
    public static final String MAP_INFO = "MAP_INFO";
    /**
     * Intent extra read in iniIntent; its value is split on "-", so the caller must put the city
     * code after the first dash.
     */
    public static final String ADDRESS_INFO = "ADDRESS_INFO";
    private AMap aMap;
    /**
     * Shared with mapAdapter; every search empties and refills this same instance, and clicks read
     * it by adapter position.
     */
    private List<POIAddressBean> poiList = new ArrayList<>();
    private MapAdapter mapAdapter;
    private PoiSearch.SearchBound searchBound;
    private GeocodeSearch geocoderSearch;
    /**
     * Empty until set from the intent extra or a reverse-geocode result; it is passed as the city
     * of each POI search, which is city-limited.
     */
    private String cityCode = "";

    /**
     * Opens the screen with a search string; for content "x-y" the screen searches for "x-y"
     * inside city code "y".
     */
    public static void start(Context mContext, String content) {
        Intent it = new Intent(mContext, XMapActivity.class);
        it.putExtra(ADDRESS_INFO, content);
        mContext.startActivity(it);
    }

    @Override
    public void iniIntent(Intent it) {
        String content = it.getStringExtra(ADDRESS_INFO);
        // Content without a dash starts no search, and only the second piece is used, so "a-b-c"
        // yields city code "b".
        if (content != null && content.split("-").length > 1) {
            cityCode = content.split("-")[1];
            // The whole string, dash and code included, is the search keyword.
            getBeginPOIList(content, cityCode);
        }
    }


    @Override
    public int setContentViewId() {
        return R.layout.activity_map;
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
        tv_title.setText("地址搜索");
        mMapView = findViewById(R.id.map);
        et_search = findViewById(R.id.et_search);
        rv_address = findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(this));
        mapAdapter = new MapAdapter(this, poiList);
        rv_address.setAdapter(mapAdapter);
        // The map is fetched only once, so a later call keeps the same AMap instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Must exist before any location fix arrives, because the location listener calls
        // LocationToAdress, which uses it.
        geocoderSearch = new GeocodeSearch(this);
        // Depends on aMap being assigned just above; a located point starts a search of its own.
        location();
    }

    /**
     * Turns on the my-location layer with its button and sets zoom 17; each fix it produces
     * reaches the OnMyLocationChangeListener set in iniClick.
     */
    private void location() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.interval(60000);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(17f);//设置地图缩放级别
        aMap.moveCamera(mCameraUpdate);
    }


    @Override
    public void iniClick() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search or send key starts a search; returning false leaves
                // the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(XMapActivity.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    String search = et_search.getText().toString();
                    // Blank input shows a toast and starts no search; a non-blank one uses
                    // whatever cityCode the intent or the last geocode set.
                    if (!XStringUtils.isEmpty(search)) {
                        getBeginPOIList(search, cityCode);
                    } else {
                        ToastUtils.showMessage("搜索内容不能为空");
                    }
                }
                return false;
            }
        });

        // Each location fix runs a reverse geocode and then a new POI search, which replaces the
        // list the user is looking at.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                Log.i("mapdebug", "onMyLocationChange: ===============");
                // A latitude of exactly 0.0 is treated as a failed fix and stops here without
                // geocoding.
                if (location.getLatitude() == 0.0) {
                    ToastUtils.showMessage("地址信息获取错误");
                    return;
                }
                LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                LocationToAdress(latLonPoint);
            }
        });

        // The position indexes poiList directly, which stays valid because the adapter shows that
        // same list.
        mapAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                Bundle bundle = new Bundle();
                // The bean is stored as a Parcelable in the Bundle sent with the event.
                bundle.putParcelable(MAP_INFO, poiList.get(position));
                EventBus.getDefault().post(new EventBusBundle(MAP_INFO, bundle));
                // The screen closes right after posting, so the receiver must already be
                // subscribed to get the choice.
                finish();
            }
        });


    }


    /**
     * Turns a coordinate into a keyword and city code, then hands both to getBeginPOIList.
     */
    private void LocationToAdress(LatLonPoint latLonPoint) {
        // Asks for the address within 200 metres of the point, in AMap's coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);

        // The request is asynchronous; the listener set just after it replaces any listener set by
        // an earlier call on the shared geocoderSearch.
        geocoderSearch.getFromLocationAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // 1000 is the success code; a failed lookup has no result to read.
                if (rCode != 1000 || regeocodeResult == null) {
                    ToastUtils.showMessage("地址信息获取错误");
                    return;
                }
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                // Overwrites cityCode, so later typed searches are limited to the located city.
                cityCode = regeocodeAddress.getCityCode();
                String formatAddress = regeocodeAddress.getFormatAddress();
                List<AoiItem> aois = regeocodeAddress.getAois();
                // The first area-of-interest name is used as keyword when one exists, otherwise
                // the full formatted address.
                if (aois.size() > 0) {
                    getBeginPOIList(aois.get(0).getAoiName(), cityCode);
                } else {
                    getBeginPOIList(formatAddress, cityCode);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    /**
     * Builds a fresh PoiSearch for each call, and its listener compares results against the query
     * made in this call.
     */
    private void getBeginPOIList(String keyWord, String code) {
        Logger.i("cityCode:" + code);
        // The empty second argument sets no POI type, so only the keyword and city narrow the
        // search.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", code);
        // Asks for the first page of up to 30 items, city-limited and with sub-POIs; later pages
        // are never requested.
        query.setPageSize(30);
        query.setPageNum(1);
        query.setCityLimit(true);
        query.requireSubPois(true);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Any code other than 1000 goes to the error toast at the end.
                if (rCode == 1000) {
                    if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                        // A result whose query differs from this call's query is dropped with no
                        // toast and no change to the list.
                        if (poiResult.getQuery().equals(query)) {// 是否是同一条
                            List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据
                            List<SuggestionCity> suggestionCities = poiResult
                                    .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                            // poiList is the list given to the adapter in iniView and is read by
                            // index on item click, so it is cleared and refilled in place rather
                            // than replaced. The earlier search's rows and markers go with it.
                            poiList.clear();
                            mapAdapter.notifyDataSetChanged();
                            aMap.clear(true);
                            // Each item becomes a list row and a map marker titled with the POI
                            // name.
                            if (poiItems != null && poiItems.size() > 0) {
                                for (PoiItem poi : poiItems) {
                                    String adName = poi.getAdName();
                                    String cityName = poi.getCityName();
                                    String provinceName = poi.getProvinceName();
                                    String direction = poi.getDirection();
                                    int distance = poi.getDistance();
                                    String businessArea = poi.getBusinessArea();
                                    LatLonPoint enter = poi.getEnter();
                                    LatLonPoint exit = poi.getExit();
                                    IndoorData indoorData = poi.getIndoorData();
                                    // An ordinary place has no indoor data.
                                    String floorName = indoorData == null ? null : indoorData.getFloorName();

                                    String parkingType = poi.getParkingType();
                                    String snippet = poi.getSnippet();
                                    String title = poi.getTitle();
                                    String typeDes = poi.getTypeDes();
                                    LatLonPoint latLonPoint = poi.getLatLonPoint();
                                    // The row address joins district name and snippet without a
                                    // separator, e.g. "A" and "B" give "AB".
                                    String address = adName + snippet;
                                    poiList.add(new POIAddressBean(address, title,latLonPoint.getLongitude(), latLonPoint.getLatitude()));
                                    // Notifies after each added item, so the list refreshes once
                                    // per result.
                                    mapAdapter.notifyDataSetChanged();
                                    Log.i("mapdebug", "poi搜索结果: =======================================================================");
                                    Log.i("mapdebug", "poi搜索结果: ===============businessArea:" + businessArea);
                                    Log.i("mapdebug", "poi搜索结果: ===============latLonPoint + Longitude:" + latLonPoint.getLongitude() + "  Latitude:" + latLonPoint.getLatitude());
                                    Log.i("mapdebug", "poi搜索结果: ===============provinceName:" + provinceName);
                                    Log.i("mapdebug", "poi搜索结果: ===============parkingType:" + parkingType);
                                    Log.i("mapdebug", "poi搜索结果: ===============snippet:" + snippet);
                                    Log.i("mapdebug", "poi搜索结果: ===============title:" + title);
                                    Log.i("mapdebug", "poi搜索结果: ===============adName:" + adName);
                                    Log.i("mapdebug", "poi搜索结果: ===============cityName:" + cityName);
                                    Log.i("mapdebug", "poi搜索结果: ===============distance:" + distance);
                                    Log.i("mapdebug", "poi搜索结果: ===============typeDes:" + typeDes);

                                    LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                    final MarkerOptions marker = new MarkerOptions().
                                            position(latLng).
                                            title(title);//创建图标
                                    aMap.addMarker(marker);
                                }

                                // The camera centres on the first result at zoom 16, bearing 0 and
                                // tilt 30.
                                LatLonPoint latLonPoint = poiItems.get(0).getLatLonPoint();
                                LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(latLng).zoom(16f).bearing(0).tilt(30).build();
                                showPOIPosition(cameraPosition);
                            } else if (suggestionCities == null
                                    || suggestionCities.size() <= 0) {
                                ToastUtils.showMessage("暂无搜索结果");
                            }
                        }
                    } else {
                        // Reached when the call succeeded but carries no result or no query.
                        ToastUtils.showMessage("暂无搜索结果");
                    }

                } else {
                    ToastUtils.showMessage("信息获取错误");
                    Log.i("map", "onPoiSearched: ===========错误信息：" + rCode);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        // Returns at once; onPoiSearched runs later when the response arrives.
        poiSearch.searchPOIAsyn();
    }


    /**
     * The camera move itself is done by moveToPOIPosition with the given position.
     */
    private void showPOIPosition(CameraPosition cameraPosition) {
        AMapOptions aOptions = new AMapOptions();
        aOptions.scrollGesturesEnabled(false);
        aOptions.camera(cameraPosition);
        moveToPOIPosition(cameraPosition);

    }

    private void moveToPOIPosition(CameraPosition cameraPosition) {
        CameraUpdate mCameraUpdate = CameraUpdateFactory
                .newCameraPosition(cameraPosition);
        // moveCamera jumps straight to the position without animation.
        aMap.moveCamera(mCameraUpdate);// 移动镜头
    }


    @Override
    public void iniData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is read right after super.onCreate, so it has to be assigned by then; the
        // MapView needs this call before it can draw.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView receives each lifecycle event of the activity, as the AMap SDK requires.
        mMapView.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same Bundle as the activity.
        mMapView.onSaveInstanceState(outState);
    }
}
