/*
 * Plain model of a role, filled once from JSON; missing keys give 0 or an empty string, and there
 * are no setters.
 */
package com.lornenix.games.werewolf.info.game;

import org.json.JSONObject;

/**
 * A role of the game: its id, name and images.
 */
public class RoleInfo {

    private int roleId;
    private String roleName;
    private String image;
    private String bigImage;

    public RoleInfo() {
    }

    /** A null object leaves the fields unset. */
    public RoleInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optInt returns 0 for a missing or non-numeric roleId, so 0 also means the id is
            // absent.
            this.roleId = jsonObject.optInt("roleId");
            this.roleName = jsonObject.optString("roleName");
            this.image = jsonObject.optString("image");
            this.bigImage = jsonObject.optString("bigImage");
        }
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getImage() {
        return image;
    }

    public String getBigImage() {
        return bigImage;
    }
}
