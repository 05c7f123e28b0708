// Stand-in for the Baidu map/location SDK, written for this project.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    /**
     * Kept only: fixes stay WGS84, never converted to this type.
     */
    String coorType;
    boolean isNeedAddress;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
