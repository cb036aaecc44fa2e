/*
 * Groups two lists of AppUsageInfo, one for recently used apps and one for less used apps. Both
 * stay null until set, and the getters return the stored list references themselves.
 */
package com.zaldalin.myandroid.model;

import java.util.ArrayList;

import app.model.AppUsageInfo;

public class AppUsageData {
    ArrayList<AppUsageInfo> recentlyUsedList =  null;
    ArrayList<AppUsageInfo> lessUsedList      =  null;

    public ArrayList<AppUsageInfo> getLessUsedList() {
        return lessUsedList;
    }

    public ArrayList<AppUsageInfo> getRecentlyUsedList() {
        return recentlyUsedList;
    }

    public void setLessUsedList(ArrayList<AppUsageInfo> lessUsedList) {
        this.lessUsedList = lessUsedList;
    }

    public void setRecentlyUsedList(ArrayList<AppUsageInfo> recentlyUsedList) {
        this.recentlyUsedList = recentlyUsedList;
    }
}
