/*
 * Holds the order history reply. Here data is a JSON array read straight into a list, not an
 * object that wraps one. Each HttpOrderInfoBean gives a service name, its order time text and a
 * yuanbao amount.
 */
package com.minovel.scantreasure.bean;

import java.util.List;

/**
 * Reply of the order history request.
 */
public class HttpOrderHistoryBean extends HttpBaseBean {

    /**
     * data : [{"serverName":"服务名称","createTime":"下单时间","yuanbao":1}]
     */

    private List<HttpOrderInfoBean> data;

    public List<HttpOrderInfoBean> getData() {
        return data;
    }

    public void setData(List<HttpOrderInfoBean> data) {
        this.data = data;
    }

    public static class HttpOrderInfoBean {
        private String serverName;
        private String createTime;
        /**
         * yuanbao is an int and reads 0 when the key is missing. In the sample reply above it is
         * 1.
         */
        private int yuanbao;

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getYuanbao() {
            return yuanbao;
        }

        public void setYuanbao(int yuanbao) {
            this.yuanbao = yuanbao;
        }
    }
}
