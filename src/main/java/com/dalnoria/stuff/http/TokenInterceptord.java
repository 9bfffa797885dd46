/*
 * Sets the t and s query parameters on each request, sends it and reads the whole body as UTF-8. A
 * JSON body with stateCode 3 makes it send the same request once more and return that second
 * response untouched. Any other body is handed on, rebuilt from the saved bytes.
 */
package com.dalnoria.stuff.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class TokenInterceptord implements Interceptor {
    private final String TAG = "respond";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest = addParam(request);

        Response response = chain.proceed(newRequest);
        // bytes() consumes the body, so every path below except the resend returns a body rebuilt
        // from byteArr.
        byte[] byteArr = response.body().bytes();
        String resp = new String(byteArr, "UTF-8");

        try {
            JSONObject jsonObject = new JSONObject(resp);
            // optInt yields 0 when stateCode is absent, so such replies pass through unchanged.
            int code = jsonObject.optInt("stateCode");
            // stateCode 3: send the request again
            if (code == 3){
                return chain.proceed(newRequest);
            }else {
                response = response.newBuilder()
                        .body(ResponseBody.create(null, byteArr))
                        .build();
            }


        }catch (Exception e){
            // not a JSON object: the body was read above, so hand it on anew
            response = response.newBuilder().body(ResponseBody.create(null, byteArr)).build();
        }

        return response;
    }

    /**
     * Replaces any existing t and s query values and keeps the method and body.
     */
    private Request addParam(Request request) {
        HttpUrl.Builder builder = request.url().newBuilder()
                .setEncodedQueryParameter("t", "")
                .setEncodedQueryParameter("s", "");
        return request.newBuilder()
                .method(request.method(), request.body())
                .url(builder.build())
                .build();
    }
}
