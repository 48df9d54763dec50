package com.brirador.core.http;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit of the app (Gson, RxJava2) and its OkHttp interceptors.
 *
 * The base URL is the directory of the server setting: the stored ServerUrl without
 * "newseeserver.aspx", as MenuUtils.GetServerUrl("") gives it, so "apiCode" goes to
 * <dir>/apiCode and "/api/..." to the same host's root. It is read for every request, so a
 * server changed in ServerSettingActivity takes effect at once for services created earlier.
 */
public class RetrofitHelper {

    private static volatile RetrofitHelper mInstance;

    /** Base used only when no server is set yet; every request is rewritten to the setting. */
    private static final String UNSET_BASE = "http://localhost/";

    private final List<Interceptor> mInterceptors = new ArrayList<>();
    private final List<Integer> mPriorities = new ArrayList<>();
    private Retrofit mRetrofit;
    private HttpUrl mBuiltBase;

    private RetrofitHelper() {
    }

    public static RetrofitHelper getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitHelper.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitHelper();
                }
            }
        }
        return mInstance;
    }

    public RetrofitHelper addInterceptor(Interceptor interceptor) {
        return addInterceptor(interceptor, 1);
    }

    /**
     * Interceptors run in the order of their priority, lower first (equal ones in the order
     * added); so one added with priority 2, like the logger, sees what those of 1 have rewritten.
     */
    public synchronized RetrofitHelper addInterceptor(Interceptor interceptor, int priority) {
        for (Interceptor added : mInterceptors) {
            // one of each kind: the application may be created again in the same process
            if (added.getClass() == interceptor.getClass()) return this;
        }
        mInterceptors.add(interceptor);
        mPriorities.add(priority);
        mRetrofit = null;
        return this;
    }

    public synchronized Retrofit build() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < mInterceptors.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(mPriorities.get(a), mPriorities.get(b));
            }
        });
        HttpUrl base = currentBase();
        mBuiltBase = base == null ? HttpUrl.parse(UNSET_BASE) : base;
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new BaseUrlInterceptor(mBuiltBase));
        for (Integer i : order) {
            client.addInterceptor(mInterceptors.get(i));
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(mBuiltBase)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return mRetrofit;
    }

    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            build();
        }
        return mRetrofit;
    }

    /** The server setting's directory, ending in "/"; null when none is set. */
    private static HttpUrl currentBase() {
        String serverUrl;
        try {
            serverUrl = LocalStoreSingleton.getInstance().getServerUrl();
        } catch (RuntimeException e) {
            // the store is not loaded yet (before GlobalApplication's perLoadInfo)
            return null;
        }
        if (serverUrl == null || serverUrl.isEmpty()) {
            return null;
        }
        String dir = serverUrl.toLowerCase().replace("newseeserver.aspx", "");
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        return HttpUrl.parse(dir);
    }

    /** Points each request made against the base of build time at the current server setting. */
    private static class BaseUrlInterceptor implements Interceptor {
        private final HttpUrl mBuilt;

        BaseUrlInterceptor(HttpUrl built) {
            mBuilt = built;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl built = mBuilt;
            HttpUrl current = currentBase();
            HttpUrl url = request.url();
            if (built == null || current == null || current.equals(built)
                    || !url.host().equals(built.host()) || url.port() != built.port()) {
                return chain.proceed(request);
            }
            String text = url.toString();
            HttpUrl newUrl;
            if (text.startsWith(built.toString())) {
                newUrl = HttpUrl.parse(current.toString() + text.substring(built.toString().length()));
            } else {
                newUrl = url.newBuilder().scheme(current.scheme()).host(current.host()).port(current.port()).build();
            }
            return chain.proceed(request.newBuilder().url(newUrl).build());
        }
    }
}
