package com.lornenix.games.werewolf.application.base;

/**
 * Event ids used with EventProxy. Listeners are stored by id, so each value must be unique; a
 * reused value would deliver one event to both sets of listeners. The payload types documented on
 * each field are what notifyEvent callers must pass, in that order, and what listeners cast back.
 * The compiler does not check them because they are plain ints and varargs. An event marked as
 * having no parameters arrives with an empty objects array when it is sent with no extra
 * arguments. New ids should continue after 25.
 */
public interface IEventConstant {

    /**
     * @Fields EVENT_LOCATION_CHANGED
     * <p>类型：{@link com.lornenix.games.werewolf.common.location.LocationDataInfo}</p>
     * <p>位置信息更新</p>
     */
    int EVENT_LOCATION_CHANGED           = 1;
    /**
     * @Fields EVENT_NET_STATE_CHANGE
     * <p>类型：无参数</p>
     * <p>网络状态更新</p>
     */
    int EVENT_NET_STATE_CHANGE           = 2;
    /**
     * @Fields EVENT_REPLY_POST_SUCCESS
     * <p>类型：{@link String}, {@link int}</p>
     * <p>回帖成功(被回复的帖子编号,当前回帖数量)</p>
     */
    int EVENT_REPLY_POST_SUCCESS         = 3;
    /**
     * @Fields EVENT_ADD_TIPS_SUCCESS
     * <p>类型：{@link int}, {@link int}</p>
     * <p>增加红点(type : 需要增加串门小红点的那种消息(串门下面的Friend Message NewsPost ), num: 需要增加的消息数量)</p>
     */
    int EVENT_ADD_TIPS_SUCCESS           = 4;
    /**
     * @Fields EVENT_UPDATE_USER_INFO_SUCCESS
     * <p>类型：无参数</p>
     * <p>更新用户信息成功</p>
     */
    int EVENT_UPDATE_USER_INFO_SUCCESS   = 5;
    /**
     * @Fields EVENT_TOKEN_INVALID
     * <p>类型：无参数</p>
     * <p>token失效</p>
     */
    int EVENT_TOKEN_INVALID              = 6;
    /**
     * @Fields EVENT_NEW_MESSAGE_ALERT
     * <p>类型：{@link boolean}, {@link String}</p>
     * <p>收到新消息( 发送事件的人是否是自己, 文本内容 , 需要处理的话 看type )</p>
     */
    int EVENT_NEW_MESSAGE_ALERT          = 7;
    /**
     * @Fields EVENT_SHOW_DAILY_WINS
     * <p>类型：无参数</p>
     * <p>显示每日胜场</p>
     */
    int EVENT_SHOW_DAILY_WINS            = 8;
    /**
     * @Fields EVENT_BUY_PRODUCE
     * <p>类型：无参数</p>
     * <p>购买商品成功</p>
     */
    int EVENT_BUY_PRODUCE                = 9;
    /**
     * @Fields EVENT_GAME_MATCH_SEARCH_SUCCESS_TIMEOUT
     * <p>类型：无参数</p>
     * <p>房间匹配成功</p>
     */
    int EVENT_GAME_MATCH_SEARCH_SUCCESS_TIMEOUT = 10;
    /**
     * @Fields EVENT_GAME_SEARCH_STATUS_CHANGED
     * <p>类型：无参数</p>
     * <p>房间搜索状态改变</p>
     */
    int EVENT_GAME_SEARCH_STATUS_CHANGED= 11;
    /**
     * @Fields EVENT_GAME_SKILL_COUNTDOWN_END
     * <p>类型：无参数</p>
     * <p>技能倒计时结束</p>
     */
    int EVENT_GAME_SKILL_COUNTDOWN_END = 12;
    /**
     * @Fields EVENT_GAME_SPEAK_COUNTDOWN_END
     * <p>类型：无参数</p>
     * <p>游戏发言倒计时结束</p>
     */
    int EVENT_GAME_SPEAK_COUNTDOWN_END = 13;
    /**
     * @Fields EVENT_IM_DISCONNECT
     * <p>类型：无参数</p>
     * <p>云信断开链接</p>
     */
    int EVENT_IM_DISCONNECT              = 14;
    /**
     * @Fields EVENT_UPLOAD_PROGRESS
     * <p>类型：{@link int}, {@link int}</p>
     * <p>上传文件状态(当前文件 , 总共需要上传的文件 )</p>
     */
    int EVENT_UPLOAD_PROGRESS            = 15;
    /**
     * @Fields EVENT_CLOSE_UPLOAD_PANEL
     * <p>类型：无参数</p>
     * <p>关闭补充资料的界面</p>
     */
    int EVENT_CLOSE_UPLOAD_PANEL         = 16;
    /**
     * @Fields EVENT_SHOW_USER_AVATAR
     * <p>类型：{@link String}</p>
     * <p>显示用户头像</p>
     */
    int EVENT_SHOW_USER_AVATAR           = 17;
    /**
     * @Fields EVENT_DAILY_WINS_SHARE
     * <p>类型：无参数</p>
     * <p>每日胜场的分享</p>
     */
    int EVENT_DAILY_WINS_SHARE           = 18;
    /**
     * @Fields EVENT_SKILL_ANIM_END
     * <p>类型：无参数</p>
     * <p>技能完毕</p>
     */
    int EVENT_SKILL_ANIM_END             = 19;
    /**
     * @Fields EVENT_DIAMOND_CHANGE
     * <p>类型：{@link int} 当前钻石数量</p>
     * <p>钻石数量变化</p>
     */
    int EVENT_DIAMOND_CHANGE             = 20;
    /**
     * @Fields EVENT_FRIEND_ADD
     * <p>类型: {@link String} 好友Id</p>
     * <p>好友列表更新</p>
     */
    int EVENT_FRIEND_ADD                 = 21;
    /**
     * @Fields EVENT_FRIEND_REMOVE
     * <p>类型: 无参数</p>
     * <p>移除好友更新</p>
     */
    int EVENT_FRIEND_REMOVE              = 22;
    /**
     * @Fields EVENT_FRIEND_STATUS_CHANGE
     * <p>类型: 无参数</p>
     * <p>好友在线状态发生变化</p>
     */
    int EVENT_FRIEND_STATUS_CHANGE       = 23;
    /**
     * @Fields EVENT_FRIEND_CHAT
     * <p>类型: 无参数</p>
     * <p>好友聊天</p>
     */
    int EVENT_FRIEND_CHAT                = 24;
    /**
     * @Fields EVENT_FRIEND_INVITE
     * <p>类型: 无参数</p>
     * <p>好友房间邀请</p>
     */
    int EVENT_FRIEND_INVITE                = 25;
}
