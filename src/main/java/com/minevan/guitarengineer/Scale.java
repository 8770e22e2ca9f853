/*
 * Builds a scale's list of degrees from a mode name. The constructor tests the mode against a
 * chain of exact names and appends the matching mode's steps to degrees. If no name matches,
 * degrees stays empty. Each list starts at 1 for the root and rises without repeats to at most 12,
 * so a step minus one is its semitone offset from the root. Many lists differ from another list by
 * only one or two steps, and the comments below point these pairs out.
 */
package com.minevan.guitarengineer;

import java.util.ArrayList;

/**
 * A scale as the 1-based semitone steps of its degrees from the root: "Major" holds 1, 3, 5, 6,
 * 8, 10, 12. An unknown type holds no degree.
 */
public class Scale {

    /**
     * Only the constructor fills this list. Its size is the number of notes in the scale: 0 for an
     * unknown mode, 5 for the shortest named lists (such as Hirajoshi or Yo) and 12 for Chromatic.
     */
    ArrayList<Integer> degrees = new ArrayList<>();

    /**
     * The mode is compared with String.equals, so a null mode throws. Matching is exact, including
     * case and spaces: "major" or "Half Diminished" match no branch and leave degrees empty.
     */
    public Scale(String root, String mode) {
        // This is an alias and not a copy, so every add below writes straight into degrees.
        ArrayList<Integer> modeIntervals = degrees;

        // Major's steps 1, 3, 5, 6, 8, 10, 12 become offsets 0, 2, 4, 5, 7, 9, 11. Read as
        // semitones above C, they name C, D, E, F, G, A, B.
        if (mode.equals("Major")) {
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(12);
        } else if (mode.equals("Minor")) {
            // The offsets are 0, 2, 3, 5, 7, 8, 10. Against Major, this list has 4, 9 and 11 where
            // Major has 5, 10 and 12.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(11);
        } else if (mode.equals("Blues")) {
            // Six notes with offsets 0, 3, 5, 6, 7, 10. Steps 6, 7 and 8 are adjacent, and this is
            // the only run of three adjacent steps in this list.
            modeIntervals.add(1);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(11);
        } else if (mode.equals("Chromatic")) {
            // Holds all twelve steps, so every semitone above the root is in the scale.
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(10);
            modeIntervals.add(11);
            modeIntervals.add(12);
        } else if (mode.equals("Dorian")) {
            // This is the same as Minor except that it has 10 where Minor has 9.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(11);
        } else if (mode.equals("Phrygian")) {
            // Flamenco holds this list with 12 in place of the final 11.
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(11);
        } else if (mode.equals("Lydian")) {
            // This is the same as Major except that it has 7 where Major has 6.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(5);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(12);
        } else if (mode.equals("Mixolydian")) {
            // This is the same as Major except that it ends on 11 instead of 12.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(11);
        } else if (mode.equals("Locrian")) {
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(7);
            modeIntervals.add(9);
            modeIntervals.add(11);
        } else if (mode.equals("Harmonics")) {
            // Six notes. The list has no 3 and no 7, and it skips from 1 straight to 4.
            modeIntervals.add(1);
            modeIntervals.add(4);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(10);
        } else if (mode.equals("Persian")) {
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(7);
            modeIntervals.add(9);
            modeIntervals.add(12);
        } else if (mode.equals("Gypsy")) {
            // This equals Ukrainian Dorian with 9 in place of 10. Hungarian minor equals this list
            // with 12 in place of the final 11.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(11);
        } else if (mode.equals("Acoustic")) {
            // This equals Lydian with 11 in place of the final 12.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(5);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(11);
        } else if (mode.equals("Bebop Major")) {
            // Eight notes: Major's steps with 9 added between 8 and 10.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(10);
            modeIntervals.add(12);
        } else if (mode.equals("Bebop Dominant")) {
            // Eight notes: the Major steps 1, 3, 5, 8, 10, 12 with 9 and 11 added. Major's 6 is
            // left out.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(5);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(10);
            modeIntervals.add(11);
            modeIntervals.add(12);
        } else if (mode.equals("Major Pentatonic")) {
            // The five-note lists here and in Minor Pentatonic share no step apart from 1 and 8.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(5);
            modeIntervals.add(8);
            modeIntervals.add(10);
        } else if (mode.equals("Minor Pentatonic")) {
            modeIntervals.add(1);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(11);
        } else if (mode.equals("Melodic Minor")) {
            // This list differs from Melodic Minor Asc only at the fifth entry, which is 9 here
            // and 8 there.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(9);
            modeIntervals.add(10);
            modeIntervals.add(12);
        } else if (mode.equals("Melodic Minor Asc")) {
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(12);
        } else if (mode.equals("Neapolitan Major")) {
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(12);
        } else if (mode.equals("Neapolitan Minor")) {
            // This list differs from Neapolitan Major only at the sixth entry, which is 9 here and
            // 10 there.
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(12);
        } else if (mode.equals("Half diminished")) {
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(7);
            modeIntervals.add(9);
            modeIntervals.add(11);
        } else if (mode.equals("Enigmatic")) {
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(5);
            modeIntervals.add(7);
            modeIntervals.add(9);
            modeIntervals.add(11);
            modeIntervals.add(12);
        } else if (mode.equals("Tritone")) {
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(5);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(11);
        } else if (mode.equals("Prometheus")) {
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(5);
            modeIntervals.add(7);
            modeIntervals.add(10);
            modeIntervals.add(11);
        } else if (mode.equals("Ukrainian Dorian")) {
            // This is Dorian with 7 in place of 6.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(11);
        } else if (mode.equals("Hirajoshi")) {
            // Five notes. After 4 the list jumps to 8, leaving a gap of four steps.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(8);
            modeIntervals.add(9);
        } else if (mode.equals("MinorJ")) {
            // Eight notes. MajorJ below also holds eight.
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(11);
        } else if (mode.equals("MajorJ")) {
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(10);
            modeIntervals.add(11);
        }else if (mode.equals("Iwato")) {
            // Iwato, Insen and In all begin 1, 2, 6 and differ only in their last two steps.
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(6);
            modeIntervals.add(7);
            modeIntervals.add(11);
        }
        else if (mode.equals("Insen")) {
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(11);
        }
        else if (mode.equals("In")) {
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(10);
        }
        else if (mode.equals("Yo")) {
            modeIntervals.add(1);
            modeIntervals.add(4);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(12);
        }
        else if (mode.equals("Hungarian minor")) {
            // Algerian below appends exactly the same seven steps, so a change to one of these
            // lists does not carry over to the other.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(12);
        }
        else if (mode.equals("Algerian")) {
            // These steps are identical to Hungarian minor's.
            modeIntervals.add(1);
            modeIntervals.add(3);
            modeIntervals.add(4);
            modeIntervals.add(7);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(12);
        }
        else if (mode.equals("Flamenco")) {
            // This is Phrygian's list with 12 in place of the final 11.
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(5);
            modeIntervals.add(6);
            modeIntervals.add(8);
            modeIntervals.add(9);
            modeIntervals.add(12);
        }
        else if (mode.equals("Istrian")) {
            // Istrian is the last name tested. Any other mode passes through every branch and
            // leaves degrees empty.
            modeIntervals.add(1);
            modeIntervals.add(2);
            modeIntervals.add(4);
            modeIntervals.add(5);
            modeIntervals.add(7);
            modeIntervals.add(8);
        }
    }
}
