/*
 * Maps a fixed set of language tags to locales and applies them to Android resources, either by
 * building a configured context on API 24 and above or by updating the app resources in place. The
 * chosen tag is persisted in a private shared-preferences file so it can be read back later. A
 * cached current locale is set by initLocale or lazily by getLocale.
 */
package com.torverex.base.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil {

    private static Locale currentLocale;

    /**
     * Recognizes only zh-CN, zh-TW, en-US and ja-JP; any other tag, such as "fr-FR", falls back to
     * simplified Chinese. A null tag would throw in the string switch, and every caller here
     * checks for empty before calling.
     */
    private static Locale toLocale(String languageTag) {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        switch (languageTag) {
            case "zh-CN":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh-TW":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "en-US":
                locale = Locale.US;
                break;
            case "ja-JP":
                locale = Locale.JAPAN;
                break;
        }
        return locale;
    }

    public static Context applyLocaleContext(Context origin, String language) {
        // Below API 24, or with no language given, the original context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(language)) {
            return createLocaleContext(origin, language);
        }
        return origin;
    }

    public static void setAppLocale(Context context, String language) {
        Locale appLocale = TextUtils.isEmpty(language) ?
                Locale.getDefault() : toLocale(language);
        //获取资源对象
        Resources resources = context.getResources();
        //获取当前的配置对象
        Configuration config = resources.getConfiguration();
        // Changes the configuration object taken from the resources and pushes it back; with an
        // empty language the default locale is applied.
        config.setLocale(appLocale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, String language) {
        Resources resources = context.getResources();
        Locale appLocale = toLocale(language);
        Configuration config = resources.getConfiguration();
        config.setLocale(appLocale);
        // Setting the LocaleList as well makes the chosen locale the list's only entry, not just
        // its primary one.
        config.setLocales(new LocaleList(appLocale));
        return context.createConfigurationContext(config);
    }

    /**
     * On API 24 and above the locale comes from the resources' configuration, so an earlier
     * setAppLocale on the same resources is reflected; older versions take the JVM default.
     */
    public static void initLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration config = context.getResources().getConfiguration();
            currentLocale = config.locale;
        } else {
            currentLocale = Locale.getDefault();
        }
    }

    public static Locale getLocale() {
        // Without a prior initLocale, the default locale is cached and returned.
        if (currentLocale == null) {
            currentLocale = Locale.getDefault();
        }
        return currentLocale;
    }

    public static void saveLanguage(Context context, String language) {
        final String prefName = "languageStorage";
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("customLanguage", language);
        // apply writes asynchronously; getSavedLanguage reads the same file and key and returns ""
        // when nothing was saved.
        edit.apply();
    }

    public static String getSavedLanguage(Context context) {
        final String prefName = "languageStorage";
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString("customLanguage", "");
    }

    /**
     * Returns "" when no language was saved. Otherwise it returns the tag of the locale that the
     * saved language applies, e.g. Locale.US gives "en-US".
     */
    public static String getLocaleTag(Context context) {
        String language = getSavedLanguage(context);
        if (TextUtils.isEmpty(language)) {
            return "";
        } else {
            // A saved "zh-TW" gives "zh-TW", while an unknown saved tag such as "fr-FR" gives
            // "zh-CN" through the fallback in toLocale.
            Locale locale = toLocale(language);
            return locale.getLanguage() + "-" + locale.getCountry();
        }
    }
}
