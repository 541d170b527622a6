/*
 * Keeps one token in a static field, shared across the process and lost when the process ends.
 */
package com.norvivel.lingyi.base;

public class TokenHolder {
    public static String token;

    public static void setToken(String token) {
        TokenHolder.token = token;
    }
}
