package com.ralmevia.servicecalls;

import com.belnonia.NativeCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the Retrofit service of this ApiInterface, as com.belnonia.servicecalls.RetrofitService
 * does for the other one: Call<String> replies stay raw text (scalars), the rest go through Gson.
 * The service is built on first use, and again when the server setting has changed, so a holder
 * of this object (MainAppClass.apiManager) always reaches the current server.
 */
public class RetrofitService {
    private static RetrofitService apiManager;
    private ApiInterface apiInterface;
    private String baseUrl;

    private RetrofitService() {
    }

    private void build(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    public static synchronized RetrofitService getInstance() {
        if (apiManager == null) {
            apiManager = new RetrofitService();
        }
        return apiManager;
    }

    public synchronized ApiInterface getApiInterface() {
        String url = NativeCall.getBaseUrl();
        if (apiInterface == null || !url.equals(baseUrl)) {
            build(url);
        }
        return apiInterface;
    }
}
