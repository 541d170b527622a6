/*
 * Static helpers that read the app's version name and dump every static field of Build as
 * name=value lines. The file also holds an empty Listener interface and an abstract OkHttp
 * callback base whose error handler does nothing.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import okhttp3.Call;
import okhttp3.Request;

import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Field;

public class DeviceUtils {

	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String version = null;
		try {
			// Looks up this app's own package; if it is not found, the stack trace is printed and
			// null is returned.
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getBuildInfo() {
		StringBuffer sb = new StringBuffer();
		try {
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				// A field whose value is null makes toString throw; the catch then ends the loop,
				// so only the lines built before it are returned.
				field.setAccessible(true);
				Object value = field.get(null);
				sb.append(field.getName());
				sb.append("=");
				sb.append(value.toString());
				sb.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}


	public interface Listener {
	}

	public static abstract class ResultCallback<T> extends Callback<T> {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
		}

		/**
		 * Errors are dropped here; subclasses see them only if they override this method.
		 */
		@Override
		public void onError(Call call, Exception e) {

		}
	}
}
