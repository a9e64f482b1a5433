/*
 * Holds one comment notification: a message id, a time, the post it concerns and the comment. The
 * constructor fills all of these from one JSON object. For both the id and the time, it takes the
 * first of two alternative keys that is present.
 */
package com.lornenix.games.werewolf.info.posts.comment;

import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;

import org.json.JSONObject;

public class CommentMessageInfo {
	/** 通知id */
	private long messageId;
	/** 通知创建时间 */
	private long createTime;
	/** 帖子信息 */
	private PostInfo postInfo;
	/** 评论信息 */
	private CommentInfo commentInfo;
	
	public CommentMessageInfo() {
	}
	
	public CommentMessageInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			
			// receivedId wins over commentId when both exist; with neither, messageId stays 0.
			if (jsonObject.has("receivedId")) {
				messageId = jsonObject.optLong("receivedId");
			} else if (jsonObject.has("commentId")) {
				messageId = jsonObject.optLong("commentId");
			}
			
			if (jsonObject.has("receivedTime")) {
				createTime = jsonObject.optLong("receivedTime");
			} else if (jsonObject.has("createTime")) {
				createTime = jsonObject.optLong("createTime");
			}

			JSONObject postJsonObject = jsonObject.optJSONObject("landlord");
			if (postJsonObject != null) {
				postInfo = new PostInfo(postJsonObject.optJSONObject("post"));
				// The author from landlord.user replaces whatever ownerUser the post JSON carried.
				postInfo.setUserInfo(new UserInfo(postJsonObject.optJSONObject("user")));
			}
			
			// commentInfo is created even without a comment key, while postInfo stays null when
			// there is no landlord key.
			commentInfo = new CommentInfo(jsonObject.optJSONObject("comment"));
		}
	}
	
	public long getMessageId() {
		return messageId;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public PostInfo getPostInfo() {
		return postInfo;
	}
	public void setPostInfo(PostInfo postInfo) {
		this.postInfo = postInfo;
	}
	public CommentInfo getCommentInfo() {
		return commentInfo;
	}
	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}
	
	
	
}
