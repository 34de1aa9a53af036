/*
 * Holds the reply of one cloud picture download. It adds a nested data object to the common code
 * and msg reply, so callers check the code first and then read getData() for the picture text and
 * the folder and file it belongs to.
 */
package com.minovel.scantreasure.bean;

/**
 * Reply of the cloud picture download: the picture as base64 text with its names.
 */
public class HttpDownloadInfo extends HttpBaseBean {

    /**
     * data : {"base64":"...","fileName":"文件名","folderName":"文件夹名"}
     */

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The field names mirror the keys in the sample reply above. getData() returns null until
     * setData has been called.
     */
    public static class Data {
        private String base64;
        private String fileName;
        private String folderName;

        public String getBase64() {
            return base64;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }
    }
}
