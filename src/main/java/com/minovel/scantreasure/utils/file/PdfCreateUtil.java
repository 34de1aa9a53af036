/*
 * Builds a PDF from a list of images with iText, optionally protected by a password and
 * watermarked, and opens it in a viewer for sharing. imgMultipleTransformPdf either sizes each
 * page to its image at A4 width or puts each image on a fixed A4 page through generationPdf,
 * chosen by the saved pdf_select_mode preference. Watermark state lives in static fields that each
 * call resets, and addWaterMark also changes markHeight, so later pages in one document see a
 * different bottom margin than the first. createPDF clears the output folder, picks the file name
 * and calls the builder; doPDFShare hands the result to MuPDFActivity.
 */
package com.minovel.scantreasure.utils.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.MuPDFActivity;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class PdfCreateUtil {

    /**
     * Holds the password of the most recent build; an empty string means no encryption was set.
     */
    public static String passWord = "";

    public static boolean isMark = false;

    /**
     * Bottom space kept free for the watermark: 0 without one, 50 at the start of a watermarked
     * build, then half the logo height plus 25 once addWaterMark has run.
     */
    private static float markHeight = 50;

    public static void imgMultipleTransformPdf(Context context, List<PhotoInfo> list, String pdfFilePath, String mPassword, boolean whetherMark) throws IOException, DocumentException {
        isMark = whetherMark;
        passWord = mPassword;
        if (!whetherMark){
            markHeight = 0;
        }else {
            markHeight = 50;
        }

        // The etopPdf folder is created if missing, though the PDF itself goes to pdfFilePath.
        File file1 = new File(context.getExternalFilesDir("etopPdf").toString() + "/");
        final File file = new File(pdfFilePath);
        if (!file1.exists() || !file1.isDirectory()) {
            file1.mkdirs();
        }

        Document document = new Document();
        FileOutputStream fos = new FileOutputStream(new File(pdfFilePath));
        try {
        PdfWriter writer = PdfWriter.getInstance(document, fos);
        // Any value other than 1, including the default 2, selects fixed A4 pages.
        int pdf_select_mode = PreferenceUtil.getInt(context, "pdf_select_mode", 2);

        // Encryption must be set before document.open(). The same password serves as both user and
        // owner password, printing is allowed, content is AES-128 encrypted and metadata stays
        // readable.
        if (!TextUtils.isEmpty(mPassword))
            writer.setEncryption(mPassword.getBytes(), mPassword.getBytes(),
                    PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128 | PdfWriter.DO_NOT_ENCRYPT_METADATA);
        document.open();

        if (pdf_select_mode == 1) {
            // Each page is A4 wide and as tall as the image scaled to that width, plus markHeight.
            // A 1000 x 1500 image on the 595-point A4 width gives 1500 * 595 / 1000 = 892.5, so
            // the page is 942.5 points tall with a mark of 50.
            for (int i = 0; i < list.size(); i++) {
                Image image = Image.getInstance(list.get(i).showImagePath);
                float ScaleWidth = image.getWidth();
                float ScaleHeight = image.getHeight() * PageSize.A4.getWidth() / ScaleWidth;
                document.setPageSize(new Rectangle(PageSize.A4.getWidth(), ScaleHeight + markHeight));
                document.newPage();

                // The watermark is drawn before the image is placed, so markHeight may already
                // hold its new value when the image is positioned, while the page height was
                // computed with the old value.
                if (isMark) {
                    addWaterMark(PageSize.A4.getWidth(),ScaleHeight+markHeight,document,writer,context);
                }

                // The image is centered horizontally and placed markHeight above the page bottom,
                // which leaves that strip for the logo and text.
                image.scaleToFit(PageSize.A4.getWidth(), ScaleHeight);
                image.setAbsolutePosition((PageSize.A4.getWidth() - image.getScaledWidth()) / 2,
                        (ScaleHeight-image.getScaledHeight()) / 2+markHeight);
                document.add(image);
            }
        } else {
            int DocumentWidth = (int) PageSize.A4.getWidth();
            int DocumentHeight = (int) PageSize.A4.getHeight();
            for (int i = 0; i < list.size(); i++) {
                // The page size is set before newPage because iText applies it to the next page it
                // starts.
                document.setPageSize(new Rectangle(DocumentWidth, DocumentHeight));
                document.newPage();
                generationPdf(document, list.get(i));
                if (isMark){
                    // A page height of 0 puts the logo at the very bottom of each A4 page. The
                    // mark is added after the image, so the first page's image uses markHeight 50
                    // and later pages use the value addWaterMark set.
                    addWaterMark(DocumentWidth,0,document,writer,context);
                }
            }
        }
        // Closing the document finishes the file through the writer; the finally block closes the
        // stream even when building fails.
        document.close();
        writer.close();
        } finally {
            fos.close();
        }
    }

    private static void addWaterMark(float bitmapWidth, float pageHeight, Document document, PdfWriter cb, Context context) throws DocumentException {

        // pdf文档中的字体大小
        float pdfFontSize = bitmapWidth / 40;
        // 水印图标大小
        int pdfLogoSize = (int)(bitmapWidth / 20);

        // 图标的位置（右下角）
        float pdfLogoPositionX = bitmapWidth - pdfFontSize * 7 - pdfLogoSize / 2 - pdfFontSize;
        // For an A4 width of 595, the font size is 14.875 and the logo size is 29, so the logo x
        // is 595 - 104.125 - 14 - 14.875 = 462; half the logo uses integer division, 29 / 2 = 14.
        float pdfLogoPositionY = (float) (pageHeight * 0.01);

        // 水印文字的位置
        float positionXPdfFont = bitmapWidth - pdfFontSize * 3 - pdfFontSize;
        // The text is centered at x = 595 - 59.5 = 535.5. Its baseline sits half the logo size
        // minus half the font size above the logo's bottom, which is 7.0625 for a page height of
        // 0.
        float positionYPdfFont = (float) (pdfLogoPositionY + pdfLogoSize * 0.5 - pdfFontSize / 2f);

        // 写入pdf的内容层
        PdfContentByte under = cb.getDirectContent();
        under.beginText();

        PdfGState gs = new PdfGState();
        // This 40% opacity state is applied just before the text, so the text is drawn
        // translucent.
        gs.setFillOpacity(0.4f);

        int waterMarkResId = R.mipmap.pdf_etop_logo;
        try {
            Bitmap markBitmap = BitmapUtils.getSmallBitmap(context, waterMarkResId, pdfLogoSize, pdfLogoSize);

            // Bitmap->byte[]
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The logo reaches iText as PNG bytes and is then shown at 90% of its size.
            markBitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
            markBitmap.recycle();
            byte[] bytes = baos.toByteArray();
            baos.close();

            Image image = Image.getInstance(bytes);
            image.setAbsolutePosition(pdfLogoPositionX, pdfLogoPositionY);

            float halfLogoHeight = markBitmap.getHeight() >> 1;
            image.scalePercent(90);
            under.addImage(image);

            // 添加水印文字
            under.setColorFill(BaseColor.BLACK);
            BaseFont baseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);

            under.setFontAndSize(baseFont, pdfFontSize);
            under.setGState(gs);
            under.showTextAligned(Element.ALIGN_CENTER, WATER_MARK, positionXPdfFont, positionYPdfFont, 0);
            // Updates the shared bottom margin; for a logo 29 pixels tall this is 14 + 25 = 39.
            // When an exception skips this line, markHeight keeps its earlier value.
            markHeight = halfLogoHeight + 25;
            under.endText();
            under.stroke();
        } catch (IOException | DocumentException e) {
            // endText is still called, so the content stream's text block is closed.
            under.endText();
            e.printStackTrace();
        }
    }

    //水印字
    private static final String WATER_MARK = "91扫描宝生成";


    private static void generationPdf(Document document, PhotoInfo dbPhotoInfo) throws IOException, DocumentException {
        Image image = Image.getInstance(dbPhotoInfo.showImagePath);
        int DocumentWidth = (int) PageSize.A4.getWidth();
        int DocumentHeight = (int) PageSize.A4.getHeight();
        // Types 0 and 2 get fixed fit boxes; every other type takes the branch below.
        if (dbPhotoInfo.paizhao_type == 0 || dbPhotoInfo.paizhao_type == 2) {
            switch (dbPhotoInfo.paizhao_type) {
                case 0:
                    if (image.getWidth() > image.getHeight()) {
                        // A landscape type 0 image fits within 560x354, the page's width. For
                        // example, 1772x1120 becomes 560x354.
                        image.scaleToFit(560, 354);
                    } else {
                        // As tall as the lift below leaves room for on the page.
                        image.scaleToFit(560, DocumentHeight - 2 * markHeight);
                    }
                    break;
                case 2:
                    // 横图旋转为竖图
                    if (image.getWidth() > image.getHeight()) {
                        image.setRotationDegrees(-90f);
                    }
                    // On A4 the box is (int)(595 * 0.667) = 396 by (int)(842 * 0.8) = 673 points.
                    image.scaleToFit((int) (DocumentWidth * 0.667), (int) (DocumentHeight * 0.8));
                    break;
            }
        } else {
            // 小于页面的图片保持原尺寸
            float actualWidth = image.getWidth();
            float actualHeight = image.getHeight();
            // Images that fit above twice markHeight keep their own size; larger ones shrink to A4
            // height less twice markHeight, so the lift below keeps their top on the page.
            if (actualWidth < DocumentWidth && actualHeight < DocumentHeight - 2 * markHeight) {
                image.scaleToFit(actualWidth, actualHeight);
            } else {
                image.scaleToFit(DocumentWidth, DocumentHeight - 2 * markHeight);
            }
        }
        // The image is centered on the page, then lifted by markHeight so the bottom strip stays
        // clear for the watermark.
        image.setAbsolutePosition((DocumentWidth - image.getScaledWidth()) / 2, (DocumentHeight - image.getScaledHeight()) / 2 + markHeight);
        document.add(image);
    }

    public static void doPDFShare(Context context, List<PhotoInfo> imgPaths, int requestCode) {
        String fileNames = "pdf";
        // Nothing is opened when the PDF cannot be built.
        String pdfPath = createPDF(context,StreamUtil.filesName(fileNames),imgPaths);
        if (pdfPath == null) return;
        ConstantUtil.SHARE_TAG = true;
        Uri path = Uri.parse(pdfPath);

        Intent intent = new Intent(context, MuPDFActivity.class);
        intent.putExtra("pdfpath",pdfPath);
        // The list must be Serializable, or this cast throws.
        intent.putExtra("photoInfos",(Serializable) imgPaths);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(path);
        // 文档加密的情况下的密码
        intent.putExtra("password", "encrypted PDF password");

        intent.putExtra("type", requestCode);
        // 链接高亮
        intent.putExtra("linkhighlight", true);
        intent.putExtra("idleenabled", false);
        // 水平滚动
        intent.putExtra("horizontalscrolling", false);
        // 文档名称
        intent.putExtra("docname", "PDF document name");
        context.startActivity(intent);
    }

    /**
     * Deletes every regular file in the app's external pdf folder first, so earlier generated PDFs
     * do not pile up there.
     */
    private static String createPDF(Context context, String fileName,List<PhotoInfo> imgPaths) {
        String pdfFilePath;
        String pdfPath = DateUtil.getSystemTimeforShare();
        //清空生成的pdf记录
        String filePath = context.getExternalFilesDir("pdf").toString();
        File file = new File(filePath);
        File[] files = file.listFiles();
        for (File files1 : files) {
            if (files1.exists() && files1.isFile()) files1.delete();

        }
        // A single image with a non-empty fileName gets fileName.pdf; every other case is named
        // with the string from DateUtil.getSystemTimeforShare.
        if (imgPaths.size() == 1) {
            if (imgPaths.size() == 1 && !TextUtils.isEmpty(fileName)) {
                pdfFilePath = filePath + "/" + fileName + ".pdf";
            } else {
                pdfFilePath = filePath + "/" + pdfPath + ".pdf";
            }
        } else {
            pdfFilePath = filePath + "/" + pdfPath + ".pdf";
        }
        Log.e("pdfFilePath:", pdfFilePath);

        try {
            // Uses an empty password, so the file is unencrypted. The watermark is added only when
            // no user is logged in. On failure null is returned.
            PdfCreateUtil.imgMultipleTransformPdf(context, imgPaths, pdfFilePath,"",!UserUtils.isLoging(context));
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
            return null;
        }
        return pdfFilePath;
    }
}
