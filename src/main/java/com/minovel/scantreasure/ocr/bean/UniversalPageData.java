package com.minovel.scantreasure.ocr.bean;

import java.util.List;

/**
 * One page of a general OCR result: its rows in reading order.
 */
public class UniversalPageData {
    private List<UniversalRowData> RowData;

    public List<UniversalRowData> getRowData() {
        return RowData;
    }

    public void setRowData(List<UniversalRowData> rowData) {
        RowData = rowData;
    }
}
