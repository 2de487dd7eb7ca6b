/*
 * Shows the app's settings screen. The activity attaches one preferences fragment to the base
 * class's frame layout. The fragment loads the preference XML, registers keys to observe, and
 * fills the repeat-interval list in code. It opens SmsDialog for SMS text preferences and
 * refreshes the power-button service whenever its press count changes.
 */
package com.dorlavan.rescuer.preference;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.dorlavan.rescuer.PowerButtonService;
import com.dorlavan.rescuer.R;

import lib.common.app.dialog.SmsDialog;
import lib.common.shared.preference.BasePreferenceActivity;

public final class PreferencesActivity extends BasePreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(frameLayout.getId());
        // Add only when no fragment is present, because after a configuration change the fragment
        // manager restores the earlier one and adding again would stack a second copy.
        if (currentFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(frameLayout.getId(), new PreferencesFragment(), "")
                    .commit();
        }
    }

    public static final class PreferencesFragment extends BasePreferenceActivity.BasePreferenceFragment {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences_main, rootKey);
            super.onCreatePreferences(savedInstanceState, rootKey);
            // Both keys join the base class's keysToObserve collection; of the two, only
            // pref_power_button_count gets extra handling in onSharedPreferenceChanged below.
            keysToObserve.add("pref_maps");
            keysToObserve.add("pref_power_button_count");

            // entry values for repeat every interval list
            String[] entryValues = {"0", "30", "60", "120", "300", "600"};

            // entries for repeat every interval list
            String secondsStr = getString(R.string.short_second);
            String minuteStr = getString(R.string.short_minute);
            // Labels pair by index with entryValues, which are seconds: "0" shows the not-selected
            // label, "60" shows "1 " plus the minute string, "300" shows "5 " plus it, so both
            // arrays must keep the same length and order.
            String[] entries = {
                    getString(R.string.not_selected),
                    "30 " + secondsStr,
                    "1 " + minuteStr,
                    "2 " + minuteStr,
                    "5 " + minuteStr,
                    "10 " + minuteStr
            };

            // findPreference returns null when preferences_main has no item with this key, so the
            // key must match the XML.
            ListPreference interval = findPreference("pref_repeat_interval");
            interval.setEntries(entries);
            interval.setEntryValues(entryValues);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // Only SmsDialogPreference rows get SmsDialog, which receives the preference key under
            // "key" and this fragment as target with request code 0; every other dialog preference
            // takes the default path.
            if (preference instanceof SmsDialogPreference) {
                String key = preference.getKey();
                SmsDialog dialogFragment = new SmsDialog();
                Bundle args = new Bundle(1);
                args.putString("key", key);
                dialogFragment.setArguments(args);
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(requireActivity().getSupportFragmentManager(), null);
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            super.onSharedPreferenceChanged(prefs, key);
            // Other keys, including pref_maps, get only the base class handling.
            if ("pref_power_button_count".equals(key)) {
                PowerButtonService.updateService(requireContext());
            }
        }

    }
}
