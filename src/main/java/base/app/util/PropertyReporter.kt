// Stand-in for an analytics service, which the app does not ship: each reported property is written to the log.
package base.app.util

import android.content.Context
import android.util.Log

object PropertyReporter {
    /**
     * The package name as tag lets these lines be filtered per app.
     */
    fun report(context: Context, propertyName: String, value: String) {
        Log.i(context.packageName, "$propertyName = $value")
    }
}
