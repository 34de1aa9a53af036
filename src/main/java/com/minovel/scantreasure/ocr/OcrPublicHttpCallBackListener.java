package com.minovel.scantreasure.ocr;

import com.minovel.scantreasure.ocr.bean.UniversalRowData;

import java.util.List;

/**
 * Result of a general/table recognition; both methods run on the OkHttp worker thread.
 */
public interface OcrPublicHttpCallBackListener {
    void onResponse(List<UniversalRowData> list);

    void onFailure(List<UniversalRowData> list);
}
