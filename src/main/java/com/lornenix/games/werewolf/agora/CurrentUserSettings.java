/*
 * Public holder for a channel name; the constructor calls reset, whose body is empty.
 */
package com.lornenix.games.werewolf.agora;

public class CurrentUserSettings {
    public String mChannelName;


    public CurrentUserSettings() {
        reset();
    }

    public void reset() {
    }
}
