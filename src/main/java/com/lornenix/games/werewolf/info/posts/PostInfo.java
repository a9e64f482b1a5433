/*
 * Holds one forum post parsed from JSON: ids, text, photos, counters, creation time and author,
 * each copied in through its setter. bannerInfo and contentState are not read from JSON; they are
 * set only through their setters, and contentState starts at 0. The no-argument constructor leaves
 * every field at its default, for callers that fill the post through setters.
 */
package com.lornenix.games.werewolf.info.posts;

import com.lornenix.games.werewolf.info.user.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostInfo {
	
	/** 帖子id */
	private long postId;
	/** 帖子编号 */
	private String shareId;
	/** 帖子内容 */
	private String content;
	/** 帖子图片集合 */
	private ArrayList<FigureInfo> photos;
	/** 点赞数 */
	private int recommend;
	/** 热度 */
	private int hot;
	/** 评论数 */
	private int comment;
	/** 是否是官方推荐 1是 */
	private int isRecommend;
	/** 创建时间 */
	private long createTime;
	/** 作者 */
	private UserInfo ownerUser;
	/** 帖子查看状态 */
	private int contentState = 0;
	/** 横幅信息 */
	private BannerInfo bannerInfo;
	
	public PostInfo(JSONObject jsonData) {
		if (null != jsonData) {
			setPostId(jsonData.optLong("postId"));
			setShareId(jsonData.optString("shareId"));
			setContent(jsonData.optString("content"));
			
			JSONArray photosData = jsonData.optJSONArray("photos");
			// photos stays null when the array is missing or empty, so callers of getPhotos must
			// check for null rather than for an empty list.
			if (null != photosData && photosData.length() > 0) {
				setPhotos(new ArrayList<FigureInfo>());
				int length = photosData.length();
				for (int i = 0; i < length; i++) {
					getPhotos().add(new FigureInfo(photosData.optJSONObject(i)));
				}
			}
			
			// Missing numeric keys read as 0 through optInt and optLong.
			setRecommend(jsonData.optInt("recommend"));
			setHot(jsonData.optInt("hot"));
			setComment(jsonData.optInt("comment"));
			setIsRecommend(jsonData.optInt("isRecommend"));
			setCreateTime(jsonData.optLong("createTime"));
			// An author object is created even when ownerUser is absent; in that case UserInfo
			// receives null.
			setUserInfo(new UserInfo(jsonData.optJSONObject("ownerUser")));
			
		}
	}
	
	public PostInfo()
	{};
	
	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<FigureInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<FigureInfo> photos) {
		this.photos = photos;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public boolean isRecommend() {
		// Only the value 1 counts as officially recommended; 0 or any other number gives false.
		return isRecommend == 1;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserInfo getUserInfo() {
		return ownerUser;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.ownerUser = userInfo;
	}

	public BannerInfo getBannerInfo() {
		return bannerInfo;
	}

	public void setBannerInfo(BannerInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getContentState() {
		return contentState;
	}

	public void setContentState(int contentState) {
		this.contentState = contentState;
	}
	
	
	
}
