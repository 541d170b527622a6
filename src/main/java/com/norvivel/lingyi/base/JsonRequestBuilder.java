/*
 * Builds request payloads as JSON. The login payload is passed through HybridEncryptor with the
 * stored key.
 */
package com.norvivel.lingyi.base;

import android.content.Context;

import com.google.gson.Gson;
import com.norvivel.lingyi.tools.HybridEncryptor;
import com.norvivel.lingyi.tools.UserPreferences;

import java.util.HashMap;
import java.util.Map;

public class JsonRequestBuilder {

    public static String mapToJson(Map<String, String> map) {
        return new Gson().toJson(map);
    }

    /**
     * 用户账号、密码和当前时间拼成json,再用本地保存的key加密,结果作为请求的data参数
     */
    public static String buildLoginJson(Context context, String userTel, String userPass) {
        // HashMap gives no key order, so the field order in the JSON can vary. time is epoch
        // milliseconds as text, so payloads differ from call to call.
        Map<String, String> map = new HashMap<>();
        map.put("userTel", userTel);
        map.put("userPass", userPass);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        return HybridEncryptor.encryptPayload(UserPreferences.getInstance(context).getKey(), mapToJson(map), context);
    }
}
