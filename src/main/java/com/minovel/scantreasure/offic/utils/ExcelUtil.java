/*
 * Writes recognized rows into an .xls workbook with Apache POI HSSF. createExcle calls
 * setAllValue, which builds the whole workbook in memory through setValue and then writes it to
 * the path. setValue walks the rows in list order, keeping a running sheet row index and a map of
 * column widths, and uses getRow, setCellValue, setCellStyle and mergedCells to place text, styles
 * and merged table spans. Column widths are applied only after every row is placed.
 */
package com.minovel.scantreasure.offic.utils;

import android.content.Context;
import android.util.ArrayMap;

import com.minovel.scantreasure.offic.bean.CellOfficeInfo;
import com.minovel.scantreasure.offic.bean.RowOfficInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;

public class ExcelUtil {

    /**
     * Any exception from building or writing is caught and printed, so this returns normally
     * whether or not the file was produced.
     */
    public void createExcle(Context context, List<RowOfficInfo> rowOfficInfoList, String filepath) {

        try {
            setAllValue(filepath, rowOfficInfoList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The workbook is filled before the output stream is opened, so an error while building leaves
     * the target path untouched. The finally block closes the stream even if write or flush fails.
     */
    public static void setAllValue(String filepath, List<RowOfficInfo> rowOfficInfoList) throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        setValue(workbook, rowOfficInfoList);
        FileOutputStream file = new FileOutputStream(new File(filepath));
        try {
            workbook.write(file);
            file.flush();
        } finally {
            file.close();
        }
    }

    /**
     * sheetIndex is the next free sheet row and only grows. Key/value rows (type 2) use columns 0
     * and 1, and word rows (type 0) use column 0. maps stores a width per column as the text's
     * byte length in the default charset, so a character outside ASCII counts as several.
     */
    public static void setValue(HSSFWorkbook wb, List<RowOfficInfo> rowOfficInfoList) throws Exception, IOException {
        HSSFSheet sheet = wb.createSheet("识别结果");

        //列宽自适应
        Map<Integer, Integer> maps = new ArrayMap<>();
        int keyMaxLength = 0;
        int wordMaxLength = 0;
        int sheetIndex = 0;

        for (int j = 0; j < rowOfficInfoList.size(); j++) {
            RowOfficInfo k = rowOfficInfoList.get(j);
            if (k.getType() == 2) {//key value
                HSSFCellStyle cellStyle = wb.createCellStyle();
                setCellStyle(cellStyle, wb, false);
                HSSFRow rows = getRow(sheet, sheetIndex, 0);
                setCellValue(rows, cellStyle, 0, k.getKey());
                setCellValue(rows, cellStyle, 1, k.getWord());
                // wordMaxLength is shared with word rows, which record it for column 0 instead of
                // column 1. A row of either kind records a width only when its word is longer than
                // every word seen so far.
                if (k.getWord().getBytes().length > wordMaxLength) {
                    wordMaxLength = k.getWord().getBytes().length;
                    maps.put(1, wordMaxLength);
                }
                if (k.getKey().getBytes().length > keyMaxLength) {
                    keyMaxLength = k.getKey().getBytes().length;
                    maps.put(0, keyMaxLength);
                }
                sheetIndex++;
            } else if (k.getType() == 0) {//word
                HSSFCellStyle cellStyle = wb.createCellStyle();
                setCellStyle(cellStyle, wb, false);
                HSSFRow row = getRow(sheet, sheetIndex, 0);
                setCellValue(row, cellStyle, 0, k.getWord());
                if (k.getWord().getBytes().length > wordMaxLength) {
                    wordMaxLength = k.getWord().getBytes().length;
                    maps.put(0, wordMaxLength);
                }
                sheetIndex++;
            } else if (k.getType() == 1) {//table
                // Advancing before the table leaves one empty row between the table and the
                // content above it.
                sheetIndex++;
                HSSFCellStyle cellStyle = wb.createCellStyle();
                setCellStyle(cellStyle, wb,true);
                List<CellOfficeInfo> celllist = k.getCellData();
                for (int m = 0; m < k.getRow(); m++) {
                    HSSFRow rows = getRow(sheet, sheetIndex, 50);
                    for (int n = 0; n < k.getCol(); n++) {
                        CellOfficeInfo info = null;
                        // Searches the whole list for the cell at table row m, column n; if
                        // several match, the last one is used.
                        for (int x = 0; x < celllist.size(); x++) {
                            int roww = celllist.get(x).getRow_no();
                            int coll = celllist.get(x).getCol_no();
                            if (roww == m && coll == n) {
                                info = celllist.get(x);
                            }
                        }
                        // Grid positions without cell data still get an empty cell, so the
                        // bordered table style covers every position.
                        if (info == null) {
                            info = new CellOfficeInfo();
                            info.setWord("");
                        } else {
                            int col = info.getCol();
                            int row = info.getRow();
                            int col_no = info.getCol_no();
                            // Only cells spanning more than one row or column are merged. A cell
                            // with row 2, col 3 at col_no 1 merges sheet rows sheetIndex to
                            // sheetIndex+1 and columns 1 to 3.
                            if (col != 1 || row != 1) {
                                CellRangeAddress cellRangeAddress = new CellRangeAddress(sheetIndex, sheetIndex + row - 1, col_no, col_no + col - 1);
                                mergedCells(sheet, wb, cellRangeAddress);
                            }
                        }
                        setCellValue(rows, cellStyle, n, info.getWord());
                        // Table columns get a fixed width of 30, which replaces any width recorded
                        // earlier for that column.
                        maps.put(n, 30);
                    }
                    sheetIndex++;
                }

            }

        }
        for (int i = 0; i < maps.size(); i++) {
            // setColumnWidth counts in 1/256 of a character width; a recorded length of 10 gives
            // 180 + 2560 = 2740 units, a little over ten characters.
            sheet.setColumnWidth(i, 180 + 256 * maps.get(i));
        }


    }

    /**
     * 获取行
     *
     * @param sheet            当前表
     * @param rowIndex         行号
     * @param CellheightInPiex 单元格lineheight
     * @return 行
     */
    private static HSSFRow getRow(HSSFSheet sheet, int rowIndex, int CellheightInPiex) {
        // Reuses a row that already exists, so earlier cells in it are kept. A height of 0 leaves
        // the row at its default height.
        HSSFRow rows = sheet.getRow(rowIndex);
        if (rows == null) {
            rows = sheet.createRow(rowIndex);
        }
        if (CellheightInPiex != 0)
            rows.setHeightInPoints(CellheightInPiex);
        return rows;
    }

    /**
     * 合并单元格
     */
    private static void mergedCells(HSSFSheet sheet, HSSFWorkbook wb, CellRangeAddress range) {
        // Thin borders are drawn along the edges of the whole region, so the outline follows the
        // merged span and not only its first cell.
        sheet.addMergedRegion(range);
        //设置框线
        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, range, sheet, wb);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, range, sheet, wb);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, range, sheet, wb);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, range, sheet, wb);
    }

    /**
     * @param row 行
     * @param cs  单元格样式
     * @param cl  列号
     * @param v   内容
     */
    private static void setCellValue(HSSFRow row, HSSFCellStyle cs, int cl, String v) {
        // Reuses a cell already at this column, replacing its style and value; the type is set to
        // string before the value is written.
        HSSFCell cell = row.getCell(cl);
        if (cell == null) {
            cell = row.createCell(cl);
        }
        cell.setCellStyle(cs);
        cell.setCellType(Cell.CELL_TYPE_STRING);//设置为string类型
        cell.setCellValue(v);
    }

    /**
     * Only table styles get thin borders on all four sides. Every style gets centered, wrapped
     * text and its own newly created 11-point font.
     */
    private static void setCellStyle(HSSFCellStyle cs, HSSFWorkbook wb,boolean isTable) {
        if(isTable){
            cs.setBorderTop(CellStyle.BORDER_THIN);
            cs.setBorderBottom(CellStyle.BORDER_THIN);
            cs.setBorderLeft(CellStyle.BORDER_THIN);
            cs.setBorderRight(CellStyle.BORDER_THIN);
        }
        cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER);//垂直居中
        cs.setAlignment(CellStyle.ALIGN_CENTER);//水平居中

        HSSFFont f = wb.createFont();
        f.setColor((short) 8);//黑色
        f.setFontName("宋体");
        f.setFontHeightInPoints((short) 11);
        cs.setFont(f);
        cs.setWrapText(true);//自动换行
    }
}
