/*
 * Shows an AMap map centred on the device location, turns each location fix into an address, and
 * lists matching nearby places so the user can pick one. A fix goes to LocationToAdress. Its
 * reverse geocode result sets cityCode and starts getBeginPOIList with either the first AOI name
 * or the formatted address. The user can also type a keyword, which is searched only once cityCode
 * is known. Search results replace the contents of poiList, the same list the MapAdapter was built
 * with. Tapping a row posts the chosen POIAddressBean on the default EventBus under MAP_INFO and
 * closes the screen, while the overridden lifecycle callbacks keep the MapView in step with the
 * Activity.
 */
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
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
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

public class MapActivity extends BaseActivity {
    private MapView mMapView;
    private AMap aMap;
    private EditText et_search;
    private RecyclerView rv_address;
    private MapAdapter mapAdapter;
    /**
     * Shared with mapAdapter: it is filled and cleared in place, never replaced, so the adapter
     * keeps seeing its current contents.
     */
    private List<POIAddressBean> poiList = new ArrayList<>();
    /**
     * Empty until a reverse geocode succeeds; keyword search is refused while it is empty.
     */
    private String cityCode = "";
    private GeocodeSearch geocoderSearch;
    private TextView tv_title;
    /**
     * Key for both the Bundle entry and the EventBus event that carry the chosen place.
     */
    public static final String MAP_INFO = "MAP_INFO";

    /**
     * Starts the screen with no extras, matching iniIntent, which reads nothing.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, MapActivity.class);
        context.startActivity(it);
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
        // The adapter is given poiList itself, which is why later searches only clear and add to
        // that list.
        mapAdapter = new MapAdapter(this, poiList);
        rv_address.setAdapter(mapAdapter);
        // aMap is fetched once from the MapView; both location() and iniClick use it.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        location();
    }

    /**
     * 定位
     */
    private void location() {
        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 60000 ms gives a 60 second interval between fixes in continuous mode, as the next
        // comment explains.
        myLocationStyle.interval(60000);
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);
        //设置SDK默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);
        // moveCamera jumps straight to zoom level 17 with no animation.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(17);
        aMap.moveCamera(mCameraUpdate);
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniClick() {
        // Handles the keyboard's search and send keys: it hides the keyboard, then searches the
        // typed text in the current city, or shows a toast when the text or cityCode is empty.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String search = et_search.getText().toString();
                    if (!XStringUtils.isEmpty(search)) {
                        if (!XStringUtils.isEmpty(cityCode)) {
                            getBeginPOIList(search, cityCode);
                        } else {
                            ToastUtils.showMessage("没有获取您所在城市详情");
                        }
                    } else {
                        ToastUtils.showMessage("搜索内容不能为空");
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's own handling of the
                // key still runs.
                return false;
            }
        });
        // Runs on each location fix while the blue dot is enabled; each fix starts a new lookup
        // and search, which clears poiList again.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                Log.i("zeroz", "onMyLocationChange: ===============");
                // A latitude of exactly 0 is treated as a failed fix rather than a real position.
                if (location.getLatitude() == 0) {
                    ToastUtils.showMessage("地址信息获取错误");
                } else {//地址信息
                    LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    LocationToAdress(latLonPoint);
                }

            }
        });
        mapAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The tapped position indexes poiList directly, since the adapter draws its rows
                // from that same list.
                Bundle bundle = new Bundle();
                bundle.putParcelable(MAP_INFO, poiList.get(position));
                // Any receiver of this event finds the bean in the Bundle under the same MAP_INFO
                // key; the screen then finishes at once.
                EventBus.getDefault().post(new EventBusBundle(MAP_INFO,bundle));
                finish();
            }
        });
    }

    /**
     * 定位出来的坐标转为地址
     *
     * @param latLonPoint
     */
    private void LocationToAdress(LatLonPoint latLonPoint) {
        // Asks for the address around the point within a radius of 200, with the point given in
        // AMap's coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        // Each call sets a fresh listener on the shared geocoderSearch, replacing the one from the
        // previous fix.
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // 1000 is the success code; a failed lookup has no result to read.
                if (rCode != 1000 || regeocodeResult == null) {
                    ToastUtils.showMessage("地址信息获取错误");
                    return;
                }
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                // Stored for later typed searches as well as for the search started just below.
                cityCode = regeocodeAddress.getCityCode();
                String formatAddress = regeocodeAddress.getFormatAddress();
                List<AoiItem> aois = regeocodeAddress.getAois();
                // Example: if the first AOI is named "City Library", that name becomes the
                // keyword; with no AOIs, the whole formatted address is searched instead.
                if (aois.size() > 0) {//如果搜索aoi有名称建议使用制定关键词搜索
                    AoiItem aoiItem = aois.get(0);
                    String aoiName = aoiItem.getAoiName();
                    getBeginPOIList(aoiName, cityCode);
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
     * 根据关键字查询附近的信息
     *
     * @param keyWord  搜索内容
     * @param cityCode 城市code
     */
    private void getBeginPOIList(String keyWord, String cityCode) {
        Logger.i("cityCode：" + cityCode);
        // The type argument is empty, so the keyword alone defines the search, limited to the
        // given city code.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityCode);
        //keyWord表示搜索字符串，
        //第二个参数表示poi搜索类型，二者选填其一，
        //cityCode表示poi搜索区域
        query.setPageSize(30);
        query.setPageNum(0);// 设置查第一页
        // Each call makes a new PoiSearch and listener, so an earlier search still running
        // delivers its results to its own listener.
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // 1000 is the success code, as in the reverse geocode handler.
                if (rCode == 1000) {
                    if (poiResult != null && poiResult.getQuery() != null) {
                        // query is this call's own local, so results are shown only when they
                        // belong to the query this listener was made for.
                        if (poiResult.getQuery().equals(query)) {
                            List<PoiItem> poiItems = poiResult.getPois();
                            List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                            // The list is cleared in place rather than reassigned, because the
                            // adapter holds this same instance. Each search therefore replaces the
                            // previous results, also when this search finds none.
                            poiList.clear();
                            mapAdapter.notifyDataSetChanged();
                            // With no places and no suggested cities, the user is told there are
                            // no results; when suggested cities exist, the list simply stays empty
                            // with no message.
                            if (poiItems != null && poiItems.size() > 0) {
                                for (PoiItem poi : poiItems) {
                                    String adName = poi.getAdName();//区域名称
                                    String cityName = poi.getCityName();//城市名称
                                    String provinceName = poi.getProvinceName();//省名称
                                    String direction = poi.getDirection();
                                    int distance = poi.getDistance();
                                    String businessArea = poi.getBusinessArea();//商圈名称
                                    LatLonPoint enter = poi.getEnter();
                                    LatLonPoint exit = poi.getExit();
                                    IndoorData indoorData = poi.getIndoorData();
                                    // An ordinary place has no indoor data.
                                    String floorName = indoorData == null ? null : indoorData.getFloorName();//楼层名称

                                    String parkingType = poi.getParkingType();//停车类型
                                    String snippet = poi.getSnippet();//详细地址
                                    String title = poi.getTitle();//标题名
                                    String typeDes = poi.getTypeDes();
                                    LatLonPoint latLonPoint = poi.getLatLonPoint();//坐标

                                    // Area name and snippet are joined with no separator; for
                                    // example "North District" and "12 River Road" become "North
                                    // District12 River Road".
                                    String addressName = adName + snippet;//搜索结果大名称
                                    // Longitude is passed before latitude, matching
                                    // POIAddressBean's constructor; the title becomes the row's
                                    // second text line.
                                    poiList.add(new POIAddressBean(addressName, title, latLonPoint.getLongitude(), latLonPoint.getLatitude()));
                                    // Notifying after each add redraws the list once per result,
                                    // up to 30 times for a full page.
                                    mapAdapter.notifyDataSetChanged();

                                    Log.i("zeroz", "poi搜索结果: =======================================================================");
                                    Log.i("zeroz", "poi搜索结果: ===============businessArea:" + businessArea);
                                    Log.i("zeroz", "poi搜索结果: ===============provinceName:" + provinceName);
                                    Log.i("zeroz", "poi搜索结果: ===============enter:" + enter);
                                    Log.i("zeroz", "poi搜索结果: ===============exit:" + exit);
                                    Log.i("zeroz", "poi搜索结果: ===============parkingType:" + parkingType);
                                    Log.i("zeroz", "poi搜索结果: ===============floorName:" + floorName);
                                    Log.i("zeroz", "poi搜索结果: ===============parkingType:" + parkingType);
                                    Log.i("zeroz", "poi搜索结果: ===============snippet:" + snippet);
                                    Log.i("zeroz", "poi搜索结果: ===============title:" + title);
                                    Log.i("zeroz", "poi搜索结果: ===============adName:" + adName);
                                    Log.i("zeroz", "poi搜索结果: ===============cityName:" + cityName);
                                    Log.i("zeroz", "poi搜索结果: ===============direction:" + direction);
                                    Log.i("zeroz", "poi搜索结果: ===============distance:" + distance);
                                    Log.i("zeroz", "poi搜索结果: ===============typeDes:" + typeDes);
                                }
                            } else if (suggestionCities == null || suggestionCities.size() <= 0) {
                                ToastUtils.showMessage("暂无搜索结果");
                            }
                        }
                    } else {
                        // Also reached when the result or its query is null.
                        ToastUtils.showMessage("暂无搜索结果");
                    }
                } else {
                    // Any other code is logged with its value.
                    ToastUtils.showMessage("信息获取错误");
                    Log.i("map", "onPoiSearched: ===========错误信息：" + rCode);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // Returns at once; results arrive later through onPoiSearched.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void iniData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map's resources after the Activity's own teardown.
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
