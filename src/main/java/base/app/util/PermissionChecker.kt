/*
 * Asks for one runtime permission at a time and reports the outcome to a listener: at once when it
 * is already held, otherwise later, once the activity passes the system's answer to
 * onRequestPermissionsResult.
 */
package base.app.util

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

private const val REQUEST_CODE = 1

class PermissionChecker(private val activity: Activity, private val listener: Listener) {

    interface Listener {
        fun onPermissionResult(permission: String, granted: Boolean)
    }

    fun request(permission: String) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(permission, true)
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes, such as LocationHelper's 2, are ignored.
        if (requestCode != REQUEST_CODE) return
        // A cancelled request brings empty arrays, so the listener is not called.
        permissions.forEachIndexed { i, permission ->
            listener.onPermissionResult(permission, grantResults[i] == PackageManager.PERMISSION_GRANTED)
        }
    }
}
