/*
 * Keeps the signed-in user's profile, account and app settings in one private SharedPreferences
 * file named "user", reached through a single shared instance. Each setter writes one key with
 * apply() and skips null values, so a stored value can only be removed by clear(). String getters
 * turn both a missing key and an empty string into null. isLoggedIn, getDisplayName and hasAvatar
 * build on the same keys the setters write.
 */
package com.norvivel.lingyi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

/**
 * 单例模式 线程安全
 */


public class UserPreferences {
	/**
	 * Created on the first getInstance call and then reused, so a Context passed on later calls is
	 * ignored.
	 */
	private static UserPreferences instance;
	private SharedPreferences prefs;
	
	//单例模式对外提供实例
	public static synchronized UserPreferences getInstance(Context context) {
		// The method is synchronized, so two threads calling it at once cannot each build an
		// instance.
		if (instance == null)
			instance = new UserPreferences(context);
		return instance;
	}
	//私有化构造方法
	private UserPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	// Writing null removes the stored value
	public void clear(){
		// Each key is written in its own edit. Keys not listed here, such as userPass, avat,
		// headImg, key, Version and the open ids, keep their values after clear().
		prefs.edit().putString("userId", null).apply();
		prefs.edit().putString("userTel", null).apply();
		prefs.edit().putString("userName", null).apply();
		prefs.edit().putString("aliPay", null).apply();
		prefs.edit().putString("aliPayName", null).apply();
		prefs.edit().putString("balance", null).apply();
		prefs.edit().putString("hx", null).apply();
		prefs.edit().putStringSet("tag", null).apply();
		prefs.edit().putString("fristLogin", null).apply();
		prefs.edit().putString("invitationCode", null).apply();
		prefs.edit().putString("phone", null).apply();
		prefs.edit().putString("QQ", null).apply();
		prefs.edit().putString("wxName", null).apply();
		prefs.edit().putString("realName", null).apply();
	}
	
	public boolean isLoggedIn() {
		// Login state depends only on userTel: after clear() this is false, and setUserTel with a
		// non-empty number makes it true.
		return !TextUtils.isEmpty(prefs.getString("userTel", null));
	}


	public boolean hasAvatar() {
		return !TextUtils.isEmpty(prefs.getString("avat", null));
	}

	
	public void setUserPass(String userPass){
		// Null is ignored here, as in the other setters, so passing null cannot erase a saved
		// password.
		if(userPass!=null)
		prefs.edit().putString("userPass", userPass).apply();
	}
	public void setFristLogin(String fristLogin){
		if(fristLogin!=null)
		prefs.edit().putString("fristLogin", fristLogin).apply();
	}
	public void setUserName(String userName){
		if(userName!=null)
		prefs.edit().putString("userName", userName).apply();
	}

	public void setInvitationCode(String invitationCode){
		if(invitationCode!=null)
		prefs.edit().putString("invitationCode", invitationCode).apply();
	}
	public void setVersion(String version){
		if(version!=null)
			prefs.edit().putString("Version", version).apply();
	}
	public void setLink(String link){
		if(link!=null)
			prefs.edit().putString("link", link).apply();
	}
	public void setKey(String key){
		if(key!=null)
			prefs.edit().putString("key", key).apply();
	}
	public void setServiceTel(String serviceTel){
		if(serviceTel!=null)
			prefs.edit().putString("serviceTel", serviceTel).apply();
	}
	public void setInfoCheck(Boolean flag){
		// The Boolean is unboxed when written, and getInfoCheck reads false until this has been
		// called.
		prefs.edit().putBoolean("infoCheck",flag).apply();
	}


	public void setUserTel(String userTel){
		if(userTel!=null)
			prefs.edit().putString("userTel", userTel).apply();
	}
	public void setUserId(String userId){
		if(userId!=null)
			prefs.edit().putString("userId", userId).apply();
	}

	public void setQQOpenId(String qqOpenId){
		if(qqOpenId!=null)
			prefs.edit().putString("QQOpenId", qqOpenId).apply();
	}

	public void setWechatOpenId(String wechatOpenId){
		if(wechatOpenId!=null)
			prefs.edit().putString("WechatOpenId", wechatOpenId).apply();
	}

	public void setAliPay(String aliPay){
		if(aliPay!=null)
			prefs.edit().putString("aliPay", aliPay).apply();
	}
	public void setAliPayName(String aliPayName){
		if(aliPayName!=null)
			prefs.edit().putString("aliPayName", aliPayName).apply();
	}

	public void setHx(String hx){
		if (hx!=null)
			prefs.edit().putString("hx",hx).apply();
	}

	public void setTag(Set<String> tag){
		if (tag!=null)
			prefs.edit().putStringSet("tag",tag).apply();
	}

	public void setAvat(String avat) {
		if (avat!=null)
			prefs.edit().putString("avat", avat).apply();
	}
	public void setHeadImg(String img) {
		if (img!=null) {prefs.edit().putString("headImg", img).apply();}
	}
	public String getHeadImg() {
		String v = prefs.getString("headImg", null);
		// An empty stored string is returned as null, so null is the only value meaning no image.
		return !TextUtils.isEmpty(v)?v:null;
	}
	public String getDisplayName() {
		// Falls back to the phone number when no name is stored. For example, userName "" and
		// userTel "138" give "138", and both unset give null.
		return TextUtils.isEmpty(getUserName())?getUserTel():getUserName();
	}

	public String getUserName(){
		String v = prefs.getString("userName", null);
		return !TextUtils.isEmpty(v)?v:null;
	}

	public boolean getInfoCheck() {
		return  prefs.getBoolean("infoCheck",false);
	}

	public String getVersion(){
		String v = prefs.getString("Version", null);
		return !TextUtils.isEmpty(v)?v:null;
	}
	public String getKey(){
		String v = prefs.getString("key", null);
		return !TextUtils.isEmpty(v)?v:null;
	}
	public String getFristLogin(){
		String v = prefs.getString("fristLogin", null);
		return !TextUtils.isEmpty(v)?v:null;
	}
	public String getInvitationCode(){
		String v = prefs.getString("invitationCode", null);
		return !TextUtils.isEmpty(v)?v:null;
	}
	
	public String getUserPass() {
		String v = prefs.getString("userPass", null);
		return !TextUtils.isEmpty(v)?v:null;
	}
	public String getServiceTel() {
		String v = prefs.getString("serviceTel", null);
		return !TextUtils.isEmpty(v)?v:null;
	}

	public String getAliPay(){
		String v = prefs.getString("aliPay", null);
			return !TextUtils.isEmpty(v)?v:null;
	}

	public String getAliPayName() {
		String aliPayName = prefs.getString("aliPayName", null);
		return !TextUtils.isEmpty(aliPayName)?aliPayName:null;
	}
	
	public String getUserTel() {
		String tel = prefs.getString("userTel", null);
		return !TextUtils.isEmpty(tel)?tel:null;
	}
	public String getUserId() {
		String userId = prefs.getString("userId", null);
		return !TextUtils.isEmpty(userId)?userId:null;
	}

	public String getHx(){
		String hx = prefs.getString("hx",null);
		return  !TextUtils.isEmpty(hx)?hx:null;
	}

	public Set<String> getTag(){
		Set<String> tag = prefs.getStringSet("tag",null);
		// Unlike the string getters, an empty set is returned as it is; only a missing key gives
		// null.
		return tag!=null?tag:null;
	}

}
