/*
 * Base for settings screens: the activity applies the saved theme and hosts fragments in a plain
 * frame, and the nested fragment watches shared preferences while it exists. Changes to keys in
 * keysToObserve are reported through PropertyReporter, and a theme change recreates the activity
 * so the new style is applied.
 */
package lib.common.shared.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.dorlavan.rescuer.R;

import java.util.HashSet;
import java.util.Set;

import base.app.util.PropertyReporter;

public class BasePreferenceActivity extends AppCompatActivity {

    protected FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate so the style is in place before any view is built.
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        frameLayout = new FrameLayout(this);
        // Gives fragment transactions a container to target by id.
        frameLayout.setId(R.id.container);
        setContentView(frameLayout);
    }

    public static class BasePreferenceFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Empty here; any key added to it has every change reported.
         */
        protected final Set<String> keysToObserve = new HashSet<>();

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (keysToObserve.contains(key)) {
                // A removed key is reported as "null".
                PropertyReporter.INSTANCE.report(requireContext(), key, String.valueOf(prefs.getAll().get(key)));
            }
            if ("pref_theme_name".equals(key)) {
                requireActivity().recreate();
            }
        }
    }
}
