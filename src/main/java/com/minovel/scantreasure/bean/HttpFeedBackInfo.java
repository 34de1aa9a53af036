/*
 * Holds the reply of one feedback detail request. Data carries the user's text, its submit time,
 * any reply with its time, and the attached pictures as a list of download paths. Data and its
 * nested FeedPicture both implement Serializable, so the whole detail can be passed on as one
 * object once the code is known to be 200.
 */
package com.minovel.scantreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the feedback detail request. Data is Serializable because it travels in an intent.
 */
public class HttpFeedBackInfo extends HttpBaseBean {

    /**
     * data : {"feedbackId":1,"feedbackContent":"反馈内容","makeTime":"提交时间","replyContent":"回复内容","replyTime":"回复时间","whetherReply":"1","pictures":[{"downloadPath":"图片url"}]}
     */

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The field names mirror the keys in the sample reply above, so renaming a field changes which
     * key it matches.
     */
    public static class Data implements Serializable {
        /**
         * feedbackId is an int, so it reads 0 when it was never set.
         */
        private int feedbackId;
        private String feedbackContent;
        private String makeTime;
        private String replyContent;
        private String replyTime;
        /**
         * "1" = replied.
         */
        private String whetherReply;
        /**
         * pictures is null until setPictures is called, so check it before iterating, even when a
         * feedback has no pictures.
         */
        private List<FeedPicture> pictures;

        public int getFeedbackId() {
            return feedbackId;
        }

        public void setFeedbackId(int feedbackId) {
            this.feedbackId = feedbackId;
        }

        public String getFeedbackContent() {
            return feedbackContent;
        }

        public void setFeedbackContent(String feedbackContent) {
            this.feedbackContent = feedbackContent;
        }

        public String getMakeTime() {
            return makeTime;
        }

        public void setMakeTime(String makeTime) {
            this.makeTime = makeTime;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        /**
         * whetherReply is a String, so compare it with equals rather than ==.
         */
        public String getWhetherReply() {
            return whetherReply;
        }

        public void setWhetherReply(String whetherReply) {
            this.whetherReply = whetherReply;
        }

        public List<FeedPicture> getPictures() {
            return pictures;
        }

        public void setPictures(List<FeedPicture> pictures) {
            this.pictures = pictures;
        }

        /**
         * Serializing Data also writes every element of pictures. That is why FeedPicture must be
         * Serializable too: an element that is not would make serialization of the whole Data
         * fail.
         */
        public static class FeedPicture implements Serializable {
            private String downloadPath;

            public String getDownloadPath() {
                return downloadPath;
            }

            public void setDownloadPath(String downloadPath) {
                this.downloadPath = downloadPath;
            }
        }
    }
}
