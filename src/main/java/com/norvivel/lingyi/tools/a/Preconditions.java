package com.norvivel.lingyi.tools.a;

import android.support.annotation.Nullable;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */


public final class Preconditions {

	/**
	 * Ensures that an object reference is not null.
	 */
	public static <T> T requireNonNull(T object, final @Nullable Object message) {
		// A null message becomes the text "null". A non-null object is returned so the check can
		// be used inline.
		if (object == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return object;
	}

}
