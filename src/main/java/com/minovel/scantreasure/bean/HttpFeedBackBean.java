/*
 * Response model extending HttpBaseBean whose data object carries two integer ids, feedbackId and
 * feedbackFileId.
 */
package com.minovel.scantreasure.bean;

public class HttpFeedBackBean extends HttpBaseBean {
    /**
     * data : {"feedbackId":1,"feedbackFileId":1}
     */

    private data data;

    /**
     * The nested class and the field are both named data; the qualified name HttpFeedBackBean.data
     * in these signatures refers to the class.
     */
    public HttpFeedBackBean.data getData() {
        return data;
    }

    public void setData(HttpFeedBackBean.data data) {
        this.data = data;
    }

    public static class data {
        /**
         * feedbackId : 1
         * feedbackFileId : 1
         */

        private int feedbackId;
        private int feedbackFileId;

        public int getFeedbackId() {
            return feedbackId;
        }

        public void setFeedbackId(int feedbackId) {
            this.feedbackId = feedbackId;
        }

        public int getFeedbackFileId() {
            return feedbackFileId;
        }

        public void setFeedbackFileId(int feedbackFileId) {
            this.feedbackFileId = feedbackFileId;
        }
    }
}
