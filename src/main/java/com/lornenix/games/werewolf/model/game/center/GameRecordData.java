/*
 * Fetches the user's game record: total games, games won and the recent games list, all delivered
 * in one onSuccess call to the listener set on the instance. The two counts are read straight from
 * the reply, and parseGameRecord builds the list from lastGames. Request errors go to onFailure
 * with their code and message unchanged.
 */
package com.lornenix.games.werewolf.model.game.center;

import android.content.Context;

import com.lornenix.games.werewolf.info.game.GameRecordInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的游戏战绩
 */
public class GameRecordData {
	
	private Context mContext;
	private IGameRecordInfoListener mGameRecordInfoListener;
	
	public GameRecordData(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置游戏战绩监听器
	 * @param listener listener
	 */
	public void setGameRecordInfoListener(IGameRecordInfoListener listener) {
		this.mGameRecordInfoListener = listener;
	}

	/**
	 * 获取游戏战绩
	 */
	public void requestGameRecord() {
		HttpRequestBuilder builder = new HttpRequestBuilder(this.mContext);
		builder.interfaceName("/api/game/center/user/games/v1_7")
				.httpMethodEnum(HttpMethodEnum.GET)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.isShowToast(false).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					
					@Override
					public void onResponseSuccess(JSONObject json) {
						if (mGameRecordInfoListener != null) {
							// optInt gives 0 for a missing or non-numeric gameTimes or
							// gameWonTimes, so a reply lacking them reports zero games.
							mGameRecordInfoListener.onSuccess(
									json.optInt("gameTimes"), 
									json.optInt("gameWonTimes"), 
									parseGameRecord(json));
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
					
					@Override
					public void onError(int errCode, String errMsg) {
						if (mGameRecordInfoListener != null) {
							mGameRecordInfoListener.onFailure(errCode, errMsg);
						}
					}
				}).build().execute();
	}
	
	private ArrayList<GameRecordInfo> parseGameRecord(JSONObject json) {
		ArrayList<GameRecordInfo> list = null;
		if (json != null) {
			JSONArray jsonArray = json.optJSONArray("lastGames");
			// The list is created before the array check, so a reply without lastGames gives an
			// empty list rather than null, unlike GameRankData.parseGameRank.
			list = new ArrayList<GameRecordInfo>();
			if (jsonArray != null) {
				final int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					// Adds one entry per array element, including elements that are not objects,
					// for which optJSONObject passes null.
					list.add(new GameRecordInfo(jsonArray.optJSONObject(i)));
				}
			}
		}
		
		return list;
	}
	
	public interface IGameRecordInfoListener {
		void onSuccess(int gameTimes, int gameWonTimes, ArrayList<GameRecordInfo> list);
		void onFailure(int errCode, String errMsg);
	}
}
