/*
 * Sets up process-wide state when the app starts and keeps a registry of live Activities. onCreate
 * stores the singleton, turns on logging and builds one OkHttp client that OkHttpUtils and Glide
 * both use. If a system property names a server, that client sends every request there.
 * BaseActivity adds each screen to the static list in onCreate and removes it in onDestroy, so
 * exitApp and logout can finish every open screen at once.
 */
package com.norvivel.lingyi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.norvivel.lingyi.tools.Logger;
import com.norvivel.lingyi.tools.ToastUtil;
import com.norvivel.lingyi.tools.UserPreferences;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {
    // 设置了 lingyi.server 时，所有请求都发往这个地址（如 http://127.0.0.1:8089）
    public static final String SERVER_PROPERTY = "lingyi.server";

    /**
     * Set in onCreate. getContext and logout dereference it, so they must not run before the
     * Application is created.
     */
    private static MyApplication instance;
    /**
     * Holds strong references from BaseActivity.onCreate until onDestroy. An Activity added twice
     * needs two removals.
     */
    private static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.init(this);
        Logger.enableInfo = true;
        Logger.enableError = true;

        // Ten-second connect and read limits apply to every request, including image loads.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS);
        final String server = System.getProperty(SERVER_PROPERTY);
        // An unset or empty property adds no interceptor, so requests keep their own host.
        if (server != null && server.length() > 0) {
            final HttpUrl base = HttpUrl.parse(server);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only the scheme, host and port are swapped; the path, query and headers are
                    // kept. For example, a request for /a?p=1 goes to /a?p=1 on the property's
                    // server.
                    HttpUrl url = request.url().newBuilder()
                            .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        // Must run before the Glide registration, which reads this client back from OkHttpUtils.
        OkHttpUtils.initClient(builder.build());
        // 图片也走同一个 OkHttp 客户端
        Glide.get(this).register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpUtils.getInstance().getOkHttpClient()));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // 退出程序：关闭所有界面
    public static void exitApp() {
        // Iterates a copy so a removeActivity call made while finishing cannot change the list
        // under the loop. clear then empties the list at once, so later removals find nothing.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    // 退出登录：清除用户信息并关闭已打开的界面
    public static void logout() {
        // Preferences are cleared before the screens finish. No new screen is started here.
        UserPreferences.getInstance(instance).clear();
        exitApp();
    }
}
