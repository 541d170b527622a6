/*
 * User record of strings with getters only. It includes userId, userName, userTel, headImg,
 * aliPay, aliPayName, serviceTel, invitationCode and further fields.
 */
package com.norvivel.lingyi.model;

public class UserInfo1Data {

    private String userId;
    private String userName;
    private String headImg;
    private String aliPay;
    private String aliPayName;
    private String hx;
    /**
     * fristLogin binds to a key with that exact spelling. It is a string, so compare it as text,
     * not as a boolean.
     */
    private String fristLogin;
    private String serviceTel;
    /**
     * invitationCode here differs in case from the invitationcode key read by InviteShareInfoData.
     */
    private String invitationCode;
    private String ut;
    private String up;
    private String userTel;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getAliPay() {
        return aliPay;
    }

    public String getAliPayName() {
        return aliPayName;
    }

    public String getHx() {
        return hx;
    }

    public String getFristLogin() {
        return fristLogin;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getUt() {
        return ut;
    }

    public String getUp() {
        return up;
    }

    public String getUserTel() {
        return userTel;
    }
}
