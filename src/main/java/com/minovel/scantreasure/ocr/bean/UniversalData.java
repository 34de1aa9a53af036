package com.minovel.scantreasure.ocr.bean;

import java.util.List;

/**
 * 通用OCR 返回的识别数据，按页分组。Field names are the JSON keys, capitalised like ErrorCode.
 */
public class UniversalData {
    private List<UniversalPageData> PageData;

    public List<UniversalPageData> getPageData() {
        return PageData;
    }

    public void setPageData(List<UniversalPageData> pageData) {
        PageData = pageData;
    }
}
