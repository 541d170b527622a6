// Stands in for the HTTP library okhttputils, com.zhy.http.okhttp (written from this app's callers).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;

public class RequestCall {

    private final Request request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        Request sent = request;
        if (request.body() != null) {
            sent = request.newBuilder().method(request.method(), new CountingBody(request.body(), callback, handler)).build();
        }
        callback.onBefore(sent);
        client.newCall(sent).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(handler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status code reaches parseNetworkResponse in this stub; okhttputils
                    // checks the response first and sends failing status codes to onError.
                    final T result = callback.parseNetworkResponse(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    sendError(handler, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(Handler handler, final Callback<?> callback, final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    /** 上传时按写出的字节报告进度 */
    private static class CountingBody extends RequestBody {

        private final RequestBody body;
        private final Callback<?> callback;
        private final Handler handler;

        CountingBody(RequestBody body, Callback<?> callback, Handler handler) {
            this.body = body;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Buffer buffer = new Buffer();
            // The whole body is copied into memory, then sent in slices of 8192 bytes, each
            // reporting progress; okhttputils counts bytes as they stream through, without
            // buffering.
            body.writeTo(buffer);
            long total = buffer.size();
            long written = 0;
            while (written < total) {
                long count = Math.min(8192, total - written);
                sink.write(buffer, count);
                written += count;
                final float progress = written * 1.0f / total;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.inProgress(progress);
                    }
                });
            }
        }
    }
}
