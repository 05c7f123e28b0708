// Stand-in for the Baidu map/location SDK, written for this project.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Nothing to set up: the stand-in map has no engine, key or network.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
