// Stand-in for the location SDK's listener interface.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
