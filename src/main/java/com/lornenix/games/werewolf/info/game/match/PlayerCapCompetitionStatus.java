package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

/**
 * A candidate's state in the sheriff election: whether the candidate is still running (1) or
 * withdrew (0). Read as {@link PlayerCapStatus} is.
 */
public class PlayerCapCompetitionStatus extends PlayerCapStatus {

    public PlayerCapCompetitionStatus(JSONObject jsonObject) {
        super(jsonObject);
    }
}
