package com.lornenix.games.werewolf.config;

/**
 * 服务端错误码
 */
public interface ServerErrorCodeConfig {
    /** 房间不存在 */
    public static final int ROOM_NOT_EXIST = 2104;
    /** 房间人满 */
    public static final int ROOM_PLAYER_FULL = 2201;
    /** 黑名单满*/
    public static final int BLACK_LIST_FULL = 2114;
    /** 已经在黑名单**/
    public static final int ALREADY_IN_BLACK_LIST = 2115;
    /** 钻石不足***/
    public static final int DIAMOND_INSUFFICIENT = 4114;
    /** 房间玩家已进入，角色处理错误 */
    public static final int GAME_ALREADY_IN_ROOM = 4201;

    /**
     * 禁止加入游戏
     */
    public static final int GAME_FORBIDDEN_JOIN = 4101;
    /**
     * 该账号已经在一个游戏中，请继续本轮游戏
     */
    public static final int GAME_EXIST_AND_CONTINUE = 4107;


    /**
     * 发帖被禁
     */
    public static final int POST_FORBIDDEN_EXCEPTION = 2113;// 发帖被禁
    /**
     * 超过好友上限
     */
    public static final int FRIEND_LIMIT_EXCEPTION = 2121 ;

    /**
     * 月卡过期后，发放回复钻石时，错误码
     */
    public static final int MONTH_CARD_OUTOFDATE_EXCEPTION = 2123;
}
