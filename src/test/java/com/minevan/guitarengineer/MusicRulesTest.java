package com.minevan.guitarengineer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The music rules the composers, the player and the fretboard rest on (issue 4). */
public class MusicRulesTest {

    static int midi(String token) {
        return new Note(token).getMidiNumber();
    }

    static String root(String chord) {
        return new KeyInfo(chord).root;
    }

    static List<Integer> degrees(String type) {
        return new Scale("E", type).degrees;
    }

    static List<String> places(ArrayList<int[]> fingerings) {
        List<String> places = new ArrayList<>();
        for (int[] f : fingerings) {
            places.add(Arrays.toString(f));
        }
        return places;
    }

    @Test
    public void noteNamesAndNumbers() {
        assertEquals(60, midi("C4"));
        assertEquals(54, midi("F#3"));
        assertEquals("F#", new Note("F#3").pitchClass);
        // a power chord or chord token stands for its root as noteToMidi reads it
        assertEquals(40, midi("*E5"));
        assertEquals(50, midi("*D5"));
        assertEquals(midi("A2"), midi("*Am"));
        // holds, pauses and other tokens are no note
        assertEquals(0, midi("-"));
        assertEquals(0, midi("P"));
        assertEquals("-", new Note("P").name);
        assertEquals("E4", new Note(64).name);
        assertEquals("A#2", new Note(46).name);
        assertEquals("-", new Note(11).name);
    }

    @Test
    public void chordRoots() {
        assertEquals("F#", root("F#m"));
        assertEquals("D", root("D"));
        assertEquals("E", root("*E5"));
        assertEquals("-", root("-"));
        assertEquals("P", root("P"));
    }

    @Test
    public void scaleDegrees() {
        assertEquals(Arrays.asList(1, 3, 5, 6, 8, 10, 12), degrees("Major"));
        assertEquals(Arrays.asList(1, 3, 4, 6, 8, 9, 11), degrees("Minor"));
        assertEquals(Arrays.asList(1, 4, 6, 8, 11), degrees("Minor Pentatonic"));
        assertEquals(0, degrees("Unknown").size());
    }

    @Test
    public void fingeringsOnStandardTuning() {
        MainActivity.string1Note = "E4";
        MainActivity.string2Note = "B3";
        MainActivity.string3Note = "G3";
        MainActivity.string4Note = "D3";
        MainActivity.string5Note = "A2";
        MainActivity.string6Note = "E2";
        MainActivity.fretsNumber = 24;
        FretboardModel model = new FretboardModel();
        // G3 (55): lowest fret first, on one fret the lowest string first
        assertEquals(Arrays.asList("[2, 0]", "[3, 5]", "[4, 10]", "[5, 15]"),
                places(model.fingeringsForItem("G3", "-")));
        // power chord A5: root A2 on string s, its fifth E3 on string s - 1
        assertEquals(Arrays.asList("[4, 0, 3, 2]", "[5, 5, 4, 7]"),
                places(model.fingeringsForItem("*A5", "-")));
        assertEquals(0, model.fingeringsForItem("*Am", "-").size());
        assertEquals(0, model.fingeringsForItem("-", "-").size());
        // natural harmonics: fret 12 sounds open + 12, fret 7 open + 19, fret 5 open + 24
        assertEquals(Arrays.asList("[0, 12]"), places(model.fingeringsForItem("E5", "NH")));
        assertEquals(Arrays.asList("[4, 7]", "[5, 5]"), places(model.fingeringsForItem("E4", "NH")));
        // the place nearest the previous one, and the previous one when the pitch has none
        ArrayList<int[]> g3 = model.fingeringsForDegree(55, "-");
        assertArrayEquals(new int[]{4, 10}, model.closestFingering(g3, new int[]{4, 9}));
        assertArrayEquals(new int[]{3, 5}, model.nextFingering(55, new int[]{2, 6}, "-"));
        int[] prev = {5, 3};
        assertArrayEquals(prev, model.nextFingering(20, prev, "-"));
    }
}
