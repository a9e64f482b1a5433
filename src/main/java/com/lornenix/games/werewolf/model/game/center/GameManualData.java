/*
 * Fetches the game rule text and the glossary of terms, and delivers each result to its own
 * listener held on the instance. The rules reply is wrapped whole in GameRuleInfo, and a null body
 * there becomes onFailure(-1, ""). The terms reply is flattened by parseGameTerm from an object of
 * named arrays into one list. For terms, a null body gives onSuccess with a null list rather than
 * a failure.
 */
package com.lornenix.games.werewolf.model.game.center;

import android.content.Context;

import com.lornenix.games.werewolf.info.game.GameTermInfo;
import com.lornenix.games.werewolf.info.game.rule.GameRuleInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏中心说明
 */
public class GameManualData {
	
	private Context mContext;
	/**
	 * Both listeners are read at callback time; if the matching one is null, that request's result
	 * is dropped.
	 */
	private IGameManualListener mGameManualListener;
	private IGameTermInfoListener mGameTermInfoListener;
	
	public GameManualData(Context context) {
		this.mContext = context;
	}
	
	public void setGameManualListener(IGameManualListener listener) {
		this.mGameManualListener = listener;
	}
	
	public void setGameTermInfoListener(IGameTermInfoListener listener) {
		this.mGameTermInfoListener = listener;
	}
	
	/**
	 * 获取游戏规则说明
	 */
	public void requestGameManual() {
		HttpRequestBuilder builder = new HttpRequestBuilder(this.mContext);
		builder.interfaceName("/api/game/center/manual/rule/v1_6")
				.httpMethodEnum(HttpMethodEnum.GET)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.isShowToast(false).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					
					@Override
					public void onResponseSuccess(JSONObject json) {
						if (mGameManualListener != null) {
							if (json == null) {
								mGameManualListener.onFailure(-1, "");
							} else {
								mGameManualListener.onSuccess(new GameRuleInfo(json));
							}
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
					
					@Override
					public void onError(int errCode, String errMsg) {
						if (mGameManualListener != null) {
							mGameManualListener.onFailure(errCode, errMsg);
						}
					}
				}).build().execute();
	}
	
	/**
	 * 获取用语集合
	 */
	public void requestGameTerm() {
		HttpRequestBuilder builder = new HttpRequestBuilder(this.mContext);
		builder.interfaceName("/api/game/center/manual/term")
				.httpMethodEnum(HttpMethodEnum.GET)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.isShowToast(false).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					
					@Override
					public void onResponseSuccess(JSONObject json) {
						if (mGameTermInfoListener != null) {
						    // A null body is not treated as failure here: parseGameTerm returns
						    // null and that null reaches onSuccess.
						    mGameTermInfoListener.onSuccess(parseGameTerm(json));
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
					
					@Override
					public void onError(int errCode, String errMsg) {
						if (mGameTermInfoListener != null) {
							mGameTermInfoListener.onFailure(errCode, errMsg);
						}
					}
				}).build().execute();
	}
	
	/**
	 * 解析用语集合
	 * @param json 用语集合json
	 * @return 用语实体集合
	 */
	private ArrayList<GameTermInfo> parseGameTerm(JSONObject json) {
		// Stays null only when json is null; an object with no array-valued keys gives an empty
		// list.
		ArrayList<GameTermInfo> termInfos = null;
		if (json != null) {
			Iterator<String> head = json.keys();
			JSONArray group = null;
			if (head != null) {
				termInfos = new ArrayList<GameTermInfo>();
				String key = null;
				while (head.hasNext()) {
					key = head.next();
					// Keys whose value is not an array give null from optJSONArray and add nothing
					// to the list.
					group = json.optJSONArray(key);
				    if (group != null) {
				    	final int size = group.length();
				    	for (int i = 0; i < size; i++) {
				    		// Each entry records its group key and whether it is the first item of
				    		// its group; for example {"A":[x,y],"B":[z]} gives (x,A,true),
				    		// (y,A,false), (z,B,true), with groups in the order json.keys()
				    		// returns them.
				    		termInfos.add(new GameTermInfo(group.optJSONObject(i), key, i == 0));
				    	}
				    }
				}
			}
		}
		return termInfos;
	}
	
	public interface IGameManualListener {
		void onSuccess(GameRuleInfo info);
		void onFailure(int errCode, String errMsg);
	}
	
	public interface IGameTermInfoListener {
		void onSuccess(ArrayList<GameTermInfo> termInfoList);
		void onFailure(int errCode, String errMsg);
	}
}
