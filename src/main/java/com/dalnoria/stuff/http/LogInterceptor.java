/*
 * Logs each request, the time until its response, and the response headers and body. It then
 * returns the response with a fresh body built from the text it read, since reading consumes the
 * original.
 */
package com.dalnoria.stuff.http;

import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.v("ContentValues", "request:"+ chain.request().toString());
        long t1 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long t2 = System.nanoTime();
        // Nanoseconds become milliseconds here: a gap of 2,500,000 ns prints as 2.5ms.
        Log.v("ContentValues", String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()));

        MediaType mediaType = response.body().contentType();
        String content = response.body().string();
        Log.i("ContentValues", "response body:" + content);
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
}
