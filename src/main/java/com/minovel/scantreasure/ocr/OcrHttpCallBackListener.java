package com.minovel.scantreasure.ocr;

import com.minovel.scantreasure.ocr.bean.OcrFieldListInfo;

import java.util.List;

/**
 * Result of a card recognition; both methods run on the OkHttp worker thread.
 */
public interface OcrHttpCallBackListener {
    void onResponse(List<OcrFieldListInfo> list);

    void onFailure(List<OcrFieldListInfo> list);
}
