/*
 * Holds one OCR response: an error code and message, a time, Pid, headId, a list of OcrInfo
 * entries, and six bank-card text fields that getBankList gathers into one list. ErrorCode starts
 * at -1 until setErrorCode replaces it.
 */
package com.minovel.scantreasure.ocr.bean;

import java.util.ArrayList;
import java.util.List;

public class OcrResultInfo {
    private int ErrorCode = -1;
    private String msg;
    private String Time;
    /**
     * Each OcrInfo here can carry its own field list and detail lists.
     */
    private List<OcrInfo> ResultList;
    private int headId;
    private int Pid;
    private String CardNum;
    private String BankName;
    private String CardName;
    private String BankCode;
    private String CardType;
    private String Date;

    /**
     * Builds a new list on every call with exactly six entries in fixed order: CardNum, BankName,
     * CardName, BankCode, CardType, Date. Unset fields are added as null, so the size is always
     * six and each value is identified by its position, not its content.
     */
    public List<String> getBankList() {
        List<String> bankList = new ArrayList<>();
        bankList.add(CardNum);
        bankList.add(BankName);
        bankList.add(CardName);
        bankList.add(BankCode);
        bankList.add(CardType);
        bankList.add(Date);
        return bankList;
    }

    public String getCardNum() {
        return CardNum;
    }

    public void setCardNum(String cardNum) {
        CardNum = cardNum;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getHeadId() {
        return headId;
    }

    public void setHeadId(int headId) {
        this.headId = headId;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int pid) {
        Pid = pid;
    }

    /**
     * getErrorCode and setErrorCode sit apart in the class but work on the same ErrorCode field.
     */
    public int getErrorCode() {
        return ErrorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public List<OcrInfo> getResultList() {
        return ResultList;
    }

    public void setResultList(List<OcrInfo> resultList) {
        ResultList = resultList;
    }
}
