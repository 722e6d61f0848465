/*
 * Shows stores near the user on a Baidu map, with a short list of them below the map. On start it
 * reads the last saved coordinates from AppCache, centres the map there and asks the server for
 * stores. It then starts a location client that writes a fresh fix back to AppCache, and the
 * search icon repeats the request with the typed keyword. Each response refills the shared list,
 * which drives both the map markers (kept in mOverlayList, each with its StoreModel in the marker
 * bundle) and the list view, which shows at most four rows until the more button reveals the rest.
 * Tapping a marker or a row opens an info window for that store, and a row also opens the detail
 * screen.
 */
package com.evronia.administrator.absclient.activity.main.home.store;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.store.detail.StoreDetailActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.android.volley.toolbox.HitRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyStoreActivity extends AbsActivity {

    private MapView mapView = null;
    private BaiduMap mBaiduMap = null;
    private EditText edittext = null;
    private IconTextView imageview = null;
    /**
     * All stores from the last successful response; the more button and the map markers are built
     * from this.
     */
    private List<StoreModel> list = null;
    /**
     * Rows currently shown in the list view; item-click positions index into this list, not into
     * list.
     */
    private List<StoreModel> searchList = null;
    private ListView listview = null;
    private StoreAdapter adapter = null;
    private View bottom_list_Layout = null;
    private View btn_more = null;
    /**
     * Measured once in initView, before the button is hidden, so setAddressList can add it to the
     * list height later.
     */
    private int btn_more_height = 0;
    /**
     * Inflated on first use and then reused for every info window; name and address point into it.
     */
    private View infoView = null;
    private TextView name = null;
    private TextView address = null;
    /**
     * Markers in the order they were added; rebuilt whenever the map is cleared, and scanned by
     * itemClick and zoomToSpan.
     */
    List<Overlay> mOverlayList=null;
    LocationClient mLocClient;
    /**
     * Creates and starts the location client only once; later calls do nothing while mLocClient is
     * set.
     */
    private void initLocate(){
        if(mLocClient==null){
            mLocClient=new LocationClient(getApplicationContext());
            mLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if(bdLocation==null){
                        return;
                    }
                    // Stops on the first non-null callback, so despite the 2000 ms scan span each
                    // start saves a single fix.
                    mLocClient.stop();
                    // A latitude equal to Double.MIN_VALUE is treated as no fix, and nothing is
                    // saved or uploaded.
                    if(bdLocation.getLatitude()!=Double.MIN_VALUE){
                        AppCache.putString("Latitude",bdLocation.getLatitude()+"");
                        AppCache.putString("Longitude",bdLocation.getLongitude()+"");
                        uploadLocation(false);
                    }
                }
            });
            LocationClientOption locationClientOption=new LocationClientOption();
            locationClientOption.setOpenGps(true);
            // bd09ll makes the saved coordinates use the same system as the map, so they can go
            // straight into a LatLng.
            locationClientOption.setCoorType("bd09ll");
            locationClientOption.setScanSpan(2000);
            mLocClient.setLocOption(locationClientOption);
            mLocClient.start();
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.nearby_store_activity;
    }

    @Override
    public void initView() {
        setToolbarTitle("寻找店铺");
        mapView=(MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        // Hides the MapView's second child when it is an ImageView or ZoomControls; any other view
        // there is left visible.
        final View child = this.mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExist();
            }
        });
        mBaiduMap.setMyLocationEnabled(true);
        this.mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the tap as handled after the info window opens.
                if(marker==null){return false;}
                showInfoWindow(marker);
                hideSoftInput();
                return true;
            }
        });
        this.mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideInfoWindow();
                hideSoftInput();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                hideInfoWindow();
            }
        });
        list = new ArrayList<StoreModel>();
        this.listview=(ListView)findViewById(R.id.listview);
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle=new Bundle();
                // The store comes from searchList, so position i still matches after the more
                // button has expanded the rows.
                bundle.putSerializable("data",searchList.get(i));
                lancherActivity(StoreDetailActivity.class,bundle);
                // Also opens the info window over the matching marker, so the map follows the row
                // that was tapped.
                itemClick(searchList.get(i));
            }
        });
        this.bottom_list_Layout=findViewById(R.id.bottom_list_Layout);
        this.btn_more=findViewById(R.id.btn_more);
        this.btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_more.setVisibility(View.GONE);
                // Copies every stored item into a fresh searchList and hands it to the adapter, so
                // all rows appear without a new request.
                searchList=new ArrayList<>();
                for(StoreModel model:list){
                    searchList.add(model);
                }
                adapter.updatreView(searchList);
            }
        });
        // The button must be measured while still visible; once it is GONE it no longer gives a
        // usable height.
        ViewUtil.measureView(btn_more);
        btn_more_height=btn_more.getMeasuredHeight();
        btn_more.setVisibility(View.GONE);
        this.edittext=(EditText) findViewById(R.id.edittext);
        this.imageview=(IconTextView) findViewById(R.id.textView);
        this.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String text=edittext.getText().toString().trim();
                hideInfoWindow();
                hideSoftInput();
                String latitude= AppCache.getString("Latitude","");
                String Longitude= AppCache.getString("Longitude","");
                // "4.9E-324" is Double.MIN_VALUE, i.e. no valid location was stored
                if(latitude==null||latitude.trim().equals("")||
                        Longitude==null||Longitude.trim().equals("")||Longitude.trim().equals("4.9E-324")){
                    loadList(null,text);
                }else {
                    // Parsing relies on AppCache holding the plain double strings written by the
                    // location listener.
                    LatLng ll=new LatLng(Double.parseDouble(latitude),Double.parseDouble(Longitude));
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    loadList(ll,text);
                }
            }
        });
        String latitude=AppCache.getString("Latitude","");
        String Longitude=AppCache.getString("Longitude","");
        // Same position check as the search icon, but with an empty keyword for the first load.
        if(latitude==null||latitude.trim().equals("")||
                Longitude==null||Longitude.trim().equals("")||Longitude.trim().equals("4.9E-324")){
            loadList(null,"");
        }else {
            LatLng ll=new LatLng(Double.parseDouble(latitude),Double.parseDouble(Longitude));
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            loadList(ll,"");
        }
        // Location starts after the first request, so that load uses cached coordinates and the
        // new fix only serves later searches.
        initLocate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of back closes the activity; repeated key events fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
            return false;
        }
        return false;
    }

    private void doExist() {
        NearbyStoreActivity.this.finish();
    }

    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses edittext's window token, so it only works after initView has assigned edittext.
        imm. hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    private void search(String keyWords,boolean isAll){
        if(list==null){return;}
        List<StoreModel> list=new ArrayList<>();
        for(StoreModel model:this.list){
            if(isAll){
                list.add(model);
            }else{
                if(model.getStorename().contains(keyWords)){
                    list.add(model);
                }
            }
        }
        if(list.size()==0){
            showToast("未搜索到店铺，换个关键词试试吧！");
            return;
        }else{
            setAddressList(list,true);
        }
        hideSoftInput();
    }

    /**
     * Opens the info window on the first marker whose stored store matches the name, lat_y and
     * lng_x of model.
     */
    private void itemClick(StoreModel model){
        List<Overlay> list=mOverlayList;
        if(list==null||list.size()==0){return;}
        for(int i=0;i<mOverlayList.size();i++){
            Overlay marker=this.mOverlayList.get(i);
            Bundle bundle=marker.getExtraInfo();
            // Markers without a bundle or a StoreModel are skipped rather than ending the search.
            if(bundle==null){continue;}
            StoreModel infoData=(StoreModel)bundle.getSerializable("data");
            if(infoData==null){continue;}
            if(infoData.getStorename().equals(model.getStorename())&&
                    infoData.getLat_y().equals(model.getLat_y())&&
                    infoData.getLng_x().equals(model.getLng_x())){
                showInfoWindow(marker);
                return;
            }
        }
    }

    /**
     * Shows the store from an overlay's bundle, placing the window at the bundle's lat and lng
     * strings, not at a marker position.
     */
    public void showInfoWindow(Overlay overlay) {
        // Closing first means any early return below still leaves no stale window on the map.
        hideInfoWindow();
        if(this.infoView ==null){
            this.infoView = LayoutInflater.from(this).inflate(R.layout.view_map_info_window,null,false);
            View container=infoView.findViewById(R.id.container);
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)container.getLayoutParams();
            // The window container is set to two thirds of the screen width, for example 720 px on
            // a 1080 px screen.
            layoutParams.width= ViewUtil.getScreenWidth()*4/6;
            container.setLayoutParams(layoutParams);
            this.name=(TextView) infoView.findViewById(R.id.name);
            this.address=(TextView) infoView.findViewById(R.id.address);
            infoView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideInfoWindow();
                }
            });
        }
        Bundle bundle = overlay.getExtraInfo();
        if(bundle==null){return;}
        StoreModel infoData=(StoreModel)bundle.getSerializable("data");
        String lat=bundle.getString("lat",null);
        String lng=bundle.getString("lng",null);
        // Without a store or without both coordinate strings, nothing is shown, and the window
        // closed above stays closed.
        if(infoData==null||lat==null||lng==null){
            return;
        }else{
            this.name.setText(infoData.getStorename());
            this.address.setText(infoData.getStoreaddress());
        }
        LatLng pt=new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
        // The -7 y offset sets the window's vertical offset from the store point.
        InfoWindow mInfoWindow = new InfoWindow(this.infoView, pt , -7);
        mBaiduMap.showInfoWindow(mInfoWindow);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres 0.0012 degrees north of the store at zoom 18, which leaves the store below the
        // centre of the screen.
        builder.target(new LatLng(Double.parseDouble(lat)+0.0012,Double.parseDouble(lng))).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Marker version of the same window; the position comes from the marker itself, so the bundle
     * only needs the store.
     */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        if(this.infoView ==null){
            this.infoView = LayoutInflater.from(this).inflate(R.layout.view_map_info_window,null,false);
            this.name=(TextView) infoView.findViewById(R.id.name);
            this.address=(TextView) infoView.findViewById(R.id.address);
            infoView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideInfoWindow();
                }
            });
            View container=infoView.findViewById(R.id.container);
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)container.getLayoutParams();
            layoutParams.width= ViewUtil.getScreenWidth()*4/6;
            container.setLayoutParams(layoutParams);
        }
        Bundle bundle = marker.getExtraInfo();
        if(bundle==null){return;}
        StoreModel infoData=(StoreModel)bundle.getSerializable("data");
        if(infoData==null){return;}
        this.name.setText(infoData.getStorename());
        this.address.setText(infoData.getStoreaddress());
        LatLng pt=marker.getPosition();
        InfoWindow mInfoWindow = new InfoWindow(this.infoView, pt, -7);
        mBaiduMap.showInfoWindow(mInfoWindow);
        moveCenter(pt);
    }

    private void hideInfoWindow(){
        mBaiduMap.hideInfoWindow();
    }

    private void moveCenter(LatLng latLng){
    }

    @Override
    protected void onPause() {
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped before the map view is destroyed, so no callback runs
        // against a closed activity.
        if(mLocClient!=null&&mLocClient.isStarted()){
            mLocClient.stop();
        }
        this.mapView.onDestroy();
        super.onDestroy();
    }

    private void loadList(final LatLng ll,String keyWords){
        Map<String,String> params=new HashMap<>();
        if(ll!=null){
            // lng_x receives the latitude and lat_y the longitude, the same pairing setStoreList
            // uses when it builds a LatLng from getLng_x() as latitude.
            params.put("lng_x",""+ll.latitude);
            params.put("lat_y",""+ll.longitude);
        }
        params.put("keyword",keyWords);
        HitRequest request=new HitRequest(this, MainUrl.HOME_NEARBY_STORES(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is closed on every response, including ones without success
                // set.
                hideLoadingDialog();
                Log.i("",""+response.toString());
                // Only a response with success true changes list; the markers and rows are rebuilt
                // only when a data array is present.
                if(response.optBoolean("success")){
                    if(ll==null){
                        list=new ArrayList<>();
                    }
                    list.clear();
                    JSONArray array=response.optJSONArray("data");
                    if(array!=null){
                        Gson gson=new Gson();
                        for(int i=0;i<array.length();i++){
                            // Each array item is turned back into a JSON string and mapped onto
                            // StoreModel by Gson field names.
                            list.add(gson.fromJson(array.optJSONObject(i).toString(),StoreModel.class));
                        }
                        // More than four stores shows the more button; for example, seven results
                        // show four rows plus the button.
                        if(list.size()>4){
                            btn_more.setVisibility(View.VISIBLE);
                        }else{
                            btn_more.setVisibility(View.GONE);
                        }
                        // setStoreList clears the map before adding markers, as the search path
                        // in setAddressList does.
                        setStoreList();
                        setAddressList(list,false);
                    }
                }
            }
        },this.getErrorListener());
        this.executeRequest(request);
    }

    /**
     * Clears every overlay on the map, including any open info window, then adds one marker per
     * store in list.
     */
    private void setStoreList(){
        this.mBaiduMap.clear();
        this.mOverlayList=new ArrayList<>();
        for(StoreModel storeModel:list) {
            Bundle bundle=new Bundle();
            bundle.putSerializable("data",storeModel);
            // The bundle keeps the raw strings so showInfoWindow(Overlay) can rebuild the point
            // without going through the marker.
            bundle.putString("lat",storeModel.getLng_x());
            bundle.putString("lng",storeModel.getLat_y());
            // A store whose coordinate strings do not parse as numbers throws here.
            LatLng latLng = new LatLng(Double.parseDouble(storeModel.getLng_x()), Double.parseDouble(storeModel.getLat_y()));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker);
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .extraInfo(bundle);
            Overlay mMarker = mBaiduMap.addOverlay(option);
            this.mOverlayList.add(mMarker);
        }
    }

    /**
     * Fits the camera to the bounds of all marker positions; with no markers the camera is left as
     * it is.
     */
    public void zoomToSpan(){
        if(this.mOverlayList.size()>0){
            LatLngBounds.Builder builder=new LatLngBounds.Builder();
            for(Overlay overlay :mOverlayList){
                // Only Marker overlays have a position to include; any other overlay type is
                // skipped.
                if(overlay instanceof Marker){
                    Marker marker=(Marker) overlay;
                    builder.include(marker.getPosition());
                }
            }
            LatLngBounds bounds = builder.build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * Chooses the rows to show, sizes the bottom panel to match and, for a search, redraws the
     * markers.
     */
    private void setAddressList(List<StoreModel> list,boolean isSearch){
        if(list==null){
            list=new ArrayList<>();
        }
        // A throwaway row is inflated and measured only to learn the height of one list item.
        View view=LayoutInflater.from(this).inflate(R.layout.nearby_store_activity_item,null,false);
        ViewUtil.measureView(view);
        int par_list_item_height=view.getMeasuredHeight();
        searchList=new ArrayList<>();
        if(isSearch){
            // For a search with more than four results every result is shown; four or fewer also
            // hides the more button.
            if(list.size()<=4){
                searchList=list;
                btn_more.setVisibility(View.GONE);
            }else{
                for(int i=0;i<list.size();i++){
                    StoreModel model=list.get(i);
                    searchList.add(model);
                }
            }
        }else{
            if(list.size()<=4){
                searchList=list;
            }else{
                // Without a search the list is capped at four rows; the rest stay in list until
                // the more button is tapped.
                for(int i=0;i<4;i++){
                    StoreModel model=list.get(i);
                    searchList.add(model);
                }
            }
        }
        adapter=new StoreAdapter(this,searchList);
        this.listview.setAdapter(adapter);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)this.listview.getLayoutParams();
        // The height covers at most four rows: with item height 120 and button height 80, seven
        // stores give 4*120+80 = 560, while three stores give 360.
        if(searchList.size()>=4){
            if(btn_more.getVisibility()==View.VISIBLE){
                layoutParams.height=par_list_item_height*4+btn_more_height;
            }else{
                layoutParams.height=par_list_item_height*4;
            }
        }else{
            layoutParams.height=par_list_item_height*searchList.size();
        }
        this.bottom_list_Layout.setLayoutParams(layoutParams);
        // A search redraws the markers for just the results and zooms to fit them, the same marker
        // building as in setStoreList.
        if(isSearch){
            this.mBaiduMap.clear();
            mOverlayList = new ArrayList<>();
            for(StoreModel storeModel:list) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",storeModel);
                bundle.putString("lat",storeModel.getLng_x());
                bundle.putString("lng",storeModel.getLat_y());
                LatLng latLng = new LatLng(Double.parseDouble(storeModel.getLng_x()), Double.parseDouble(storeModel.getLat_y()));
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker);
                OverlayOptions option = new MarkerOptions()
                        .position(latLng)
                        .icon(bitmap)
                        .extraInfo(bundle);
                Overlay mMarker = mBaiduMap.addOverlay(option);
                this.mOverlayList.add(mMarker);
            }
            zoomToSpan();
        }else if(!searchList.isEmpty()){
            itemClick(searchList.get(0));
        }

    }
}
