/*
 * Shared game constants for speak types, captain states, room types, teams, stages, role ids,
 * skill ids, slots and speak order. It also holds enums that map operations, stages, player states
 * and role states to the integers they stand for. Skill ids are partly strings and partly ints, so
 * each comparison has to use the matching type.
 */
package com.lornenix.games.werewolf.tools.game;

public interface GameDataConfig {
    // speak type
    int GAME_SPEAK_TYPE_NONE = -1;
    int GAME_SPEAK_TYPE_CAP = 1;
    int GAME_SPEAK_TYPE_LASTWORD = 2;
    int GAME_SPEAK_TYPE_NORMAL = 3;
    // captain status
    int GAME_CAP_STATUS_UNKNOW = 0;
    int GAME_CAP_STATUS_CONFIRM = 1;
    int GAME_CAP_STATUS_QUIT = 2;
    int GAME_CAP_STATUS_GIVEUP = 3;
    // room type
    int GAME_TYPE_UNKNOW = 0;
    int GAME_TYPE_NORMAL = 1;
    int GAME_TYPE_CUSTOM = 2;
    // global var
    int GAME_TEAM_UNKNOW = -1;
    int GAME_TEAM_NORMAL = 1;
    int GAME_TEAM_WOLF = 2;
    int GAME_TEAM_GOD = 3;
    String GAME_STAGE_INTRO = "intro";
    String GAME_STAGE_NIGHT = "night";
    String GAME_STAGE_DAY = "day";
    int GAME_ROLE_ID_UNKNOW = 0;
    int GAME_ROLE_ID_NORMAL = 1;
    int GAME_ROLE_ID_WOLF = 2;
    int GAME_ROLE_ID_PROPHET = 3;
    int GAME_ROLE_ID_WITCHER = 4;
    int GAME_ROLE_ID_HUNTER = 5;
    int GAME_ROLE_ID_IDIOT = 6;
    int GAME_ROLE_ID_WHITE_WOLF = 7;
    int GAME_ROLE_ID_GUARDIAN = 8;
    String GAME_SKILL_ID_UNKNOW = "";
    /**
     * String skill ids are compared with equals against GameSkillInfo.getSkillId, as in
     * GameCalTools.getSkillIndex.
     */
    String GAME_SKILL_ID_VOTE = "1";
    String GAME_SKILL_ID_WOLFKILL = "2";
    String GAME_SKILL_ID_WOLF_EXPOSE = "3";
    int GAME_SKILL_ID_UCHECK = 4;
    int GAME_SKILL_ID_ANTIDOTE = 5;
    int GAME_SKILL_ID_POISON = 6;
    int GAME_SKILL_ID_HUNTER = 7;
    int GAME_SKILL_ID_IDIOT = 8;
    String GAME_SKILL_ID_WHITE_WOLF_EXPOSE = "9";
    String GAME_SKILL_ID_POLICE_CHANGE = "20";
    int GAME_SKILL_ID_POLICE_VOTE = 21;
    String GAME_SKILL_ID_POLICE_MAKE_ORDER = "22";
    String GAME_SKILL_ID_UPTO_POLICE = "23";
    int GAME_SLOT_ID_1 = 1;
    int GAME_SLOT_ID_2 = 2;
    int GAME_SLOT_ID_3 = 3;
    /**
     * Speak order values: 0 for descending, 1 for ascending.
     */
    int GAME_SPEAKORDER_DESC = 0;
    int GAME_SPEAKORDER_ASC = 1;
    /**
     * Speak status values; DEFAULT (-1) lies outside the 0 to 2 range of the others.
     */
    int GAME_SPEAK_STATUS_CANCEL = 0;
    int GAME_SPEAK_STATUS_BEGIN = 1;
    int GAME_SPEAK_STATUS_NEXTONE = 2;
    int GAME_SPEAK_STATUS_DEFAULT = -1;

    // game operation
    enum GameOperation {
        // 使用技能
        OPERATION_CAST_SKILL(1),
        // 停止遗言
        OPERATION_STOP_LAST_WORD(2),
        // 停止结束顺致辞
        OPERATION_STOP_ORDER_SPEAK(3),
        // 停止结束警上发言
        OPERATION_STOP_POLICE_SPEAK(4),
        // 狼队聊天
        OPERATION_WOLF_CHAT(10),
        // 公聊
        OPERATION_PUBLIC_CHAT(11),
        OPERATION_SAVE_SETTING(13),
        OPERATION_START_GAME(14),
        OPERATION_ROOM_KICKOUT_PLAYER(15),
        OPERATION_ROOM_TRANSFER_OWNER(16),
        OPERATION_ROOM_ADVANCE_OPTION(17),
        OPERATION_REAL_START_SPEAK(18),
        OPERATION_PICK_ROLE(19);

        private int value;

        GameOperation(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Declared in the same order as the ints that get maps from, so ordinal() equals that int for
     * 0 to 8.
     */
    enum GameStage {
        STAGE_NONE,
        STAGE_PREPARE,
        STAGE_INTRO,
        STAGE_NIGHT,
        STAGE_POLICE,
        STAGE_DAY,
        STAGE_VOTE,
        STAGE_GAMEOVER,
        STAGE_CUSTOM;

        /**
         * Maps 0 to 8 to the stage with that ordinal; any other value, negatives included, falls
         * back to STAGE_INTRO rather than STAGE_NONE.
         */
        public static GameStage get(int stage){
            GameStage result ;
            switch(stage){

                case 0 :
                    result = STAGE_NONE ;
                    break ;
                case 1:
                    result = STAGE_PREPARE ;
                    break ;
                case 2 :
                    result = STAGE_INTRO ;
                    break ;
                case 3:
                    result = STAGE_NIGHT ;
                    break ;
                case 4:
                    result = STAGE_POLICE ;
                    break ;
                case 5:
                    result = STAGE_DAY ;
                    break;
                case 6:
                    result = STAGE_VOTE ;
                    break ;
                case 7:
                    result = STAGE_GAMEOVER ;
                    break ;
                case 8:
                    result = STAGE_CUSTOM ;
                    break ;
                default:
                    result = STAGE_INTRO ;
            }
            return result ;
        }
    }

    /**
     * Player state codes start at 1, so value() is always one more than ordinal().
     */
    enum GameState {
        STATE_WAIT(1),
        STATE_REFUSE(2),
        STATE_READY(3),
        STATE_RUN(4),
        STATE_QUIT(5),
        STATE_LOCK(6);

        private int value;

        GameState(int value) {
            this.value = value;
        }

        /**
         * Compares a raw state int with 3; any other value, unknown ones included, is not ready.
         */
        public static boolean isReady(int state) {
            return state == STATE_READY.value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Role state codes equal the ordinals, and every nonzero code is a kind of death.
     */
    enum RoleState {
        STATE_ALIVE(0),
        STATE_DEAD(1),
        STATE_DEAD_BOOM(2),
        STATE_DEAD_WITCHER(3),
        STATE_DEAD_HUNTER(4),
        STATE_DEAD_VOTE(5);

        private int value;

        RoleState(int value) {
            this.value = value;
        }

        /**
         * Anything but 0 counts as dead, including codes outside 0 to 5.
         */
        public static boolean isDead(int state) {
            return state != STATE_ALIVE.value;
        }

        public int value() {
            return value;
        }
    }
}
