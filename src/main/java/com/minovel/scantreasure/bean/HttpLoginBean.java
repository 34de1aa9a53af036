/*
 * Holds the login or binding reply: a user id and an access token, nested under data, on top of
 * the common code and msg.
 */
package com.minovel.scantreasure.bean;

/**
 * Reply of the phone code login and of the phone binding.
 */
public class HttpLoginBean extends HttpBaseBean {

    /**
     * data : {"userId":"用户id","accessToken":"令牌"}
     */

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String userId;
        private String accessToken;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Both values are null until set, so only read them after the code has been checked.
         */
        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
