/*
 * Builds one shared Retrofit instance on an OkHttp client that times each call and logs its
 * request and response before handing the caller an unread copy of the body. getInstance returns
 * the instance held by the nested Instance class. The JVM initializes that class once, on first
 * access, so the client is created lazily and without explicit locking.
 */
package com.dalnoria.stuff.http;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtil {
    private static final String TAG = "HttpUtil";

    private static Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long startMs = System.currentTimeMillis();
            Response response = chain.proceed(chain.request());
            long endMs = System.currentTimeMillis();

            long time = endMs - startMs;

            MediaType mediaType = response.body().contentType();
            // string() reads and closes the body, so the body is rebuilt from content before it is
            // returned below.
            String content = response.body().string();
            Log.e(TAG,"----------Request Start----------------");
            // method and url only: Retrofit's tag in request.toString() holds the call's arguments
            Log.e(TAG,"| "+request.method()+" "+request.url()+request.headers().toString());
            if ("POST".equals(request.method())){
                StringBuilder sb = new StringBuilder();
                // Only form bodies have their field names listed; other POST bodies are skipped.
                if(request.body() instanceof FormBody){
                    FormBody body = (FormBody)request.body();
                    // parameter values (passwords, tokens) are masked
                    for (int i = 0, count = body.size(); i < count; i++) {
                        sb.append(body.encodedName(i) + "=***,");
                    }
                    // Drops the trailing comma: fields email and password give
                    // email=***,password=***, which then becomes email=***,password=***.
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    Log.d(TAG, "| RequestParams:{"+sb.toString()+"}");
                }
            }
            Log.e(TAG,"| Response:"+content);
            Log.e(TAG,"----------Request End:"+time+"毫秒----------");
            return response.newBuilder().body(ResponseBody.create(mediaType,content)).build();
        }
    };

    public static Retrofit getInstance(){

        return Instance.retrofit;
    }
    private static class Instance {
        private static Retrofit retrofit = createRetrofit(true);
    }
    private static Retrofit createRetrofit(Boolean normal){
        if (Instance.retrofit != null){
            return Instance.retrofit;
        }


        // Each connect and read times out after 10 seconds, and every call passes through the
        // logging interceptor above.
        OkHttpClient okHttpClient =  new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10,TimeUnit.SECONDS)
                .build();
           // Gson converts JSON bodies to the ApiService return types, and the RxJava2 adapter
           // lets those methods return Observables.
           return  new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("http://www.shop.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
