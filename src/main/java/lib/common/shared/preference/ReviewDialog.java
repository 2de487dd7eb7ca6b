/*
 * Yes/no dialog asking the user to rate the app; yes opens its store page through a market: link,
 * and no just dismisses.
 */
package lib.common.shared.preference;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorlavan.rescuer.R;
import com.dorlavan.shared_lib.preference.AboutActivity;

public final class ReviewDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.rate_app)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> openMarket())
                .setNegativeButton(android.R.string.no, null)
                .create();
    }

    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://" + AboutActivity.getPlayDetailsPath(requireContext()));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is rethrown unchecked, so it crashes instead of doing
            // nothing.
            throw new IllegalStateException(e);
        }
    }
}
