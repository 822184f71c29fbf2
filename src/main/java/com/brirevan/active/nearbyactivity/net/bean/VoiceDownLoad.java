/*
 * Model for the voice-download reply: a list of entries, each pairing a key with a download URL
 * and that URL's deadline, all held as strings.
 */
package com.brirevan.active.nearbyactivity.net.bean;

import java.util.ArrayList;

public class VoiceDownLoad {
    /**
     * Not initialised, so it stays null until set or filled from a reply.
     */
    private ArrayList<DownLoadInfo> urls;


    public ArrayList<DownLoadInfo> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<DownLoadInfo> urls) {
        this.urls = urls;
    }

    @Override
    public String toString() {
        return "VoiceDownLoad{" +
                "urls=" + urls +
                '}';
    }

    /**
     * Static, so entries can be created without an enclosing VoiceDownLoad.
     */
    public static class DownLoadInfo{
        private String key;
        private String downloadUrl;
        /**
         * Kept as text exactly as received. Nothing here parses it into a time.
         */
        private String urlDeadline;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getUrlDeadline() {
            return urlDeadline;
        }

        public void setUrlDeadline(String urlDeadline) {
            this.urlDeadline = urlDeadline;
        }

        @Override
        public String toString() {
            return "DownLoadInfo{" +
                    "key='" + key + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", urlDeadline='" + urlDeadline + '\'' +
                    '}';
        }
    }
}
