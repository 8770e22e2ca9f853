/*
 * Stand-in for the trained melody model, which cannot be had here: it walks at random instead.
 */
package com.minevan.guitarengineer;

import android.content.Context;

import java.util.Random;

/**
 * Melody generator, one note a cell. generate fills notes with semitone offsets above the scale
 * root (0 a rest) from a random walk of small steps inside two octaves, and durations with one
 * or two steps a note.
 */
class AiMelodyModel {
    /** Semitone offsets from the scale root, 1 to 24; 0 is a rest. */
    int[] notes = new int[0];
    /** Length of each note in steps, 1 or 2. */
    int[] durations = new int[0];
    /** Model notes for each cell. */
    int notesPerCell = 1;
    private final Random random = new Random();

    /**
     * The second argument selects the trained model and is not used; callers pass null.
     */
    AiMelodyModel(Context context, Object model) {
    }

    /**
     * Fills notes and durations for cells cells: the walk starts in the middle of the range, moves
     * up to three semitones a note, turns back at either end, and rests one note in eight.
     */
    void generate(int cells) {
        int count = cells * notesPerCell;
        notes = new int[count];
        durations = new int[count];
        int pitch = 12;
        for (int ii = 0; ii < count; ii++) {
            pitch += random.nextInt(7) - 3;
            if (pitch < 1) {
                pitch = 2 - pitch;
            } else if (pitch > 24) {
                pitch = 48 - pitch;
            }
            notes[ii] = random.nextInt(8) == 0 ? 0 : pitch;
            durations[ii] = 1 + random.nextInt(2);
        }
    }
}
