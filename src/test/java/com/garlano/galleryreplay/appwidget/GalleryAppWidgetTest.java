/*
 * Exercises the app widget providers under Robolectric's widget manager, with a shadow added so
 * updates addressed by provider reach each widget instance. One test seeds folders and photos,
 * marks one folder played, sends the update broadcasts, and reads both the widget views and the
 * items built by AdapterRemoteService's factory. The other follows a style choice in
 * SettingsActivity through to the animation on the widget's flipper.
 */
package com.garlano.galleryreplay.appwidget;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.activity.HomeActivity;
import com.garlano.galleryreplay.activity.SettingsActivity;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.service.AdapterRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static com.garlano.galleryreplay.TestSupport.addEntry;
import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.addPhoto;
import static com.garlano.galleryreplay.TestSupport.dao;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryAppWidgetTest.ProviderUpdates.class)
public class GalleryAppWidgetTest {

    /** The host's update by provider, which Robolectric's widget manager lacks. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        /**
         * Forwards an update addressed by provider to every widget id that provider has, using the
         * base shadow's id-based update.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The shadowed manager creates widgets and returns their current view trees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void widgetShowsPlaceholderUntilPhotosArePlayedThenTheirCollectionInTheChosenFrame() throws Exception {
        // A new widget with no played photos shows the placeholder, and tapping it opens
        // HomeActivity.
        int id = widgets.createWidget(AppWidget4x2.class, R.layout.widget);
        View empty = widgets.getViewFor(id).findViewById(R.id.widget_empty_photo);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Travel gets two photos, 40 and 20 pixels wide, and Food gets one; only Travel is marked
        // played.
        MediaEntry folder = addEntry("Travel", "4", "1", "0");
        addPhoto(folder, addImage(40, 30));
        addPhoto(folder, addImage(20, 10));
        addPhoto(addEntry("Food", "5", "1", "0"), addImage(10, 10));
        dao().markFolderPhotosPlayed(String.valueOf(folder.getSerial()));
        // Frame 3 is stored before the update so the items use it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("setting_play_frame_bg_tag", 3).commit();
        // The action name is built from the package name; idling the main looper lets the provider
        // handle the broadcast.
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.UPDATE_PHOTO"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.widget_empty_photo).getVisibility());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widget_content_root).getVisibility());
        // A factory is taken straight from the service to read the items the widget's collection
        // would show.
        RemoteViewsFactory factory = Robolectric.buildService(AdapterRemoteService.class).create().get()
                .onGetViewFactory(new Intent());
        factory.onCreate();
        // Only the played folder's two photos are counted; Food's photo is left out.
        assertEquals(2, factory.getCount());
        for (int i = 0; i < 2; i++) {
            View item = factory.getViewAt(i).apply(app, new FrameLayout(app));
            ImageView image = item.findViewById(R.id.widget_item_image);
            // The width 40/(i+1) is 40 for item 0 and 20 for item 1, so the items keep the order
            // in which the photos were added.
            assertEquals(40 / (i + 1), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            // Each item's frame uses frame_03_on, following the stored frame 3.
            assertEquals(R.drawable.frame_03_on, shadowOf(item.findViewById(R.id.widget_item_frame).getBackground()).getCreatedFromResId());
        }

        // Unplayed after the host read the count: the reloaded, empty list shows the loading view.
        dao().markFolderPhotosUnplayed(String.valueOf(folder.getSerial()));
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.UPDATE_SERVICE_PHOTO_V11"));
        shadowOf(Looper.getMainLooper()).idle();
        // The factory still answers for position 1, past the end of the reloaded list, with the
        // widget_transparent layout.
        assertEquals(R.layout.widget_transparent, factory.getViewAt(1).getLayoutId());
    }

    @Test
    public void animationStyleChosenInSettingsBecomesTheWidgetLayout() {
        // Sets up a resizable widget, then enables animation and chooses stamp in settings;
        // leaving settings sends the preference update.
        int id = widgets.createWidget(AppWidgetResize.class, R.layout.widget);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.activity_settings_enable_widget_animation).performClick();
        settings.get().findViewById(R.id.activity_settings_widget_anim_type_stamp).performClick();
        settings.pause().stop();
        // Lets the widget handle that broadcast before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        AdapterViewFlipper flipper = widgets.getViewFor(id).findViewById(R.id.widget_anim_root_3d);
        // The stamp choice reaches the widget as an ObjectAnimator on scaleX, set as the
        // in-animation of the flipper with id widget_anim_root_3d.
        assertEquals("scaleX", ((ObjectAnimator) flipper.getInAnimation()).getValues()[0].getPropertyName());
    }
}
