/*
 * Sets the activity's theme to the style in ThemePicker.THEMES whose resource entry name, such as
 * "AppTheme.Dark", equals the saved name; an empty or unknown name keeps the default theme.
 */
package lib.common.shared.preference;

import android.app.Activity;

import androidx.preference.PreferenceManager;

public final class ThemeManager {

    public static void applyTheme(Activity activity) {
        String themeName = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_theme_name", "");
        for (int style : ThemePicker.THEMES) {
            if (activity.getResources().getResourceEntryName(style).equals(themeName)) {
                activity.setTheme(style);
            }
        }
    }
}
