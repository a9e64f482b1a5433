// Stand-in for the push SDK's command result message (the stand-in sends none).
package com.igexin.sdk.message;

public class GTCmdMessage {

    private int action;

    public int getAction() {
        return action;
    }
}
