/*
 * Handles clicks on the About screen's buttons, choosing the action by the numeric id given at
 * construction. Id 0 shares a store link, 1 shows a review dialog, 2 opens the translation sheet
 * link and 3 searches the market for the publisher's apps. Each action starts an activity or
 * dialog through the stored AboutActivity. Ids outside 0 to 3 do nothing.
 */
package com.dorlavan.shared_lib.preference;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.dorlavan.rescuer.R;

import lib.common.shared.preference.ReviewDialog;

public final class AboutClickListener implements View.OnClickListener {
    public final int id;
    public final AboutActivity activity;

    public AboutClickListener(int id, AboutActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            // The shared text is a fixed web store prefix followed by details?id= and this app's
            // package name, with the app name as subject and title.
            case AboutActivity.SHARE_ID: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.app_name));
                String detailsPath;
                try {
                    detailsPath = AboutActivity.getPlayDetailsPath(activity);
                } catch (PackageManager.NameNotFoundException e) {
                    // sneakyThrow always throws, so the throw here never runs; it only lets the
                    // compiler accept the branch without onClick declaring the checked exception.
                    throw sneakyThrow(e);
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/" + detailsPath);
                // A chooser lets the user pick the target app, titled with the share_app string.
                activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getText(R.string.share_app)));
                break;
            }
            case 1: {
                // play market button: ask for a review
                new ReviewDialog().show(activity.getSupportFragmentManager(), "review_dialog");
                break;
            }
            case 2: {
                // translate button
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.link_translate_sheets)));
                activity.startActivity(Intent.createChooser(intent, ""));
                break;
            }
            case 3: {
                // our apps button: publisher's other apps in the market
                Intent otherAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Apps"));
                activity.startActivity(Intent.createChooser(otherAppsIntent, ""));
                break;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception is thrown
        // unchanged; at the call sites T is inferred as RuntimeException.
        throw (T) thrown;
    }
}
