/*
 * Persists login details and app settings in the app's default SharedPreferences, each under its
 * own fixed string key. Objects such as the user record and the advertisement list go through Java
 * serialization and Base64 and are stored as strings; they are read back by the reverse path. Each
 * setter opens an editor, writes one key, commits synchronously and returns the result of commit.
 * Each getter reads one key with a default. Every public method catches exceptions, prints the
 * stack trace and returns false, null or the default instead of throwing; init must run before
 * getInstance returns a usable object.
 */
package cn.com.lanlenor.nfc.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import cn.com.lanlenor.nfc.model.AdvInfo;
import cn.com.lanlenor.nfc.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class FileCache {
	private static final String logTag = FileCache.class.getSimpleName();
    private SharedPreferences prefs;
    
	/**
	 * Stays null until init is called, and each init call replaces it with a new instance bound to
	 * the given context.
	 */
	private static FileCache instance;	
	
	public static FileCache getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new FileCache(context);
	}
	
	private FileCache(Context context){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	
	/**
	 * Writes obj with an ObjectOutputStream into memory and returns the bytes as Base64 text, so
	 * obj and everything it references must be Serializable or the exception propagates to the
	 * caller; a null obj returns null without writing anything.
	 */
	private static String serialize(Object obj) throws IOException {
		String ret = null;
    	if(obj != null) {
    		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
    		ObjectOutputStream objectOutputStream = null;
    		try {
    			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);	 
    			objectOutputStream.writeObject(obj);
    			// deserialize decodes with the same Base64.DEFAULT flag, so the two calls must
    			// change together or stored values become unreadable.
    			ret = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
    		}catch (Exception e){
    			throw e;
    		}finally{
    			// A failure while closing is only printed, so it never replaces the encoded result
    			// or the exception already thrown.
    			if(objectOutputStream != null) {
    				try {
						objectOutputStream.close();
					}catch (Exception e) {
						e.printStackTrace();
					}
    			}
    		}
    	}
		return ret;
	}
	
	/**
	 * Reverses serialize by Base64-decoding str and reading one object back. A null str, which is
	 * what the getters pass when the key was never saved, raises IllegalArgumentException. Corrupt
	 * or incompatible data raises IOException or ClassNotFoundException.
	 */
	private static Object deserialize(String str) throws IOException, ClassNotFoundException {
		if(str != null ) {  
	    	byte[] data = Base64.decode(str.getBytes(), Base64.DEFAULT); 
	    	ObjectInputStream ois = null;
	    	try {
	    		ByteArrayInputStream bais = new ByteArrayInputStream(data);  
	    		ois = new ObjectInputStream(bais);   
	    		return ois.readObject();  
	    	}catch (Exception e){
	    		throw e;
	    	}finally {
	  		  if(ois != null) {
	  			  try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	  		  }
	    	}
		}else{
			throw new IllegalArgumentException("str can not null.");
		}
	}
	
	/**
	 * 保存用户信息
	 * @param userInfo
	 * @return
	 */
	public final boolean saveUserInfo(UserInfo userInfo) {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			// If serialize throws, nothing is committed and false is returned, so the previously
			// stored user stays in place.
			editor.putString("userinfo", serialize(userInfo));
			// commit writes synchronously and reports whether the change reached storage.
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 清除用户信息
	 * @return
	 */
	public final boolean clearUserInfo() {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("userinfo");
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	

	
	/**
	 * 返回用户信息
	 * @return
	 */
	public final UserInfo getUserInfo() {
		UserInfo userInfo = null;
		try {
			// With no saved user, getString returns null and deserialize throws
			// IllegalArgumentException, which the catch below turns into a null result. A stored
			// object of another class fails the cast and also gives null.
			userInfo = (UserInfo) deserialize(prefs.getString("userinfo", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;

	}
	
	/**
	 * 设置是否需要保存用户名
	 * @param b
	 * @return
	 */
	public final boolean setNeedSaveUserName(boolean b) {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isNeedSaveUserName", b);
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 返回是否需要保存用户名
	 * @return
	 */
	public final boolean isNeedSaveUserName() {
		boolean ret = false;
		try {
			ret = prefs.getBoolean("isNeedSaveUserName", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 保存登录名
	 * @param name
	 * @return
	 */
	public final boolean saveLoginName(String name) {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("loginName", name);
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/** 
	 * 取出登录名
	 */
	public final String getLoginName() {
		String ret = null;
		try {
			// Gives an empty string rather than null when no name has been saved.
			ret = prefs.getString("loginName","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * 保存广告信息
	 * @param advInfoList
	 * @return
	 */
	public final boolean saveAdvInfoList(List<AdvInfo> advInfoList) {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			// The whole list is serialized as a single value, so its concrete List class and every
			// AdvInfo element must be serializable.
			editor.putString("advinfolist", serialize(advInfoList));
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return ret;
	}
		
	/**
	 * 返回广告列表
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public final List<AdvInfo> getAdvInfoList() {
		List<AdvInfo> advInfoList = null;
		try {
			// The cast is unchecked: element types are not verified here, so a wrong element type
			// would only fail later, where an element is used.
			advInfoList = (List<AdvInfo>) deserialize(prefs.getString("advinfolist", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advInfoList;

	}
	
	/**
	 * 是否需要打开快速支付开关
	 * @param b
	 * @return
	 */
	public final boolean setQuickOpen(boolean b) {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("is_open_quick", b);
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 快速支付开关
	 * @return
	 */
	public final boolean isQuickOpen() {
		boolean b = false;
		try {
			b = prefs.getBoolean("is_open_quick", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	/**
	 * 快速支付金额
	 * @param amt
	 * @return
	 */
	public final boolean saveQuickAmt(String amt) {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("quick_amt", amt);
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 获取快速金额
	 * @return
	 */
	public final String getQuickAmt() {
		// The same default serves as the initial value and as the getString fallback, so a missing
		// key and a read failure both return it.
		String ret = "50";
		try {
			ret = prefs.getString("quick_amt", "50");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 快速支付方式
	 * @return
	 */
	public final boolean saveQuickPayType(String payType) {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("quick_pay_type", payType);
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 快速支付方式
	 * @return
	 */
	public final String getQuickPayType() {
		// As with the amount, the default is returned both when the key is missing and when
		// reading fails.
		String ret = "09";
		try {
			ret = prefs.getString("quick_pay_type", "09");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public final boolean markFirstGuide() {
		boolean ret = false;
		try {
			SharedPreferences.Editor editor = prefs.edit();
			// Only ever stores true, and nothing in this class clears it, so isFirstGuide reports
			// false until this has committed once.
			editor.putBoolean("isFirstGuide", true);
			ret = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public final boolean isFirstGuide() {
		boolean b = false;
		try {
			b = prefs.getBoolean("isFirstGuide", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
