/*
 * Builds an SOS message from saved settings and sends it through each channel chosen in the apps
 * setting: SMS to each saved number, and a plain-text share intent to each other listed package. A
 * non-null location adds a map link. A positive repeat interval then schedules the context's own
 * class to be relaunched, so the alert can go out again with a new fix.
 */
package base.app.feature.location

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Location
import android.telephony.SmsManager
import android.widget.Toast

import androidx.preference.PreferenceManager

import base.app.util.PermissionChecker

import com.dorlavan.rescuer.R

import java.util.Locale

object SmsSender {

    fun send(context: Context, checker: PermissionChecker, location: Location?) {
        // Fills in the XML defaults only on first run, so the reads below find values before
        // settings are ever opened.
        PreferenceManager.setDefaultValues(context, R.xml.preferences_main, false)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // "Help***Here" gives "Help", or "Help Here <link>" with a location; without *** the
        // second part is empty, and parts after the second are never used.
        val text = prefs.getString("pref_sms_text", "")!!.split("***")
        var message = text[0]
        if (location != null) {
            val link = String.format(Locale.US, prefs.getString("pref_maps", "")!!, location.latitude, location.longitude)
            message += " " + text.getOrElse(1) { "" } + " " + link
        }

        val apps = prefs.getStringSet("pref_apps", emptySet())!!
        if ("sms" in apps) {
            // "+100, +200" becomes "+100" and "+200"; blank entries are dropped.
            val phones = prefs.getString("pref_phones", "")!!.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            // Only warns; the loop below then sends nothing.
            if (phones.isEmpty()) {
                Toast.makeText(context, R.string.no_phones, Toast.LENGTH_LONG).show()
            }
            val smsManager = SmsManager.getDefault()
            for (phone in phones) {
                // divideMessage splits text too long for one SMS into parts sent as one multipart
                // message.
                smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(message), null, null)
            }
        }
        // Every other entry is used as a package name; a package that cannot take the share is
        // skipped.
        for (app in apps - "sms") {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app).putExtra(Intent.EXTRA_TEXT, message)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // the app isn't installed
            }
        }

        // repeat the SOS with a fresh location after the chosen interval
        val interval = prefs.getString("pref_repeat_interval", "0")!!.toLong()
        // Seconds, so "30" fires 30000 ms from now; 0 schedules nothing.
        if (interval > 0) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later send
            // replaces the pending alarm instead of adding one.
            val intent = PendingIntent.getActivity(context, 0, Intent(context, context.javaClass),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            context.getSystemService(AlarmManager::class.java)
                    .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 1000, intent)
        }
    }
}
