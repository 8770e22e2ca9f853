package com.minevan.guitarengineer;

/**
 * A note read from a melody token or built from a MIDI number. A token is a name C..B with an
 * optional '#' and a one-digit octave ("F#3"); a token starting with '*' (a power chord "*E5" or
 * a chord "*E", "*Em") stands for its root as MainActivity.noteToMidi reads it, in octave 3 for
 * names holding C or D and octave 2 for the rest. Anything else ("-", "P", ":SC") is no note.
 */
public class Note {

    /** Note names from C, sharps only; the index is the semitone above C. */
    static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    /** The name with its octave ("F#3"), or "-" for no note. */
    String name = "-";
    /** The name without its octave ("F#"), or "-" for no note. */
    String pitchClass = "-";
    /** (octave + 1) * 12 + semitone, so C4 is 60; 0 for no note. */
    int midiNumber = 0;

    public Note(String token) {
        // '*E5' becomes 'E2' and '*D5' becomes 'D3', as in noteToMidi.
        if (token.startsWith("*") && token.length() > 1) {
            String root = token.replace("*", "").replace("m", "").replace("5", "");
            if (token.contains("C") || token.contains("D")) {
                token = root + "3";
            } else {
                token = root + "2";
            }
        }
        if (token.length() < 2) {
            return;
        }
        char octave = token.charAt(token.length() - 1);
        if (octave < '0' || octave > '9') {
            return;
        }
        String noteName = token.substring(0, token.length() - 1);
        for (int semitone = 0; semitone < NOTE_NAMES.length; semitone++) {
            if (NOTE_NAMES[semitone].equals(noteName)) {
                name = token;
                pitchClass = noteName;
                midiNumber = (octave - '0' + 1) * 12 + semitone;
                return;
            }
        }
    }

    /**
     * The note of a MIDI number, named with sharps: 64 gives "E4". Below 12 (octave -1, or a
     * rest marked -1) it is no note.
     */
    public Note(int midi) {
        if (midi >= 12) {
            pitchClass = NOTE_NAMES[midi % 12];
            name = pitchClass + (midi / 12 - 1);
            midiNumber = midi;
        }
    }

    int getMidiNumber() {
        return midiNumber;
    }
}
