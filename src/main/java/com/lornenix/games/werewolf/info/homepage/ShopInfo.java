/*
 * Parses the shop response. It reads the diamond count first, then walks the "tabs" array and
 * sends each tab to a parser chosen by its "type" value. A list exists only after a tab of its
 * type is seen, so the getters return null when that tab is absent. A repeated type replaces the
 * earlier list, so only the last such tab's products remain. If "diamond" or "tabs" is missing,
 * the JSONException is swallowed and the values keep their defaults.
 */
package com.lornenix.games.werewolf.info.homepage;

import com.lornenix.games.werewolf.info.game.RoleCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [功能简述]商店总信息  <br>
 */
public class ShopInfo {

    /**
     * These values are matched against each tab's "type" field in the switch below.
     */
    public static final int SHOP_TYPE_INVENTORY = 1;
    public static final int SHOP_TYPE_ROLE = 2;
    public static final int SHOP_TYPE_AVATARFRAME = 3;

    List<ShopProductInfo> shopProductInfos;
    List<RoleCardInfo> roleCardInfos;
    /** 钻石数量 */
    private int diamond;

    public ShopInfo(JSONObject jsonObject) {

        if (jsonObject != null) {
            try {
                // getInt throws when "diamond" is absent, so the tabs are then never read and both
                // lists stay null.
                diamond = jsonObject.getInt("diamond");
                JSONArray tabs = jsonObject.getJSONArray("tabs");
                if (tabs != null) {
                    for (int i = 0; i < tabs.length(); i ++) {
                        JSONObject object = tabs.optJSONObject(i);
                        if (object != null) {
                            // optInt yields 0 for a missing type, which matches no case, so that
                            // tab is skipped; unknown types are skipped the same way.
                            switch (object.optInt("type")) {
                                case SHOP_TYPE_INVENTORY:
                                    // The list must be created before the parse call, because
                                    // parseInventory adds to it without a null check.
                                    shopProductInfos = new ArrayList<ShopProductInfo>();
                                    parseInventory(object);
                                    break;
                                case  SHOP_TYPE_ROLE:
                                    // Same ordering as above: parseRole adds straight into
                                    // roleCardInfos.
                                    roleCardInfos = new ArrayList<RoleCardInfo>();
                                    parseRole(object);
                                    break;
                                case  SHOP_TYPE_AVATARFRAME:
                                    parseAvatarFrame(object);
                                    break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    private void parseAvatarFrame(JSONObject object) {

    }

    private void parseRole(JSONObject object) {

        // Role cards are read from the same "products" key as inventory items, and each element is
        // handed to RoleCardInfo.
        JSONArray inventoryArray = object.optJSONArray("products");
        if (inventoryArray != null) {
            for (int i = 0; i < inventoryArray.length(); i ++) {
                roleCardInfos.add(new RoleCardInfo(inventoryArray.optJSONObject(i)));
            }
        }
    }

    private void parseInventory(JSONObject object) {
        JSONArray inventoryArray = object.optJSONArray("products");
        if (inventoryArray != null) {
            for (int i = 0; i < inventoryArray.length(); i ++) {
                // Each array element, including a null from a non-object element, goes to the
                // ShopProductInfo constructor, which yields an all-default product for null.
                shopProductInfos.add(new ShopProductInfo(inventoryArray.optJSONObject(i)));
            }
        }
    }

    public List<ShopProductInfo> getShopProductInfos() {
        return shopProductInfos;
    }

    public List<RoleCardInfo> getRoleCardInfos() {
        return roleCardInfos;
    }

    public int getDiamond() {
        return diamond;
    }
}
