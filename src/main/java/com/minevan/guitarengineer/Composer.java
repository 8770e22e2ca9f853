package com.minevan.guitarengineer;

import java.util.ArrayList;
import java.util.Random;

/**
 * The rule-based composer of the BASIC, ADVANCED and EXPERT types. prepare reads the grid's texts
 * once; the cells then ask it, one at a time, for their note (chooseNote) or chord (chooseChord,
 * chooseChordFromMelody). Strong cells take chord tones weighted by the type's factors, weak cells
 * take scale notes, and every jump is measured from the nearest note that already sounds.
 */
public class Composer {

    MainActivity activity;
    String type;
    /** When set, notes are chosen only between minPitch and maxPitch (MIDI numbers). */
    boolean useRange;
    int minPitch = 0;
    int maxPitch = 127;
    /** Largest jump on a strong cell (noteRole 4 and up); 0 for no limit. */
    int maxJump;
    /** Largest jump on a weak cell; 0 for no limit. */
    int maxPassingJump;

    // Weights of the chord tones: root, third, fifth, and for EXPERT the seventh and fourth
    int rootFactor;
    int thirdFactor;
    int fifthFactor;
    int seventhFactor;
    int fourthFactor;

    String[] melodyMask;
    String[] harmonyMask;
    String[] harmonyTokens;
    String[] positionTokens;
    /** The chord in force at each cell, from the harmony text. */
    String[] chords;
    ArrayList<String> scaleChords;
    Random random = new Random();

    public Composer(MainActivity activity, String type) {
        this.activity = activity;
        this.type = type;

        if (type.equals("BASIC")) {
            rootFactor = MainActivity.basicRootFactor;
            thirdFactor = MainActivity.basicThirdFactor;
            fifthFactor = MainActivity.basicFifthFactor;
        } else if (type.equals("EXPERT")) {
            rootFactor = MainActivity.expertRootFactor;
            thirdFactor = MainActivity.expertThirdFactor;
            fifthFactor = MainActivity.expertFifthFactor;
            seventhFactor = MainActivity.expertSeventhFactor;
            fourthFactor = MainActivity.expertFourthFactor;
        } else {
            rootFactor = MainActivity.advancedRootFactor;
            thirdFactor = MainActivity.advancedThirdFactor;
            fifthFactor = MainActivity.advancedFifthFactor;
        }
    }

    /**
     * Reads the texts, one space-separated token per cell. A mask token "*" marks a cell that may
     * be rewritten; rhythm holds "1" note, "-" hold, "P" pause; positions holds "1" where a chord
     * may start. Gives every cell its noteRole, finds the chord in force at each cell (before the
     * first chord, the scale's first chord), writes "P" into the pause cells of a random rhythm
     * and, for ADVANCED and EXPERT, applies the melody range of the settings when it is on.
     * melodyText is not read: the choices look at the cells' notes as they stand at that moment.
     */
    void prepare(String melodyText, String harmonyText, String root, String scaleType, String melodyMask,
                 String harmonyMask, String rhythm, String positions, int noteLength, boolean randomRhythm) {
        ArrayList<NoteCell> cells = MainActivity.noteCells;
        this.melodyMask = melodyMask.split(" ");
        this.harmonyMask = harmonyMask.split(" ");
        harmonyTokens = harmonyText.split(" ");
        positionTokens = positions.split(" ");
        String[] rhythmTokens = rhythm.split(" ");
        scaleChords = cells.get(0).getScaleChords(root, scaleType);

        if ((type.equals("ADVANCED") || type.equals("EXPERT")) && MainActivity.useMelodyRange) {
            useRange = true;
            minPitch = MainActivity.melodyRangeMinPitch;
            maxPitch = MainActivity.melodyRangeMaxPitch;
        }

        // Note lengths 1 and 2 have no quarter (or half) of a measure: every cell counts then
        int half = Math.max(noteLength / 2, 1);
        int quarter = Math.max(noteLength / 4, 1);
        chords = new String[cells.size()];
        String chord = scaleChords.get(0);

        for (int ii = 0; ii < cells.size(); ii++) {
            NoteCell cell = cells.get(ii);
            cell.noteRole = ii % noteLength == 0 ? 8 : ii % half == 0 ? 4 : ii % quarter == 0 ? 2 : 0;

            if (isChord(token(harmonyTokens, ii)))
                chord = token(harmonyTokens, ii);
            chords[ii] = chord;

            if (randomRhythm && token(rhythmTokens, ii).equals("P")) {
                cell.melodyNote = "P";
                cell.updatePitch();
                cell.refreshMelody();
            }
        }
    }

    /**
     * The note for a cell: its current note unless the melody mask frees it. Candidates are the
     * plain notes of the cell's allowedNotes inside the range. A strong cell (and any BASIC cell)
     * takes a chord tone of the chord in force, weighted by the factors, within maxJump (strong) or
     * maxPassingJump (weak) of the reference; a weak cell of the other types takes any candidate
     * within maxPassingJump. When nothing fits, the candidate nearest the reference. Sets the
     * cell's intervalSize and contextChord.
     */
    String chooseNote(NoteCell cell) {
        int i = cell.index;

        if (!token(melodyMask, i).equals("*"))
            return cell.melodyNote;

        String chord = chords[i];
        cell.contextChord = chord;
        int reference = referencePitch(i);
        boolean strong = cell.noteRole >= 4;
        boolean chordTones = strong || type.equals("BASIC");
        int limit = strong ? maxJump : maxPassingJump;

        // Candidates: "E3" yes; "*E5", ":SC", "-" and "P" no
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> pitches = new ArrayList<>();

        for (Object item : cell.allowedNotes) {
            String name = item.toString();
            int pitch = new Note(name).getMidiNumber();

            if (name.startsWith("*") || pitch == 0 || (useRange && (pitch < minPitch || pitch > maxPitch)))
                continue;
            names.add(name);
            pitches.add(pitch);
        }

        if (names.isEmpty())
            return cell.melodyNote;

        // Weighted pick among the candidates within the jump limit
        int[] weights = new int[names.size()];
        int total = 0;

        for (int k = 0; k < names.size(); k++) {
            int pitch = pitches.get(k);

            if (limit > 0 && Math.abs(pitch - reference) > limit)
                continue;
            weights[k] = chordTones ? toneWeight(degreeIn(pitch, chord)) : 1;
            total += weights[k];
        }

        int chosen = 0;

        if (total > 0) {
            int roll = random.nextInt(total);

            for (int k = 0; k < names.size(); k++) {
                roll -= weights[k];
                if (roll < 0) {
                    chosen = k;
                    break;
                }
            }
        } else {
            // Nothing fits: the candidate nearest the reference
            for (int k = 1; k < names.size(); k++)
                if (Math.abs(pitches.get(k) - reference) < Math.abs(pitches.get(chosen) - reference))
                    chosen = k;
        }

        cell.intervalSize = Math.abs(pitches.get(chosen) - reference);
        return names.get(chosen);
    }

    /**
     * The chord for a cell: its current chord unless the harmony mask frees it. Cell 0 takes the
     * scale's first chord; any other cell a random scale chord other than the one in force
     * before it.
     */
    String chooseChord(NoteCell cell) {
        int i = cell.index;

        if (!token(harmonyMask, i).equals("*"))
            return cell.harmonyChord;

        if (i == 0)
            return scaleChords.get(0);

        ArrayList<String> others = new ArrayList<>(scaleChords);
        others.remove(chordBefore(i));

        if (others.isEmpty())
            return scaleChords.get(0);
        return others.get(random.nextInt(others.size()));
    }

    /**
     * The chord for a cell that follows the melody: a random scale chord whose triad holds the
     * cell's note, or, when the cell has none, the next note before the next chord position.
     * Without such a note or chord, the plain choice of chooseChord.
     */
    String chooseChordFromMelody(NoteCell cell) {
        int i = cell.index;

        if (!token(harmonyMask, i).equals("*"))
            return cell.harmonyChord;

        int pitch = soundingPitch(i);

        for (int j = i + 1; pitch == 0 && j < MainActivity.noteCells.size() && !isChordPosition(j); j++)
            pitch = soundingPitch(j);

        ArrayList<String> fitting = new ArrayList<>();

        for (String chord : scaleChords) {
            int degree = pitch > 0 ? degreeIn(pitch, chord) : 0;

            if (degree == 1 || degree == 3 || degree == 5)
                fitting.add(chord);
        }

        if (fitting.isEmpty())
            return chooseChord(cell);
        return fitting.get(random.nextInt(fitting.size()));
    }

    /**
     * The pitch of the nearest cell that already sounds, the earlier one first on a tie; the middle
     * of the range when no cell sounds.
     */
    int referencePitch(int i) {
        int size = MainActivity.noteCells.size();

        for (int d = 1; d < size; d++) {
            if (i - d >= 0 && soundingPitch(i - d) > 0)
                return soundingPitch(i - d);
            if (i + d < size && soundingPitch(i + d) > 0)
                return soundingPitch(i + d);
        }

        return (minPitch + maxPitch) / 2;
    }

    /**
     * The MIDI number of a cell's melody note as it stands now (a power chord by its root), 0 for
     * a hold, a pause or a strum.
     */
    int soundingPitch(int i) {
        return new Note(MainActivity.noteCells.get(i).melodyNote).getMidiNumber();
    }

    /**
     * The chord in force just before cell i as the cells hold it now; the scale's first chord when
     * no earlier cell has one.
     */
    String chordBefore(int i) {
        for (int j = i - 1; j >= 0; j--) {
            String chord = MainActivity.noteCells.get(j).harmonyChord;

            if (isChord(chord))
                return chord;
        }

        return scaleChords.get(0);
    }

    /**
     * A cell where a chord starts or may start: a position, a cell the harmony mask frees, or a
     * cell that holds a chord.
     */
    boolean isChordPosition(int j) {
        return token(positionTokens, j).equals("1") || token(harmonyMask, j).equals("*")
                || isChord(MainActivity.noteCells.get(j).harmonyChord);
    }

    /**
     * The pitch's degree in the chord ("Em", "C"): 1 root, 3 third, 5 fifth, 7 seventh (minor or
     * major), 4 fourth, or 0 for any other pitch.
     */
    int degreeIn(int pitch, String chord) {
        int root = new Note(new KeyInfo(chord).root + "4").getMidiNumber();
        int step = ((pitch - root) % 12 + 12) % 12;

        if (step == 0)
            return 1;
        if (step == (chord.endsWith("m") ? 3 : 4))
            return 3;
        if (step == 7)
            return 5;
        if (step == 10 || step == 11)
            return 7;
        if (step == 5)
            return 4;
        return 0;
    }

    /**
     * The type's factor for a chord degree; the seventh and fourth weigh 0 except for EXPERT.
     */
    int toneWeight(int degree) {
        switch (degree) {
            case 1:
                return rootFactor;
            case 3:
                return thirdFactor;
            case 5:
                return fifthFactor;
            case 7:
                return seventhFactor;
            case 4:
                return fourthFactor;
            default:
                return 0;
        }
    }

    /**
     * True for a chord name, false for a hold "-", a pause "P" or an empty token.
     */
    static boolean isChord(String token) {
        return !token.equals("-") && !token.equals("P") && !token.equals("") && !token.equals("*");
    }

    /**
     * The token of cell i, "" past the end of the text.
     */
    static String token(String[] tokens, int i) {
        return i < tokens.length ? tokens[i] : "";
    }
}
