/*
 * Drives MainActivity through its buttons, menu items, dialogs, spinners and number picker, then
 * checks the static grid state and settings it leaves behind: noteCells and the melody, harmony
 * and articulation texts. Each test launches the activity with start(), which sets the activity
 * field read by the one-argument select and by shownMelody. Most composer checks first fill every
 * cell with F3 so that any cell a composer skips fails isMelodyToken. Each destructive action is
 * confirmed with yes() before the assertions run. The E minor lists describe the key the launched
 * activity opens in until a test changes the root or the scale type.
 */
package com.minevan.guitarengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Composing and editing the grid through MainActivity's buttons, menu, dialogs and spinners. */
public class ComposeTest extends AppTestBase {

    /**
     * Pitch classes of E natural minor, the key the composed grid is checked against.
     */
    static final List<String> E_MINOR = Arrays.asList("E", "F#", "G", "A", "B", "C", "D");
    /**
     * The triads on E minor's degrees, leaving out the diminished one on F#. isMelodyToken also
     * uses this list to accept a power chord by its root.
     */
    static final List<String> E_MINOR_CHORDS = Arrays.asList("Em", "G", "Am", "Bm", "C", "D");

    /**
     * Set by each test from start(); the one-argument select and shownMelody read it.
     */
    MainActivity activity;

    void select(int spinnerId, String item) {
        select(activity, spinnerId, item);
    }

    /**
     * Collects each cell's melody note in grid order, so lists taken before and after a step can
     * be compared by index.
     */
    List<String> melody() {
        List<String> notes = new ArrayList<>();
        for (NoteCell cell : MainActivity.noteCells) {
            notes.add(cell.melodyNote);
        }
        return notes;
    }

    /** A hold, a pause, a plain note of E minor or, in RIFF, a power chord on a chord of E minor. */
    static boolean isMelodyToken(String token, boolean riff) {
        // Holds and pauses are valid in either mode.
        if (token.equals("-") || token.equals("P")) {
            return true;
        }
        // A power chord passes when its root, with the star and the 5 stripped, names a listed
        // chord either as is or with m added. For example, *E5 gives E, which matches Em. *F#5
        // gives F#, and neither F# nor F#m is listed, so it fails.
        if (riff && token.matches("\\*[A-G]#?5")) {
            return E_MINOR_CHORDS.contains(token.substring(1, token.length() - 1))
                    || E_MINOR_CHORDS.contains(token.substring(1, token.length() - 1) + "m");
        }
        // Otherwise the token must come back unchanged as Note's name, and its pitch class must
        // lie in E_MINOR. F3 fails this, which fillOutsideTheScale relies on. In RIFF, a star
        // token that misses the pattern also falls through to this check.
        return new Note(token).name.equals(token) && E_MINOR.contains(new Note(token).pitchClass);
    }

    /** Every cell holds a melody token and either no chord or a chord of the scale. */
    void assertComposedGrid(boolean riff, String what) {
        // The label what names the composer and mode, so a failed assertion shows which
        // combination broke.
        for (NoteCell cell : MainActivity.noteCells) {
            assertTrue(what + " note " + cell.melodyNote, isMelodyToken(cell.melodyNote, riff));
            assertTrue(what + " chord " + cell.harmonyChord,
                    cell.harmonyChord.equals("-") || E_MINOR_CHORDS.contains(cell.harmonyChord));
        }
    }

    String shownMelody() {
        return ((TextView) activity.findViewById(R.id.melody_text)).getText().toString();
    }

    @Test
    public void composeAllWithEachRuleComposerInRiffAndSolo() {
        activity = start();
        for (String mode : new String[]{"RIFF", "SOLO"}) {
            // The mode goes through its spinner so the activity's listener reacts, while
            // composerType is a static field set directly.
            select(R.id.mode_spinner, mode);
            for (String type : new String[]{"BASIC", "ADVANCED", "EXPERT"}) {
                MainActivity.composerType = type;
                // Refilled before each of the six runs, so notes left by the previous composer
                // cannot pass.
                fillOutsideTheScale();
                shadowOf(activity).clickMenuItem(R.id.compose_all);
                yes();
                String what = type + " " + mode;
                assertComposedGrid(mode.equals("RIFF"), what);
                assertEquals(what, "Em", MainActivity.noteCells.get(0).harmonyChord);
                assertEquals("New HARMONY and " + mode + " are composed", ShadowToast.getTextOfLatestToast());
                // The shown text is each melody token followed by one space, hence the trailing
                // space.
                assertEquals(what, String.join(" ", melody()) + " ", shownMelody());
            }
        }
    }

    @Test
    public void composeAllWithTheAiComposers() {
        activity = start();
        // With harmony for AI off, AI COMPOSER must leave every chord as a hold, while AI MELODY
        // still writes scale chords.
        MainActivity.addHarmonyForAi = false;
        for (String type : new String[]{"AI COMPOSER", "AI MELODY"}) {
            MainActivity.composerType = type;
            shadowOf(activity).clickMenuItem(R.id.compose_all);
            yes();
            boolean chords = type.equals("AI MELODY");
            int sounding = 0;
            for (NoteCell cell : MainActivity.noteCells) {
                // Passing riff as false rejects power chords, and pauses are excluded as well.
                // These composers may write only holds and plain scale notes.
                assertTrue(type + " " + cell.melodyNote, isMelodyToken(cell.melodyNote, false) && !cell.melodyNote.equals("P"));
                // Counts the cells whose Note has a positive MIDI number, so a melody made only of
                // holds fails.
                sounding += new Note(cell.melodyNote).getMidiNumber() > 0 ? 1 : 0;
                assertTrue(type + " " + cell.harmonyChord, chords
                        ? cell.harmonyChord.equals("-") || E_MINOR_CHORDS.contains(cell.harmonyChord)
                        : cell.harmonyChord.equals("-"));
            }
            assertTrue(type, sounding > 0);
            assertEquals(type, chords ? "Em" : "-", MainActivity.noteCells.get(0).harmonyChord);
        }
        // With harmony turned back on, AI COMPOSER fills the chords, starting with Em. The harmony
        // text must list them, each followed by a space.
        MainActivity.addHarmonyForAi = true;
        MainActivity.composerType = "AI COMPOSER";
        shadowOf(activity).clickMenuItem(R.id.compose_all);
        yes();
        assertEquals("Em", MainActivity.noteCells.get(0).harmonyChord);
        List<String> chords = new ArrayList<>();
        for (NoteCell cell : MainActivity.noteCells) {
            chords.add(cell.harmonyChord);
        }
        assertEquals(String.join(" ", chords) + " ", ((TextView) activity.findViewById(R.id.harmony_text)).getText().toString());
    }

    @Test
    public void composeMelodyOnlyRewritesAllOrJustTheLockedCells() {
        activity = start();
        fillOutsideTheScale();
        // Saved to show that the melody button leaves the chords untouched.
        String chords = MainActivity.harmonyText;
        activity.findViewById(R.id.generate_notes_button).performClick();
        yes();
        // The launched grid is in RIFF, so power chords count as valid here.
        assertComposedGrid(true, "no locks");
        assertEquals(chords, MainActivity.harmonyText);

        // locked cells alone are rewritten (menu item this time); they held holds before
        List<String> before = melody();
        List<Integer> locked = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            // Locks at most three cells, and only cells holding a hold, so a rewrite shows up as a
            // sounding note. If the melody has no holds, nothing is locked and only the unchanged
            // check runs.
            if (before.get(i).equals("-") && locked.size() < 3) {
                locked.add(i);
                MainActivity.noteCells.get(i).lockCheckBox.setChecked(true);
            }
        }
        // With locks present, compose_melody rewrites only the locked cells.
        shadowOf(activity).clickMenuItem(R.id.compose_melody);
        yes();
        for (int i = 0; i < 16; i++) {
            String note = MainActivity.noteCells.get(i).melodyNote;
            if (locked.contains(i)) {
                // Each locked cell must now sound, either as a scale note or as a power chord with
                // a positive MIDI number.
                assertTrue(note, isMelodyToken(note, true) && new Note(note).getMidiNumber() > 0);
            } else {
                assertEquals("cell " + i, before.get(i), note);
            }
        }
    }

    @Test
    public void cellSpinnersReachTheTexts() {
        activity = start();
        NoteCell cell = MainActivity.noteCells.get(5);
        // Positions are looked up in the cell's own item lists. idle() then lets the selection
        // listener fire on the looper pass that DeviceAbsSpinner defers it to.
        cell.melodySpinner.setSelection(cell.allowedNotes.indexOf("G3"));
        idle();
        // Each text holds one space-separated token per cell, so index 5 is the cell just changed.
        assertEquals("G3", MainActivity.melodyText.split(" ")[5]);
        cell.harmonySpinner.setSelection(cell.harmonyItems.indexOf("Am"));
        idle();
        assertEquals("Am", MainActivity.harmonyText.split(" ")[5]);
        cell.articulationSpinner.setSelection(cell.optionItems.indexOf("S"));
        idle();
        assertEquals("S", MainActivity.articulationText.split(" ")[5]);
        // The whole melody text pins down the launched grid. Only cell 5 differs, now G3, and the
        // chord and articulation changes did not alter it.
        assertEquals("*E5 *E5 *E5 - - G3 C3 - *D5 D3 - - - - F#3 - ", MainActivity.melodyText);
    }

    @Test
    public void clearAskFirstAndLockButtonsSetEveryCell() {
        activity = start();
        // The clear buttons ask first: until Yes is pressed, cell 0 still holds *E5.
        activity.findViewById(R.id.clear_all_button).performClick();
        idle();
        assertEquals("*E5", MainActivity.noteCells.get(0).melodyNote);
        yes();
        for (NoteCell cell : MainActivity.noteCells) {
            assertEquals("-", cell.melodyNote);
            assertEquals("-", cell.articulation);
        }
        // Clearing all resets melody and articulation but keeps the chords, so Em stays.
        assertEquals("Em", MainActivity.noteCells.get(0).harmonyChord);
        assertEquals("- - - - - - - - - - - - - - - - ", MainActivity.melodyText);

        activity.findViewById(R.id.clear_harmony_button).performClick();
        idle();
        assertEquals("Em", MainActivity.noteCells.get(0).harmonyChord);
        yes();
        for (NoteCell cell : MainActivity.noteCells) {
            assertEquals("-", cell.harmonyChord);
        }
        assertEquals("- - - - - - - - - - - - - - - - ", MainActivity.harmonyText);

        // The lock buttons act at once, with no dialog or looper pass, setting each cell's locked
        // flag.
        activity.findViewById(R.id.check_all_button).performClick();
        for (NoteCell cell : MainActivity.noteCells) {
            assertTrue(cell.locked);
        }
        activity.findViewById(R.id.uncheck_all_button).performClick();
        for (NoteCell cell : MainActivity.noteCells) {
            assertFalse(cell.locked);
        }
    }

    /** The plain notes a cell offers. */
    static List<String> plainNotes(NoteCell cell) {
        // Keeps the pitch class of each offered item whose Note has a positive MIDI number,
        // duplicates included. Callers compare with containsAll in both directions, so duplicates
        // and order do not matter.
        List<String> notes = new ArrayList<>();
        for (Object item : cell.allowedNotes) {
            if (new Note(item.toString()).getMidiNumber() > 0) {
                notes.add(new Note(item.toString()).pitchClass);
            }
        }
        return notes;
    }

    @Test
    public void pickersAndSpinnersReachTheSettings() {
        activity = start();
        NumberPicker tempo = activity.findViewById(R.id.tempo_picker);
        tempo.setValue(120);
        // NumberPicker.setValue does not notify its listener, so the test calls the listener
        // itself with the old value 108 and the new value 120.
        shadowOf(tempo).getOnValueChangeListener().onValueChange(tempo, 108, 120);
        assertEquals(120, MainActivity.tempo);

        select(R.id.note_length_spinner, "1/16");
        // The spinner item 1/16 is stored as its denominator, 16.
        assertEquals(16, MainActivity.noteLength);

        assertTrue(MainActivity.noteCells.get(0).allowedNotes.contains("*E5"));
        // SOLO drops power chords from the offered notes, so *E5 disappears from cell 0.
        select(R.id.mode_spinner, "SOLO");
        assertEquals("SOLO", MainActivity.guitarMode);
        assertFalse(MainActivity.noteCells.get(0).allowedNotes.contains("*E5"));

        // a new scale type keeps the chords (E minor pentatonic has E minor's) and refills the notes
        select(R.id.scale_type_spinner, "Minor Pentatonic");
        assertEquals("Minor Pentatonic", MainActivity.scaleType);
        List<String> pentatonic = Arrays.asList("E", "G", "A", "B", "D");
        // Containment in both directions means each cell offers exactly the five pentatonic pitch
        // classes.
        for (NoteCell cell : MainActivity.noteCells) {
            assertTrue(pentatonic.containsAll(plainNotes(cell)));
            assertTrue(plainNotes(cell).containsAll(pentatonic));
        }
        assertEquals("Em", MainActivity.noteCells.get(0).harmonyChord);

        // a new root clears the chords, even Em, which A minor has too
        select(R.id.root_spinner, "A");
        assertEquals("A", MainActivity.scaleRoot);
        // scaleName joins the root and the scale type with a hyphen.
        assertEquals("A-Minor Pentatonic", MainActivity.scaleName);
        for (NoteCell cell : MainActivity.noteCells) {
            assertEquals("-", cell.harmonyChord);
            // Only one direction is checked here: each offered plain note lies in A minor
            // pentatonic.
            assertTrue(Arrays.asList("A", "C", "D", "E", "G").containsAll(plainNotes(cell)));
        }
    }
}
