/*
 * Starts the app and prints the visible main screen as an indented tree, then one line per note
 * cell. print walks the views depth first and adds two spaces per level. It prints a TextView's
 * text, a Spinner's selected item or a NumberPicker's value, and leaves out hidden views and note
 * cells together with all their children.
 */
package com.minevan.guitarengineer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/**
 * Not a test: the README's start command. Starts MainActivity by its launcher intent and prints
 * what the main screen shows.
 */
public class MainScreen extends AppTestBase {

    @Test
    public void show() {
        MainActivity activity = start();
        print(activity.getWindow().getDecorView(), "");
        for (NoteCell cell : MainActivity.noteCells) {
            // Cells are printed counting from 1.
            System.out.println("cell " + (cell.index + 1) + ": melody " + cell.melodyNote + ", harmony "
                    + cell.harmonyChord + ", articulation " + cell.articulation);
        }
    }

    static void print(View view, String indent) {
        // Returning here skips the whole subtree below the view.
        if (view.getVisibility() != View.VISIBLE || view instanceof NoteCell) {
            return;
        }
        String text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
        } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            text = ((Spinner) view).getSelectedItem().toString();
        } else if (view instanceof NumberPicker) {
            text = String.valueOf(((NumberPicker) view).getValue());
        }
        if (text != null && !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.trim());
        }
        // A NumberPicker is itself a ViewGroup; its children are not walked, so its value is
        // printed once.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
