// Stand-in for the Baidu map/location SDK, written for this project.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
