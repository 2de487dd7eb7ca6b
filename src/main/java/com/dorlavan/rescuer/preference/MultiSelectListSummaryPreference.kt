/*
 * Multi-select preference whose summary lists the display entries of the chosen values. Each time
 * values are set, it reports them in sorted order and refreshes the summary.
 */
package com.dorlavan.rescuer.preference

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.preference.MultiSelectListPreference

import base.app.util.PropertyReporter

class MultiSelectListSummaryPreference(context: Context, attrs: AttributeSet?): MultiSelectListPreference(context, attrs) {
    override fun getSummary(): CharSequence {
        // Values missing from entryValues give -1 and are dropped; with entryValues [a, b] and
        // values {b, x}, only entries[1] appears.
        val selected = values.map { entryValues.indexOf(it) }
                .filter { it >= 0 }

        return TextUtils.join(", ", selected.map { entries[it] })
    }

    override fun setValues(values: MutableSet<String>?) {
        super.setValues(values)
        // Sorting fixes the order of the reported string.
        val ordered = values!!.sorted()
        PropertyReporter.report(context, propertyName = "Приложения для отправки", value = TextUtils.join(", ", ordered))
        notifyChanged()
    }
}
