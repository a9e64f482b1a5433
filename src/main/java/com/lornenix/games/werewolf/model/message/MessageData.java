/*
 * Loads paged lists for the message screens: the user's own posts, sent comments and received
 * comments, each through a GET request. Each request adds its cursor id only when it is positive,
 * so passing 0 or a negative id asks for the first page. A successful response is parsed into a
 * list of PostInfo or CommentMessageInfo before the listener is told. A null list, meaning the
 * body or its array was missing, is reported as failure -1 with an empty message. Both comment
 * requests report to the single mCommentListener, so its callbacks do not say which request
 * produced them.
 */
package com.lornenix.games.werewolf.model.message;

import android.content.Context;

import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.info.posts.comment.CommentMessageInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageData {

	private Context mContext;

	/**
	 * Reads the callbacks of requestPostedPosts, looked up when the response arrives.
	 */
	private IPostedPostsListener mPostedPostsListener;
	/**
	 * Shared by requestSendComment and requestReceivedComment.
	 */
	private ICommentListener mCommentListener;

	public final static int FLAG_RECEIVE_COMMENTS = 1;
	public final static int FLAG_REPORT_COMMENTS = 2;
	public final static int FLAG_POSTED_POSTS = 3;

	public MessageData(Context context) {
		this.mContext = context;
	}

	public void setPostedPostsListener(IPostedPostsListener listener) {
		this.mPostedPostsListener = listener;
	}

	public void setCommentListener(ICommentListener listener) {
		this.mCommentListener = listener;
	}

	/**
	 * For example, lastPostId 0 sends no parameters and gets the first page, while 57 sends
	 * lastPostId="57". showLoad only chooses between the default loading indicator and none.
	 */
	public void requestPostedPosts(long lastPostId, boolean showLoad) {
		HashMap<String, String> params = new HashMap<>();
		if (lastPostId > 0) {
			params.put("lastPostId", String.valueOf(lastPostId));
		}

		HttpRequestBuilder builder = new HttpRequestBuilder(mContext);
		builder.interfaceName("/api/community/user/posts")
				.httpMethodEnum(HttpMethodEnum.GET)
				.param(params)
				.httpRequestLoadingEnum(showLoad? HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT:HttpRequestLoadingEnum.HTTP_LOADING_NONE)
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						// Parsing runs before the listener check, so it runs even when no listener
						// is set.
						ArrayList<PostInfo> posts = parsePostList(jsonObject);

						if (mPostedPostsListener != null) {
							// An empty "posts" array yields an empty list, which goes to onSuccess
							// rather than onFailure. Only a missing body or a missing array comes
							// out as null.
							if (posts == null) {
								mPostedPostsListener.onFailure(-1, "");
							} else {
								mPostedPostsListener.onSuccess(posts);
							}
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
			@Override
			public void onError(int errCode, String error) {
				if (mPostedPostsListener != null) {
					mPostedPostsListener.onFailure(errCode, error);
				}
			}
		})
				.build().execute();
	}
	/**
	 * This follows the same cursor rule as requestPostedPosts but uses lastCommentId, and it
	 * delivers its result to the comment listener shared with requestReceivedComment.
	 */
	public void requestSendComment(long lastCommentId, boolean showLoading) {
		HashMap<String, String> params = new HashMap<>();
		if (lastCommentId > 0) {
			params.put("lastCommentId", String.valueOf(lastCommentId));
		}

		HttpRequestBuilder builder = new HttpRequestBuilder(mContext);
		builder.interfaceName("/api/community/user/send")
				.httpMethodEnum(HttpMethodEnum.GET)
				.param(params)
				.httpRequestLoadingEnum(showLoading? HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT : HttpRequestLoadingEnum.HTTP_LOADING_NONE)
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						ArrayList<CommentMessageInfo> comments = parseCommentMessage(jsonObject);

						if (mCommentListener != null) {
							if (comments == null) {
								mCommentListener.onFailure(-1, "");
							} else {
								mCommentListener.onSuccess(comments);
							}
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
			@Override
			public void onError(int errCode, String error) {
				if (mCommentListener != null) {
					mCommentListener.onFailure(errCode, error);
				}
			}
		})
				.build().execute();
	}
	/**
	 * The cursor parameter here is lastReceivedId. The response goes through the same parser and
	 * the same shared listener as requestSendComment.
	 */
	public void requestReceivedComment(long lastReceivedId, boolean showLoading) {
		HashMap<String, String> params = new HashMap<>();
		if (lastReceivedId > 0) {
			params.put("lastReceivedId", String.valueOf(lastReceivedId));
		}

		HttpRequestBuilder builder = new HttpRequestBuilder(mContext);
		builder.interfaceName("/api/message/comment/received")
				.httpMethodEnum(HttpMethodEnum.GET)
				.param(params)
				.httpRequestLoadingEnum(showLoading? HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT : HttpRequestLoadingEnum.HTTP_LOADING_NONE)
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						ArrayList<CommentMessageInfo> comments = parseCommentMessage(jsonObject);

						if (mCommentListener != null) {
							if (comments == null) {
								mCommentListener.onFailure(-1, "");
							} else {
								mCommentListener.onSuccess(comments);
							}
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
			@Override
			public void onError(int errCode, String error) {
				if (mCommentListener != null) {
					mCommentListener.onFailure(errCode, error);
				}
			}
		})
				.build().execute();
	}

	/**
	 * The result is null when the body or its "posts" array is absent, and a list, possibly empty,
	 * otherwise. Each element is read with optJSONObject, so an element that is not an object
	 * arrives at the PostInfo constructor as null, and the list keeps one entry per array slot.
	 */
	private ArrayList<PostInfo> parsePostList(JSONObject jsonObject) {
		ArrayList<PostInfo> posts = null;
		if (jsonObject != null) {
			JSONArray array = jsonObject.optJSONArray("posts");
			if (array != null) {
				posts = new ArrayList<>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject j = array.optJSONObject(i);
					PostInfo p = new PostInfo(j);
					posts.add(p);
				}
			}
		}

		return posts;
	}

	/**
	 * This mirrors parsePostList for the "comments" array. Null means no body or no array, while
	 * an empty array gives an empty list.
	 */
	private ArrayList<CommentMessageInfo> parseCommentMessage(JSONObject jsonObject) {
		ArrayList<CommentMessageInfo> resultList = null;
		if (jsonObject != null) {
			JSONArray array = jsonObject.optJSONArray("comments");
			if (array != null) {
				resultList = new ArrayList<>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject j = array.optJSONObject(i);
					CommentMessageInfo m = new CommentMessageInfo(j);
					resultList.add(m);
				}
			}
		}
		return resultList;
	}

	public interface IPostedPostsListener {
		void onSuccess(ArrayList<PostInfo> posts);
		void onFailure(int errCode, String msg);
	}

	/**
	 * Both comment requests call back through this interface. A caller that issues both with one
	 * listener has to tell their results apart itself.
	 */
	public interface ICommentListener {
		void onSuccess(ArrayList<CommentMessageInfo> comments);
		void onFailure(int errCode, String msg);
	}
}
