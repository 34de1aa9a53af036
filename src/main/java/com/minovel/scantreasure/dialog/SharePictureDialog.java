/*
 * Offers a menu at the bottom of the screen for sharing scanned photos as JPGs, as a generated
 * PDF, as a zip archive or through a push flow. The constructor copies each photo's image path
 * into a path list and a FileBean list. onCreate builds the views and, in initPDF, clears the
 * cached PDF folder, writes one PDF from the photos and labels both formats with their size in
 * megabytes. onClick dispatches on the tapped view's id, and zipping runs on a worker thread whose
 * result comes back through ShareHandler. Each dismissal may show the MIUI PDF tip via
 * showPDFShareTip.
 */
package com.minovel.scantreasure.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.MuPDFActivity;
import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.bean.FileBean;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.http.PushUtils;
import com.minovel.scantreasure.inteface.HttpUploadFileListener;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.MyShareUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.ZipUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.PdfCreateUtil;
import com.minovel.scantreasure.utils.permission.JumpPermissionManagement;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharePictureDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Image paths in the same order as photoInfos; the list is handed as-is to the JPG listener
     * and to the zip step.
     */
    private final List<String> pathList;
    /**
     * One FileBean per photo, named from imgName plus ".jpg", used only by the push-JPG option.
     */
    private List<FileBean> pushList;
    private List<PhotoInfo> photoInfos;

    private TextView tvJpg;
    private TextView tvPdf;
    private LinearLayout ll_dialog_push_pdf;
    private LinearLayout ll_dialog_push_jpg;

    /**
     * Total image size in megabytes, computed once in initPDF.
     */
    double fileSize;
    private Activity context;
    private int screenWidth;
    private String pdfFilePath ;
    /**
     * Read only in initPDF during onCreate, so setPdfName must be called before the dialog is
     * first shown to affect the file name.
     */
    private String pdfName ;
    private static final String TEST_FILE_NAME = "temp.pdf";

    private OnShareJpgClickInterface jpgListener;
    private OnSharePdfClickInterface pdfListener;
    private TextView ll_dialog_share_tip;
    private MyProgressDialog progressDialog;

    /**
     * Created in onCreate on the UI thread, so handleMessage also runs there and may touch views
     * and dialogs.
     */
    private ShareHandler handler;

    /**
     * Builds the path and push lists eagerly; photoInfos is kept by reference and later passed to
     * the PDF writer and the preview activity.
     */
    public SharePictureDialog(Activity context, int screenWidth, List<PhotoInfo> photoInfos) {
        super(context, R.style.MovePictureDialogStyle);
        this.context = context;
        this.screenWidth = screenWidth;
        this.photoInfos = photoInfos;
        pathList = new ArrayList<>();
        pushList = new ArrayList<>() ;
        for (PhotoInfo photoInfo : photoInfos) {
            pathList.add(photoInfo.showImagePath);
            FileBean fileBean = new FileBean() ;
            fileBean.setFilePath(photoInfo.showImagePath);
            fileBean.setFileName(photoInfo.imgName + ".jpg");
            pushList.add(fileBean) ;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_picture);
        initView();
        initPDF();

        handler = new ShareHandler() ;


        // The tip label is made visible only on MIUI; elsewhere it keeps the visibility from the
        // layout.
        if (JumpPermissionManagement.isMIUI()){
            ll_dialog_share_tip.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        // Stretches the window to the given screen width and pins it to the bottom centre.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenWidth;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);

        LinearLayout ll_dialog_share_jpg = (LinearLayout) findViewById(R.id.ll_dialog_share_jpg);
        LinearLayout ll_dialog_share_pdf = (LinearLayout) findViewById(R.id.ll_dialog_share_pdf);
        LinearLayout ll_dialog_share_prevew = (LinearLayout) findViewById(R.id.ll_dialog_share_prevew);
        LinearLayout ll_dialog_share_zip = (LinearLayout) findViewById(R.id.ll_dialog_share_zip);

        tvJpg = (TextView) findViewById(R.id.tv_dialog_share_jpg);
        tvPdf = (TextView) findViewById(R.id.tv_dialog_share_pdf);
        TextView tv_dialog_share_prevew = (TextView) findViewById(R.id.tv_dialog_share_prevew);
        ll_dialog_share_tip = (TextView) findViewById(R.id.ll_dialog_share_tip);
        ImageButton ib_dialog_share_close = (ImageButton) findViewById(R.id.ib_dialog_share_close);
        ll_dialog_push_pdf = (LinearLayout)findViewById(R.id.ll_dialog_push_pdf) ;
        ll_dialog_push_jpg = (LinearLayout)findViewById(R.id.ll_dialog_push_jpg) ;

        ll_dialog_share_jpg.setOnClickListener(this);
        ll_dialog_share_pdf.setOnClickListener(this);
        ll_dialog_push_pdf.setOnClickListener(this);
        ll_dialog_push_jpg.setOnClickListener(this);

        ll_dialog_share_zip.setOnClickListener(this);
        ll_dialog_share_prevew.setOnClickListener(this);
        ll_dialog_share_tip.setOnClickListener(this);
        ib_dialog_share_close.setOnClickListener(this);
        // Registering itself here is what makes onDismiss, and with it showPDFShareTip, run on
        // each dismissal.
        this.setOnDismissListener(this);

    }

    private void initPDF(){

        // Timestamp used as the PDF file name unless a single photo has a custom pdfName.
        String time = DateUtil.getSystemTimeforShare();
        String path = context.getExternalFilesDir("etopPdf").toString();
        File folder = new File(path);
        // Every regular file left in the etopPdf folder is deleted first, so only the PDF written
        // below remains; subfolders are left alone.
        File[] files = folder.listFiles();
        //删除上次缓存的数据
        for (File file : files) {
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }

        // The custom name is used only with exactly one photo and a non-empty pdfName; for
        // example, two photos always produce "<time>.pdf".
        if (photoInfos.size() == 1 && (photoInfos.size() ==1 && !TextUtils.isEmpty(pdfName))){
            pdfFilePath = path + "/" + pdfName + ".pdf";
        }else {
            pdfFilePath = path + "/" + time + ".pdf";
        }

        Log.e("pdfFilePath:", pdfFilePath);
        try {
            // The last argument passes whether the user is not logged in; the empty string is
            // passed through unchanged.
            PdfCreateUtil.imgMultipleTransformPdf(context,photoInfos,pdfFilePath,"",!UserUtils.isLoging(context));
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
            new File(pdfFilePath).delete();
        }
        // On a creation error the partial file is deleted, so the PDF label keeps its layout
        // text.
        File pdfFile = new File(pdfFilePath);
        if (pdfFile.exists() && pdfFile.isFile()) {
            // Bytes are divided by 1,048,576 to get megabytes; for example, 3,145,728 bytes shows
            // as "PDF(3.00M)".
            double pdfSize = pdfFile.length() / (1024 * 1024.0);
            tvPdf.setText("PDF(" + String.format("%.2f", pdfSize) + "M)");
        }

        long fileS = 0;
        //计算图片文件的总大小
        for (String filePath : pathList) {
            File file = new File(filePath);
            fileS += file.length();
        }

        fileSize = fileS / (1024 * 1024.0);
        tvJpg.setText("JPG(" + String.format("%.2f", fileSize) + "M)");
    }



    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped before any branch runs.
        if (AppUtils.isFastClick()){ return; }
        int i = v.getId();
        if (i == R.id.ib_dialog_share_close) {
            dismiss();
        } else if (i == R.id.ll_dialog_share_pdf || i == R.id.ll_dialog_share_prevew) {
            if (!new File(pdfFilePath).isFile()) {
                ETToastUtil.show(context, "PDF文件生成失败");
                return;
            }
            // Marks that the viewer was opened, which lets showPDFShareTip show its tip when this
            // dialog is dismissed.
            ConstantUtil.SHARE_TAG = true;

            Uri pdfUri = Uri.parse(pdfFilePath);
            Intent intent = new Intent(context, MuPDFActivity.class);
            intent.putExtra("pdfpath", pdfFilePath);
            intent.putExtra("photoInfos", (Serializable) photoInfos);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(pdfUri);
            intent.putExtra("password", "encrypted PDF password");
            intent.putExtra("linkhighlight", true);
            intent.putExtra("idleenabled", false);
            intent.putExtra("horizontalscrolling", false);
            intent.putExtra("docname", "PDF document name");
            context.startActivity(intent);

        } else if (i == R.id.ll_dialog_share_jpg) {
            // The listener must be set with setOnShareJpgClickListener before this option is
            // tapped; it receives the full path list.
            jpgListener.setShareJpgClick(pathList);
        } else if (i == R.id.ll_dialog_share_zip) {
            // Zipping needs a logged-in user; otherwise the login screen opens and this dialog
            // stays up.
            if (!UserUtils.isLoging(context)) {
                ConstantUtil.LOGING_FROM_USER = false;
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                progressDialog = new MyProgressDialog(context);
                progressDialog.show();
                progressDialog.setTextMessage("正在压缩文件...");
                // Compression runs off the UI thread; the zip path comes back as message 1, and
                // the handler closes the progress dialog.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String files2Zip = ZipUtil.files2Zip(context, pathList);
                        Message msg = new Message() ;
                        msg.what = 1 ;
                        msg.obj = files2Zip ;
                        handler.sendMessage(msg);
                    }
                });

                thread.start();
            }
        } else if (i == R.id.ll_dialog_share_tip) {
            SharePDFTipdialog sharePDFTipdialog = new SharePDFTipdialog(context);
            sharePDFTipdialog.show();    
        }else if (i == R.id.ll_dialog_push_pdf) {
            // Passes the photos and the value 2 to PdfCreateUtil's share routine, then closes this
            // dialog.
            PdfCreateUtil.doPDFShare(context,photoInfos,2);
            dismiss();
        }else  if(i == R.id.ll_dialog_push_jpg) {


            // Both upload callbacks are empty, and the dialog is dismissed right after the push
            // flow is started.
            PushUtils.showPushSys(context, screenWidth, pushList, new HttpUploadFileListener() {
                @Override
                public void UploadSuccess() {

                }

                @Override
                public void UploadFailed() {

                }
            });
            dismiss();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        showPDFShareTip();
    }

    /**
     * Requires SHARE_TAG to be set, the "share_pdf_tip" preference to still be true (its default)
     * and the device to be MIUI. The preference is set to false before the tip opens, so later
     * calls skip the tip until it is set back.
     */
    public void showPDFShareTip(){
        if (ConstantUtil.SHARE_TAG){
            if (PreferenceUtil.getBoolean(context,"share_pdf_tip",true)){
                if (JumpPermissionManagement.isMIUI()){
                    PreferenceUtil.putBoolean(context,"share_pdf_tip",false);
                    SharePDFTipdialog sharePDFTipdialog = new SharePDFTipdialog(context);
                    sharePDFTipdialog.show();
                }
            }
        }
    }

    /**
     * Splits a zero-padded id into two-digit folder names; for example, 12345 becomes "0000012345"
     * and then "00/00/01/23/45/" using the platform separator. A null id returns an empty string.
     */
    public String getDirectoryPathById(final Integer id) {
        if (id == null)
            return "";
        String paddingId = String.format("%010d", id);
        StringBuilder idBuilder = new StringBuilder();
        // For a ten-character string, size is 8 and i takes 0, 2, 4, 6 and 8, giving five pairs.
        int size = paddingId.length() - 2;
        for (int i = 0; i <= size; i=i+2) {
            idBuilder.append(paddingId.substring(i,i+2));
            idBuilder.append(File.separator);
        }
        return idBuilder.toString();
    }

    public void setOnShareJpgClickListener(OnShareJpgClickInterface jpgListener) {
        this.jpgListener = jpgListener;
    }

    public void setPdfName(String pdfName){
        this.pdfName = pdfName ;
    }

    public void setOnSharePdfClickListener(OnSharePdfClickInterface pdfListener) {
        this.pdfListener = pdfListener;
    }

    public interface OnShareJpgClickInterface {
        void setShareJpgClick(List<String> filePathList);
    }

    public interface OnSharePdfClickInterface {
        void setSharePdfClick(String filePath);
    }


    /**
     * Acts only on what == 1, the zip result. msg.obj holds the archive path: the file is shared
     * if it exists, otherwise a toast reports the failure.
     */
    private class ShareHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                if (!TextUtils.isEmpty(msg.obj.toString()) && new File(msg.obj.toString()).exists()){
                    new MyShareUtil().shareFile(context,msg.obj.toString());
                }else{
                    ETToastUtil.show(context,"无法获取zip文件,压缩文件为空");
                }
                // The progress dialog opened before the worker thread started is closed in both
                // branches.
                progressDialog.dismiss();
            }
        }
    }

}
