// Stand-in for the MobVista ad SDK's native campaign.
package com.mobvista.msdk.out;

import android.graphics.drawable.Drawable;

public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String imageUrl;
    private final String iconUrl;
    private Drawable iconDrawable;
    private Drawable bigDrawable;

    public Campaign(String appName, String appDesc, String imageUrl, String iconUrl) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public Drawable getBigDrawable() {
        return bigDrawable;
    }

    public void setBigDrawable(Drawable bigDrawable) {
        this.bigDrawable = bigDrawable;
    }
}
