/*
 * A row to export. type decides which fields are used: key and word for a key/value row, word
 * alone for text, and row, col and cellData for a table.
 */
package com.minovel.scantreasure.offic.bean;

import java.util.List;

/**
 * One row to export to Word/Excel/Txt. type 2 = key/value row, 0 = text, 1 = table of row x col
 * with its cells in cellData.
 */
public class RowOfficInfo {
    private int type;
    private String key;
    private String word;
    private int row;
    private int col;
    /**
     * cellData is null until set. Only table rows are expected to fill it.
     */
    private List<CellOfficeInfo> cellData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public List<CellOfficeInfo> getCellData() {
        return cellData;
    }

    public void setCellData(List<CellOfficeInfo> cellData) {
        this.cellData = cellData;
    }
}
