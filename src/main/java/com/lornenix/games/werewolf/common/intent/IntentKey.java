package com.lornenix.games.werewolf.common.intent;

/**
 * Intent 相关的key
 */
public class IntentKey {

	/** 显示底部tab的KEY */
	public static final String KEY_TAB_FLAG = "tab_flag";

	/** 申请的游戏房间的在服务器的ID */
	public static final String KEY_ROOM_ID = "room_game_id";

	/** 查看的用户基本信息 */
	public static final String KEY_USER_INFO = "user_info";

	/** 查看用户信息时是否展示加好友的按钮 */
	public static final String KEY_USER_INFO_SHOW_ADD_BUTTON = "user_info_show_add_button";

	/** 已选择的照片 */
	public static final String KEY_SELECTED_PHOTOS = "selected_photos";

	/** 已选择照片的路径 */
	public static final String KEY_SELECTED_PHOTO_PATH = "selected_photo_path";

	/** 最大选择的照片数量 */
	public static final String KEY_MAX_PHOTO_SIZE = "max_photo_size";

	/** 相册id */
	public static final String KEY_ALBUM_ID = "album_id";

	/** 相册标题 */
	public static final String KEY_ALBUM_TITLE = "album_title";

	/** 从相册列表选择了照片 */
	public static final String KEY_PHOTO_SELECTED_INDEX = "photo_selected_index";

	/** 从相册列表选择的照片 */
	public static final String KEY_PHOTO_LIST_ARRAY = "photo_list_array";
	
	/** 相册列表返回的相册对象列表 */
	public static final String KEY_PHOTO_ALBUM_LIST_ARRAY = "photo_album_list_array";

	/** 从相册列表取消选择了照片 */
	public static final String KEY_PHOTO_DESELECT_STATE = "photo_deselect_state";

	/** 从相册列表取消选择的照片 */
	public static final String KEY_PHOTO_DESELECT_ARRAY = "photo_deselect";

	/** 文件路径 */
	public static final String KEY_FILE_PATH = "file_Path";

	/** 评论ID */
	public static final String KEY_COMMENT_ID = "comment_id";

	/** 点子 ID */
	public static final String KEY_POST_ID = "post_id";

	/** 评论信息列表 */
	public static final String KEY_COMMENT_INFO = "comment_info";

	/** 自动跳转首页 */
	public static final String KEY_AUTO_SHOW_HOME = "auto_show_home";

	/** 自动跳转相册详情 */
	public static final String KEY_AUTO_ALBUM_DETAIL = "auto_album_detail";

	/** 游戏规则 */
	public static final String KEY_AGREEMENT_STATUS = "agreement_status";

	/** 完善用户信息数据 */
	public static final String KEY_PERFECT_USER_INFO = "perfect_user_info";

	/** 分享更新的点子id */
	public static final String KEY_POST_SHARE_ID = "post_share_id";

	/** 申请开通的会员信息 */
	public static final String KEY_PRODUCT_INFO = "product_info";

	/** 给用户充值的信息 */
	public static final String KEY_PAY_INFO = "pay_info";

	/** 从点子举报页面返回更新举报状态 */
	public static final String KEY_REPORT_FROM_POST = "report_from_post";

	/** 房间分享的临时token */
	public static final String KEY_TEMP_TOKEN = "temp_token";

	/** 房间选定角色 */
	public static final String KEY_ROLE_PICK_DATA = "role_pick_data";

	/** 角色详情 */
	public static final String KEY_ROLE_DETAIL_INFO = "role_detail_info";

    /** 查看房间结果数据 */
    public static final String KEY_ROOM_GAME_RESULT = "room_game_result";

    /** 房间信息 */
    public static final String KEY_CREATE_ROOM_INFO = "create_room_info";

	/** 本条互动ID */
	public static final String KEY_TIPS_ID = "tips_id";

	/** 好友聊天对象 */
	public static final String KEY_FRIEND_CHAT_USER_ID = "friend_chat_user_id";

	/** 房间列表进入房间ID */
	public static final String KEY_ROOM_LIST_ENTER_ROOM_ID = "room_list_enter_room_ID";

	/** 房间列表进入房间标志 */
	public static final String KEY_ROOM_LIST_ENTER_ROOM = "room_list_enter_room";

}
