/*
 * Holds the details shown for one app: package name, title, icon and image URLs, description,
 * developer, category, version code, rating, and lists of screenshot and permission strings. It is
 * a plain mutable holder. The no-argument constructor leaves every field null or zero for the
 * setters to fill, while the full constructor assigns all eleven fields at once.
 */
package com.dortator.techsage.model;

import java.util.ArrayList;

public class AppInfo {
    private String packageName;
    private String title;
    private String iconUrl;
    private String description;

    private String developer;
    private String category;
    private String imageUrl;
    private int versionCode;
    private double rating;
    private ArrayList<String> screenshots;
    private ArrayList<String> permissions;

    public AppInfo() {
    }

    public String getDeveloper() {
        return developer;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Arguments are stored in the order given, and several adjacent ones are all Strings
     * (description, developer, category, imageUrl), so swapping two of them still compiles. The
     * lists are kept by reference, so later changes to the caller's list show through the getters.
     */
    public AppInfo(String packageName, String title, String iconUrl, String description, String developer, String category, String imageUrl, int versionCode, double rating, ArrayList<String> screenshots, ArrayList<String> permissions) {
        this.packageName = packageName;
        this.title = title;
        this.iconUrl = iconUrl;
        this.description = description;
        this.developer = developer;
        this.category = category;
        this.imageUrl = imageUrl;
        this.versionCode = versionCode;
        this.rating = rating;
        this.screenshots = screenshots;
        this.permissions = permissions;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getScreenshots() {
        return screenshots;
    }

    /**
     * Gallery URLs are not a separate field: getGalleryUrls and setGalleryUrls read and replace
     * the same screenshots list as getScreenshots and setScreenshots.
     */
    public ArrayList<String> getGalleryUrls() {
        return screenshots;
    }

    public double getRating() {
        return rating;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScreenshots(ArrayList<String> screenshots) {
        this.screenshots = screenshots;
    }

    public void setGalleryUrls(ArrayList<String> screenshots) {
        this.screenshots = screenshots;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
