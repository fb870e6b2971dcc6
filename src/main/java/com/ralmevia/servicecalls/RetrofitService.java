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
 * It is built again when the server setting has changed.
 */
public class RetrofitService {
    private static RetrofitService apiManager;
    private final ApiInterface apiInterface;
    private final String baseUrl;

    private RetrofitService(String baseUrl) {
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
        String url = NativeCall.getBaseUrl();
        if (apiManager == null || !apiManager.baseUrl.equals(url)) {
            apiManager = new RetrofitService(url);
        }
        return apiManager;
    }

    public ApiInterface getApiInterface() {
        return apiInterface;
    }
}
