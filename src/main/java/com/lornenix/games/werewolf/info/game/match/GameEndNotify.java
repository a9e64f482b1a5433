/*
 * Parses the end-of-game message. Each entry of the payload's "players" array becomes a
 * GamePlayerResult stored by player id. The entry matching both the controller seat id from
 * MatchData and the logged-in user id from UserBaseInfo is kept as controllerResult, and its
 * history is sorted. isWolfWin is derived from that one result, and the class itself is the
 * comparator that orders results by player id, while LocateMatchInfo holds one entry of a player's
 * "historyLocate" history.
 */
package com.lornenix.games.werewolf.info.game.match;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.tools.game.MatchData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏结束消息
 */
public class GameEndNotify extends BaseGameProcessNotify implements Comparator<GameEndNotify.GamePlayerResult> {

	/**
	 * Keyed by playerId, so a later entry with the same playerId replaces the earlier one.
	 */
	private HashMap<Integer, GamePlayerResult> playerResult = new HashMap<Integer, GamePlayerResult>();

	/**
	 * Null when no entry matches the current controller seat and user.
	 */
	private GamePlayerResult controllerResult;
	/**
	 * Copied from controllerResult.isLocate(); stays false when there is no controller result.
	 */
	private boolean isLocate = false;
	private String roomId;
	private String roomCode;

	public GameEndNotify(JSONObject jsonObject) {
		super(jsonObject);
		roomId = data.optString("roomId");
		roomCode = data.optString("roomCode");

		JSONArray dataObject = data.optJSONArray("players");
		if (dataObject != null && dataObject.length() > 0) {
			for (int i = 0; i < dataObject.length(); i++) {
				GamePlayerResult result = new GamePlayerResult(dataObject.optJSONObject(i));
				// The userId is parsed only after the seat id matches, because && short-circuits.
				// A non-numeric userId there makes Integer.valueOf throw out of the constructor.
				if (result.getPlayerId() == MatchData.getInstance().getControllerSetId() &&
						Integer.valueOf(result.getUserId()).intValue() == UserBaseInfo.getUserId()) {
					if(result.isLocate()){
						isLocate = true;
					}
					this.controllerResult = result;
					// Only this player's history is sorted; the other results keep the order of
					// the incoming array.
					controllerResult.sortLocateInfo();
				}
				playerResult.put(result.getPlayerId(), result);
			}
		}
	}

	/**
	 * Copies the map values into a new list and sorts it by ascending player id, so ids 3, 1, 2
	 * come back as 1, 2, 3.
	 */
	public List<GamePlayerResult> getPlayerResultList() {
		List<GamePlayerResult> result = new ArrayList<GameEndNotify.GamePlayerResult>();
		for (GamePlayerResult tempValue : playerResult.values()) {
			result.add(tempValue);
		}
		Collections.sort(result, this);
		return result;
	}

	public HashMap<Integer, GamePlayerResult> getPlayerResult() {
		return playerResult;
	}

	public GamePlayerResult getControllerResult() {
		return controllerResult;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public boolean isLocate() {
		return isLocate;
	}

	/**
	 * Infers the winning side from the controller's own result. A winning wolf or a losing
	 * non-wolf gives true, a winning non-wolf or a losing wolf gives false, and no controller
	 * result gives false.
	 */
	public boolean isWolfWin() {
		boolean isWolfWin = false;
		if (controllerResult != null) {
			if (controllerResult.isWin()) {
				isWolfWin = controllerResult.getRoleId() == GameDataConfig.GAME_ROLE_ID_WOLF;
			} else {
				isWolfWin = !(controllerResult.getRoleId() == GameDataConfig.GAME_ROLE_ID_WOLF);
			}
		}
		return isWolfWin;
	}

	/**
	 * Linear search of the map values by string userId, returning null when nothing matches.
	 * userId must be non-null because equals is called on it, and with duplicate userIds the match
	 * returned follows HashMap iteration order.
	 */
	public GamePlayerResult getTargetPlayerInfo(String userId) {
		GamePlayerResult targetResult = null;
		Iterator<GamePlayerResult> iterator = playerResult.values().iterator();
		while (iterator.hasNext()) {
			GamePlayerResult result = iterator.next();
			if (userId.equals(result.getUserId())) {
				targetResult = result;
				break;
			}
		}
		return targetResult;
	}

	/**
	 * Orders results by ascending playerId; used by getPlayerResultList.
	 */
	@Override
	public int compare(GamePlayerResult lhs, GamePlayerResult rhs) {
		return lhs.playerId - rhs.playerId;
	}

	/**
	 * Non-static inner class, one instance per "players" entry. It also serves as the comparator
	 * for its own history list.
	 */
	public class GamePlayerResult implements Comparator<LocateMatchInfo> {

		private String userId;
		private int playerId;
		private int roleId;
		private String roleName;
		private int roleClass;
		private String originalImageUrl;
		private String smallImageUrl;
		private String killed;
		private int isFree;
		private int isWin;
		private int isLocate;
		private int star;
		private String gradeName;
		private int awardExp;
		private int awawdBuffExp;
		private int awardStar;
		private String awardGradeName;
		// 当前restar对象的定位信息
		private int maxStar;
		private int locateNumber;
		private int isMaxGrade;
		/**
		 * Created in the constructor only when dataObject is non-null, and filled from
		 * "historyLocate" in array order.
		 */
		private List<LocateMatchInfo> playerLocateMatchInfo;

		GamePlayerResult(JSONObject dataObject) {
			// A null entry leaves every field at its default, so its playerId is 0.
			if (dataObject != null) {
				userId = dataObject.optString("userId");
				playerId = dataObject.optInt("playerId");

				// role and playerImage are optional; their fields stay 0 or null when the object
				// is absent.
				if (dataObject.optJSONObject("role") != null) {
					roleId = dataObject.optJSONObject("role").optInt("roleId");
					roleName = dataObject.optJSONObject("role").optString(
							"roleName");
					roleClass = dataObject.optJSONObject("role").optInt(
							"roleClass");
				}

				if (dataObject.optJSONObject("playerImage") != null) {
					originalImageUrl = dataObject.optJSONObject("playerImage")
							.optString("original");
					smallImageUrl = dataObject.optJSONObject("playerImage")
							.optString("small");
				}

				isFree = dataObject.optInt("isFree");
				isWin = dataObject.optInt("isWin");
				isLocate = dataObject.optInt("isLocate");
				star = dataObject.optInt("star");
				killed = dataObject.optString("killed");
				gradeName = dataObject.optString("gradeName");
				maxStar = dataObject.optInt("maxStar");
				locateNumber = dataObject.optInt("locateNumber");
				isMaxGrade = dataObject.optInt("isMaxGrade");

				// Award fields stay 0 or null when "award" is absent.
				JSONObject awardData = dataObject.optJSONObject("award");
				if (awardData != null) {
					awardExp = awardData.optInt("exp");
					awawdBuffExp = awardData.optInt("buffExp");
					awardStar = awardData.optInt("star");
					awardGradeName = awardData.optString("gradeName");
				}
				playerLocateMatchInfo = new ArrayList<GameEndNotify.LocateMatchInfo>();
				JSONArray locateArray = dataObject.optJSONArray("historyLocate");
				if (locateArray != null && locateArray.length() > 0) {
					for (int i = 0; i < locateArray.length(); i++) {
						// Non-object entries in "historyLocate" are skipped rather than stored as
						// null.
						if (locateArray.optJSONObject(i) != null) {
							LocateMatchInfo result = new LocateMatchInfo(locateArray
									.optJSONObject(i));
							playerLocateMatchInfo.add(result);
						}
					}
				}
			}

		}
		
		/**
		 * Sorts the history list in place by ascending number, using this object as the
		 * comparator. The GameEndNotify constructor calls it only for the controller's result.
		 */
		public void sortLocateInfo(){
			Collections.sort(getPlayerLocateMatchInfo(), this);
		}
		
		public boolean isLocate() {
			return isLocate==1;
		}

		public String getUserId() {
			return userId;
		}

		public int getPlayerId() {
			return playerId;
		}

		public int getRoleId() {
			return roleId;
		}

		public String getRoleName() {
			return roleName;
		}

		public int getRoleClass() {
			return roleClass;
		}

		public String getOriginalImageUrl() {
			return originalImageUrl;
		}

		public String getSmallImageUrl() {
			return smallImageUrl;
		}
		
		public String getKilled() {
			return killed;
		}

		public int getIsFree() {
			return isFree;
		}

		public int getIsWin() {
			return isWin;
		}

		public int getIsLocate(){
			return isLocate;
		}
		
		public int getStar() {
			return star;
		}

		public String getGradeName() {
			return gradeName;
		}

		public int getAwardExp() {
			return awardExp;
		}

		public int getAwawdBuffExp() {
			return awawdBuffExp;
		}

		public int getAwardStar() {
			return awardStar;
		}

		public String getAwardGradeName() {
			return awardGradeName;
		}

		public int getMaxStar() {
			return maxStar;
		}

		public int getLocateNumber() {
			return locateNumber;
		}

		public int getIsMaxGrade() {
			return isMaxGrade;
		}

		
		public List<LocateMatchInfo> getPlayerLocateMatchInfo() {
			return playerLocateMatchInfo;
		}

		@Override
		public int compare(LocateMatchInfo lhs, LocateMatchInfo rhs) {
			return lhs.getNumber() - rhs.getNumber();
		}
		
		/**
		 * Only the value 1 counts; any other number, such as 2, gives false.
		 */
		public boolean isWin(){
			return isWin ==1;
		}
		
		/**
		 * Reads isFree: a value of 1 gives true and anything else false.
		 */
		public boolean isRun(){
			return isFree==1;
		}
		
		/**
		 * Any positive isMaxGrade counts, so 2 gives true and 0 gives false.
		 */
		public boolean isMaster(){
			return isMaxGrade>0;
		}
	}
	
	/**
	 * One history entry. The constructor needs a non-null object, which the GamePlayerResult loop
	 * guarantees by skipping nulls.
	 */
	public class LocateMatchInfo{
		//第几局
		private int number;
		//是否胜利
		private int isWin;
		//是否逃跑
		private int isFree;
		
		LocateMatchInfo(JSONObject object){
			number = object.optInt("number");
			isWin = object.optInt("isWin");
			isFree = object.optInt("isFree");
		}
		
		public int getNumber(){
			return number;
		}
		public int getIsWin() {
			return isWin;
		}
		public int getIsFree() {
			return isFree;
		}
		public boolean isWin(){
			return isWin ==1;
		}
		
		public boolean isRun(){
			return isFree==1;
		}
	}
}
