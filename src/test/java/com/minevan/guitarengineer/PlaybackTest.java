/*
 * Drives the main screen under Robolectric to check that sound sets load into the native engine
 * or, when it is marked as failed, into three sound pools, and that PLAY walks the grid cell by
 * cell. Each playback test starts the activity, installs a Recorder as the engine, presses the
 * play button and then drains the background executor, so the recorded slot and cell lists show
 * the order in which the play task started sounds. The helpers L, M and N look sounds up in the
 * loader's maps by name, so expectations name sounds rather than slot numbers. The sound-box flags
 * are static, so an @After step puts them back for the next test.
 */
package com.minevan.guitarengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.minevan.mylibrary.PlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** J1, J2, J3 and J18: start, sound loading, play and stop, the SoundPool fallback, auto mode. */
public class PlaybackTest extends AppTestBase {

    /**
     * The engine of the started activity, swapped in after loading: it also notes which cell is
     * playing at each start and ends playback when the grid begins its pass number passes + 1.
     */
    static class Recorder extends PlayerJNI {
        /**
         * Used to set the activity's stop flag once the last wanted pass is over.
         */
        final MainActivity activity;
        /**
         * How many full passes to record; the start that opens pass passes + 1 stops playback
         * instead of being recorded.
         */
        final int passes;
        final List<Object> slots = new ArrayList<>();
        final List<Integer> cells = new ArrayList<>();
        /**
         * pass begins at 1 and lastCell at -1, so the first start at any cell at or above 0 does
         * not count as a new pass.
         */
        int pass = 1, lastCell = -1;
        long lastTime = -1;

        Recorder(MainActivity activity, int passes) {
            // Registers as MainActivity.player, so the play task's start calls reach this override
            // rather than the loaded engine.
            super(activity, 2, 1);
            this.activity = activity;
            this.passes = passes;
            MainActivity.player = this;
        }

        @Override
        public void start(int slot) {
            // The engine's own start runs first, so player.starts still receives every slot,
            // including the one that ends playback and is left out of slots.
            super.start(slot);
            int cell = -1;
            // Takes the last cell whose playing flag is set, or -1 when none is, as the cell this
            // sound belongs to.
            for (NoteCell c : MainActivity.noteCells) {
                if (c.playing) cell = c.index;
            }
            long now = SystemClock.uptimeMillis();
            // a lower cell, or the same cell at a later step, begins a new pass
            if (cell < lastCell || (cell == lastCell && now != lastTime)) pass++;
            lastCell = cell;
            lastTime = now;
            if (pass > passes) {
                // Returns before recording, so the lists hold only passes 1 to passes.
                activity.playTask.stopRequested = true;
                return;
            }
            slots.add(slot);
            cells.add(cell);
        }
    }

    /**
     * Runs before each test and so before start(); commit() stores the value before the activity
     * reads it.
     */
    @Before
    public void calibrated() {
        // a user who has run the timing calibration: PLAY plays the grid
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("calibrate", false).commit();
    }

    @After
    public void resetSoundBoxes() {
        MainActivity.melodyBoxChecked = MainActivity.chordsBoxChecked = true;
        MainActivity.clickBoxChecked = false;
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String selected(MainActivity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Ticks the Click box and picks item (1 click, 2 click2) on the cell's click spinner. */
    static void clickOn(MainActivity a, int cell, int item) {
        // performClick toggles the box, so calling clickOn twice in one test would untick it
        // again.
        click(a, R.id.click_check);
        MainActivity.noteCells.get(cell).tuningSpinner.setSelection(item);
        idle();
    }

    /**
     * The playing cell is marked by a red ColorDrawable behind its lock box; any other background
     * counts as unlit.
     */
    static boolean lit(NoteCell cell) {
        return cell.lockCheckBox.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) cell.lockCheckBox.getBackground()).getColor() == Color.RED;
    }

    static List<String> column(boolean chords) {
        List<String> out = new ArrayList<>();
        // Reads every cell in grid order, so index i of the list is cell i.
        for (NoteCell c : MainActivity.noteCells) out.add(chords ? c.harmonyChord : c.melodyNote);
        return out;
    }

    /** The slots (or sample ids) the loader gave a melody, chord or click sound. */
    static Object L(String key) {
        return MainActivity.L.get(key);
    }

    static Object M(String key) {
        return MainActivity.M.get(key);
    }

    static Object N(String key) {
        return MainActivity.N.get(key);
    }

    @Test
    public void launchShowsMainScreenAndLoadsSoundSet0() {
        MainActivity a = start();
        assertEquals(108, ((NumberPicker) a.findViewById(R.id.tempo_picker)).getValue());
        assertEquals("1/8", selected(a, R.id.note_length_spinner));
        assertEquals("RIFF", selected(a, R.id.mode_spinner));
        assertEquals("E", selected(a, R.id.root_spinner));
        assertEquals("Minor", selected(a, R.id.scale_type_spinner));
        assertTrue(((CheckBox) a.findViewById(R.id.melody_check)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.chords_check)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.click_check)).isChecked());
        assertEquals(a.getString(R.string.playstart), text(a, R.id.playstop));
        assertEquals(a.findViewById(R.id.fretboard_panel), a.fretboard.getParent());
        // Each row starts with a row-number view before its cells: with four cells a row, row 1
        // holds cells 4 to 7 and its child 2 is cell 5.
        ViewGroup grid = a.findViewById(R.id.note_grid);
        assertEquals(4, grid.getChildCount());
        assertEquals(MainActivity.noteCells.get(5), ((ViewGroup) grid.getChildAt(1)).getChildAt(2));
        assertEquals(Arrays.asList("*E5 *E5 *E5 - - - C3 - *D5 D3 - - - - F#3 -".split(" ")), column(false));
        assertEquals(Arrays.asList("Em - - - - - - - D - - - - - - -".split(" ")), column(true));

        // the native loader: notes in L, the 24 chords in M, the clicks in N, each on the engine
        Map<Integer, Object> loaded = MainActivity.player.loaded;
        assertEquals(R.raw.e2_0, loaded.get(L("E2")));
        assertEquals(R.raw.c3_0, loaded.get(L("C3")));
        assertEquals(R.raw.chord_e_5_0, loaded.get(L("*E5")));
        assertEquals(24, MainActivity.M.size());
        assertEquals(R.raw.chord_e_m_0, loaded.get(M("Em")));
        assertEquals(new HashSet<>(Arrays.asList("click", "click2", "note")), MainActivity.N.keySet());
        assertEquals(R.raw.click2, loaded.get(N("click2")));
        // Every slot named in the three maps must have been loaded on the engine.
        for (Map<?, ?> names : Arrays.asList(MainActivity.L, MainActivity.M, MainActivity.N)) {
            assertTrue(loaded.keySet().containsAll(names.values()));
        }
        assertTrue(text(a, R.id.loadingTextView).endsWith("\u00a9 Example Audio"));
    }

    @Test
    public void playStartsEachCellsSoundsAndStopCancels() {
        MainActivity a = start();
        // Click sound 1 on cell 0 adds one more start, ahead of that cell's melody and chord.
        clickOn(a, 0, 1);
        Recorder rec = new Recorder(a, 1);
        click(a, R.id.playstop);
        assertEquals(a.getString(R.string.playstop), text(a, R.id.playstop));
        // Clears the flag so the later check sees only redraws caused by playback.
        shadowOf(a.fretboard).clearWasInvalidated();
        // Runs the play task on the test executor until the Recorder sets the stop flag at the
        // start of pass 2.
        executor.runAll();

        // cells 0 and 1 are muted (M) *E5: the muted sample of E2
        assertEquals(Arrays.asList(N("click"), L("E2_M"), M("Em"), L("E2_M"), L("*E5"), L("C3"), L("*D5"), M("D"),
                L("D3"), L("F#3")), rec.slots);
        // Cell 0 gives three entries (click, note, chord) and cell 8 two (note, chord); rest cells
        // start nothing, so cells 3 to 5, 7 and 10 to 13 never appear.
        assertEquals(Arrays.asList(0, 0, 0, 1, 2, 6, 8, 8, 9, 14), rec.cells);

        // the screen follows the steps: the playing cell is lit, the fretboard redrawn
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Running just two main-looper tasks leaves the screen partway through the steps: the
        // light has moved off cell 0 onto cell 1.
        main.runOneTask();
        main.runOneTask();
        assertTrue(lit(MainActivity.noteCells.get(1)));
        assertFalse(lit(MainActivity.noteCells.get(0)));
        assertTrue(shadowOf(a.fretboard).wasInvalidated());
        idle();

        click(a, R.id.playstop);
        click(a, R.id.playstop);
        assertEquals(a.getString(R.string.playstart), text(a, R.id.playstop));
        assertTrue(a.playTask.isCancelled());
        // Counts the starts heard so far, then runs everything still queued; an equal count shows
        // no sound started after the task was cancelled.
        int heard = MainActivity.player.starts.size();
        runTasks();
        assertEquals(heard, MainActivity.player.starts.size());
    }

    @Test
    public void withoutNativeEngineSoundPoolsLoadAndPlay() {
        // Set before start() so the activity loads into the sound pools instead of the native
        // engine; the maps then hold Integer sample ids.
        MainActivity.nativeFailed = true;
        MainActivity a = start();
        assertTrue(MainActivity.L.get("C3") instanceof Integer);
        assertEquals(24, MainActivity.M.size());
        assertTrue(MainActivity.N.containsKey("click"));
        // loading ends when the pool reports its last sample loaded, E6's harmonic
        assertFalse(MainActivity.soundsLoaded);
        // Reports every raw resource loaded except one; the main looper is idled after each so the
        // pool's load callbacks run, and fields whose value cannot be read as an int are skipped.
        for (Field f : R.raw.class.getFields()) {
            try {
                if (f.getInt(null) != R.raw.e6_0_nh) shadowOf(MainActivity.melodySoundPool).notifyResourceLoaded(f.getInt(null), true);
            } catch (IllegalArgumentException | IllegalAccessException notInF) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(MainActivity.soundsLoaded);
        shadowOf(MainActivity.melodySoundPool).notifyResourceLoaded(R.raw.e6_0_nh, true);
        idle();
        assertTrue(MainActivity.soundsLoaded);
        assertTrue(text(a, R.id.loadingTextView).endsWith("\u00a9 Example Apps"));

        // Same click and play steps as the native test, so the same cells' sounds are expected on
        // the pools.
        clickOn(a, 0, 1);
        click(a, R.id.playstop);
        runTasks();
        for (int raw : new int[] {R.raw.chord_e_5_0, R.raw.c3_0, R.raw.chord_d_5_0, R.raw.d3_0, R.raw.fs3_0}) {
            assertTrue(shadowOf(MainActivity.melodySoundPool).wasResourcePlayed(raw));
        }
        // The plain E3 sample was loaded but no cell names it, so it must not play.
        assertFalse(shadowOf(MainActivity.melodySoundPool).wasResourcePlayed(R.raw.e3_0));
        assertTrue(shadowOf(MainActivity.harmonySoundPool).wasResourcePlayed(R.raw.chord_e_m_0));
        assertTrue(shadowOf(MainActivity.harmonySoundPool).wasResourcePlayed(R.raw.chord_d_0));
        assertFalse(shadowOf(MainActivity.harmonySoundPool).wasResourcePlayed(R.raw.chord_a_m_0));
        assertTrue(shadowOf(MainActivity.rhythmSoundPool).wasResourcePlayed(R.raw.click));
        assertEquals(a.getString(R.string.playstart), text(a, R.id.playstop));
        // Harmonic samples load into the melody pool too, and C6's plays its own resource.
        MainActivity.melodySoundPool.play((Integer) L("C6_NH"), 1, 1, 1, 0, 1);
        assertTrue(shadowOf(MainActivity.melodySoundPool).wasResourcePlayed(R.raw.c6_0_nh));
    }

    @Test
    public void fullChordsLoadTheirOwnMinorSamples() {
        // Static flag; the finally block resets it so later tests load without the extra chords.
        MainActivity.addChords = true;
        try {
            start();
            assertEquals(R.raw.chord_c_m_0, MainActivity.player.loaded.get(L("*Cm")));
            // Starts again on the pool path to check the same sample is loaded there as well.
            MainActivity.nativeFailed = true;
            start();
            MainActivity.melodySoundPool.play((Integer) L("*Cm"), 1, 1, 1, 0, 1);
            assertTrue(shadowOf(MainActivity.melodySoundPool).wasResourcePlayed(R.raw.chord_c_m_0));
        } finally {
            MainActivity.addChords = false;
        }
    }

    @Test
    public void soundSetFromFilesLoadsEveryHarmonic() throws Exception {
        MainActivity a = start();
        // An empty file is enough for the loader to map it; the name writes sharps with "s", as
        // the raw fs3 sample does for F#3.
        new File(MainActivity.t1, "as3_2_nh.wav").createNewFile();
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("selectedsoundnumber1", "1002").commit();
        // Pausing and resuming makes the activity read the changed sound-set preference and start
        // a new loader.
        controller.pause().resume();
        runTasks();
        // Samples from files are loaded by path, so the engine's map holds the file path, not a
        // resource id.
        assertEquals(MainActivity.t1 + "/as3_2_nh.wav", MainActivity.player.loaded.get(L("A#3_NH")));
    }

    @Test
    public void liteAutoModeComposesAgainDuringPlayback() {
        MainActivity.isLiteVersion = true;
        MainActivity a = start();
        // The composed melody is then checked for F3, a pitch outside E minor.
        fillOutsideTheScale();
        shadowOf(a).clickMenuItem(R.id.compose_all);
        yes();
        assertTrue(MainActivity.autoAll);
        assertEquals("AUTO  ALL", text(a, R.id.status_text));
        assertFalse(column(false).contains("F3"));

        click(a, R.id.clear_harmony_button);
        yes();
        // Clearing the chords gives an all-rest column to compare against once playback has run.
        List<String> noChords = column(true);
        assertTrue(noChords.stream().allMatch("-"::equals));

        // compose-all runs again at the start of the third pass (melodyHuntCount 2)
        new Recorder(a, 3);
        click(a, R.id.playstop);
        runTasks();
        assertNotEquals(noChords, column(true));
    }

    @Test
    public void melodySampleFollowsArticulation() {
        start();
        // Built with null and called directly, so each call starts one sound without a playback
        // running.
        PlayTask t = new PlayTask(null);
        // a muted power chord sounds its root five frets down: octave 2, or 3 for C and D shapes
        assertEquals(L("E2_M"), t.startSoundVariant("*E5", "M", 0));
        assertEquals(L("D3_M"), t.startSoundVariant("*D5", "M", 0));
        assertEquals(L("*E5"), t.startSoundVariant("*E5", "-", 0));
        assertEquals(L("C3"), t.startSoundVariant("C3", "A", 0));
        // the slide sample; no harmonic sample below octave 3: the plain note; ":" names lower-case
        assertEquals(L("C3_S"), t.startSoundVariant("C3", "S", 0));
        assertEquals(L("C2"), t.startSoundVariant("C2", "NH", 0));
        assertEquals(L(":sc"), t.startSoundVariant(":SC", "M", 0));
        // Each call above started its returned slot on the engine, in call order.
        assertEquals(Arrays.asList(L("E2_M"), L("D3_M"), L("*E5"), L("C3"), L("C3_S"), L("C2"), L(":sc")),
                MainActivity.player.starts);
        // nothing starts for a name without a sample or a pause
        assertEquals(-1, t.startSoundVariant("X9", "-", 0));
        assertEquals(-1, t.startSoundVariant("P", "-", 0));
        // Still seven starts: the two calls that returned -1 started nothing.
        assertEquals(7, MainActivity.player.starts.size());
    }

    @Test
    public void chordsSoundOnNotesAndLockedRestsOnly() {
        MainActivity a = start();
        String[][] cells = {{"-", "Am"}, {"-", "C"}, {"P", "G"}, {"A3", "Dm"}};
        for (NoteCell c : MainActivity.noteCells) {
            c.melodyNote = c.index < 4 ? cells[c.index][0] : "-";
            c.harmonyChord = c.index < 4 ? cells[c.index][1] : "-";
            c.articulation = "-";
        }
        MainActivity.noteCells.get(1).lockCheckBox.setChecked(true);
        clickOn(a, 3, 2);
        Recorder rec = new Recorder(a, 1);
        click(a, R.id.playstop);
        executor.runAll();
        // a rest or pause sounds its chord only when its cell is locked
        assertEquals(Arrays.asList(M("C"), N("click2"), L("A3"), M("Dm")), rec.slots);
        // Cell 3 gives three starts, click first, then note, then chord, the same order as cell 0
        // in the default riff.
        assertEquals(Arrays.asList(1, 3, 3, 3), rec.cells);
    }
}
