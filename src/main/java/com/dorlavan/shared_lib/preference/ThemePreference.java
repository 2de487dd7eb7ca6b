/*
 * Shows the current theme's primary color as a small circle on a preference row, and hands clicks
 * to ThemeHelper. A picked theme name is persisted only if the preference is persistent. Binding
 * finds the saved pref_theme_name among ThemePicker.THEMES by resource entry name, falls back to
 * the application's manifest theme, and reads colorPrimary from the chosen style.
 */
package com.dorlavan.shared_lib.preference;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.dorlavan.rescuer.R;

import lib.common.shared.Dimensions;
import lib.common.shared.preference.ThemeHelper;
import lib.common.shared.preference.ThemePicker;

public final class ThemePreference extends Preference implements ThemePicker.OnThemePickedListener {

    public ThemePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This layout must contain preference_theme_view, which onBindViewHolder looks up and
        // colors.
        setLayoutResource(R.layout.preference_theme);
        setOnPreferenceClickListener(new ThemeHelper(this));
    }

    @Override
    public void onThemePicked(String themeName) {
        if (isPersistent()) {
            persistString(themeName);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        try {
            super.onBindViewHolder(holder);
            View themeImage = holder.findViewById(R.id.preference_theme_view);
            // The swatch is at least 30 dp on each side, converted to pixels.
            themeImage.setMinimumHeight(Dimensions.dpToPx(30));
            themeImage.setMinimumWidth(Dimensions.dpToPx(30));
            Context context = themeImage.getContext();
            // Reads the default shared preferences by a fixed key rather than this preference's
            // own key; a missing value gives "", which no style name matches.
            String themeName = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_theme_name", "");

            // find the style whose resource name matches the saved theme name, else use the app theme
            int themeId = -1;
            // Linear scan where the first match wins; the entry name is the bare style name, so a
            // style R.style.Foo matches the saved name "Foo".
            for (int style : ThemePicker.THEMES) {
                if (context.getResources().getResourceEntryName(style).equals(themeName)) {
                    themeId = style;
                    break;
                }
            }
            if (themeId == -1) {
                themeId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.theme;
            }

            // Resolves colorPrimary from the chosen style; getColor returns 0 when the attribute
            // is absent, and recycle must come after the read.
            TypedArray array = context.getTheme().obtainStyledAttributes(themeId, new int[]{R.attr.colorPrimary});
            int color = array.getColor(0, 0);
            array.recycle();

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            themeImage.setBackground(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException from looking up this app's own package is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
