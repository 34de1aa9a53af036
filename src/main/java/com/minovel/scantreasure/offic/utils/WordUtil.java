/*
 * Builds a Word .docx from a list of RowOfficInfo rows and writes it to a file path. createWord
 * hands the path to writeDocx, which turns each row into a paragraph according to its type: a
 * key/value line, plain text, or a table. A table is built in two passes. The first creates every
 * row and cell and fills them from cellData by matching row_no and col_no. The second applies
 * spans through mergeCellsHorizontal and mergeCellsVertically. Those merge methods read the tcPr
 * and tcW elements that the first pass added, so they must run after the grid is complete.
 */
package com.minovel.scantreasure.offic.utils;

import android.content.Context;

import com.minovel.scantreasure.offic.bean.CellOfficeInfo;
import com.minovel.scantreasure.offic.bean.RowOfficInfo;
import com.minovel.scantreasure.utils.show.ETLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTJc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTVerticalJc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STJc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STOnOff;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalJc;

public class WordUtil {

    /**
     * Resolves doc_path to a File and delegates to writeDocx. writeDocx catches and prints
     * IOException itself, so the caller gets no exception when writing fails.
     */
    public static void createWord(Context context, List<RowOfficInfo> details, String doc_path) {
        File outputFile = new File(doc_path);
        writeDocx(outputFile, details);
    }

    /**
     * Loads a legacy binary .doc template from the classpath under /assets/ and removes every
     * "ocrResult" placeholder in its range. It serializes the document into memory and then copies
     * those bytes to fileName.
     */
    private static void writeDoc(Context context, String assetsName, File fileName, List<RowOfficInfo> details) {

        try {
            // 加载Word模板文件
            InputStream i = context.getClass().getResourceAsStream("/assets/" + assetsName);
            // HWPFDocument parses the binary .doc format, so the template must be a .doc file
            // rather than a .docx.
            HWPFDocument document = new HWPFDocument(i);
            // 替换模板中的占位符
            document.getRange().replaceText("ocrResult", "");
            // 保存输出文档

            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            // The second argument opens the file in append mode, so any bytes already in the file
            // stay ahead of the new document.
            FileOutputStream out = new FileOutputStream(fileName, true);
            // Writing to a ByteArrayOutputStream first means the file is opened before the
            // document bytes are produced, and the bytes are then written in one call.
            document.write(ostream);
            // 生成的word文件路径
            out.write(ostream.toByteArray());
            out.close();
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole document in memory and opens the output file only after every row has been
     * processed. IOException is caught and printed here. Other runtime exceptions raised while
     * building are not caught and reach the caller.
     */
    private static void writeDocx(File fileName, List<RowOfficInfo> details) {
        try {
            XWPFDocument document = new XWPFDocument();

            //构造docx
            for (int i = 0; i < details.size(); i++) {
                RowOfficInfo rowOfficInfo = details.get(i);
                // Type 2 is a key/value line. For example, key "Total" and word "12" become the
                // text "Total:  12", with a colon and two spaces, followed by a line break.
                if (rowOfficInfo.getType() == 2) {
                    XWPFParagraph paragraph = document.createParagraph();
                    paragraph.setSpacingBefore(0);
                    paragraph.setAlignment(ParagraphAlignment.LEFT);
                    XWPFRun run = paragraph.createRun();
                    String key_word = rowOfficInfo.getKey();
                    String value_word = rowOfficInfo.getWord();
                    run.setText(key_word + ":" + "  " + value_word);
                    run.addBreak();
                } else if (rowOfficInfo.getType() == 0) {
                    XWPFParagraph paragraph = document.createParagraph();
                    paragraph.setSpacingBefore(0);
                    paragraph.setAlignment(ParagraphAlignment.LEFT);
                    XWPFRun run = paragraph.createRun();
                    // For type 0 the break is added before the text. This is the reverse of type
                    // 2, where the break follows the text.
                    run.addBreak();
                    String result = rowOfficInfo.getWord();
                    run.setText(result);
                } else if (rowOfficInfo.getType() == 1) {
                    XWPFParagraph paragraph = document.createParagraph();
                    paragraph.setSpacingBefore(0);
                    paragraph.setAlignment(ParagraphAlignment.LEFT);
                    XWPFRun run = paragraph.createRun();
                    // For type 1 this paragraph holds only a break, which separates the table from
                    // the content before it.
                    run.addBreak();
                    // A new table already carries a default first row with one cell even when 0
                    // rows and 0 columns are requested. This is why the loops below reuse an
                    // existing row or cell before creating one.
                    XWPFTable table = document.createTable(0, 0);
                    List<CellOfficeInfo> cellData = rowOfficInfo.getCellData();
                    //填充数据
                    for (int j = 0; j < rowOfficInfo.getRow(); j++) {
                        XWPFTableRow tableRow;
                        if (table.getRow(j) == null) {
                            // Inserting at index j keeps the rows in order, because rows are only
                            // ever added in ascending j.
                            tableRow = table.insertNewTableRow(j);
                        } else {
                            tableRow = table.getRow(j);
                        }
                        // Row height is given in twentieths of a point, so 450 is 22.5 pt.
                        tableRow.setHeight(450);
                        //填充列数
                        for (int k = 0; k < rowOfficInfo.getCol(); k++) {
                            CellOfficeInfo cellOfficeInfo = null;
                            //遍历cellData获取对应的数据
                            for (int j1 = 0; j1 < cellData.size(); j1++) {
                                if (cellData.get(j1).getRow_no() == j && cellData.get(j1).getCol_no() == k) {
                                    cellOfficeInfo = cellData.get(j1);
                                }
                            }
                            XWPFTableCell tableCell;
                            if (tableRow.getCell(k) == null) {
                                // createCell appends at the end of the row. Because k only
                                // ascends, the new cell lands at index k.
                                tableCell = tableRow.createCell();
                            } else {
                                tableCell = tableRow.getCell(k);
                            }

                            CTTc cttc = tableCell.getCTTc();
                            CTTcPr ctPr = cttc.addNewTcPr();
                            //上下居中
                            ctPr.addNewVAlign().setVal(STVerticalJc.CENTER);
                            //水平居中
                            CTP ctp = cttc.getPList().get(0);
                            CTPPr pPr = ctp.addNewPPr();
                            CTJc cTJc = pPr.addNewJc();
                            cTJc.setVal(STJc.CENTER);
                            //word单元格宽度
                            CTTblWidth ctTblWidth = ctPr.addNewTcW();
                            ctTblWidth.setW(BigInteger.valueOf(getCellWidth(k)));
                            if (cellOfficeInfo == null) {
                                // Unmatched positions still get a cell with empty text. This keeps
                                // the grid complete, so later merges can address any index below
                                // getRow() and getCol(). setText appends a run to the cell's first
                                // paragraph.
                                tableCell.setText("");
                            } else {
                                tableCell.setText(cellOfficeInfo.getWord());
                            }
                            // Integer division spreads 8041 over the columns. For example, 4
                            // columns give 2010 each and 3 columns give 2680. getCol() is at least
                            // 1 whenever this line runs, because otherwise the k loop has no
                            // iterations.
                            ctTblWidth.setW(BigInteger.valueOf(8041 / rowOfficInfo.getCol()));
                        }
                    }

                    //融合单元格
                    for (int j = 0; j < cellData.size(); j++) {
                        CellOfficeInfo cellOfficeInfo = cellData.get(j);
                        //行融合
                        if (cellOfficeInfo.getCol() > 1) {
                            //合并的列数包含起始列，所以最后一列是col_no + col - 1
                            int row = cellOfficeInfo.getRow_no();
                            int fromCell = cellOfficeInfo.getCol_no();
                            int toCell = cellOfficeInfo.getCol_no() + cellOfficeInfo.getCol() - 1;
                            // tableCol is passed so the start cell can get the combined width of
                            // the span. For example, with 4 columns and a 2-column span the width
                            // is 2010 × 2 = 4020.
                            mergeCellsHorizontal(table, row, fromCell, toCell, rowOfficInfo.getCol());
                        }
                        //列融合
                        if (cellOfficeInfo.getRow() > 1) {
                            int col = cellOfficeInfo.getCol_no();
                            int fromRow = cellOfficeInfo.getRow_no();
                            // Example: row_no 2 with row 2 covers rows 2 to 3. A cell spanning
                            // both ways is marked vertically only in its starting column col_no.
                            int toRow = cellOfficeInfo.getRow_no() + cellOfficeInfo.getRow() - 1;
                            mergeCellsVertically(table, col, fromRow, toRow);
                        }
                    }


                }
            }


            // The stream is opened without append, so an existing file at the path is replaced.
            // The finally block closes it even if write throws.
            FileOutputStream stream = new FileOutputStream(fileName);
            try {
                document.write(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the cell to center vertically and horizontally and gives it a fixed width of 8041
     * twips (DXA units), so one cell spans the full width used elsewhere in this class. It then
     * appends text to the cell.
     */
    private static void setCellData(String text, int code, XWPFTableCell tableCell) {
        CTTc cttc = tableCell.getCTTc();
        CTTcPr ctPr = cttc.addNewTcPr();
        CTVerticalJc vJc = null;
        vJc = ctPr.addNewVAlign();
        vJc.setVal(STVerticalJc.CENTER);
        CTP ctp = cttc.getPList().get(0);
        CTPPr pPr = ctp.addNewPPr();
        CTJc cTJc = pPr.addNewJc();
        cTJc.setVal(STJc.CENTER);
        CTTblWidth ctTblWidth = ctPr.addNewTcW();
        ctTblWidth.setType(STTblWidth.DXA);
        ctTblWidth.setW(BigInteger.valueOf(8041));
        tableCell.setText(text);
    }

    /**
     * Sets all four cell borders to NIL. getTcPr() returns null when the cell has no properties
     * element yet, so the cell must already have tcPr before this method is called.
     */
    private static void setNotBorder(XWPFTableCell cell) {
        CTTcPr tcPr = cell.getCTTc().getTcPr();
        CTTcBorders border = tcPr.addNewTcBorders();
        CTBorder cTBorder = border.addNewLeft();
        cTBorder.setVal(STBorder.NIL); // 要删除的边框位置
        cTBorder.setShadow(STOnOff.ON);

        CTBorder cTBorder1 = border.addNewRight();
        cTBorder1.setVal(STBorder.NIL); // 要删除的边框位置
        cTBorder1.setShadow(STOnOff.ON);

        CTBorder cTBorder3 = border.addNewBottom();
        cTBorder3.setVal(STBorder.NIL); // 要删除的边框位置
        cTBorder3.setShadow(STOnOff.ON);

        CTBorder cTBorder4 = border.addNewTop();
        cTBorder4.setVal(STBorder.NIL); // 要删除的边框位置
        cTBorder4.setShadow(STOnOff.ON);

    }

    /**
     * Marks fromCell with hMerge RESTART and every later cell up to toCell, inclusive, with
     * CONTINUE. Only the start cell's width is widened, to 8041 / tableCol × span. The division
     * happens first: with tableCol 3 and a span of 2 the width is 2680 × 2 = 5360. Null cells are
     * skipped. The row itself, and the existing tcPr and tcW on the start cell, are required.
     */
    public static void mergeCellsHorizontal(XWPFTable table, int row, int fromCell, int toCell, int tableCol) {
        ETLogUtil.e("fromCell:" + fromCell + "toCell:" + toCell);
        for (int cellIndex = fromCell; cellIndex <= toCell; cellIndex++) {
            ETLogUtil.e("row:" + row + "cellindex:" + cellIndex);
            XWPFTableCell cell = table.getRow(row).getCell(cellIndex);
            if (cellIndex == fromCell) {
                // The first merged cell is set with RESTART merge value
                if (null != cell && null != cell.getCTTc()) {
                    cell.getCTTc().getTcPr().addNewHMerge().setVal(STMerge.RESTART);
                    cell.getCTTc().getTcPr().getTcW().setW(BigInteger.valueOf(8041 / tableCol * (toCell - fromCell + 1)));
                }
            } else {
                // Cells which join (merge) the first one, are set with CONTINUE
                if (null != cell && null != cell.getCTTc()) {
                    cell.getCTTc().getTcPr().addNewHMerge().setVal(STMerge.CONTINUE);

                }
            }
        }
    }

    /**
     * Marks the cell at col in fromRow with vMerge RESTART and the cells in the rows below,
     * through toRow inclusive, with CONTINUE. There are no null checks, so every row in the range
     * must exist, have a cell at col, and already carry tcPr.
     */
    public static void mergeCellsVertically(XWPFTable table, int col, int fromRow, int toRow) {
        for (int rowIndex = fromRow; rowIndex <= toRow; rowIndex++) {
            XWPFTableCell cell = table.getRow(rowIndex).getCell(col);
            if (rowIndex == fromRow) {
                // The first merged cell is set with RESTART merge value
                cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.RESTART);
            } else {
                // Cells which join (merge) the first one, are set with CONTINUE
                cell.getCTTc().getTcPr().addNewVMerge().setVal(STMerge.CONTINUE);
            }
        }
    }


    /**
     * Sets the cell's width in the default width type, its background color as a hex string, and
     * centered vertical and horizontal alignment, then appends content as a run in the first
     * paragraph.
     */
    private static void setCellText(XWPFDocument doc, XWPFTableCell cell, String content, String color, int width) {
        CTTc cttc = cell.getCTTc();
        CTTcPr cellPr = cttc.addNewTcPr();
        cellPr.addNewTcW().setW(BigInteger.valueOf(width));
        // 设置颜色
        cell.setColor(color);
        // 垂直居中
        cell.setVerticalAlignment(XWPFTableCell.XWPFVertAlign.CENTER);
        CTTcPr tcpr = cttc.addNewTcPr();
        CTVerticalJc va = tcpr.addNewVAlign();
        va.setVal(STVerticalJc.CENTER);
        CTP ctp = cttc.getPList().get(0);
        CTPPr ctppr = ctp.addNewPPr();
        CTJc ctjc = ctppr.addNewJc();
        ctjc.setVal(STJc.CENTER); //水平居中
        cell.setText(content);
    }

    /**
     * Columns 0 to 3 map to 2100 and any other index maps to 1000. In writeDocx this value is
     * overwritten by the even share.
     */
    private static int getCellWidth(int col_no) {
        switch (col_no) {
            case 0:
                return 2100;
            case 1:
                return 2100;
            case 2:
                return 2100;
            case 3:
                return 2100;
            default:
                return 1000;

        }
    }

}
