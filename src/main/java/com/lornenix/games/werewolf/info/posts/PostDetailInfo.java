/*
 * Builds the data for a post's detail view from one JSON object: the post itself, hot comments,
 * ordinary comments, diamond and tip figures, and a list of tips. Each JSON array is turned,
 * element by element, into CommentInfo or TipsInfo objects appended in array order. A missing
 * array leaves its list empty. All state is set in the constructor and exposed through getters,
 * which return the lists live.
 */
package com.lornenix.games.werewolf.info.posts;

import com.lornenix.games.werewolf.info.posts.comment.CommentInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailInfo {

	/** 当前帖子信息 */
	private PostInfo postInfo;
	/** 热门评论 */
	private final ArrayList<CommentInfo> hotComments = new ArrayList<CommentInfo>();
	/** 评论 */
	private final ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
	/** 用户所拥有的钻石数 */
	private int visitorDiamond;
	/** 本帖子需要支付的钻石数量 */
	private int tipPrice;
	/** 帖子显示留言数量的限制 */
	private int tipLimit;
	
	/** 用户留言信息 */ 
	private ArrayList<TipsInfo> tipsInfoList = new ArrayList<TipsInfo>();

	public PostDetailInfo(JSONObject jsonData) {
		// With null input, postInfo stays null, the three lists stay empty and the numbers stay 0.
		if (null != jsonData) {
			this.postInfo = new PostInfo(jsonData.optJSONObject("post"));
			
			JSONArray hotCommentsData = jsonData.optJSONArray("hotComments");
			if (null != hotCommentsData) {
				int length = hotCommentsData.length();
				for (int i = 0; i < length; i++) {
					// A non-object element gives null from optJSONObject, which CommentInfo turns
					// into a comment with default fields; the same holds for tips below.
					getHotComments().add(
							new CommentInfo(hotCommentsData.optJSONObject(i)));
				}
			}
			
			JSONArray commentsData = jsonData.optJSONArray("comments");
			if (null != commentsData) {
				int length = commentsData.length();
				for (int i = 0; i < length; i++) {
					getComments().add(new CommentInfo(commentsData.optJSONObject(i)));
				}
			}
			
			this.visitorDiamond = jsonData.optInt("visitorDiamond");
			this.tipPrice = jsonData.optInt("tipPrice");
			this.tipLimit = jsonData.optInt("tipLimit");
			
			JSONArray tipsInfoJSONArray = jsonData.optJSONArray("tips");
			if (null != tipsInfoJSONArray) {
				int length = tipsInfoJSONArray.length();
				for (int i = 0; i < length; i++) {
					tipsInfoList.add(new TipsInfo(tipsInfoJSONArray.optJSONObject(i)));
				}
			}
		}
	}

	public PostInfo getPostInfo() {
		return postInfo;
	}

	public ArrayList<CommentInfo> getHotComments() {
		return hotComments;
	}

	public ArrayList<CommentInfo> getComments() {
		return comments;
	}
	
	public int getVisitorDiamond() {
		return visitorDiamond;
	}

	public int getTipPrice() {
		return tipPrice;
	}

	public int getTipLimit() {
		return tipLimit;
	}
	
	public ArrayList<TipsInfo> getTipsInfoList() {
		return tipsInfoList;
	}
}
