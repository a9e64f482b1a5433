/*
 * Runs the splash screen that starts the app. It waits for storage permission, then asks for boot
 * data, compares the app version, and when needed downloads, checks and unzips a resource pack
 * before it fetches resource info and moves on to the home or login screen. Control passes from
 * checkPermission to onPermissionsResult, then initView, initEvent and refreshUI, then the boot
 * callback, checkVersion, checkDownload, downloadResource, unZip, checkGameResource and finally
 * toNextActivity. MD5 values saved in the HelperUtils app store decide on each launch whether to
 * download again or fetch again, and mState picks the progress text that is shown.
 */
package com.lornenix.games.werewolf.activity.logo;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BasePermissionActivity;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.activity.login.LoginActivity;
import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.common.download.DownloadTask;
import com.lornenix.games.werewolf.common.download.FileDownloadManger;
import com.lornenix.games.werewolf.common.location.LocationManager;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.config.DeviceConfig;
import com.lornenix.games.werewolf.config.FilesDirConfig;
import com.lornenix.games.werewolf.config.SDCardConfig;
import com.lornenix.games.werewolf.info.server.VersionInfo;
import com.lornenix.games.werewolf.model.logo.LogoData;
import com.lornenix.games.werewolf.tools.game.GameAudioManager;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.zip.exception.ZipException;
import com.lornenix.games.werewolf.utils.FileUtils;
import com.lornenix.games.werewolf.utils.HelperUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.games.werewolf.utils.NetworkUtils;
import com.lornenix.games.werewolf.utils.UMengDataManager;
import com.lornenix.games.werewolf.utils.ZipUtil;
import com.lornenix.games.werewolf.utils.permission.PermissionModel;
import com.lornenix.games.werewolf.utils.permission.PermissionsDispatcher;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.utils.HashUtils;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.io.File;

import org.json.JSONObject;

/**
 * logo页面
 * 1拉取启动数据内容
 * 2拉取资源数据
 */

public class LogoActivity extends BasePermissionActivity {


	/**
	 * Request code that onPermissionsResult matches on; both the real permission request and the
	 * direct calls from checkPermission pass it.
	 */
	private final int 										PERMISSION_REQUEST_CODE_STORAGE						= 20;

	/**
	 * Saved flag that becomes true only once storage is already granted at launch; until then
	 * checkPermission issues a real permission request.
	 */
	private final String									KEY_RUN_PERMISSION									= "run_permission";
	/**
	 * Resource-info MD5 is saved only in GameResourceListener.onSuccess, so a failed fetch is
	 * tried again on the next launch.
	 */
	private final String 									KEY_INFO_RESOURCE_MD5								= "info_resource_md5";	//资源信息MD5
	/**
	 * Pack MD5 is written only after a successful unzip, so an interrupted download or unzip
	 * leaves the old value and the pack is fetched again next time.
	 */
	private final String									KEY_RESOURCE_MD5								= "resource_md5";	//资源包MD5

	/**
	 * With nothing saved, the default of 1 reaches requestBoot on first launch; checkVersion
	 * stores 0 after any successful boot reply.
	 */
	private final int										FIRST_RUN_TRUE												= 1;
	private final int										FIRST_RUN_FALSE												= 0;
	private final String 									KEY_OF_FIRST_RUN												= "isFirstRun";
	private BaseTextView 									mVersionTv;
	private BaseTextView 									mTipsInfoTv;
	private View											mUpdateButtonTv;
	private VersionInfo										mVersionInfo;									//版本信息数据
	private LogoData 										mLogoData;
	private HashUtils 										mHashUtils;
	private String 											mDownloadUrl;
	private FileDownloadManger 								mFileDownloadManger;
	private ProgressBar 									mUnzipPercentPb;
	private String 											mNewGameResourceMD5;


	/**
	 * setTextProgress redraws only when the value changes, e.g. percents 37.2 and 37.9 both become
	 * 37 and update the screen once.
	 */
	private int 	mPrevProgress = 0;											//pb_unzip_percent 上一个进度

	/**
	 * Selects the progress text; in Version state setTextProgress moves only the bar and changes
	 * no text.
	 */
	private enum State{														//当前状态
		Version,																	//版本
		Download,																//下载资源
		UnZip																	//解压资源
	}

	private State 	mState																= State.Version;

	/**
	 * Size text with unit, filled from the content length before any download and used in the
	 * mobile-data dialog and the download progress text.
	 */
	private String mResourceSize = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a launcher start reaches a task that already has other activities, finishing here
		// before setContentView leaves those activities in front instead of restarting the splash.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_logo);

	}


	@Override
	protected boolean initValue() {
		// Helpers used later by the download, hash check and boot requests; the download manager
		// is built on the main looper.
		mHashUtils = new HashUtils();
		mLogoData = new LogoData(this);
		mFileDownloadManger = new FileDownloadManger(getMainLooper());
		// checkPermission always returns false, so this is always false; view, event and request
		// setup start from onPermissionsResult instead.
		return checkPermission();
	}

	@Override
	protected void initView() {
		mVersionTv 			= (BaseTextView)findViewById(R.id.tv_version);
		// Shows the same literal version that hasNewVersion compares against.
		mVersionTv.setText(getString(R.string.logo_act_label_version, "1.8.1"));
		mTipsInfoTv 		= (BaseTextView)findViewById(R.id.tv_tips_info);
		mUpdateButtonTv 	= findViewById(R.id.tv_update);
		mUnzipPercentPb 	= (ProgressBar)findViewById(R.id.pb_unzip_percent);
	}


	@Override
	protected void initEvent() {
		// Success stores VersionInfo before checkVersion reads it; failure only shows a toast and
		// offers no retry from this screen.
		mLogoData.setBootListener(new LogoData.IBootListener(){

			@Override
			public void onSuccess(VersionInfo versionInfo) {
				mVersionInfo = versionInfo;
				checkVersion();
			}

			@Override
			public void onFailure(int errCode, String msg){

				showWarnToast(R.string.error_network_busy);
			}
		});

		mLogoData.setGameResourceListener(new GameResourceListener());

		// Opens mDownloadUrl with a VIEW intent; the button becomes visible only after
		// checkVersion has set that URL.
		mUpdateButtonTv.setOnClickListener(new OnBaseClickListener() {
			@Override
			public void onBaseClick(View v) {

				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri url = Uri.parse(mDownloadUrl);
				intent.setData(url);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void refreshUI() {
		// Global setup runs before the first boot request, once on every successful permission
		// result.
		Context context = getApplicationContext();
		DeviceConfig.init();
		DeviceConfig.checkEnvironment(context);
		LocationManager.getInstance().initOnAppStart(context);
		LoadImageUtils.initImageLoader(context);
		FilesDirConfig.init(context);

		mTipsInfoTv.setVisibility(View.VISIBLE);
		mLogoData.requestBoot(HelperUtils.getHelperAppInstance().getIValue(KEY_OF_FIRST_RUN, FIRST_RUN_TRUE));


	}

	@Override
	public void finish() {
		// Stops any running download when the screen closes; the field may still be null if finish
		// runs from onCreate before initValue.
		if (mFileDownloadManger != null) {
			mFileDownloadManger.cancel();
		}
		super.finish();
	}


	/**
	 * 检测版本信息
	 */
	private void checkVersion(){
		if(mVersionInfo != null){
			// Socket address and the first-run flag are stored before the version check, so they
			// apply even when an update is required.
			GameSocketManager.getInstance().setLoginAddr(mVersionInfo.getSocketIp(), mVersionInfo.getSocketPort());
			HelperUtils.getHelperAppInstance().setValue(KEY_OF_FIRST_RUN, FIRST_RUN_FALSE);
			// A newer app version stops the flow here; the user can continue only through the
			// update button, and no resource work runs.
			if (hasNewVersion(mVersionInfo.getVersion())) {
				mDownloadUrl = mVersionInfo.getDownloadUrl();
				mUpdateButtonTv.setVisibility(View.VISIBLE);
				mTipsInfoTv.setText(R.string.logo_act_label_new_version);
			} else {
				GameAudioManager.getInstance().init(LogoActivity.this);
				String infoMD5 = HelperUtils.getHelperAppInstance().getSValue(KEY_INFO_RESOURCE_MD5, "");
				// An empty or different stored info MD5 (case ignored) sets mNewGameResourceMD5,
				// which makes checkGameResource request fresh info; otherwise it stays null.
				if(TextUtils.isEmpty(infoMD5) || !infoMD5.equalsIgnoreCase(mVersionInfo.getGameResourceMD5())){
					mNewGameResourceMD5 = mVersionInfo.getGameResourceMD5();
				}
				/*************************资源文件更新*****************************/

				final String downUrl = mVersionInfo.getResourceURL();
				String resMd5 = HelperUtils.getHelperAppInstance().getSValue(KEY_RESOURCE_MD5, "");
				// Downloads only when the server gives a URL and the saved pack MD5 is empty or
				// differs, e.g. saved "ab12" and server "AB12" count as equal and skip the
				// download.
				if(!TextUtils.isEmpty(downUrl) && (TextUtils.isEmpty(resMd5) || !resMd5.equalsIgnoreCase(mVersionInfo.getResourceMd5()))){
					checkDownload(downUrl);
				}else{
					checkGameResource();
				}
 			}
		}else{
			//直接进下一个界面
			toNextActivity();
		}
	}
	/**
	 * 对比APP版本
	 * @param version 新的APP版本
	 * @return true 有新的version，false 没有新的version
	 */
	private boolean hasNewVersion(String version){
		// do-while(false) acts as a breakable block: the result starts as true and each check that
		// rules out an update sets false and leaves.
		boolean result = true;
		do{
			if (TextUtils.isEmpty(version)) {
				result = false;
				break;
			}
			String currentVersion = "1.8.1";

			// Equal or older server versions mean no update, e.g. "1.8.1" gives 0 and "1.7.9"
			// gives -1, while "1.9" gives 1 and counts as new.
			if (!TextUtils.isEmpty(currentVersion) && compareVersion(version, currentVersion) <= 0) {
				result = false;
				break;
			}
		}while (false);

		return result;
	}

	/**
	 * Compares dot-separated parts one by one, filling a shorter string with "0", e.g. "1.8"
	 * against "1.8.1" compares 0 with 1 and returns -1; "1.10.0" against "1.8.1" returns 1 because
	 * 10 > 8; a non-numeric part such as "8b" falls back to String.compareTo.
	 */
	private int compareVersion(String a, String b){
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				long x = Long.parseLong(sa);
				long y = Long.parseLong(sb);
				c = x < y ? -1 : (x == y ? 0 : 1);
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private void checkDownload(final String downUrl) {
		// Fetches the size first so a mobile-data user can be told it before agreeing; on Wi-Fi
		// the download starts at once.
		mFileDownloadManger.checkContentLength(downUrl, new FileDownloadManger.IContentListener() {
			@Override
			public void onContentLength(int len) {
					mResourceSize = FileUtils.getFileSizeWithUnit(len);
					if(NetworkUtils.getNetWorkState() == NetworkUtils.NetWorkEnum.NetWork_WIFI){
						mState = State.Download;
						setTextProgress(0);
						downloadResource(downUrl);
					}else{
						new WarningDialog.Builder(LogoActivity.this).setButtonEnum(WarningDialog.warningButtonEnum.both)
								.setContent(getString(R.string.logo_act_dialog_download_notice,mResourceSize))
								.setCancelable(false).setCancelableOnTouchOutside(false)
								.setListener(new WarningDialog.IOnWarningDialogListener() {
							@Override
							public void onPositiveClick() {
								mState = State.Download;
								setTextProgress(0);
								downloadResource(downUrl);
							}

							@Override
							public void onNegativeClick() {
								// Declining hides the progress bar and shows a network error, and
								// no retry is offered.
								mUnzipPercentPb.setVisibility(View.GONE);
								mUpdateButtonTv.setVisibility(View.GONE);
								mTipsInfoTv.setText(R.string.logo_act_label_network_error);
							}

							@Override
							public void onOnlyCancelClick() {

							}
						}).build().show();

					}
			}
		});

	}

	private void setTextProgress(int progress){
		// The first progress call swaps the update button for the progress bar.
		if(mUnzipPercentPb.getVisibility() != View.VISIBLE){
			mUpdateButtonTv.setVisibility(View.GONE);
			mUnzipPercentPb.setVisibility(View.VISIBLE);
		}
		if(mPrevProgress != progress){
			mPrevProgress = progress;
			mUnzipPercentPb.setProgress(progress);
			switch (mState){
				case UnZip:
					mTipsInfoTv.setText(getString(R.string.logo_act_label_unzip_percent, progress, "%"));
					break;
				case Download:
					mTipsInfoTv.setText(getString(R.string.logo_act_label_download_percent,mResourceSize, progress,"%"));
					break;
			}
		}

	}

	/**
	 * 从接口拉取资源信息
	 */
	private void checkGameResource(){
		// Null or empty means the info is unchanged: the stored data is used and the screen
		// leaves; otherwise GameResourceListener handles the request result.
		if(TextUtils.isEmpty(mNewGameResourceMD5)){
			GameResourceData.initGameDataInfo();
			toNextActivity();
		}else{
			mLogoData.requestGameResource();
		}
	}

	/**
	 * 进入homepage或登录页
	 */
	private void toNextActivity(){
		GameAudioManager.getInstance().loadSource();
		Intent intent = new Intent();
		// With a saved token, the per-user HelperUtils instance is created before HomePage opens;
		// the flags together with finish() keep the splash off the back stack.
		if(UserToken.isTokenExist()){
			HelperUtils.getHelperInstance(UserToken.getUserId());
			intent.setClass(this, HomePageActivity.class);
		}else{
			intent.setClass(this, LoginActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	private void downloadResource(final String url){

		//fileName 文件名字 = url 最后一个"/"以后的内容
		mFileDownloadManger.setDownloadListener(new DownloadTask.ITaskListener() {
			@Override
			public void onSuccess(File file){
				// Reads mVersionInfo once and checks the file against the expected pack MD5; on a
				// mismatch it deletes the file and offers to download again.
				VersionInfo versionInfo = mVersionInfo;
				if(versionInfo != null && mHashUtils.md5FileCheck(versionInfo.getResourceMd5(), file)){
					mState = State.UnZip;
					setTextProgress(0);
					unZip(file);
				}else{
					FileUtils.deleteFile(file);
					showZipError(url);
				}
			}

			@Override
			public void onPercent(double percent) {
				setTextProgress((int)percent);
			}

			@Override
			public void onFailure(int errCode, String msg) {
				mUnzipPercentPb.setVisibility(View.GONE);
				mTipsInfoTv.setText(R.string.logo_act_label_network_error);
			}
		});
		// The file is named after the last URL path segment, with any query left out, e.g.
		// ".../pack/res.zip?x=1" is saved as "res.zip" under the pack root.
		mFileDownloadManger.download(url, SDCardConfig.RESOURCE_PACK_DOWN_ROOT + new File(Uri.parse(url).getPath()).getName());
	}

	private void showZipError(final  String downUrl){
		// The dialog cannot be dismissed; its single button restarts the download from the same
		// URL.
		new WarningDialog.Builder(LogoActivity.this).setButtonEnum(WarningDialog.warningButtonEnum.single)
		.setContent(R.string.logo_act_dialog_download_retry)
		.setCancelable(false).setCancelableOnTouchOutside(false)
		.setListener(new WarningDialog.IOnWarningDialogListener() {
			@Override
			public void onPositiveClick() {

			}

			@Override
			public void onNegativeClick() {

			}

			@Override
			public void onOnlyCancelClick() {
				mState = State.Download;
				setTextProgress(0);
				downloadResource(downUrl);
			}
		}).build().show();
	}

	private void unZip(final File file){
		if(file != null){
			try {
				// Progress and result callbacks go through mUnzipPercentPb.post so that view
				// updates and the next step run on the UI thread.
				ZipUtil.unzip(file, FilesDirConfig.getGameResourcesDir(), "ZIP_PASSWORD_PLACEHOLDER", new ZipUtil.ZipProgressListener() {
					@Override
					public void onProgressChanged(final int percentValue) {
						mUnzipPercentPb.post(new Runnable() {
							@Override
							public void run() {
								setTextProgress(percentValue);
							}
						});

					}

					@Override
					public void onFailure() {
						// On failure the archive is deleted and a download from the resource URL
						// is offered again.
						FileUtils.deleteFile(file);
						mUnzipPercentPb.post(new Runnable() {
							@Override
							public void run() {
								if(mVersionInfo != null)
								{
									showZipError(mVersionInfo.getResourceURL());
								}
							}
						});

					}

					@Override
					public void onSuccess() {
						// Deletes the archive and records the pack MD5 before continuing, so later
						// launches skip the download.
						FileUtils.deleteFile(file);
						if(mVersionInfo != null){
							HelperUtils.getHelperAppInstance().setValue(KEY_RESOURCE_MD5,
									mVersionInfo.getResourceMd5());
						}
						mUnzipPercentPb.post(new Runnable() {
							@Override
							public void run() {
								checkGameResource();
							}
						});
					}
				});
			} catch (ZipException e) {
				// A synchronous ZipException gets the same cleanup and retry dialog as onFailure,
				// shown without posting.
				e.printStackTrace();
				FileUtils.deleteFile(file);
				if(mVersionInfo != null)
				{
					showZipError(mVersionInfo.getResourceURL());
				}
			}
		}
	}


	@Override
	protected boolean onPermissionsResult(final int permissionRequestCode, PermissionsDispatcher.PermissionResultCode result) {
		// Success runs the screen setup and the application's post-permission setup; denial shows
		// a blocking dialog whose dismissal calls UMengDataManager.onSave and then kills the
		// process.
		if(PERMISSION_REQUEST_CODE_STORAGE == permissionRequestCode){
			if(PermissionsDispatcher.PermissionResultCode.SUCCESS == result){
				initView();
				initEvent();
				refreshUI();
				Application app = getApplication();
				if(app instanceof BaseApplication)
				{
					BaseApplication baseApplication = ((BaseApplication)app);
					baseApplication.onInitializationAfterPermission();
				}
			}else {
				new WarningDialog.Builder(LogoActivity.this).setButtonEnum(WarningDialog.warningButtonEnum.single)
						.setCancelable(false).setCancelableOnTouchOutside(false)
						.setContent(R.string.error_logo_permission_denied)
						.setExclusiveable(true)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								UMengDataManager.getInstance().onSave(LogoActivity.this);
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).build().show();
			}
		}
		// Returns true for every request code.
		return true;
	}


	/**
	 *
	 * @Description    :检测权限
	 */
	private boolean checkPermission() {
		boolean openedPermission = false;
		// Before the flag is set, a real request is made and its result comes later through
		// onPermissionsResult.
		if(!HelperUtils.getHelperAppInstance().getBValue(KEY_RUN_PERMISSION, false)) {
			onRequestPermission(PERMISSION_REQUEST_CODE_STORAGE, false, PermissionModel.PermissionGroupModel.STORAGE);
			return openedPermission;
		}

		PermissionModel.PermissionGroupModel[] permissionGroups = new PermissionModel.PermissionGroupModel[]{
				PermissionModel.PermissionGroupModel.STORAGE
		};


		// Every listed group must be granted; one missing group ends the loop with false.
		for (PermissionModel.PermissionGroupModel model : permissionGroups) {
			if (!PermissionsDispatcher.hasSelfPermissions(this, PermissionModel.getPermission(PermissionModel.getPermission(model)))) {
				openedPermission = false;
				break;
			} else {
				openedPermission = true;
			}
		}
		// A grant saves the flag and takes the success path directly; otherwise
		// PARAMETER_EXCEPTION leads to the denial dialog and the process exit.
		if(openedPermission){
			HelperUtils.getHelperAppInstance().setValue(KEY_RUN_PERMISSION, openedPermission);
			onPermissionsResult(PERMISSION_REQUEST_CODE_STORAGE, PermissionsDispatcher.PermissionResultCode.SUCCESS);
		}else{
			onPermissionsResult(PERMISSION_REQUEST_CODE_STORAGE, PermissionsDispatcher.PermissionResultCode.PARAMETER_EXCEPTION);
		}
		return false;
	}

	/**
	 * The info MD5 is saved only after the fetch succeeds; on failure the screen hides progress,
	 * shows a network error and stays.
	 */
	private class GameResourceListener implements  LogoData.IGameResourceListener{
		@Override
		public void onSuccess(JSONObject jsonObject) {
			HelperUtils.getHelperAppInstance().setValue(KEY_INFO_RESOURCE_MD5, mNewGameResourceMD5);
			GameResourceData.saveRoleInfo(jsonObject);
			GameResourceData.initGameDataInfo();
			toNextActivity();
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			mUnzipPercentPb.setVisibility(View.GONE);
			mTipsInfoTv.setText(R.string.logo_act_label_network_error);
		}
	}

}
