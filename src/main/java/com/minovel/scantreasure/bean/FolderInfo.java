package com.minovel.scantreasure.bean;

/**
 * A folder found by search. The public fields are read directly by the list adapter; match
 * starts as "" so getMatch() never returns null.
 */
public class FolderInfo {
    public String directoryname;
    public String createtime;
    public String fristPictureName;
    public int pictureCount;
    //命中的搜索条件，以“、”分隔
    private String match = "";

    public void setDirectoryname(String directoryname) {
        this.directoryname = directoryname;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFristPictureName(String fristPictureName) {
        this.fristPictureName = fristPictureName;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }
}
