/*
 * Base for the app's screens. It draws the window behind transparent system bars and applies the
 * stored dark-mode choice. It also pads the content root by the system bar insets so views are not
 * hidden under the bars. Subclasses such as AvgDelayActivity call super.onCreate before setting
 * their layout, so this setup runs first.
 */
package cris.icms.ntes;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class BaseActivity extends AppCompatActivity {
    private static final String PREFS_NAME = "prefs";
    private static final String DARK_MODE_KEY = "dark_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge to edge
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

        // Check user preference
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Reads a flag from the "prefs" file; if the flag was never written, light mode is used.
        boolean isDarkModePreferred = prefs.getBoolean(DARK_MODE_KEY, false); // Default: light

        if (isDarkModePreferred) {
            // setDefaultNightMode applies to the whole app, and changing it may cause open
            // activities to be recreated.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Set status & navigation bar appearance
        windowInsetsController.setAppearanceLightStatusBars(!isDarkModePreferred);
        // Light appearance means dark bar icons. So when the dark-mode flag is true, both
        // transparent bars get light icons.
        windowInsetsController.setAppearanceLightNavigationBars(!isDarkModePreferred);

        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        );

        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            // Padding the content root with the system bar insets keeps the layout clear of the
            // bars. Returning CONSUMED stops child views from receiving the same insets again.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(
                        systemInsets.left,
                        systemInsets.top,
                        systemInsets.right,
                        systemInsets.bottom
                );
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }
}
