/*
 * Stores login data in one private SharedPreferences file: the username and encoded password, a
 * head-image URL, and a flag that marks the app as used. Every method opens the same file by name
 * and writes with commit. The password passes through CyptoUtils.encode when saved and
 * CyptoUtils.decode when read, both with the same key string, so the two calls must keep using
 * matching keys.
 */
package com.renratro.easy_car.service4s.datasave;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renratro.easy_car.common.tools.CyptoUtils;

public class PreferenceSave {
	/**
	 * All methods read and write this one file, so renaming it leaves values saved under the old
	 * name unreachable.
	 */
	private final static String PREFENCE_FILE_NAME = "data_save";
	private final static String USER_NAME_SAVE = "login_username";
	private final static String USER_NAME_PASSWORD = "login_password";
	private final static String USER_HEAD_URL = "head_image_url";
	private final static String MARK_AS_USED = "used";
	
	public static void saveHeadImage(Context context, String url) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFENCE_FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(USER_HEAD_URL, url).commit();
	}
	
	public static String getHeadUrl(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFENCE_FILE_NAME, Context.MODE_PRIVATE);
		// Gives null when no URL has been saved yet.
		return sharedPreferences.getString(USER_HEAD_URL, null);
	}
	
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFENCE_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	public static void saveUserNameAndPassword(Context context, String userName, String password) {
		// The key string here must stay identical to the one passed to decode in
		// getUserNameAndPassword, or the stored value will not read back.
		password = CyptoUtils.encode("CRYPTO_KEY_PLACEHOLDER", password);
		getSharedPreferences(context).edit()
				.putString(USER_NAME_SAVE, userName)
				.putString(USER_NAME_PASSWORD, password)
				.commit();
	}
	
	/**
	 * Only the password is removed; the username stays, so a later read returns the name with a
	 * null password.
	 */
	public static void clearPassword(Context context) {
		getSharedPreferences(context).edit()
				.remove(USER_NAME_PASSWORD)
				.commit();
	}
	
	/**
	 * Index 0 holds the username and index 1 the decoded password; either is null when its key was
	 * never stored.
	 */
	public static String[] getUserNameAndPassword(Context context) {
		String outputs[] = new String[2];
		outputs[0] = getSharedPreferences(context).getString(USER_NAME_SAVE, null);
		outputs[1] = getSharedPreferences(context).getString(USER_NAME_PASSWORD, null);
		
		// Decoding is skipped for a missing or empty value, as happens before the first save or
		// after clearPassword.
		if (!TextUtils.isEmpty(outputs[1])) {
			outputs[1] = CyptoUtils.decode("CRYPTO_KEY_PLACEHOLDER", outputs[1]);
		}
		
		return outputs;
	}
	
	public static void markAsUsed(Context context) {
		getSharedPreferences(context).edit().putBoolean(MARK_AS_USED, true).commit();
	}
	
	public static boolean isFirstLaunch(Context context) {
		// Reads false when the flag is absent, so this reports a first launch until markAsUsed has
		// run once.
		return !getSharedPreferences(context).getBoolean(MARK_AS_USED, false);
	}
}
