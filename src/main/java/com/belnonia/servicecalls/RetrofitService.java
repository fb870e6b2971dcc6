/*
 * Keeps one shared Retrofit-backed ApiInterface for the server address that NativeCall.getBaseUrl
 * returns, and rebuilds it when that address changes. getInstance hands out the instance and
 * getService gives the generated endpoint proxy. getDataApi wraps one attendance call so callers
 * get a string result or an error through CustomCallListener.
 */
package com.belnonia.servicecalls;

import android.util.Log;

import com.belnonia.NativeCall;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitService {
    private ApiInterface service;
    /**
     * Read once per instance. getInstance compares it with the current address to decide whether
     * to rebuild.
     */
    private final String baseUrl = NativeCall.getBaseUrl();
    private static String TAG = "RetrofitServiceLog";
    private static RetrofitService apiManager = null;

    private RetrofitService() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Connect and read each wait up to 60 seconds before the call fails into onFailure.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // Scalars is registered first so String responses stay raw text, and Gson takes everything
        // else. The base URL is read when this instance is built.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        service = retrofit.create(ApiInterface.class);
    }

    public ApiInterface getService() {
        return service;
    }

    /**
     * Synchronized so two threads cannot both create an instance; built again when the server
     * setting (LoginActivity.setServer) has changed.
     */
    public static synchronized RetrofitService getInstance() {
        // An ApiInterface obtained earlier from getService keeps the old base URL after a rebuild.
        if (apiManager == null || !apiManager.baseUrl.equals(NativeCall.getBaseUrl())) {
            apiManager = new RetrofitService();
        }
        return apiManager;
    }

    public void getDataApi(Map<String,String> params, CustomCallListener<String> customCallListener) {
        // Always calls the fetchAttendance endpoint. enqueue runs it in the background, and on
        // Android, Retrofit delivers the callbacks on the main thread.
        Call<String> call = service.fetchAttendance(params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // isSuccessful means a 2xx status. Other statuses arrive here, not in onFailure.
                if (response.isSuccessful()) {
                    customCallListener.getResult(response.body());
                }else {
                    Log.d(TAG, "ErrorBody "+response.errorBody());
                    try {
                        // string() reads the error body once. A null errorBody or a read error
                        // falls through to the generic message.
                        customCallListener.getError(response.errorBody().string());
                    }catch (Exception e){
                        customCallListener.getError("Something went wrong");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d(TAG, "onFailure "+t.getLocalizedMessage());
                // Covers network errors and failures converting the response. The message passed
                // on may be null.
                customCallListener.getError(t.getLocalizedMessage());
            }
        });
    }

}
