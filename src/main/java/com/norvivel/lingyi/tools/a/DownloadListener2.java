package com.norvivel.lingyi.tools.a;

import java.io.File;

/**
 * Download callback
 */

public interface DownloadListener2 {

	/**
	 * The cause is passed as is, and success passes the downloaded file.
	 */
	void onFailure(Throwable throwable);

	void onSuccess(File file);

	void onStart();
}
