/*
 * Checks the create-folder screen. A folder made from Home is saved with its trimmed name and its
 * icon, and then appears in Home's grid. A missing name or icon brings a dialog and saves nothing.
 * On a short screen, an icon scrolled into view ends up as the only checked one. The fill helper
 * types a name, clicks icons in order and presses the first action-bar button, so the last icon
 * picked is the one saved.
 */
package com.garlano.galleryreplay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.MediaEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import static com.garlano.galleryreplay.TestSupport.dao;
import static com.garlano.galleryreplay.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateFolderActivityTest {

    private static void fill(Activity screen, String name, int... picks) {
        ((EditText) screen.findViewById(R.id.activity_create_folder_name)).setText(name);
        // Icons are clicked by child index, which counts only laid-out children. The picked icons
        // must therefore be on screen.
        GridView icons = screen.findViewById(R.id.activity_create_folder_gridview);
        for (int icon : picks) {
            icons.performItemClick(icons.getChildAt(icon), icon, icon);
        }
        ((LinearLayout) screen.findViewById(R.id.header_title_actionbar)).getChildAt(0).performClick();
    }

    @Test
    public void folderMadeFromHomeIsSavedAndListedThere() {
        HomeActivity home = start(HomeActivity.class, null);
        ((LinearLayout) home.findViewById(R.id.header_title_actionbar)).getChildAt(0).performClick();
        ((LinearLayout) home.findViewById(R.id.header_menu_layout)).getChildAt(0).performClick();
        // Home starts the create screen for result with request code 1. The same intent builds the
        // create screen and later hands the result back to Home.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);

        CreateFolderActivity create = Robolectric.buildActivity(CreateFolderActivity.class, started.intent).setup().get();
        // Icons 1 then 3 are picked, so icon 1 must end unchecked and the saved path is "3". The
        // surrounding spaces in " Trip " are trimmed to "Trip".
        fill(create, " Trip ", 1, 3);
        GridView icons = create.findViewById(R.id.activity_create_folder_gridview);
        assertFalse(((RadioButton) icons.getChildAt(1).findViewById(R.id.folder_icon_item_checked)).isChecked());

        MediaEntry saved = dao().getFolders().get(0);
        assertEquals("Trip", saved.getTitle());
        assertEquals("3", saved.getPath());
        assertEquals("1", saved.getType());
        // A folder made here is stored as type "1" with play "1".
        assertEquals("1", saved.getPlay());
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Once Home receives RESULT_OK for that intent, its grid holds exactly the one saved
        // folder.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        GridView grid = home.findViewById(R.id.activity_home_gridview);
        assertEquals(1, grid.getCount());
        assertEquals("Trip", ((MediaEntry) grid.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void missingNameOrIconShowsItsDialogAndSavesNothing() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a touch user: no icon preselected
        CreateFolderActivity create = start(CreateFolderActivity.class, null);
        fill(create, "Trip");
        assertMissing("Please choose a folder icon.");
        // An empty name and a name of only spaces are both treated as missing, even with icon 3
        // chosen.
        for (String name : new String[] {"", "   "}) {
            fill(create, name, 3);
            assertMissing("Please enter a folder name.");
        }
        // None of the three dialog cases wrote a row or finished the screen.
        assertTrue(dao().getFolders().isEmpty());
        assertFalse(create.isFinishing());
    }

    /**
     * The h200dp qualifier makes the screen so short that icon 7 lies below the visible rows until
     * the grid is scrolled to it.
     */
    @Test
    @Config(qualifiers = "h200dp")
    public void anIconPastTheScreenIsChosenAloneAndSaved() {
        CreateFolderActivity create = start(CreateFolderActivity.class, null); // the grid preselects icon 0
        GridView icons = create.findViewById(R.id.activity_create_folder_gridview);
        // Clicking icon 1 moves the check off the preselected icon 0 before the grid scrolls.
        icons.performItemClick(icons.getChildAt(1), 1, 1);
        icons.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        // After setSelection(7) and an idle looper, the test takes the last visible child as the
        // view for position 7.
        int last = icons.getChildCount() - 1;
        icons.performItemClick(icons.getChildAt(last), 7, 7);
        // Only the clicked cell may show as checked. Icon 1, if still laid out, must have lost its
        // check.
        for (int i = 0; i < icons.getChildCount(); i++) {
            assertEquals(i == last, ((RadioButton) icons.getChildAt(i).findViewById(R.id.folder_icon_item_checked)).isChecked());
        }
        fill(create, "Pets");
        // fill with no picks keeps the chosen icon, so position 7 is saved as path "7".
        assertEquals("7", dao().getFolders().get(0).getPath());
    }

    /**
     * Checks the title and message of the most recent alert and that it is showing, then dismisses
     * it before the next fill.
     */
    private static void assertMissing(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Missing information", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }
}
