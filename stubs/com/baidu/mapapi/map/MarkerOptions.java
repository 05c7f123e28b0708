// Stand-in for the Baidu map/location SDK, written for this project.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stores its settings, but unlike Baidu's class it has no getters to read them back.
 */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
