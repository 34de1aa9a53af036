/*
 * Holds the reply of the server side WeChat login. Under data it carries the user id, the WeChat
 * unionid, an access token and the bound phone number. Each of the four fields is a String that
 * stays null until its setter is called.
 */
package com.minovel.scantreasure.bean;

/**
 * Reply of the server side WeChat login. An empty phoneNumber means no phone is bound yet.
 */
public class WxToeknBean extends HttpBaseBean {

    /**
     * data : {"userId":"用户id","unionid":"微信unionid","accessToken":"令牌","phoneNumber":"手机号码"}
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
        private String unionid;
        private String accessToken;
        private String phoneNumber;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        /**
         * A phone number that is null reads the same as an empty one, so test it with an
         * empty-or-null check rather than comparing it to "".
         */
        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
