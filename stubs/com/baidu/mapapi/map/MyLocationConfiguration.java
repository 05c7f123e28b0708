// Stand-in for the Baidu map/location SDK, written for this project.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
    }
}
