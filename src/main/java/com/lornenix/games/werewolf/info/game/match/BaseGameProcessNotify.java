/*
 * Extends the base notification with the game phase read from the parsed data object: stage, round
 * and day count. The stage is checked against "day" and "night" by the two helpers.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class BaseGameProcessNotify extends BaseMatchNotify {

	private String stage;
	private String round;
	private int days;

	public BaseGameProcessNotify(JSONObject jsonObject) {
		super(jsonObject);
		stage = data.optString("stage");
		round = data.optString("round");
		days = data.optInt("days");
	}
	
	public BaseGameProcessNotify(){
	}

	public String getStage() {
		return stage;
	}

	public String getRound() {
		return round;
	}

	public int getDays() {
		return days;
	}
	/**
	 * Exact, case-sensitive match. A missing stage is read as "", so isDay and isNight both return
	 * false.
	 */
	public boolean isDay() {
		return "day".equals(stage);
	}

	public boolean isNight() {
		return "night".equals(stage);
	}
}
