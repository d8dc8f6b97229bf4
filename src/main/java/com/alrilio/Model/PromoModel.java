/*
 * A plain holder with one getter and setter per field. Nothing here ties fields to the type, so
 * any combination can be set.
 */
package com.alrilio.Model;

/**
 * A row of the saved screen: a saved video (type 0, imagePath is its file) or a promoted app
 * (type 1).
 */
public class PromoModel {
    /**
     * Defaults to 0, so a row whose type is never set counts as a saved video.
     */
    private int type;
    private String imagePath;
    private String iconPath;
    private String linkPath;
    private String title;
    private String desc;
    private String packageName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
