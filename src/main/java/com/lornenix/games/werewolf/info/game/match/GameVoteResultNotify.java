/*
 * Parses a vote result into menu and number names plus two lists: VotePlayer entries from "votes"
 * and WaivesPlayer entries from "waives". One constructor reads from the inherited data object
 * after the base class has handled the message. The other reads the same keys straight from the
 * object it is given. Both always create the lists, so the lists are empty rather than null when a
 * key is missing.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameVoteResultNotify extends BaseGameProcessNotify {
	private String menuName;
	private String numName;

	private List<VotePlayer> votes;
	private List<WaivesPlayer> waives;

	class WaivesPlayer {
		private int playerId;
		private int userId;

		public WaivesPlayer(JSONObject objectString) {
			playerId = objectString.optInt("playerId");
			userId = objectString.optInt("userId");
		}

		public int getPlayerId() {
			return playerId;
		}

		public int getUserId() {
			return userId;
		}
	}

	public GameVoteResultNotify(JSONObject jsonString) {
		super(jsonString);
		menuName = data.optString("menuName");
		numName = data.optString("numName");

		// One entry is added for each array element, so votes.size() equals the array length.
		votes = new ArrayList<VotePlayer>();
		JSONArray tempArry = data.optJSONArray("votes");
		if (tempArry != null) {
			for (int i = 0; i < tempArry.length(); i++) {
				votes.add(new VotePlayer(tempArry.optJSONObject(i)));
			}
		}

		waives = new ArrayList<GameVoteResultNotify.WaivesPlayer>();
		tempArry = data.optJSONArray("waives");
		if (tempArry != null) {
			for (int i = 0; i < tempArry.length(); i++) {
				waives.add(new WaivesPlayer(tempArry.optJSONObject(i)));
			}
		}
	}

	/**
	 * Reads the fields from the top level of jsonObject rather than from a data object; the
	 * parsing steps are the same as in the first constructor.
	 */
	public GameVoteResultNotify(JSONObject jsonObject, boolean isFromBoot) {
		menuName = jsonObject.optString("menuName");
		numName = jsonObject.optString("numName");

		votes = new ArrayList<VotePlayer>();
		JSONArray tempArry = jsonObject.optJSONArray("votes");
		if (tempArry != null) {
			for (int i = 0; i < tempArry.length(); i++) {
				votes.add(new VotePlayer(tempArry.optJSONObject(i)));
			}
		}

		waives = new ArrayList<GameVoteResultNotify.WaivesPlayer>();
		tempArry = jsonObject.optJSONArray("waives");
		if (tempArry != null) {
			for (int i = 0; i < tempArry.length(); i++) {
				waives.add(new WaivesPlayer(tempArry.optJSONObject(i)));
			}
		}
	}

	public List<VotePlayer> getVotes() {
		return votes;
	}

	public List<WaivesPlayer> getWaives() {
		return waives;
	}

	/**
	 * Copies only the player ids, in the order of the "waives" array; a new list is returned on
	 * each call, so changing it leaves waives untouched.
	 */
	public List<Integer> getWaivesList() {
		List<Integer> result = new ArrayList<Integer>();
		for (WaivesPlayer player : waives) {
			result.add(player.getPlayerId());
		}
		return result;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getNumName() {
		return numName;
	}

}
