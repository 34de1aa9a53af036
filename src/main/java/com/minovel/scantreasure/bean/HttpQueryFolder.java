/*
 * Holds the reply of the cloud folder query. data is a list of folders, each with its name, its
 * creation time text and a topping flag.
 */
package com.minovel.scantreasure.bean;

import java.util.List;

/**
 * Reply of the cloud folder query.
 */
public class HttpQueryFolder extends HttpBaseBean {

    /**
     * data : [{"folderName":"文件夹名","createTime":"创建时间","toppingFlag":false}]
     */

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String folderName;
        private String createTime;
        /**
         * toppingFlag is a primitive boolean, so it reads false when the key is missing. A missing
         * flag therefore cannot be told apart from a folder that is not topped.
         */
        private boolean toppingFlag;

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean isToppingFlag() {
            return toppingFlag;
        }

        public void setToppingFlag(boolean toppingFlag) {
            this.toppingFlag = toppingFlag;
        }
    }
}
