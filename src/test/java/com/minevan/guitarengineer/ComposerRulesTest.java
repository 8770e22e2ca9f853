/*
 * Checks the composer's melody rules and the chord composer on the started app's grid.
 * composeAndCheck lays down fresh chords, clears the notes and prepares a Composer. It then
 * composes one cell at a time, strongest role first. Before each cell it records the nearest
 * sounding neighbour and the chord in force, and afterwards it asserts the scale, the range, the
 * jump size and the chord tones, plus the power-chord rewrite for riffs. Every helper reads the
 * static MainActivity.noteCells, so all tests share that grid. restoreRange resets the static
 * melody-range flag that one test turns on.
 */
package com.minevan.guitarengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The composer's rules on a started MainActivity's grid (E minor, 16 cells, note length 8), with
 * the composer set up as composeSolo and composeRiff set it up. Random choices are repeated.
 */
public class ComposerRulesTest extends AppTestBase {

    /**
     * A note passes the scale check only when its pitch class is one of these seven.
     */
    static final List<String> E_MINOR = Arrays.asList("E", "F#", "G", "A", "B", "C", "D");
    /** The roots of E minor's chords Em, G, Am, Bm, C, D. */
    static final List<String> CHORD_ROOTS = Arrays.asList("E", "G", "A", "B", "C", "D");

    MainActivity activity;
    List<NoteCell> cells;

    @Before
    public void startApp() {
        activity = start();
        // cells holds the list that MainActivity.noteCells refers to once the activity has
        // started; pitch reads the static directly.
        cells = MainActivity.noteCells;
    }

    @After
    public void restoreRange() {
        // useMelodyRange is static and outlives the test, and the solo test sets it to true, so
        // every later test would otherwise run on the narrowed range.
        MainActivity.useMelodyRange = false;
    }

    static int pitch(int i) {
        // A positive value means the cell sounds; holds and pauses give 0.
        return new Note(MainActivity.noteCells.get(i).melodyNote).getMidiNumber();
    }

    /** Semitones from the chord's root up to the pitch's class. */
    static int step(int pitch, String chord) {
        int root = Arrays.asList(Note.NOTE_NAMES).indexOf(chord.replace("m", ""));
        // Adding 12 before the last modulo keeps the step in 0..11 when the pitch class is below
        // the root's index, e.g. class 2 over index 4 gives (2 - 4 + 12) % 12 = 10.
        return (pitch % 12 - root + 12) % 12;
    }

    static boolean inTriad(int pitch, String chord) {
        int step = step(pitch, chord);
        // Root, fifth and a third that is minor (3) for names ending in "m" and major (4)
        // otherwise, so step 3 fits Em but not G.
        return step == 0 || step == 7 || step == (chord.endsWith("m") ? 3 : 4);
    }

    /** The nearest cell that sounds, the earlier one on a tie; middle when none does. */
    int reference(int i, int middle) {
        // Searches outward one distance at a time, checking i - d before i + d, so the earlier
        // cell wins a tie; cell i itself is never considered.
        for (int d = 1; d < cells.size(); d++) {
            if (i - d >= 0 && pitch(i - d) > 0) {
                return pitch(i - d);
            }
            if (i + d < cells.size() && pitch(i + d) > 0) {
                return pitch(i + d);
            }
        }
        return middle;
    }

    String chordInForce(int i) {
        // Walks back from i itself to the nearest cell whose chord is not a hold; that chord still
        // sounds at i.
        for (int j = i; j >= 0; j--) {
            if (!cells.get(j).harmonyChord.equals("-")) {
                return cells.get(j).harmonyChord;
            }
        }
        // No chord at or before i falls back to Em.
        return "Em";
    }

    /**
     * Composes fresh chords and a fresh melody (as compose all does), cell by cell in composeSolo's
     * order, and checks each note against the grid as it stood just before it was chosen.
     */
    void composeAndCheck(String type, boolean riff, int low, int high) {
        // Chords come first and the melody is emptied, so every reference below comes only from
        // notes composed earlier in this loop.
        activity.composeHarmony(true, false);
        activity.clearNotes();
        String rhythm = activity.pickMelodyRhythm();
        // Called before prepare reads MainActivity.melodyText and harmonyText.
        MainActivity.collectNoteText();
        Composer composer = new Composer(activity, type);
        composer.useRange = true;
        // Riffs get 40..59 with passing jumps up to 8, solos 52..84 with up to 4; maxJump 6 is the
        // bound the roles 4 and up are checked against.
        composer.minPitch = riff ? 40 : 52;
        composer.maxPitch = riff ? 59 : 84;
        composer.maxJump = 6;
        composer.maxPassingJump = riff ? 8 : 4;
        composer.prepare(MainActivity.melodyText, MainActivity.harmonyText, "E", "Minor",
                rhythm.replace("1", "*"), MainActivity.harmonyText, rhythm, "", 8, true);
        List<Integer> order = new ArrayList<>();
        // Cell 0 goes first when it sounds, which is why the loop below stops at i > 0.
        if (rhythm.startsWith("1")) {
            order.add(0);
        }
        // Roles from 8 down to 0, and within a role from the last cell back. With the roles
        // prepare gives at note length 8, the order runs 0, 8, then 12, 4, then 14, 10, 6, 2, then
        // the odd cells, keeping only cells whose rhythm token is "1".
        for (int level = 8; level >= 0; level--) {
            for (int i = cells.size() - 1; i > 0; i--) {
                if (rhythm.split(" ")[i].equals("1") && cells.get(i).noteRole == level) {
                    order.add(i);
                }
            }
        }
        for (int i : order) {
            NoteCell cell = cells.get(i);
            // Taken before composing, since composing changes cell i. The fallback is the middle
            // of the range, e.g. (52 + 84) / 2 = 68 for a solo.
            int reference = reference(i, (low + high) / 2);
            String chord = chordInForce(i);
            cell.composeMelody(composer);
            int pitch = pitch(i);
            String at = type + (riff ? " RIFF" : " SOLO") + " cell " + i + " " + cell.melodyNote + " ref " + reference;
            assertTrue(at, E_MINOR.contains(new Note(cell.melodyNote).pitchClass) && pitch >= low && pitch <= high);
            // The reported interval must be exactly the distance to that neighbour, so the
            // composer has to pick the same reference.
            assertEquals(at, Math.abs(pitch - reference), cell.intervalSize);
            // Strong notes (role 4 and up) may jump up to 6 semitones, weaker ones only up to
            // maxPassingJump.
            assertTrue(at, cell.intervalSize <= (cell.noteRole >= 4 ? 6 : composer.maxPassingJump));
            assertEquals(at, chord, cell.contextChord);
            // The chord-tone rule binds strong notes, or every note for BASIC. EXPERT may also use
            // steps 5, 10 and 11 above the root.
            if (cell.noteRole >= 4 || type.equals("BASIC")) {
                int step = step(pitch, chord);
                assertTrue(at + " in " + chord, inTriad(pitch, chord)
                        || type.equals("EXPERT") && (step == 5 || step == 10 || step == 11));
            }
            if (riff) {
                String pitchClass = new Note(cell.melodyNote).pitchClass;
                // Expected before the call: a strong note, or one reached by a jump over 2
                // semitones, whose class is a chord root. For example, B reached by a jump of 3
                // becomes "*B5", while F# is no root here and always stays.
                boolean power = (cell.noteRole >= 4 || cell.intervalSize > 2) && CHORD_ROOTS.contains(pitchClass);
                String note = cell.melodyNote;
                activity.chooseHarmonyForNote(i);
                // Every other note must come back unchanged.
                assertEquals(at, power ? "*" + pitchClass + "5" : note, cell.melodyNote);
            }
        }
    }

    @Test
    public void soloNotesKeepScaleRangeJumpsAndChordTones() {
        // Each round composes afresh, so the repeats cover many random choices.
        for (int round = 0; round < 15; round++) {
            for (String type : new String[]{"BASIC", "ADVANCED", "EXPERT"}) {
                composeAndCheck(type, false, 52, 84);
            }
        }
        // the melody range of the settings narrows ADVANCED and EXPERT only
        MainActivity.useMelodyRange = true;
        MainActivity.melodyRangeMinPitch = 64;
        // composeAndCheck still gives the Composer 52..84, so the 64..76 the assertions expect has
        // to come from these static settings.
        MainActivity.melodyRangeMaxPitch = 76;
        for (int round = 0; round < 10; round++) {
            composeAndCheck("ADVANCED", false, 64, 76);
            composeAndCheck("EXPERT", false, 64, 76);
            composeAndCheck("BASIC", false, 52, 84);
        }
    }

    @Test
    public void riffNotesKeepTheRulesAndBecomePowerChordsAsChooseHarmonyForNoteSays() {
        for (int round = 0; round < 15; round++) {
            for (String type : new String[]{"BASIC", "ADVANCED", "EXPERT"}) {
                composeAndCheck(type, true, 40, 59);
            }
        }
    }

    @Test
    public void chordsStartWithTheFirstChordChangeAndFollowTheMelody() {
        for (int round = 0; round < 30; round++) {
            activity.composeHarmony(true, false);
            // The first cell always opens on Em.
            assertEquals("Em", cells.get(0).harmonyChord);
            for (int i = 1; i < cells.size(); i++) {
                // Every selected cell must change the chord in force from the cell before it.
                if (cells.get(i).harmonySelected) {
                    assertNotEquals(chordInForce(i - 1), cells.get(i).harmonyChord);
                }
            }
            activity.composeSolo();
            // The chords are composed again over the solo, and each selected chord must contain
            // the first note that sounds from its cell on.
            activity.composeHarmony(false, true);
            for (int i = 0; i < cells.size(); i++) {
                int pitch = pitch(i);
                // Scans forward from i while nothing sounds, stopping at the next selected cell,
                // so a note after the next chord change is never charged to this chord.
                for (int j = i + 1; pitch == 0 && j < cells.size() && !cells.get(j).harmonySelected; j++) {
                    pitch = pitch(j);
                }
                if (cells.get(i).harmonySelected && pitch > 0) {
                    assertTrue(cells.get(i).harmonyChord + " holds " + pitch, inTriad(pitch, cells.get(i).harmonyChord));
                }
            }
        }
    }

    List<String> melody() {
        List<String> notes = new ArrayList<>();
        for (NoteCell cell : cells) {
            notes.add(cell.melodyNote);
        }
        return notes;
    }

    @Test
    public void lockedCellsAloneChange() {
        // Every other cell must keep its note exactly.
        List<Integer> locked = Arrays.asList(3, 6, 13);
        for (int round = 0; round < 10; round++) {
            activity.composeSolo();
            List<String> before = melody();
            for (int i : locked) {
                cells.get(i).lockCheckBox.setChecked(true);
            }
            // The second compose may only rewrite the locked cells, and each must get a sounding
            // pitch in the solo range.
            activity.composeSolo();
            for (int i = 0; i < cells.size(); i++) {
                if (locked.contains(i)) {
                    assertTrue(cells.get(i).melodyNote, pitch(i) >= 52 && pitch(i) <= 84);
                } else {
                    assertEquals(before.get(i), cells.get(i).melodyNote);
                }
            }
            // Clears the locks so the next round starts with the whole grid unlocked.
            activity.UncheckAll(null);
        }
        // with nothing else sounding, the locked cells alone get notes
        activity.clearNotes();
        cells.get(2).lockCheckBox.setChecked(true);
        cells.get(9).lockCheckBox.setChecked(true);
        activity.composeRiff();
        for (int i = 0; i < cells.size(); i++) {
            // A cell sounds exactly when it is one of the two locked ones.
            assertEquals(cells.get(i).melodyNote, i == 2 || i == 9, pitch(i) > 0);
        }
    }

    @Test
    public void prepareGivesRolesChordsInForceAndPauses() {
        String holds = "- - - - - - - - - - - - - - - -";
        Composer composer = new Composer(activity, "ADVANCED");
        activity.clearNotes();
        // The rhythm has pauses at cells 2, 8 and 15, and the harmony has Am at cell 2 and C at
        // cell 8.
        composer.prepare(holds, "- - Am - - - - - C - - - - - - -", "E", "Minor", holds, holds,
                "1 - P - 1 - - - P 1 - - - - - P", "", 8, true);
        // Roles repeat every 8 cells: 8 on the first, 4 on the fifth, 2 on the third and seventh,
        // 0 on the odd ones, so cell 8 is role 8 again.
        int[] roles = {8, 0, 2, 0, 4, 0, 2, 0};
        for (int i = 0; i < cells.size(); i++) {
            assertEquals("cell " + i, roles[i % 8], cells.get(i).noteRole);
            // Em stands before the first written chord, Am holds over cells 2..7, and C from cell
            // 8 on.
            assertEquals("cell " + i, i < 2 ? "Em" : i < 8 ? "Am" : "C", composer.chords[i]);
            assertEquals("cell " + i, i == 2 || i == 8 || i == 15 ? "P" : "-", cells.get(i).melodyNote);
        }
        // note length 4; a rhythm that is not random writes no pause
        activity.clearNotes();
        composer.prepare(holds, holds, "E", "Minor", holds, holds, "1 - P - 1 - - - P 1 - - - - - P", "", 4, false);
        // At note length 4 the pattern repeats every 4 cells.
        roles = new int[]{8, 2, 4, 2};
        for (int i = 0; i < cells.size(); i++) {
            assertEquals("cell " + i, roles[i % 4], cells.get(i).noteRole);
            assertEquals("Em", composer.chords[i]);
            assertEquals("-", cells.get(i).melodyNote);
        }
    }
}
