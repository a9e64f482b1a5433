/*
 * Content kinds a share can carry, each with a short string key from getName, such as "img" for
 * Image.
 */
package com.lornenix.games.werewolf.tools.platform.base;

/**
 * @ClassName: ShareType
 * @Title: ShareType.java
 * @Description: {分享内容类型}
 */
public enum ShareType {
    /**
     * 纯文本
     */
    Text("text"), Image("img"), Music("music"), Video("video"), WebPage("webpage");
    private String name;

    ShareType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
