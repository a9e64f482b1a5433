package com.lornenix.games.werewolf.info.upload;

import org.json.JSONObject;

/**
 * One file of an upload: the name it was announced with, the key and token the server gave for
 * it, the local path and how far it has got.
 */
public class UploadInfo {

    private String fileName;
    private String key;
    private String token;
    private String filePath;
    /** 0 to 100. */
    private double percent;
    private boolean isComplete;

    public UploadInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.fileName = jsonObject.optString("fileName");
            this.key = jsonObject.optString("key");
            this.token = jsonObject.optString("token");
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /** The file is on the server: done and at 100. */
    public void setComplete() {
        this.isComplete = true;
        this.percent = 100;
    }
}
