/*
 * OkHttp interceptor that builds its reply from a bundled asset file rather than the network. Each
 * intercept call rereads the asset, logs its text, and returns a 200 JSON response tied to the
 * original request.
 */
package com.misavel.base.retrofit;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * description: answers every request with the JSON stored in the assets instead of calling the server
 */

public class FakeInterceptor implements Interceptor{
    private Context mContext;
    public FakeInterceptor(@NonNull Context context) {
        mContext = context;
    }

    private static final String TAG = "FakeInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Timber.i("intercept");

        StringBuffer stringBuffer = new StringBuffer();
        // The asset is read anew on every request; if it is absent, open throws IOException and
        // the call fails.
        InputStream inputStream = mContext.getAssets().open("vipTheme_test_force.json");
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line = "";
        // readLine drops line breaks, so a pretty-printed file becomes one line; the JSON stays
        // valid because JSON allows raw breaks only as whitespace between tokens.
        while ((line = bufferedReader.readLine()) != null) {
            stringBuffer.append(line);
        }
        Timber.i("response:"+stringBuffer.toString());
        bufferedReader.close();
        inputStreamReader.close();
        inputStream.close();

        // chain.proceed is never called, so nothing reaches the server; the whole body text is
        // also used as the status message.
        return new Response.Builder()
                .code(200)
                .message(stringBuffer.toString())
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), stringBuffer.toString().getBytes()))
                .addHeader("content-type", "application/json")
                .build();
    }
}
