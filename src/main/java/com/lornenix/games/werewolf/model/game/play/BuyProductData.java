/*
 * Holds the Android Context handed to its constructor and defines nothing else.
 */
package com.lornenix.games.werewolf.model.game.play;

import android.content.Context;

public class BuyProductData {

    private Context mContext;

    public BuyProductData(Context context) {
        this.mContext = context;
    }

}
