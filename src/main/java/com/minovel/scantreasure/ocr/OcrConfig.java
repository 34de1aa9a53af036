package com.minovel.scantreasure.ocr;

/**
 * OCR service addresses and product ids.
 */
public class OcrConfig {
    //图像矫正
    public static final String OCR_PRIVATE_CO_URL = "https://ocr-service.example/api/ocr/correct?";
    //通用/表格识别 (pid, file, key, secret)
    public static final String OCR_PUBLIC_URL = "https://ocr-service.example/api/ocr/universal?";
    //证件识别 (filedata, ocrKey, ocrSecret)
    public static final String OCR_RECOG_CARD_URL = "https://ocr-service.example/api/ocr/recogCard?";

    //表格识别的产品id，作为 pid 发送 (placeholder like YOUR_PID in CorrectUtil)
    public static final int TABLE_PID = 0;
}
