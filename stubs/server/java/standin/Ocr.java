// Stand-in for the OCR service (test support, not part of the app).
// Replaces the outside servers at OcrConfig.OCR_PUBLIC_URL (general text recognition, form pid,
// file, key, secret), OcrConfig.OCR_PRIVATE_CO_URL (page correction, form pid, filedata, ocrKey,
// ocrSecret) and OcrConfig.OCR_RECOG_CARD_URL (card recognition, multipart filedata). Recognition
// hands the picture to Debian's tesseract-ocr (`tesseract IMG stdout -l chi_sim+eng`) and returns
// its lines as rows, a table ruled with lines as one table row of cells; correction crops the
// picture to the page it finds (the bounding box of the pixels that differ from the border colour).
// Error codes keep the meanings of OcrUtils.showResultCode.
package standin;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

class Ocr {
    static final int OK = 0;
    static final int TEMPLATE_FAILED = 14;
    static final int BAD_IMAGE_FORMAT = 16;
    static final int BAD_PARAMETER = 27;
    static final int RECOGNITION_FAILED = 29;

    private static byte[] decode(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static Map<String, Object> error(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ErrorCode", code);
        return m;
    }

    // ---- O2 general recognition -> UniversalResultInfo {ErrorCode, msg, UniversalData:{PageData:[{RowData:[...]}]}}
    Object universal(Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        byte[] img = decode(r.str("file"));
        try {
            Integer.parseInt(r.str("pid").trim());
        } catch (NumberFormatException e) {
            img = new byte[0];
        }
        if (img.length == 0) {
            out.put("ErrorCode", BAD_PARAMETER);
            out.put("msg", "输入参数有误");
            return out;
        }
        if (Images.type(img) == null) {
            out.put("ErrorCode", BAD_IMAGE_FORMAT);
            out.put("msg", "不支持的图像格式");
            return out;
        }
        List<Object> rows = new ArrayList<>();
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
            List<int[]> hs = src == null ? new ArrayList<>() : rules(src, true);
            List<int[]> vs = src == null ? new ArrayList<>() : rules(src, false);
            if (hs.size() < 2 || vs.size() < 2) {
                textRows(rows, tesseract(img));
            } else {
                // a ruled table: the text above it, the table (a cell per box of the grid), the text below it
                int top = hs.get(0)[0], bottom = hs.get(hs.size() - 1)[1] + 1, w = src.getWidth(), h = src.getHeight();
                if (top > 8) {
                    textRows(rows, tesseract(png(src.getSubimage(0, 0, w, top)), "3"));
                }
                rows.add(table(src, hs, vs));
                if (h - bottom > 8) {
                    textRows(rows, tesseract(png(src.getSubimage(0, bottom, w, h - bottom)), "3"));
                }
            }
        } catch (IOException e) {
            StandIn.log("tesseract failed: " + e.getMessage());
            out.put("ErrorCode", RECOGNITION_FAILED);
            out.put("msg", "识别异常");
            return out;
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("RowData", rows);
        List<Object> pages = new ArrayList<>();
        pages.add(page);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("PageData", pages);
        out.put("ErrorCode", OK);
        out.put("msg", "识别成功");
        out.put("UniversalData", data);
        return out;
    }

    /** Text rows (type 0); the app exports only the rows that carry cells (OcrResultActivity), so a line is also one cell. */
    private static void textRows(List<Object> rows, List<String> lines) {
        for (String line : lines) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", 0);
            row.put("word", line);
            row.put("row", 0);
            row.put("col", 0);
            row.put("CellData", Collections.singletonList(cell(line, 0, 0)));
            rows.add(row);
        }
    }

    private static Map<String, Object> cell(String word, int rowNo, int colNo) {
        Map<String, Object> cell = new LinkedHashMap<>();
        cell.put("word", word);
        cell.put("row_no", rowNo);
        cell.put("col_no", colNo);
        cell.put("row", 1);
        cell.put("col", 1);
        return cell;
    }

    /** A table row (type 1) of row x col boxes between the rules, each box read on its own. */
    private static Map<String, Object> table(BufferedImage src, List<int[]> hs, List<int[]> vs) throws IOException {
        List<Object> cells = new ArrayList<>();
        for (int i = 0; i + 1 < hs.size(); i++) {
            for (int j = 0; j + 1 < vs.size(); j++) {
                int x = vs.get(j)[1] + 4, y = hs.get(i)[1] + 4;
                int w = vs.get(j + 1)[0] - 4 - x, h = hs.get(i + 1)[0] - 4 - y;
                String word = w > 8 && h > 8 ? String.join(" ", tesseract(png(src.getSubimage(x, y, w, h)), "6")) : "";
                cells.add(cell(word, i, j));
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", 1);
        row.put("word", "");
        row.put("row", hs.size() - 1);
        row.put("col", vs.size() - 1);
        row.put("CellData", cells);
        return row;
    }

    /**
     * The dark rules of the picture, horizontal or vertical: {first, last} row (column) of each
     * line that holds a dark run of at least a fifth of the picture and 100 px.
     */
    static List<int[]> rules(BufferedImage src, boolean horizontal) {
        int n = horizontal ? src.getHeight() : src.getWidth();
        int len = horizontal ? src.getWidth() : src.getHeight();
        int min = Math.max(100, len / 5);
        List<int[]> found = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int run = 0, best = 0;
            for (int k = 0; k < len; k++) {
                int c = horizontal ? src.getRGB(k, i) : src.getRGB(i, k);
                int lum = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                run = lum < 128 ? run + 1 : 0;
                best = Math.max(best, run);
            }
            if (best >= min) {
                int[] last = found.isEmpty() ? null : found.get(found.size() - 1);
                if (last != null && last[1] == i - 1) {
                    last[1] = i;
                } else {
                    found.add(new int[]{i, i});
                }
            }
        }
        return found;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs tesseract on the picture and returns its non-empty lines. */
    static List<String> tesseract(byte[] img) throws IOException {
        return tesseract(img, "3");
    }

    /** The same with tesseract's page segmentation mode (3 whole page, 6 one block of text). */
    static List<String> tesseract(byte[] img, String psm) throws IOException {
        File f = File.createTempFile("standin-ocr-", "." + Images.type(img).substring(6));
        try {
            Files.write(f.toPath(), img);
            Process p = new ProcessBuilder("tesseract", f.getAbsolutePath(), "stdout", "-l", "chi_sim+eng", "--psm", psm)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            byte[] text = Req.readAll(p.getInputStream());
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroyForcibly();
                throw new IOException("tesseract exit " + (p.isAlive() ? "timeout" : p.exitValue()));
            }
            List<String> lines = new ArrayList<>();
            for (String line : new String(text, StandardCharsets.UTF_8).split("\\R")) {
                // tesseract puts spaces between Chinese characters; the words stay apart in English
                line = line.replaceAll("(?<=[\\p{IsHan}\\p{InCJKSymbolsAndPunctuation}\\uFF00-\\uFFEF])\\s+(?=[\\p{IsHan}\\p{InCJKSymbolsAndPunctuation}\\uFF00-\\uFFEF])", "").trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            f.delete();
        }
    }

    // ---- O1 correction -> HttpCorrectInfo {ErrorCode, PageInfo:[{Result:[{base64, ...}]}], recogInfo}
    Object correct(Req r) {
        long begin = System.currentTimeMillis();
        byte[] img = decode(r.str("filedata"));
        if (img.length == 0 || r.str("pid").isEmpty()) {
            return error(BAD_PARAMETER);
        }
        BufferedImage src = null;
        try {
            src = ImageIO.read(new ByteArrayInputStream(img));
        } catch (IOException e) {
            // stays null
        }
        if (src == null) {
            return error(BAD_IMAGE_FORMAT);
        }
        BufferedImage page = cropToPage(src);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        try {
            ImageIO.write(page, "jpg", jpg);
        } catch (IOException e) {
            return error(RECOGNITION_FAILED);
        }
        long end = System.currentTimeMillis();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Time", String.valueOf(end));
        result.put("ErrorCode", "0");
        result.put("ErrorMsg", "ok");
        result.put("base64", Base64.getEncoder().encodeToString(jpg.toByteArray()));
        List<Object> results = new ArrayList<>();
        results.add(result);
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("PageIndex", 1);
        pageInfo.put("ErrorCode", 0);
        pageInfo.put("Result", results);
        List<Object> pages = new ArrayList<>();
        pages.add(pageInfo);
        Map<String, Object> recog = new LinkedHashMap<>();
        recog.put("beginTime", String.valueOf(begin));
        recog.put("endTime", String.valueOf(end));
        recog.put("time", (int) (end - begin));
        recog.put("responseId", UUID.randomUUID().toString());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("PageInfo", pages);
        out.put("recogInfo", recog);
        out.put("ErrorCode", OK);
        return out;
    }

    /**
     * The bounding box of the pixels that differ from the border colour (the mean of the outermost
     * pixels); a row or column counts when enough of its pixels differ, so JPEG noise is ignored.
     * A picture with nothing different comes back whole.
     */
    static BufferedImage cropToPage(BufferedImage src) {
        int w = src.getWidth();
        int h = src.getHeight();
        long sr = 0, sg = 0, sb = 0, n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = src.getRGB(x, y);
                sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff; n++;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[]{0, w - 1}) {
                int c = src.getRGB(x, y);
                sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff; n++;
            }
        }
        int br = (int) (sr / n), bg = (int) (sg / n), bb = (int) (sb / n);
        int[] perRow = new int[h];
        int[] perCol = new int[w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src.getRGB(x, y);
                int d = Math.max(Math.abs(((c >> 16) & 0xff) - br),
                        Math.max(Math.abs(((c >> 8) & 0xff) - bg), Math.abs((c & 0xff) - bb)));
                if (d > 48) {
                    perRow[y]++;
                    perCol[x]++;
                }
            }
        }
        int minRow = Math.max(1, w / 200);
        int minCol = Math.max(1, h / 200);
        int top = 0, bottom = h - 1, left = 0, right = w - 1;
        while (top < h && perRow[top] < minRow) top++;
        while (bottom > top && perRow[bottom] < minRow) bottom--;
        while (left < w && perCol[left] < minCol) left++;
        while (right > left && perCol[right] < minCol) right--;
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(src, 0, 0, null);
        if (top >= h || left >= w) {
            return rgb;
        }
        return rgb.getSubimage(left, top, right - left + 1, bottom - top + 1);
    }

    // ---- O3 card recognition (multipart filedata, ocrKey, ocrSecret) -> OcrRegionInfo {ErrorCode, Result}
    Object card(Req r) {
        byte[] img = decode(r.str("filedata"));
        if (img.length == 0) {
            return error(BAD_PARAMETER);
        }
        if (Images.type(img) == null) {
            return error(BAD_IMAGE_FORMAT);
        }
        // This stand-in holds no card templates.
        return error(TEMPLATE_FAILED);
    }
}
