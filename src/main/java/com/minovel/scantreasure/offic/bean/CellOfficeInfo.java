/*
 * An export cell with the same fields as UniversalCellData. For example, row_no 1 and col_no 1
 * with row 2 and col 1 is a cell that covers rows 1 and 2 of column 1.
 */
package com.minovel.scantreasure.offic.bean;

/**
 * One table cell to export: row_no/col_no = its position, row/col = how many rows/columns it spans.
 */
public class CellOfficeInfo {
    private String word;
    private int row;
    private int col;
    private int row_no;
    private int col_no;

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

    public int getRow_no() {
        return row_no;
    }

    public void setRow_no(int row_no) {
        this.row_no = row_no;
    }

    public int getCol_no() {
        return col_no;
    }

    public void setCol_no(int col_no) {
        this.col_no = col_no;
    }
}
