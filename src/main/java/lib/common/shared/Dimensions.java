/*
 * Converts dp to pixels by system density, rounding: 10 dp at 2.625 gives 26.
 */
package lib.common.shared;

import android.content.res.Resources;

public final class Dimensions {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
