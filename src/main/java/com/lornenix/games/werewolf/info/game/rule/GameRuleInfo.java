/*
 * Parses a rules document into background text, a tree of rule texts and a list of module entries.
 * Each GameModules entry carries its own flow, victory conditions, win text, player count and a
 * list of ManualRoles built from that entry's rules array. Both nested classes are inner classes,
 * so each instance belongs to a GameRuleInfo.
 */
package com.lornenix.games.werewolf.info.game.rule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRuleInfo {
    private String background;
    private final ArrayList<RulesInfo> rules = new ArrayList<RulesInfo>();
    private List<GameModules> gameModules = new ArrayList<GameModules>();

    public GameRuleInfo(JSONObject jsonObject) {

        // A null jsonObject leaves background null and both lists empty.
        if(jsonObject != null) {
            background = jsonObject.optString("background");

            JSONArray array = jsonObject.optJSONArray("gameModules");
            if(array != null) {
                final int size = array.length();
                for(int i=0;i<size;i++) {
                    // optJSONObject yields null for a non-object element, and the GameModules
                    // constructor then throws NullPointerException.
                    gameModules.add(new GameModules(array.optJSONObject(i)));
                }
            }
            array = jsonObject.optJSONArray("rules");
            if(array != null) {
                final int size = array.length();
                for(int i=0; i<size; i++) {
                    rules.add(new RulesInfo(array.optJSONObject(i)));
                }
            }
        }
    }

    public String getBackground() {
        return background;
    }

    public ArrayList<RulesInfo> getRules() {
        return rules;
    }

    public List<GameModules> getGameModules() {
        return gameModules;
    }

    /**
     * Count of one role, read from the keys type, count, url and roleId; missing keys give 0 or an
     * empty string.
     */
    public class ManualRoles {
        private int roleType;
        private int count;
        private String roleImage;
        private int roleId;

        public ManualRoles(JSONObject object) {
            roleType = object.optInt("type");
            count = object.optInt("count");
            roleImage = object.optString("url");
            roleId = object.optInt("roleId");
        }

        public int getRoleType() {
            return roleType;
        }

        public int getCount() {
            return count;
        }

        public String getRoleImage() {
            return roleImage;
        }

        public int getRoleId() {
            return roleId;
        }
    }

    public class GameModules {
        /**
         * Final and filled only in the constructor; the getter hands out the live list.
         */
        private final ArrayList<VictoryConditionInfo> victoryConditionInfos;
        private List<ManualRoles> roles;
        private GameFlowInfo gameFlowInfo;
        private String victoryWhere;
        private int peopleQuality;

        /**
         * Builds its flow through GameFlowInfo, which accepts a missing gameFlow object and leaves
         * it empty, then fills victory conditions and roles in array order.
         */
        public GameModules(JSONObject object) {
            roles = new ArrayList<ManualRoles>();
            victoryConditionInfos = new ArrayList<VictoryConditionInfo>();
            gameFlowInfo = new GameFlowInfo(object.optJSONObject("gameFlow"));
            victoryWhere = object.optString("victoryWhere");

            JSONArray array = object.optJSONArray("victoryConditions");
            if(array != null) {
                final int size = array.length();
                for(int i=0; i<size; i++) {
                    // Each victoryConditions element is handed straight to VictoryConditionInfo,
                    // including any null from a non-object element.
                    victoryConditionInfos.add(new VictoryConditionInfo(array.optJSONObject(i)));
                }
            }
            // The module's rules array is read as ManualRoles entries, not as RulesInfo.
            array = object.optJSONArray("rules");
            if(array != null) {
                final int size = array.length();
                for(int i=0; i<size; i++) {
                    roles.add(new ManualRoles(array.optJSONObject(i)));
                }
            }
            // A missing peopleQuality reads as 0.
            peopleQuality = object.optInt("peopleQuality");
        }

        public ArrayList<VictoryConditionInfo> getVictoryConditionInfos() {
            return victoryConditionInfos;
        }

        public ArrayList<RulesInfo> getRules() {
            return rules;
        }

        public GameFlowInfo getGameFlowInfo() {
            return gameFlowInfo;
        }

        public String getVictoryWhere() {
            return victoryWhere;
        }

        public int getPeopleQuality() {
            return peopleQuality;
        }

        public List<ManualRoles> getRoles() {
            return roles;
        }
    }
}
