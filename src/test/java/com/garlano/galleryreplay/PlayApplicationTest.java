/*
 * Robolectric tests of behaviour that spans the whole app: the banner ad and analytics hits on the
 * About screen, the ad-free unlock hiding the banner, and the image loader giving up its memory
 * cache on low memory. Screens are started through TestSupport.start, which grants the app's
 * permissions first. Results are read from views, from Robolectric's captured log or from the
 * shadow package manager.
 */
package com.garlano.galleryreplay;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.galleryreplay.activity.AboutActivity;
import com.garlano.galleryreplay.activity.SettingsActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayApplicationTest {

    @Test
    public void bannerIsShownAndScreenViewsAndClicksAreTracked() {
        AboutActivity about = start(AboutActivity.class, null);
        ViewGroup ad = about.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof AdView);

        about.findViewById(R.id.activity_about_paypal).performClick();
        // Analytics hits are read back from the log captured under the "Analytics" tag. The first
        // must be the screen view for AboutActivity, and the last must carry the label of the
        // button just clicked.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
        assertTrue(hits.get(0).msg, hits.get(0).msg.matches("UA-00000000-0 screen=activity.AboutActivity .*screenview.*"));
        assertTrue(hits.get(hits.size() - 1).msg, hits.get(hits.size() - 1).msg.contains("label=About PayPal"));
    }

    @Test
    public void onlyAnUnlockSignedLikeTheAppHidesTheBanner() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The app package gets one signature and the unlock package a different one, so
        // checkSignatures in AdFreeChecker.isAdFree cannot return SIGNATURE_MATCH and the banner
        // stays visible.
        packages.getInternalMutablePackageInfo(app).signatures = new Signature[] {new Signature("0a1b")};
        PackageInfo unlock = new PackageInfo();
        unlock.packageName = app + ".adfree";
        unlock.signatures = new Signature[] {new Signature("0c1d")};
        packages.installPackage(unlock);
        assertEquals(View.VISIBLE, start(SettingsActivity.class, null).findViewById(R.id.ad_layout).getVisibility());

        // Reinstalling the unlock with the app's own signature array makes the two packages match,
        // so a freshly started Settings screen hides the banner.
        unlock.signatures = packages.getInternalMutablePackageInfo(app).signatures;
        packages.installPackage(unlock);
        assertEquals(View.GONE, start(SettingsActivity.class, null).findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void lowMemoryReleasesTheImageLoaderAndImagesStillLoad() throws Exception {
        PlayApplication.getImageLoader().loadImageSync(addImage(33, 22));
        // After onLowMemory the memory cache must hold no keys. A second image with a new id,
        // decoded at its full 31-pixel width, shows that the loader still works after the release.
        RuntimeEnvironment.getApplication().onLowMemory();

        assertTrue(PlayApplication.getImageLoader().getMemoryCache().keys().isEmpty());
        Bitmap bitmap = PlayApplication.getImageLoader().loadImageSync(addImage(31, 21));
        assertEquals(31, bitmap.getWidth());
    }
}
