/*
 * Lists the themes in a dialog and gives the listener the chosen style's resource entry name. The
 * item position indexes THEMES, so R.array.themes must list names in the same order: item 1 yields
 * "AppTheme.Dark".
 */
package lib.common.shared.preference;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dorlavan.rescuer.R;

public final class ThemePicker {

    public static final int[] THEMES = {R.style.AppTheme, R.style.AppTheme_Dark};

    public interface OnThemePickedListener {
        void onThemePicked(String themeName);
    }

    public static void show(Context context, OnThemePickedListener listener) {
        new AlertDialog.Builder(context)
                .setItems(R.array.themes, (dialog, which) ->
                        listener.onThemePicked(context.getResources().getResourceEntryName(THEMES[which])))
                .show();
    }
}
