package com.rentara.ikcareapplication.kbp;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to ClientGetVideoSource: the recorded videos of a device.
 */
public class ClientGetVideoSourceKBP extends SuperKBP {

    private List<VedioEnterty> videoSources;

    public List<VedioEnterty> getVideoSources() {
        return videoSources;
    }

    /**
     * One video. dateStr is "yyyy-MM-dd HH:mm..." (the album reads characters 0-11 and 11-16);
     * times is its length as display text.
     */
    public static class VedioEnterty implements Serializable {
        private String videoId;
        private String deviceUserName;
        private String videoUrl;
        private String imgUrl;
        private String dateStr;
        private String times;

        public String getVideoId() {
            return videoId;
        }

        public String getDeviceUserName() {
            return deviceUserName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDateStr() {
            return dateStr;
        }

        public String getTimes() {
            return times;
        }
    }
}
