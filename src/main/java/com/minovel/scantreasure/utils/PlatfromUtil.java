/*
 * Connects the app to the WeChat and QQ SDKs and to the system share sheet. It registers with
 * WeChat, shares an image to a WeChat chat or timeline, to QQ, or through a chooser, and trades a
 * WeChat login code for a token and then fetches the user profile. Image files go to other apps as
 * FileProvider content URIs, with read permission granted to the receiving package. Both network
 * steps are asynchronous: loginWX passes its URL to NetworkUtil along with a handler, and
 * getUserInfoWX parses its reply inside an OkHttp callback.
 */
package com.minovel.scantreasure.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.minovel.scantreasure.bean.WxUserBean;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.wxapi.NetworkUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Response;

public class PlatfromUtil {

    private static int mTargetScene;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Registers the app id once, then installs a receiver that registers it again whenever the
     * refresh broadcast arrives. From API 34, a receiver registered in code must declare whether
     * it is exported. It is exported here because the broadcast comes from another app.
     */
    public static void regToWx(Context context) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    api.registerApp(WX_APP_ID);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED);
        }else {
            context.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    api.registerApp(WX_APP_ID);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

    public static void regToWb(Context context) {

    }


    /**
     * Returns early with a message when WeChat is missing. Otherwise the image is passed by
     * content URI, and a small thumbnail is built from the same path.
     */
    public static void shareWX(Activity activity, int whichShare, String pic_path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap my_bitmap = BitmapFactory.decodeFile(pic_path);

        File file = new File(pic_path);
        if (!file.exists()) {
            Toast.makeText(activity, "找不到分享图片 path = " + pic_path, Toast.LENGTH_LONG).show();
        }
        // A fromWeibo value of 0 grants read access on the URI to the WeChat package.
        String ret = getFileUri(activity, file, 0);

        WXImageObject from1 = new WXImageObject();
        from1.setImagePath(ret);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = from1;
        // The thumbnail is scaled down to about 99×99 from the file and then converted to the
        // bytes the message carries.
        Bitmap bitmapnew = BitmapUtils.getSmallBitmap(pic_path, 99, 99);

        if (my_bitmap != null) {
            my_bitmap.recycle();
        }

        msg.thumbData = BitmapUtils.bmpToByteArray(bitmapnew, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" followed by the current milliseconds. This makes successive
        // requests distinct unless two are built within the same millisecond.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // A whichShare of 1 selects a chat and 0 selects the timeline. Any other value leaves
        // req.scene at its default.
        if (whichShare == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (whichShare == 0) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }


    public static void shareQQImg(final Activity activity, String path, IUiListener listener) {
        // This authority is fixed, while shareSingleImage builds one from the package name; the
        // two match only when the package is com.minovel.scantreasure.
        Tencent myTencent = Tencent.createInstance(QQ_APP_ID, activity, "com.minovel.scantreasure.fileProvider");

        // These bundle keys are read by the QQ SDK's shareToQQ. The image is passed as a local
        // file path, not a content URI.
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", path);
        bundle.putString("appName", AppUtils.getAppName(activity));
        // 纯图片分享
        bundle.putInt("req_type", 5);
        bundle.putInt("cflag", 2);
        myTencent.shareToQQ(activity, bundle, listener);
    }

    /**
     * Tries three ways in turn to get a content URI for the image, falling to the next only when
     * the previous one returns null. First it inserts the image into MediaStore, which adds a
     * gallery copy. Then it tries MyShareUtil's lookup, and finally a FileProvider URI built from
     * the package name. The URI is sent as a one-element list with ACTION_SEND_MULTIPLE.
     */
    public static void shareSingleImage(Context context, String imagePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        //由文件得到uri
        Uri imageUri = null;
        try {
            String insertedUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imagePath, StreamUtil.getFileName(imagePath), null);
            imageUri = insertedUrl == null ? null : Uri.parse(insertedUrl);
            if (imageUri == null) {
                imageUri = MyShareUtil.getImageContentUri(context, new File(imagePath));
                if (imageUri == null) {
                    imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider",
                            new File(imagePath));
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }


        imageUris.add(imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/*");
        //发出的是多张图片
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        try {
            // Any failure to start the chooser is printed rather than thrown to the caller.
            context.startActivity(Intent.createChooser(intent, "分享到..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a FileProvider content URI string for an existing file, and null for a null or
     * missing file. The authority is fixed here. A fromWeibo value of 1 grants read access to the
     * other package, and every other value grants it to WeChat.
     */
    public static String getFileUri(Context context, File file, int fromWeibo) {
        if (null != file && file.exists()) {

            Uri uri = FileProvider.getUriForFile(context, "com.minovel.scantreasure.fileProvider", file);

            if (fromWeibo == 1) {
                context.grantUriPermission("com.sina.weibo", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            return uri.toString();

        }
        return null;
    }

    /**
     * Builds the OAuth token-exchange request from the app id, secret and the authorization code.
     * NetworkUtil sends it, and the result comes back through wxapiEntryHandler rather than as a
     * return value.
     */
    public static void loginWX(Handler wxapiEntryHandler, Context context, String code) {
        //使用code换取ACCESS_TOKEN
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", WX_APP_ID, WX_APP_SECRET, code);
        NetworkUtil.sendWxAPI(wxapiEntryHandler, url, 1);


    }

    /**
     * Requests the profile for a given access token and openid. On success it reads the body as a
     * string once, logs it, and parses it into WxUserBean with the custom type adapter factory. IO
     * and JSON errors are printed. onFail only logs.
     */
    public static void getUserInfoWX(Context context, String access_token, String openid) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", access_token, openid);
        OkHttpUtils.HttpPostAsync(context, false, "", url, "", new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                ETLogUtil.e("获取用户信息成功");
                try {
                    String data = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(data);
                    WxUserBean wxUserBean = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create().fromJson(data, WxUserBean.class);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                ETLogUtil.e("获取用户信息失败");

            }
        });
    }

    /**
     * A null type yields just the current milliseconds, and any other type is prefixed to them.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}
