/*
 * Carries one recognized field: its label text, value, key, image data, a box stored as
 * left/top/width/height, and a quad point list. getPosition turns that box into corner
 * coordinates.
 */
package com.minovel.scantreasure.ocr.bean;

import java.util.List;

public class OcrFieldListInfo {
    private int HeadId;
    private String chn_key;
    private String image_data;
    private String key;
    private OcrPositionInfo position;
    private String value;
    private List<Integer> quad;

    /**
     * Builds a label/value pair with an empty key rather than a null one, so getKey can be used
     * without a null check.
     */
    public OcrFieldListInfo(String chnKey, String value) {
        this.chn_key = chnKey;
        this.value = value;
        this.key = "";
    }

    public OcrFieldListInfo() {

    }

    public int getHeadId() {
        return HeadId;
    }

    public void setHeadId(int headId) {
        HeadId = headId;
    }

    public String getChnKey() {
        return chn_key;
    }

    public void setChnKey(String chnKey) {
        chn_key = chnKey;
    }

    public String getFieldImageData() {
        return image_data;
    }

    public void setFieldImageData(String image_data) {
        this.image_data = image_data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns [left, top, right, bottom], where right = left + width and bottom = top + height;
     * left 10, top 20, width 30, height 40 gives [10, 20, 40, 60]. setPosition must be called
     * first, since position is read without a check.
     */
    public int[] getPosition() {
        return new int[]{position.getLeft(), position.getTop(), position.getLeft() + position.getWidth(), position.getTop() + position.getHeight()};
    }

    public void setPosition(OcrPositionInfo position) {
        this.position = position;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Integer> getQuad() {
        return quad;
    }

    public void setQuad(List<Integer> quad) {
        this.quad = quad;
    }
}
