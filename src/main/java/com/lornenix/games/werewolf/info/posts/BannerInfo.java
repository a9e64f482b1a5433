package com.lornenix.games.werewolf.info.posts;

import org.json.JSONObject;

/**
 * The banner at the top of the community timeline, leading to a post.
 */
public class BannerInfo {

    private int bannerId;
    private String bannerName;
    private String image;
    private String postShareId;

    /** A null object gives bannerId 0, which the timeline skips. */
    public BannerInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.bannerId = jsonObject.optInt("bannerId");
            this.bannerName = jsonObject.optString("bannerName");
            this.image = jsonObject.optString("image");
            this.postShareId = jsonObject.optString("postShareId");
        }
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getImage() {
        return image;
    }

    public String getPostShareId() {
        return postShareId;
    }
}
