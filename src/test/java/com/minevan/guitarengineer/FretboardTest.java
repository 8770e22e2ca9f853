package com.minevan.guitarengineer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

/** J17: the fretboard under the grid, its position buttons and its rebuild after Settings. */
public class FretboardTest extends AppTestBase {

    /** Draws the board 1040 x 600 with 24 frets: fret f is centred at x = 40 f + 60, string s at y = 100 s + 50. */
    static ShadowCanvas draw(FretboardView board) {
        board.measure(View.MeasureSpec.makeMeasureSpec(1040, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        Canvas canvas = new Canvas(Bitmap.createBitmap(1040, 600, Bitmap.Config.ARGB_8888));
        board.draw(canvas);
        return shadowOf(canvas);
    }

    /** The "string/fret" places of the circles drawn in color. */
    static Set<String> marks(ShadowCanvas canvas, String color) {
        Set<String> marks = new HashSet<>();
        for (int i = 0; i < canvas.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent circle = canvas.getDrawnCircle(i);
            if (circle.paint.getColor() == Color.parseColor(color)) {
                marks.add((int) (circle.centerY / 100) + "/" + ((int) (circle.centerX / 40) - 1));
            }
        }
        return marks;
    }

    static void press(MainActivity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @After
    public void restoreTuning() { // onResume below leaves string1Note and fretsNumber changed
        MainActivity.string1Note = "E4";
        MainActivity.fretsNumber = 24;
    }

    @Test
    public void boardMarksRiffInGreenAndPlayingCellInRed() {
        MainActivity activity = start();
        FretboardView board = activity.fretboard;
        // the default riff opens on *E5 (E2, 40): the lowest string, open
        assertEquals("*E5", MainActivity.noteCells.get(0).melodyNote);
        assertArrayEquals(new int[]{5, 0}, board.model.fingeringsForDegree(40, "-").get(0));
        assertEquals(1, board.model.fingeringsForDegree(40, "-").size());

        MainActivity.noteCells.get(0).playing = true; // as PlayTask marks the playing cell
        ShadowCanvas canvas = draw(board);
        // *E5 x3, C3, *D5, D3, F#3, each placed nearest the one before
        assertEquals(new HashSet<>(Arrays.asList("5/0", "4/3", "4/5", "3/4")), marks(canvas, "#FF00AA00"));
        // the playing power chord: root E2 open and its fifth B2 on the next string, fret 2
        assertEquals(new HashSet<>(Arrays.asList("5/0", "4/2")), marks(canvas, "#FFCC0000"));
    }

    @Test
    public void fretButtonsStepPositionAndWrap() {
        MainActivity activity = start();
        FretboardView board = activity.fretboard;
        draw(board);
        int last = board.positions.size() - 1;
        assertEquals(2, last); // F#3, the riff's last note, has three places
        for (int expected : new int[]{1, 2, 0}) {
            press(activity, R.string.fret_up);
            assertEquals(expected, board.position);
        }
        press(activity, R.string.fret_down);
        assertEquals(last, board.position);
        press(activity, R.string.fret_down);
        assertEquals(last - 1, board.position);
    }

    @Test
    public void playingPowerChordIsMarkedAtAPositionItLacks() {
        MainActivity activity = start();
        // D3 is the open top string too: D3 has four places, but no power chord has its root there
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("string1", "D3").commit();
        controller.pause().resume();
        for (NoteCell cell : MainActivity.noteCells) {
            cell.melodyNote = cell.index == 0 ? "*D5" : cell.index == 1 ? "D3" : "-";
        }
        MainActivity.noteCells.get(0).playing = true;
        FretboardView board = activity.fretboard;
        draw(board);
        board.position = 3; // the last place of D3, as FretUp leaves it
        ShadowCanvas canvas = draw(board);
        assertEquals(new HashSet<>(Arrays.asList("5/10")), marks(canvas, "#FF00AA00"));
        // *D5 has three fingerings: the playing chord falls back to its first
        assertEquals(new HashSet<>(Arrays.asList("3/0", "2/2")), marks(canvas, "#FFCC0000"));
    }

    @Test
    public void boardWithNoRoomForItsFretsStillDraws() throws InterruptedException {
        FretboardView board = start().fretboard;
        board.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        Thread drawing = new Thread(() -> board.draw(new Canvas(Bitmap.createBitmap(1, 600, Bitmap.Config.ARGB_8888))));
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(10000);
        assertFalse(drawing.isAlive());
    }

    @Test
    public void changedTuningAndFretCountRebuildModelOnResume() {
        MainActivity activity = start();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("string1", "D4").putString("fretsnumber", "20").commit();
        controller.pause().resume();

        FretboardModel model = activity.fretboard.model;
        assertEquals(20, activity.fretboard.fretCount);
        assertEquals(20, model.fretCount);
        assertEquals(21, model.notes[0].length);
        assertEquals(62, model.notes[0][0]); // D4 open on the top string
        assertArrayEquals(new int[]{0, 0}, model.fingeringsForDegree(62, "-").get(0));
        assertEquals(0, model.fingeringsForDegree(64 + 20, "-").size()); // E4 fret 20 is gone
    }
}
