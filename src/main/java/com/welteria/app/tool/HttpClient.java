/*
 * Holds one Retrofit instance set up with fastjson conversion and RxJava call adapters. initialize
 * must run before getInstance, which returns null until then. When the api.base.url system
 * property is set, it replaces the base URL passed in.
 */
package com.welteria.app.tool;

import android.content.Context;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 网络请求客户端。服务器地址取系统属性 api.base.url（指向本机的服务器），没有时取 initialize 传入的地址。
 */
public class HttpClient {

    private static HttpClient sInstance;

    private final Retrofit mRetrofit;

    private HttpClient(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static void initialize(Context context, String baseUrl) {
        // Each call replaces the shared instance with a new Retrofit.
        sInstance = new HttpClient(System.getProperty("api.base.url", baseUrl));
    }

    public static HttpClient getInstance() {
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * 上传文件的表单项
     */
    public static MultipartBody.Part parsePart(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
    }
}
