/*
 * Appends recognized rows as plain text to a file and then asks the media scanner to index it.
 * createTxt builds all of the text in a StringBuilder, writes it in one call at the end of the
 * file, closes the file, and only then starts the scan, so the scanned file is complete. Any
 * failure is printed and shown to the user as a long toast.
 */
package com.minovel.scantreasure.offic.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.minovel.scantreasure.offic.bean.CellOfficeInfo;
import com.minovel.scantreasure.offic.bean.RowOfficInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

public class TxtUtil {
    public static void createTxt(Context context, File mFile, List<RowOfficInfo> rowOfficInfoList) {

        try {

            if (!mFile.exists())
                mFile.createNewFile();
            // Mode rwd writes content changes to the device synchronously. Seeking to the current
            // length makes each call append to the file instead of overwriting it.
            RandomAccessFile mRandomFile = new RandomAccessFile(mFile, "rwd");
            try {
            mRandomFile.seek(mFile.length());
            StringBuilder content_all = new StringBuilder();
            for (int j = 0; j < rowOfficInfoList.size(); j++) {
                RowOfficInfo k = rowOfficInfoList.get(j);
                if (k.getType() == 2) {//key value
                    // A key/value row becomes one line of key, colon, two spaces and word, ended
                    // by CRLF; a word row gets a CRLF on each side.
                    content_all.append(k.getKey()).append(":  ").append(k.getWord()).append("\r\n");
                } else if (k.getType() == 0) {//word
                    content_all.append("\r\n").append(k.getWord()).append("\r\n");
                } else if (k.getType() == 1) {//table
                    List<CellOfficeInfo> cells = k.getCellData();
                    // Table cells are written in list order, and a new line starts whenever row_no
                    // differs from the previous cell's; row and column spans are ignored. Cells
                    // (row 0, A), (row 0, B), (row 1, C) give CRLF, four spaces, A, six spaces, B,
                    // CRLF, four spaces, C, CRLF. An empty cell list adds nothing.
                    for (int m = 0; m < cells.size(); m++) {
                        CellOfficeInfo cellOfficeInfo = cells.get(m);
                        if (m == 0) {
                            content_all.append("\r\n").append("    ").append(cellOfficeInfo.getWord());
                        } else {
                            CellOfficeInfo cellOfficeInfo_last = cells.get(m - 1);
                            if (cellOfficeInfo.getRow_no() == cellOfficeInfo_last.getRow_no()) {
                                content_all.append("  ").append("    ").append(cellOfficeInfo.getWord());
                            } else {
                                content_all.append("\r\n").append("    ").append(cellOfficeInfo.getWord());
                            }
                        }
                        if (m == cells.size() - 1) {
                            content_all.append("\r\n");
                        }
                    }
                }
            }
            String str = content_all.toString();
            // The text is encoded with the default charset.
            mRandomFile.write(str.getBytes());
            } finally {
                mRandomFile.close();
            }
            MediaScannerConnection.scanFile(context, // 上下文对象
                    new String[]{mFile.getPath()}, // 要扫描的文件列表
                    null, // 扫描后操作; 如果为null, 表示没有操作
                    null); // 扫描后回调对象; 如果为null, 表示没有回调
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "导出txt异常", Toast.LENGTH_LONG).show();
        }
    }
}
