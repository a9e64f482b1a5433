/*
 * Collects the result codes the server returns as short constants in four blocks: general errors 0
 * to 14, login errors from 1000, room errors from 2000 and API errors from 3000. As interface
 * fields, each is implicitly public, static and final, so code can read them without an instance.
 * Values are not unique: SUCCESS and SERVER_ERROR_NOERROR are both 0. Each *_BEG marker sits at
 * the start of its block, so the login and API markers equal their first real code.
 */
package com.lornenix.games.werewolf.info.socketInfo;

/**
 * 服务器返回码
 *  * 其他警告
 * <p>SERVER_ERROR_DATA_EXCEPTION=9;
 * <p>SERVER_ERROR_LOGIN_AGAIN=10;
 * <p>SERVER_ERROR_LOGIN_OTHER=11;
 * <p>SERVER_ERROR_CREATE_PLAYER=12;
 * </p>"SERVER_ERROR_OTHER_USER_LOGINING    = 13"
 * <p>"SERVER_ERROR_CHARNAME_EXIST = 14"
 */
public interface SocketResultCode
{	
	// ------基础错误码------
    /**
     * 成功
     */
	short SUCCESS=                               0;
    /**
     * 无错误
     */
	short SERVER_ERROR_NOERROR =                 0;
    /**
     * 服务器内部错误
     */
	short SERVER_ERROR_INTERNAL = 				 1;
    /**
     * 客户端版本不匹配
     */
	short SERVER_ERROR_VERSION_MISMATCH =		 2;
    /**
     * 已经拥有最大角色数
     */
	short SERVER_ERROR_MAX_CHARACTER = 		 	 3;
    /**
     * 角色名称已被使用
     */
	short SERVER_ERROR_USERNAME =  			     4;

    /**
     * 找不到角色
     */
	short SERVER_ERROR_USER_NOT_FOUND =      	 5;
    /**
     * 角色共数居重复
     */
	short SERVER_ERROR_USER_REENTER =         	 6;
    /**
     * 角色名称使用敏感字
     */
	short SERVER_ERROR_CHARNAME =         		 7;
    /**
     * 连接数量超过最大连接数量
     */
	short SERVER_ERROR_MAX_PLAYERS =     		 8;


    /**
     * 数据异常
     */
	short SERVER_ERROR_DATA_EXCEPTION =   		 9;
    /**
     * 已经登录请重新登入
     */
	short SERVER_ERROR_LOGIN_AGAIN =       	    10;
    /**
     * 在别的地方登入
     */
	short SERVER_ERROR_LOGIN_OTHER =      	    11;
    /**
     * 创建玩家发生错误
     */
	short SERVER_ERROR_CREATE_PLAYER =        	12;
    /**
     * 其他玩家正在登入
     */
	short SERVER_ERROR_OTHER_USER_LOGINING =  	13;
    /**
     * 角色名称已经存在
     */
	short SERVER_ERROR_CHARNAME_EXIST =  		14;


	// ------登录中错误说明------
	short LOGONERROR_BEG = 							1000;		//起始错误码

	/**
	 * Shares the value 1000 with LOGONERROR_BEG, so a switch over these codes cannot list both
	 * names as separate cases.
	 */
	short LOGONERROR_AUTHORIZATION_CODE =  			1000;		//登录码错误
	short LOGONERROR_ACCOUNT_LOCKED =   			1001;		//账号被限制
	short LOGONERROR_QUERY_USER_INFO =  			1002;		//玩家查询失败，请稍后重试
	short LOGONERROR_CREATE_NEW_USER =  			1003;		//玩家创建失败，请稍后重试
	short LOGONERROR_INVALID_USERNAME = 			1004;		//非法的角色名称
	short LOGONERROR_INVALID_PASSWORD = 			1005;		//密码错误
	short LOGONERROR_UNKNOWN = 						1006;		//发生未知错误
	short LOGONERROR_VERIFY_ACCOUNT_FAILURE = 		1007;		//账号信息校验失败
	short LOGONERROR_STOP_DOWN = 					1008;		//服务器未开启(由登录服务器返回)
	/**
	 * This is the last login code, so the login block runs from 1000 to 1009 with no gaps.
	 */
	short LOGONERROR_VERIFY_USER_LOGIN =            1009;       //第三方帐号查询失败，请稍后重试
	
	
	// ------房间中错误说明 ------
    short ROOMERROR_BEG 							=  	2000;	// 起始错误码
    /**
     * The room block starts at 2001, which leaves 2000 to ROOMERROR_BEG alone, unlike the login
     * and API blocks, whose first code equals their marker.
     */
    short ROOMERROR_ROOM_MATCH_FAIL_NTF 			=  	2001;	//匹配房间失败
	short ROOMERROR_ROOM_NOT_FOUND 					=  	2002;	//未找房间信息
    short ROOMERROR_ROOM_CREATE_FAIL 				=  	2003;	//创建房间失败
    short ROOMERROR_PLAYER_NOT_FOUND 				=  	2004;	//找不到角色信息
    short ROOMERROR_ROOM_DISMISSED 					=  	2005;	//房间被解散
    short ROOMERROR_ROOM_INVALID_OP 				=  	2006;	//操作无效
    short ROOMERROR_ROOM_CLOSED 					=  	2007;	//房间已关闭
    short ROOMERROR_CREATE_CUSTOM_ROOM_FAIL 		=  	2008;	//创建自定义房间失败
    short ROOMERROR_PLAYER_IN_ROOM 					=  	2009;  	//在其他房间中
    short ROOMERROR_PASSWORD_REQUIRED 				=  	2010; 	//需要密码
    short ROOMERROR_PASSWORD_INCORRECT 				=  	2011;	//密码错误
    short ROOMERROR_PLAYER_IN_BLACKLIST 			=  	2012;	//角色在黑名单中
    short ROOMERROR_PLAYER_JOIN_ROOM_FAIL 			=  	2013;	//加入房间发生未知错误
    short ROOMERROR_ROOM_PLAYER_FULL 				=  	2014;	//人满了
    short ROOMERROR_START_GAME_FAIL_MUST_BE_OWNER 	=  	2015;	//非房主不可以开始
    short ROOMERROR_START_GAME_FAIL_NUMBER_OF_PLAYERS= 	2016;	//剩余人数与开始人数不相等
    short ROOMERROR_START_GAME_FAIL_PLAYER_NOT_READY=  	2017;	//没人都成功准备
    short ROOMERROR_KICK_PLAYER_FAIL 				=  	2018;	//踢人失败
    short ROOMERROR_TRANSFER_OWNER_FAIL 			=  	2019;	//转移房间主人
    short ROOMERROR_ROOM_NUMBER_OF_PEOPLES_MISMATCH =  	2020;	//房间人数不相等
    short ROOMERROR_ROOM_ADVANCE_MODE_FAIL 			=  	2021;	//房间配置模式非法
    /**
     * This is the last room code, so the room block spans 2001 to 2022.
     */
    short ROOMERROR_ROOM_ADVANCE_MODE_COUNT_FAIL 	=  	2022;	//严重警告：配置初始化错误-角色总数与配置角色数量不对
	
	
	
	
	// ------api错误说明 ------
	short APIERROR_BEG = 							3000;		//起始错误码
	
	/**
	 * Equal to APIERROR_BEG at 3000; the API codes run from 3000 to 3002.
	 */
	short APIERROR_API_URL =  						3000;		//无法连接到API服务器
	short APIERROR_DIAMOND_NOT_ENOUGH =  			3001;		//钻石不足
	short APIERROR_NEED_LOGOUT =  					3002;		//请重新登录
	
	

	
	
}
