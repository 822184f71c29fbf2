// Stand-in for the watch maker's shared network library (com.brirevan.httplib): builds Retrofit 2
// services (Gson bodies, rx.Observable results) over HttpManager's OkHttp client for a base URL.
// request() gives services whose calls run on OkHttp's own threads; requestSync() gives services
// whose calls run on the subscribing thread.
package com.brirevan.httplib;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    private final OkHttpClient okHttpClient;
    private final Map<String, Retrofit> asyncRetrofits = new HashMap<>();
    private final Map<String, Retrofit> syncRetrofits = new HashMap<>();

    HttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public <T> T request(String baseUrl, Class<T> service) {
        return retrofit(asyncRetrofits, baseUrl, true).create(service);
    }

    public <T> T requestSync(String baseUrl, Class<T> service) {
        return retrofit(syncRetrofits, baseUrl, false).create(service);
    }

    private synchronized Retrofit retrofit(Map<String, Retrofit> cache, String baseUrl, boolean async) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Retrofit retrofit = cache.get(url);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(async ? RxJavaCallAdapterFactory.createAsync() : RxJavaCallAdapterFactory.create())
                    .build();
            cache.put(url, retrofit);
        }
        return retrofit;
    }
}
