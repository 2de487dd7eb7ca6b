/*
 * Makes the given LinearLayout the activity's entire content view.
 */
package lib.common.shared;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ActivityLayouts {

    public static void setContent(Activity activity, LinearLayout root) {
        activity.setContentView(root);
    }
}
