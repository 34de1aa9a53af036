/*
 * Holds one list of OcrFieldListInfo entries, the per-field results that OcrInfo groups under its
 * detail list.
 */
package com.minovel.scantreasure.ocr.bean;

import java.util.List;

public class OcrDetailListInfo {
    private List<OcrFieldListInfo> FieldList;

    public List<OcrFieldListInfo> getFieldList() {
        return FieldList;
    }

    public void setFieldList(List<OcrFieldListInfo> fieldList) {
        FieldList = fieldList;
    }
}
