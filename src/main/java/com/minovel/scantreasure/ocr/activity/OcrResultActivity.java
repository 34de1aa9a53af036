/*
 * Runs OCR on the first selected image, shows the recognized text in an editable box, and lets the
 * user copy it or export it as a Word, Excel or text file. initData reads the OCR type and image
 * list from the Intent, starts the matching request and recreates an empty export directory. Each
 * request callback formats its result into a string that goes through mHandler into resultText,
 * and keeps the structured result in ocrFieldListInfo (type 4001) or publicList (types 4002 and
 * 4003). The export button refuses to run until that state is filled, converts it with
 * setOfficeData, and writes and shares the chosen file from a worker thread.
 */
package com.minovel.scantreasure.ocr.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.dialog.OfficeSelectDialog;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.ocr.OcrConfig;
import com.minovel.scantreasure.ocr.OcrHttpCallBackListener;
import com.minovel.scantreasure.ocr.OcrPublicHttpCallBackListener;
import com.minovel.scantreasure.ocr.OcrUtils;
import com.minovel.scantreasure.ocr.bean.OcrFieldListInfo;
import com.minovel.scantreasure.ocr.bean.UniversalCellData;
import com.minovel.scantreasure.ocr.bean.UniversalRowData;
import com.minovel.scantreasure.offic.bean.CellOfficeInfo;
import com.minovel.scantreasure.offic.bean.RowOfficInfo;
import com.minovel.scantreasure.offic.utils.ExcelUtil;
import com.minovel.scantreasure.offic.utils.TxtUtil;
import com.minovel.scantreasure.offic.utils.WordUtil;
import com.minovel.scantreasure.utils.MyShareUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OcrResultActivity extends BaseActivity implements View.OnClickListener {

    View titleView;
    EditText resultText;
    RecyclerView resultListView;
    LinearLayout resultCopy;
    LinearLayout resultOutput;

    /**
     * Read from the Intent in initData; 0 means the type is unsupported and no request is sent.
     */
    private int ocrType = 0;
    /**
     * Replaced by the Intent extra in initData; only the entry at index 0 is ever encoded, so the
     * list must hold at least one photo when a request starts.
     */
    List<PhotoInfo> allPath = new ArrayList<>();
    /**
     * Starts as a directory name and is replaced in initData by the absolute app-specific
     * directory path ending in "/", to which the file names below are appended.
     */
    public String BASE_OFFICE_PATH = "etopOffice";
    public String WORD_PATH = "etop_word.docx";
    public String TXT_PATH = "etop_txt.txt";
    public String EXCLE_PATH = "etop_excel.xls";

    /**
     * Stays null until a type 4001 request succeeds and is reset to null on failure; onClick uses
     * null to block export.
     */
    private List<OcrFieldListInfo> ocrFieldListInfo;
    /**
     * Holds only the recognized rows that carry cell data; rows without cells are shown as text
     * but never exported.
     */
    private final List<UniversalRowData> publicList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_result);
        // Views must exist before initData, because a request callback ends by writing into
        // resultText.
        initView();
        initData();
    }

    private void initView() {
        titleView = findViewById(R.id.ocr_result_title);
        resultText = findViewById(R.id.ocr_reslut_text);
        resultListView = findViewById(R.id.ocr_reslut_list_view);
        resultCopy = findViewById(R.id.ocr_result_copy);
        resultOutput = findViewById(R.id.ocr_result_output);

        resultCopy.setOnClickListener(this);
        resultOutput.setOnClickListener(this);

        initTitle(titleView);
        title_name.setText(R.string.ocr_reslut_title);
        // Copies the whole text on long press; returning false leaves the EditText's own
        // long-press handling, such as text selection, in place.
        resultText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", resultText.getText().toString());
                cm.setPrimaryClip(mClipData);
                return false;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which takes the unsupported branch below.
        ocrType = intent.getIntExtra(ConstantUtil.OCR_ID, 0);
        allPath = (List<PhotoInfo>) intent.getSerializableExtra(ConstantUtil.SELECT_LIST);

        if (ocrType == 0) {
            ETToastUtil.show(this, "当前类型OCR暂不支持识别");
        } else {
            getOcrResult(ocrType);
        }

        // getExternalFilesDir creates or returns this app's own directory with that name;
        // concatenating the File gives its path string.
        BASE_OFFICE_PATH = getExternalFilesDir(BASE_OFFICE_PATH) + "/";

        File file = new File(BASE_OFFICE_PATH);
        // Deleting and then recreating the directory removes files from earlier exports, so each
        // export starts from an empty folder.
        if (file.exists()){
            StreamUtil.deleteDirectory(BASE_OFFICE_PATH);
        }

        file = new File(BASE_OFFICE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * Type 4001 goes to the field service; types 4002 and 4003 go to the table service with the
     * same pid. Any other value starts no request.
     */
    private void getOcrResult(int ocrType) {
        final OcrUtils ocrUtils = new OcrUtils();
        switch (ocrType) {
            case 4001:
                httpExperienceData(ocrUtils);
                break;
            case 4002:
            case 4003:
                httpPublicData(ocrUtils, OcrConfig.TABLE_PID);
                break;
        }
    }

    /**
     * Unlike httpExperienceData, the image is encoded on the calling thread, which here is the UI
     * thread.
     */
    private void httpPublicData(OcrUtils ocrUtils, int pid) {
        final MyProgressDialog proDialog = new MyProgressDialog(this);
        proDialog.show();
        proDialog.setTextMessage("正在识别..");
        String base64Str = StreamUtil.encodeBase64File(allPath.get(0).showImagePath);
        ocrUtils.httpPublicService(this, base64Str, pid, new OcrPublicHttpCallBackListener() {
            @Override
            public void onResponse(List<UniversalRowData> list) {
                StringBuilder reslutStr = new StringBuilder();
                // A row with null or empty cell data adds its word followed by "\r"; a row with
                // cells is kept for export and rendered below as lines of cells.
                for (UniversalRowData data : list) {
                    if (data.getCellData() == null || data.getCellData().size() == 0){
                        reslutStr.append(data.getWord()).append("\r");
                    }else {
                        publicList.add(data);
                        // 输出表格
                        for (int j = 0; j < data.getCellData().size(); j++) {
                            // For a table row, cells keep their row by comparing row_no with the
                            // previous cell: cells A and B with row_no 0 and C with row_no 1 give
                            // "   A     B\n   C", then "\n" after the last cell and another "\n"
                            // after the row.
                            if (data.getType() == 1){ // 表格单元
                                UniversalCellData cur = data.getCellData().get(j);
                                if (j == 0){ // 第一个单元
                                    reslutStr.append("   ").append(cur.getWord());
                                }else { // 其余单元
                                    UniversalCellData last = data.getCellData().get(j - 1);
                                    // 判断上一个和当前是否同行
                                    if (cur.getRow_no() == last.getRow_no()){
                                        reslutStr.append("     ").append(cur.getWord());
                                    }else { // 换行
                                        reslutStr.append("\n   ").append(cur.getWord());
                                    }
                                }
                            }else {
                                // Cells of non-table rows are joined with no separator, with a
                                // line break only after the last cell.
                                reslutStr.append(data.getCellData().get(j).getWord());
                            }
                            if (j == data.getCellData().size() - 1){
                                reslutStr.append("\n");
                            }
                        }
                        reslutStr.append("\n");
                    }
                }
                // The text reaches the UI through mHandler, which was created on the main thread
                // while the activity was built, so it applies the text there whatever thread runs
                // this callback.
                proDialog.dismiss();
                Message message = new Message();
                message.what = 1;
                message.obj = reslutStr.toString();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(List<UniversalRowData> list) {
                // 输出文本
                StringBuilder reslutStr = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    reslutStr.append(list.get(i).getWord()).append("\n");
                }
                proDialog.dismiss();
                Message message = new Message();
                message.what = 1;
                message.obj = reslutStr.toString();
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Encoding and the request call run on a new thread, so the callbacks below may run off the UI
     * thread, which is why they post through mHandler.
     */
    private void httpExperienceData(final OcrUtils ocrUtils) {
        final MyProgressDialog proDialog = new MyProgressDialog(this);
        proDialog.show();
        proDialog.setTextMessage("正在识别..");

        new Thread(new Runnable() {
            @Override
            public void run() {
                String base64Str = StreamUtil.encodeBase64File(allPath.get(0).showImagePath);
                ocrUtils.HttpServiceCard(OcrResultActivity.this, base64Str, new OcrHttpCallBackListener() {
                    // 输出文本
                    @Override
                    public void onResponse(List<OcrFieldListInfo> list) {
                        // Stored so setOfficeData can turn each field into a key/value row for
                        // export.
                        ocrFieldListInfo = list;
                        StringBuilder reslutStr = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            // Each field becomes one "key: value" line.
                            reslutStr.append(list.get(i).getChnKey()).append(": ").append(list.get(i).getValue()).append("\n");
                        }
                        proDialog.dismiss();
                        Message message = new Message();
                        message.what = 1;
                        message.obj = reslutStr.toString();
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(List<OcrFieldListInfo> list) {
                        // 输出文本
                        StringBuilder reslutStr = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            reslutStr.append(list.get(i).getChnKey()).append(": ").append(list.get(i).getValue()).append("\n");
                        }
                        // Clearing the fields makes onClick refuse to export after a failed
                        // recognition.
                        ocrFieldListInfo = null;
                        proDialog.dismiss();
                        Message message = new Message();
                        message.what = 1;
                        message.obj = reslutStr.toString();
                        mHandler.sendMessage(message);
                    }
                });
            }
        }).start();

    }

    //手动定义一个handle过程，更新UI数据
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message carries the full formatted result, so the box is replaced rather than
            // appended to.
            resultText.setText((String) msg.obj);
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ocr_result_copy) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", resultText.getText().toString());
            cm.setPrimaryClip(mClipData);
            Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_LONG).show();
        } else if (id == R.id.ocr_result_output) {
            // Export needs the structured result of the current type; the text box alone is not
            // exported, so edits made by the user there do not reach the file.
            if (ocrType == 4001 && ocrFieldListInfo == null){
                Toast.makeText(this, "识别失败无法导出", Toast.LENGTH_LONG).show();
                return;
            }
            if ((ocrType == 4002 || ocrType == 4003) && publicList.isEmpty()){
                Toast.makeText(this, "识别失败无法导出", Toast.LENGTH_LONG).show();
                return;
            }
            // The rows are built once on the UI thread before the format dialog opens and are
            // shared by whichever format is picked.
            final List<RowOfficInfo> officeList = setOfficeData(ocrType);
            OfficeSelectDialog dialog = new OfficeSelectDialog(this, screenWidth, new OfficeSelectDialog.OnCheckListener() {
                @Override
                public void onCallBack(final int index) {
                    // index 0 writes a Word file, 1 an Excel file and 2 a text file, each under
                    // BASE_OFFICE_PATH.
                    final MyProgressDialog proDialog = new MyProgressDialog(OcrResultActivity.this);

                    proDialog.show();
                    proDialog.setTextMessage("正在生成文件...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Stays empty for any other index, which leads to the "file address
                            // does not exist" toast instead of a share.
                            String toShareFileUrl = "";
                            switch (index) {
                                case 0:
                                    toShareFileUrl = BASE_OFFICE_PATH + StreamUtil.filesPath(WORD_PATH);
                                    WordUtil.createWord(OcrResultActivity.this, officeList, toShareFileUrl);
                                    break;
                                case 1:
                                    toShareFileUrl = BASE_OFFICE_PATH + StreamUtil.filesPath(EXCLE_PATH);
                                    ExcelUtil excleUtil = new ExcelUtil();
                                    excleUtil.createExcle(OcrResultActivity.this, officeList, toShareFileUrl);
                                    break;
                                case 2:
                                    toShareFileUrl = BASE_OFFICE_PATH + StreamUtil.filesPath(TXT_PATH);
                                    TxtUtil.createTxt(OcrResultActivity.this, new File(toShareFileUrl), officeList);
                                    break;
                            }
                            // Copied into a final local so the UI-thread Runnable can read it.
                            final String finalToShareFileUrl = toShareFileUrl;
                            // Dismissing the dialog and starting the share run on the UI thread
                            // once the file has been written.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    proDialog.dismiss();
                                    if (!TextUtils.isEmpty(finalToShareFileUrl)) {
                                        MyShareUtil shareUtil = new MyShareUtil();
                                        shareUtil.shareFile(OcrResultActivity.this, finalToShareFileUrl);
                                    } else {
                                        ETToastUtil.show(OcrResultActivity.this, "分享文件地址不存在");
                                    }
                                }
                            });

                        }
                    }).start();

                }
            });
            dialog.show();
        }
    }

    /**
     * Converts the stored OCR result for the given type into export rows; any type other than
     * 4001, 4002 or 4003 yields an empty list.
     */
    private List<RowOfficInfo> setOfficeData(int ocrType) {
        List<RowOfficInfo> officeList = new ArrayList<>();
        switch (ocrType) {
            case 4001:
                for (int j = 0; j < ocrFieldListInfo.size(); j++) {
                    RowOfficInfo data = new RowOfficInfo();
                    // Type 2 marks a key/value row built from a field's Chinese key name and
                    // value.
                    data.setType(2);
                    data.setKey(ocrFieldListInfo.get(j).getChnKey());
                    data.setWord(ocrFieldListInfo.get(j).getValue());
                    officeList.add(data);
                }

                break;
            case 4002:
            case 4003:
                for (int i = 0; i < publicList.size(); i++) {
                    RowOfficInfo data = new RowOfficInfo();
                    // Types 0 and any value other than 1 copy only word, column and row; type 1
                    // also copies every cell with its word, row_no, col_no, row and col.
                    if (publicList.get(i).getType() == 0){
                        data.setType(publicList.get(i).getType());
                        data.setWord(publicList.get(i).getWord());
                        data.setCol(publicList.get(i).getCol());
                        data.setRow(publicList.get(i).getRow());
                    }else if (publicList.get(i).getType() == 1){
                        data.setType(publicList.get(i).getType());
                        data.setWord(publicList.get(i).getWord());
                        data.setCol(publicList.get(i).getCol());
                        data.setRow(publicList.get(i).getRow());

                        // 输出表格
                        List<UniversalCellData> old = publicList.get(i).getCellData();
                        List<CellOfficeInfo> cellInfo = new ArrayList<>();
                        // Cells are copied in list order, which keeps the same row_no sequence the
                        // on-screen text was built from.
                        for (int j = 0; j < old.size(); j++) {
                            CellOfficeInfo info = new CellOfficeInfo();
                            info.setWord(old.get(j).getWord());
                            info.setCol_no(old.get(j).getCol_no());
                            info.setRow_no(old.get(j).getRow_no());
                            info.setRow(old.get(j).getRow());
                            info.setCol(old.get(j).getCol());
                            cellInfo.add(info);
                        }
                        data.setCellData(cellInfo);
                    }else {
                        data.setType(publicList.get(i).getType());
                        data.setWord(publicList.get(i).getWord());
                        data.setCol(publicList.get(i).getCol());
                        data.setRow(publicList.get(i).getRow());
                    }
                    officeList.add(data);
                }
                break;
        }
        return officeList;
    }
}
