/*
 * Holds a video request's target user name and video and audio codec strings, and writes them into
 * a JSONObject under matching keys.
 */
package com.rentara.ikcareapplication.bean.ui;

import org.json.JSONObject;

public class VideoRequestBean {
    private String toUserName;
    private String vedioCodeC;
    private String audioCodeC;

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getAudioCodeC() {
        return audioCodeC;
    }

    public void setAudioCodeC(String audioCodeC) {
        this.audioCodeC = audioCodeC;
    }

    public String getVedioCodeC() {
        return vedioCodeC;
    }

    public void setVedioCodeC(String vedioCodeC) {
        this.vedioCodeC = vedioCodeC;
    }

    public static void addJSONObject(JSONObject jsonObject,VideoRequestBean videoRequestBean){
        // A null object or bean returns without any change, so the caller gets no error signal.
        if(jsonObject == null || videoRequestBean == null){return;}
        try{
            // A null field value makes JSONObject.put remove that key, so the key is absent from
            // the output rather than holding null.
            jsonObject.put("toUserName",videoRequestBean.getToUserName());
            jsonObject.put("audioCodeC",videoRequestBean.getAudioCodeC());
            jsonObject.put("vedioCodeC",videoRequestBean.getVedioCodeC());
        }catch (Exception e){e.printStackTrace();}
    }
}
