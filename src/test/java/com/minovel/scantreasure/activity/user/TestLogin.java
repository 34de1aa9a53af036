/*
 * Logs a phone in by calling the two login endpoints directly with OkHttp, with no screen
 * involved, and writes the same preference keys the app writes. login first asks for a code so
 * that StandIn has one, then reads it back and sends it with the phone. It takes the user id and
 * token from the data object of the reply.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A phone login against the stand-in (getVerificationCode, then checkPhoneNumber with
 * StandIn.lastSmsCode), leaving the prefs the way VerCodeActivity sets them after a login.
 */
public final class TestLogin {

    /** Logs the phone in and returns its accessToken. */
    public static String login(Context ctx, String phone) throws IOException {
        // Started first, since the calls below need it to answer.
        standin.StandIn.start();
        post("getVerificationCode", "{\"phoneNumber\":\"" + phone + "\"}");
        // The code is read after the request above, because that request is what makes StandIn
        // issue it.
        JsonObject data = post("checkPhoneNumber", "{\"phoneNumber\":\"" + phone + "\",\"vCode\":\""
                + standin.StandIn.lastSmsCode(phone) + "\"}").getAsJsonObject("data");
        PreferenceUtil.putString(ctx, "user_id_tag", data.get("userId").getAsString());
        PreferenceUtil.putBoolean(ctx, "user_login_tag", true);
        PreferenceUtil.putString(ctx, "user_token_tag", data.get("accessToken").getAsString());
        return data.get("accessToken").getAsString();
    }

    private static JsonObject post(String api, String json) throws IOException {
        Request request = new Request.Builder().url("https://scan.example/api/weixin/" + api + "?")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // The call runs synchronously on the caller's thread. The reply body is read once and must
        // be a JSON object, or getAsJsonObject throws.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }
}
