/*
 * Shows the price of one paid product, asks the user to confirm it, charges the account through
 * the server, and then carries the selected photos on to the step that the product unlocks.
 * onCreate reads the product id and the selections from the launching Intent, maps the id to an
 * index into the image and description arrays, and asks the server for the balance and the current
 * price. A tap on the button reads that price back from the screen and shows a confirmation
 * dialog, and only its positive button sends the purchase. On a 200 reply, setPayTypeData opens
 * the composer, zips and shares the files, or opens the OCR result screen, and then finishes this
 * screen.
 */
package com.minovel.scantreasure.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.ComposeActivity;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.bean.HttpPayBean;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.ocr.activity.OcrResultActivity;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.MyShareUtil;
import com.minovel.scantreasure.utils.ZipUtil;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayProductActivity extends BaseActivity
        implements View.OnClickListener {

    View titleview;

    TextView about_text;

    ImageView pay_img;

    TextView balance_text;

    TextView pay_num_text;

    Button pay_product_ok;

    private Context context = this;

    /**
     * Indexed by serverIndex, so the order must match the switch in initData: double-sided, A4,
     * zip, OCR.
     */
    private int[] pay_img_list = new int[]{R.mipmap.double_pay_img, R.mipmap.a4_pay_img,
    R.mipmap.zip_pay_img, R.mipmap.ocr_pay_img};

    /**
     * Read with the same serverIndex as pay_img_list, so both arrays keep the same order.
     */
    private int[] pay_about_list = new int[]{R.string.pay_product_double, R.string.pay_product_a4,
            R.string.pay_product_zip, R.string.pay_product_ocr};

    /**
     * Product id from the Intent. The values 1001 to 1004 are handled; the id is sent in both
     * server calls and chooses the branch taken after payment.
     */
    private int serverId = 0;

    /**
     * Position 0 to 3 derived from serverId. It stays 0 for an unhandled id, so the first
     * product's image and text would then be shown.
     */
    private int serverIndex = 0;

    /**
     * Photo records forwarded to the OCR screen for id 1004. initData replaces this list with the
     * Intent extra, which is null when the extra is absent.
     */
    private List<PhotoInfo> allPath = new ArrayList<>();

    /**
     * File paths that are zipped for id 1003.
     */
    private List<String> pathList;

    private String directory_name;

    /**
     * Read from the Intent only for id 1004 and forwarded unchanged to the OCR screen.
     */
    private int ocrType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_product);
        // initView runs first so that the views, including the title that initTitle prepares,
        // exist before initData writes to them.
        initView();
        initData();
    }


    private void initView() {
        titleview = findViewById(R.id.pay_product_title);
        about_text = (TextView) findViewById(R.id.pay_product_about);
        pay_img = (ImageView) findViewById(R.id.pay_product_img);
        balance_text = (TextView) findViewById(R.id.pay_product_balance);
        pay_num_text = (TextView) findViewById(R.id.pay_product_paynum);
        pay_product_ok = (Button) findViewById(R.id.pay_product_ok);
        pay_product_ok.setOnClickListener(this);
        initTitle(titleview);
    }

    private void initData() {
        // Defaults to 0 when the extra is missing; no case then matches and serverIndex keeps 0.
        serverId = getIntent().getIntExtra(ConstantUtil.SERVER_ID, 0);
        directory_name = getIntent().getStringExtra(ConstantUtil.DIRECTORY_NAME);
        // Unchecked casts of the serialized extras; each one is null if its extra was not put in
        // the Intent.
        allPath = (List<PhotoInfo>) getIntent().getSerializableExtra(ConstantUtil.SELECT_LIST);
        pathList = (List<String>) getIntent().getSerializableExtra(ConstantUtil.SELECT_PATHLIST);
        // Example: 1003 gives index 2, which selects the zip image and the zip description once
        // the price query succeeds.
        switch (serverId) {
            case 1001:
                serverIndex = 0;
                title_name.setText(R.string.product_double);
                break;
            case 1002:
                serverIndex = 1;
                title_name.setText(R.string.product_a4);
                break;
            case 1003:
                serverIndex = 2;
                title_name.setText(R.string.product_zip);
                break;
            case 1004:
                serverIndex = 3;
                title_name.setText(R.string.product_ocr);
                ocrType = getIntent().getIntExtra(ConstantUtil.OCR_ID, 0);
                break;
        }
        // The query is sent only after serverId is known, because the id is the only field in its
        // request body.
        HttpServerInfo();
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so that only one confirmation dialog opens.
        if (AppUtils.isFastClick()) {
            return;
        }
        // The price is the text that the last successful price query wrote into this view, so the
        // dialog and the free flag both depend on that reply.
        String payNum = pay_num_text.getText().toString();
        confirmPayDialog(payNum);
    }

    private void confirmPayDialog(String payNum) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("请确认支付" + payNum + "元宝");
        builder.setTitle(R.string.pay_product_dialog_msg);
        builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The purchase is sent only from the positive button; the negative button just
                // closes the dialog.
                HttpPay();
            }
        });
        builder.setNegativeButton(R.string.cancle_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the buttons only after show() has created the dialog, so the coloring
        // has to follow show().
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(CommonUtil.getColor(R.color.theme_color));
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(CommonUtil.getColor(R.color.theme_color));
    }


    /**
     * Posts {"serverId": id} to ask for the user's balance and the current price of this product.
     */
    private void HttpServerInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("serverId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, false, "正在请求数据..", "http://203.0.113.10:8889/transaction/queryBalance?", object.toString(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // The body is read and parsed inside the callback; only the view
                            // changes are posted with runOnUiThread.
                            String body = Objects.requireNonNull(response.body()).string();
                            ETLogUtil.logResult(body);
                            HttpPayBean httpPayBean = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().fromJson(body, HttpPayBean.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The shared code handler sees every reply, even a null bean,
                                    // before the views are filled.
                                    AppUtils.porcessHttpCode(httpPayBean, context, "");
                                    // The image and description are set only on code 200, so a
                                    // failed query leaves the layout's default content and price
                                    // text.
                                    if (httpPayBean != null && httpPayBean.getCode() == 200) {
                                        pay_img.setImageResource(pay_img_list[serverIndex]);
                                        about_text.setText(pay_about_list[serverIndex]);
                                        if (httpPayBean.getData() != null) {
                                            balance_text.setText(httpPayBean.getData().getUserYuanbao());
                                            // Appending "" makes a String, so setText shows the
                                            // value rather than treating a number as a resource
                                            // id.
                                            pay_num_text.setText(httpPayBean.getData().getCurrentPrice() + "");
                                        }
                                    }
                                }
                            });

                        } catch (IOException e) {
                            // A read failure is only logged: no toast appears and the views keep
                            // their previous content.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ETToastUtil.show(context, "请求产品数据失败");
                            }
                        });
                    }
                });
    }

    /**
     * Sends the purchase for serverId with the outward IP, the OS release and the device model,
     * flagged as free when the displayed price text is exactly "0".
     */
    private void HttpPay() {
        JSONObject object = new JSONObject();
        try {
            object.put("serverId", serverId);
            object.put("ipaddr", AppUtils.outNetIp);
            object.put("osName", "Android " + Build.VERSION.RELEASE);
            object.put("phoneType", Build.MODEL);
            // This is a text comparison: "0" sends free=1, while "0.0" or "0.00" sends free=0.
            if (pay_num_text.getText().toString().equals("0")) {
                object.put("free", 1);
            } else {
                object.put("free", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The error reply and the network failure paths dismiss this dialog inside the callbacks;
        // on success it is handed to setPayTypeData, which dismisses it.
        MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.show();
        progressDialog.setTextMessage("正在支付...");
        OkHttpUtils.HttpPostAsync(this, false, "", "http://203.0.113.10:8889/transaction/buyServer?",
                object.toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String body = Objects.requireNonNull(response.body()).string();
                            ETLogUtil.logResult(body);
                            HttpBaseBean httpBaseBean = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().fromJson(body, HttpBaseBean.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (httpBaseBean != null) {
                                        // Only code 200 moves on to delivering the product; any
                                        // other code goes to the shared handler.
                                        if (httpBaseBean.getCode() == 200) {
                                            setPayTypeData(progressDialog);
                                        } else {
                                            AppUtils.porcessHttpCode(httpBaseBean, context, "");
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ETToastUtil.show(context, "支付失败,网络异常");
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Runs on the UI thread after a successful purchase and delivers the product for serverId.
     */
    public void setPayTypeData(MyProgressDialog progressDialog) {
        switch (serverId) {
            case 1001:
            case 1002:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Ids 1001 and 1002 both open the composer; PHOTO_LIST is forwarded exactly as
                // this screen received it.
                Intent intent = new Intent(context, ComposeActivity.class);
                intent.putExtra(ConstantUtil.SERVER_ID, serverId);
                intent.putExtra(ConstantUtil.DIRECTORY_NAME, directory_name);
                intent.putExtra(ConstantUtil.PHOTO_LIST, getIntent().getSerializableExtra(ConstantUtil.PHOTO_LIST));
                startActivity(intent);
                break;
            case 1003:
                // The dialog stays open with a new message while zipping and is dismissed only
                // after the zip result is handled.
                progressDialog.setTextMessage("正在压缩文件...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // files2Zip runs on a new thread to keep it off the main thread; its
                        // returned path is checked back on the UI thread.
                        String zipPath = ZipUtil.files2Zip(context, pathList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The file is shared only when the path is non-empty and names an
                                // existing file; otherwise a toast reports that no zip was
                                // produced.
                                if (!TextUtils.isEmpty(zipPath) && (new File(zipPath)).exists()) {
                                    new MyShareUtil().shareFile(context, zipPath);
                                } else {
                                    ETToastUtil.show(context, "无法获取zip文件,压缩文件为空");
                                }
                                progressDialog.dismiss();
                            }
                        });

                    }
                }).start();
                break;
            case 1004:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent ocrIntent = new Intent(context, OcrResultActivity.class);
                ocrIntent.putExtra(ConstantUtil.OCR_ID, ocrType);
                // The list came from a serializable extra, so the cast lets it go back into an
                // Intent unchanged.
                ocrIntent.putExtra(ConstantUtil.SELECT_LIST, (Serializable) allPath);
                startActivity(ocrIntent);
                break;
        }
        // Reached after every branch; for 1003 this runs right after the zip thread starts, not
        // after it completes.
        finish();
    }


}
