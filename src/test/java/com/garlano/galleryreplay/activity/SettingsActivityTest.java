/*
 * Drives SettingsActivity and checks each choice against both the default SharedPreferences and
 * the radio state on screen. Choices are written when made and read back by a fresh activity. An
 * UPDATE_PREF broadcast follows leaving after a change, but not after leaving unchanged. The
 * animation-style panel is shown or hidden by the enable switch.
 */
package com.garlano.galleryreplay.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlano.galleryreplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Style options in display order; checked reports these indexes, so card is 4 and flip3d is 5.
     */
    private static final int[] STYLES = {R.id.activity_settings_widget_anim_type_fade,
            R.id.activity_settings_widget_anim_type_pushdown, R.id.activity_settings_widget_anim_type_slideright,
            R.id.activity_settings_widget_anim_type_stamp, R.id.activity_settings_widget_anim_type_card,
            R.id.activity_settings_widget_anim_type_flip3d};
    /**
     * Frame options in order, with default at 0 and frame_style_03 at 3, which matches the integer
     * stored for the frame.
     */
    private static final int[] FRAMES = {R.id.activity_settings_widget_frame_style_default,
            R.id.activity_settings_widget_frame_style_01, R.id.activity_settings_widget_frame_style_02,
            R.id.activity_settings_widget_frame_style_03, R.id.activity_settings_widget_frame_style_04,
            R.id.activity_settings_widget_frame_style_05};

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects the index of each option whose radio is checked, trying all three radio ids in each
     * option view; a list holding exactly one index shows that a single choice is on.
     */
    private static List<Integer> checked(SettingsActivity screen, int[] ids) {
        List<Integer> on = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            View view = screen.findViewById(ids[i]);
            for (int radio : new int[] {R.id.view_anim_type_radio, R.id.view_anim_type_3d_radio, R.id.view_frame_style_radio}) {
                // findViewById returns null for an id the option does not hold, and the null check
                // skips that id before the cast.
                if (view.findViewById(radio) != null && ((RadioButton) view.findViewById(radio)).isChecked()) {
                    on.add(i);
                }
            }
        }
        return on;
    }

    /**
     * Lists the actions of every broadcast the application has sent during the test.
     */
    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void choicesAreSavedShownAgainAndBroadcastOnLeaving() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity screen = controller.get();
        View panel = screen.findViewById(R.id.activity_settings_widget_anim_type);
        // The panel starts hidden while animation is off.
        assertEquals(View.GONE, panel.getVisibility());

        screen.findViewById(R.id.activity_settings_enable_widget_animation).performClick();
        // The switch writes its preference at once, before the screen is left.
        assertTrue(prefs().getBoolean("setting_play_enable_appwidget_animation_tag", false));
        assertEquals(View.VISIBLE, panel.getVisibility());
        screen.findViewById(R.id.activity_settings_widget_anim_type_card).performClick();
        // Only card is checked, and the stored style is the card resource integer rather than the
        // option index.
        assertEquals(List.of(4), checked(screen, STYLES));
        assertEquals(screen.getResources().getInteger(R.integer.anim_style_card),
                prefs().getInt("setting_play_change_style_tag", -1));
        screen.findViewById(R.id.activity_settings_widget_anim_type_flip3d).performClick();
        assertEquals(List.of(5), checked(screen, STYLES));
        assertEquals(screen.getResources().getInteger(R.integer.anim_style_flip_3d),
                prefs().getInt("setting_play_change_style_tag", -1));
        screen.findViewById(R.id.activity_settings_widget_frame_style_03).performClick();
        assertEquals(List.of(3), checked(screen, FRAMES));
        assertEquals(3, prefs().getInt("setting_play_frame_bg_tag", -1));
        screen.findViewById(R.id.activity_settings_change_update_time_layout).performClick();
        // Picks the fourth stay-time item; its index, 3, is stored, and the label reads "1
        // minute".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(3, prefs().getInt("setting_play_stay_time_tag", -1));
        assertEquals("1 minute", ((TextView) screen.findViewById(R.id.settings_page_change_update_time)).getText().toString());

        controller.pause().stop();
        // Once the screen has been paused and stopped, UPDATE_PREF must have been sent.
        assertTrue(broadcasts().contains("com.garlano.galleryreplay.action.UPDATE_PREF"));

        // A new activity reads the stored values back: panel visible, flip3d and frame 03 checked,
        // and the label restored.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_settings_widget_anim_type).getVisibility());
        assertEquals(List.of(5), checked(again, STYLES));
        assertEquals(List.of(3), checked(again, FRAMES));
        assertEquals("1 minute", ((TextView) again.findViewById(R.id.settings_page_change_update_time)).getText().toString());
        again.findViewById(R.id.activity_settings_change_update_time_layout).performClick();
        // The stay-time dialog opens with the saved item preselected.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void defaultsAreCheckedLeavingUnchangedSendsNothingAndTurningOffHidesThePanel() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // With nothing stored, the first style and the default frame are checked.
        assertEquals(List.of(0), checked(controller.get(), STYLES));
        assertEquals(List.of(0), checked(controller.get(), FRAMES));
        controller.pause().stop();
        // Leaving without any change sends no UPDATE_PREF.
        assertFalse(broadcasts().contains("com.garlano.galleryreplay.action.UPDATE_PREF"));

        // commit writes synchronously, so the next activity sees animation on.
        prefs().edit().putBoolean("setting_play_enable_appwidget_animation_tag", true).commit();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View panel = screen.findViewById(R.id.activity_settings_widget_anim_type);
        assertEquals(View.VISIBLE, panel.getVisibility());
        screen.findViewById(R.id.activity_settings_enable_widget_animation).performClick();
        // Advances the main looper clock by two seconds so that work the switch posted with a
        // delay runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(prefs().getBoolean("setting_play_enable_appwidget_animation_tag", true));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
