/*
 * Holds one OCR result entry: its field list, detail groups, position, type, angle and direction
 * values, image data and an error code, each with plain getters and setters. It is the element
 * type of OcrResultInfo's result list and implements Serializable. Image data and the error code
 * each have two accessor pairs that share one field.
 */
package com.minovel.scantreasure.ocr.bean;

import java.io.Serializable;
import java.util.List;

public class OcrInfo implements Serializable {
    private List<OcrFieldListInfo> FieldList;
    private int direct;
    private String cls_chn_result;
    private int pid;
    private double angle;
    private String image_data;
    private int ocr_error_code;
    /**
     * Kept as an OcrPositionInfo object, unlike OcrFieldListInfo, which hands its box out as
     * corner coordinates.
     */
    private OcrPositionInfo position;
    private String type;
    /**
     * Each detail group carries its own field list, separate from FieldList above.
     */
    private List<OcrDetailListInfo> DetailList;

    public List<OcrDetailListInfo> getDetailList() {
        return DetailList;
    }

    public void setDetailList(List<OcrDetailListInfo> detailList) {
        DetailList = detailList;
    }

    /**
     * Reads the same image_data field as getImageData, so a value set through either accessor pair
     * is seen by both.
     */
    public String getImage_data() {
        return image_data;
    }

    public void setImage_data(String image_data) {
        this.image_data = image_data;
    }

    public String getCls_chn_result() {
        return cls_chn_result;
    }

    public void setCls_chn_result(String cls_chn_result) {
        this.cls_chn_result = cls_chn_result;
    }

    /**
     * Works on the same field as getOcrErrorCode and setOcrErrorCode, so both pairs always agree.
     */
    public int getOcr_error_code() {
        return ocr_error_code;
    }

    public void setOcr_error_code(int ocr_error_code) {
        this.ocr_error_code = ocr_error_code;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getImageData() {
        return image_data;
    }

    public void setImageData(String image_data) {
        this.image_data = image_data;
    }

    public int getOcrErrorCode() {
        return ocr_error_code;
    }

    public void setOcrErrorCode(int ocr_error_code) {
        this.ocr_error_code = ocr_error_code;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public OcrPositionInfo getPosition() {
        return position;
    }

    public void setPosition(OcrPositionInfo position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<OcrFieldListInfo> getFieldList() {
        return FieldList;
    }

    public void setFieldList(List<OcrFieldListInfo> fieldList) {
        FieldList = fieldList;
    }
}
