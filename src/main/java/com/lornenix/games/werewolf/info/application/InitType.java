/*
 * Enumerates application start-up outcomes, from success (Normal) and not-yet-set (None) to
 * specific device, storage and configuration failures, and turns some of the failures into
 * localized messages through toString(Context).
 */
package com.lornenix.games.werewolf.info.application;

import android.content.Context;

import com.lornenix.games.werewolf.R;

public enum InitType {
	None,
	Normal,
	SysVersionError,		//android版本太旧
	SdCardErrorOfPermission,	//sd卡权限错误
	SdCardError,				//sd卡错误
	ResolutionError,		//屏幕分辨率太小
	SdCardSmallError,		//sd卡内存过小
	AppConfigError,			//实例app配置文件错误
	DeviceConfigError,		//设备配置文件错误
	ServerConfigError,		//服务器配置文件错误
	UnknowError;			//未知错误

	/**
	 * Looks up a localized string resource only for the version, resolution and two storage-size
	 * cases; every other constant, or a null context, yields an empty string, so callers must
	 * treat "" as having no message.
	 */
	public String toString(Context context) {
		String returnValue = "";
		if (context != null) {
			switch (this) {
			case SysVersionError:
				returnValue = context.getResources().getString(R.string.error_resolution);
				break;
			case SdCardSmallError:
				returnValue = context.getResources().getString(R.string.error_device_sdcard_tiny);
				break;
			case SdCardError:
				returnValue = context.getResources().getString(R.string.error_device_sdcard);
				break;
			case ResolutionError:
				returnValue = context.getResources().getString(R.string.error_resolution);
				break;
			case SdCardErrorOfPermission:
			case AppConfigError:
			case DeviceConfigError:
			case ServerConfigError:
			case UnknowError:
			case None:
			case Normal:
			default:
				break;

			}
		}
		return returnValue;
	}
}
