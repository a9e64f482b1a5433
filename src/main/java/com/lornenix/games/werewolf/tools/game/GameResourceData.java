/*
 * Caches the game's skill, role, team and role-class definitions. saveRoleInfo stores the raw JSON
 * as a string under one key in HelperUtils' app storage, initGameDataInfo parses that string into
 * four static lists, and the getters search those lists by id with linear scans. The getters only
 * see data after initGameDataInfo has run on a saved string; before that they return empty lists,
 * null or "". Roles link to skills by skill id strings and to teams by team id.
 */
package com.lornenix.games.werewolf.tools.game;

import android.text.TextUtils;

import com.lornenix.games.werewolf.info.game.match.GameRoleInfo;
import com.lornenix.games.werewolf.info.game.match.GameSkillInfo;
import com.lornenix.games.werewolf.info.game.match.RoleClassInfo;
import com.lornenix.games.werewolf.info.game.match.TeamInfo;
import com.lornenix.games.werewolf.utils.HelperUtils;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息方法类
 */
public class GameResourceData {

    /**
     * The single storage key that saveRoleInfo writes and getInfoString reads.
     */
    private static final String KEY_INFO_RESOURCE = "game_info_resource";

    /**
     * Static lists shared by the whole process, created once in the static block and refilled in
     * place by initGameDataInfo.
     */
    private static List<GameSkillInfo> skillInfoList;
    private static List<GameRoleInfo> roleInfoList;
    private static List<TeamInfo> teamInfoList;
    private static List<RoleClassInfo> roleClassInfoList;

    static {
        skillInfoList = new ArrayList<>();
        roleInfoList = new ArrayList<>();
        teamInfoList = new ArrayList<>();
        roleClassInfoList = new ArrayList<>();
    }
    /**
     * 保存游戏信息
     * @param jsonObject 游戏信息json data
     */
    public static void saveRoleInfo(JSONObject jsonObject) {
        // Only persists the JSON; the cached lists change only when initGameDataInfo runs
        // afterwards.
        HelperUtils.getHelperAppInstance().setValue(KEY_INFO_RESOURCE, jsonObject.toString());
    }

    /**
     * 游戏信息字符串
     * @return 游戏信息字符串
     */
    public static String getInfoString() {
        // Returns "" when nothing was saved, which initGameDataInfo treats as no data and leaves
        // the lists empty.
        return HelperUtils.getHelperAppInstance().getSValue(KEY_INFO_RESOURCE, "");
    }

    /**
     * 初始化游戏信息
     */
    public static void initGameDataInfo() {
        // The lists are cleared first, so each call replaces the previously parsed entries.
        // Missing or empty arrays are skipped. On a JSONException, entries parsed before the bad
        // one stay in the lists.
        skillInfoList.clear();
        roleInfoList.clear();
        teamInfoList.clear();
        roleClassInfoList.clear();
        try {
            String dataString = getInfoString();
            if (!TextUtils.isEmpty(dataString)) {
                // A malformed string throws JSONException here, which the catch below logs,
                // leaving all four lists empty.
                JSONObject dataObject = new JSONObject(dataString);
                // optJSONArray yields null for a missing key or a value that is not an array, so
                // such a section is skipped without an error.
                JSONArray skillInfoArray = dataObject.optJSONArray("skills");
                if (skillInfoArray != null && skillInfoArray.length() > 0) {
                    for (int i = 0; i < skillInfoArray.length(); i ++) {
                        // getJSONObject throws when an element is not an object, which ends
                        // parsing for this and all later sections.
                        skillInfoList.add(new GameSkillInfo(skillInfoArray.getJSONObject(i)));
                    }
                }

                JSONArray roleInfoArray = dataObject.optJSONArray("roles");
                if (roleInfoArray != null && roleInfoArray.length() > 0) {
                    for (int i = 0; i < roleInfoArray.length(); i ++) {
                        roleInfoList.add(new GameRoleInfo(roleInfoArray.getJSONObject(i)));
                    }
                }

                JSONArray teamInfoArray = dataObject.optJSONArray("teams");
                if (teamInfoArray != null && teamInfoArray.length() > 0) {
                    for (int i = 0; i < teamInfoArray.length(); i ++) {
                        teamInfoList.add(new TeamInfo(teamInfoArray.getJSONObject(i)));
                    }
                }

                JSONArray roleClassInfoArray = dataObject.optJSONArray("roleClasses");
                if (roleClassInfoArray != null && roleClassInfoArray.length() > 0) {
                    for (int i = 0; i < roleClassInfoArray.length(); i ++) {
                        roleClassInfoList.add(new RoleClassInfo(roleClassInfoArray.getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.d("yh_test", "初始化游戏信息的数据错误", e);
        }
    }

    /**
     * 获取指定角色的技能信息
     * @param roleId 角色id
     * @return 技能信息
     */
    public static List<GameSkillInfo> getTargetRoleSkillInfo(int roleId) {
        // Finds the role with the given id (with duplicate ids the last one wins, since the loop
        // does not break), then for each of its role skills, in order, appends every cached skill
        // with the same skill id. Example: a role listing skills "a" slot 1 and "b" slot 2 gives
        // [a with slot 1, b with slot 2]; a role skill with no matching definition adds nothing.
        List<GameSkillInfo> resultList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(skillInfoList) && !CollectionUtils.isEmpty(roleInfoList)) {
            List<GameRoleInfo.RoleSkill> targetRoleSkill = null;
            for (GameRoleInfo roleInfo : roleInfoList) {
                if (roleInfo.getRoleId() == roleId) {
                    targetRoleSkill = roleInfo.getSkillInfoList();

                }
            }
            if (targetRoleSkill != null) {
                for (GameRoleInfo.RoleSkill roleSkill : targetRoleSkill) {
                    for (GameSkillInfo skillInfo : skillInfoList) {
                        if (roleSkill.getSkillId().equals(skillInfo.getSkillId())) {
                            // setSlot writes onto the cached GameSkillInfo itself, so the returned
                            // entries are the cached objects and carry the slot from the most
                            // recent call.
                            skillInfo.setSlot(roleSkill.getSlot());
                            resultList.add(skillInfo);
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 获取目标角色信息
     * @param roleID 角色id
     * @return 角色信息
     */
    public static GameRoleInfo getTargetRoleInfo(int roleID) {
        if (roleInfoList != null) {
            for (GameRoleInfo roleInfo : roleInfoList) {
                if (roleInfo.getRoleId() == roleID) {
                    // Returns the first role with this id; null when none matches or before the
                    // data is parsed.
                    return roleInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns "" instead of null when the role is not found.
     */
    public static String getTargetRoleName(int roleID) {
        if (roleInfoList != null) {
            for (GameRoleInfo roleInfo : roleInfoList) {
                if (roleInfo.getRoleId() == roleID) {
                    return roleInfo.getRoleName();
                }
            }
        }
        return "";
    }

    /**
     * 获取目标派系信息
     * @param teamId 派系ID
     * @return 派系信息
     */
    public static TeamInfo getTargetTeamInfo(int teamId) {
        if (teamInfoList != null) {
            for (TeamInfo info : teamInfoList) {
                if (info.getTeamId() == teamId) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 获取目标的技能
     * @param skillId 技能id
     * @return 技能信息
     */
    public static GameSkillInfo getTargetSkillInfo(String skillId) {
        if (skillInfoList != null) {
            for (GameSkillInfo info : skillInfoList) {
                // Compares skill ids as strings with equals; the first match is returned.
                if (info.getSkillId().equals(skillId)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 获取目标角色的派系信息
     * @param roleId 角色id
     * @return 派系信息
     */
    public static TeamInfo getTargetRoleTeamInfo(int roleId) {
        // Takes the last role with this id, then returns the first team whose id equals that
        // role's team id; null if either lookup fails.
        GameRoleInfo roleInfo = null;
        if (roleInfoList != null) {
            for (GameRoleInfo tempInfo : roleInfoList) {
                if (tempInfo.getRoleId() == roleId) {
                    roleInfo = tempInfo;
                }
            }
        }
        if (teamInfoList != null && roleInfo != null) {
            for (TeamInfo info : teamInfoList) {
                if (info.getTeamId() == roleInfo.getTeamId()) {
                    return info;
                }
            }
        }
        return null;
    }
}
