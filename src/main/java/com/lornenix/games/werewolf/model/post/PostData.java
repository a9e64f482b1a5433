/*
 * Sends the community write actions as POST requests: replying to a post, publishing a post, and
 * tipping a post. Each action has its own listener field, read when the response arrives.
 * postPosts and addTips check their inputs first, and when the inputs are unusable they report
 * failure -1 with an empty message and send nothing. Every request shows the default loading
 * indicator and no toast. The success callbacks for replies and tips echo the ids given by the
 * caller rather than ids read from the response.
 */
package com.lornenix.games.werewolf.model.post;

import android.content.Context;
import android.text.TextUtils;

import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.HashMap;

import org.json.JSONObject;

public class PostData {
	private Context mContext;

	private IReplyPostListener mReplyPostListener;
	/**
	 * Its onSuccess takes no arguments, so the caller learns only that the post was accepted.
	 */
	private IBaseNotReturnListener mPostPostsListener;
	private IAddTipsListener mAddTipsListener;

	public PostData(Context context) {
		this.mContext = context;
	}

	public void setPostPostsListener(IBaseNotReturnListener listener) {
		this.mPostPostsListener = listener;
	}

	public void setReplyPostListener(IReplyPostListener listener) {
		this.mReplyPostListener = listener;
	}

	public void setAddTipsListener(IAddTipsListener listener) {
		this.mAddTipsListener = listener;
	}

	/**
	 * postId and content are always sent, and content is not checked for emptiness here. replyTo
	 * is added only for a positive commentId, so (10, 0, "hi") sends a top-level comment and (10,
	 * 42, "hi") sends a reply to comment 42.
	 */
	public void replyPost(final long postId, final long commentId, String content) {
		HashMap<String, String> params = new HashMap<>();
		params.put("postId", String.valueOf(postId));
		params.put("content", content);
		if (commentId > 0) {
			params.put("replyTo", String.valueOf(commentId));
		}

		HttpRequestBuilder builder = new HttpRequestBuilder(mContext);
		builder.interfaceName("/api/community/comment")
				.httpMethodEnum(HttpMethodEnum.POST)
				.param(params)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.isShowToast(false)
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						if (mReplyPostListener != null) {
							// This passes back the arguments captured by this call, so the caller
							// can match the result to its request.
							mReplyPostListener.onSuccess(postId, commentId);
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
			@Override
			public void onError(int errCode, String error) {
				if (mReplyPostListener != null) {
					mReplyPostListener.onFailure(errCode, error);
				}
			}
		})
				.build().execute();

	}

	/**
	 * The -1 id means no postsTranId, so empty content fails at once without a request.
	 */
	public void postPosts(String content) {
		postPosts(-1, content);
	}

	public void postPosts(int postsTranId, String content) {
		// A request needs a positive postsTranId, non-empty content, or both. For example, (-1,
		// "") fails locally, while (5, "") sends only postsTranId=5.
		if ((postsTranId <= 0) && (TextUtils.isEmpty(content))) {
			if (mPostPostsListener != null) {
				mPostPostsListener.onFailure(-1, "");
			}
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		if (postsTranId > 0) {
			params.put("postsTranId", String.valueOf(postsTranId));
		}
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}

		HttpRequestBuilder builder = new HttpRequestBuilder(mContext);
		builder.interfaceName("/api/community/posts")
				.httpMethodEnum(HttpMethodEnum.POST)
				.param(params)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.isShowToast(false)
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						if (mPostPostsListener != null) {
							mPostPostsListener.onSuccess();
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
			@Override
			public void onError(int errCode, String error) {
				if (mPostPostsListener != null) {
					mPostPostsListener.onFailure(errCode, error);
				}
			}
		})
				.build().execute();

	}

	public void addTips(final long postId, String content) {
		// Both a positive postId and non-empty content are required. Past this guard, both of the
		// following checks hold, so both parameters are always sent.
		if ((postId <= 0) || (TextUtils.isEmpty(content))) {
			if (mAddTipsListener != null) {
				mAddTipsListener.onFailure(-1, "");
			}

			return;
		}

		HashMap<String, String> params = new HashMap<>();
		if (postId > 0) {
			params.put("postId", String.valueOf(postId));
		}
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}

		HttpRequestBuilder builder = new HttpRequestBuilder(mContext);
		builder.interfaceName("/api/community/tip")
				.httpMethodEnum(HttpMethodEnum.POST)
				.param(params)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.isShowToast(false)
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						if (mAddTipsListener != null) {
							// diamond is read with optInt, which gives 0 when the key is missing
							// or not a number.
							mAddTipsListener.onSuccess(postId, jsonObject.optInt("diamond"));
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
			@Override
			public void onError(int errCode, String error) {
				if (mAddTipsListener != null) {
					mAddTipsListener.onFailure(errCode, error);
				}
			}
		})
				.build().execute();
	}

	public interface IReplyPostListener {
		void onSuccess(long postId, long commentId);
		void onFailure(int errCode, String errorMsg);
	}

	/**
	 * onSuccess returns the tipped postId together with the diamond value from the response.
	 */
	public interface IAddTipsListener {
		void onSuccess(long postId, int diamond);
		void onFailure(int errCode, String errorMsg);
	}
}
