/*
 * Keeps an SMS message as a single string whose default joins two localized phrases with a "***"
 * separator. Each setText stores the value, persists it and refreshes the row. The summary shows
 * the text with the separator replaced by a space.
 */
package com.dorlavan.rescuer.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.dorlavan.rescuer.R;

public final class SmsDialogPreference extends DialogPreference {

    public String text = "";

    {
        // The initializer runs in every constructor right after super(...) returns, so
        // getContext() is already set and all four constructors share this default.
        Context context = getContext();
        setDefaultValue(context.getString(R.string.i_need_help) + "***" + context.getString(R.string.im_here));
    }

    public SmsDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SmsDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmsDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsDialogPreference(Context context) {
        super(context);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // A null argument restores the persisted string, falling back to the current text; a
        // non-null default is adopted and persisted at once.
        if (defaultValue == null) {
            setText(getPersistedString(text));
        } else {
            setText((String) defaultValue);
        }
    }

    public final void setText(String text) {
        this.text = text;
        persistString(text);
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        // For example "A***B" is shown as "A B"; every separator is replaced.
        return text.replace("***", " ");
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.pref_sms_text_dialog;
    }

}
