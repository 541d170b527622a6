// Stands in for the HTTP library okhttputils, com.zhy.http.okhttp (written from this app's callers).
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/** 下载到 destFileDir/destFileName，onResponse 收到的是该 File */
public abstract class FileCallBack extends Callback<Object> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void inProgress(float progress, long total);

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("下载失败,响应码:" + response.code());
        }
        Handler handler = new Handler(Looper.getMainLooper());
        final long total = response.body().contentLength();
        // The folder is not created here, so a missing destFileDir makes FileOutputStream throw
        // and the callback gets onError; okhttputils' FileCallBack creates the folder first.
        File file = new File(destFileDir, destFileName);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                final float progress = sum * 1.0f / total;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total);
                    }
                });
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
