package com.ralmevia.servicecalls;

import com.belnonia.NativeCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client of this package's ApiInterface (wall and area-wise sales calls), on the
 * app's server address: plain-text replies as String, JSON replies through Gson.
 */
public class RetrofitService {
    private static RetrofitService apiManager = null;
    private ApiInterface apiInterface;

    private RetrofitService() {
    }

    public static synchronized RetrofitService getInstance() {
        if (apiManager == null) {
            apiManager = new RetrofitService();
        }
        return apiManager;
    }

    /** Built on first use, so the client takes the server address that is set by then. */
    public synchronized ApiInterface getApiInterface() {
        if (apiInterface != null) {
            return apiInterface;
        }
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NativeCall.getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        return apiInterface;
    }
}
