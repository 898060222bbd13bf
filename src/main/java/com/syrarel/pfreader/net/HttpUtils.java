/*
 * One shared instance, created lazily by getInstance, holds a single OkHttpClient and a
 * main-thread Handler. A request is queued on OkHttp's threads, the reply is parsed with
 * JsonParser, and answer() hands the result back through the Handler. The Gson from getGson is
 * also what ReaderParams and callers use to write and read JSON. A null listener means the reply
 * is dropped.
 */
package com.syrarel.pfreader.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrarel.pfreader.R;
import com.syrarel.pfreader.utils.ShareUitls;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs JSON to the server at the base URL setting ("base_url", default R.string.base_url) plus a
 * path. The reply is {"code":0,"msg":"","data":…}: code 0 answers onResponse with data as JSON
 * text, anything else onErrorResponse; both on the main thread.
 */
public class HttpUtils {
    private static HttpUtils httpUtils;
    private static final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpUtils getInstance() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    public static Gson getGson() {
        return gson;
    }

    public void sendRequestRequestParams(Context context, String url, String json, ResponseListener listener) {
        // The setting is read on every call, so a changed "base_url" applies to the next request;
        // callers pass paths such as "/user/index".
        String baseUrl = ShareUitls.getString(context, "base_url", context.getString(R.string.base_url));
        Request request = new Request.Builder().url(baseUrl + url)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a missing exception message into the text "null" instead of
                // passing null on.
                answer(listener, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (reply.get("code").getAsInt() == 0) {
                        // String.valueOf gives the JSON text of data; a reply without data answers
                        // the text "null".
                        answer(listener, true, String.valueOf(reply.get("data")));
                    } else {
                        // A reply lacking code or msg throws here and lands in the catch, which
                        // answers the exception's message.
                        answer(listener, false, reply.get("msg").getAsString());
                    }
                } catch (Exception e) {
                    answer(listener, false, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // failed.
                    response.close();
                }
            }
        });
    }

    private void answer(ResponseListener listener, boolean ok, String text) {
        if (listener != null) {
            // Posting to the main looper lets listeners touch views directly.
            handler.post(() -> {
                if (ok) {
                    listener.onResponse(text);
                } else {
                    listener.onErrorResponse(text);
                }
            });
        }
    }

    public interface ResponseListener {
        void onResponse(String response);

        void onErrorResponse(String message);
    }
}
