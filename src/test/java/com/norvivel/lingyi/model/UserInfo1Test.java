/*
 * Checks that UserInfo1 can be read from a /mo/user/info response along two paths. When data is at
 * least 5 characters long, its decrypted JSON is spliced back into an envelope rebuilt from the
 * code and msg that NormalEntity parsed. When data is shorter, the raw body is parsed as it is. No
 * decryption runs here: the test splices the fixed DECRYPTED text in directly.
 */
package com.norvivel.lingyi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class UserInfo1Test {

    // /mo/user/info 的原始响应: data 是 3DES 密文字符串
    private static final String BODY = "{\"code\":\"200\",\"msg\":\"成功\",\"data\":\"q3Zx9Lk2Wm8PbR4tYc7Nd1Hs6Ve0Ja5G\"}";

    // TripleDesCipher.decrypt 解出的 data
    private static final String DECRYPTED = "{\"userId\":\"1024\",\"userName\":\"小林\",\"userTel\":\"13800138000\","
            + "\"ut\":\"13800138000\",\"up\":\"e10adc3949ba59abbe56e057f20f883e\",\"headImg\":\"/upload/head/1024.png\","
            + "\"aliPay\":\"xiaolin@example.com\",\"aliPayName\":\"林小\",\"hx\":\"hxpass1024\",\"fristLogin\":\"true\","
            + "\"serviceTel\":\"4008001234\",\"invitationCode\":\"LY1024\"}";

    @Test
    public void parsesHandBuiltEnvelope() {
        // 与 NewUserLoginActivity/MainActivity 相同: 先按 NormalEntity 解析, data 较长时解密后拼回 JSON
        NormalEntity normalEntity = new Gson().fromJson(BODY, NormalEntity.class);
        assertNotNull(normalEntity.getData());
        // The data string here has 32 characters, so the length rule sends it down the decrypting
        // path.
        assertTrue(normalEntity.getData().toString().length() >= 5);
        String json = "\"data\":" + DECRYPTED + "}";
        // The two halves join into one object of the form {"code":"200","msg":"成功","data":{...}};
        // the closing brace comes from the end of json.
        String jsonString = "{\"code\":\"" + normalEntity.getCode() + "\",\"msg\":\"" + normalEntity.getMsg() + "\",";
        // Gson maps the spliced data object onto UserInfo1Data through UserInfo1's data field.
        UserInfo1 info = new Gson().fromJson(jsonString + json, UserInfo1.class);

        assertEquals("200", info.getCode());
        assertEquals("成功", info.getMsg());
        UserInfo1Data data = info.getData();
        assertNotNull(data);
        assertEquals("1024", data.getUserId());
        assertEquals("小林", data.getUserName());
        assertEquals("13800138000", data.getUserTel());
        assertEquals("13800138000", data.getUt());
        assertEquals("e10adc3949ba59abbe56e057f20f883e", data.getUp());
        assertEquals("/upload/head/1024.png", data.getHeadImg());
        assertEquals("xiaolin@example.com", data.getAliPay());
        assertEquals("林小", data.getAliPayName());
        assertEquals("hxpass1024", data.getHx());
        assertEquals("true", data.getFristLogin());
        assertEquals("4008001234", data.getServiceTel());
        assertEquals("LY1024", data.getInvitationCode());
    }

    @Test
    public void shortDataIsParsedAsItIs() {
        // data 小于 5 位时不解密, 直接解析原始响应
        String body = "{\"code\":\"400\",\"msg\":\"用户不存在\",\"data\":{}}";
        NormalEntity normalEntity = new Gson().fromJson(body, NormalEntity.class);
        // Here data is the empty object {}; its parsed form prints as fewer than 5 characters, so
        // the raw body is parsed without the splicing step.
        assertTrue(normalEntity.getData().toString().length() < 5);
        UserInfo1 info = new Gson().fromJson(body, UserInfo1.class);
        assertEquals("400", info.getCode());
        assertEquals("用户不存在", info.getMsg());
        // An empty data object still gives a UserInfo1Data, with none of its fields set.
        assertNotNull(info.getData());
    }
}
