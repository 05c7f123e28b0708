/*
 * Runs a GPS check for a device-test sequence and records one pass/fail item from the user's
 * answer. onCreate first checks that GPS hardware exists and that the GPS provider is on; if it is
 * off, the user is sent to the location settings screen and onActivityResult checks again. Once
 * GPS is on, openLocation starts a Baidu LocationClient, and MyLocationListerner takes the first
 * fix: it shows that fix on the map and asks the user to confirm the address. Every ending (no
 * hardware, GPS still off, a Yes or No answer, or the timeout) appends one Boolean to GpsResults.
 * It then calls setFinalResult, setItemResultArray and showResultActivity in that order, because
 * setItemResultArray uses the itemResult array that setFinalResult has just rebuilt.
 */
package com.torvonex.paddoctor.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;

import java.util.ArrayList;
import java.util.List;

public class GpsTestActivity extends TestActivity {
    private static final String GPS_TAG = "GPS";

    /**
     * Answers collected so far; each ending path appends one entry before the results are
     * published.
     */
    private List<Boolean> GpsResults = new ArrayList<Boolean>();
    /**
     * Null until setFinalResult first runs; after that it holds a copy of GpsResults with the same
     * length and order.
     */
    private boolean[] itemResult;

    public BaiduMap mBaiduMap;
    public BaiduMapOptions mMapOptions;
    public MapView mMapView;
    /**
     * Holds the latest callback value, including null, because it is assigned before the null
     * check in onReceiveLocation.
     */
    private BDLocation curLocation;

    private LocationClient mLocationClient;
    private LocationClientOption mClientOption;
    private MyLocationListerner mLocationListener;
    private MyLocationConfiguration.LocationMode mLocationMode;
    private BitmapDescriptor mBitmapMarker;
    private LocationManager locationManager;

    /**
     * Set only in onCreate, so getTestItemExtraArray reports the hardware as missing if it is
     * called before onCreate.
     */
    boolean Gps_Available;

    /**
     * Sets up the map view, then picks one of three paths: start locating, ask the user to turn
     * GPS on, or fail at once because the hardware is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout holds a MapView, so the map SDK is initialized before setContentView inflates
        // it.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.test_gps);

        mMapView = (MapView) findViewById(R.id.gps_mapView);

        Gps_Available = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LOCATION_GPS);
        if (Gps_Available) {
            Log.d(GPS_TAG, "GPS module is EXIST");
            locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            // Having the hardware is not enough: the GPS provider must also be enabled in settings
            // before a fix can arrive.
            boolean GpsOpen = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (GpsOpen) {
                Log.d(GPS_TAG, "GPS is open");
                mBaiduMap = mMapView.getMap();
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                openLocation();
                // The timeout is armed only on this path and in onActivityResult, so it runs only
                // once locating has actually started.
                setOnTestItemTimeOutListener(this, 20);
            } else {
                Log.d(GPS_TAG, "GPS not open");
                // The test pauses here until the user returns from the settings screen, and
                // onActivityResult then checks the provider again.
                OpenGpsDialog();
            }
        } else {
            Log.d(GPS_TAG, "GPS module is not EXIST");
            GpsResults.add(false);
            setFinalResult(GpsResults);
            setItemResultArray(itemResult);
            showResultActivity();
        }

    }

    /**
     * A fix that the user has not answered in time counts as a failure; the single false entry
     * makes the overall result false.
     */
    @Override
    protected boolean onTestItemTimeOut(int currentSubItemIntex) {
        GpsResults.add(false);
        setFinalResult(GpsResults);
        setItemResultArray(itemResult);
        showResultActivity();

        return false;
    }

    /**
     * Request code 0 is the one OpenGpsDialog uses. resultCode is ignored; the provider state
     * itself is read again to decide whether to start locating or fail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                setOnTestItemTimeOutListener(this, 20);
                mBaiduMap = mMapView.getMap();
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                openLocation();
            } else {
                GpsResults.add(false);
                setFinalResult(GpsResults);
                setItemResultArray(itemResult);
                showResultActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called only after mBaiduMap has been set, because the first line enables the my-location
     * layer on it.
     */
    public void openLocation() {
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this);
        mClientOption = new LocationClientOption();
        mLocationListener = new MyLocationListerner();

        mLocationClient.registerLocationListener(mLocationListener);
        mClientOption.setOpenGps(true);
        // bd09ll is the coordinate system BaiduMap uses, so the fixes can be placed on the map
        // without conversion.
        mClientOption.setCoorType("bd09ll");
        mClientOption.setIsNeedAddress(true);
        // Asks for a fix every 1000 ms. The listener stops the client after the first valid fix,
        // so in practice the repeat matters only until that first fix arrives.
        mClientOption.setScanSpan(1000);
        mLocationClient.setLocOption(mClientOption);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // mLocationClient exists only if openLocation ran, so it stays null when GPS was missing
        // or never turned on.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mMapView.onDestroy();
        // Clearing the view lets a location callback that arrives after destruction see null and
        // return early.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * MapView depends on the activity's lifecycle calls, so onResume and onPause are passed on to
     * it.
     */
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

    /**
     * Handles location callbacks on the client's delivery thread; it turns the first valid fix
     * into a map update and a confirmation dialog.
     */
    public class MyLocationListerner implements BDLocationListener {
        @Override
        // receive every loaction capture for 1 senconds
        public void onReceiveLocation(BDLocation bdlocation) {
            curLocation = bdlocation;
            // A null location or a destroyed view ends the callback before anything touches the
            // map or opens a dialog.
            if (null == bdlocation || null == mMapView) {
                return;
            }
            // One fix is enough for the question, so updates stop and one dialog opens.
            mLocationClient.stop();
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(bdlocation.getRadius()).direction(100)
                    .latitude(bdlocation.getLatitude())
                    .longitude(bdlocation.getLongitude()).build();
            // Feeds the fix, with its accuracy radius, to the my-location layer that openLocation
            // enabled.
            mBaiduMap.setMyLocationData(locationData);

            // show MapStatus and update current position
            LatLng position_point = new LatLng(bdlocation.getLatitude(),
                    bdlocation.getLongitude());
            MapStatus mMapStatus = new MapStatus.Builder().target(position_point).zoom(12f)
                    .build();
            MapStatusUpdateFactory.newLatLng(position_point);
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            // Centers the map on the fix at a fixed zoom level.
            mBaiduMap.setMapStatus(mMapStatusUpdate);

            // show Marker
            mBitmapMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_location);
            // The marker uses the same point as the map center, so it appears in the middle of the
            // view.
            OverlayOptions options = new MarkerOptions()
                    .position(position_point).icon(mBitmapMarker).draggable(true);
            mBaiduMap.addOverlay(options);

            // Not cancelable, so the only way out is Yes or No, and each adds one result.
            final Dialog dialog = new AlertDialog.Builder(GpsTestActivity.this)
                    .setTitle(R.string.gps_position)
                    .setMessage(curLocation.getAddrStr())
                    .setIcon(R.drawable.location_title)
                    .setPositiveButton(R.string.gps_button_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    GpsResults.add(true);
                                    setFinalResult(GpsResults);
                                    setItemResultArray(itemResult);
                                    showResultActivity();
                                }
                            })
                    .setNegativeButton(R.string.gps_button_no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    GpsResults.add(false);
                                    setFinalResult(GpsResults);
                                    setItemResultArray(itemResult);
                                    showResultActivity();
                                }
                            }).setCancelable(false).create();
            // The dialog is placed at the bottom, which leaves the map and marker above it
            // visible.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Posting to the main looper runs show() on the UI thread, whatever thread delivered
            // the location callback.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    dialog.show();
                    goToNext(false);

                }
            });

        }
    }

    public void Change_OptionStatus() {
        mBaiduMap
                .setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {
                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {

                    }

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {
                    }
                });
    }

    /* Sequences process interface */
    @Override
    public boolean onPrepareTest(Context context) {
        // Checks the hardware feature on the given context, without this activity's own state. If
        // GPS is missing, it shows a message, stores the unsupported state under this test's tag
        // and returns false.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LOCATION_GPS)) {
            TestReadyActivity.showSimpleDialog(context, R.string.testing_no_gps_message);

            MySharedPreferences mprefs = new MySharedPreferences(context);
            mprefs.setTestState(getTestTag(), MySharedPreferences.STATE_UNSUPPORT);

            return false;
        }

        return true;
    }

    @Override
    protected String[] getTestItemNameArray() {
        // Names one item, matching the single-entry result list built on every path.
        return new String[] { getResources().getString(R.string.gps) };
    }

    @Override
    protected String[] getTestItemExtraArray() {
        String[] gps_status;
        // With GPS present, no extra text is supplied (null); without it, a single line reports
        // that the hardware is missing.
        if (!Gps_Available) {
            gps_status = new String[] { getResources().getString(
                    R.string.gps_not_exist) };
        } else {
            gps_status = null;
        }
        return gps_status;
    }

    @Override
    protected String getTestTag() {
        return Constant.item_wireless_tag[0];
    }

    /**
     * Copies the list into itemResult and sets the overall result to pass only if no entry is
     * false. For example, [true] gives {true} and a pass, and [false] gives {false} and a fail; an
     * empty list gives an empty array and a pass.
     */
    private void setFinalResult(List<Boolean> list) {
        itemResult = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            itemResult[i] = list.get(i);
        }
        if (list.contains(false)) {
            setTestResult(false);
        } else {
            setTestResult(true);
        }
    }

    private void GpsNotExistDialog() {
        new AlertDialog.Builder(this)
                .setMessage("")
                .setPositiveButton(R.string.gps_button_ensure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                GpsResults.add(false);
                                setFinalResult(GpsResults);
                                setItemResultArray(itemResult);
                                showResultActivity();
                            }
                        }).create().show();
    }

    /**
     * Only a positive button is offered. It opens the location settings with request code 0, which
     * onActivityResult checks when the user comes back.
     */
    private void OpenGpsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.gps_not_open)
                .setPositiveButton(R.string.open_gps,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                            }
                        }).create().show();
    }
}
