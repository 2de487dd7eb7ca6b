/*
 * Preference dialog that edits the SOS text as two fields, the help text and the location text,
 * stored in the preference as one string joined by ***.
 */
package lib.common.app.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.dorlavan.rescuer.R;
import com.dorlavan.rescuer.preference.SmsDialogPreference;

public final class SmsDialog extends PreferenceDialogFragmentCompat {

    private EditText helpText;
    private EditText hereText;

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        helpText = view.findViewById(R.id.sms_help_text);
        hereText = view.findViewById(R.id.sms_here_text);
        // Limit 2 keeps any later *** in the second field: "a***b***c" shows "a" and "b***c".
        String[] parts = ((SmsDialogPreference) getPreference()).text.split("\\*\\*\\*", 2);
        helpText.setText(parts[0]);
        hereText.setText(parts.length > 1 ? parts[1] : "");
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        String help = helpText.getText().toString();
        // Cancelling, or an empty help field, leaves the stored text unchanged.
        if (positiveResult && !help.isEmpty()) {
            ((SmsDialogPreference) getPreference()).setText(help + "***" + hereText.getText());
        }
    }
}
