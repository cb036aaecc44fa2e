/*
 * Holds a tip message's body, tip id and title as strings, all null until set; the class only
 * stores and returns them.
 */
package com.zaldalin.myandroid.model;

public class FcmTipMessage {

    String body;
    String tipId;
    String title;

    public String getBody() {
        return body;
    }

    public String getTipId() {
        return tipId;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
