package com.minovel.scantreasure.ocr.bean;

import java.util.List;

/**
 * One row of a general OCR result. type 0 = text line, 1 = table whose size is row x col and
 * whose cells are in CellData.
 */
public class UniversalRowData {
    private int type;
    private String word;
    private int row;
    private int col;
    private List<UniversalCellData> CellData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public List<UniversalCellData> getCellData() {
        return CellData;
    }

    public void setCellData(List<UniversalCellData> cellData) {
        CellData = cellData;
    }
}
