/*
 * Wraps the Baidu location client in a process-wide singleton that starts location requests, keeps
 * the latest fix in one shared record and hands out copies of it. init or asyncRequest builds or
 * restarts the client and, when it starts the client, launches a timeout thread. Each callback
 * goes through Resolve, which updates the record, posts a location-changed event, notifies
 * registered listeners and decides whether to stop. stop tears the client down and clears the
 * timeout, so the next start builds a fresh client. The Utils helpers turn a location JSON object
 * into a distance or place label measured against the cached fix.
 */
package com.lornenix.games.werewolf.common.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.common.location.LocationDataInfo.Type;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 位置服务
 *
 */
public class LocationManager {

  private final String TAG = "LocationManager";
  /**
   * 内部逻辑，验证的最大次数
   */
  private final int mMaxTimes = 5;
  /**
   * 1秒内的不重复定位
   */
  private final long mUpdateBetweenTime = 1000;
  /**
   * 默认超时时间<br> 120 * 1000ms == 2 minutes
   */
  private final long mTimeOutMillisecond = 120000;
  /**
   * 监听管理器
   */
  private final List<ILocationManagerListener> mCallbackListenerList = new ArrayList<LocationManager.ILocationManagerListener>();
  /**
   * 实例
   */
  private static LocationManager LocManagerInstance;
  /**
   * 当前已经更新的时间
   */
  private long mLastUpdateTime = 0L;
  /**
   * locationClient
   */
  private LocationClient mLocationClient = null;
  /**
   * 确定取消算法是否要停止
   */
  private int iTimes = 0;
  /**
   * 获取到的当前位置信息
   */
  private LocationDataInfo mLocationInfo = new LocationDataInfo();
  /**
   * 停止的等待线程
   */
  private Thread mTimeOutThread;

  static public class Utils {

    /**
     * Returns a distance label only when the JSON has coordinates, a successful own fix exists,
     * the user id is positive and a token exists; otherwise it falls back to city, then province,
     * then null. For example, a point 12340 m away gives 12.34 km and the label 12.3km. Anything
     * up to 100 m gives 0.1km, and 99.9 km or more shows the place name instead.
     */
    public static String convertLocationToDistance(JSONObject jLocation) {
      String retString = null;

      if (jLocation == null) {
        retString = null;
      } else {
        String location_province = jLocation.optString("province");
        String location_city = jLocation.optString("city");
        String location_longitude = JsonUtils.getString(jLocation, "longitude");
        String location_latitude = JsonUtils.getString(jLocation, "latitude");

        // All four fields empty means there is nothing to show, so null is returned without asking
        // the location manager.
        if (TextUtils.isEmpty(location_province) && TextUtils.isEmpty(location_city) && TextUtils
            .isEmpty(location_longitude) && TextUtils.isEmpty(location_latitude)) {
          retString = null;
        } else {
          LocationDataInfo myLocation = LocationManager.getInstance().get();
          if (myLocation == null || UserBaseInfo.getUserId() <= 0 || !UserToken.isTokenExist() ||
              TextUtils.isEmpty(location_longitude) || TextUtils.isEmpty(location_latitude)) {
            if (!TextUtils.isEmpty(location_city)) {
              retString = location_city;
            } else if (!TextUtils.isEmpty(location_province)) {
              retString = location_province;
            } else if (TextUtils.isEmpty(location_city) && TextUtils.isEmpty(location_province)) {
              retString = null;
            }
          } else {
            retString = location_city;
            double point_longitude = jLocation.optDouble("longitude");
            double point_latitude = jLocation.optDouble("latitude");

            // The distance comes back in meters and is scaled to kilometers; the own fix is passed
            // as the first point.
            float loc = Utils
                .getDistanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
                    point_latitude, point_longitude) * 0.001f;

            if (loc <= 0.1f) {
              retString = "0.1km";
            } else if (loc < 99.9f) {
              retString = String.format(Locale.ENGLISH, "%.1fkm", loc);
            } else if (!TextUtils.isEmpty(location_city)) {
              retString = location_city;
            } else if (!TextUtils.isEmpty(location_province)) {
              retString = location_province;
            } else if (TextUtils.isEmpty(location_city) && TextUtils.isEmpty(location_province)) {
              retString = null;
            }
          }
        }
      }
      return retString;
    }

    /**
     * Unlike convertLocationToDistance, an object with neither city nor province gives an empty
     * string, while a null object still gives null.
     */
    public static String getLocationCity(JSONObject jLocation) {
      String retString = "";
      if (jLocation == null) {
        retString = null;
      } else {
        String location_province = jLocation.optString("province");
        String location_city = jLocation.optString("city");
        if (!TextUtils.isEmpty(location_city)) {
          retString = location_city;
        } else if (!TextUtils.isEmpty(location_province)) {
          retString = location_province;
        } else if (TextUtils.isEmpty(location_city) && TextUtils.isEmpty(location_province)) {
          retString = "";
        }
      }
      return retString;
    }

    /**
     * 根据两个点的经纬度计算两个点之间的距离
     *
     * @return 距离， 单位：米
     */
    public static float getDistanceBetween(double latitude1, double longitude1, double latitude2,
        double longitude2) {
      // Location.distanceBetween writes the distance in meters to the first slot, and the later
      // slots receive bearings.
      float[] results = new float[3];
      Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
      return results[0];
    }
  }

  /**
   * 获取定位管理器
   */
  public static LocationManager getInstance() {
    // The manager is created lazily; the second null check inside the class lock keeps two first
    // callers from building two managers.
    if (LocManagerInstance == null) {
      synchronized (LocationManager.class) {
        if (LocManagerInstance == null) {
          LocManagerInstance = new LocationManager();
        }
      }
    }

    return LocManagerInstance;
  }

  /**
   * 在应用程序启动时调用<br>
   * 1.不监听
   */
  public boolean initOnAppStart(Context context) {
    // Starts with no listener callback on stop and uses the default 120000 ms timeout.
    return this.init(context, false);
  }

  /**
   * 在应用程序启动时调用<br> 1.是否监听
   */
  public boolean init(Context context, boolean isNeedAutoCallbackOnStop) {
    return this.init(context, isNeedAutoCallbackOnStop, mTimeOutMillisecond);
  }

  public boolean init(Context context, boolean isNeedAutoCallbackOnStop, long millisecond) {
    boolean returnValue = false;
    // A client is built only when none exists; stop() nulls it, so calling init after a stop
    // rebuilds the client and registers the listener again.
    if (mLocationClient == null && context != null) {
      LocationClientOption mOption = new LocationClientOption();

      // 定位模式:高精确度
      mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

      // 设置发起定位请求的间隔
      mOption.setScanSpan(5000);

      // 设置返回经纬度坐标类型
      // gcj02：国测局坐标；
      // bd09ll：百度经纬度坐标；
      // bd09：百度墨卡托坐标；
      mOption.setCoorType("bd09ll");

      mOption.setIsNeedAddress(true); // 设置是否需要地址信息

      mOption.setNeedDeviceDirect(false); // 设置是否需要设备方向结果

      // 初始化BDLocationClient

      mLocationClient = new LocationClient(context, mOption);
      // The single listener instance is registered so that stop() can unregister the same object.
      mLocationClient.registerLocationListener(mLocationListener);
    }

    if (mLocationClient != null) {
      // Resetting the counter gives each request a fresh budget of mMaxTimes non-GPS results in
      // Resolve.
      iTimes = 0;

      // A new start happens only if the client is idle and more than 1000 ms have passed since the
      // last start. Otherwise the running or throttled client is asked for one more result, and no
      // timeout thread is started.
      if (!mLocationClient.isStarted() && isNeedUpdate()) {
        iTimes = 0;
        mLocationInfo.setType(Type.Waitting);
        mLocationClient.start();
        // The throttle clock records when a start happened, not when a fix arrived.
        mLastUpdateTime = System.currentTimeMillis();

        this.setAutoStopOnTimeOut(isNeedAutoCallbackOnStop, millisecond);

        returnValue = true;
      } else {
        int result = mLocationClient.requestLocation();

        // 0：请求成功，6：已有请求在进行
        if (result == 0 || result == 6) {
          mLocationInfo.setType(Type.Waitting);
          returnValue = true;
        } else {
          // Any other result code marks the record failed, and init returns false.
          mLocationInfo.setType(Type.Fail);
        }
      }
    }
    return returnValue;
  }

  /**
   * 超时停止
   */
  private void setAutoStopOnTimeOut(final boolean isNeedAutoCallbackOnStop,
      final long millisecondOfTimeout) {
    // Only one timeout runs at a time; any stop clears it, so the next start gets its own timeout
    // and flag.
    if (mTimeOutThread == null) {
      mTimeOutThread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            Thread.sleep(millisecondOfTimeout);
          } catch (InterruptedException e) {
          } finally {
            // Runs from finally, so an interrupt stops the client early instead of cancelling the
            // stop. A newer request's timeout, or a fix that already came, leaves it alone.
            synchronized (LocationManager.this) {
              if (mTimeOutThread == Thread.currentThread()
                  || (mTimeOutThread == null && mLocationInfo.getType() != Type.Success)) {
                LocationManager.this.stop(isNeedAutoCallbackOnStop);
              }
            }
          }
        }
      });
      mTimeOutThread.start();
    }
  }

  /**
   * 实现实时位置回调监听
   */
  private final BDLocationListener mLocationListener = new BDLocationListener() {

    @Override
    public void onReceiveLocation(BDLocation loc) {
      // Every callback from the client goes through the synchronized Resolve, so it runs one at a
      // time with stop() and get().
      Resolve(loc);
    }
  };

  /**
   * 解析获取到位置信息
   */
  private synchronized void ResolveToLocationInfoSuccess(BDLocation loc, boolean isGPS) {
    if (mLocationInfo != null) {
      // The shared record is overwritten in place, so get() between fixes returns the newest one.
      mLocationInfo.setType(Type.Success);
      mLocationInfo.setProvince(loc.getProvince());
      mLocationInfo.setCity(loc.getCity());
      mLocationInfo.setLongitude(loc.getLongitude());
      mLocationInfo.setLatitude(loc.getLatitude());
      mLocationInfo.setAddress(loc.getAddrStr());
      mLocationInfo.setGPS(isGPS);
      mLocationInfo.setTime(System.currentTimeMillis());

      // 通知更新
      EventProxy.notifyEvent(IEventConstant.EVENT_LOCATION_CHANGED, mLocationInfo.clone());

      // Listeners are skipped when no client exists; each listener gets its own copy, separate
      // from the one posted with the event.
      if (!CollectionUtils.isEmpty(mCallbackListenerList) && mLocationClient != null) {
        for (ILocationManagerListener listener : mCallbackListenerList) {
          if (listener != null) {
            listener.onReceive(mLocationInfo.clone());
          }
        }
      }
    }
  }

  /**
   * 解析获取失败
   */
  private synchronized void ResolveToLocationInfoFail() {
    if (mLocationInfo != null) {
      mLocationInfo.setType(Type.Fail);
    }

  }

  /**
   * 百度地图解析<br>
   * 网络定位结果最多接收 mMaxTimes 次，其余结果停止当前位置获取
   */
  private synchronized void Resolve(BDLocation loc) {
    if (loc != null) {
      boolean isNeedStop = false;
      // Codes 161, 65 and 66 are handled as non-GPS successes that keep the client running until
      // mMaxTimes of them arrive. Codes 61 and 68 are successes that stop at once, and only 61 is
      // flagged as GPS. Code 63 and every other code mark the record failed, and of those only 63
      // also stops.
      int type = loc.getLocType();

      switch (type) {
        case 161:
        case 65:
        case 66:
          iTimes++;
          // With mMaxTimes at 5, the fifth such result both updates the record and stops the
          // client.
          if (!isNeedStop && iTimes >= mMaxTimes) {
            isNeedStop = true;
          }
          ResolveToLocationInfoSuccess(loc, false);
          break;
        // gps 定位则停止
        case 61:
          isNeedStop = true;
          ResolveToLocationInfoSuccess(loc, true);
          break;
        case 68:
          isNeedStop = true;
          ResolveToLocationInfoSuccess(loc, false);
          break;
        case 63:
          // There is no break here: after flagging the stop, it falls through to the failure
          // handling below.
          isNeedStop = true;
          // 停止并按失败处理
        default:
          ResolveToLocationInfoFail();
          break;
      }

      // 停止定位
      if (isNeedStop) {
        // Stopping here passes false, so listeners get no extra callback beyond the success call
        // already made.
        stop(false);
      }
    }
  }

  /**
   * 停止
   */
  public synchronized void stop(boolean isNeedAutoCallbackOnStop) {
    // Clearing the timeout thread first means a sleeping timeout thread no longer matches itself
    // when it wakes, and it lets the next start launch a new one.
    mTimeOutThread = null;
    if (mLocationClient != null) {
      mLocationClient.unRegisterLocationListener(mLocationListener);
      if (mLocationClient.isStarted()) {
        mLocationClient.stop();
      }
      // Nulling the client makes the next init build a new one with a fresh listener registration.
      mLocationClient = null;
    }

    if (isNeedAutoCallbackOnStop && !CollectionUtils.isEmpty(mCallbackListenerList)) {
      for (ILocationManagerListener listener : mCallbackListenerList) {
        if (listener != null) {
          // A null argument tells listeners that no successful fix is held, as the interface
          // documents.
          listener.onReceive(
              mLocationInfo != null && mLocationInfo.getType() == Type.Success ? mLocationInfo
                  .clone() : null);
        }
      }
    }
  }

  /**
   * 获取缓存地理位置
   */
  public synchronized LocationDataInfo get() {
    // Returns a copy only for a successful fix; Waitting, Fail and NotStart all give null, so
    // callers never get the shared record itself.
    return mLocationInfo.getType() == Type.Success ? mLocationInfo.clone() : null;
  }

  /**
   * 注册监听
   */
  public void registerLocationManagerListener(ILocationManagerListener listener) {
    // Duplicates and null are ignored, so each listener is called at most once per notification.
    if (listener != null && !mCallbackListenerList.contains(listener)) {
      mCallbackListenerList.add(listener);
    }
  }

  /**
   * 注销监听
   */
  public void unregisterLocationManagerListener(ILocationManagerListener listener) {
    if (listener != null) {
      mCallbackListenerList.remove(listener);
    }
  }

  /**
   * 当前位置监听接口
   */
  public interface ILocationManagerListener {

    /**
     * 接收到当前位置<br>
     * 如果位置为null，表示获取不到当前位置
     *
     * @param locationInfo 当前位置
     */
    public void onReceive(LocationDataInfo locationInfo);

  }

  /**
   * 异步获取当前位置
   *
   * @param iOverTime 超时时间（秒） <=0 取默认值2分钟
   */
  public void asyncRequest(final Context app, final int iOverTime) {
    if (isNeedUpdate()) {
      boolean isDone = false;
      // Seconds become milliseconds: 30 gives 30000 ms, while 0 or a negative value gives the
      // 120000 ms default.
      long regionDataOverTime = iOverTime < 1 ? mTimeOutMillisecond : iOverTime * 1000;
      // An existing idle client is restarted directly. A missing client, or one already running,
      // goes through init, which builds the client or re-requests, and always asks for the stop
      // callback.
      if (mLocationClient != null && !mLocationClient.isStarted()) {
        iTimes = 0;
        mLocationInfo.setType(Type.Waitting);
        mLocationClient.start();
        mLastUpdateTime = System.currentTimeMillis();
        this.setAutoStopOnTimeOut(true, regionDataOverTime);
        isDone = true;
      }

      if (!isDone) {
        this.init(app, true, regionDataOverTime);
      }

    }
  }

  /**
   * 是否需要更新
   */
  private boolean isNeedUpdate() {
    // True when no start has happened yet or more than 1000 ms have passed since the last one;
    // exactly 1000 ms still counts as too soon.
    return mLastUpdateTime == 0 || System.currentTimeMillis() - mLastUpdateTime > mUpdateBetweenTime;
  }

}
