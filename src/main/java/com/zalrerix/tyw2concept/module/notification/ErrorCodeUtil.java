/*
 * Stores a SweepErrorCode table in SharedPreferences as JSON and turns a numeric error code into a
 * message in the app's saved language. saveErrorCodes serialises the table with Gson under one
 * fixed key. loadErrorCodes reads and parses it once and keeps the result in a static field.
 * getErrorMessage goes through that cache, so a table saved after the first successful load is not
 * used until the process restarts.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.javabean.SweepErrorCode;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;

import java.util.List;

public class ErrorCodeUtil
{
	private static String prefName = "code";
	private static final String lang_code = "57";

	private static SharedPreferences preferences;
	private static SweepErrorCode cachedErrorCodes;

	public static SweepErrorCode loadErrorCodes() {
		if (cachedErrorCodes == null) {
			initPreferences();
			if (preferences == null) return null;
			// The key is prefName followed by lang_code; saving and loading must build it the same
			// way.
			String json = preferences.getString(prefName + lang_code, null);
			// Nothing has been saved yet: return null and leave the cache empty so a later call
			// tries again.
			if (json == null) return null;
			Gson gson = new Gson();
			cachedErrorCodes = gson.fromJson(json, SweepErrorCode.class);
		}
		return cachedErrorCodes;
	}

	public static String getErrorMessage(int code) {
		loadErrorCodes();
		SweepErrorCode errorCodes = cachedErrorCodes;
		if (errorCodes == null) return null;
		List<SweepErrorCode.ErrorCode> infos = errorCodes.getErrorCodeInfo();
		// Linear scan over the cached entries; the first one whose code matches and whose language
		// index has a case returns its text, and no match returns null.
		for (SweepErrorCode.ErrorCode info : infos) {
			if (code == info.getCode()) {
				// The saved language index picks the getter; for example, index 9 returns getFrMsg
				// of the matched entry.
				switch (LanguageUtil.getSavedLanguage()) {
					case 0:
						return info.getEnMsg();
					case 1:
						return info.getCzeMsg();
					case 2:
						return info.getPoMsg();
					case 3:
						return info.getSloMsg();
					case 4:
						return info.getMagMsg();
					case 6:
						return info.getEsMsg();
					case 7:
						return info.getKoMsg();
					case 8:
						return info.getNeMsg();
					case 9:
						return info.getFrMsg();
					case 10:
						return info.getDeMsg();
					case 11:
						return info.getItaMsg();
					case 12:
						// fall back to the simplified Chinese text when none is set
						if ("".equals(info.getChMsg())) {
							return info.getCnMsg();
						}
						return info.getChMsg();
					case 13:
						return info.getPyMsg();
					default:
						// other language return null
						break;
				}
			}
		}
		return null;
	}

    private static void initPreferences() {
        if (preferences == null) {
            preferences = MyApplication.getInstance().getSharedPreferences(prefName,
                    Context.MODE_PRIVATE);
        }
    }
	
	public static void saveErrorCodes(SweepErrorCode errorCodes) {
		initPreferences();
        if (preferences == null || errorCodes == null) return;
        SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(errorCodes);
        editor.putString(prefName + lang_code, json);
        // commit() writes synchronously, so the table is stored before this method returns.
        editor.commit();
    }
}
