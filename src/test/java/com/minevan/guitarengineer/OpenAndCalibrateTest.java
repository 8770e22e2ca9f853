/*
 * Drives MainActivity through opening a saved melody from the file list, loading the MELODY extra
 * at start and on a new intent, timing calibration and the CHORDS button. column joins the static
 * grid into one line, so whole grids compare as strings. changeGrid clears the grid and moves the
 * settings away, so that opening has to restore them, and open follows the menu, file list and
 * result round trip. The DeviceSleep shadow replaces SystemClock.sleep for every test in the
 * class, and calibrate sets its stepCost only for the run. The MELODY extra is tab separated:
 * melody, harmony, tempo, note length, root, scale type and a last field.
 */
package com.minevan.guitarengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** J12 open a saved melody, J13 MELODY extra, J16 timing calibration, J6 compose chords. */
@Config(shadows = OpenAndCalibrateTest.DeviceSleep.class)
public class OpenAndCalibrateTest extends AppTestBase {
    /**
     * What melody() and harmony() read from a cleared grid of 16 cells.
     */
    static final String EMPTY = "- - - - - - - - - - - - - - - -";

    static String column(Function<NoteCell, String> field) {
        StringBuilder sb = new StringBuilder();
        // A single space between cells and none at the end.
        for (NoteCell cell : MainActivity.noteCells) sb.append(sb.length() > 0 ? " " : "").append(field.apply(cell));
        return sb.toString();
    }

    static String melody() {
        return column(cell -> cell.melodyNote);
    }

    static String harmony() {
        return column(cell -> cell.harmonyChord);
    }

    /** Empties the grid and moves tempo, root, scale type and mode away from what was saved. */
    void changeGrid(MainActivity activity, String root, String type, String mode) {
        activity.ClearAll(null);
        // Lets the clearing's queued UI work finish before the spinners change.
        idle();
        select(activity, R.id.root_spinner, root);
        select(activity, R.id.scale_type_spinner, type);
        select(activity, R.id.mode_spinner, mode);
        // Set directly, so the tempo read back after opening can only come from the file.
        MainActivity.tempo = 60;
        // scaleName joins root and type with a dash, e.g. "E-Minor".
        assertEquals(root + "-" + type, MainActivity.scaleName);
        assertEquals(EMPTY, melody());
        assertEquals(EMPTY, harmony());
    }

    /** Opens the file list from the menu, taps the named file and hands the result back. */
    void open(MainActivity activity, String name) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.open_melody));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The menu must ask for the file under request code 1.
        assertEquals(1, request.requestCode);
        // The list is built from the very intent the activity sent.
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, request.intent).setup().get();
        ListView view = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        int position = -1;
        // Keeps the last matching row; -1 means the name is not listed.
        for (int i = 0; i < view.getCount(); i++) if (view.getItemAtPosition(i).equals(name)) position = i;
        assertTrue(name + " listed", position >= 0);
        shadowOf(view).performItemClick(position);
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        // Hands the finished list's result back as RESULT_OK, and idle then runs the loading it
        // posts.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void savedAsMelodyIsListedAndOpensIntoTheGrid() {
        // saved in A Major SOLO and opened in E Minor RIFF: key and mode change together
        MainActivity activity = start();
        select(activity, R.id.root_spinner, "A");
        select(activity, R.id.scale_type_spinner, "Major");
        select(activity, R.id.mode_spinner, "SOLO");
        // For cells 0..3: melody note, chord and articulation.
        String[][] saved = {{"C#4", "A", "S"}, {"G#4", "E", "-"}, {"E4", "F#m", "NH"}, {"D4", "D", "M"}};
        for (int i = 0; i < saved.length; i++) {
            NoteCell cell = MainActivity.noteCells.get(i);
            cell.melodySpinner.setSelection(cell.allowedNotes.indexOf(saved[i][0]));
            cell.harmonySpinner.setSelection(cell.harmonyItems.indexOf(saved[i][1]));
            cell.articulationSpinner.setSelection(cell.optionItems.indexOf(saved[i][2]));
            // Lets each spinner's listener write its choice into the cell before the next one.
            idle();
        }
        // Captured now as the values opening the file must bring back.
        String melody = melody(), harmony = harmony(), articulation = column(cell -> cell.articulation);
        assertTrue(melody, melody.startsWith("C#4 G#4 E4 D4 "));
        assertTrue(harmony, harmony.startsWith("A E F#m D "));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_as));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name_edit)).setText("take1");
        // Saved as "take1", which the file list then shows as "take1.txt".
        dialog.findViewById(R.id.file_name_save).performClick();
        idle();
        changeGrid(activity, "E", "Minor", "RIFF");

        open(activity, "take1.txt");
        assertEquals(melody, melody());
        assertEquals(harmony, harmony());
        assertEquals(articulation, column(cell -> cell.articulation));
        // 108 is the tempo saved with the file, not the 60 changeGrid set, and the picker must
        // show it too.
        assertEquals(108, MainActivity.tempo);
        assertEquals(108, ((NumberPicker) activity.findViewById(R.id.tempo_picker)).getValue());
        assertEquals("A-Major", MainActivity.scaleName);
        assertEquals("SOLO", MainActivity.guitarMode);
    }

    @Test
    public void longerSavedMelodyWarnsAndFillsTheGrid() {
        MainActivity activity = start();
        StringBuilder tokens = new StringBuilder();
        // Eight groups of four tokens, 32 in all, twice the grid's 16 cells.
        for (int i = 0; i < 8; i++) tokens.append(i == 0 ? "" : " ").append(i % 2 == 0 ? "E3 G3 B3 D3" : "A2 C3 F#3 P");
        MainActivity.melodyText = tokens.toString();
        activity.saveTextAndMidi("long");
        changeGrid(activity, "A", "Minor", "RIFF");

        open(activity, "long.txt");
        // The toast reports the 32 notes read.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Melody length mismatch!\nMelody notes are:32"));
        assertEquals(16, MainActivity.noteCells.size());
        // The grid stays at 16 cells and takes the first 16 tokens.
        assertEquals("E3 G3 B3 D3 A2 C3 F#3 P E3 G3 B3 D3 A2 C3 F#3 P", melody());
    }

    @Test
    public void melodyExtraLoadsAtStartAndOnNewIntent() {
        String first = "E3 - G3 - B3 - D3 - E3 - G3 - B3 - P -\tEm - - - G - - - Am - - - D - - -\t96\t8\tE\tMinor\tmeta";
        MainActivity activity = start(launcherIntent().putExtra("MELODY", first));
        assertEquals("E3 - G3 - B3 - D3 - E3 - G3 - B3 - P -", melody());
        assertEquals("Em - - - G - - - Am - - - D - - -", harmony());
        assertEquals(96, MainActivity.tempo);

        String second = "C3 E3 G3 - A2 C3 E3 - G3 - - - B3 - - -\tC - - - F - - - G - - - Am - - -\t150\t16\tC\tMajor\tmeta";
        // The new intent arrives between pause and resume; runTasks lets its posted loading finish
        // before the checks.
        controller.pause().newIntent(new Intent(activity, MainActivity.class).putExtra("MELODY", second)).resume();
        runTasks();
        assertEquals("C3 E3 G3 - A2 C3 E3 - G3 - - - B3 - - -", melody());
        assertEquals("C - - - F - - - G - - - Am - - -", harmony());
        assertEquals("C", MainActivity.scaleRoot);
        assertEquals(150, MainActivity.tempo);
        assertEquals(16, MainActivity.noteLength);
        assertEquals("Major", MainActivity.scaleType);
    }

    /**
     * On a device SystemClock.sleep passes its time to Thread.sleep, which throws for a negative
     * value; Robolectric's fake clock instead runs backwards, which reorders the main looper. Each
     * sleep also moves the clock by stepCost, what the device adds to every step.
     */
    @Implements(SystemClock.class)
    public static class DeviceSleep extends ShadowPausedSystemClock {
        /**
         * Static, so calibrate can set it before the run and zero it afterwards.
         */
        static long stepCost;

        @Implementation
        protected static void sleep(long millis) {
            // A negative wait now fails the run instead of moving the fake clock back.
            if (millis < 0) throw new IllegalArgumentException("millis < 0: " + millis);
            // With stepCost 79, a 277 ms sleep moves the clock 356 ms.
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis + stepCost));
        }
    }

    /** Calibrates at the default tempo (277 ms a step) on a device whose steps cost stepCost more. */
    MainActivity calibrate(long stepCost) {
        MainActivity activity = start();
        // calibrating is static and may be left over from an earlier test.
        MainActivity.calibrating = false;
        DeviceSleep.stepCost = stepCost;
        shadowOf(activity).clickMenuItem(R.id.calibrate);
        assertTrue(MainActivity.calibrating);
        // runTasks runs the calibration through to its end.
        runTasks();
        // Zeroed so later sleeps are no longer stretched.
        DeviceSleep.stepCost = 0;
        // At least 16 steps must have been measured.
        assertTrue(activity.playTask.calibrationCount >= 16);
        assertFalse(MainActivity.calibrating);
        // The play button must be back on its start label.
        assertEquals(activity.getString(R.string.playstart), ((Button) activity.findViewById(R.id.playstop)).getText());
        return activity;
    }

    @Test
    public void calibrationStoresTheMeasuredCorrection() {
        // 79 ms, the largest mean that is kept
        MainActivity activity = calibrate(79);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // The correction is stored as a string and also set in the static field, and the calibrate
        // preference is turned off.
        assertEquals("79", sp.getString("timingcorrection", null));
        assertEquals(79, MainActivity.timingCorrection);
        assertFalse(sp.getBoolean("calibrate", true));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Calibration finished. Timing correction set to 79ms"));
    }

    @Test
    public void calibrationRefusesAMeanBelowZero() {
        // steps that end 1 ms early
        MainActivity activity = calibrate(-1);
        assertEquals("Calibration is unsuccessfull. Please try again.", ShadowToast.getTextOfLatestToast());
        // A mean below zero stores nothing and leaves the correction at 0.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("timingcorrection"));
        assertEquals(0, MainActivity.timingCorrection);
    }

    /** Presses CHORDS, checks the question asked and answers Yes. */
    void composeChords(MainActivity activity, int question) {
        activity.findViewById(R.id.GenerateChords).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The question asked depends on the grid, and Yes is pressed whatever it is.
        assertEquals(activity.resources.getString(question), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void chordsButtonComposesChordsThatHoldTheMelody() {
        // F#3 on cell 0 is outside Em, the scale's first chord that plain composing puts there.
        String tune = "F#3 - - - A2 - - - C3 - - - D3 - - -";
        // The tune comes with an empty harmony, tempo 108, note length 8, E Minor.
        MainActivity activity = start(launcherIntent().putExtra("MELODY", tune + "\t" + EMPTY + "\t108\t8\tE\tMinor\tmeta"));
        composeChords(activity, 2131689769); // "follow the melody" question
        assertEquals(tune, melody());
        // The harmony text view shows the cells' chords followed by a trailing space.
        assertEquals(harmony() + " ", ((TextView) activity.findViewById(R.id.harmony_text)).getText().toString());
        assertTrue(Composer.isChord(MainActivity.noteCells.get(0).harmonyChord));
        for (NoteCell cell : MainActivity.noteCells) {
            int pitch = new Note(cell.melodyNote).getMidiNumber();
            String chord = cell.harmonyChord;
            // Holds, pauses and cells without a chord are skipped.
            if (pitch == 0 || !Composer.isChord(chord)) continue;
            // The pitch above the root in octave 4, wrapped to 0..11. F#3 (54) over D, whose D4 is
            // 62, gives (54 - 62) % 12 = -8, then 4, D's major third.
            int step = ((pitch - new Note(new KeyInfo(chord).root + "4").getMidiNumber()) % 12 + 12) % 12;
            assertTrue(cell.melodyNote + " in " + chord, step == 0 || step == (chord.endsWith("m") ? 3 : 4) || step == 7);
        }

        activity.ClearAll(null);
        idle();
        composeChords(activity, 2131689771); // "no melody" question
        // With no melody the other question is asked, and cell 0 gets Em.
        assertEquals("Em", MainActivity.noteCells.get(0).harmonyChord);
    }
}
