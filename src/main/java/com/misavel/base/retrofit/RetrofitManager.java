package com.misavel.base.retrofit;

import android.content.Context;

import com.jalnotor.sdk.soap.SoapClientJustLogin;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import timber.log.Timber;

/**
 * description:网络请求 retrofit 管理类
 */
public class RetrofitManager {
    private static final String TAG = "RetrofitManager";

    /**
     * Cached by getInstatnce; once set, it is never rebuilt or cleared here.
     */
    private static Retrofit mInstance;
    /**
     * Overwritten on every getInstatnceWithoutRx call; only the latest instance is kept.
     */
    private static Retrofit mInstanceWithoutRx;
    /**
     * Cached by getFakeInstatnce on its first call, together with the Context given then.
     */
    private static Retrofit mFakeInstance;
    /** Sends OkHttp's request and response log to Timber rather than the device log. */
    private static final HttpLoggingInterceptor.Logger TIMBER_LOGGER = new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Timber.d(message);
        }
    };

    /**
     * Returns a fresh Retrofit each time, so a changed host is picked up. With isFake true,
     * FakeInterceptor as an application interceptor answers without calling proceed, so the
     * network stage never runs; with false, the same logger sits at both levels and each exchange
     * is logged twice.
     */
    public static Retrofit getInstatnceWithoutRx(Context context, boolean isFake) {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(TIMBER_LOGGER);
        FakeInterceptor fakeInterceptor = new FakeInterceptor(context);
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(isFake?fakeInterceptor:httpLoggingInterceptor)
                .addNetworkInterceptor(isFake?fakeInterceptor:httpLoggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        mInstanceWithoutRx = new Retrofit.Builder()
                .baseUrl("http" + "://" + SoapClientJustLogin.getEpgs() + "/")
                .addConverterFactory(JacksonConverterFactory.create())
                .client(mOkHttpClient)
                .build();

        return mInstanceWithoutRx;
    }

    /**
     * mInstance is built only once. Later calls here return that same instance, and the host
     * from getEpgs is read only then.
     */
    public static Retrofit getInstatnce() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(TIMBER_LOGGER);
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        if (null == mInstance) {
            mInstance = new Retrofit.Builder()
                    .baseUrl("http" + "://" + SoapClientJustLogin.getEpgs() + "/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Timber.i(chain.request().url().toString());
                            Timber.i(chain.request().toString());
                            return chain.proceed(chain.request());
                        }
                    }).build())
                    .client(mOkHttpClient)
                    .build();
        }

        return mInstance;
    }

    public static Retrofit getFakeInstatnce(Context context){

        FakeInterceptor fakeInterceptor = new FakeInterceptor(context);

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(fakeInterceptor)
                .addNetworkInterceptor(fakeInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        if (null == mFakeInstance) {
            // Built once; later calls ignore their Context argument and return this instance.
            // getEpgs still shapes the URL, even though the fake interceptor answers before any
            // connection.
            mFakeInstance = new Retrofit.Builder()
                    .baseUrl("http" + "://" + SoapClientJustLogin.getEpgs() + "/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Timber.i(chain.request().url().toString());
                            Timber.i(chain.request().toString());
                            return chain.proceed(chain.request());
                        }
                    }).build())
                    .client(mOkHttpClient)
                    .build();
        }

        return mFakeInstance;
    }
}
