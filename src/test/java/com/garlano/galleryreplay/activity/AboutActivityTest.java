/*
 * Checks the About screen: its version and last-update lines, and the intents started by its
 * share, payment and rate buttons. Each test builds the activity, clicks a view and takes the next
 * started intent from the shadow. The last two tests register a resolver for only one link. This
 * tells apart the rate button's store-app link from its web fallback.
 */
package com.garlano.galleryreplay.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.garlano.galleryreplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * The store query for this package. The share text and both rate links use it.
     */
    private static final String ID = "details?id=com.garlano.galleryreplay";

    private static Intent click(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click in turn reads its
        // own intent rather than an earlier one.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndLastUpdate() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The expected date is built from the package's lastUpdateTime with the device's date
        // format, the same way getLastUpdateDate builds it. The check therefore holds in any
        // locale.
        long updated = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).lastUpdateTime;
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.activity_about_version)).getText().toString());
        assertEquals("Last updated: " + DateFormat.getDateFormat(about).format(new Date(updated)),
                ((TextView) about.findViewById(R.id.activity_about_updated)).getText().toString());
    }

    @Test
    public void shareRateAndPaypalOpenTheirLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        Intent chooser = click(about, R.id.activity_about_share);
        // The share button starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT. The
        // link text is read from the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/" + ID));
        assertTrue(click(about, R.id.activity_about_paypal).getDataString().startsWith("https://www.paypal.com/"));

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + ID));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("market://" + ID, click(about, R.id.activity_about_rate).getDataString());
    }

    @Test
    public void rateFallsBackToTheWebWhenNoMarketAppAnswers() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + ID));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertEquals("http://play.google.com/store/apps/" + ID, click(about, R.id.activity_about_rate).getDataString());
    }
}
