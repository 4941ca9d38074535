/*
 * Runs WidgetServiceV10 under Robolectric and checks that each start sends one photo broadcast
 * whose index steps through one folder's photos and wraps.
 */
package com.garlano.galleryreplay.service;

import android.app.Application;
import android.content.Intent;

import com.garlano.galleryreplay.model.MediaEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static com.garlano.galleryreplay.TestSupport.addEntry;
import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.addPhoto;
import static com.garlano.galleryreplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetServiceV10Test {

    @Test
    public void eachTickBroadcastsTheNextPlayedPhotoAndWrapsAfterTheLast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaEntry folder = addEntry("Travel", "4", "1", "1");
        for (int i = 0; i < 3; i++) {
            addPhoto(folder, addImage(10, 10));
        }
        // The expected indices wrap at 3, the Travel count, so this Food photo must never enter
        // the cycle.
        addPhoto(addEntry("Food", "5", "1", "0"), addImage(10, 10));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();

        ServiceController<WidgetServiceV10> service = Robolectric.buildService(WidgetServiceV10.class).create();
        for (int tick = 1; tick <= 4; tick++) {
            service.startCommand(0, tick);
            // A copy is needed because the lambda can only capture an effectively final variable;
            // waitFor holds until this tick's broadcast has arrived.
            int n = tick;
            waitFor(() -> sent.size() >= n);
        }
        service.destroy();

        // A start restarts the timer at once; a timed tick in between also advances by one.
        for (int i = 0; i < sent.size(); i++) {
            assertEquals(app.getPackageName() + ".action.UPDATE_PHOTO_V10", sent.get(i).getAction());
            // Index i expects (i + 1) % 3, so four broadcasts carry 1, 2, 0, 1: the first one
            // already moves past photo 0.
            assertEquals((i + 1) % 3, sent.get(i).getIntExtra("extra_cur_photo", -1));
        }
    }
}
