/*
 * Static helpers over the shared MatchData state: stage checks, skill lookup, countdown time and
 * parsing of audio sequences for GameAudioManager.playEffect(int[][]).
 */
package com.lornenix.games.werewolf.tools.game;

import android.text.TextUtils;

import com.lornenix.games.werewolf.info.game.match.GameSkillInfo;
import com.lornenix.games.werewolf.utils.LogUtils;

import java.util.List;

public class GameCalTools {

    /**
     * True in every stage except night and intro, so prepare, police, vote and game over also
     * count as day.
     */
    public static boolean isDay() {
        return GameDataConfig.GameStage.STAGE_NIGHT != MatchData.getInstance().getNowStage()
                && GameDataConfig.GameStage.STAGE_INTRO != MatchData.getInstance().getNowStage();
    }

    /**
     * Returns the skill's position in the controller skill list, or the list size when no skill
     * matches.
     */
    public static int getSkillIndex(String skillId) {
        List<GameSkillInfo> skillList = MatchData.getInstance().getControllerSkillList();
        int index = 0;
        for (GameSkillInfo info : skillList) {
            if (skillId.equals(info.getSkillId())) {
                break;
            }
            index++;
        }
        return index;
    }

    public static boolean isSkillTargetAllow(long targetId, List<Long> allowList) {
        return allowList.contains(targetId);
    }

    /**
     * Example: an end time of 100 s and a server time of 95000 ms give 5000. The long literal
     * keeps the product from overflowing int.
     */
    public static int getRealCountDownTime(int motionEndTime) {
        long skillTime = motionEndTime * 1000l - MatchData.getInstance().getLocalServerTime();
        return (int) skillTime;
    }

    /**
     * "1,2;3" gives {{1,2},{3}}, and empty input returns null. A bad number is logged, and the
     * rows from that one on stay null.
     */
    public static int[][] parseAudioString(String totalAudioString) {
        int[][] audioInfo = null;
        try {
            if (!TextUtils.isEmpty(totalAudioString)) {
                String[] audioString = totalAudioString.split(";");

                audioInfo = new int[audioString.length][];

                for (int i = 0; i < audioString.length; i++) {

                    String[] tempAudio = audioString[i].split(",");
                    int[] audio = new int[tempAudio.length];
                    for (int j = 0; j < tempAudio.length; j++) {
                        audio[j] = Integer.valueOf(tempAudio[j]);
                    }

                    audioInfo[i] = audio;
                }
            }
        } catch (Exception e) {
            LogUtils.d("yh_test", "parse audio exception, audioString is " + totalAudioString, e);
        }
        return audioInfo;
    }
}
