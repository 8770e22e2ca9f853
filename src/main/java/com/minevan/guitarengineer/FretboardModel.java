package com.minevan.guitarengineer;

import java.util.ArrayList;

/**
 * The pitches of the fretboard that FretboardView draws: six strings (index 0 is string1, the top
 * line of the view) from fret 0 to fretCount, and for each MIDI pitch the {string, fret} places
 * that sound it. Places are listed by fret, lowest first, and on one fret from the lowest string
 * (index 5) up, so position 0 is the place nearest the nut.
 */
public class FretboardModel {

    /** Frets shown past the open string; MainActivity.fretsNumber. */
    int fretCount = MainActivity.fretsNumber;
    /** MIDI numbers of the open strings, string1 first. */
    int[] openStrings = new int[6];
    /** MIDI number of every string and fret: notes[string][fret]. */
    int[][] notes;
    /** For each MIDI number 0..127, its {string, fret} places. */
    ArrayList<ArrayList<int[]>> places;

    public FretboardModel() {
        rebuild();
        computeNotes();
        computePositions();
    }

    /**
     * Reads the six open strings from MainActivity.string1Note..string6Note.
     */
    void rebuild() {
        openStrings[0] = new Note(MainActivity.string1Note).getMidiNumber();
        openStrings[1] = new Note(MainActivity.string2Note).getMidiNumber();
        openStrings[2] = new Note(MainActivity.string3Note).getMidiNumber();
        openStrings[3] = new Note(MainActivity.string4Note).getMidiNumber();
        openStrings[4] = new Note(MainActivity.string5Note).getMidiNumber();
        openStrings[5] = new Note(MainActivity.string6Note).getMidiNumber();
    }

    /**
     * Fills the pitch of every string at frets 0..fretCount.
     */
    void computeNotes() {
        notes = new int[6][fretCount + 1];
        for (int string = 0; string < 6; string++) {
            for (int fret = 0; fret <= fretCount; fret++) {
                notes[string][fret] = openStrings[string] + fret;
            }
        }
    }

    /**
     * Indexes the places of every pitch: frets from 0 up and, on each fret, strings from the
     * lowest (index 5) to the highest.
     */
    void computePositions() {
        places = new ArrayList<>();
        for (int pitch = 0; pitch < 128; pitch++) {
            places.add(new ArrayList<int[]>());
        }
        for (int fret = 0; fret <= fretCount; fret++) {
            for (int string = 5; string >= 0; string--) {
                int pitch = notes[string][fret];
                if (pitch >= 0 && pitch < 128) {
                    places.get(pitch).add(new int[]{string, fret});
                }
            }
        }
    }

    /**
     * The {string, fret} places of pitch. For "NH" the natural-harmonic places instead: fret 12
     * sounding the open string + 12, fret 7 sounding + 19 and fret 5 sounding + 24, in that order
     * and, for each, from the lowest string up.
     */
    ArrayList<int[]> fingeringsForDegree(int pitch, String option) {
        ArrayList<int[]> result = new ArrayList<>();
        if (option.equals("NH")) {
            int[] frets = {12, 7, 5};
            int[] steps = {12, 19, 24};
            for (int i = 0; i < frets.length; i++) {
                for (int string = 5; string >= 0; string--) {
                    if (openStrings[string] + steps[i] == pitch && frets[i] <= fretCount) {
                        result.add(new int[]{string, frets[i]});
                    }
                }
            }
        } else if (pitch >= 0 && pitch < 128) {
            result.addAll(places.get(pitch));
        }
        return result;
    }

    /**
     * The fingerings of a melody item. A power chord "*X5" gives {s, f, s2, f2} entries: the root
     * on string s at fret f and its fifth (root + 7) on the next higher string s2 = s - 1 at the
     * fret f2 where that string sounds it. A plain note gives its {string, fret} places (for "NH"
     * its harmonic places). Other items give none.
     */
    ArrayList<int[]> fingeringsForItem(String item, String option) {
        ArrayList<int[]> result = new ArrayList<>();
        int pitch = new Note(item).getMidiNumber();
        if (pitch == 0) {
            return result;
        }
        if (item.startsWith("*")) {
            if (item.endsWith("5")) {
                for (int[] root : fingeringsForDegree(pitch, "-")) {
                    int string2 = root[0] - 1;
                    if (string2 >= 0) {
                        int fret2 = pitch + 7 - openStrings[string2];
                        if (fret2 >= 0 && fret2 <= fretCount) {
                            result.add(new int[]{root[0], root[1], string2, fret2});
                        }
                    }
                }
            }
            return result;
        }
        return fingeringsForDegree(pitch, option);
    }

    /**
     * The entry of list nearest to prev, by string distance plus fret distance on the first two
     * values; the first of equals wins.
     */
    int[] closestFingering(ArrayList<int[]> list, int[] prev) {
        int[] closest = null;
        int best = Integer.MAX_VALUE;
        for (int[] entry : list) {
            int distance = Math.abs(entry[0] - prev[0]) + Math.abs(entry[1] - prev[1]);
            if (distance < best) {
                best = distance;
                closest = entry;
            }
        }
        return closest;
    }

    /**
     * The place of pitch (with option, as in fingeringsForDegree) closest to prev, or prev when
     * pitch has none.
     */
    int[] nextFingering(int pitch, int[] prev, String option) {
        ArrayList<int[]> list = fingeringsForDegree(pitch, option);
        if (list.size() == 0) {
            return prev;
        }
        return closestFingering(list, prev);
    }
}
