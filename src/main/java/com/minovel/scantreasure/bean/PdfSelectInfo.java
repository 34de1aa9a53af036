/*
 * Pairs a name with a public selection flag, both set by the only constructor.
 */
package com.minovel.scantreasure.bean;

public class PdfSelectInfo {
    public String name;
    public boolean isSelect;
    public PdfSelectInfo(String name,boolean isSelect){
        this.name = name;
        this.isSelect =isSelect;
    }
}
