/*
 * Opens the settings screen from MainActivity's menu in its own Robolectric controller, edits
 * preferences there, then destroys it and resumes MainActivity, checking that the grid, fretboard,
 * gains, timing label, sound loader and composer type follow the new values. openSettings must
 * come before back(), since back() tears down the controller it stores. A second test drives the
 * language dialog and checks the stored code and reloaded labels. A third writes factor
 * preferences directly and resumes to check which values are taken, defaulted or kept. The @After
 * step restores the default locale and the static factors these tests change.
 */
package com.minevan.guitarengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** J14 settings screen applied on resume, J15 language dialog, and the factor rules. */
public class SettingsTest extends AppTestBase {

    /**
     * Taken when the test instance is built, before any test changes the locale.
     */
    private final Locale savedLocale = Locale.getDefault();
    private ActivityController<SettingsActivity2> settings;

    @After
    public void restoreStatics() {
        Locale.setDefault(savedLocale);
        MainActivity.basicFifthFactor = MainActivity.expertThirdFactor = 1;
        MainActivity.expertFifthFactor = MainActivity.expertFourthFactor = 1;
    }

    /** Opens the settings screen from the menu, as the user does; MainActivity pauses meanwhile. */
    private SettingsActivity2 openSettings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.settings);
        // Robolectric records the intent but does not launch it, so the settings activity is built
        // from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity2.class.getName(), intent.getComponent().getClassName());
        // MainActivity is paused as it would be while another activity covers it, so back() can
        // resume it.
        controller.pause();
        settings = Robolectric.buildActivity(SettingsActivity2.class, intent).setup();
        return settings.get();
    }

    /** Leaves the settings screen and returns to MainActivity. */
    private void back() {
        // Runs the settings screen down to destroy before resuming, so MainActivity's resume reads
        // preferences already stored.
        settings.pause().stop().destroy();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void edit(SettingsActivity2 s, String key, String value) {
        ((EditTextPreference) s.findPreference(key)).setText(value);
    }

    private static void choose(SettingsActivity2 s, String key, String value) {
        ((ListPreference) s.findPreference(key)).setValue(value);
    }

    @Test
    public void settingsChangesApplyOnResume() {
        MainActivity activity = start();
        SettingsActivity2 s = openSettings(activity);
        edit(s, "notesnumber", "8");
        edit(s, "notesnumberinrow", "8");
        choose(s, "string1", "D4");
        edit(s, "fretsnumber", "20");
        edit(s, "melodyvolume", "50");
        edit(s, "harmonyvolume", "40");
        edit(s, "timingcorrection", "20");
        choose(s, "selectedcomposertype", "BASIC");
        back();

        LinearLayout grid = activity.findViewById(R.id.note_grid);
        assertEquals(8, MainActivity.noteCells.size());
        assertEquals(1, grid.getChildCount());
        // Eight cells with eight a row gives one row: its row-number view plus 8 cells.
        assertEquals(1 + 8, ((LinearLayout) grid.getChildAt(0)).getChildCount()); // row number + 8 cells
        FretboardModel model = activity.fretboard.model;
        assertEquals(20, model.fretCount);
        // String 1 tuned to D4 opens at MIDI pitch 62, and each fret adds 1, up to 82 at fret 20.
        assertEquals(62, model.notes[0][0]);
        assertEquals(62 + 20, model.notes[0][20]);
        assertTrue(!MainActivity.L.isEmpty() && !MainActivity.M.isEmpty());
        for (Object slot : MainActivity.L.values()) {
            // A volume of 50 becomes gain 0.5 on every melody slot, and 40 becomes 0.4 on every
            // chord slot below.
            assertEquals(0.5f, MainActivity.player.gains.get(slot), 1e-6);
        }
        for (Object slot : MainActivity.M.values()) {
            assertEquals(0.4f, MainActivity.player.gains.get(slot), 1e-6);
        }
        TextView timing = activity.findViewById(R.id.TextView03);
        assertEquals(View.VISIBLE, timing.getVisibility());
        assertEquals("Timing correction: 20ms", timing.getText().toString());

        // A new sound set: the cells re-filter their options and a new loader runs. Only set 0
        // has raw samples, so set 1 loads just the three clicks, and the loader still finishes.
        NativeSoundLoadTask oldLoader = activity.nativeSoundTask;
        SpinnerAdapter oldOptions = MainActivity.noteCells.get(0).articulationSpinner.getAdapter();
        s = openSettings(activity);
        choose(s, "selectedsoundnumber1", "1");
        back();
        assertNotSame(oldOptions, MainActivity.noteCells.get(0).articulationSpinner.getAdapter());
        assertNotSame(oldLoader, activity.nativeSoundTask);
        TextView loading = activity.findViewById(R.id.loadingTextView);
        // The loading text is shown until the new loader finishes.
        assertEquals(activity.getString(R.string.loading2), loading.getText().toString());
        runTasks();
        assertTrue(MainActivity.soundsLoaded);
        assertEquals("\u00a9 Example Audio", loading.getText().toString());
        assertTrue(MainActivity.L.isEmpty() && MainActivity.M.isEmpty());
        // Only the three click sounds were loaded on the engine.
        assertEquals(3, MainActivity.player.loaded.size());
        // the composer type chosen in the first visit is the one the next composition uses
        assertEquals("BASIC", MainActivity.composerType);
    }

    @Test
    public void languageDialogStoresCodeAndReloadsLabels() {
        MainActivity activity = start();
        Button checkAll = activity.findViewById(R.id.check_all_button);
        // Stale values show whether the language change really reloaded the labels.
        checkAll.setText("stale");
        MainActivity.notesNumberLabel = "stale";

        shadowOf(activity).clickMenuItem(R.id.language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(3); // Deutsch
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("de", sp.getString("language", ""));
        assertEquals("de", activity.language);
        assertTrue(!dialog.isShowing());
        assertEquals(activity.getString(R.string.check_all), checkAll.getText().toString());
        // Labels were read again from resources in the newly chosen language.
        assertEquals(activity.getString(R.string.notes_number_label), MainActivity.notesNumberLabel);
    }

    @Test
    public void factorRules() {
        MainActivity activity = start();
        // Set before the resume so a value left in place shows the bad preference was ignored.
        MainActivity.basicFifthFactor = 7;
        MainActivity.expertFourthFactor = 5;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("basicstrongrootfactor", "11")   // out of range: default 1
                .putString("basicstrong5factor", "abc")     // not a number: keeps 7
                .putString("advancedstrong3factor", "-1")   // out of range: default 2
                .putString("expertstrong3factor", "11")     // out of range: default 1
                .putString("expertstrong5factor", "10")     // upper bound kept
                .putString("expertstrong4factor", "x")      // not a number: keeps 5
                .commit();
        // Resuming makes the activity read the factor preferences again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, MainActivity.basicRootFactor);
        assertEquals(7, MainActivity.basicFifthFactor);
        assertEquals(2, MainActivity.advancedThirdFactor);
        assertEquals(10, MainActivity.expertFifthFactor);
        assertEquals(5, MainActivity.expertFourthFactor);
        assertEquals(1, MainActivity.expertThirdFactor);
    }
}
