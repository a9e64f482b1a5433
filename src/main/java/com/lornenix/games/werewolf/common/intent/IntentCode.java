package com.lornenix.games.werewolf.common.intent;

/**
 * Intent 相关的code
 */
public class IntentCode {

	/** 请求码 <br>内部请求码，表示要执行的一个请求动作 */
	public static final int REQUEST_CODE = 100;
	/** 照相页面请求 */
	public static final int REQUEST_CODE_CAMERA = 101;
	/** 相册页面请求 */
	public static final int REQUEST_CODE_ALBUM = 102;
	/** 裁剪照片页面请求 */
	public static final int REQUEST_CODE_CROPPED_PHOTO = 103;
	/** 相册列表页面 */
	public static final int REQUEST_CODE_ALBUM_LIST = 104;
	/** 相册详情页面 */
	public static final int REQUEST_CODE_ALBUM_DETAIL = 105;
	/** 游戏规则页面 */
	public static final int REQUEST_CODE_AGREEMENT = 106;
	/** 相册列表显示了已被取消选择的照片 */
	public static final int REQUEST_CODE_PHOTO_DESELECT = 107;
	/** 从相册列表选择了照片，相册返回新的已选择照片 */
	public static final int REQUEST_CODE_PHOTO_SELECT = 108;
	/** 到充值页面 */
	public static final int REQUEST_CODE_CHARGE = 109;
	/** 到房间高级设置页面 */
	public static final int REQUEST_CODE_ROOM_ADVANCE_SETTING = 110;
}
