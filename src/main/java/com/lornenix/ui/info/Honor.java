/*
 * Plain holder for one icon string. The no-argument constructor leaves the icon null until setIcon
 * is called, so readers must expect null.
 */
package com.lornenix.ui.info;

/**
 * A medal shown after a nickname by NickView; its icon is an image uri.
 */
public class Honor {

    private String mIcon;

    public Honor() {
    }

    public Honor(String icon) {
        mIcon = icon;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }
}
