/*
 * Sends an SMS with the phone's location, first waiting briefly for a location fix. onCreate
 * checks whether GPS or network location is enabled. If so, it creates a LocationHelper whose
 * callback stores the fix and asks for SMS permission. A main-thread coroutine shows the container
 * and, after five seconds, asks anyway. requestSmsPermission makes sure only the first of these
 * triggers asks. A grant reaches onPermissionResult through PermissionChecker, which sends via
 * SmsSender and closes the activity.
 */
package com.dorlavan.rescuer

import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.SEND_SMS
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import base.app.feature.location.LocationHelper
import base.app.feature.location.SmsSender
import base.app.util.PermissionChecker

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WidgetActivity : AppCompatActivity(), PermissionChecker.Listener {
    private lateinit var permissionChecker: PermissionChecker
    private var locationHelper: LocationHelper? = null
    /**
     * Set on the first request, so whichever comes first, the location callback or the 5-second
     * timer, causes the only SEND_SMS request.
     */
    private var permissionRequested = false
    /**
     * Stays null if no fix arrives before the grant, and is passed to SmsSender either way.
     */
    private var lastLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_send)
        permissionChecker = PermissionChecker(this, this)
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // If neither provider is enabled, no helper is created and the coroutine asks for
        // permission at once, without the delay.
        val locationEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (locationEnabled) {
            locationHelper = LocationHelper(this, object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    // Every update overwrites the stored fix, but only the first one leads to a
                    // permission request because of the guard.
                    lastLocation = locationResult.lastLocation
                    requestSmsPermission()
                }
            })
        }
        CoroutineScope(Dispatchers.Main).launch {
            if (locationEnabled) {
                findViewById<View>(R.id.container).visibility = View.VISIBLE
                // если нет местоположения в течение 5 секунд, кидаем дефолтное сообщение
                delay(5000)
            }
            requestSmsPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        locationHelper?.let {
            // Removes the helper's callback from the fused location client so no more updates
            // arrive after destruction.
            LocationServices.getFusedLocationProviderClient(it.context).removeLocationUpdates(it.callback)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; when location was off at creation the helper is null and nothing
        // starts.
        locationHelper?.startUpdates()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionResult(permission: String, granted: Boolean) {
        // On denial the method returns before finish(), so the activity stays open and nothing is
        // sent.
        if (!granted) return
        when (permission) {
            // Both permissions lead to the same send call.
            READ_PHONE_STATE -> SmsSender.send(this, permissionChecker, lastLocation)
            SEND_SMS -> SmsSender.send(this, permissionChecker, lastLocation)
        }
        finish()
    }

    private fun requestSmsPermission() {
        if (permissionRequested) return
        permissionRequested = true
        permissionChecker.request(SEND_SMS)
    }
}
