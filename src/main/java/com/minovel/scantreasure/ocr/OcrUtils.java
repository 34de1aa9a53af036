/*
 * Sends an image, already Base64-encoded by the caller, to one of two OCR web services through
 * OkHttp and turns the JSON reply into lists that a listener can show. HttpServiceCard posts a
 * multipart form to the card endpoint. Its reply goes through parseJson, which keeps the first
 * recognition of each result region, and then through parseOcrJson, which orders the fields with
 * SortUtils and writes them into listInfos. httpPublicService posts a plain form with a pid to the
 * public endpoint, and parseUniverJson fills RowData with the rows of the first page. Both lists
 * are instance fields, filled in the OkHttp background callback before the listener is called with
 * them; failures become one-entry lists whose text describes the error.
 */
package com.minovel.scantreasure.ocr;

import android.content.Context;
import android.text.TextUtils;

import com.minovel.scantreasure.ocr.bean.OcrDatas;
import com.minovel.scantreasure.ocr.bean.OcrFieldListInfo;
import com.minovel.scantreasure.ocr.bean.OcrInfo;
import com.minovel.scantreasure.ocr.bean.OcrRegionInfo;
import com.minovel.scantreasure.ocr.bean.OcrResultInfo;
import com.minovel.scantreasure.ocr.bean.UniversalResultInfo;
import com.minovel.scantreasure.ocr.bean.UniversalRowData;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OcrUtils {

    /**
     * Result rows for the card service. parseOcrJson clears this list, appends to it or replaces
     * it, and both HttpServiceCard callbacks hand it to the listener, so one OcrUtils instance
     * carries its contents from one call to the next.
     */
    private List<OcrFieldListInfo> listInfos = new ArrayList<>();
    /**
     * Rows for the public service, handled the same way by parseUniverJson and by both
     * httpPublicService callbacks.
     */
    private List<UniversalRowData> RowData = new ArrayList<>();

    /**
     * Uploads the image asynchronously and returns at once; the listener receives listInfos later
     * on an OkHttp worker thread. A null image shows a toast and returns with no request and no
     * listener call, but an empty string is still sent.
     */
    public void HttpServiceCard(final Context context, String imgBase64Data, final OcrHttpCallBackListener ocrHttpCallBackListener) {

        if (imgBase64Data == null) {
            ETToastUtil.show(context, "当前选择图片不可用！");
            return;
        }

        // Captured so that logTimeUse in either callback can log the round-trip duration.
        final long startTime = System.currentTimeMillis();
        ETLogUtil.logSep("开始识别-上传图片");
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType.parse("text/plain");
        // Multipart form: the image text goes in the filedata part, alongside the two account
        // fields.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("filedata", imgBase64Data)
                .addFormDataPart("ocrKey", "YOUR_OCR_KEY")
                .addFormDataPart("ocrSecret", "YOUR_OCR_SECRET")
                .build();
        Request request = new Request.Builder()
                .url(OcrConfig.OCR_RECOG_CARD_URL)
                .post(body)
                .build();

        // enqueue runs the call off the calling thread; exactly one of onFailure or onResponse
        // follows.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ETToastUtil.show(context, "网络请求异常,请检查网络");
                ETLogUtil.logSep("onFailure");
                ETLogUtil.logTimeUse("识别时间:", startTime);
                // A network failure is reported as one extra entry appended to listInfos, so the
                // listener gets a non-empty list here.
                OcrFieldListInfo ocrFieldListInfo = new OcrFieldListInfo("识别失败", "网络请求异常,请检查网络");
                listInfos.add(ocrFieldListInfo);
                ocrHttpCallBackListener.onFailure(listInfos);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ETLogUtil.logSep("onResponse");
                // The body is read whatever the HTTP status code is.
                String netResultStr = response.body().string();
                ETLogUtil.logTimeUse("识别时间:", startTime);
                ETLogUtil.logResult(netResultStr);
                // An empty body skips parsing, and the listener gets listInfos unchanged from
                // before this call.
                if (!TextUtils.isEmpty(netResultStr)) {
                    parseJson(context, netResultStr);
                }
                ocrHttpCallBackListener.onResponse(listInfos);
            }
        });

    }

    /**
     * Decodes the raw reply as OcrRegionInfo and condenses it into one OcrResultInfo for
     * parseOcrJson, keeping only the first OcrInfo from each region with a non-empty resultList.
     * Example: three regions whose lists hold 2, 0 and 1 entries give a two-item resultList with
     * error code 0.
     */
    private void parseJson(Context context, String netResultStr) {
        // Gson with the project's type adapter factory, built anew on each call.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new GsonTypeAdapterFactory())
                .create();
        ETLogUtil.logSep("解析完成");

        OcrResultInfo endResultInfo;
        OcrRegionInfo resultInfo;
        // Malformed JSON is caught and treated like a null result.
        try {
            resultInfo = gson.fromJson(netResultStr, OcrRegionInfo.class);
        } catch (JsonParseException e) {
            resultInfo = null;
        }
        // An unparseable reply adds a parse-error entry and stops, so parseOcrJson is not reached.
        if (resultInfo == null) {
            listInfos.add(new OcrFieldListInfo("识别失败", "数据解析错误，解析格式不匹配"));
            return;
        }
        // No regions: an empty OcrResultInfo carries the service's own error code forward. If that
        // code is 0, the null result list later produces a failure entry in parseOcrJson.
        if (resultInfo == null || resultInfo.getResult() == null || resultInfo.getResult().size() == 0) {
            endResultInfo = new OcrResultInfo();
            endResultInfo.setErrorCode(resultInfo.getErrorCode());
        } else {
            List<OcrResultInfo> ocrResultInfos = resultInfo.getResult();
            List<OcrInfo> ocrInfos = new ArrayList<>();
            for (int i = 0; i < ocrResultInfos.size(); i++) {
                if (ocrResultInfos.get(i).getResultList() != null && ocrResultInfos.get(i).getResultList().size() != 0) {
                    ocrInfos.add(ocrResultInfos.get(i).getResultList().get(0));
                }
            }
            // Regions existed but none held a recognition, so the region-level error code is used
            // instead of 0.
            if (ocrInfos.size() != 0) {
                endResultInfo = new OcrResultInfo();
                endResultInfo.setResultList(ocrInfos);
                endResultInfo.setErrorCode(0);
            } else {
                endResultInfo = new OcrResultInfo();
                endResultInfo.setErrorCode(resultInfo.getErrorCode());
            }
        }
        ETLogUtil.logSep("ocr通用列表数据");
        parseOcrJson(context, endResultInfo);
    }

    /**
     * Turns the condensed result into listInfos. On code 0 the OcrInfos are reordered by SortUtils
     * with pid -11, which takes each item's key order from that item's own pid. With several
     * items, all their fields are appended; with a single item, its field list replaces listInfos
     * outright. Any non-zero code replaces listInfos with one entry holding the showResultCode
     * message.
     */
    private void parseOcrJson(Context context, OcrResultInfo endResultInfo) {

        if (endResultInfo != null) {
            if (endResultInfo.getErrorCode() == 0) {
                // sortOcrResult returns null for a null list, which is what a reply with no usable
                // regions produces.
                final List<OcrInfo> ocrInfos = SortUtils.sortOcrResult(-11, null, endResultInfo.getResultList());
                if (null == ocrInfos || ocrInfos.size() <= 0) {
                    // No recognitions: listInfos is reset to one failure entry with an empty
                    // detail.
                    listInfos.clear();
                    listInfos.add(new OcrFieldListInfo("识别失败", ""));
                } else {
                    if (0 != ocrInfos.size()) {
                        if (ocrInfos.size() > 1) {
                            for (OcrInfo ocrInfo : ocrInfos) {
                                if (ocrInfo == null) {
                                    continue;
                                }
                                if (ocrInfo.getFieldList() == null) {
                                    continue;
                                }
                                listInfos.addAll(ocrInfo.getFieldList());
                            }
                        } else {
                            // With one item, listInfos is replaced by the list returned by
                            // getFieldList, dropping any earlier entries.
                            listInfos = ocrInfos.get(0).getFieldList();
                        }
                    } else {
                        listInfos.clear();
                        listInfos.add(new OcrFieldListInfo("识别失败", ""));
                    }
                }
            } else {
                // Example: code 16 becomes the unsupported-image-format message.
                String erroCodeString = showResultCode(context, endResultInfo.getErrorCode());
                if (endResultInfo.getErrorCode() != 0) {
                    listInfos.clear();
                    listInfos.add(new OcrFieldListInfo("识别失败", erroCodeString));
                }
            }
        }
    }

    /**
     * Picks the key order for a house type. type is compared with the ten entries of
     * OcrDatas.ALL_HOUSE_TYPE in order, and the matching keys array is returned; no match falls
     * back to ALLHOUSE_KEYS. A null type throws NullPointerException from equals.
     */
    public static String[] getHouseKey(String type) {
        String[] houseKeys = OcrDatas.ALLHOUSE_KEYS;
        if (type.equals(OcrDatas.ALL_HOUSE_TYPE[0])) {
            houseKeys = OcrDatas.BEIJING1_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[1])) {
            houseKeys = OcrDatas.BEIJING2_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[2])) {
            houseKeys = OcrDatas.SHANGHAI1_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[3])) {
            houseKeys = OcrDatas.SHANGHAI2_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[4])) {
            houseKeys = OcrDatas.GUANGDONG_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[5])) {
            houseKeys = OcrDatas.SHENZHEN_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[6])) {
            houseKeys = OcrDatas.ANHUI_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[7])) {
            houseKeys = OcrDatas.CHONGQING_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[8])) {
            houseKeys = OcrDatas.TIANJING_HOUSE_KEYS;
        } else if (type.equals(OcrDatas.ALL_HOUSE_TYPE[9])) {
            houseKeys = OcrDatas.FORVER_HOUSE_KEYS;
        }
        return houseKeys;
    }

    /**
     * Same flow as HttpServiceCard, but against the public endpoint, with pid sent as a form
     * field. There is no null check on the image, and the client sets connect, write and read
     * timeouts of 15, 30 and 60 seconds.
     */
    public void httpPublicService(final Context context, String imgBase64Data, int pid, final OcrPublicHttpCallBackListener ocrPublicHttpCallBackListener) {

        final long startTime = System.currentTimeMillis();
        ETLogUtil.logSep("开始识别-上传图片");

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).build();

        // URL-encoded form rather than multipart; the image text goes in the file field together
        // with pid and the two account fields.
        FormBody body = new FormBody.Builder()
                .add("pid", String.valueOf(pid))
                .add("file", imgBase64Data)
                .add("key", "YOUR_PUBLIC_KEY")
                .add("secret", "YOUR_PUBLIC_SECRET")
                .build();

        Request request = new Request.Builder()
                .url(OcrConfig.OCR_PUBLIC_URL)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ETToastUtil.show(context, "网络请求异常,请检查网络");
                ETLogUtil.logSep("onFailure");
                ETLogUtil.logTimeUse("识别时间:", startTime);
                // A failure becomes one row whose word holds the network error text, appended to
                // RowData.
                UniversalRowData universalRowData = new UniversalRowData();
                universalRowData.setWord("识别失败,网络请求异常,请检查网络");
                RowData.add(universalRowData);
                ocrPublicHttpCallBackListener.onFailure(RowData);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ETLogUtil.logSep("onResponse");
                String netResultStr = response.body().string();
                ETLogUtil.logTimeUse("识别时间:", startTime);
                ETLogUtil.logResult(netResultStr);
                // An empty body leaves RowData as it was. Otherwise malformed JSON becomes a null
                // resultInfo, which parseUniverJson reports as a parse error.
                if (!TextUtils.isEmpty(netResultStr)) {
                    final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    UniversalResultInfo resultInfo;
                    try {
                        resultInfo = gson.fromJson(netResultStr, UniversalResultInfo.class);
                    } catch (JsonParseException e) {
                        resultInfo = null;
                    }
                    parseUniverJson(context, resultInfo);
                }
                ocrPublicHttpCallBackListener.onResponse(RowData);
            }
        });
    }

    /**
     * Fills RowData from the first page only. On code 0 with at least one row in page 0, the
     * service's row list replaces RowData. Otherwise RowData is reset to one row whose word is a
     * no-text message when the code is 0, or the showResultCode text otherwise. Example: code 0
     * with an empty pageData gives the no-text row, and code 27 gives the invalid-input message.
     */
    private void parseUniverJson(Context context, UniversalResultInfo resultInfo) {

        if (resultInfo != null) {
            // Computed up front for every code, though it is used only when the success test below
            // fails.
            String erroCodeString = showResultCode(context, resultInfo.getErrorCode());
            if (resultInfo.getErrorCode() == 0 && resultInfo.getUniversalInfo() != null && resultInfo.getUniversalInfo().getPageData() != null && resultInfo.getUniversalInfo().getPageData().size() != 0 && resultInfo.getUniversalInfo().getPageData().get(0) != null && resultInfo.getUniversalInfo().getPageData().get(0).getRowData() != null && resultInfo.getUniversalInfo().getPageData().get(0).getRowData().size() != 0) {
                RowData = resultInfo.getUniversalInfo().getPageData().get(0).getRowData();
            } else {
                RowData.clear();
                UniversalRowData universalRowData = new UniversalRowData();
                if (resultInfo.getErrorCode() == 0) {
                    universalRowData.setWord("图像不清晰或找不到文字");
                } else {
                    universalRowData.setWord(erroCodeString);
                }
                RowData.add(universalRowData);
            }

        } else {
            RowData.clear();
            UniversalRowData universalRowData = new UniversalRowData();
            universalRowData.setWord("数据解析错误，解析格式不匹配");
            RowData.add(universalRowData);
        }

    }

    /**
     * Maps a service result code to a message. Codes not listed, such as 1 or -2, fall through to
     * the generic failure text.
     */
    public static String showResultCode(Context context, int resultCode) {

        switch (resultCode) {
            case 0:
                return "识别成功";
            case -1:
                return "无返回的erroCode,账号过期或其他错误";
            case 3:
                return "图像分类失败";
            case 14:
                return "模板加载失败";
            case 16:
                return "不支持的图像格式";
            case 17:
                return "未定义的产品类型";
            case 18:
                return "Json格式化错误";
            case 20:
                return "产品未授权";
            case 21:
                return "无法辨识的授权文件";
            case 22:
                return "非授权公司";
            case 23:
                return "无效授权";
            case 24:
                return "MAC地址错误";
            case 25:
                return "授权文件已过期";
            case 26:
                return "非授权版本";
            case 27:
                return "输入参数有误";
            case 28:
                return "服务器接收文件流异常";
            case 29:
                return "识别异常";
            case 30:
                return "加载库文件出错";
            case 31:
                return "内部请求出错";
            case 41:
                return "模板未授权";
            case 42:
                return "模板授权文件MAC地址不正确";
        }

        return "识别失败";

    }

}
