/*
 * Response model extending HttpBaseBean whose data object carries user profile fields, all as
 * Strings. They are the avatar URL, nickname, balance, phone number, whether an inviter exists,
 * the inviter's phone number, a customer-service QQ contact, and used and total memory values.
 */
package com.minovel.scantreasure.bean;

public class HttpUserBean extends HttpBaseBean {

    /**
     * data : {"avatarUrl":"头像url","nickName":"昵称","balance":"余额","phoneNumber":"手机号码","existsInviter":"是否存在邀请人","inviterPhoneNumber":"邀请人手机号码","customeQQ":"客服qq"}
     */

    private HttpUserInfoBean data;

    public HttpUserInfoBean getData() {
        return data;
    }

    public void setData(HttpUserInfoBean data) {
        this.data = data;
    }

    public static class HttpUserInfoBean {
        /**
         * avatarUrl : 头像url
         * nickName : 昵称
         * balance : 余额
         * phoneNumber : 手机号码
         * existsInviter : 是否存在邀请人
         * inviterPhoneNumber : 邀请人手机号码
         * customeQQ : 客服qq
         */

        private String avatarUrl;
        private String nickName;
        /**
         * balance is text, not a number, so arithmetic on it needs an explicit parse that handles
         * a null or malformed value.
         */
        private String balance;
        private String phoneNumber;
        /**
         * existsInviter is a String rather than a boolean, so callers test its text; the allowed
         * values are not fixed in this class.
         */
        private String existsInviter;
        private String inviterPhoneNumber;
        private String customeQQ;
        /**
         * useMemory and countMemory are also held as text, and they remain null until a setter or
         * a parser fills them.
         */
        private String useMemory;
        private String countMemory;

        public String getUseMemory() {
            return useMemory;
        }

        public String getCountMemory() {
            return countMemory;
        }

        public void setCountMemory(String countMemory) {
            this.countMemory = countMemory;
        }

        public void setUseMemory(String useMemory) {
            this.useMemory = useMemory;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getExistsInviter() {
            return existsInviter;
        }

        public void setExistsInviter(String existsInviter) {
            this.existsInviter = existsInviter;
        }

        public String getInviterPhoneNumber() {
            return inviterPhoneNumber;
        }

        public void setInviterPhoneNumber(String inviterPhoneNumber) {
            this.inviterPhoneNumber = inviterPhoneNumber;
        }

        public String getCustomeQQ() {
            return customeQQ;
        }

        public void setCustomeQQ(String customeQQ) {
            this.customeQQ = customeQQ;
        }
    }
}
