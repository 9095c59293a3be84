/*
 * Holds the short form of an app: title, package name, version code, icon URL, summary text,
 * rating and a list of tag strings, with a getter and setter for each.
 */
package com.dortator.techsage.model;

import java.util.ArrayList;

public class AppSummary {
    private String title;
    private String packageName;
    private int versionCode;
    private String iconUrl;
    private String summary;
    private double rating;
    private ArrayList<String> tags;

    public ArrayList<String> getTags() {
        return tags;
    }

    public double getRating() {
        return rating;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Parameter order differs from field order, with iconUrl and summary placed between
     * packageName and versionCode; the tags list is stored by reference, not copied.
     */
    public AppSummary(String title, String packageName, String iconUrl, String summary, int versionCode, double rating, ArrayList<String> tags) {
        this.title = title;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.summary = summary;
        this.versionCode = versionCode;
        this.rating = rating;
        this.tags = tags;
    }

    /**
     * Leaves the Strings and tags null and the numbers zero until setters fill them.
     */
    public AppSummary() {
    }
}
