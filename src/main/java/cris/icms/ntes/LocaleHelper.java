/*
 * Stores the chosen language in private preferences and builds contexts whose configuration uses
 * it; screens call onAttach from attachBaseContext.
 */
package cris.icms.ntes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language the user chose ("en" or "hi") and gives screens a context in it.
 */
public class LocaleHelper {

	private static final String PREFS_NAME = "locale_prefs";
	private static final String LANGUAGE_KEY = "language";

	public static Context onAttach(Context context) {
		return updateResources(context, getLanguage(context));
	}

	public static String getLanguage(Context context) {
		// With nothing saved yet, the language is "en".
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(LANGUAGE_KEY, "en");
	}

	public static Context setLocale(Context context, String language) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(LANGUAGE_KEY, language);
		// apply writes to disk asynchronously, but the in-memory preferences already hold the
		// value, so an immediate getLanguage sees it.
		editor.apply();
		return updateResources(context, language);
	}

	private static Context updateResources(Context context, String language) {
		Locale locale = new Locale(language);
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		// A new context is returned and the given one keeps its old configuration, so callers must
		// use the result.
		return context.createConfigurationContext(configuration);
	}
}
