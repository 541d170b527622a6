package com.norvivel.lingyi.tools.a;

import java.io.File;

/**
 * Callback of a Compressor run
 */

public interface DownloadListener2 {

	/**
	 * The cause is passed as is, and success passes the compressed file.
	 */
	void onFailure(Throwable throwable);

	void onSuccess(File file);

	void onStart();
}
