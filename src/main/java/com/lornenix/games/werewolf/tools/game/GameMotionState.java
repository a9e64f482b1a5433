/*
 * Integer codes for the phases of a game round; the interface carries no logic, and its fields are
 * implicitly public static final. Values are grouped by tens, one group per step: 10s wolf, 20s
 * prophet, 30s witch, 40s speaking, 50s and 60s votes, 70s hunter, 80s badge transfer, 90s badge
 * order and 100s the police election. Within most groups the last digit is 0 for TURN, 1 for PICK
 * and 2 for DONE; the witch group adds 33 and 34 for poisoning, and 40 to 42 are three kinds of
 * speech. All values are distinct.
 */
package com.lornenix.games.werewolf.tools.game;

public interface GameMotionState {
	//初始化值
	public static final int GAME_MOTION_STATE_NONE = 0;
	//轮到狼人杀人
	public static final int GAME_MOTION_STATE_WOLF_TURN = 10;
	//狼人选择
	public static final int GAME_MOTION_STATE_WOLF_PICK = 11;
	//狼人选择完成
	public static final int GAME_MOTION_STATE_WOLF_PICK_DONE = 12;
	//轮到预言家选验人
	public static final int GAME_MOTION_STATE_PROPHET_TURN = 20;
	//预言家选择
	public static final int GAME_MOTION_STATE_PROPHET_PICK = 21;
	//预言家选择完成
	public static final int GAME_MOTION_STATE_PROPHET_DONE = 22;
	//轮到女巫救人 或 毒人
	public static final int GAME_MOTION_STATE_WITCHER_TURN = 30;
	//女巫救人
	public static final int GAME_MOTION_STATE_WITCHER_SAVE_PICK = 31;
	//女巫救人完成
	public static final int GAME_MOTION_STATE_WITCHER_SAVE_DONE = 32;
	//女巫毒人
	public static final int GAME_MOTION_STATE_WITCHER_POISON_PICK = 33;
	//女巫毒人完成
	public static final int GAME_MOTION_STATE_WITCHER_POISON_DONE = 34;
	//警长发表发言
	public static final int GAME_MOTION_STATE_SPEAK_POLICE = 40;
	//玩家遗言发言
	public static final int GAME_MOTION_STATE_SPEAK_LASTWORD = 41;
	//普通玩家发言
	public static final int GAME_MOTION_STATE_SPEAK_NORMAL = 42;
	//*投票(放逐)，存活玩家和警长都可以参与
	//警长投票阶段开始发信息
	public static final int GAME_MOTION_STATE_VOTE_POLICE_TURN = 50;
	//警长投票
	public static final int GAME_MOTION_STATE_VOTE_POLICE_PICK = 51;
	//警长投票完成
	public static final int GAME_MOTION_STATE_VOTE_POLICE_DONE = 52;
	//普通玩家投票阶段开始发信息
	public static final int GAME_MOTION_STATE_VOTE_TURN = 60;
	/**
	 * Pick and done states of the ordinary vote, following the 60 turn code.
	 */
	public static final int GAME_MOTION_STATE_VOTE_PICK = 61;
	public static final int GAME_MOTION_STATE_VOTE_DONE = 62;
	//*警徽流，警长存活时候，才可以进行指定行为
	//警长移交警徽流阶段开始
	public static final int GAME_MOTION_STATE_TRANSFERPOLICE_TURN = 80;
	/**
	 * Same TURN, PICK and DONE pattern for badge transfer, 80 to 82.
	 */
	public static final int GAME_MOTION_STATE_TRANSFERPOLICE_PICK = 81;
	public static final int GAME_MOTION_STATE_TRANSFERPOLICE_DONE = 82;
	//*警长撕警徽
	public static final int GAME_MOTION_STATE_MAKEORDER_TURN = 90;
	/**
	 * Pick and done of the badge-order step, after 90.
	 */
	public static final int GAME_MOTION_STATE_MAKEORDER_PICK = 91;
	public static final int GAME_MOTION_STATE_MAKEORDER_DONE = 92;
    
    //猎人开枪
    public static final int GAME_MOTION_STATE_HUNTER_TURN = 70;
    /**
     * The hunter group holds 70 to 72, which by value sits between the vote and badge-transfer
     * codes even though it is declared later.
     */
    public static final int GAME_MOTION_STATE_HUNTER_PICK = 71;
    public static final int GAME_MOTION_STATE_HUNTER_DONE = 72;
	//上警投票
	public static final int GAME_MOTION_STATE_UPTO_POLICE_TURN = 100;
	/**
	 * 100 to 102 are the highest codes in the interface.
	 */
	public static final int GAME_MOTION_STATE_UPTO_POLICE_PICK = 101;
	public static final int GAME_MOTION_STATE_UPTO_POLICE_DONE = 102;
}
