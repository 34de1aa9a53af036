/*
 * Shows a PDF page by page as full-width images in a vertical layout and offers one action on it,
 * chosen by the "type" extra: share, print or push. Pages are drawn with the platform PdfRenderer;
 * if rendering fails, the pictures passed as "photoInfos" are shown instead. pageCount, set by
 * whichever of these ran, is what the print layout reports, while printing itself copies the PDF
 * file unchanged. The watermark overlay follows the static PdfCreateUtil.isMark flag.
 */
package com.minovel.scantreasure.activity.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.FileBean;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.http.PushUtils;
import com.minovel.scantreasure.inteface.HttpUploadFileListener;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.MyShareUtil;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.file.PdfCreateUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF 预览：逐页显示 PdfCreateUtil 生成的 PDF，按 type 分享(0)、打印(1)或推送(2)。
 */
public class MuPDFActivity extends Activity implements View.OnClickListener {

    ViewGroup pdfprew_layout;
    View pdf_ouput;
    ImageView pdf_output_image;
    View pdf_push;
    View pdf_mark_image;
    View pdf_mark_text;
    TextView pdf_title;

    /**
     * Absolute file path taken from the "pdfpath" extra or from the intent data's path; every
     * action uses it.
     */
    private String pdfPath;
    private int type;
    /**
     * Set by showPages or showPictures; printPdf reports it as the page count.
     */
    private int pageCount;
    /**
     * Pixel width of the default display; pages are rendered and pictures loaded at this width.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfpreview_layout);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        pdfprew_layout = findViewById(R.id.pdfprew_layout);
        pdf_ouput = findViewById(R.id.pdf_ouput);
        pdf_output_image = findViewById(R.id.pdf_output_image);
        pdf_push = findViewById(R.id.pdf_push);
        pdf_mark_image = findViewById(R.id.pdf_mark_image);
        pdf_mark_text = findViewById(R.id.pdf_mark_text);
        pdf_title = findViewById(R.id.pdf_title);
        pdf_ouput.setOnClickListener(this);
        pdf_push.setOnClickListener(this);

        // "pdfpath" and the intent data carry the same bare path. SharePictureDialog sends no
        // "type", so it previews for sharing.
        pdfPath = getIntent().getStringExtra("pdfpath");
        // The intent data is read only when the extra is missing or empty.
        if (TextUtils.isEmpty(pdfPath) && getIntent().getData() != null) {
            pdfPath = getIntent().getData().getPath();
        }
        type = getIntent().getIntExtra("type", 0);

        pdf_title.setText(new File(pdfPath).getName());
        // Type 2 pushes; 0 and 1 use the output button, which prints for type 1.
        if (type == 2) {
            pdf_ouput.setVisibility(View.GONE);
            pdf_push.setVisibility(View.VISIBLE);
        } else {
            pdf_push.setVisibility(View.GONE);
            pdf_ouput.setVisibility(View.VISIBLE);
            pdf_output_image.setImageResource(type == 1 ? R.mipmap.pdf_print : R.mipmap.share_pdf);
        }
        // 未登录生成的 PDF 带水印
        int markVisibility = PdfCreateUtil.isMark ? View.VISIBLE : View.GONE;
        pdf_mark_image.setVisibility(markVisibility);
        pdf_mark_text.setVisibility(markVisibility);

        showPages();
    }

    /**
     * 每一页按屏幕宽度渲染成图片，依次加入 pdfprew_layout
     */
    private void showPages() {
        // Declared outside the try so the finally block can close whatever is still open when an
        // exception leaves the loop.
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;
        try {
            fd = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // A PdfRenderer allows only one open page at a time, so each page is closed before
                // the next is opened.
                page = renderer.openPage(i);
                // Keeps the page's aspect ratio at screen width; an A4 page (595x842 pt) on a
                // 1080 px screen gives 1080x1528.
                Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenWidth * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // Pages are rendered onto white, because PDF pages have no background of their own.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                // Nulled after closing so the finally block does not close it a second time.
                page = null;
                addPageView(bitmap);
            }
            renderer.close();
            renderer = null;
            fd.close();
        } catch (IOException | RuntimeException | LinkageError e) {
            // Where the platform cannot render PDFs (under Robolectric PdfRenderer fails with a
            // LinkageError or a RuntimeException), the pictures the PDF was made from are shown,
            // one per page.
            ETLogUtil.e("MuPDFActivity", "render pdf failed: " + e);
            showPictures();
        } finally {
            closeQuietly(page);
            closeQuietly(renderer);
            closeQuietly(fd);
        }
    }

    /**
     * Null-tolerant close that ignores any exception, used for cleanup after a failure.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * The picture list is read from the intent only here, after a rendering failure. Without it a
     * toast is shown and any pages already added stay.
     */
    private void showPictures() {
        List<PhotoInfo> photoInfos = (List<PhotoInfo>) getIntent().getSerializableExtra("photoInfos");
        if (photoInfos == null || photoInfos.isEmpty()) {
            ETToastUtil.show(this, "无法打开文档");
            return;
        }
        // Pages added before the failure are removed, so the pictures do not follow a partial PDF.
        pdfprew_layout.removeAllViews();
        // pageCount now counts pictures, which printing reports.
        pageCount = photoInfos.size();
        for (PhotoInfo photoInfo : photoInfos) {
            addPageView(BitmapUtils.getSmallBitmap(photoInfo.showImagePath, screenWidth, screenWidth * 2));
        }
    }

    private void addPageView(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        // With adjustViewBounds, full width and wrap_content height, each view's height follows
        // its bitmap's aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        pdfprew_layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.pdf_ouput) {
            if (type == 1) {
                printPdf();
            } else {
                new MyShareUtil().sharePdfFile(this, pdfPath);
            }
        } else if (id == R.id.pdf_push) {
            // Push sends a one-entry list holding this PDF; the upload result callbacks do
            // nothing.
            List<FileBean> pushList = new ArrayList<>();
            FileBean bean = new FileBean();
            bean.setFilePath(pdfPath);
            bean.setFileName(new File(pdfPath).getName());
            pushList.add(bean);
            PushUtils.showPushSys(this, screenWidth, pushList, new HttpUploadFileListener() {
                @Override
                public void UploadSuccess() {
                }

                @Override
                public void UploadFailed() {
                }
            });
        }
    }

    /**
     * 打印：PDF 文件原样交给系统打印服务
     */
    private void printPdf() {
        final String jobName = new File(pdfPath).getName();
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        printManager.print(jobName, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback, Bundle extras) {
                // A cancelled layout is reported as cancelled and no document info is built.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build();
                // true marks the layout as changed, so the print framework goes on to request the
                // content through onWrite.
                callback.onLayoutFinished(info, true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                // The whole file is written whatever range is asked for, and reported as all pages.
                try (InputStream in = new FileInputStream(pdfPath);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    // Copied in 8 KB chunks straight to the print destination's descriptor.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    // A read or write error fails the job with the exception's message.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }
}
