package com.minevan.guitarengineer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * A panel with key, tuning and mode spinners. It keeps the chosen strings in fields and reports
 * every change through MainActivity.
 */
public class NoteCell extends LinearLayout {

    CheckBox lockCheckBox;
    Spinner melodySpinner;
    Spinner tuningSpinner;
    String melodyNote = "-";
    String selectedNote = "-";
    String selectedTone = "-";
    String selectedDegree = "-";
    String selectedBass = "-";
    String selectedVoicing = "-";
    String selectedTuning = "-";
    LinearLayout panelOne;
    LinearLayout panelTwo;
    LinearLayout panelThree;
    LinearLayout panelFour;
    boolean locked = false;
    int selectedIndex = 0;
    int listIndex = 0;
    boolean hasNoteFlag = false;
    boolean filterActive = false;
    boolean playing = false;
    int startValue = 1;
    int endValue = 1;
    int valueA = 0;
    int valueB = 0;
    int valueC = 0;
    int valueD = 0;
    String selectedMode = "-";
    Spinner articulationSpinner;
    int positionF = 0;
    String articulation = "-";
    ArrayList mainItems;      // Full list (main spinner)
    ArrayList allowedNotes;
    ArrayList optionItems;
    ArrayList chordOptions = new ArrayList();
    ArrayList tuningItems;
    ArrayList chordNames;
    Context context;
    /** Chord picker: "-", "P" and the chords of the current scale (harmonyItems). */
    Spinner harmonySpinner;
    ArrayList harmonyItems;
    String harmonyChord = "-";
    /** The chord in force when the composer chose this cell's note. */
    String contextChord = "-";
    /** Position of the cell in MainActivity.noteCells. */
    int index;
    /** MIDI number of melodyNote, 0 when it is no note (updatePitch). */
    int pitch;
    /** 8 on a measure start, 4 on a half, 2 on a quarter, else 0 (Composer.prepare). */
    int noteRole;
    /** Semitones from the composer's reference note to the note chosen here. */
    int intervalSize;
    /** Place in the measure and on the subdivision grid, 4, 2 or 0 (MainActivity.assignStrengths). */
    int horizontalStrength;
    int verticalStrength;
    /** Cells chosen by the melody rhythm or by the chord positions for composing. */
    boolean melodySelected;
    boolean harmonySelected;

    int spinnerCount = 1;
    boolean skipRefresh = true;
    String tuningNotes = "E3,A3,B3,D4,E4,G4,A4,B4,D5,E5,F#5,G5,B5,E6";

    private void setupViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scale_selector_layout, this);

        // Buttons and views
        lockCheckBox = (CheckBox) findViewById(R.id.enable_check_title);

        // Checkbox click action
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (lockCheckBox.isChecked())
                    locked = true;
                else locked = false;
            }
        });

        melodySpinner = (Spinner) findViewById(R.id.scale_spinner);

        // Create an ArrayAdapter using a custom-created string array
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.scaleSpinnerItems, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        melodySpinner.setAdapter(adapter);
        melodySpinner.setSelection(0);

        melodySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapter, View v, int i, long lng) {
                try {
                    melodyNote = adapter.getItemAtPosition(i).toString();
                    MainActivity.collectNoteText();

                    // listIndex is an index into mainItems, not the spinner position i. mainItems
                    // is null until setScale has run, so the loop throws before that, and the
                    // refresh and redraw steps below are then skipped.
                    for (int j = 0; j < mainItems.size(); j++) {
                        String buffItem = (String) mainItems.get(j);
                        if (buffItem.equals(melodyNote)) {
                            listIndex = j;
                            break;
                        }
                    }

                    // melodyNote has already been updated above, and filterModeItems reads it to
                    // decide whether "NH" is offered for this item.
                    refreshModeSpinner();

                    // This flag is cleared only after a selection has gone through the list lookup
                    // without throwing.
                    skipRefresh = false;
                    // The cast below requires that this view was built with a MainActivity
                    // context. Otherwise the exception is swallowed after computeNoteRange has already
                    // run.
                    MainActivity.computeNoteRange();
                    ((MainActivity) context).fretboard.invalidate();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adView) {

            }
        });

        // Chord picker; setScale fills it with the scale's chords
        harmonySpinner = (Spinner) findViewById(R.id.harmony_spinner);

        harmonySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapter, View v, int i, long lng) {
                harmonyChord = adapter.getItemAtPosition(i).toString();
                MainActivity.collectNoteText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adView) {

            }
        });

        tuningSpinner = (Spinner) findViewById(R.id.tuning_spinner);

        // Create an ArrayAdapter using a custom-created string array
        ArrayAdapter<CharSequence> tuningAdapter = ArrayAdapter.createFromResource(context,
                R.array.tuningSpinnerItems, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        tuningAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        tuningSpinner.setAdapter(tuningAdapter);
        tuningSpinner.setSelection(0);

        tuningSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapter, View v, int i, long lng) {
                selectedTuning = adapter.getItemAtPosition(i).toString();
                MainActivity.collectNoteText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adView) {

            }
        });

        // Panels
        panelOne = (LinearLayout) findViewById(R.id.linearLayoutA);
        panelTwo = (LinearLayout) findViewById(R.id.linearLayoutB);
        panelThree = (LinearLayout) findViewById(R.id.linearLayoutC);
        panelFour = (LinearLayout) findViewById(R.id.linearLayoutD);

        // Mode
        articulationSpinner = (Spinner) findViewById(R.id.chord_mode_spinner);

        // Create an ArrayAdapter using a custom-created string array
        ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(context,
                R.array.chordModeSpinnerItems, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        articulationSpinner.setAdapter(modeAdapter);
        articulationSpinner.setSelection(0);
        articulationSpinner.setVisibility(VISIBLE);

        articulationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapter, View v, int i, long lng) {
                try {
                    // If the item cannot be read, the option falls back to "-" and no selection
                    // change is reported.
                    articulation = adapter.getItemAtPosition(i).toString();
                    MainActivity.collectNoteText();
                } catch (Exception ex) {
                    articulation = "-";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adView) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public NoteCell(Context context) {
        super(context);
        // The view is built before the field is assigned. The listeners capture the constructor's
        // context parameter, not this field.
        setupViews(context);
        this.context = context;
    }

    void applyPresetTuning(PresetBox presetBox) {
        try {
            // selectedTuning is set before selectTuningItem so the spinner can match it.
            // selectTuningItem may reset it to "-", and that reset value is what
            // collectNoteText then sees. Any failure leaves the current selection as it is.
            selectedTuning = presetBox.getPreset(selectedIndex).tuning;
            selectTuningItem();
            MainActivity.collectNoteText();
        } catch (Exception ex) {
        }
    }

    void applyPresetScale(PresetBox presetBox) {
        try {
            selectedTuning = presetBox.getTuning(selectedIndex);
            selectTuningItem();
            MainActivity.collectNoteText();
        } catch (Exception ex) {
        }
    }

    void applyPresetKey(PresetBox presetBox) {
        try {
            // melodyNote is set first because refreshMelody matches against it. If the item
            // is not in the picker list, it falls back to "-".
            melodyNote = presetBox.getScaleItem(selectedIndex);
            refreshMelody();
            MainActivity.collectNoteText();
        } catch (Exception ex) {
        }
    }


    /**
     * Returns the notes of the scale as one space-separated string in ascending order, using sharp
     * names only. Key "D" in "Major" gives "D E F# G A B C#".
     */
    String buildScaleNotes(String key, String mode) {
        String buff = "";
        ArrayList<Integer> modeIntervals = new Scale(key, mode).degrees;
        // The twelve names are listed twice so that the root plus any interval up to 12 can be
        // read without wrapping. The key lookup below stops at the first hit, so only the first
        // twelve entries can ever serve as a root.
        String[] noteNames = "C C# D D# E F F# G G# A A# B C C# D D# E F F# G G# A A# B".split(" ");

        // Default
        int rootIndex = 0;

        // A key that is not in the table, such as a flat name, leaves rootIndex at 0, so the scale
        // is built on C. A mode that matches no branch in Scale leaves the interval list empty, and
        // the method returns "".
        for (int i = 0; i < noteNames.length; i++)
            if (noteNames[i].equals(key)) {
                rootIndex = i;
                break;
            }

        for (int i = 0; i < modeIntervals.size(); i++) {
            int noteIndex = rootIndex + modeIntervals.get(i);
            // Intervals are 1-based, so 1 is the root itself and noteIndex - 1 is the real array
            // position. Key "A" in "Minor" has root 9 and positions 9, 11, 12, 14, 16, 17, 19,
            // giving "A B C D E F G". The largest reach is root 11 plus interval 12, minus 1,
            // which is 22. That stays inside the doubled table with no modulo.
            buff += noteNames[noteIndex - 1] + " ";
        }

        buff = buff.trim();

        return buff;
    }

    /**
     * Returns chord names built on the key, with "m" marking minor. An exception stops filling,
     * and whatever was already added is returned.
     */
    ArrayList getScaleChords(String key, String mode) {
        ArrayList<String> buffList = new ArrayList<>();

        try {

            if (mode.equals("Major") || mode.equals("Major Pentatonic")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 2) + "m");
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 9) + "m");
            } else if (mode.equals("Minor") || mode.equals("Minor Pentatonic") || mode.equals("Melodic Minor") || mode.equals("Melodic Minor Asc")) {
                // Key "A" gives Am, C, Dm, Em, F, G.
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 10));
            } else if (mode.equals("Blues")) {
                // This list is the same as the Minor list above.
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 10));
            } else if (mode.equals("Chromatic")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 1) + "m");
                buffList.add(transposeNote(key, 2));
                buffList.add(transposeNote(key, 2) + "m");
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 3) + "m");
                buffList.add(transposeNote(key, 4));
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 6) + "m");
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 8) + "m");
                buffList.add(transposeNote(key, 9));
                buffList.add(transposeNote(key, 9) + "m");
                buffList.add(transposeNote(key, 10));
                buffList.add(transposeNote(key, 10) + "m");
                buffList.add(transposeNote(key, 11));
                buffList.add(transposeNote(key, 11) + "m");
            } else if (mode.equals("Dorian")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 2) + "m");
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 10));
            } else if (mode.equals("Phrygian")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 10) + "m");
            } else if (mode.equals("Lydian")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 2));
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 9) + "m");
                buffList.add(transposeNote(key, 11) + "m");
            } else if (mode.equals("Mixolydian")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 2) + "m");
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 9) + "m");
                buffList.add(transposeNote(key, 10));
            } else if (mode.equals("Locrian")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 3) + "m");
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 10) + "m");
            } else if (mode.equals("Harmonics")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 9) + "m");
            } else if (mode.equals("Persian")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 1) + "m");
                buffList.add(transposeNote(key, 4));
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 8) + "m");
            } else if (mode.equals("Neapolitan Minor")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 11));
            } else if (mode.equals("Neapolitan Major")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 9) + "m");
                buffList.add(transposeNote(key, 11));
            } else if (mode.equals("Istrian")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 1) + "m");
                buffList.add(transposeNote(key, 3) + "m");
                buffList.add(transposeNote(key, 4) + "m");
            } else if (mode.equals("Iwato")) {
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 9) + "m");
            } else if (mode.equals("Insen")) {
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 7) + "m");
            } else if (mode.equals("In")) {
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 9) + "m");
            } else if (mode.equals("Hirajoshi")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 8));
            } else if (mode.equals("Hungarian minor")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 2));
                buffList.add(transposeNote(key, 3) + "m");
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 8) + "m");
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 11));
                buffList.add(transposeNote(key, 11) + "m");
            } else if (mode.equals("Flamenco")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 1) + "m");
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 8) + "m");
                buffList.add(transposeNote(key, 8));
            } else if (mode.equals("Algerian")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 2));
                buffList.add(transposeNote(key, 3) + "m");
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 8) + "m");
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 11));
                buffList.add(transposeNote(key, 11) + "m");
            } else if (mode.equals("Enigmatic")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 1) + "m");
                buffList.add(transposeNote(key, 4));
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 8) + "m");
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 10) + "m");
            } else if (mode.equals("Half diminished")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 2) + "m");
                buffList.add(transposeNote(key, 3) + "m");
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 10) + "m");
            } else if (mode.equals("Tritone")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 1) + "m");
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 10) + "m");
            } else if (mode.equals("Prometheus")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 2));
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 9) + "m");
                buffList.add(transposeNote(key, 10));
            } else if (mode.equals("Ukrainian Dorian")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 2));
                buffList.add(transposeNote(key, 3) + "m");
                buffList.add(transposeNote(key, 6) + "m");
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 9) + "m");
                buffList.add(transposeNote(key, 10));
            } else if (mode.equals("MajorJ")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 2) + "m");
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 9) + "m");
                buffList.add(transposeNote(key, 10));
            } else if (mode.equals("MinorJ")) {
                buffList.add(transposeNote(key, 0) + "m");
                buffList.add(transposeNote(key, 1));
                buffList.add(transposeNote(key, 3));
                buffList.add(transposeNote(key, 3) + "m");
                buffList.add(transposeNote(key, 5) + "m");
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 8));
                buffList.add(transposeNote(key, 10));
                buffList.add(transposeNote(key, 10) + "m");
            } else if (mode.equals("Acoustic")) {
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 2));
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 6) + "m");
                buffList.add(transposeNote(key, 6));
                buffList.add(transposeNote(key, 7) + "m");
                buffList.add(transposeNote(key, 9) + "m");
            } else {
                // Modes without their own branch, such as Bebop, Gypsy or Yo, get the Major chord
                // set.
                buffList.add(transposeNote(key, 0));
                buffList.add(transposeNote(key, 2) + "m");
                buffList.add(transposeNote(key, 4) + "m");
                buffList.add(transposeNote(key, 5));
                buffList.add(transposeNote(key, 7));
                buffList.add(transposeNote(key, 9) + "m");
            }

        } catch (Exception ex) {
        }

        return buffList;
    }


    String transposeNote(String note, int interval) {
        try {
            String buff = "";
            // A note that is not in the table leaves noteIndex at 0, so the result is counted from
            // C. A negative index or one past the end falls back to returning the input note.
            String[] chromaticNotes = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
            int noteIndex = 0;
            int buffIndex = 0;

            for (int i = 0; i < chromaticNotes.length; i++) {
                try {
                    buff = chromaticNotes[i];
                } catch (Exception ex) {
                    return note;
                }

                try {
                    if (buff.equals(note)) {
                        noteIndex = i;
                        break;
                    }
                } catch (Exception ex) {
                    return note;
                }
            }

            // The doubled table lets the note index plus an interval of up to 11 land at most on
            // index 22 without a modulo. transposeNote("A", 3) reaches 12 and returns "C".
            noteIndex += interval;

            try {
                buff = chromaticNotes[noteIndex];
            } catch (Exception ex) {
                buff = note;
            }

            return buff;
        } catch (Exception ex) {
        }

        return note;
    }

    void highlightCheckBox() {
        lockCheckBox.setBackgroundColor(Color.RED);
    }

    /**
     * Rebuilds the full, picker, tuning and option lists for a "key-mode" string, then reapplies
     * the current selections to the spinners.
     */
    public void setScale(String scBuff) {
        try {
            // scBuff is split on "-": "A-Minor" gives key "A" and mode "Minor". A string without
            // "-" throws here, and the catch leaves every list and spinner as it was. A mode name
            // containing "-" would be cut short at that dash.
            String key = scBuff.split("-")[0];
            String mode = scBuff.split("-")[1];
            String scaleNotes = buildScaleNotes(key, mode);

            mainItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.scaleSpinnerItems)));
            tuningItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.tuningSpinnerItems)));
            optionItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.chordModeSpinnerItems)));

            // Build the filtered picker list
            allowedNotes = new ArrayList<>();
            // "-" is always at position 0, so the fallbacks in refreshMelody that select index
            // 0 land on it. Every picker position after "P" is a filtered entry, so spinner
            // positions never equal indexes in mainItems.
            allowedNotes.add("-");
            allowedNotes.add("P");

            // Keep the items whose note belongs to the scale
            String[] noteArray = scaleNotes.split(" ");
            // Only items whose note name is in the scale are copied to the picker. mainItems keeps
            // every item.
            ListIterator<String> it = mainItems.listIterator();

            while (it.hasNext()) {
                String item = it.next();
                int len = item.length();
                // Each full-list item must end in a single octave character, which is stripped
                // off: "F#3" has length 3 and becomes "F#", which matches a scale note. With a
                // two-digit octave one digit is left over, so the item never matches. An empty
                // item makes substring throw, and the catch below then abandons the whole load.
                String buff = item.substring(0, len - 1);
                boolean match = false;

                for (int i = 0; i < noteArray.length; i++) {
                    if (buff.equals(noteArray[i])) {
                        match = true;
                        break;
                    }
                }

                if (!match) continue;

                allowedNotes.add(item);
            }

            // May add chord/progression
            if (MainActivity.guitarMode.equals("RIFF")) {
                // The chords, and the ":SC" and ":PSC" entries further down, go into both lists.
                // The picker can then show them, and the listIndex lookups, which search
                // mainItems, can find them.
                chordNames = getScaleChords(key, mode);
                Iterator<String> it2 = chordNames.iterator();
                int cpos = 0;

                while (it2.hasNext()) {
                    String crd = it2.next();
                    cpos++;

                    // In Chromatic the chord list alternates a plain entry and an "m" entry for
                    // each root, and cpos counts from 1. Keeping only even positions adds one
                    // power chord per root instead of two identical ones. The test reads
                    // MainActivity.scaleType, not the mode that was parsed from scBuff.
                    if (!MainActivity.scaleType.equals("Chromatic") || (MainActivity.scaleType.equals("Chromatic") && cpos % 2 == 0)) {
                        // The "m" is stripped before "5" is appended, so "Am" becomes "*A5". Lists
                        // that hold both a plain and an "m" chord on the same root yield two
                        // identical power-chord entries here.
                        allowedNotes.add("*" + crd.replace("m", "") + "5");
                        mainItems.add("*" + crd.replace("m", "") + "5");
                    }

                    if (MainActivity.addChords) {
                        allowedNotes.add("*" + crd);
                        mainItems.add("*" + crd);
                    }

                }
            }

            allowedNotes.add(":SC");
            mainItems.add(":SC");
            allowedNotes.add(":SC2");
            mainItems.add(":SC2");
            allowedNotes.add(":SC4");
            mainItems.add(":SC4");

            allowedNotes.add(":PSC1");
            mainItems.add(":PSC1");
            allowedNotes.add(":PSC2");
            mainItems.add(":PSC2");
            allowedNotes.add(":PSC3");
            mainItems.add(":PSC3");
            allowedNotes.add(":PSC4");
            mainItems.add(":PSC4");

            // Chord picker: "-", "P" and the chords of the scale
            harmonyItems = new ArrayList();
            harmonyItems.add("-");
            harmonyItems.add("P");
            harmonyItems.addAll(getScaleChords(key, mode));
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> harmonyAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, harmonyItems);
            harmonyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            harmonySpinner.setAdapter(harmonyAdapter);

            // The adapter has to be rebuilt from the new allowedNotes before refreshMelody looks
            // up a position in it. selectTuningItem relies on tuningItems, which is assigned just
            // above.
            refreshScaleSpinner();
            refreshMelody();
            refreshHarmony();
            selectTuningItem();
        } catch (Exception exc) {
        }
    }

    void clearCheckBoxHighlight() {
        lockCheckBox.setBackgroundColor(Color.TRANSPARENT);
    }

    void refreshModeSpinner() {
        filterModeItems();
        Spinner sSpinner = (Spinner) findViewById(R.id.chord_mode_spinner);
        // setAdapter resets the spinner's selection. The loop below restores articulation if it
        // survived filtering; otherwise the spinner shows the first remaining option.
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> adView = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, optionItems);
        adView.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sSpinner.setAdapter(adView);

        // Select correct item
        for (int i = 0; i < optionItems.size(); i++) {
            String buff = (String) optionItems.get(i);

            if (buff.equals(articulation)) {
                articulationSpinner.setSelection(i);
                break;
            }
        }
    }

    // Tuning select
    void selectTuningItem() {
        try {
            // Select matching tuning
            Spinner sSpinner = (Spinner) findViewById(R.id.tuning_spinner);
            ArrayList tList = tuningItems;
            boolean found = false;

            for (int i = 0; i < tList.size(); i++) {
                String buff = (String) tList.get(i);

                if (buff.equals(selectedTuning)) {
                    sSpinner.setSelection(i);
                    found = true;
                    break;
                }
            }

            // An unknown tuning, or one from a preset, is replaced by "-" and the spinner shows
            // its first entry. tuningItems is null until setScale runs, so calls made earlier
            // end in the catch.
            if (!found) {
                selectedTuning = "-";
                sSpinner.setSelection(0);
            }
        } catch (Exception ex) {
        }
    }

    // Scale select
    void refreshMelody() {
        try {
            Spinner scSpinner = (Spinner) findViewById(R.id.scale_spinner);
            Spinner modsp = (Spinner) findViewById(R.id.chord_mode_spinner);
            String buff = "";
            ArrayList fList = allowedNotes;
            boolean found = false;

            // Set list index
            for (int i = 0; i < mainItems.size(); i++) {
                // listIndex is computed from the full list, while the spinner selection below uses
                // the picker list, whose positions differ.
                buff = (String) mainItems.get(i);

                if (buff.equals(melodyNote)) {
                    listIndex = i;
                    break;
                }
            }

            // Select matching key
            for (int i = 0; i < fList.size(); i++) {
                buff = (String) fList.get(i);

                if (buff.equals(melodyNote)) {
                    scSpinner.setSelection(i);
                    found = true;
                    break;
                }
            }

            // Select matching mode
            for (int i = 0; i < optionItems.size(); i++) {
                buff = (String) optionItems.get(i);

                if (buff.equals(articulation)) {
                    modsp.setSelection(i);
                    break;
                }
            }

            // The mode spinner is reset together with the key spinner, overriding the match found
            // just above. listIndex is not reset, so it keeps its last value when melodyNote is
            // not in mainItems.
            if (!found) {
                melodyNote = "-";
                scSpinner.setSelection(0);
                modsp.setSelection(0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Selects harmonyChord in the chord picker. A chord the picker does not list becomes "-", as
     * refreshMelody does for notes.
     */
    void refreshHarmony() {
        try {
            int pos = harmonyItems.indexOf(harmonyChord);

            if (pos < 0) {
                harmonyChord = "-";
                pos = 0;
            }
            harmonySpinner.setSelection(pos);
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the MIDI number of melodyNote in pitch: the root of a power chord, 0 for a hold, a
     * pause or a strum.
     */
    void updatePitch() {
        pitch = new Note(melodyNote).getMidiNumber();
    }

    /**
     * Re-filters the articulation options after the sound set changed.
     */
    void reloadSound() {
        refreshModeSpinner();
    }

    /**
     * Takes the composer's note for this cell, with its pitch, and shows it.
     */
    void composeMelody(Composer c) {
        melodyNote = c.chooseNote(this);
        updatePitch();
        refreshMelody();
        MainActivity.collectNoteText();
    }

    /**
     * Takes the composer's chord for this cell and shows it.
     */
    void composeHarmony(Composer c) {
        harmonyChord = c.chooseChord(this);
        refreshHarmony();
        MainActivity.collectNoteText();
    }

    /**
     * Takes the composer's chord for this cell's melody note and shows it.
     */
    void composeHarmonyFromMelody(Composer c) {
        harmonyChord = c.chooseChordFromMelody(this);
        refreshHarmony();
        MainActivity.collectNoteText();
    }

    void refreshScaleSpinner() {
        Spinner sSpinner = (Spinner) findViewById(R.id.scale_spinner);
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> adView = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, allowedNotes);
        adView.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sSpinner.setAdapter(adView);
    }

    /**
     * Drops "NH", "M" and "S" from the option list when their MainActivity flags are off. "NH" is
     * also dropped when the current item is not listed for harmonics.
     */
    void filterModeItems() {
        try {
            // The list is reloaded from the resource on every call, so options removed for an
            // earlier item or flag state come back once they apply again.
            optionItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.chordModeSpinnerItems)));

            // Filter items
            Iterator opit = optionItems.iterator();

            while (opit.hasNext()) {
                String opt = opit.next().toString();
                // The item is wrapped in commas before the contains check, so only a whole entry
                // between commas counts, never a partial name. An "NH" that survives this check
                // needs both the harmonics flag and the item's entry.
                boolean differentKey = opt.equals("NH") && MainActivity.harmonicsEnabled && !MainActivity.naturalHarmonicNotes.contains("," + melodyNote + ",");

                if ((opt.equals("NH") && !MainActivity.harmonicsEnabled) || differentKey || (opt.equals("M") && !MainActivity.modeMEnabled) || (opt.equals("S") && !MainActivity.modeSEnabled))
                    opit.remove();
            }
        } catch (Exception ex) {
        }
    }
}
