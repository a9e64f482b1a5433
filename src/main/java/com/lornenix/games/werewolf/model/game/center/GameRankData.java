/*
 * Fetches the game-center leaderboard and hands the parsed rank list to the listener set on the
 * instance. parseGameRank turns the ranks array into GameRankInfo objects. A null body or a
 * missing ranks array reaches onSuccess as a null list, not as a failure.
 */
package com.lornenix.games.werewolf.model.game.center;

import android.content.Context;

import com.lornenix.games.werewolf.info.game.GameRankInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏中心排行榜
 */
public class GameRankData {
	
	private Context mContext;
	private IGameRankListener mGameRankListener;
	
	public GameRankData(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置排行榜监听器
	 * @param listener listener
	 */
	public void setGameRankListener(IGameRankListener listener) {
		this.mGameRankListener = listener;
	}

	/**
	 * 获取排行榜
	 */
	public void requestGameRank() {
		HttpRequestBuilder builder = new HttpRequestBuilder(this.mContext);
		builder.interfaceName("/api/game/center/rank")
				.httpMethodEnum(HttpMethodEnum.GET)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.isShowToast(false).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					
					@Override
					public void onResponseSuccess(JSONObject json) {
						if (mGameRankListener != null) {
							// Success is reported even when parsing returns null, so the listener
							// has to handle a null list.
							mGameRankListener.onSuccess(parseGameRank(json));
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
					
					@Override
					public void onError(int errCode, String errMsg) {
						if (mGameRankListener != null) {
							mGameRankListener.onFailure(errCode, errMsg);
						}
					}
				}).build().execute();
	}
	
	private ArrayList<GameRankInfo> parseGameRank(JSONObject json) {
		// Stays null unless the reply holds a ranks array; an empty array gives an empty list.
		ArrayList<GameRankInfo> list = null;
		if (json != null) {
			JSONArray jsonArray = json.optJSONArray("ranks");
			if (jsonArray != null) {
				list = new ArrayList<GameRankInfo>();
				final int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					// optJSONObject returns null for an element that is not an object, and that
					// null is still passed to GameRankInfo, so the list size always equals the
					// array length.
					list.add(new GameRankInfo(jsonArray.optJSONObject(i)));
				}
			}
		}
		
		return list;
	}
	
	public interface IGameRankListener {
		void onSuccess(ArrayList<GameRankInfo> list);
		void onFailure(int errCode, String errMsg);
	}
}
