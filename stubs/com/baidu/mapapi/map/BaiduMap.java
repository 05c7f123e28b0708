// Stand-in for the Baidu map/location SDK, written for this project.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what it is given; nothing is rendered.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MapStatusUpdate mapStatusUpdate;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private OnMapStatusChangeListener onMapStatusChangeListener;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    /**
     * Only stored: nothing is drawn, and the status-change listener is never called, unlike the
     * real map, which reports status changes to it.
     */
    public void setMapStatus(MapStatusUpdate update) {
        mapStatusUpdate = update;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }
}
