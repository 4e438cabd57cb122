/*
 * Exposes the app language to React Native JavaScript under the module name FCTI18n. The module
 * offers a constant holding the current locale as language-country, a method that stores a chosen
 * language, and a callback getter that reads the stored tag. All locale reading and writing is
 * delegated to LocaleUtil.
 */
package com.torverex.base.react.i18n;

import android.content.Context;
import android.os.Build;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.util.LocaleUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * RN国际化语言设置
 */
public class FCTI18N extends ReactContextBaseJavaModule {

    protected static final String TAG = "FCTI18n";
    private Context context;

    public FCTI18N(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> map = new HashMap<>();
        Locale locale = LocaleUtil.getLocale();
        // For example, language en with country US gives "en-US"; a locale with an empty country
        // gives "en-".
        map.put("language", locale.getLanguage() + "-" + locale.getCountry());
        return map;
    }

    @ReactMethod
    public void setLanguage(String language) {
        // Below Android N the app locale is switched at once as well; on N and later this call
        // only saves the value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LocaleUtil.setAppLocale(context, language);
        }
        LocaleUtil.saveLanguage(context, language);
    }

    @ReactMethod
    public void getLanguage(Callback callback) {
        String language = LocaleUtil.getLocaleTag(context);
        if (callback != null) callback.invoke(language);
    }

}
