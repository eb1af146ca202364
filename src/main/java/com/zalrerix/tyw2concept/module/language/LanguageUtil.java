/*
 * Maps a stored language index to a Locale, keeps that index in the "language" SharedPreferences
 * file, and adds a language path to the HTTP base URL. It also reads country calling codes from an
 * asset JSON file. getSavedLanguage is the common entry point: it opens the preferences lazily
 * from MyApplication and falls back to detectLanguage when no index is stored. setLocale and
 * updateHttpUrl read the same index and share its numbering; for example, 0 is English and 10 is
 * German in both.
 */
package com.zalrerix.tyw2concept.module.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.Toast;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpUrl;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.widget.SelectCountry.SortModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageUtil {

    private static JSONArray cityArray;
    private static SharedPreferences preferences;

    /**
     * Changes the app's resource configuration in place. Indexes 0 to 13 each choose one Locale,
     * and any other value leaves the current locale unchanged. updateConfiguration applies the
     * change so later resource lookups use it.
     */
    public static void setLocale(Context context) {
        int language = getSavedLanguage();
        Configuration config = context.getResources().getConfiguration();
        switch (language) {
            case 0:
                config.locale = Locale.ENGLISH;
                break;

            case 1:
                config.locale = new Locale("cs");
                break;

            case 2:
                // polski
                config.locale = new Locale("pl");
                break;
            case 3:
                config.locale = new Locale("sl");
                break;
            case 4:
                config.locale = new Locale("hu");
                // Madziarski
                break;
            case 5:
                config.locale = new Locale("ro");
                // Rumunski
                break;
            case 6:

                config.locale = new Locale("es");
                break;
            case 7:
                config.locale = Locale.KOREAN;
                break;
            case 8:
                config.locale = new Locale("nl");
                break;
            case 9:
                config.locale = Locale.FRENCH;
                break;
            case 10:
                config.locale = Locale.GERMAN;
                break;
            case 11:
                config.locale = Locale.ITALIAN;
                break;
            case 12:
                config.locale = Locale.CHINA;
                break;

            case 13:
                config.locale = new Locale("tt");
                break;
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

    }

    /**
     * Returns "+" plus the phoneCode of the entry whose countryCode matches the default locale's
     * country, ignoring case, or "+1" when nothing matches. For example, country "de" and an entry
     * with countryCode "DE" and phoneCode "49" give "+49". The loop keeps going after a match, so
     * the last matching entry wins.
     */
    public static String getCallingCode(Context context) {
        List<SortModel> dateList = loadSortModels(context);
        String simpleCountry = Locale.getDefault().getCountry();
        String defaultCallingCode = "+1";
        for (SortModel model : dateList) {
            if (model.getCountryCode().toLowerCase().equals(simpleCountry.toLowerCase())) {
                defaultCallingCode = "+" + model.getPhoneCode();
            }
        }
        return defaultCallingCode;
    }

    /**
     * detectLanguage() is passed as getInt's default argument, so it runs, and logs, on every call
     * even when an index is stored.
     */
    public static int getSavedLanguage() {
        initPreferences();
        if (preferences == null) {
            return detectLanguage();
        } else {
            return preferences.getInt("language", detectLanguage());
        }
    }

    /**
     * Only six system languages are recognised, mapped to 0 to 5 as in setLocale; every other
     * language, including those setLocale handles at 6 and above, gives 0.
     */
    public static int detectLanguage() {
        int language = 0;
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        Logutils.log("lang============" + lang);
        if ("en".equals(lang)) {
            language = 0;
        } else if ("cs".equals(lang)) {
            language = 1;
        } else if ("pl".equals(lang)) {
            language = 2;
        } else if ("sl".equals(lang)) {
            language = 3;
        } else if ("hu".equals(lang)) {
            language = 4;
        } else if ("ro".equals(lang)) {
            language = 5;
        }

        return language;
    }

    /**
     * Reads the whole asset c-2.json as UTF-8 in 1 KB chunks, then flattens it. Each top-level
     * object holds a "list" array, and each entry in it becomes one SortModel that also takes the
     * parent's searchName. Any failure, including a missing asset or key, is caught by the outer
     * try and returns null; a toast appears first when the file cannot be opened.
     */
    public static List<SortModel> loadSortModels(Context context) {
        try {
            List<SortModel> list = new ArrayList<>();
            //读取城市区域json文件
            StringBuffer buffer = new StringBuffer();
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open("c-2.json");
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.select_country_cannot_get_city_info), Toast.LENGTH_SHORT).show();
            }
            if (inputStream == null) {
                Toast.makeText(context, context.getString(R.string.select_country_cannot_get_city_info), Toast.LENGTH_SHORT).show();
            }
            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) != -1) {
                buffer.append(new String(buff, 0, length, "UTF-8"));
            }
            inputStream.close();

            // Kept in the static cityArray, which holds the last parsed file after the call
            // returns.
            cityArray = new JSONArray(buffer.toString());
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject countryJobj = cityArray.getJSONObject(i);
                JSONArray listJson = countryJobj.getJSONArray("list");
                for (int j = 0; j < listJson.length(); j++) {
                    JSONObject listObj = listJson.getJSONObject(j);
                    SortModel countryModel = new SortModel();
                    countryModel.setCountryCode(listObj.getString("countryCode"));
                    countryModel.setEnName(listObj.getString("enName"));//enName
                    countryModel.setSearchName(countryJobj.getString("searchName"));
                    // Code is filled from countryCode too; the calling code goes to phoneCode.
                    countryModel.setCode(listObj.getString("countryCode"));//countryCode
                    countryModel.setPhoneCode(listObj.getString("phoneCode"));
                    countryModel.setNote(listObj.getString("sortName"));
                    list.add(countryModel);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Created once and then reused by every static method here; MyApplication.getInstance must
     * already return the application when the first call arrives.
     */
    private static void initPreferences() {
        if (preferences == null) {
            preferences = MyApplication.getInstance().getSharedPreferences("language", Context.MODE_PRIVATE);
        }
    }

    /**
     * Index 10 gives "de/", 12 gives "cn/", and 0 and every other index give "en/". The segment is
     * appended to whatever baseUrl holds at call time.
     */
    public static void updateHttpUrl() {
        int langIndex = getSavedLanguage();
        String lang = "en/";
        switch (langIndex) {
            case 0:
                lang = "en/";
                break;
            case 10:
                lang = "de/";
                break;
            case 12:
                lang = "cn/";
                break;
        }
        HttpUrl.baseUrl = HttpUrl.baseUrl + lang;
    }

    public static void saveLanguage(int index) {
        initPreferences();
        // Returns without saving if the preferences could not be opened.
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("language", index);
        editor.commit();
    }
}
