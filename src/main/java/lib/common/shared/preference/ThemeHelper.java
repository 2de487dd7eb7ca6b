/*
 * Click listener for a preference that opens ThemePicker and passes the picked theme name on to
 * the given listener; returning true marks the click handled.
 */
package lib.common.shared.preference;

import androidx.preference.Preference;

public final class ThemeHelper implements Preference.OnPreferenceClickListener {

    private final ThemePicker.OnThemePickedListener listener;

    public ThemeHelper(ThemePicker.OnThemePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ThemePicker.show(preference.getContext(), listener);
        return true;
    }
}
