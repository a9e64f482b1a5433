/*
 * Splits end-of-game results into two maps, winners and losers, each keyed by player id with the
 * role name as value, and carries both maps across a Parcel.
 */
package com.lornenix.games.werewolf.info.game.join;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenix.games.werewolf.info.game.match.GameEndNotify;

import java.util.HashMap;

public class GameRoomResult implements Parcelable {
    HashMap<Integer, String> loserList;
    HashMap<Integer, String> winnerList;

    /**
     * Each result goes into exactly one map, chosen by isWin(). If two results share a player id,
     * the one iterated later replaces the earlier one, and HashMap iteration order decides which
     * that is. playerResult must not be null.
     */
    public GameRoomResult(HashMap<Integer, GameEndNotify.GamePlayerResult> playerResult) {
        winnerList = new HashMap<Integer, String>();
        loserList = new HashMap<Integer, String>();

        for (GameEndNotify.GamePlayerResult result : playerResult.values()) {
            if (result.isWin()) {
                winnerList.put(result.getPlayerId(), result.getRoleName());
            }
            else {
                loserList.put(result.getPlayerId(), result.getRoleName());
            }
        }

    }

    public HashMap<Integer, String> getWinnerList() {
        return winnerList;
    }

    public HashMap<Integer, String> getLoserList() {
        return loserList;
    }

    /**
     * Reads winners first and losers second, matching writeToParcel; swapping either side would
     * exchange the two maps.
     */
    public GameRoomResult(Parcel source) {
        if(source != null) {
            winnerList = source.readHashMap(HashMap.class.getClassLoader());
            loserList = source.readHashMap(HashMap.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(dest != null) {
            dest.writeMap(winnerList);
            dest.writeMap(loserList);
        }
    }

    public static final Creator<GameRoomResult> CREATOR = new Creator<GameRoomResult>() {
        @Override
        public GameRoomResult createFromParcel(Parcel source) {
            // A null parcel produces null instead of an empty result.
            GameRoomResult returnValue = null;

            if(source != null) {
                returnValue = new GameRoomResult(source);
            }

            return returnValue;
        }

        @Override
        public GameRoomResult[] newArray(int size) {
            return new GameRoomResult[size];
        }
    };
}
