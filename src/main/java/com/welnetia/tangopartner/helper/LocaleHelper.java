package com.welnetia.tangopartner.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies an app language to a context.
 */
public class LocaleHelper {

    /**
     * Returns a context whose resources use the given language, and makes it the default locale.
     */
    public static Context onAttach(Context context, String language) {
        Locale locale = new Locale(language);
        // This changes the process-wide default locale, so every Locale.getDefault() formatter,
        // such as the model date getters, follows this language.
        Locale.setDefault(locale);
        // Work on a copy so the passed context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Right-to-left languages also mirror the layouts.
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
