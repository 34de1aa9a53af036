package com.minovel.scantreasure.bean;

import java.util.HashMap;

/**
 * Reply of the cloud compare request.
 */
public class HttpCompareInfo extends HttpBaseBean {

    /**
     * data : {"update":{"文件夹名":["文件名"]},"downLoad":{"文件夹名":["文件名"]}}
     */

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Folder name to file names: update = files to upload, downLoad = files to download.
     */
    public static class Data {
        private HashMap<String, String[]> update;
        private HashMap<String, String[]> downLoad;

        public HashMap<String, String[]> getUpdate() {
            return update;
        }

        public void setUpdate(HashMap<String, String[]> update) {
            this.update = update;
        }

        public HashMap<String, String[]> getDownLoad() {
            return downLoad;
        }

        public void setDownLoad(HashMap<String, String[]> downLoad) {
            this.downLoad = downLoad;
        }
    }
}
