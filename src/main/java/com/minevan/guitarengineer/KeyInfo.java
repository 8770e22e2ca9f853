package com.minevan.guitarengineer;

/**
 * The root of a chord token: its leading letter plus '#' when one follows, a leading '*'
 * skipped ("F#m" gives "F#", "*E5" gives "E"). "-" and "P" are their own root.
 */
public class KeyInfo {

    /** The chord's root name without octave, or the token itself for "-" and "P". */
    String root;

    public KeyInfo(String chord) {
        if (chord.startsWith("*")) {
            chord = chord.substring(1);
        }
        // The first character alone already gives "-" and "P" back unchanged.
        if (chord.length() > 1 && chord.charAt(1) == '#') {
            root = chord.substring(0, 2);
        } else {
            root = chord.substring(0, 1);
        }
    }
}
