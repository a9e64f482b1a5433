/*
 * Holds one comment on a post, parsed from JSON or moved through a Parcel. It includes its author
 * and the comment it replies to, which is itself a CommentInfo. The flags isThumb and inBlackList
 * are stored as ints and read as true only when they equal 1. Parcel writing and reading walk the
 * same field order, with replyTo nested recursively.
 */
package com.lornenix.games.werewolf.info.posts.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenix.games.werewolf.info.user.UserInfo;

import org.json.JSONObject;

public class CommentInfo implements Parcelable{

	/** 评论id */
	private long commentId;
	/** 评论内容 */
	private String content;
	/** 楼层 */
	private int floor;
	/** 点赞数 */
	private int thumb;
	/** 是否自己评论的点赞 1是 */
	private int isThumb;
	/** 评论时间 */
	private long createTime;
	/** 评论的创建者信息 */
	private UserInfo ownerUser;
	/** 被点评的评论信息 */
	private CommentInfo replyTo;
	/** 当前发帖用户是否进黑名单 */
	private int inBlackList;
	
	
	/**
	 * Leaves every field at its default; callers fill it through setters.
	 */
	public CommentInfo() {
		
	}
	
	
	public CommentInfo(JSONObject jsonData) {
		if (jsonData != null) {
			commentId = jsonData.optLong("commentId");
			content = jsonData.optString("content");
			floor = jsonData.optInt("floor");
			thumb = jsonData.optInt("thumb");
			isThumb = jsonData.optInt("isThumb");
			createTime = jsonData.optLong("createTime");
			// The JSON key is spelled inBlacklist, with a lower-case l.
			inBlackList = jsonData.optInt("inBlacklist");
			ownerUser = new UserInfo(jsonData.optJSONObject("ownerUser"));
			// Always creates a reply object. When replyTo is absent, the nested constructor gets
			// null and yields a comment with id 0 and null content, so check
			// getReplyTo().getCommentId() rather than testing for null. The nesting stops there
			// because that nested object leaves its own replyTo null.
			replyTo = new CommentInfo(jsonData.optJSONObject("replyTo"));
		}
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getThumb() {
		return thumb;
	}

	public void setThumb(int thumb) {
		this.thumb = thumb;
	}

	/**
	 * Only the value 1 yields true; 0 or any other value gives false.
	 */
	public boolean isThumb() {
		return isThumb == 1;
	}

	public void setIsThumb(int isThumb) {
		this.isThumb = isThumb;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserInfo getOwnerUser() {
		return ownerUser;
	}

	public void setOwnerUser(UserInfo ownerUser) {
		this.ownerUser = ownerUser;
	}

	public CommentInfo getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(CommentInfo replyTo) {
		this.replyTo = replyTo;
	}
	
	public int getInBlackList() {
		return inBlackList;
	}

	public void setInBlackList(int inBlackList) {
		this.inBlackList = inBlackList;
	}

	public CommentInfo(Parcel source) {
		if (source != null) {
			commentId = source.readLong();
			content = source.readString();
			floor = source.readInt();
			thumb = source.readInt();
			isThumb = source.readInt();
			createTime = source.readLong();
			ownerUser = source.readParcelable(UserInfo.class.getClassLoader());
			// The class loader lets readParcelable rebuild the nested reply through CREATOR. This
			// read must stay between ownerUser and inBlackList to match writeToParcel.
			replyTo = source.readParcelable(CommentInfo.class.getClassLoader());
			inBlackList = source.readInt();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeLong(commentId);
			dest.writeString(content);
			dest.writeInt(floor);
			dest.writeInt(thumb);
			dest.writeInt(isThumb);
			dest.writeLong(createTime);
			dest.writeParcelable(ownerUser, flags);
			// A null replyTo may be written here; readParcelable then returns null for it.
			dest.writeParcelable(replyTo, flags);
			dest.writeInt(inBlackList);
		}
	}

	public static final Parcelable.Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
		
		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
		
		@Override
		public CommentInfo createFromParcel(Parcel source) {
			CommentInfo returnValue = null;
			if (source != null) {
				returnValue = new CommentInfo(source);
			}
			return returnValue;
		}
	};
	
	/**
	 * 当前发帖用户是否进黑名单
	 */
	public boolean isInBlack() {
		return inBlackList == 1;
	}
}
