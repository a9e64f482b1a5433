/*
 * Holds integer ids for game sounds. The seat announcements for players 1 to 12 run consecutively
 * from 0x01 to 0x0c, and the other cue and effect ids follow from 0x0d. getTargetPlayerAudio turns
 * a seat number into its announcement id and falls back to seat 1's id when the number is out of
 * range. The fields are public static and not final, so reassigning one changes what
 * getTargetPlayerAudio returns from then on.
 */
package com.lornenix.games.werewolf.tools.game;

/**
 * @desc 游戏音频配置类
 */
public class GameAudioConfig {

	public static int AUDIO_PLAYER_NO_1 = 0x01;
	/**
	 * Each seat id is the previous one plus 1, which gives AUDIO_PLAYER_NO_12 = 0x0c, just below
	 * AUDIO_IS at 0x0d.
	 */
	public static int AUDIO_PLAYER_NO_2 = AUDIO_PLAYER_NO_1 + 0x01;
	public static int AUDIO_PLAYER_NO_3 = AUDIO_PLAYER_NO_2 + 0x01;
	public static int AUDIO_PLAYER_NO_4 = AUDIO_PLAYER_NO_3 + 0x01;
	public static int AUDIO_PLAYER_NO_5 = AUDIO_PLAYER_NO_4 + 0x01;
	public static int AUDIO_PLAYER_NO_6 = AUDIO_PLAYER_NO_5 + 0x01;
	public static int AUDIO_PLAYER_NO_7 = AUDIO_PLAYER_NO_6 + 0x01;
	public static int AUDIO_PLAYER_NO_8 = AUDIO_PLAYER_NO_7 + 0x01;
	public static int AUDIO_PLAYER_NO_9 = AUDIO_PLAYER_NO_8 + 0x01;
	public static int AUDIO_PLAYER_NO_10 = AUDIO_PLAYER_NO_9 + 0x01;
	public static int AUDIO_PLAYER_NO_11 = AUDIO_PLAYER_NO_10 + 0x01;
	public static int AUDIO_PLAYER_NO_12 = AUDIO_PLAYER_NO_11 + 0x01;
	public static int AUDIO_IS = 0x0d;
	public static int AUDIO_ISNOT = 0x0e;
	public static int AUDIO_ROLE_1 = 0x0f;
	public static int AUDIO_ROLE_2 = 0x10;
	public static int AUDIO_ROLE_3 = 0x11;
	public static int AUDIO_ROLE_4 = 0x12;
	public static int AUDIO_ROLE_5 = 0x13;
	public static int AUDIO_ROLE_6 = 0x14;
	public static int AUDIO_PLAYER = 0x31;
    public static int AUDIO_INTRO =0x19;
	public static int AUDIO_ENTER_ROOM = 0x1f;
	public static int AUDIO_SEAT_DOWN = 0x20;
	public static int AUDIO_MORNING_SOUND = 0x26;
	public static int AUDIO_NIGHT_SOUND = 0x21;
    public static int AUDIO_NIGHT_BACKGROUND_SOUND = 0x42;
	public static int SKILL_WOLFKILL = 0x22;
	public static int SKILL_ANTIDOTE = 0x24;
	public static int SKILL_POISON = 0x25;
    public static int SKILL_VOTE = 0x27;
    public static int GAME_RESULT_WIN = 0x29;
    public static int GAME_RESULT_FAIL = 0x2a;




	/**
	 * These effect ids do not appear in getTargetPlayerAudio.
	 */
	public static int AUDIO_ROLEEFFECT_WOLF = 0x23; //狼特效音
	public static int AUDIO_ROLEEFFECT_NORMAL = 0x32; //非狼特效音
	public static int AUDIO_EFFECT_PLAYER_DIE = 0x2e; //人死亡
	public static int AUDIO_EFFECT_SELECT = 0x2f; //选择
	public static int AUDIO_EFFECT_MARKTEAM = 0x30; //标记队友

	public static int getTargetPlayerAudio(int playerNumb){
		// Example: seat 5 returns AUDIO_PLAYER_NO_5, which is 0x05.
		switch(playerNumb){
		case 1:
			return AUDIO_PLAYER_NO_1;
		case 2:
			return AUDIO_PLAYER_NO_2;
		case 3:
			return AUDIO_PLAYER_NO_3;
		case 4:
			return AUDIO_PLAYER_NO_4;
		case 5:
			return AUDIO_PLAYER_NO_5;
		case 6:
			return AUDIO_PLAYER_NO_6;
		case 7:
			return AUDIO_PLAYER_NO_7;
		case 8:
			return AUDIO_PLAYER_NO_8;
		case 9:
			return AUDIO_PLAYER_NO_9;
		case 10:
			return AUDIO_PLAYER_NO_10;
		case 11:
			return AUDIO_PLAYER_NO_11;
		case 12:
			return AUDIO_PLAYER_NO_12;
		default:
			// Any seat outside 1 to 12, such as 0, 13 or a negative number, gets seat 1's id.
			return AUDIO_PLAYER_NO_1;
		}
	}
}
