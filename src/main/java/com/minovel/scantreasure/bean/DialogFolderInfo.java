/*
 * Plain mutable pairing of a folder name and a creation-time string with a selection flag, set
 * through the public fields or the three-argument constructor.
 */
package com.minovel.scantreasure.bean;

public class DialogFolderInfo {
    public DialogFolderInfo(){}
    public DialogFolderInfo(String folder_name, String create_time, boolean isSelect) {
        this.folder_name = folder_name;
        this.create_time = create_time;
        this.isSelect = isSelect;
    }
    public String folder_name;
    public String create_time;
    public boolean isSelect;
}
