package com.priveren.zensalio.medinfoportal.modules.login.api;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

// The app's language: the country and language codes chosen become the locale of its Configuration.
public class LocaleStorage {

    public static void saveLocale(Context context, String countryCode, String languageCode) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = new Locale(languageCode, countryCode);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
