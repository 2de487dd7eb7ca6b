/*
 * Shows the About screen and its options menu. onCreate applies the saved theme before the
 * activity is created, inflates the about layout and checks that four buttons exist. It then gives
 * each button an AboutClickListener with its own numeric id. The menu handles up navigation and
 * opens a privacy-policy link, and getPlayDetailsPath builds the store path used when sharing.
 */
package com.dorlavan.shared_lib.preference;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dorlavan.rescuer.R;

import lib.common.shared.ActivityLayouts;
import lib.common.shared.preference.ThemeManager;

public final class AboutActivity extends AppCompatActivity {

    /**
     * Id 0 is sharing; the listener also handles 1, 2 and 3 for the market, translate and
     * other-apps buttons.
     */
    public static final int SHARE_ID = 0;

    public static String getPlayDetailsPath(Context ctx) throws PackageManager.NameNotFoundException {
        // Builds "details?id=" plus the package name read back from PackageManager, so a package
        // a.b gives "details?id=a.b"; NameNotFoundException goes to the caller.
        return "details?id=" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).packageName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and all views created
        // afterwards use it.
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_about);
        View root = getLayoutInflater().inflate(R.layout.act_about, null, false);
        // missingId moves ahead before each lookup, so when one fails it names the first absent
        // button in the order our-app, market, share, translate.
        int missingId = R.id.btn_our_app;
        Button btnOurApp = root.findViewById(R.id.btn_our_app);
        if (btnOurApp != null) {
            missingId = R.id.btn_play_market;
            Button btnPlayMarket = root.findViewById(R.id.btn_play_market);
            if (btnPlayMarket != null) {
                missingId = R.id.btn_share;
                Button btnShare = root.findViewById(R.id.btn_share);
                if (btnShare != null) {
                    missingId = R.id.btn_translate;
                    ImageButton btnTranslate = root.findViewById(R.id.btn_translate);
                    if (btnTranslate != null) {
                        // Content is set and listeners are attached only once all four views are
                        // found; the layout root must be a LinearLayout.
                        ActivityLayouts.setContent(this, (LinearLayout) root);
                        ActionBar actionBar = getSupportActionBar();
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        btnShare.setOnClickListener(new AboutClickListener(SHARE_ID, this));
                        btnPlayMarket.setOnClickListener(new AboutClickListener(1, this));
                        btnTranslate.setOnClickListener(new AboutClickListener(2, this));
                        btnOurApp.setOnClickListener(new AboutClickListener(3, this));
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup failed, and the exception message carries that view's
        // resource name.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home is the up arrow enabled in onCreate, and it behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.menu_privacyPolicy) {
            // The privacy-policy address comes from a string resource and opens in whichever app
            // handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_policy)));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
