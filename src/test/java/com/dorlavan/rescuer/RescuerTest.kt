/*
 * Robolectric tests that drive the app end to end: an SOS from WidgetActivity with and without
 * numbers, power-button presses starting it, editing settings, picking a theme and the about
 * screen. SOS tests install a fake SMS service and grant SMS and location permissions first;
 * settings tests open the launcher activity and use its first fragment.
 */
package com.dorlavan.rescuer

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.SEND_SMS
import android.app.AlarmManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.os.Binder
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager

import base.app.feature.location.LocationHelper

import com.android.internal.telephony.ISms
import com.dorlavan.rescuer.preference.PreferencesActivity
import com.dorlavan.rescuer.preference.SmsDialogPreference
import com.dorlavan.shared_lib.preference.AboutActivity
import com.dorlavan.shared_lib.preference.ThemePreference
import com.google.android.gms.location.LocationResult

import java.lang.reflect.Proxy
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RescuerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Runs main-looper tasks due within the given time; 0 runs only those already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The most recently shown dialog, cast because the app builds AppCompat dialogs.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun startSos(): WidgetActivity {
        // the phone's SMS service, absent under Robolectric
        val sms = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISms::class.java)) { _, method, _ ->
            mapOf(Int::class.java to 1, Boolean::class.java to false)[method.returnType] ?: Binder()
        }
        ShadowServiceManager.addBinderService("isms", ISms::class.java, sms as ISms)
        // Granted up front so neither the location nor the SMS path stops to ask.
        shadowOf(app).grantPermissions(SEND_SMS, ACCESS_FINE_LOCATION)
        return Robolectric.buildActivity(WidgetActivity::class.java).setup().get()
    }

    @Test
    fun sosSendsSmsWithMapLink() {
        // Two numbers, a two-part text and a 30-second repeat.
        prefs.edit().putString("pref_phones", "+100, +200").putString("pref_sms_text", "Help***Here")
                .putString("pref_repeat_interval", "30").commit()
        val activity = startSos()
        // Reads the private helper to deliver a location straight to its callback instead of
        // waiting for the provider.
        val helper = WidgetActivity::class.java.getDeclaredField("locationHelper").apply { isAccessible = true }
        val location = Location("fused").apply { latitude = 55.75; longitude = 37.62 }
        (helper.get(activity) as LocationHelper).callback.onLocationResult(LocationResult.create(listOf(location)))

        val sms = shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams
        // Sends go in list order, so the last one is the second number.
        assertEquals("+200", sms.destinationAddress)
        // Parts are joined back because the text may be split for SMS; coordinates appear with six
        // decimals.
        assertEquals("Help Here https://maps.google.com/?q=55.750000,37.620000", sms.parts.joinToString(""))
        // After sending, the activity finishes and the repeat alarm is queued.
        assertTrue(activity.isFinishing)
        assertNotNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    @Test
    fun sosWithoutNumberSendsNoSmsAndSaysSo() {
        startSos()
        // Five seconds pass with no location; with no saved numbers nothing is sent and the
        // no-phones toast shows.
        idle(5000)
        assertNull(shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams)
        assertEquals(app.getString(R.string.no_phones), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun powerButtonPressesStartSos() {
        // Three presses start an SOS; updateService must then request the service start.
        prefs.edit().putString("pref_power_button_count", "3").commit()
        PowerButtonService.updateService(app)
        assertEquals(PowerButtonService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Creating the service directly registers its receiver, since the shadow only records the
        // started service.
        Robolectric.buildService(PowerButtonService::class.java).create()

        // Press counts run 1, 2, 1, 2, 3: the 2000 ms gap restarts the series, so no activity
        // starts there.
        for (pause in longArrayOf(0, 300, 2000, 300, 300)) {
            idle(pause)
            app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
            idle()
            if (pause == 2000L) assertNull(shadowOf(app).nextStartedActivity)
        }
        assertEquals(WidgetActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    private fun settings(): ActivityController<PreferencesActivity> {
        // Checks that the settings screen is a launcher entry, then starts it from that intent.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entries = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        assertTrue(PreferencesActivity::class.java.name in entries)
        return Robolectric.buildActivity(PreferencesActivity::class.java, launcher).setup()
    }

    private fun fragment(settings: ActivityController<PreferencesActivity>) =
            settings.get().supportFragmentManager.fragments[0] as PreferenceFragmentCompat

    /**
     * Opens the SMS text dialog, fills both fields and confirms, idling so the dialog appears and
     * closes.
     */
    private fun editSmsText(fragment: PreferenceFragmentCompat, help: String, here: String) {
        fragment.findPreference<SmsDialogPreference>("pref_sms_text")!!.performClick()
        idle()
        dialog().findViewById<EditText>(R.id.sms_help_text)!!.setText(help)
        dialog().findViewById<EditText>(R.id.sms_here_text)!!.setText(here)
        dialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun settingsEditRepeatIntervalAndSmsText() {
        val fragment = fragment(settings())
        // The repeat interval list offers six choices.
        assertEquals(6, fragment.findPreference<ListPreference>("pref_repeat_interval")!!.entries.size)

        editSmsText(fragment, "a", "b")
        assertEquals("a***b", prefs.getString("pref_sms_text", null))
        // The summary shows both parts joined by a space.
        assertEquals("a b", fragment.findPreference<SmsDialogPreference>("pref_sms_text")!!.summary)

        // An empty help field is rejected, so the earlier text stays.
        editSmsText(fragment, "", "c")
        assertEquals("a***b", prefs.getString("pref_sms_text", null))
    }

    private fun swatchColor(settings: ActivityController<PreferencesActivity>): Int {
        // Scrolling binds the theme preference's view so the swatch exists.
        fragment(settings).scrollToPreference("pref_theme_name")
        idle()
        val swatch = settings.get().findViewById<View>(R.id.preference_theme_view)
        return (swatch.background as GradientDrawable).color!!.defaultColor
    }

    @Test
    fun pickedThemeIsSavedAndShown() {
        val settings = settings()
        // The default theme's swatch color.
        assertEquals(0xFFD32F2F.toInt(), swatchColor(settings))

        fragment(settings).findPreference<ThemePreference>("pref_theme_name")!!.performClick()
        // Item 1 is the dark theme, the second entry of ThemePicker.THEMES.
        dialog().listView.performItemClick(null, 1, 1)
        idle()

        assertEquals("AppTheme.Dark", prefs.getString("pref_theme_name", null))
        assertEquals(0xFF546E7A.toInt(), swatchColor(settings))
        // The fragment's theme-change handling recreated the activity under the new style.
        assertEquals(R.style.AppTheme_Dark, settings.get().themeResId)
    }

    @Test
    fun aboutSharesRatesAndShowsPrivacyPolicy() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val shadow = shadowOf(activity)

        activity.findViewById<View>(R.id.btn_share).performClick()
        // Sharing goes through a chooser, which wraps the real intent in EXTRA_INTENT.
        val share = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.dorlavan.rescuer", share.getStringExtra(Intent.EXTRA_TEXT))

        activity.findViewById<View>(R.id.btn_play_market).performClick()
        idle()
        // Confirms the rate dialog, which opens the store link.
        dialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=com.dorlavan.rescuer", shadow.nextStartedActivity.dataString)

        shadow.clickMenuItem(R.id.menu_privacyPolicy)
        assertEquals(activity.getString(R.string.link_privacy_policy), shadow.nextStartedActivity.dataString)

        shadow.clickMenuItem(android.R.id.home)
        // Up navigation finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
