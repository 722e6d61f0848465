/*
 * Shows one store passed in the launching intent: its name, address and opening hours fill text
 * views, a call row appears only when the store has a phone number, and a Baidu map shows a single
 * marker for the store. initView wires everything and must run before the map callbacks, since
 * they use the map and overlay list it creates. Tapping the marker opens a reusable info window
 * built by showInfoWindow, and tapping elsewhere on the map hides it. The navigation buttons try
 * the Baidu map app, then the Amap app with converted coordinates, then an in-app web page.
 * MapView lifecycle calls are forwarded from the activity.
 */
package com.evronia.administrator.absclient.activity.main.home.store.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.store.StoreModel;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.alert.CallDialog;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailActivity extends AbsActivity {

    /**
     * Filled from the intent in initView and read later by the call and navigation handlers, so
     * those handlers assume initView has run.
     */
    private StoreModel storeModel = null;

    @Override
    public int loadLayoutId() {
        return R.layout.nearby_store_detail;
    }

    private MapView mapView = null;
    private BaiduMap mBaiduMap = null;
    private View infoView = null;
    private TextView name = null;
    private TextView address = null;
    /**
     * Holds every overlay added to the map; zoomToSpan frames only the Marker entries in it.
     */
    private List<Overlay> mOverlayList = null;
    private TextView store_name = null;
    private TextView store_distance = null;
    private TextView business_hours = null;
    private View callLayout = null;
    private View callLayout_1 = null;

    @Override
    public void initView() {
        // The launching intent must carry a StoreModel extra under "data"; with no extras or no
        // such entry the following calls on storeModel fail.
        storeModel = (StoreModel) getIntent().getExtras().getSerializable("data");
        setToolbarTitle(storeModel.getStorename());
        store_name = (TextView) findViewById(R.id.store_name);
        store_distance = (TextView) findViewById(R.id.store_distance);
        business_hours = (TextView) findViewById(R.id.business_hours);
        store_name.setText(storeModel.getStorename());
        store_distance.setText(storeModel.getStoreaddress());
        business_hours.setText(storeModel.getOpentime());
        callLayout = findViewById(R.id.callLayout);
        callLayout_1 = findViewById(R.id.callLayout_1);
        // Exactly one of the two layouts is visible: with an empty phone number the alternative
        // layout is shown instead of the call row, and each carries its own navigation button
        // wired below.
        if (ValidateUtil.isEmpty(storeModel.getStoretel())) {
            callLayout.setVisibility(View.GONE);
            callLayout_1.setVisibility(View.VISIBLE);
        } else {
            callLayout.setVisibility(View.VISIBLE);
            callLayout_1.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDlg();
            }
        });
        findViewById(R.id.btn_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigation();
            }
        });
        findViewById(R.id.btn_navigation_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigation();
            }
        });

        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        // Returning true consumes the tap so the map does not handle it further; a null marker is
        // passed on as unhandled.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker == null) {
                    return false;
                }
                showInfoWindow(marker);
                return true;
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                hideInfoWindow();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            @Override
            public void onMapPoiClick(MapPoi poi) {
                hideInfoWindow();
            }
        });

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mapView.getLayoutParams();
        // Sets the map height to the screen width minus the toolbar height, for example 1080 - 168
        // = 912 pixels; the cast truncates the float from getDimension.
        params.height = (int) (ViewUtil.getScreenWidth() - getResources().getDimension(R.dimen.toolbar_height));
        mapView.setLayoutParams(params);
        // The child at index 1 is hidden only when it is an ImageView or ZoomControls, so a
        // different view at that position is left visible.
        View zoom = mapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.GONE);
        }
        mOverlayList = new ArrayList<>();
        // The extra info carries the model plus its coordinate strings under "lat" and "lng",
        // which showInfoWindow(Overlay) reads back; getLng_x goes both to "lat" and to the first
        // LatLng argument, so the bundle and the marker describe the same point.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", storeModel);
        bundle.putString("lat", storeModel.getLng_x());
        bundle.putString("lng", storeModel.getLat_y());
        // Double.parseDouble throws if either coordinate string is null or not numeric, so the
        // store must arrive with parseable coordinates.
        LatLng point = new LatLng(Double.parseDouble(storeModel.getLng_x()), Double.parseDouble(storeModel.getLat_y()));
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_map_marker);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .extraInfo(bundle);
        //在地图上添加Marker，并显示
        mOverlayList.add(mBaiduMap.addOverlay(option));

        // Called last so the bounds include the marker just added.
        zoomToSpan();
    }

    private void showCallDlg() {
        // The dialog cannot be dismissed by back or outside taps; the positive button opens the
        // dialer with the number filled in via ACTION_DIAL, leaving the user to place the call.
        CallDialog callDialog = new CallDialog(this).builder().setMsg(storeModel.getStoretel())
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("tel:" + storeModel.getStoretel());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                }).setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        callDialog.setCancelable(false);
        callDialog.show();
    }

    /**
     * Tries three destinations in order and stops at the first that starts: a Baidu map direction
     * URI, an Amap viewMap URI, and finally NaviWebActivity. startActivity throws when no app
     * handles the URI, and the catch blocks turn that into a fall-through to the next option.
     */
    private void showNavigation() {
        boolean open = false;
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?origin=" + "我的位置" + "&destination=latlng:" + storeModel.getLng_x() + "," + storeModel.getLat_y() + "|name:" + storeModel.getStoreaddress() + "&mode=transit&sy=3&index=0&target=1"));
            startActivity(intent);
            open = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (open) {
            return;
        }
        double[] latLngs = null;
        try {
            // Amap takes coordinates in its own system, so the stored pair is converted first;
            // latLngs is reused by the web fallback below.
            latLngs = bdToGaoDe(Double.parseDouble(storeModel.getLat_y()), Double.parseDouble(storeModel.getLng_x()));
            Intent intent = Intent
                    .getIntent("androidamap://viewMap?sourceApplication="
                            + "示例应用"
                            + "&poiname=" + storeModel.getStoreaddress()
                            + "&lat=" + latLngs[0]
                            + "&lon=" + latLngs[1] + "&dev=0");
            startActivity(intent);
            open = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (open) {
            return;
        }

        // The web fallback receives the converted pair and the store address under "storename".
        Bundle bundle = new Bundle();
        bundle.putString("lat", latLngs[0] + "");
        bundle.putString("lng", latLngs[1] + "");
        bundle.putString("storename", storeModel.getStoreaddress());
        lancherActivity(NaviWebActivity.class,bundle);
    }

    /**
     * 百度坐标转换为高德
     */
    private double[] bdToGaoDe(double lat, double lon) {
        // Shifts the point by fixed offsets, then adjusts its radius and angle by small sine and
        // cosine terms of xPi; index 0 gets z times cos theta and index 1 gets z times sin theta.
        // For lat 0.006 and lon 0.0065, x and y become 0, z is 0 and both results are 0.
        double[] gd_lat_lon = new double[2];
        // PI * 3000 / 180
        double xPi = 52.35987755982988;
        double lat1 = lat;
        double lon1 = lon;
        double x = lon1 - 0.0065, y = lat1 - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    /**
     * The numbered %n$s specifiers place the seven arguments in order into the Amap route URI; the
     * values are inserted as given, without URL encoding.
     */
    private String getGdMapUri(String sourceApplication, String slat, String slon, String sname, String dlat, String dlon, String dname) {
        String gdUri = "androidamap://route?sourceApplication=%1$s&slat=%2$s&slon=%3$s&sname=%4$s&dlat=%5$s&dlon=%6$s&dname=%7$s&dev=0&m=0&t=2";
        return String.format(gdUri, sourceApplication, slat, slon, sname, dlat, dlon, dname);
    }

    /**
     * Builds bounds from the positions of Marker overlays only and moves the map to show them all;
     * with an empty list the map status is left unchanged.
     */
    public void zoomToSpan() {
        if (mOverlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : mOverlayList) {
                // 只按照 marker 的点来缩放视野范围
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    @Override
    protected void onPause() {
        // The MapView needs these lifecycle calls forwarded so its rendering pauses, resumes and
        // is released together with the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Handles an overlay whose extra info holds the model and coordinate strings; any missing
     * piece returns early, after the previous window has already been hidden.
     */
    public void showInfoWindow(Overlay overlay) {
        hideInfoWindow();
        // The window view is inflated once and reused, and name and address point into it; its
        // width is two thirds of the screen, e.g. 1080 * 4 / 6 = 720 pixels with integer division.
        if (infoView == null) {
            infoView = LayoutInflater.from(this)
                    .inflate(R.layout.view_map_info_window, null, false);
            View container = infoView.findViewById(R.id.container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            params.width = ViewUtil.getScreenWidth() * 4 / 6;
            container.setLayoutParams(params);
            name = (TextView) infoView.findViewById(R.id.name);
            address = (TextView) infoView.findViewById(R.id.address);
            infoView.findViewById(R.id.btn_close)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideInfoWindow();
                        }
                    });
        }
        Bundle bundle = overlay.getExtraInfo();
        if (bundle == null) {
            return;
        }
        StoreModel storeModel = (StoreModel) bundle.getSerializable("data");
        String lat = bundle.getString("lat", null);
        String lng = bundle.getString("lng", null);
        if (storeModel == null || lat == null || lng == null) {
            return;
        }

        name.setText(storeModel.getStorename());
        address.setText(storeModel.getStoreaddress());

        final LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(infoView, ll, -7);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Targets a point 0.0012 degrees of latitude north of the overlay at zoom level 18, so the
        // overlay sits below the map center.
        builder.target(new LatLng(Double.parseDouble(lat) + 0.0012, Double.parseDouble(lng)));
        //设置级别
        builder.zoom(18);

        //将buidler传入下面的方法里面
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * The marker click listener calls this overload; it reads only the model from the extra info
     * and takes the position from the marker itself.
     */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        // Same lazy setup as the Overlay version; whichever overload runs first creates the shared
        // view.
        if (infoView == null) {
            infoView = LayoutInflater.from(this)
                    .inflate(R.layout.view_map_info_window, null, false);
            name = (TextView) infoView.findViewById(R.id.name);
            address = (TextView) infoView.findViewById(R.id.address);
            infoView.findViewById(R.id.btn_close)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideInfoWindow();
                        }
                    });
            View container = infoView.findViewById(R.id.container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            params.width = ViewUtil.getScreenWidth() * 4 / 6;
            container.setLayoutParams(params);
        }
        Bundle bundle = marker.getExtraInfo();
        if (bundle == null) {
            return;
        }
        StoreModel storeModel = (StoreModel) bundle.getSerializable("data");
        if (storeModel == null) {
            return;
        }

        name.setText(storeModel.getStorename());
        address.setText(storeModel.getStoreaddress());

        final LatLng ll = marker.getPosition();
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(infoView, ll, -7);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
        // Recenters on the marker keeping the current zoom, unlike the Overlay version which also
        // zooms to 18.
        moveCenter(ll);
    }

    private void hideInfoWindow() {
        // Used by map clicks, POI clicks, the close button and both showInfoWindow overloads,
        // which clear the old window before showing a new one.
        mBaiduMap.hideInfoWindow();
    }

    private void moveCenter(LatLng ll) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }
}
