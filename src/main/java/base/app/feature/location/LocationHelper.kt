/*
 * Starts fused location updates for an activity and hands every result to the supplied callback on
 * the main thread. Without fine location permission it only asks for it and returns, so updates
 * begin only on a later call made after the grant.
 */
package base.app.feature.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Not 1, so PermissionChecker's result handler skips answers to this request.
 */
private const val REQUEST_CODE = 2

class LocationHelper(val context: Activity, val callback: LocationCallback) {

    fun startUpdates() {
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, arrayOf(ACCESS_FINE_LOCATION), REQUEST_CODE)
            return
        }
        // High accuracy, asking for a fix about every 1000 ms.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000).build()
        LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(request, callback, Looper.getMainLooper())
    }
}
