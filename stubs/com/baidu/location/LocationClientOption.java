// Stand-in for the location SDK's request options; the stand-in client keeps but does not need them.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan;
    private String coorType;
    private boolean isNeedAddress;
    private boolean isNeedDeviceDirect;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean isNeedDeviceDirect) {
        this.isNeedDeviceDirect = isNeedDeviceDirect;
    }
}
