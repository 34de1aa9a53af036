package com.minovel.scantreasure.bean;

/**
 * A file to push: its path, the name sent with it and the remark typed by the user.
 */
public class FileBean {
    private String filePath;
    private String fileName;
    private String fileRemark = "";

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileRemark() {
        return fileRemark;
    }

    public void setFileRemark(String fileRemark) {
        this.fileRemark = fileRemark;
    }
}
