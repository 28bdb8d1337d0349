/*
 * Stores and reads app settings through two SharedPreferences files. One is a base file named by
 * Constants.SHAREDPREFERENCES_NAME, used by every method that takes a Context and by the base URL
 * methods. The other is a per-user file whose name adds an underscore and the login name found
 * when the instance is built. The untyped write/read helpers, remove and clearAll use only that
 * per-user file. Every write commits synchronously and ignores the boolean that commit returns.
 */
package com.lorsavex.gjdw.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalvirix.ui.R;

import java.util.HashMap;
import java.util.Map;

public class PreferenceDao {

	/**
	 * Base file name. The per-user file name is this plus "_" plus the stored login name.
	 */
	private String fileName = Constants.SHAREDPREFERENCES_NAME;
	private final String FLAG_REMEMBER_PWD = "FLAG_REMEMBER_PASSWORD";
	private final String FLAG_USERNAME = "FLAG_USERNAME";
	private final String FLAG_PWD = "FLAG_PASSWORD";
	private final String FLAG_USERID = "FLAG_USERID";
	private final String FLAG_ISMONITOR = "FLAG_ISMONITOR";
	private final String FLAG_TEXTINFO = "FLAG_TEXTINFO";

	/**
	 * Per-user file behind writeString through clearAll. It stays null when the no-argument
	 * constructor is used.
	 */
	private SharedPreferences share = null;
	Context context;
	/**
	 * Base file, read and written by readBaseUrl and writeBaseUrl.
	 */
	SharedPreferences baseShare;

	/**
	 * Leaves share, baseShare and context null, so only the methods that take a Context argument
	 * work on such an instance.
	 */
	public PreferenceDao() {
	}

	/** 按当前登录用户名打开用户专属存储文件 */
	public PreferenceDao(Context cx) {
		// The login name is read from the base file once, here, so a later
		// writeLoginNameAndPassword does not switch files. For example, a stored name user01 gives
		// LXSAQJCXT_SHARED_user01, and a new instance is needed after the name changes.
		this.share = cx.getSharedPreferences(fileName + "_"
				+ getLoginName(cx), Context.MODE_PRIVATE);
		baseShare = cx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		this.context = cx;
	}

	/** 该应用的url地址，未设置时取资源中的默认值 */
	public String readBaseUrl() {
		// A missing key and a stored empty string both fall through to the base_url string
		// resource.
		String base_url = baseShare.getString("base_url", "");
		if ("".equals(base_url)) {
			base_url = context.getResources().getString(R.string.base_url);
		}
		return base_url;
	}

	/** 该应用的url地址 */
	public void writeBaseUrl(String base_url) {
		SharedPreferences.Editor editer = baseShare.edit();
		editer.putString("base_url", base_url);
		editer.commit();
	}

	/** 读取用户名 */
	public String getLoginName(Context context) {
		SharedPreferences tmpShare = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// Returns "" when no login has been written yet.
		return tmpShare.getString(FLAG_USERNAME, "");
	}

	/** 读取用户id */
	public String getUserId(Context context) {
		SharedPreferences tmpShare = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return tmpShare.getString(FLAG_USERID, "");
	}
	/** 写入用户id */
	public void writeUserId(Context context,String  userid){
		SharedPreferences.Editor editer = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		editer.putString(FLAG_USERID, userid);
		editer.commit();
	}
	
	/** 记录是否是监督人 */
	public void WriteIsMonitor(Context context,String  isMonitor){
		SharedPreferences.Editor editer = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		editer.putString(FLAG_ISMONITOR, isMonitor);
		editer.commit();
	}
	/** 读取是否是监督人 */
	public String readIsMonitor(Context context,String defValue)  {
		SharedPreferences tmpShare = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return tmpShare.getString(FLAG_ISMONITOR, defValue);
	}
	
	/** 记录文本信息 */
	public void WriteTextInfor(Context context,String  TextInfor){
		SharedPreferences.Editor editer = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		editer.putString(FLAG_TEXTINFO, TextInfor);
		editer.commit();
	}
	/** 读取文本信息 */
	public String readTextInfor(Context context,String defValue)  {
		SharedPreferences tmpShare = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return tmpShare.getString(FLAG_TEXTINFO, defValue);
	}
	
	/** 读取开始使用日期 */
	public String readBeginUseDate(Context context,String defValue) {
		SharedPreferences tmpShare = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		String begin = tmpShare.getString("beginUseDate", defValue);
		return begin;
	}

	/** 保存开始使用日期 */
	public void writeBeginUseDate(Context context,String beginUseDate) {
		SharedPreferences.Editor editer = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		editer.putString("beginUseDate", beginUseDate);
		editer.commit();
	}

	/** 记录通用字符串信息 */
	public void writePublicString(Context context,String key ,String str){
		SharedPreferences.Editor editer = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		editer.putString(key, str);
		editer.commit();
	}

	/** 读取通用字符串信息  */
	public String readPublicString(Context context,String tag, String defValue)  {
		SharedPreferences tmpShare = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// Starting from defValue means a failed read, such as the ClassCastException
		// SharedPreferences throws when the key holds a non-string value, still returns defValue.
		String str=defValue;
		try{
		str = tmpShare.getString(tag, defValue);
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}
	
	/** 记录通用布尔类型信息 */
	public void writePublicBoolean(Context context,String key ,boolean value){
		SharedPreferences.Editor editer = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		editer.putBoolean(key, value);
		editer.commit();
	}
	
	/** 读取通用布尔类型信息  */
	public boolean readPublicBoolean(Context context,String tag, boolean defValue)  {
		SharedPreferences tmpShare = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// Same fallback as readPublicString, but for booleans stored in the base file.
		boolean value=defValue;
		try{
		value = tmpShare.getBoolean(tag, defValue);
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}

	/** 读出登陆信息 */
	public Map<String, Object> readLoginNameAndPassword(Context context) {
		SharedPreferences tmpShare = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		Map<String, Object> map = new HashMap<String, Object>();
		// Map keys are the literal strings FLAG_USERNAME, FLAG_PASSWORD and
		// FLAG_REMEMBER_PASSWORD. Missing values come back as "", "" and false.
		map.put(FLAG_USERNAME, tmpShare.getString(FLAG_USERNAME, ""));
		map.put(FLAG_PWD, tmpShare.getString(FLAG_PWD, ""));
		map.put(FLAG_REMEMBER_PWD, tmpShare.getBoolean(FLAG_REMEMBER_PWD, false));
		return map;
	}

	/** 写入登陆信息 */
	public void writeLoginNameAndPassword(Context context, String userName,
			String password, boolean isSavePassword) {
		SharedPreferences.Editor editer = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		editer.putString(FLAG_USERNAME, userName);
		editer.putString(FLAG_PWD, password);
		// isSavePassword is stored as a flag next to the name and password, which are both written
		// on every call.
		editer.putBoolean(FLAG_REMEMBER_PWD, isSavePassword);
		// Only the user name goes to the log, tagged with Constants.LOG_TAG.
		Log.d(Constants.LOG_TAG,"login user info ,user name:"+userName);
		editer.commit();
	}

	/**
	 * 写入String类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param value
	 *            值
	 */
	public void writeString(String tag, String value) {
		// Writes land in the per-user file, so a tag used here and the same key written through
		// writePublicString are two separate values.
		SharedPreferences.Editor edit = this.share.edit();
		edit.putString(tag, value);
		edit.commit();
	}

	/**
	 * 写入boolean类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param value
	 *            值
	 */
	public void writeBoolean(String tag, boolean value) {
		SharedPreferences.Editor edit = this.share.edit();
		edit.putBoolean(tag, value);
		edit.commit();
	}

	/**
	 * 写入long类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param value
	 *            值
	 */
	public void writeLong(String tag, long value) {
		SharedPreferences.Editor edit = this.share.edit();
		edit.putLong(tag, value);
		edit.commit();
	}

	/**
	 * 写入int类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param value
	 *            值
	 */
	public void writeInt(String tag, int value) {
		SharedPreferences.Editor edit = this.share.edit();
		edit.putInt(tag, value);
		edit.commit();
	}

	/**
	 * 写入float类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param value
	 *            值
	 */
	public void writeFloat(String tag, float value) {
		SharedPreferences.Editor edit = this.share.edit();
		edit.putFloat(tag, value);
		edit.commit();
	}

	/**
	 * 读取String类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param defValue
	 *            默认值
	 */
	public String readString(String tag, String defValue) {
		String str=defValue;
		try{
			// Catches type mismatches and returns defValue, like readPublicString.
			str = this.share.getString(tag, defValue);
			}catch(Exception e){
				e.printStackTrace();
			}
		return str;
	}

	/**
	 * 读取boolean类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param defValue
	 *            默认值
	 */
	public boolean readBoolean(String tag, boolean defValue) {
		// Unlike readString this has no catch, so a key holding another type throws
		// ClassCastException, as do readLong, readInt and readFloat.
		return this.share.getBoolean(tag, defValue);
	}

	/**
	 * 读取long类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param defValue
	 *            默认值
	 */
	public long readLong(String tag, long defValue) {
		return this.share.getLong(tag, defValue);
	}

	/**
	 * 读取int类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param defValue
	 *            默认值
	 */
	public int readInt(String tag, int defValue) {
		return this.share.getInt(tag, defValue);
	}

	/**
	 * 读取float类型value
	 * 
	 * @param tag
	 *            标识符
	 * @param defValue
	 *            默认值
	 */
	public float readFloat(String tag, float defValue) {
		return this.share.getFloat(tag, defValue);
	}

	/** 清除单个存储内容 */
	public void remove(String key) {
		// Affects only the per-user file. Login data, user id and base URL in the base file are
		// left alone.
		SharedPreferences.Editor edit = share.edit();
		edit.remove(key);
		edit.commit();
	}

	/** 清除存储内容 */
	public void clearAll() {
		SharedPreferences.Editor editor = share.edit();
		// Clears every key in the per-user file in one commit, leaving the base file untouched.
		editor.clear();
		editor.commit();
	}

}
