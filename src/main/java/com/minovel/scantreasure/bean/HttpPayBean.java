/*
 * Response model extending HttpBaseBean whose data object holds a current price, an original price
 * and a userYuanbao value.
 */
package com.minovel.scantreasure.bean;

public class HttpPayBean extends HttpBaseBean {

    /**
     * data : {"currentPrice":0,"originalPrice":"0.01","userYuanbao":"0"}
     */

    private HttpPayInfoBean data;

    public HttpPayInfoBean getData() {
        return data;
    }

    public void setData(HttpPayInfoBean data) {
        this.data = data;
    }

    public static class HttpPayInfoBean {
        /**
         * currentPrice : 0
         * originalPrice : 0.01
         * userYuanbao : 0
         */

        private int currentPrice;
        /**
         * originalPrice and userYuanbao are Strings that keep text such as the sample's 0.01
         * exactly, whereas currentPrice is an int that holds whole numbers only. Comparing the two
         * prices therefore needs a parse first.
         */
        private String originalPrice;
        private String userYuanbao;

        public int getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(int currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getUserYuanbao() {
            return userYuanbao;
        }

        public void setUserYuanbao(String userYuanbao) {
            this.userYuanbao = userYuanbao;
        }
    }
}
