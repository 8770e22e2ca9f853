package com.minevan.guitarengineer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.minevan.mylibrary.PlayerJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import midi.MidiWriter;

/**
 * Holds both the UI wiring and the composition logic. Most fields are static, so their values
 * outlive a recreated activity instance, and onCreate and onResume reload the preference-backed
 * ones.
 */
public class MainActivity extends Activity {

    // composer state flags (shown as AUTO NOTES / AUTO CHORDS / AUTO ALL)
    static boolean autoNotes;
    /**
     * The lite-version dialog callbacks write these three flags together, set exactly one of them
     * true, and put the matching status text in the status view.
     */
    static boolean autoChords;
    static boolean autoAll;

    /**
     * startCalibration sets this true and zeroes timingCorrection. onCreate reloads it from the
     * boolean preference 'calibrate', which defaults to true.
     */
    static boolean calibrating = true;
    /**
     * Chooses between the public Documents folder and app-specific external storage on API 29 and
     * later. onCreate reads it from 'usedocumentsfolder' and may switch it off for good during the
     * first-run folder check.
     */
    static boolean useDocumentsFolder = true;
    /**
     * Loaded from the string preference 'nummelodyhunt' in onCreate and onResume. A value that is
     * not a number throws inside its own try and leaves the previous count in place.
     */
    static int melodyHuntCount = 2;
    /**
     * computeNoteRange fills maxNotePitch and minNotePitch with the highest and lowest cell pitch.
     * It resets them to 0 and 100 before scanning, so a grid with no pitch above 1 leaves them at
     * 0 and 100.
     */
    static int maxNotePitch;
    static int minNotePitch = 100;
    /**
     * Whole-octave offset added by noteToMidi and chordToMidiNotes when MIDI numbers are built. It
     * is read from 'numtransposesavemidi', and a value of 1 turns 'C4' from 60 into 72.
     */
    static int transposeOctaves;
    /**
     * Compared with 23 alongside sdkInt before the storage permission checks. At 26 those checks
     * go ahead whenever the device runs API 23 or later.
     */
    static int targetSdkVersion = 26;
    /**
     * Holds 10 until onCreate stores Build.VERSION.SDK_INT, so a permission check made before that
     * returns false without prompting.
     */
    static int sdkInt = 10;

    // composer factors
    static int basicRootFactor = 1;
    /**
     * Each factor is a weight from 0 to 10 that loadFactorSettings reads from a string preference.
     * A parsed value outside that range falls back to the default shown here.
     */
    static int basicThirdFactor = 2;
    static int basicFifthFactor = 1;
    static int advancedRootFactor = 1;
    static int advancedThirdFactor = 2;
    static int advancedFifthFactor = 1;
    static int expertRootFactor = 1;
    static int expertThirdFactor = 1;
    static int expertFifthFactor = 1;
    static int expertSeventhFactor = 1;
    static int expertFourthFactor = 1;

    static SoundPool melodySoundPool;
    static SoundPool harmonySoundPool;
    static SoundPool rhythmSoundPool;
    /**
     * onCreate captures the current and maximum STREAM_MUSIC volume from AudioManager here and
     * sets volumeScale to 1.0.
     */
    static float savedVolume;
    static float maxVolume;
    static float volumeScale;
    /**
     * The map values are player channel ids. applyMelodyGain and applyHarmonyGain walk the values
     * and never use the keys. onCreate recreates all three maps empty.
     */
    static HashMap L; // melody sound name -> sample id or player channel
    static HashMap M; // chord sound name -> sample id or player channel
    static HashMap N; // click sound name -> sample id or player channel
    /** Folder of the sample files for sound numbers from 100 up; onCreate sets it to appDirectory's path. */
    static String t1 = "";
    /** Sample levels of the melody, chord and click samples; the native loader divides them by 90. */
    static int melodySampleLevel = 90, harmonySampleLevel = 90, rhythmSampleLevel = 90;
    /** First API level with SoundPool.Builder. */
    static int soundPoolBuilderSdk = 21;
    /** From this API level up, PlayTask skips explicit SoundPool stops. */
    static int stopRequiredBelowSdk = 21;
    /** True once the sound loader has finished. */
    static boolean soundsLoaded;
    /** Swing on even or odd steps of each pair. */
    static boolean swingEven, swingOdd;
    /** M, S and NH articulation samples and options; addChords adds full chords to the melody picker. */
    static boolean modeMEnabled = true, modeSEnabled = true, harmonicsEnabled = true, addChords;

    /**
     * Beats per minute. The tempo picker limits it to 1-240, and it is persisted as the string
     * preference 'tempo'.
     */
    static int tempo = 108;
    /**
     * Note-length denominator, one of 1, 2, 4, 8, 16 or 32, so one measure spans noteLength cells.
     * The rhythm pickers take it and its halves and quarters as periods, and saveMidiFile advances
     * 64 / noteLength ticks per cell, which is 8 ticks at noteLength 8.
     */
    static int noteLength = 8;
    /**
     * Holds one token per cell, each followed by a space, such as '*E5 - C3 - '. '-' holds or
     * continues and 'P' is a pause. The compose, play and save paths rebuild it from noteCells
     * before they use it.
     */
    static String melodyText = "";
    /**
     * Seventh tab field of the saved text format. loadMelodyFromText reads it and saveTextAndMidi
     * writes it back unchanged.
     */
    static String metaText = "";
    static String harmonyText = "";
    static String articulationText = "";
    static String harmonyPositionsText = "";
    /**
     * Number of cells in the grid. It is capped at 64 whenever it is loaded from 'notesnumber'.
     */
    static int noteCount = 16;
    /**
     * Cells per grid row, capped at noteCount. The number of rows is ceil(noteCount /
     * notesPerRow).
     */
    static int notesPerRow = 16;
    /**
     * Holds 'x' for a locked cell and a blank otherwise, each followed by a space. PlaySound
     * rebuilds it and stores it under the 'locked' preference.
     */
    static String lockedText = "";
    /**
     * The grid in play order, where each cell's index field equals its position in the list.
     * onCreate and rebuildNoteGrid replace the whole list, so a reference to an older list goes
     * stale.
     */
    public static ArrayList<NoteCell> noteCells;
    /**
     * When the root or type spinner sets it, the value is root + '-' + type, e.g. 'E-Minor'. It is
     * the name passed to NoteCell.setScale.
     */
    static String scaleName;
    static String scaleRoot;
    static String scaleType;
    /**
     * Tested with contains. Any value holding 'AI' goes to the model-based composers, with 'AI
     * COMPOSER' tested before 'AI MELODY'. Every other value is handed to Composer as its type.
     */
    static String composerType;
    static String soundType = "Guitar";
    static int e0; // selected sound set number
    /**
     * The compose paths test it against 'SOLO' to choose composeSolo over composeRiff.
     * saveMidiFile appends it to the MIDI file name, and the file loader accepts only 'RIFF' or
     * 'SOLO' for it.
     */
    static String guitarMode = "RIFF";
    static String appName = "Guitar Engineer Lite";
    protected static boolean pendingFlag;
    /**
     * Base storage path chosen in onCreate. Every file path built from it adds '/Guitar_Engineer'.
     */
    public static String appFolder = "";
    /**
     * onCreate creates this folder, and any missing parents, when it does not exist.
     */
    static File appDirectory;
    /**
     * Native playback engine. onCreate creates it unless nativeFailed is set, onResume starts it
     * and onPause stops it.
     */
    static PlayerJNI player;
    /**
     * Set when creating the native player throws. Because it is static, later onCreate calls in
     * the same process go straight to the SoundPool loader.
     */
    static boolean nativeFailed;

    /**
     * onCheckboxClicked keeps these three flags equal to the three option check boxes.
     */
    static boolean chordsBoxChecked = true;
    static boolean melodyBoxChecked = true;
    static boolean clickBoxChecked;
    /**
     * When true, composeAll composes chords before the melody.
     */
    static boolean useHarmonyInSurprise = true;
    /**
     * When true, the 'AI COMPOSER' path adds ADVANCED chords after the model melody. The 'AI
     * MELODY' path adds them regardless.
     */
    static boolean addHarmonyForAi = true;
    /**
     * When true, onCreate and onResume add FLAG_KEEP_SCREEN_ON, and onPause leaves the flag in
     * place.
     */
    static boolean keepScreenOn;
    /**
     * When set, onCreate and onResume turn melodyRangeMin and melodyRangeMax into MIDI numbers
     * through Note and store their integer mean. For example, 60 and 83 give a mid pitch of 71.
     */
    static boolean useMelodyRange;
    static String melodyRangeMin = "C5";
    static String melodyRangeMax = "B6";
    static int melodyRangeMinPitch;
    static int melodyRangeMaxPitch = 1000;
    static int melodyRangeMidPitch = 72;
    /**
     * When false, every playback start shows a hint toast.
     */
    static boolean playHintHidden;
    /**
     * Sets the fretboard panel to VISIBLE or GONE in onCreate.
     */
    static boolean showFretboard = true;
    /**
     * When true, the compose dialogs also set the auto flags and status text, and the save paths
     * take their lite branches.
     */
    static boolean isLiteVersion;

    /**
     * Read from 'soundclick' in onCreate and onResume.
     */
    static String clickSound = "click";
    /**
     * When true, onPause leaves the play task and the native engine running, and onResume skips
     * restarting the engine.
     */
    static boolean backgroundPlay;
    // chances (percent) for melody rhythm repetition
    static int repeatMeasureChance = 50;
    /**
     * repeatMelodyChance is the base value. chooseRepetition overwrites repeatMeasureChance with
     * it minus 30 and repeatHalfMeasureChance with that minus 30, so 80 becomes 50 and then 20.
     */
    static int repeatMelodyChance = 80;
    static int repeatHalfMeasureChance = 20;
    static boolean pattern1;
    static boolean pattern2;
    static boolean featureEnabled = true;
    static boolean extraFeatureEnabled = true;

    // guitar tuning
    static String string1Note = "E4";
    /**
     * Open-string notes from the highest string to the lowest. onResume compares all six, and
     * fretsNumber, with the preferences and rebuilds the fretboard model only when one of them
     * differs.
     */
    static String string2Note = "B3";
    static String string3Note = "G3";
    static String string4Note = "D3";
    static String string5Note = "A2";
    static String string6Note = "E2";
    /**
     * Frets on the fretboard. A stored value outside 12-24 becomes 24.
     */
    static int fretsNumber = 24;

    /**
     * postProcessRiff enables mergeRepeatedNotes after composeRiff, and postProcessSolo enables
     * applyArticulations after composeSolo. Both are re-read on every resume.
     */
    static boolean postProcessRiff = true;
    static boolean postProcessSolo = true;
    /**
     * Milliseconds. onResume shows the value in the caption view when it is above 0, and
     * startCalibration resets it to 0.
     */
    static int timingCorrection;
    static int timingCorrectionCycle;
    static boolean useOldSound;
    static int bassMinNote = 21;
    static int bassSoloMinNote = 21;
    // notes that can be played as natural harmonics
    static String naturalHarmonicNotes = ",E3,A3,B3,D4,E4,G4,A4,B4,D5,E5,F#5,G5,B5,E6,";
    /**
     * Volumes are percentages. The gain helpers divide them by 100, so 70 becomes a gain of 0.7.
     */
    static int melodyVolume = 100;
    static int harmonyVolume = 70;
    static int rhythmVolume = 100;
    static boolean reservedFlag1;
    static boolean reservedFlag2;
    static String reservedText = "";
    static String waveExtension = ".wav";
    static int reservedCount1;
    static int reservedCount2;
    static int reservedCount3;

    // dialog button labels
    static String yesLabel = "YES";
    static String okLabel = "OK";
    static String noLabel = "NO";
    static String saveLabel = "SAVE";
    static String cancelLabel = "CANCEL";
    static String cannotOpenFolderLabel = "Can not open folder:";
    static String selectLabel = "Select ";

    // settings labels
    static String chordsLabel = "CHORDS";
    static String composersSettingsLabel = "COMPOSERS SETTINGS";
    static String basicSettingsLabel = "BASIC COMPOSER SETTINGS";
    static String advancedSettingsLabel = "ADVANCED COMPOSER SETTINGS";
    static String expertSettingsLabel = "EXPERT COMPOSER SETTINGS";
    static String aiSettingsLabel = "ARTIFICIAL INTELLIGENCE COMPOSER SETTINGS";
    static String midiOutLabel = "MIDI OUT";
    static String notesNumberLabel = "Notes number";
    static String notesInRowLabel = "Notes number in row";
    static String autoCyclesLabel = "Number of cycles in [AUTO MODE] mode";
    static String midiAdjustLabel = "Midi note number adjustment";
    static String clickSoundLabel = "Click sound";
    static String melodyVolumeLabel = "Melody volume";
    static String harmonyVolumeLabel = "Harmony volume";
    static String timingCorrectionLabel = "Timing correction";
    static String loopTimingCorrectionLabel = "End of loop timing correction";
    static String keepScreenOnLabel = "Keep screen on";
    static String backgroundPlayLabel = "Play melody in background";
    static String useDominantLabel = "Use dominant chords";
    static String useMajor7Label = "Use major 7 chords";
    static String useMinor7Label = "Use minor 7 chords";
    static String useDiminishedLabel = "Use diminished chords";
    static String useAugmentedLabel = "Use augmented chords";
    static String useSus2Label = "Use sus2 chords";
    static String useSus4Label = "Use sus4 chords";
    static String useSixthLabel = "Use 6 chords";
    static String useMinor6Label = "Use minor 6 chords";
    static String useDominant9Label = "Use dominant 9 chords";
    static String limitRangeLabel = "Limit melody range";
    static String preferredLengthLabel = "Use preferred note length";
    static String repetitionLabel = "Enable melody repetition";
    static String basicRootLabel = "Root factor [0-10]";
    static String basicThirdLabel = "3rd factor [0-10]";
    static String basicFifthLabel = "5th factor [0-10]";
    static String advancedRootLabel = "Root factor [0-10]";
    static String advancedThirdLabel = "3rd factor [0-10]";
    static String advancedFifthLabel = "5th factor [0-10]";
    static String advancedMaxJumpLabel = "Max jump in semitones";
    static String advancedPassingJumpLabel = "Max jump for passing notes in semitones";
    static String expertRootLabel = "Root factor [0-10]";
    static String expertThirdLabel = "3rd factor [0-10]";
    static String expertFifthLabel = "5th factor [0-10]";
    static String expertSeventhLabel = "7th factor [0-10]";
    static String expertFourthLabel = "4th factor [0-10]";
    static String expertMaxJumpLabel = "Max jump in semitones";
    static String expertPassingJumpLabel = "Max jump for passing notes in semitones";
    static String addHarmonyLabel = "Add harmony";
    static String rangeMinLabel = "Melody range - min";
    static String rangeMaxLabel = "Melody range - max";
    static String rhythmRepetitionLabel = "Melody rhythm repetition";
    static String preferredNoteLengthLabel = "Preferred note length";
    static String repetitionPercentLabel = "Melody repetition percentage";
    static String midiOutEnableLabel = "Enable midi out";
    static String muteOnMidiLabel = "Mute app on midi out";
    static String melodyChannelLabel = "Melody channel";
    static String harmonyChannelLabel = "Harmony channel";

    // settings summaries
    static String notesNumberSummary = "Select number of notes in melody (1-64).";
    static String notesInRowSummary = "Select number of notes in row\non the screen.";
    static String autoCyclesSummary = "Select number of times the melody\n is repeated in [AUTO MODE] mode";
    static String transposeSummary = "Select number of octave transposition steps (1 steps = 1 octave)";
    static String clickSoundSummary = "Click sound";
    static String melodyVolumeSummary = "Melody volume ";
    static String harmonyVolumeSummary = "Harmony volume ";
    static String timingCorrectionSummary = "Timing correction, ms. Select value to compensate for device latency between beats.";
    static String loopTimingCorrectionSummary = "Timing correction at the end of loop, ms. Select value to compensate for device latency at the end of loop.";
    static String keepScreenOnSummary = "Keep screen on";
    static String backgroundPlaySummary = "Play melody in background";
    static String useDominantSummary = "Use dominant chords (requires app restart)";
    static String useMajor7Summary = "Use major 7 chords (requires app restart)";
    static String useMinor7Summary = "Use minor 7 chords (requires app restart)";
    static String useDiminishedSummary = "Use diminished chords (requires app restart)";
    static String useAugmentedSummary = "Use augmented chords (requires app restart)";
    static String useSus2Summary = "Use sus2 chords (requires app restart)";
    static String useSus4Summary = "Use sus4 chords (requires app restart)";
    static String useSixthSummary = "Use 6 chords (requires app restart)";
    static String useMinor6Summary = "Use minor 6 chords (requires app restart)";
    static String useDominant9Summary = "Use dominant 9 chords (requires app restart)";
    static String limitRangeSummary = "Limit melody range(ADVANCED and EXPERT)";
    static String preferredLengthSummary = "Use preferred note length for autocomposition";
    static String repetitionSummary = "Enable melody repetition";
    static String basicRootSummary = "Root factor [0-10]";
    static String basicThirdSummary = "3rd factor [0-10]";
    static String basicFifthSummary = "5th factor [0-10]";
    static String advancedRootSummary = "Root factor [0-10]";
    static String advancedThirdSummary = "3rd factor [0-10]";
    static String advancedFifthSummary = "5th factor [0-10]";
    static String advancedMaxJumpSummary = "Max jump in semitones";
    static String advancedPassingJumpSummary = "Max jump for passing notes in semitones";
    static String expertRootSummary = "Root factor [0-10]";
    static String expertThirdSummary = "3rd factor [0-10]";
    static String expertFifthSummary = "5th factor [0-10]";
    static String expertSeventhSummary = "7th factor [0-10]";
    static String expertFourthSummary = "4th factor [0-10]";
    static String expertMaxJumpSummary = "Max jump in semitones";
    static String expertPassingJumpSummary = "Max jump for passing notes in semitones";
    static String addHarmonySummary = "Add harmony";
    static String rangeMinSummary = "";
    static String rangeMaxSummary = "";
    static String rhythmRepetitionSummary = "Melody rhythm repetition";
    static String preferredNoteLengthSummary = "Auto composer preferred note length";
    static String repetitionPercentSummary = "Melody repetition percentage ";
    static String midiOutEnableSummary = "Enable midi out for playing to connected midi device. \nIf you want to connect to computer DAW you must have USB MIDI option on your phone. In this case activate USB MIDI on your phone and then select Android USB Peripherial Port as midi device.\nIf you want to connect to other midi then device USB MIDI is not needed.\nRequires Android version >= Android 6.";
    static String muteOnMidiSummary = "Mute app while playing midi out on connected midi device";
    static String melodyChannelSummary = "Melody midi channel";
    static String harmonyChannelSummary = "Narmony midi channel";

    // sound and tuning labels
    static String soundsLabel = "SOUNDS";
    static String tuningLabel = "TUNING";
    static String fretsNumberLabel = "Number of frets";
    static String fretsNumberSummary = "Select number of frets on fretboard (1-24)";
    static String bassInstrumentLabel = "BASS instrument";
    static String bassInstrumentSummary = "Select bass instrument";
    static String rhythmVolumeLabel = "RHYTHM volume";
    static String rhythmVolumeSummary = "RHYTHM volume [0-100]";
    static String extraLowStringLabel = "Extra low string";
    static String extraLowStringSummary = "Extra low string note";
    static String fourthStringLabel = "4th string";
    static String fourthStringSummary = "4th string note";
    static String thirdStringLabel = "3rd string";
    static String thirdStringSummary = "3rd string note";
    static String secondStringLabel = "2nd string";
    static String secondStringSummary = "2nd string note";
    static String firstStringLabel = "1st string";
    static String firstStringSummary = "1st string note";
    static String extraHighStringLabel = "Extra high string";
    static String extraHighStringSummary = "Extra high string note";
    static String grooveLowestLabel = "Bass groove lowest note";
    static String grooveLowestSummary = "Lowest note for bass instrument for groove";
    static String grooveHighestLabel = "Bass groove highest note";
    static String grooveHighestSummary = "Highest note for bass instrument for groove";
    static String soloLowestLabel = "Bass solo lowest note";
    static String soloLowestSummary = "Lowest note for bass instrument for solo";
    static String soloHighestLabel = "Bass solo highest note";
    static String soloHighestSummary = "Highest note for bass instrument for solo";
    static String grooveArticulationLabel = "Auto compose groove articulation";
    static String grooveArticulationSummary = "Compose groove articulation";
    static String soloArticulationLabel = "Auto compose solo articulation";
    static String soloArticulationSummary = "Compose groove articulation";
    /**
     * Both arrays stay empty until loadLabels fills them from localized string arrays.
     */
    static String[] instrumentNames = new String[0];
    static String[] tuningNames = new String[0];

    AudioManager audioManager;
    LaunchHandler launchHandler;
    FretboardView fretboard;
    private Context context;
    Resources resources;
    private Locale locale;
    /**
     * The current playback task. PlaySound replaces it on each start and cancels it on stop, and
     * onPause cancels it unless backgroundPlay is set.
     */
    PlayTask playTask;
    boolean chordsRequested = false;
    boolean chordsFinished = false;
    /**
     * Lets the root spinner's first selection event, which fires during setup, pass without
     * clearing the loaded harmony. Every later root change clears it.
     */
    boolean firstSelection = true;
    /**
     * Language code chosen in the dialog or stored under 'language'. 'zh-rTW' is the one code
     * applyLanguage maps specially.
     */
    String language = "";
    /**
     * onResume stops a running loader by setting its running flag false before it starts a
     * replacement. nativeSoundTask is handled the same way.
     */
    SoundPoolLoadTask soundPoolTask = null;
    /**
     * Sound number before the latest settings read. onResume reloads sounds only when it differs
     * from e0.
     */
    int previousSoundNumber = 0;
    NativeSoundLoadTask nativeSoundTask = null;
    /**
     * Created in onCreate. Save and the save menu item refuse to run while adsBlocked returns
     * true.
     */
    AdManager adManager = null;
    /**
     * showComposeChordsDialog counts the sounding melody cells here, and its confirm callback
     * reads the count to choose between the two harmony modes.
     */
    int melodyNoteCount = 0;
    /**
     * Meter numerator and denominator for assignStrengths. An even meterNumerator uses the fixed
     * four-part measure table, while an odd one uses a period of noteLength * meterNumerator /
     * meterDenominator cells.
     */
    int meterNumerator = 4;
    int meterDenominator = 4;
    /**
     * chooseRepetition picks these flags for each composition and pickMelodyRhythm applies them.
     * Half-measure repetition takes precedence over measure repetition, which takes precedence
     * over second-half repetition.
     */
    boolean repeatSecondHalf = false;
    boolean repeatMeasure = false;
    boolean repeatHalfMeasure = false;
    /**
     * Ending shape for pickMelodyRhythm. Values 1, 2 and 3 turn part of the tail into pauses; -1
     * and any other value leave the rolls alone.
     */
    int endingMode = -1;
    /**
     * When set, pickMelodyRhythm alternates forced notes and holds over the last tailCount cells.
     */
    boolean lastMeasureFlag = false;
    /**
     * When set, pickMelodyRhythm forbids a note on cell 0.
     */
    boolean startOnRest = false;
    /**
     * Length of the closing section in pickMelodyRhythm. It also raises the lower bound of the
     * random tailStart.
     */
    int tailCount = 0;
    /**
     * The asking branch of showGenerateNotesDialog fills these counts. Its callback and any later
     * non-asking call read them.
     */
    int lockedCount = 0;
    int unlockedCount = 0;
    String scaleQuality = "MAJOR";
    /**
     * Request code passed to ActivityCompat.requestPermissions. checkPermission sets one value per
     * permission name.
     */
    int permissionCode = 0;

    /**
     * Rebuilds melodyText, harmonyText and articulationText from the cells in order, each value
     * followed by a space, so 16 cells give 16 tokens per string. Each cell's updatePitch runs after
     * its tokens have been appended, and a cell that throws is skipped by the per-cell catch.
     */
    static void collectNoteText() {
        melodyText = "";
        harmonyText = "";
        articulationText = "";
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                melodyText += noteCells.get(ii).melodyNote + " ";
                harmonyText += noteCells.get(ii).harmonyChord + " ";
                lockedText += (noteCells.get(ii).locked ? "x" : " ") + " ";
                articulationText += noteCells.get(ii).articulation + " ";
                noteCells.get(ii).updatePitch();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Pads the root content view by the system-bar insets so the layout clears the status and
     * navigation bars. It then returns CONSUMED so child views receive no insets to apply a second
     * time. onCreate registers it only on API 35 and later.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        try {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        } catch (Exception ex) {
        }
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Sets harmonyVolume as a 0-1 gain on every channel in M, so 70 becomes 0.7.
     * Each setGain has its own catch, so a failing channel, or a null player on the SoundPool
     * path, does not stop the remaining channels.
     */
    static void applyHarmonyGain() {
        try {
            for (Integer channel : (Collection<Integer>) M.values()) {
                int key = channel;
                try {
                    player.setGain(key, harmonyVolume / 100.0f);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same as applyHarmonyGain, but for L and melodyVolume; a volume of 100 gives
     * full gain 1.0.
     */
    static void applyMelodyGain() {
        try {
            for (Integer channel : (Collection<Integer>) L.values()) {
                int key = channel;
                try {
                    player.setGain(key, melodyVolume / 100.0f);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Scans the cell pitches for the lowest and highest. Pitches of 1 or below are skipped, so
     * they never affect the range. For example, pitches 0, 64, 52 and 71 give a minimum of 52 and
     * a maximum of 71.
     */
    static void computeNoteRange() {
        minNotePitch = 100;
        maxNotePitch = 0;
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                if (noteCells.get(ii).pitch > 1) {
                    if (minNotePitch > noteCells.get(ii).pitch) {
                        minNotePitch = noteCells.get(ii).pitch;
                    }
                    if (maxNotePitch < noteCells.get(ii).pitch) {
                        maxNotePitch = noteCells.get(ii).pitch;
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Runs after a riff note is composed and may replace it with a power-chord token, '*' + note
     * name + '5'. It first empties the cell's chordOptions and resets its articulation. For
     * noteRole 8, noteRole 4 or an intervalSize above 2, it offers the power chord when the note's
     * name without its octave digit is among the scale chords as a major or minor chord, then
     * refreshes the cell's melody display.
     */
    void chooseHarmonyForNote(int note) {
        try {
            noteCells.get(note).chordOptions.clear();
            noteCells.get(note).articulation = "-";
            // Role 8 compares the root of the context chord with the note's own pitch class to
            // decide which power chord to offer.
            if (noteCells.get(note).noteRole == 8) {
                Note tempNote = new Note(noteCells.get(note).melodyNote);
                // When the roots match, the context chord with every 'm' removed becomes the power
                // chord, so 'Em' gives '*E5' without the scale test. When they differ, the
                // scale-chord test below decides.
                if (!new KeyInfo(noteCells.get(note).contextChord).root.equals(tempNote.pitchClass)) {
                    try {
                        // Dropping the last character removes the octave digit: 'A3' becomes 'A'
                        // and 'F#3' becomes 'F#', which is then looked up as 'A' or 'Am' among the
                        // scale chords.
                        ArrayList mel = noteCells.get(note).getScaleChords(scaleRoot, scaleType);
                        if (mel.contains(noteCells.get(note).melodyNote.substring(0, noteCells.get(note).melodyNote.length() - 1))
                                || mel.contains(noteCells.get(note).melodyNote.substring(0, noteCells.get(note).melodyNote.length() - 1) + "m")) {
                            noteCells.get(note).chordOptions.add("*" + noteCells.get(note).melodyNote.substring(0, noteCells.get(note).melodyNote.length() - 1) + "5");
                        }
                        // At most one option is ever added, so randomInRange(1, 1) returns 1 and
                        // that single entry is used.
                        if (noteCells.get(note).chordOptions.size() > 0) {
                            int ii = randomInRange(1, noteCells.get(note).chordOptions.size());
                            noteCells.get(note).melodyNote = (String) noteCells.get(note).chordOptions.get(ii - 1);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // power chord on the current chord root
                    noteCells.get(note).chordOptions.add("*" + noteCells.get(note).contextChord.replace("m", "") + "5");
                    if (noteCells.get(note).chordOptions.size() > 0) {
                        int ii = randomInRange(1, noteCells.get(note).chordOptions.size());
                        noteCells.get(note).melodyNote = (String) noteCells.get(note).chordOptions.get(ii - 1);
                    }
                }
            } else if (noteCells.get(note).noteRole == 4 || noteCells.get(note).intervalSize > 2) {
                // For role 4 or a jump above 2 semitones, the same scale-chord test runs without
                // comparing roots.
                ArrayList mel = noteCells.get(note).getScaleChords(scaleRoot, scaleType);
                if (mel.contains(noteCells.get(note).melodyNote.substring(0, noteCells.get(note).melodyNote.length() - 1))
                        || mel.contains(noteCells.get(note).melodyNote.substring(0, noteCells.get(note).melodyNote.length() - 1) + "m")) {
                    noteCells.get(note).chordOptions.add("*" + noteCells.get(note).melodyNote.substring(0, noteCells.get(note).melodyNote.length() - 1) + "5");
                }
                if (noteCells.get(note).chordOptions.size() > 0) {
                    int ii = randomInRange(1, noteCells.get(note).chordOptions.size());
                    noteCells.get(note).melodyNote = (String) noteCells.get(note).chordOptions.get(ii - 1);
                }
            }
            // refreshMelody runs for every cell, whether or not the note was replaced, so the
            // cell's view is redrawn from melodyNote.
            noteCells.get(note).refreshMelody();
        } catch (Exception ex) {
        }
    }

    /**
     * Marks neighbouring cells with articulation 'M' when both have noteRole 0 and the same pitch,
     * skipping holds '-' and pauses 'P'. Overlapping pairs are tested, so a run of three equal
     * notes in cells 4, 5 and 6 marks all three through pairs 4-5 and 5-6. composeRiff calls it
     * when postProcessRiff is set.
     */
    void mergeRepeatedNotes() {
        try {
            // The loop stops one cell early because each step also reads cell ii + 1.
            for (int ii = 0; ii < noteCells.size() - 1; ii++) {
                if (noteCells.get(ii).noteRole == 0 && noteCells.get(ii + 1).noteRole == 0
                        && !noteCells.get(ii).melodyNote.equals("-") && !noteCells.get(ii + 1).melodyNote.equals("-")
                        && !noteCells.get(ii).melodyNote.equals("P") && !noteCells.get(ii + 1).melodyNote.equals("P")
                        && noteCells.get(ii).pitch == noteCells.get(ii + 1).pitch) {
                    noteCells.get(ii).articulation = "M";
                    noteCells.get(ii + 1).articulation = "M";
                    noteCells.get(ii).refreshMelody();
                    noteCells.get(ii + 1).refreshMelody();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Adds random articulations after composeSolo. Each rule fires with odds of 50 in 101, since
     * randomInRange(0, 100) must exceed 50. A later rule overwrites an earlier one on the same
     * cell, and the last cell is never examined because the loop ends at index size - 2.
     */
    void applyArticulations() {
        try {
            for (int ii = 0; ii < noteCells.size() - 1; ii++) {
                // Rule 1 applies only to cell 0: a note at cell 0, with cell 1 and the last two
                // cells holding, may get 'S'.
                if (ii == 0 && !noteCells.get(ii).melodyNote.equals("-") && !noteCells.get(ii).melodyNote.equals("P")
                        && noteCells.get(noteCells.size() - 1).melodyNote.equals("-")
                        && noteCells.get(noteCells.size() - 2).melodyNote.equals("-")
                        && noteCells.get(1).melodyNote.equals("-")) {
                    if (randomInRange(0, 100) > 50) {
                        noteCells.get(ii).articulation = "S";
                        noteCells.get(ii).refreshMelody();
                    }
                }
                // Rule 2 starts at index 2 so both earlier cells exist: a note with a non-negative
                // noteRole that follows two holds may get 'S'.
                if (ii >= 2 && noteCells.get(ii).noteRole >= 0 && !noteCells.get(ii).melodyNote.equals("-")
                        && !noteCells.get(ii).melodyNote.equals("P") && noteCells.get(ii - 1).melodyNote.equals("-")
                        && noteCells.get(ii - 2).melodyNote.equals("-")) {
                    if (randomInRange(0, 100) > 50) {
                        noteCells.get(ii).articulation = "S";
                        noteCells.get(ii).refreshMelody();
                    }
                }
                // Rule 3 applies in the second half while two cells still follow: a note listed in
                // naturalHarmonicNotes and followed by two holds may get 'NH'. With 16 cells this
                // covers indices 8 to 13.
                if (ii >= noteCells.size() / 2 && ii < noteCells.size() - 2 && !noteCells.get(ii).melodyNote.equals("-")
                        && !noteCells.get(ii).melodyNote.equals("P")
                        && naturalHarmonicNotes.contains(noteCells.get(ii).melodyNote)
                        && noteCells.get(ii + 1).melodyNote.equals("-") && noteCells.get(ii + 2).melodyNote.equals("-")) {
                    if (randomInRange(0, 100) > 50) {
                        noteCells.get(ii).articulation = "NH";
                        noteCells.get(ii).refreshMelody();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Moves the tempo picker and the note-length, root, scale-type and mode spinners to match the
     * static fields, for example after a melody line has been loaded. A value that is not in the
     * matching resource array leaves its spinner where it was. One try covers the whole body, so a
     * missing view stops the remaining updates.
     */
    void restoreSpinners() {
        try {
            CheckBox checkBox = (CheckBox) findViewById(R.id.melody_check);
            guitarMode.equals("RIFF");

            NumberPicker tempoPicker = (NumberPicker) findViewById(R.id.tempo_picker);
            tempoPicker.setValue(tempo);

            Spinner spinnerNT = (Spinner) findViewById(R.id.note_length_spinner);
            Spinner spinnerNS = (Spinner) findViewById(R.id.root_spinner);
            Spinner spinnerST = (Spinner) findViewById(R.id.scale_type_spinner);
            Spinner spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
            // Maps noteLength to a spinner index, 1 to 0 up through 32 to 5. Any other length
            // leaves the selection unchanged.
            switch (noteLength) {
                case 1:
                    spinnerNT.setSelection(0);
                    break;
                case 2:
                    spinnerNT.setSelection(1);
                    break;
                case 4:
                    spinnerNT.setSelection(2);
                    break;
                case 8:
                    spinnerNT.setSelection(3);
                    break;
                case 16:
                    spinnerNT.setSelection(4);
                    break;
                case 32:
                    spinnerNT.setSelection(5);
                    break;
            }

            Resources res = this.getResources();
            // Root names are matched by exact string equality against the same array that the root
            // spinner's adapter shows.
            String[] sca = res.getStringArray(R.array.scale_roots);
            for (int iii = 0; iii < sca.length; iii++) {
                if (sca[iii].equals(scaleRoot)) {
                    // A restored root, like the first selection, keeps the loaded harmony.
                    if (spinnerNS.getSelectedItemPosition() != iii) {
                        firstSelection = true;
                    }
                    spinnerNS.setSelection(iii);
                    break;
                }
            }

            String[] ns = res.getStringArray(R.array.scale_types);
            for (int iii = 0; iii < ns.length; iii++) {
                if (ns[iii].equals(scaleType)) {
                    spinnerST.setSelection(iii);
                    break;
                }
            }

            // Mode names are looked up in the display array the mode spinner shows. The return on
            // a match is simply the end of the method, since this is the last step.
            String[] ms = res.getStringArray(R.array.mode_names);
            for (int iii = 0; iii < ms.length; iii++) {
                if (ms[iii].equals(guitarMode)) {
                    spinnerMode.setSelection(iii);
                    return;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Asks for a file name and passes a non-blank one to saveTextAndMidi. If storage permission is
     * missing on API 23 and later, it starts the explained permission request and returns, so the
     * user must open the menu item again after granting.
     */
    public void showFileNameDialog() {
        try {
            if (sdkInt >= 23 && targetSdkVersion >= 23) {
                if (!checkPermission("WRITE_EXTERNAL_STORAGE", false, false)) {
                    checkPermission("WRITE_EXTERNAL_STORAGE", true, true);
                    return;
                }
            }
        } catch (Exception ex) {
        }

        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.file_name_dialog);
            dialog.setTitle("Guitar Engineer");
            TextView txt = (TextView) dialog.findViewById(R.id.file_name_prompt);
            txt.setText("Input file name:");

            Button btnclose = (Button) dialog.findViewById(R.id.file_name_cancel);
            btnclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            Button btnSaveFile = (Button) dialog.findViewById(R.id.file_name_save);
            btnSaveFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EditText fileid = (EditText) dialog.findViewById(R.id.file_name_edit);
                    String msg = fileid.getText().toString();
                    // A blank or whitespace-only entry keeps the dialog open. Otherwise the text
                    // exactly as typed, not the trimmed text, becomes the base file name.
                    if (!msg.trim().equals("")) {
                        MainActivity.this.saveTextAndMidi(msg);
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes a text file and a MIDI file under appFolder/Guitar_Engineer with the given base name.
     * The text line holds nine tab-separated fields in this order: melody, harmony, tempo,
     * noteLength, root, scale type, metaText, guitarMode and articulation. onActivityResult and
     * loadMelodyFromText read those fields back by index.
     */
    public void saveTextAndMidi(String in) {
        try {
            if (sdkInt >= 23 && targetSdkVersion >= 23) {
                if (!checkPermission("WRITE_EXTERNAL_STORAGE", false, false)) {
                    checkPermission("WRITE_EXTERNAL_STORAGE", true, true);
                    return;
                }
            }
        } catch (Exception ex) {
        }
        try {
            if (!MainActivity.isLiteVersion) {
                try {
                    // mkdirs creates any missing parent folders and leaves an existing folder
                    // untouched.
                    File folder = new File(appFolder + "/", "Guitar_Engineer");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    String fileName = in + ".txt";
                    File myFile = new File(folder, fileName);
                    // createNewFile does nothing when the file already exists, and FileWriter with
                    // append false then truncates it, so saving under an existing name replaces
                    // the old text.
                    myFile.createNewFile();
                    Writer fileWriter = new FileWriter(myFile, false);
                    // Writes the static text fields as they stand, so they need to reflect the
                    // cells already, for example after PlaySound or a compose run.
                    fileWriter.write(melodyText + "\t" + harmonyText + "\t" + tempo + "\t" + noteLength + "\t" + scaleRoot + "\t" + scaleType + "\t" + metaText + "\t" + guitarMode + "\t" + articulationText);
                    fileWriter.flush();

                    // With an empty folderID the MIDI file lands beside the text file, named as
                    // the base name + '_' + guitarMode, e.g. 'tune_RIFF.mid'.
                    saveMidiFile("", in);

                    Toast.makeText(this, "Melody and harmony are saved in text and midi format to " + appFolder + "/Guitar_Engineer/" + fileName.replace(".txt", ""), Toast.LENGTH_LONG).show();
                    fileWriter.close();
                    scanMediaFile(myFile);
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    File folder = new File(appFolder + "/", "Guitar_Engineer");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    String fileName = in + ".txt";

                    saveMidiFile("", in);
                    Toast.makeText(this, "Melody and harmony are saved in text and midi format to " + appFolder + "/Guitar_Engineer/" + fileName.replace(".txt", ""), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds three MidiWriter tracks: track 0 for tempo, track 1 for the melody and track 2 for
     * chord triads. It writes them into one .mid file and registers the file with the media
     * scanner. Every cell advances time by 64 / noteLength ticks, so at noteLength 8 a 16-cell
     * loop lasts 128 ticks. An empty name falls back to a timestamp in the yyyy.MM.dd_kk.mm.ss
     * pattern.
     */
    public void saveMidiFile(String folderID, String in) {
        try {
            String timeStamp = String.valueOf(DateFormat.format("yyyy.MM.dd_kk.mm.ss", new Date()));
            File folder = new File(appFolder + "/", "Guitar_Engineer");
            // A non-empty folderID makes the created folder a subfolder of Guitar_Engineer.
            if (!folderID.equals("")) {
                folder = new File(appFolder + "/Guitar_Engineer/", folderID);
            }
            String name = in;
            if (in.equals("")) {
                name = timeStamp;
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // For example, the base name 'take1' in SOLO mode produces 'take1_SOLO.mid'.
            String midiName = name + "_" + guitarMode + ".mid";

            MidiWriter tempoTrack = new MidiWriter(tempo, 0);
            MidiWriter melodyTrack = new MidiWriter(tempo, 1);
            MidiWriter harmonyTrack = new MidiWriter(tempo, 2);

            melodyTrack.setProgram(30);

            // These hold the pitches still sounding from an earlier cell. Each new note first
            // sends noteOff for them, so a held '-' cell simply lets the previous note ring on.
            int lastNote = 0;
            int lastHintNote = -1;

            // For example, '*E5' maps through noteToMidi to 40 and adds a second note 7 semitones
            // higher, 47. A following 'C3' turns off 40 and 47 and sounds 48.
            for (int ii = 0; ii < noteCells.size(); ii++) {
                try {
                    int hintInterval;
                    boolean hasHint;
                    // notes marked with * are played as power chords (root + fifth)
                    if (noteCells.get(ii).melodyNote.contains("*")) {
                        if (!noteCells.get(ii).melodyNote.contains("5")) {
                            noteCells.get(ii).melodyNote.contains("m");
                        }
                        hintInterval = 7;
                        hasHint = true;
                    } else {
                        hasHint = false;
                        hintInterval = -1;
                    }

                    int midiNote = noteToMidi(noteCells.get(ii).melodyNote);
                    // noteToMidi returns 0 for holds, pauses and unknown names, so only real
                    // pitches pass this test.
                    if (midiNote > 1) {
                        melodyTrack.noteOff(0, lastNote);
                        melodyTrack.noteOn(0, midiNote, 127);
                        try {
                            if (lastHintNote >= 0) {
                                melodyTrack.noteOff(0, lastHintNote);
                            }
                            if (hasHint) {
                                int hintNote = hintInterval + midiNote;
                                melodyTrack.noteOn(0, hintNote, 127);
                                lastHintNote = hintNote;
                            }
                        } catch (Exception ex) {
                            lastNote = midiNote;
                            continue;
                        }
                        lastNote = midiNote;
                    } else if (noteCells.get(ii).melodyNote.equals("P")) {
                        // A pause stops both the note and any added fifth. A hold reaches neither
                        // branch and falls through to the time advance with the same notes
                        // sounding.
                        melodyTrack.noteOff(0, lastNote);
                        if (lastHintNote < 0) {
                            lastNote = 0;
                        } else {
                            try {
                                melodyTrack.noteOff(0, lastHintNote);
                                lastNote = 0;
                                lastHintNote = 0;
                            } catch (Exception ex) {
                                lastNote = 0;
                                continue;
                            }
                        }
                    }
                    // advance time by one note length
                    melodyTrack.noteOn(64 / noteLength, 0, 0);
                } catch (Exception ex) {
                }
            }

            harmonyTrack.setProgram(29);
            // The last triad that was sent. All three start at 0, so the first chord's noteOff
            // calls name pitch 0.
            int chordRoot = 0;
            int chordThird = 0;
            int chordFifth = 0;
            for (int ii = 0; ii < noteCells.size(); ii++) {
                try {
                    // chordToMidiNotes puts -1 in slot 0 for '-' and 'P', so only chord names
                    // start a new triad. For example, 'Am' sends 57, 60 and 64.
                    int[] chordNotes = chordToMidiNotes(noteCells.get(ii).harmonyChord);
                    if (chordNotes[0] > 0) {
                        harmonyTrack.noteOff(0, chordRoot);
                        harmonyTrack.noteOff(0, chordThird);
                        harmonyTrack.noteOff(0, chordFifth);
                        harmonyTrack.noteOn(0, chordNotes[0], 127);
                        harmonyTrack.noteOn(0, chordNotes[1], 127);
                        harmonyTrack.noteOn(0, chordNotes[2], 127);
                        chordRoot = chordNotes[0];
                        chordThird = chordNotes[1];
                        chordFifth = chordNotes[2];
                    } else if (noteCells.get(ii).harmonyChord.equals("P")) {
                        harmonyTrack.noteOff(0, chordRoot);
                        harmonyTrack.noteOff(0, chordThird);
                        harmonyTrack.noteOff(0, chordFifth);
                        chordRoot = 0;
                        chordThird = 0;
                        chordFifth = 0;
                    }
                    harmonyTrack.noteOn(64 / noteLength, 0, 0);
                } catch (Exception ex) {
                }
            }

            // writeFile on the tempo track runs before the two appendTrack calls on the same path,
            // and finish runs last.
            String path = appFolder + "/Guitar_Engineer/" + midiName;
            tempoTrack.writeFile(path);
            melodyTrack.appendTrack(path);
            harmonyTrack.appendTrack(path);
            tempoTrack.finish();
            scanMediaFile(new File(path));
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the media scanner to index the file so it can appear in media and file browsers. Null
     * MIME types let the scanner infer the type from the extension, and no completion callback is
     * used.
     */
    public void scanMediaFile(File mediaFile) {
        try {
            MediaScannerConnection.scanFile(this,
                    new String[]{mediaFile.toString()},
                    null,
                    null);
        } catch (Exception ex) {
        }
    }

    /**
     * Discards the grid and builds noteCount new cells in rows of notesPerRow, filling them from
     * the 'melody', 'harmony' and 'articulation' preferences. A cell's index is its lookup
     * position in the split strings: row ii = 2, column iii = 3 with 4 per row gives index 11.
     * onResume calls it when the note count or row width changes. Unlike the same loop in
     * onCreate, setScale has its own try here, so it still runs when the saved strings are shorter
     * than the grid.
     */
    void rebuildNoteGrid() {
        try {
            Toast.makeText(this, "Changing layout...", Toast.LENGTH_SHORT).show();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // The defaults match onCreate's and describe a 16-cell example, so a grid of another
            // size starts with its extra cells at their NoteCell defaults.
            String savedMelody = prefs.getString("melody", "*E5 *E5 *E5 - - - C3 - *D5 D3 - - - - F#3 -");
            String savedHarmony = prefs.getString("harmony", "Em - - - - - - - D - - - - - - -");
            String savedArticulation = prefs.getString("articulation", "M M - - - - - - - - - - - - - -");
            String[] melArray = savedMelody.split(" ");
            String[] artArray = savedArticulation.split(" ");
            melodyText = savedMelody;
            String[] harArray = savedHarmony.split(" ");
            harmonyText = savedHarmony;
            articulationText = savedArticulation;

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.note_grid);
            // Old cell views leave the layout here and the list is replaced below, so later calls
            // see only the new cells.
            linearLayout.removeAllViews();

            noteCells = new ArrayList<NoteCell>();
            // Dividing as a double lets a partial last row count: 10 cells with 4 per row give
            // ceil(2.5) = 3 rows.
            int rowCount = (int) Math.ceil(noteCount / (double) notesPerRow);
            for (int ii = 0; ii < rowCount; ii++) {
                LinearLayout ll1 = new LinearLayout(this);
                ll1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                ll1.setGravity(Gravity.CENTER);
                linearLayout.addView(ll1);
                TextView t = new TextView(this);
                LinearLayout.LayoutParams lph = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lph.setMargins(0, 0, 2, 0);
                t.setLayoutParams(lph);
                t.setText(String.valueOf(ii + 1));
                t.setTextSize(12);
                ll1.addView(t);

                for (int iii = 0; iii < notesPerRow; iii++) {
                    // Column slots past the last cell are skipped, which leaves the final row
                    // short.
                    if (notesPerRow * ii + iii <= noteCount - 1) {
                        NoteCell nc = new NoteCell(this);
                        nc.index = (notesPerRow * ii) + iii;
                        try {
                            // A saved string shorter than the grid throws here, and the affected
                            // fields of that cell keep their defaults.
                            nc.melodyNote = melArray[(notesPerRow * ii) + iii];
                            nc.harmonyChord = harArray[(notesPerRow * ii) + iii];
                            nc.articulation = artArray[(notesPerRow * ii) + iii];
                        } catch (Exception ex) {
                        }
                        try {
                            nc.setScale(scaleName);
                        } catch (Exception ex) {
                        }
                        noteCells.add(nc);
                        ll1.addView(nc);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the eleven composer weights from string preferences and keeps each within 0-10. A
     * parsed value outside that range resets to its default, while a non-numeric string throws and
     * leaves the field's earlier value. Each read has its own try so one bad entry does not block
     * the others.
     */
    void loadFactorSettings() {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

            try {
                basicRootFactor = Integer.valueOf(sp.getString("basicstrongrootfactor", "1"));
                if (basicRootFactor < 0 || basicRootFactor > 10) {
                    basicRootFactor = 1;
                }
            } catch (Exception ex) {
            }
            try {
                basicThirdFactor = Integer.valueOf(sp.getString("basicstrong3factor", "2"));
                if (basicThirdFactor < 0 || basicThirdFactor > 10) {
                    basicThirdFactor = 2;
                }
            } catch (Exception ex) {
            }
            try {
                basicFifthFactor = Integer.valueOf(sp.getString("basicstrong5factor", "1"));
                if (basicFifthFactor < 0 || basicFifthFactor > 10) {
                    basicFifthFactor = 1;
                }
            } catch (Exception ex) {
            }

            try {
                advancedRootFactor = Integer.valueOf(sp.getString("advancedstrongrootfactor", "1"));
                if (advancedRootFactor < 0 || advancedRootFactor > 10) {
                    advancedRootFactor = 1;
                }
            } catch (Exception ex) {
            }
            try {
                advancedThirdFactor = Integer.valueOf(sp.getString("advancedstrong3factor", "2"));
                if (advancedThirdFactor < 0 || advancedThirdFactor > 10) {
                    advancedThirdFactor = 2;
                }
            } catch (Exception ex) {
            }
            try {
                advancedFifthFactor = Integer.valueOf(sp.getString("advancedstrong5factor", "1"));
                if (advancedFifthFactor < 0 || advancedFifthFactor > 10) {
                    advancedFifthFactor = 1;
                }
            } catch (Exception ex) {
            }

            try {
                expertRootFactor = Integer.valueOf(sp.getString("expertstrongrootfactor", "1"));
                if (expertRootFactor < 0 || expertRootFactor > 10) {
                    expertRootFactor = 1;
                }
            } catch (Exception ex) {
            }
            try {
                expertThirdFactor = Integer.valueOf(sp.getString("expertstrong3factor", "1"));
                if (expertThirdFactor < 0 || expertThirdFactor > 10) {
                    expertThirdFactor = 1;
                }
            } catch (Exception ex) {
            }
            try {
                expertFifthFactor = Integer.valueOf(sp.getString("expertstrong5factor", "1"));
                if (expertFifthFactor < 0 || expertFifthFactor > 10) {
                    expertFifthFactor = 1;
                }
            } catch (Exception ex) {
            }
            try {
                expertSeventhFactor = Integer.valueOf(sp.getString("expertstrong7factor", "1"));
                if (expertSeventhFactor < 0 || expertSeventhFactor > 10) {
                    expertSeventhFactor = 1;
                }
            } catch (Exception ex) {
            }
            expertFourthFactor = Integer.valueOf(sp.getString("expertstrong4factor", "1"));
            if (expertFourthFactor < 0 || expertFourthFactor > 10) {
                expertFourthFactor = 1;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A non-cancelable notice shown instead of chord composition when an AI composer type is
     * selected. Its single button only closes it.
     */
    void showAiMelodyOnlyDialog() {
        AlertDialog.Builder editalert = new AlertDialog.Builder(this);

        editalert.setMessage("Artificial Intelligence Composer can be used only for melody composition. Please select another composer type.").setCancelable(false)
                .setPositiveButton(resources.getString(2131689764), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = editalert.create();
        alert11.show();
    }

    /**
     * Shows a single-choice list of languages. Picking one stores its code under 'language' with
     * commit, so it is on disk before applyLanguage reloads the labels.
     */
    public void showLanguageDialog() {
        final String[] languageNames = new String[]{"English", "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438", "Afrikaans", "Deutsch",
                "Espa\u00f1ol", "Fran\u00e7ais", "Indonesia", "Italiano", "Javanese", "Melayu", "Polski",
                "Portugu\u00eas", "Sundanis", "Ti\u1ebfngVi\u1ec7t", "T\u00fcrk\u00e7e",
                "\u041c\u043e\u043d\u0433\u043e\u043b", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439",
                "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430",
                "\u0627\u064e\u0644\u0652\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629\u064f",
                "\u0627\u0631\u062f\u0648", "\u067e\u069a\u062a\u0648", "\u0633\u0646\u068c\u064a",
                "\u0641\u0627\u0631\u0633\u06cc", "\u092e\u0930\u093e\u0920\u0940", "\u0939\u093f\u0902\u0926\u0940",
                "\u09ac\u09be\u0982\u09b2\u09be", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40",
                "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd",
                "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1",
                "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", "\ud55c\uad6d\uc5b4", "\u4e2d\u6587(\u7b80\u4f53)",
                "\u4e2d\u6587(\u7e41\u9ad4)", "\u65e5\u672c\u4eba"};
        // Parallel to languageNames: entry i of each array describes the same language, so both
        // must keep the same length and order.
        final String[] languageCodes = new String[]{"en", "bg", "af", "de", "es", "fr", "in", "it", "jv", "ms", "pl", "pt", "su", "vi", "tr", "mn", "ru", "uk", "ar", "ur", "ps", "sd", "fa", "mr", "hi", "bn", "pa", "gu", "ta", "te", "kn", "th", "ko", "zh", "zh-rTW", "ja"};
        // -1 leaves no item checked when the current language code is not in the list.
        int preselect = -1;
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(this.language)) {
                preselect = i;
                break;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(resources.getString(2131689614));
        dialog.setSingleChoiceItems(languageNames, preselect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                language = languageCodes[item];

                dialog.dismiss();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("language", language);
                editor.commit();

                applyLanguage(language);
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Composes both chords and melody. With isManual true it asks first; otherwise it runs at
     * once. Non-AI types use composeAll. 'AI COMPOSER' composes the model melody and adds ADVANCED
     * chords when addHarmonyForAi is set, and 'AI MELODY' always adds them.
     */
    void showComposeDialog(final boolean isManual) {
        if (isManual) {
            final String message = resources.getString(2131689553);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(2131689766), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (MainActivity.isLiteVersion) {
                                MainActivity.autoNotes = false;
                                MainActivity.autoAll = true;
                                MainActivity.autoChords = false;
                                // In the lite version, the status view names the auto mode last
                                // used. Each compose dialog writes its own label there.
                                TextView statusView = (TextView) findViewById(R.id.status_text);
                                statusView.setText("AUTO  ALL");
                            }
                            // Because these are contains tests, 'AI COMPOSER' is checked before
                            // 'AI MELODY', and a type holding 'AI' but neither phrase composes
                            // nothing.
                            if (!composerType.contains("AI")) {
                                composeAll();
                            } else if (composerType.contains("AI COMPOSER")) {
                                composeAiMelody();
                                if (MainActivity.addHarmonyForAi) {
                                    composeAdvancedHarmony(true, true);
                                }
                            } else if (composerType.contains("AI MELODY")) {
                                composeAiMelody();
                                composeAdvancedHarmony(true, true);
                            }
                            Toast.makeText(MainActivity.this, "New HARMONY and " + guitarMode + " are composed", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(resources.getString(2131689763), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            if (!composerType.contains("AI")) {
                composeAll();
            } else if (composerType.contains("AI COMPOSER")) {
                composeAiMelody();
                if (MainActivity.addHarmonyForAi) {
                    composeAdvancedHarmony(true, true);
                }
            } else if (composerType.contains("AI MELODY")) {
                composeAiMelody();
                composeAdvancedHarmony(true, true);
            }
        }
    }

    /**
     * Starts from a blank grid. Clearing every lock first means composeSolo and composeRiff find
     * no locked cells and draw a fresh rhythm. Chords come before the melody when
     * useHarmonyInSurprise is set, so the melody composers build their harmony text and mask from
     * the new chords.
     */
    void composeAll() {
        UncheckAll(null);
        clearNotes();
        ClearHarmony(null);
        // With the setting off, harmony stays cleared and the melody is composed against empty
        // chord slots.
        if (useHarmonyInSurprise) {
            composeHarmony(true, false);
        }
        if (!composerType.contains("AI")) {
            if (guitarMode.equals("SOLO")) {
                composeSolo();
            } else {
                composeRiff();
            }
        }
    }

    /**
     * Gives eight menu items titles from the localized resources. They share one try, so a missing
     * item leaves the items after it with their old titles.
     */
    void updateMenuTitles(Menu menu) {
        try {
            menu.findItem(R.id.compose_all).setTitle(resources.getString(2131689767));
            menu.findItem(R.id.save_as).setTitle(resources.getString(2131689611));
            menu.findItem(R.id.compose_melody).setTitle(resources.getString(2131689547));
            menu.findItem(R.id.settings).setTitle(resources.getString(2131689754));
            menu.findItem(R.id.language).setTitle(resources.getString(2131689568));
            menu.findItem(R.id.manual).setTitle(resources.getString(2131689570));
            menu.findItem(R.id.rate_app).setTitle(resources.getString(2131689576));
            menu.findItem(R.id.exit).setTitle(resources.getString(2131689555));
        } catch (Exception ex) {
        }
    }

    /**
     * Copies localized strings and string arrays from the resources field into the static label
     * and summary fields, replacing the English defaults above. applyLanguage runs it after
     * pointing resources at the chosen locale. One try covers every read, so the first missing
     * resource leaves all later fields unchanged.
     */
    void loadLabels() {
        try {
            chordsLabel = resources.getString(2131689660);
            composersSettingsLabel = resources.getString(2131689661);
            basicSettingsLabel = resources.getString(2131689659);
            advancedSettingsLabel = resources.getString(2131689657);
            expertSettingsLabel = resources.getString(2131689662);
            aiSettingsLabel = resources.getString(2131689658);
            midiOutLabel = resources.getString(2131689663);
            notesNumberLabel = resources.getString(2131689647);
            notesInRowLabel = resources.getString(2131689648);
            autoCyclesLabel = resources.getString(2131689649);
            midiAdjustLabel = resources.getString(2131689650);
            clickSoundLabel = resources.getString(2131689668);
            melodyVolumeLabel = resources.getString(2131689643);
            harmonyVolumeLabel = resources.getString(2131689633);
            timingCorrectionLabel = resources.getString(2131689675);
            loopTimingCorrectionLabel = resources.getString(2131689676);
            keepScreenOnLabel = resources.getString(2131689634);
            backgroundPlayLabel = resources.getString(2131689619);
            useDominantLabel = resources.getString(2131689681);
            useMajor7Label = resources.getString(2131689682);
            useMinor7Label = resources.getString(2131689685);
            useDiminishedLabel = resources.getString(2131689679);
            useAugmentedLabel = resources.getString(2131689678);
            useSus2Label = resources.getString(2131689687);
            useSus4Label = resources.getString(2131689688);
            useSixthLabel = resources.getString(2131689677);
            useMinor6Label = resources.getString(2131689684);
            useDominant9Label = resources.getString(2131689680);
            limitRangeLabel = resources.getString(2131689683);
            preferredLengthLabel = resources.getString(2131689686);
            repetitionLabel = resources.getString(2131689624);
            basicRootLabel = resources.getString(2131689622);
            basicThirdLabel = resources.getString(2131689620);
            basicFifthLabel = resources.getString(2131689621);
            advancedRootLabel = resources.getString(2131689618);
            advancedThirdLabel = resources.getString(2131689616);
            advancedFifthLabel = resources.getString(2131689617);
            advancedMaxJumpLabel = resources.getString(2131689635);
            advancedPassingJumpLabel = resources.getString(2131689636);
            expertRootLabel = resources.getString(2131689629);
            expertThirdLabel = resources.getString(2131689625);
            expertFifthLabel = resources.getString(2131689627);
            expertSeventhLabel = resources.getString(2131689628);
            expertFourthLabel = resources.getString(2131689626);
            expertMaxJumpLabel = resources.getString(2131689638);
            expertPassingJumpLabel = resources.getString(2131689637);
            addHarmonyLabel = resources.getString(2131689615);
            rangeMinLabel = resources.getString(2131689640);
            rangeMaxLabel = resources.getString(2131689639);
            rhythmRepetitionLabel = resources.getString(2131689642);
            preferredNoteLengthLabel = resources.getString(2131689653);
            repetitionPercentLabel = resources.getString(2131689641);
            midiOutEnableLabel = resources.getString(2131689623);
            muteOnMidiLabel = resources.getString(2131689646);
            melodyChannelLabel = resources.getString(2131689645);
            harmonyChannelLabel = resources.getString(2131689644);
            notesNumberSummary = resources.getString(2131689721);
            notesInRowSummary = resources.getString(2131689722);
            autoCyclesSummary = resources.getString(2131689723);
            transposeSummary = resources.getString(2131689724);
            clickSoundSummary = resources.getString(2131689733);
            melodyVolumeSummary = resources.getString(2131689717);
            harmonyVolumeSummary = resources.getString(2131689707);
            timingCorrectionSummary = resources.getString(2131689740);
            loopTimingCorrectionSummary = resources.getString(2131689741);
            keepScreenOnSummary = resources.getString(2131689708);
            backgroundPlaySummary = resources.getString(2131689693);
            useDominantSummary = resources.getString(2131689746);
            useMajor7Summary = resources.getString(2131689747);
            useMinor7Summary = resources.getString(2131689750);
            useDiminishedSummary = resources.getString(2131689744);
            useAugmentedSummary = resources.getString(2131689743);
            useSus2Summary = resources.getString(2131689752);
            useSus4Summary = resources.getString(2131689753);
            useSixthSummary = resources.getString(2131689742);
            useMinor6Summary = resources.getString(2131689749);
            useDominant9Summary = resources.getString(2131689745);
            limitRangeSummary = resources.getString(2131689748);
            preferredLengthSummary = resources.getString(2131689751);
            repetitionSummary = resources.getString(2131689698);
            basicRootSummary = resources.getString(2131689696);
            basicThirdSummary = resources.getString(2131689694);
            basicFifthSummary = resources.getString(2131689695);
            advancedRootSummary = resources.getString(2131689692);
            advancedThirdSummary = resources.getString(2131689690);
            advancedFifthSummary = resources.getString(2131689691);
            advancedMaxJumpSummary = resources.getString(2131689709);
            advancedPassingJumpSummary = resources.getString(2131689710);
            expertRootSummary = resources.getString(2131689703);
            expertThirdSummary = resources.getString(2131689699);
            expertFifthSummary = resources.getString(2131689701);
            expertSeventhSummary = resources.getString(2131689702);
            expertFourthSummary = resources.getString(2131689700);
            expertMaxJumpSummary = resources.getString(2131689712);
            expertPassingJumpSummary = resources.getString(2131689711);
            addHarmonySummary = resources.getString(2131689689);
            rangeMinSummary = resources.getString(2131689714);
            rangeMaxSummary = resources.getString(2131689713);
            rhythmRepetitionSummary = resources.getString(2131689716);
            preferredNoteLengthSummary = resources.getString(2131689727);
            repetitionPercentSummary = resources.getString(2131689715);
            midiOutEnableSummary = resources.getString(2131689697);
            muteOnMidiSummary = resources.getString(2131689720);
            melodyChannelSummary = resources.getString(2131689719);
            harmonyChannelSummary = resources.getString(2131689718);

            // instrumentNames and tuningNames replace the empty arrays they start with.
            instrumentNames = resources.getStringArray(R.array.instrument_names);

            tuningNames = resources.getStringArray(R.array.tuning_names);

            soundsLabel = resources.getString(2131689664);
            tuningLabel = resources.getString(2131689665);
            fretsNumberLabel = resources.getString(2131689630);
            fretsNumberSummary = resources.getString(2131689704);
            bassInstrumentLabel = resources.getString(2131689655);
            grooveLowestLabel = resources.getString(2131689632);
            grooveLowestSummary = resources.getString(2131689706);
            grooveHighestLabel = resources.getString(2131689631);
            grooveHighestSummary = resources.getString(2131689705);
            soloLowestLabel = resources.getString(2131689667);
            soloLowestSummary = resources.getString(2131689732);
            soloHighestLabel = resources.getString(2131689666);
            soloHighestSummary = resources.getString(2131689731);
            grooveArticulationLabel = resources.getString(2131689651);
            grooveArticulationSummary = resources.getString(2131689725);
            soloArticulationLabel = resources.getString(2131689652);
            soloArticulationSummary = resources.getString(2131689726);

            bassInstrumentLabel = resources.getString(2131689655);
            rhythmVolumeLabel = resources.getString(2131689654);
            extraLowStringLabel = resources.getString(2131689674);
            fourthStringLabel = resources.getString(2131689673);
            thirdStringLabel = resources.getString(2131689672);
            secondStringLabel = resources.getString(2131689671);
            firstStringLabel = resources.getString(2131689670);
            extraHighStringLabel = resources.getString(2131689669);
            grooveLowestLabel = resources.getString(2131689632);
            grooveHighestLabel = resources.getString(2131689631);
            soloLowestLabel = resources.getString(2131689667);
            soloHighestLabel = resources.getString(2131689666);
            fretsNumberLabel = resources.getString(2131689630);
            bassInstrumentSummary = resources.getString(2131689729);
            rhythmVolumeSummary = resources.getString(2131689728);
            extraLowStringSummary = resources.getString(2131689739);
            fourthStringSummary = resources.getString(2131689738);
            thirdStringSummary = resources.getString(2131689737);
            secondStringSummary = resources.getString(2131689736);
            firstStringSummary = resources.getString(2131689735);
            extraHighStringSummary = resources.getString(2131689734);
            grooveLowestSummary = resources.getString(2131689706);
            grooveHighestSummary = resources.getString(2131689705);
            soloLowestSummary = resources.getString(2131689732);
            soloHighestSummary = resources.getString(2131689731);
            fretsNumberSummary = resources.getString(2131689704);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the dialog button words, the main buttons, the captions and the check boxes from the
     * localized resources. It also gives the mode spinner a new adapter built from the localized
     * mode names. A missing view stops the rest through the shared try.
     */
    void loadButtonLabels() {
        try {
            yesLabel = resources.getString(2131689766);
            okLabel = resources.getString(2131689764);
            noLabel = resources.getString(2131689763);
            saveLabel = resources.getString(2131689765);
            cancelLabel = resources.getString(2131689762);

            Button buttonPlaySound = (Button) findViewById(R.id.playstop);
            buttonPlaySound.setText(resources.getString(2131689597));

            Button buttonDS = (Button) findViewById(R.id.clear_all_button);
            buttonDS.setText(resources.getString(2131689563));

            Button buttonCA = (Button) findViewById(R.id.check_all_button);
            buttonCA.setText(resources.getString(2131689520));

            Button buttonGE = (Button) findViewById(R.id.generate_notes_button);
            buttonGE.setText(resources.getString(2131689781));

            Button buttonUA = (Button) findViewById(R.id.uncheck_all_button);
            buttonUA.setText(resources.getString(2131689527));

            Button buttonCH = (Button) findViewById(R.id.clear_harmony_button);
            buttonCH.setText(resources.getString(2131689528));

            Button buttonSRM = (Button) findViewById(R.id.save_button);
            buttonSRM.setText(resources.getString(2131689610));

            TextView textViewTempo = (TextView) findViewById(R.id.TextView03);
            textViewTempo.setText(resources.getString(2131689772));

            TextView textViewNT = (TextView) findViewById(R.id.note_length_caption);
            textViewNT.setText(resources.getString(2131689780));

            TextView textViewGM = (TextView) findViewById(R.id.mode_caption);
            textViewGM.setText(resources.getString(2131689777));

            TextView textViewNS2 = (TextView) findViewById(R.id.root_caption);
            textViewNS2.setText(resources.getString(2131689778));

            TextView textViewST = (TextView) findViewById(R.id.scale_type_caption);
            textViewST.setText(resources.getString(2131689776));

            CheckBox chordsCheck = (CheckBox) findViewById(R.id.chords_check);
            chordsCheck.setText(resources.getString(2131689522));

            CheckBox melodyCheck = (CheckBox) findViewById(R.id.melody_check);
            melodyCheck.setText(resources.getString(2131689521));

            CheckBox clickCheck = (CheckBox) findViewById(R.id.click_check);
            clickCheck.setText(resources.getString(2131689523));

            cannotOpenFolderLabel = resources.getString(2131689560);
            selectLabel = resources.getString(2131689561);

            Spinner spinnerGM = (Spinner) findViewById(R.id.mode_spinner);

            // The spinner shows these display names, while the onCreate listener maps the chosen
            // position into a second array, so the two resource arrays must stay aligned.
            ArrayAdapter adapterGM = new ArrayAdapter<String>(this, R.layout.spinner_item, resources.getStringArray(R.array.mode_names));
            adapterGM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerGM.setAdapter(adapterGM);
        } catch (Exception ex) {
        }
    }

    /**
     * Asks before quitting. Yes tries the exit ad, ignoring any failure, then ends the process
     * with System.exit(0). No only closes the dialog.
     */
    public void confirmExit() {
        try {
            final String message = resources.getString(2131689506);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(2131689766), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                adManager.showExitAd();
                            } catch (Exception ex) {
                            }
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(resources.getString(2131689763), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns a uniform integer from min to max, both inclusive: nextInt(max + 1 - min) yields 0
     * to max - min. So (1, 100) gives 1-100, and (0, 100) gives 101 values, making a test like '<
     * 90' succeed 90 times in 101. Equal bounds return min, and when max is below min, nextInt
     * throws and min is returned. Each call creates a new Random.
     */
    int randomInRange(int min, int max) {
        try {
            min += new Random().nextInt((max + 1) - min);
        } catch (Exception ex) {
        }
        return min;
    }

    /**
     * Opens the app's web page with ACTION_VIEW. A missing browser or any other failure is
     * ignored.
     */
    public void openWebsite() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.guitarapps.example"));
            startActivity(browserIntent);
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the privacy policy page in a browser and ignores failures.
     */
    public void openPrivacyPolicy() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://sites.google.com/view/appmaker/guitar-engineer-lite-privacy-policy"));
            startActivity(i);
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the app's store listing by package id and ignores failures.
     */
    public void openStorePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.minevan.guitarengineer")));
        } catch (Exception ex) {
        }
    }

    /**
     * Gives every cell a horizontalStrength, its place in the measure, and a verticalStrength, its
     * place on the subdivision grid, each 4, 2 or 0. pickMelodyRhythm turns the pair into a note
     * chance. With an even meterNumerator and noteLength 8, the horizontal pattern per measure is
     * 4 4 0 0 2 2 0 0 and the vertical one is 4 2 4 2 4 2 4 2.
     */
    void assignStrengths() {
        int stLength = noteLength;
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                if (meterNumerator % 2 == 0) {
                    if (stLength > 4) {
                        // Above 4 cells, the measure splits into quarters: the first quarter is
                        // strong, the second weak, the third almost strong and the fourth weak.
                        if ((ii % stLength) < (stLength / 4)) {
                            noteCells.get(ii).horizontalStrength = 4;//strong
                        } else if ((ii % stLength) < (stLength * 2 / 4)) {
                            noteCells.get(ii).horizontalStrength = 0;//weak
                        } else if ((ii % stLength) >= (stLength * 3 / 4)) {
                            if ((ii % stLength) < (stLength * 4 / 4)) {
                                noteCells.get(ii).horizontalStrength = 0;//weak
                            }
                        } else {
                            noteCells.get(ii).horizontalStrength = 2;//almost strong
                        }
                    } else if (stLength == 4) {
                        if ((ii % stLength) == 0) {
                            noteCells.get(ii).horizontalStrength = 4;//strong
                        } else if ((ii % stLength) == 1) {
                            noteCells.get(ii).horizontalStrength = 0;//weak
                        } else if ((ii % stLength) == 2) {
                            noteCells.get(ii).horizontalStrength = 2;//almost strong
                        } else {
                            noteCells.get(ii).horizontalStrength = 0;//weak
                        }
                    } else if (stLength == 2) {
                        if ((ii % stLength) == 0) {
                            noteCells.get(ii).horizontalStrength = 4;//strong
                        } else {
                            noteCells.get(ii).horizontalStrength = 0;//weak
                        }
                    } else if (stLength == 1) {
                        noteCells.get(ii).horizontalStrength = 4;//strong
                    }
                } else {
                    // With an odd meterNumerator the period is noteLength * meterNumerator /
                    // meterDenominator cells.
                    // With noteLength 8 and 3/4 that is 6 cells, of which the first 2 are strong.
                    if (stLength > meterDenominator) {
                        if ((ii % ((stLength * meterNumerator) / meterDenominator)) < (stLength / meterDenominator)) {
                            noteCells.get(ii).horizontalStrength = 4;//strong
                        } else {
                            noteCells.get(ii).horizontalStrength = 0;//weak
                        }
                    } else {
                        // When noteLength does not exceed meterDenominator, only the first cell of each
                        // period is strong.
                        if ((ii % ((stLength * meterNumerator) / meterDenominator)) == 0) {
                            noteCells.get(ii).horizontalStrength = 4;//strong
                        } else {
                            noteCells.get(ii).horizontalStrength = 0;//weak
                        }
                    }
                }

                //assign vertical
                if (stLength >= 16) {
                    // At 16 and 32 every fourth cell gets 4, other even cells 2 and odd cells 0.
                    // At 8 even cells get 4 and odd cells 2. At 4 or fewer every cell gets 4.
                    if (ii % 4 == 0) {
                        noteCells.get(ii).verticalStrength = 4;//strong
                    } else if (ii % 2 == 0) {
                        noteCells.get(ii).verticalStrength = 2;//weak
                    } else {
                        noteCells.get(ii).verticalStrength = 0;//weak
                    }
                } else if (stLength == 8) {
                    if (ii % 2 == 0) {
                        noteCells.get(ii).verticalStrength = 4;//strong
                    } else {
                        noteCells.get(ii).verticalStrength = 2;//weak
                    }
                } else if (stLength <= 4) {
                    noteCells.get(ii).verticalStrength = 4;//strong
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sets calibrating, zeroes timingCorrection and shows a running message in the caption view,
     * then starts playback. PlaySound toggles by its button caption, so when a task is already
     * running it is stopped first and a Handler starts it again one second later.
     */
    void startCalibration() {
        try {
            calibrating = true;
            timingCorrection = 0;
            TextView view = (TextView) findViewById(R.id.TextView03);
            view.setVisibility(View.VISIBLE);
            view.setText("Calibration is running...");
            PlayTask task = playTask;
            // Reads the field into a local once, so the null check and the running test look at
            // the same task.
            if (task != null && task.running) {
                PlaySound(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.PlaySound(null);
                    }
                }, 1000L);
            } else {
                PlaySound(null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Switches the UI strings to lang. It first stops playback if the play button shows the stop
     * label. It then sets the default Locale and builds the resources field from a configuration
     * context for that locale before reloading the labels. Strings read later through resources,
     * such as dialogs, labels and menu titles, follow the new language. An empty code changes
     * nothing.
     */
    void applyLanguage(String lang) {
        try {
            // Playback is stopped before the captions change, because the play button's caption is
            // what PlaySound uses to tell play from stop.
            if (((Button) findViewById(R.id.playstop)).getText().equals(resources.getString(2131689598))) {
                PlaySound(null);
            }
        } catch (Exception ex) {
        }
        try {
            if (!lang.equals("")) {
                // 'zh-rTW' is a resource-qualifier form rather than a language code, so it maps to
                // Locale.TRADITIONAL_CHINESE. Every other code builds a Locale directly.
                if (lang.equals("zh-rTW")) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else {
                    locale = new Locale(lang);
                }
                Locale.setDefault(locale);
                Configuration configuration = getResources().getConfiguration();
                configuration.setLocale(locale);
                resources = getBaseContext().createConfigurationContext(configuration).getResources();
                try {
                    loadButtonLabels();
                } catch (Exception ex) {
                }
                loadLabels();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns whether the runtime permission, named without its 'android.permission.' prefix, is
     * granted. When request is true and the permission is missing, it asks for it, optionally
     * after an explanation dialog whose two buttons both go on to the request. The request result
     * arrives later, so the returned value reflects the state before asking.
     */
    boolean checkPermission(final String permission, boolean request, boolean explain) {
        boolean granted = false;
        int result;
        try {
            // Returns false without asking when sdkInt is below 23 or targetSdkVersion is 23 or
            // less. Callers therefore test those same conditions before using the result.
            if (sdkInt < 23 || targetSdkVersion <= 23) {
                return granted;
            }
            // On API 33 and later, storage writes count as granted without asking.
            if (Build.VERSION.SDK_INT >= 33 && permission.equals("WRITE_EXTERNAL_STORAGE")) {
                return true;
            }
            result = ContextCompat.checkSelfPermission(this, "android.permission." + permission);
        } catch (Exception ex) {
            return granted;
        }
        // 0 is PackageManager.PERMISSION_GRANTED.
        granted = result == 0;
        if (!granted && request) {
            try {
                String message = "";
                // permissionCode becomes the request code, one value per listed name. An unlisted
                // name keeps the previous code and an empty message.
                if (permission.equals("ACCESS_FINE_LOCATION")) {
                    permissionCode = 1;
                    message = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                } else if (permission.equals("ACCESS_COARSE_LOCATION")) {
                    permissionCode = 2;
                    message = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                } else if (permission.equals("WRITE_EXTERNAL_STORAGE")) {
                    permissionCode = 3;
                    message = resources.getString(2131689596);
                } else if (permission.equals("READ_PHONE_STATE")) {
                    permissionCode = 4;
                    message = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                } else if (permission.equals("CALL_PHONE")) {
                    permissionCode = 5;
                    message = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                } else if (permission.equals("SEND_SMS")) {
                    permissionCode = 6;
                    message = "Access to SMS is needed in order app to make SMS sequence. Please grant the permission in the following request.";
                } else if (permission.equals("RECEIVE_SMS")) {
                    permissionCode = 7;
                    message = "Access to SMS is needed in order app to use SMS control. Please grant the permission in the following request.";
                } else if (permission.equals("POST_NOTIFICATIONS")) {
                    permissionCode = 11;
                    message = "Notification permission is needed in order app to show notifications. Please grant the permission and then try again";
                } else if (permission.equals("READ_MEDIA_IMAGES")) {
                    permissionCode = 12;
                    message = "Access to photos is needed in order app load images. Please grant the permission and then try again";
                }
                // With explain set, the dialog is not cancelable, so the user must press one of
                // its buttons, and each button then issues the same request.
                if (explain) {
                    new AlertDialog.Builder(this).setTitle(appName).setMessage(message)
                            .setPositiveButton(resources.getString(2131689764), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Uses the context field that onCreate sets, cast back to the
                                    // activity.
                                    ActivityCompat.requestPermissions((Activity) MainActivity.this.context,
                                            new String[]{"android.permission." + permission}, MainActivity.this.permissionCode);
                                }
                            })
                            .setNegativeButton(resources.getString(2131689762), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions((Activity) MainActivity.this.context,
                                            new String[]{"android.permission." + permission}, MainActivity.this.permissionCode);
                                }
                            })
                            .setCancelable(false).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission." + permission}, permissionCode);
                }
            } catch (Exception ex) {
            }
        }
        return granted;
    }

    // returns root, third and fifth midi notes of a chord, or -1 for an empty slot
    int[] chordToMidiNotes(String chord) {
        int[] notes = {-1, -1, -1};
        // Roots sit in the octave starting at 48, plus 12 per transposeOctaves, from 'C' at 48 up
        // to 'B' at 59. Every 'm' is removed before matching, and a name not listed here keeps the
        // 48 root that 'C' also gets.
        int base = transposeOctaves * 12;
        int root = base + 48;
        try {
            if (!chord.equals("-") && !chord.equals("P")) {
                String name = chord.replace("m", "");
                if (name.equals("C#")) {
                    root = base + 49;
                } else if (name.equals("D")) {
                    root = base + 50;
                } else if (name.equals("D#")) {
                    root = base + 51;
                } else if (name.equals("E")) {
                    root = base + 52;
                } else if (name.equals("F")) {
                    root = base + 53;
                } else if (name.equals("F#")) {
                    root = base + 54;
                } else if (name.equals("G")) {
                    root = base + 55;
                } else if (name.equals("G#")) {
                    root = base + 56;
                } else if (name.equals("A")) {
                    root = base + 57;
                } else if (name.equals("A#")) {
                    root = base + 58;
                } else if (name.equals("B")) {
                    root = base + 59;
                }
                // A chord containing 'm' gets a minor third (+3) and any other a major third (+4);
                // the fifth is always +7. So 'Am' gives 57, 60, 64 and 'D' gives 50, 54, 57.
                int third = chord.contains("m") ? root + 3 : root + 4;
                int fifth = root + 7;
                notes[0] = root;
                notes[1] = third;
                notes[2] = fifth;
            }
        } catch (Exception ex) {
        }
        return notes;
    }

    /**
     * Resets every cell's melody and articulation to '-', with their spinners on the first entry,
     * and clears melodySelected. Harmony and locks are left as they are.
     */
    public void clearNotes() {
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                noteCells.get(ii).melodySpinner.setSelection(0);
                noteCells.get(ii).articulationSpinner.setSelection(0);
                noteCells.get(ii).articulation = "-";
                noteCells.get(ii).melodyNote = "-";
                noteCells.get(ii).melodySelected = false;
            } catch (Exception ex) {
            }
        }
    }

    // picks the positions where chords change
    String pickHarmonyPositions() {
        // Cell 0 always gets a chord. Other cells get one with odds by position: 98% at a measure
        // start, 90% on a half measure, 5% on a quarter, otherwise none. With noteLength 8 and 16
        // cells, cell 8 has 98%, cells 4 and 12 have 90%, and cells 2, 6, 10 and 14 have 5%. The
        // result holds '1 ' or '- ' per cell, matching harmonySelected.
        noteCells.get(0).harmonySelected = true;
        String positions = "1 ";
        for (int ii = 1; ii < noteCells.size(); ii++) {
            noteCells.get(ii).harmonySelected = false;
            try {
                int len = noteLength;
                int chance = ii % len == 0 ? 98 : ii % (len / 2) == 0 ? 90 : ii % (len / 4) == 0 ? 5 : 0;
                if (randomInRange(1, 100) <= chance) {
                    noteCells.get(ii).harmonySelected = true;
                    positions += "1 ";
                } else {
                    noteCells.get(ii).harmonySelected = false;
                    positions += "- ";
                }
            } catch (Exception ex) {
            }
        }
        return positions;
    }

    // picks the melody rhythm for the AI composers
    String pickAiRhythm() {
        // First picks each cell with odds by position: certain at a measure start (101), 75% on
        // half measures, 55% on quarters and 45% elsewhere. Then, with odds of 90 in 101, the
        // picks are made to repeat: with odds of 80 in 101 the period is one measure (noteLength
        // cells), otherwise two measures, and each flag is copied from the cell one period
        // earlier. The returned string mirrors the final melodySelected flags.
        String result = "";
        String randomRhythm = "";
        boolean repeat = true;
        for (int ii = 0; ii < noteCells.size(); ii++) {
            noteCells.get(ii).melodySelected = false;
            try {
                int len = noteLength;
                int chance = ii % len == 0 ? 101 : ii % (len / 2) == 0 ? 75 : ii % (len / 4) == 0 ? 55 : 45;
                if (randomInRange(1, 100) <= chance) {
                    noteCells.get(ii).melodySelected = true;
                    randomRhythm += "1 ";
                } else {
                    noteCells.get(ii).melodySelected = false;
                    randomRhythm += "- ";
                }
            } catch (Exception ex) {
                randomRhythm = "";
            }
        }
        int repeatLength = noteLength * 2;
        // The outer roll decides whether to repeat at all; the inner roll then narrows the period
        // from two measures to one.
        if (randomInRange(0, 100) < 90) {
            if (randomInRange(0, 100) < 80) {
                repeatLength = noteLength;
            }
        } else {
            repeat = false;
        }
        // Repetition needs more cells than one period. With 16 cells and noteLength 8, a
        // two-measure period of 16 turns it off, while a one-measure period copies cells 0-7 onto
        // 8-15.
        if (repeat && noteCells.size() > repeatLength) {
            for (int ii = 0; ii < noteCells.size(); ii++) {
                if (ii >= repeatLength) {
                    noteCells.get(ii).melodySelected = noteCells.get(ii - repeatLength).melodySelected;
                }
                if (noteCells.get(ii).melodySelected) {
                    result += "1 ";
                } else {
                    result += "- ";
                }
            }
        } else {
            result = randomRhythm;
        }
        return result;
    }

    // picks the melody rhythm: "1" note, "-" hold, "P" pause
    String pickMelodyRhythm() {
        // The repetition flags and strengths are chosen first because the loop reads both.
        // tailStart is drawn from tailCount + 4 up to half the grid minus 2, which is 4 to 6 for
        // 16 cells. When that range is empty, randomInRange returns the lower bound.
        chooseRepetition();
        int tailStart = randomInRange(tailCount + 4, noteCells.size() / 2 - 2);
        assignStrengths();
        int chance = 1;
        String rhythm = "";
        for (int ii = 0; ii < noteCells.size(); ii++) {
            noteCells.get(ii).melodySelected = false;
            try {
                int horizontal = noteCells.get(ii).horizontalStrength;
                int vertical = noteCells.get(ii).verticalStrength;
                // Sets the chance of a note from the strength pair. For noteLength 8, cell 2
                // (horizontal 0, vertical 4) gets 57 and cell 5 (2, 2) gets 44. Cell 0 would get
                // 73 but is forced to 98 below.
                if (horizontal == 4) {
                    if (vertical == 4) {
                        chance = 73;
                    } else if (vertical == 2) {
                        chance = 39;
                    } else if (vertical == 1) {
                        chance = 9;
                    } else if (vertical == 0) {
                        chance = 15;
                    }
                } else if (horizontal == 2) {
                    if (vertical == 4) {
                        chance = 61;
                    } else if (vertical == 2) {
                        chance = 44;
                    } else if (vertical == 1) {
                        chance = 10;
                    } else if (vertical == 0) {
                        chance = 15;
                    }
                } else if (horizontal == 1) {
                    if (vertical == 4) {
                        chance = 52;
                    } else if (vertical == 2) {
                        chance = 51;
                    } else if (vertical == 1) {
                        chance = 10;
                    } else if (vertical == 0) {
                        chance = 17;
                    }
                } else if (horizontal == 0) {
                    if (vertical == 4) {
                        chance = 57;
                    } else if (vertical == 2) {
                        chance = 52;
                    } else if (vertical == 1) {
                        chance = 11;
                    } else if (vertical == 0) {
                        chance = 15;
                    }
                }
                // Cell 0 nearly always starts with a note, unless startOnRest or a repetition rule
                // overrides it.
                if (ii == 0) {
                    chance = 98;
                }
                try {
                    // Repetition replaces the table with a copy: 101 forces a note where the
                    // source cell had one, and 0 forbids it where it had none. For example, with
                    // noteLength 8 and half-measure repetition, cell 6 copies cell 2.
                    if (repeatHalfMeasure) {
                        if (ii >= noteLength / 2) {
                            chance = noteCells.get(ii - noteLength / 2).melodySelected ? 101 : 0;
                        }
                    } else if (repeatMeasure) {
                        if (ii >= noteLength) {
                            chance = noteCells.get(ii - noteLength).melodySelected ? 101 : 0;
                        }
                    } else if (repeatSecondHalf && ii >= noteCells.size() / 2) {
                        chance = noteCells.get(ii - noteCells.size() / 2).melodySelected ? 101 : 0;
                    }
                } catch (Exception ex) {
                }
                try {
                    // startOnRest comes after repetition, so it wins at cell 0 and makes that cell
                    // a hold.
                    if (startOnRest && ii == 0) {
                        chance = 0;
                    }
                } catch (Exception ex) {
                }

                // a negative minimum roll marks a pause
                int minRoll = 1;
                try {
                    // endingMode 3 ends the phrase at the half: the middle cell is forced, the next
                    // noteLength / 4 - 1 cells hold, and every cell after that becomes a pause.
                    // endingMode 2 does the same from three quarters. endingMode 1 pauses every cell
                    // after half + tailStart.
                    int half = noteCells.size() / 2;
                    int threeQuarters = noteCells.size() / 2 + noteCells.size() / 4;
                    if (endingMode == 3 && ii >= half) {
                        if (ii == half) {
                            chance = 101;
                        } else if (ii < half + noteLength / 4) {
                            chance = 0;
                        } else {
                            minRoll = -1;
                            chance = 0;
                        }
                    } else if (endingMode == 2 && ii >= threeQuarters) {
                        if (ii == threeQuarters) {
                            chance = 101;
                        } else if (ii > threeQuarters && ii < threeQuarters + noteLength / 4) {
                            chance = 0;
                        } else {
                            minRoll = -1;
                            chance = 0;
                        }
                    } else if (endingMode == 1 && ii > half + tailStart) {
                        minRoll = -1;
                        chance = 0;
                    }
                } catch (Exception ex) {
                }
                try {
                    // Over the last tailCount cells, even indices become forced notes and odd ones
                    // holds. minRoll is reset so a pause mark set above does not stick.
                    if (lastMeasureFlag && ii > noteCells.size() - 1 - tailCount) {
                        minRoll = 1;
                        chance = ii % 2 != 0 ? 0 : 101;
                    }
                } catch (Exception ex) {
                }

                // A chance of 101 always passes and 0 never does, since the roll runs from 1 to
                // 100.
                if (minRoll >= 0) {
                    if (randomInRange(minRoll, 100) <= chance) {
                        noteCells.get(ii).melodySelected = true;
                        rhythm += "1 ";
                    } else {
                        noteCells.get(ii).melodySelected = false;
                        rhythm += "- ";
                    }
                } else {
                    noteCells.get(ii).melodySelected = false;
                    rhythm += "P ";
                }
            } catch (Exception ex) {
                // A failure empties the string built so far, so the result can have fewer tokens
                // than the grid has cells.
                rhythm = "";
            }
        }
        return rhythm;
    }

    // returns the transposition (0-11) that fits the melody best into the scale
    int bestTransposition(int[] melody, int[] scale) {
        // Both arrays are reduced to pitch classes in place, so callers pass copies. For each
        // shift from 0 to 11, the score adds up, for each melody class other than 0, the distance
        // from the shifted note to the nearest scale class; the lowest score wins, and a tie keeps
        // the smaller shift. Example: melody class 1 against a major scale on 0 scores 1 at shift
        // 0 and 0 at shift 1, so 1 is returned.
        for (int ii = 0; ii < melody.length; ii++) {
            melody[ii] %= 12;
        }
        for (int ii = 0; ii < scale.length; ii++) {
            scale[ii] %= 12;
        }
        int best = 0;
        // A shift must score below 100 to be chosen; if none does, 0 is returned.
        int bestScore = 100;
        for (int shift = 0; shift < 12; shift++) {
            int score = 0;
            for (int note : melody) {
                if (note != 0) {
                    int nearest = 100;
                    for (int scaleNote : scale) {
                        int diff = (note + shift) % 12 - scaleNote;
                        if (Math.abs(diff) < nearest) {
                            nearest = Math.abs(diff);
                        }
                    }
                    score += nearest;
                }
            }
            if (score < bestScore) {
                best = shift;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Composes the melody only. With ask true it counts locked cells and unlocked sounding cells
     * into lockedCount and unlockedCount and asks first. With ask false it composes at once, using
     * the counts left by the last asking call. AI types use composeAiMelodyLocked only when there
     * are locked cells and unlocked notes; otherwise they use composeAiMelodyAll.
     */
    void showGenerateNotesDialog(boolean ask) {
        if (ask) {
            lockedCount = 0;
            unlockedCount = 0;
            for (int ii = 0; ii < noteCells.size(); ii++) {
                if (noteCells.get(ii).locked) {
                    lockedCount++;
                }
                // Only sounding cells count as unlocked, so holds '-' and pauses 'P' are left out.
                if (!noteCells.get(ii).locked && !noteCells.get(ii).melodyNote.equals("-") && !noteCells.get(ii).melodyNote.equals("P")) {
                    unlockedCount++;
                }
            }
            String message;
            if (lockedCount != 0) {
                message = resources.getString(2131689549);
            } else {
                message = resources.getString(2131689770);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(resources.getString(2131689766), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (MainActivity.isLiteVersion) {
                                MainActivity.autoNotes = true;
                                MainActivity.autoAll = false;
                                MainActivity.autoChords = false;
                                ((TextView) MainActivity.this.findViewById(R.id.status_text)).setText("AUTO  NOTES");
                            }
                            if (!MainActivity.composerType.contains("AI")) {
                                if (MainActivity.guitarMode.equals("SOLO")) {
                                    MainActivity.this.composeSolo();
                                } else {
                                    MainActivity.this.composeRiff();
                                }
                            } else {
                                MainActivity activity = MainActivity.this;
                                if (activity.lockedCount != 0) {
                                    if (activity.unlockedCount != 0) {
                                        activity.composeAiMelodyLocked();
                                    } else {
                                        activity.composeAiMelodyAll();
                                    }
                                } else {
                                    activity.composeAiMelodyAll();
                                }
                            }
                            Toast.makeText(MainActivity.this, MainActivity.guitarMode + " is composed", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(resources.getString(2131689763), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else if (!composerType.contains("AI")) {
            if (guitarMode.equals("SOLO")) {
                composeSolo();
            } else {
                composeRiff();
            }
        } else {
            // Non-asking AI path: the same choice between the locked and full AI composers, made
            // from the stored counts.
            if (lockedCount != 0) {
                if (unlockedCount != 0) {
                    composeAiMelodyLocked();
                    return;
                }
            }
            composeAiMelodyAll();
        }
    }

    /**
     * Composes a solo line in the MIDI range 52-84, with jumps of at most 6 semitones and passing
     * jumps of at most 4. With no locked cells it clears the melody and draws a fresh rhythm. With
     * locked cells it composes only those cells, and if nothing else is sounding it first clears
     * the grid. Cell 0 is filled first, then cells by noteRole from 8 down to 0, each level
     * scanned from the last cell backwards.
     */
    public void composeSolo() {
        int locked = 0;
        int unlocked = 0;
        // Locked cells are the ones recomposed, and unlocked counts the sounding cells that are
        // not locked; together they choose the mode below.
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                if (noteCells.get(ii).locked) {
                    locked++;
                }
                if (!noteCells.get(ii).locked && !noteCells.get(ii).melodyNote.equals("-") && !noteCells.get(ii).melodyNote.equals("P")) {
                    unlocked++;
                }
            } catch (Exception ex) {
            }
        }
        boolean randomRhythm;
        String rhythm;
        // The rhythm stays empty when any cell is locked, and the mask loop below then marks '*'
        // only on locked cells.
        if (locked == 0) {
            clearNotes();
            rhythm = pickMelodyRhythm();
            randomRhythm = true;
        } else {
            randomRhythm = false;
            rhythm = "";
        }
        // Locked cells with nothing else sounding: the grid is cleared and the locked cells become
        // the selection.
        if (locked != 0 && unlocked == 0) {
            clearNotes();
            for (int ii = 0; ii < noteCells.size(); ii++) {
                noteCells.get(ii).melodySelected = noteCells.get(ii).locked;
            }
        }
        // Composer is built from composerType and then limited to the solo range and jump sizes
        // set below.
        Composer composer = new Composer(this, composerType);
        composer.useRange = true;
        composer.minPitch = 52;
        composer.maxPitch = 84;
        composer.maxJump = 6;
        composer.maxPassingJump = 4;
        melodyText = "";
        harmonyText = "";
        articulationText = "";
        String melodyMask = "";
        String harmonyMask = "";
        for (int ii = 0; ii < noteCells.size(); ii++) {
            // In the melody mask, '*' marks a slot to compose: a locked cell, or a cell whose
            // rhythm token is '1'. Every other slot passes its current note. With a non-empty
            // rhythm there must be a token for each cell, or split(" ")[ii] throws.
            if (!noteCells.get(ii).locked && (rhythm.equals("") || !rhythm.split(" ")[ii].equals("1"))) {
                melodyText += noteCells.get(ii).melodyNote + " ";
                melodyMask += noteCells.get(ii).melodyNote + " ";
                harmonyMask += noteCells.get(ii).harmonyChord + " ";
                harmonyText += noteCells.get(ii).harmonyChord + " ";
            } else {
                melodyText += noteCells.get(ii).melodyNote + " ";
                melodyMask += "* ";
                harmonyMask += noteCells.get(ii).harmonyChord + " ";
                harmonyText += noteCells.get(ii).harmonyChord + " ";
            }
            articulationText += noteCells.get(ii).articulation + " ";
        }
        // Composer.prepare gets the full texts, both masks, the rhythm and noteLength.
        // randomRhythm is true only when the rhythm came from pickMelodyRhythm.
        composer.prepare(melodyText, harmonyText, scaleRoot, scaleType, melodyMask, harmonyMask, rhythm, "", noteLength, randomRhythm);
        // Cell 0 is composed before the role loop, which stops at index 1, so cell 0 is handled
        // exactly once.
        if (noteCells.get(0).locked || locked == 0 && noteCells.get(0).melodySelected) {
            noteCells.get(0).composeMelody(composer);
            noteCells.get(0).melodySelected = false;
        }
        for (int level = 8; level >= 0; level--) {
            try {
                for (int ii = noteCells.size() - 1; ii > 0; ii--) {
                    if (noteCells.get(ii).noteRole == level && (noteCells.get(ii).locked || locked == 0 && noteCells.get(ii).melodySelected)) {
                        noteCells.get(ii).composeMelody(composer);
                        // Clearing melodySelected keeps a selected cell from being composed again
                        // at a lower level.
                        noteCells.get(ii).melodySelected = false;
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Solo articulations are added after every note exists, because the rules look at
        // neighbouring holds.
        if (postProcessSolo) {
            applyArticulations();
        }
        collectNoteText();
        ((TextView) findViewById(R.id.melody_text)).setText(melodyText);
        ((TextView) findViewById(R.id.harmony_text)).setText(harmonyText);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("melody", melodyText);
        editor.putString("harmony", harmonyText);
        editor.putString("articulation", articulationText);
        editor.commit();
    }

    /**
     * Replaces every cell's melody with notes from AiMelodyModel. Each model note is an offset
     * added to base, and a zero note or zero duration becomes -1. The line is then shifted into
     * the scale by bestTransposition and raised by whole octaves while its top stays at or below
     * 80. Each note is stored as a name; when the cell's allowedNotes lacks it, names one to four
     * semitones lower are tried in turn.
     */
    void composeAiMelodyAll() {
        try {
            int ii = 0;
            int locked = 0;
            int unlocked = 0;
            for (int jj = 0; jj < noteCells.size(); jj++) {
                try {
                    if (noteCells.get(jj).locked) {
                        locked++;
                    }
                    if (!noteCells.get(jj).locked && !noteCells.get(jj).melodyNote.equals("-") && !noteCells.get(jj).melodyNote.equals("P")) {
                        unlocked++;
                    }
                } catch (Exception ex) {
                }
            }
            if (locked == 0) {
                clearNotes();
                pickAiRhythm();
            }
            if (locked != 0 && unlocked == 0) {
                clearNotes();
                for (int jj = 0; jj < noteCells.size(); jj++) {
                    noteCells.get(jj).melodySelected = noteCells.get(jj).locked;
                }
            }
            ClearHarmony(null);
            melodyText = "";
            harmonyText = "";
            // base is the MIDI number Note gives for the scale root in octave 0, minus 12; model
            // offsets and scale degrees are both added to it.
            int base = new Note(scaleRoot + "0").getMidiNumber() - 12;
            AiMelodyModel model = new AiMelodyModel(this, null);
            model.generate(noteCells.size());
            // Only as many model notes are read as there are cells. Cells beyond the model's
            // length keep 0 in the notes array.
            int min = Math.min(model.notes.length, noteCells.size());
            int size = noteCells.size();
            int[] notes = new int[size];
            int pos = -1;
            for (int jj = 0; jj < min; jj++) {
                pos++;
                try {
                    int note = model.notes[jj];
                    if (note > 0 && model.durations[jj] > 0) {
                        notes[pos] = note + base;
                    } else {
                        notes[pos] = -1;
                    }
                } catch (Exception ex) {
                }
            }
            ArrayList degrees = new Scale(scaleRoot, scaleType).degrees;
            int[] scaleNotes = new int[degrees.size()];
            for (int jj = 0; jj < degrees.size(); jj++) {
                // Each degree minus 1 is an offset from base, so a degree of 1 gives base itself.
                scaleNotes[jj] = ((Integer) degrees.get(jj)).intValue() - 1 + base;
            }
            // bestTransposition reduces its arrays in place, so it receives a copy and notes keeps
            // the full pitches.
            int[] melodyCopy = new int[size];
            for (int jj = 0; jj < size; jj++) {
                melodyCopy[jj] = notes[jj];
            }
            int shift = bestTransposition(melodyCopy, scaleNotes);
            // Only sounding notes are shifted; -1 entries stay -1 so the later loops can still
            // recognize them.
            int highest = 0;
            for (int jj = 0; jj < size; jj++) {
                int note = notes[jj];
                if (note != -1) {
                    int shifted = note + shift;
                    notes[jj] = shifted;
                    if (shifted > highest) {
                        highest = shifted;
                    }
                }
            }
            // raise by whole octaves while the highest note stays at or below 80
            int headroom = 80 - highest;
            // Example: a highest note of 55 gives a headroom of 25 and 2 octaves, lifting the top
            // to 79. A top above 80 gives negative headroom and no change.
            int octaves = (headroom < 0 ? 0 : headroom) / 12;
            for (int jj = 0; jj < size; jj++) {
                int note = notes[jj];
                if (note != -1) {
                    notes[jj] = note + octaves * 12;
                }
            }
            try {
                for (; ii < noteCells.size(); ii++) {
                    // Tries the name first, then one, two and three semitones lower, refreshing
                    // the cell on the first one allowedNotes accepts. The fourth step down is
                    // stored without that test.
                    noteCells.get(ii).melodyNote = new Note(notes[ii]).name;
                    if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                        noteCells.get(ii).refreshMelody();
                    } else {
                        noteCells.get(ii).melodyNote = new Note(notes[ii] - 1).name;
                        if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                            noteCells.get(ii).refreshMelody();
                        } else {
                            noteCells.get(ii).melodyNote = new Note(notes[ii] - 2).name;
                            if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                                noteCells.get(ii).refreshMelody();
                            } else {
                                noteCells.get(ii).melodyNote = new Note(notes[ii] - 3).name;
                                if (!noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                                    noteCells.get(ii).melodyNote = new Note(notes[ii] - 4).name;
                                } else {
                                    noteCells.get(ii).refreshMelody();
                                }
                            }
                        }
                    }
                    // Harmony tokens are copied unchanged; ClearHarmony above has already set them
                    // all to '-'.
                    melodyText += noteCells.get(ii).melodyNote + " ";
                    harmonyText += noteCells.get(ii).harmonyChord + " ";
                }
            } catch (Exception ex) {
            }
            ((TextView) findViewById(R.id.melody_text)).setText(melodyText);
            ((TextView) findViewById(R.id.harmony_text)).setText(harmonyText);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melodyText);
            editor.putString("harmony", harmonyText);
            editor.putString("articulation", articulationText);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Same pipeline as composeAiMelodyAll but with AiLockedMelodyModel, and new notes go only into
     * locked cells. Other cells keep their note and only contribute their text. Harmony is cleared
     * only when the grid is reset, that is with no locks, or with locks and nothing else sounding.
     */
    void composeAiMelodyLocked() {
        try {
            int ii = 0;
            int locked = 0;
            int unlocked = 0;
            for (int jj = 0; jj < noteCells.size(); jj++) {
                try {
                    if (noteCells.get(jj).locked) {
                        locked++;
                    }
                    if (!noteCells.get(jj).locked && !noteCells.get(jj).melodyNote.equals("-") && !noteCells.get(jj).melodyNote.equals("P")) {
                        unlocked++;
                    }
                } catch (Exception ex) {
                }
            }
            // With no locks, the grid and chords are reset and a fresh AI rhythm is drawn. Since
            // no cell is locked, the write loop below then changes nothing.
            if (locked == 0) {
                clearNotes();
                ClearHarmony(null);
                pickAiRhythm();
            }
            if (locked != 0 && unlocked == 0) {
                clearNotes();
                ClearHarmony(null);
                for (int jj = 0; jj < noteCells.size(); jj++) {
                    noteCells.get(jj).melodySelected = noteCells.get(jj).locked;
                }
            }
            melodyText = "";
            harmonyText = "";
            int base = new Note(scaleRoot + "0").getMidiNumber() - 12;
            AiLockedMelodyModel model = new AiLockedMelodyModel(this, null);
            model.generate(noteCells.size());
            int min = Math.min(model.notes.length, noteCells.size());
            int size = noteCells.size();
            int[] notes = new int[size];
            int pos = -1;
            for (int jj = 0; jj < min; jj++) {
                pos++;
                try {
                    int note = model.notes[jj];
                    if (note > 0 && model.durations[jj] > 0) {
                        notes[pos] = note + base;
                    } else {
                        notes[pos] = -1;
                    }
                } catch (Exception ex) {
                }
            }
            ArrayList degrees = new Scale(scaleRoot, scaleType).degrees;
            int[] scaleNotes = new int[degrees.size()];
            for (int jj = 0; jj < degrees.size(); jj++) {
                scaleNotes[jj] = ((Integer) degrees.get(jj)).intValue() - 1 + base;
            }
            int[] melodyCopy = new int[size];
            for (int jj = 0; jj < size; jj++) {
                melodyCopy[jj] = notes[jj];
            }
            int shift = bestTransposition(melodyCopy, scaleNotes);
            int highest = 0;
            for (int jj = 0; jj < size; jj++) {
                int note = notes[jj];
                if (note != -1) {
                    int shifted = note + shift;
                    notes[jj] = shifted;
                    if (shifted > highest) {
                        highest = shifted;
                    }
                }
            }
            int headroom = 80 - highest;
            int octaves = (headroom < 0 ? 0 : headroom) / 12;
            for (int jj = 0; jj < size; jj++) {
                int note = notes[jj];
                if (note != -1) {
                    notes[jj] = note + octaves * 12;
                }
            }
            try {
                for (; ii < noteCells.size(); ii++) {
                    // Unlocked cells skip the rewrite but still add their current note and chord
                    // to the texts.
                    if (noteCells.get(ii).locked) {
                        noteCells.get(ii).melodyNote = new Note(notes[ii]).name;
                        if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                            noteCells.get(ii).refreshMelody();
                        } else {
                            noteCells.get(ii).melodyNote = new Note(notes[ii] - 1).name;
                            if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                                noteCells.get(ii).refreshMelody();
                            } else {
                                noteCells.get(ii).melodyNote = new Note(notes[ii] - 2).name;
                                if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                                    noteCells.get(ii).refreshMelody();
                                } else {
                                    noteCells.get(ii).melodyNote = new Note(notes[ii] - 3).name;
                                    if (!noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                                        noteCells.get(ii).melodyNote = new Note(notes[ii] - 4).name;
                                    } else {
                                        noteCells.get(ii).refreshMelody();
                                    }
                                }
                            }
                        }
                    }
                    melodyText += noteCells.get(ii).melodyNote + " ";
                    harmonyText += noteCells.get(ii).harmonyChord + " ";
                }
            } catch (Exception ex) {
            }
            ((TextView) findViewById(R.id.melody_text)).setText(melodyText);
            ((TextView) findViewById(R.id.harmony_text)).setText(harmonyText);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melodyText);
            editor.putString("harmony", harmonyText);
            editor.putString("articulation", articulationText);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Used by the 'AI COMPOSER' and 'AI MELODY' paths. It clears melody and harmony, then samples
     * AiComposerModel's output at a stride so that one model note lands on each cell; for example,
     * 64 model notes over 16 cells take every fourth note. The transposition, octave lift and
     * allowedNotes fallback work as in composeAiMelodyAll.
     */
    void composeAiMelody() {
        try {
            clearNotes();
            ClearHarmony(null);
            melodyText = "";
            harmonyText = "";
            articulationText = "";
            int base = new Note(scaleRoot + "0").getMidiNumber() - 12;
            AiComposerModel model = new AiComposerModel(this, null);
            model.generate(noteCells.size());
            int length = model.notes.length;
            // Integer division, so a model shorter than the grid gives 0, which is raised to 1 so
            // the loop still advances.
            int step = length / noteCells.size();
            if (step == 0) {
                step = 1;
            }
            int size = noteCells.size();
            int[] notes = new int[size];
            int ii = 0;
            int pos = -1;
            // pos counts the cells filled, one per sampled model note.
            for (int jj = 0; jj < length; jj += step) {
                pos++;
                try {
                    int note = model.notes[jj];
                    if (note > 0 && model.durations[jj] > 0) {
                        notes[pos] = note + base;
                    } else {
                        notes[pos] = -1;
                    }
                } catch (Exception ex) {
                }
            }
            ArrayList degrees = new Scale(scaleRoot, scaleType).degrees;
            int[] scaleNotes = new int[degrees.size()];
            for (int jj = 0; jj < degrees.size(); jj++) {
                scaleNotes[jj] = ((Integer) degrees.get(jj)).intValue() - 1 + base;
            }
            int[] melodyCopy = new int[size];
            for (int jj = 0; jj < size; jj++) {
                melodyCopy[jj] = notes[jj];
            }
            int shift = bestTransposition(melodyCopy, scaleNotes);
            int highest = 0;
            for (int jj = 0; jj < size; jj++) {
                int note = notes[jj];
                if (note != -1) {
                    int shifted = note + shift;
                    notes[jj] = shifted;
                    if (shifted > highest) {
                        highest = shifted;
                    }
                }
            }
            int headroom = 80 - highest;
            int octaves = (headroom < 0 ? 0 : headroom) / 12;
            for (int jj = 0; jj < size; jj++) {
                int note = notes[jj];
                if (note != -1) {
                    notes[jj] = note + octaves * 12;
                }
            }
            try {
                for (; ii < noteCells.size(); ii++) {
                    noteCells.get(ii).melodyNote = new Note(notes[ii]).name;
                    if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                        noteCells.get(ii).refreshMelody();
                    } else {
                        noteCells.get(ii).melodyNote = new Note(notes[ii] - 1).name;
                        if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                            noteCells.get(ii).refreshMelody();
                        } else {
                            noteCells.get(ii).melodyNote = new Note(notes[ii] - 2).name;
                            if (noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                                noteCells.get(ii).refreshMelody();
                            } else {
                                noteCells.get(ii).melodyNote = new Note(notes[ii] - 3).name;
                                if (!noteCells.get(ii).allowedNotes.contains(noteCells.get(ii).melodyNote)) {
                                    noteCells.get(ii).melodyNote = new Note(notes[ii] - 4).name;
                                } else {
                                    noteCells.get(ii).refreshMelody();
                                }
                            }
                        }
                    }
                    melodyText += noteCells.get(ii).melodyNote + " ";
                    harmonyText += noteCells.get(ii).harmonyChord + " ";
                }
            } catch (Exception ex) {
            }
            ((TextView) findViewById(R.id.melody_text)).setText(melodyText);
            ((TextView) findViewById(R.id.harmony_text)).setText(harmonyText);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melodyText);
            editor.putString("harmony", harmonyText);
            editor.putString("articulation", articulationText);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Riff counterpart of composeSolo, with the range 40-59, jumps of at most 6 semitones and
     * passing jumps of at most 8. After each composed note, chooseHarmonyForNote may turn it into
     * a power chord. With postProcessRiff set, equal neighbouring notes are then marked by
     * mergeRepeatedNotes.
     */
    public void composeRiff() {
        int locked = 0;
        int unlocked = 0;
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                if (noteCells.get(ii).locked) {
                    locked++;
                }
                if (!noteCells.get(ii).locked && !noteCells.get(ii).melodyNote.equals("-") && !noteCells.get(ii).melodyNote.equals("P")) {
                    unlocked++;
                }
            } catch (Exception ex) {
            }
        }
        boolean randomRhythm;
        String rhythm;
        if (locked == 0) {
            clearNotes();
            rhythm = pickMelodyRhythm();
            randomRhythm = true;
        } else {
            randomRhythm = false;
            rhythm = "";
        }
        if (locked != 0 && unlocked == 0) {
            clearNotes();
            for (int ii = 0; ii < noteCells.size(); ii++) {
                noteCells.get(ii).melodySelected = noteCells.get(ii).locked;
            }
        }
        Composer composer = new Composer(this, composerType);
        composer.useRange = true;
        // The riff range sits below the solo's 52-84 and spans 19 semitones.
        composer.minPitch = 40;
        composer.maxPitch = 59;
        composer.maxJump = 6;
        composer.maxPassingJump = 8;
        melodyText = "";
        harmonyText = "";
        articulationText = "";
        String melodyMask = "";
        String harmonyMask = "";
        for (int ii = 0; ii < noteCells.size(); ii++) {
            if (!noteCells.get(ii).locked && (rhythm.equals("") || !rhythm.split(" ")[ii].equals("1"))) {
                melodyText += noteCells.get(ii).melodyNote + " ";
                melodyMask += noteCells.get(ii).melodyNote + " ";
                harmonyMask += noteCells.get(ii).harmonyChord + " ";
                harmonyText += noteCells.get(ii).harmonyChord + " ";
            } else {
                melodyText += noteCells.get(ii).melodyNote + " ";
                melodyMask += "* ";
                harmonyMask += noteCells.get(ii).harmonyChord + " ";
                harmonyText += noteCells.get(ii).harmonyChord + " ";
            }
            articulationText += noteCells.get(ii).articulation + " ";
            // contextChord is carried forward: cell 0 takes its own harmonyChord and each later
            // cell copies the one before it.
            noteCells.get(ii).contextChord = ii == 0 ? noteCells.get(ii).harmonyChord : noteCells.get(ii - 1).contextChord;
        }
        composer.prepare(melodyText, harmonyText, scaleRoot, scaleType, melodyMask, harmonyMask, rhythm, "", noteLength, randomRhythm);
        if (noteCells.get(0).locked || locked == 0 && noteCells.get(0).melodySelected) {
            noteCells.get(0).composeMelody(composer);
            noteCells.get(0).melodySelected = false;
            // chooseHarmonyForNote reads the note that composeMelody has just written, so it has
            // to follow that call.
            chooseHarmonyForNote(0);
        }
        for (int level = 8; level >= 0; level--) {
            try {
                for (int ii = noteCells.size() - 1; ii > 0; ii--) {
                    if (noteCells.get(ii).noteRole == level && (noteCells.get(ii).locked || locked == 0 && noteCells.get(ii).melodySelected)) {
                        noteCells.get(ii).composeMelody(composer);
                        noteCells.get(ii).melodySelected = false;
                        chooseHarmonyForNote(ii);
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Merging runs once all notes are in place, because it compares each cell with the next.
        if (postProcessRiff) {
            mergeRepeatedNotes();
        }
        collectNoteText();
        ((TextView) findViewById(R.id.melody_text)).setText(melodyText);
        ((TextView) findViewById(R.id.harmony_text)).setText(harmonyText);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("melody", melodyText);
        editor.putString("harmony", harmonyText);
        editor.putString("articulation", articulationText);
        editor.commit();
    }

    /**
     * Composes chords only; AI composer types get the notice dialog instead. When asking, it
     * counts locked cells and sounding melody notes to pick the message. On Yes, chords follow the
     * melody through composeHarmonyFromMelody when notes exist, and composeHarmony is used
     * otherwise. Without asking, the melody-following path is never used.
     */
    void showComposeChordsDialog(boolean ask) {
        if (composerType.contains("AI")) {
            showAiMelodyOnlyDialog();
            return;
        }
        // The locked count only selects the message; composeHarmony counts locks again itself.
        if (ask) {
            melodyNoteCount = 0;
            int locked = 0;
            for (int ii = 0; ii < noteCells.size(); ii++) {
                if (noteCells.get(ii).locked) {
                    locked++;
                }
                if (!noteCells.get(ii).melodyNote.equals("-") && !noteCells.get(ii).melodyNote.equals("P")) {
                    melodyNoteCount++;
                }
            }
            String message;
            if (locked != 0) {
                message = resources.getString(2131689552);
            } else if (melodyNoteCount == 0) {
                message = resources.getString(2131689771);
            } else {
                message = resources.getString(2131689769);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(resources.getString(2131689766), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (MainActivity.isLiteVersion) {
                                MainActivity.autoNotes = false;
                                MainActivity.autoAll = false;
                                MainActivity.autoChords = true;
                                ((TextView) MainActivity.this.findViewById(R.id.status_text)).setText("AUTO  CHORDS");
                            }
                            MainActivity activity = MainActivity.this;
                            // With no melody notes there is nothing to follow, so plain
                            // composeHarmony runs.
                            if (activity.melodyNoteCount == 0) {
                                activity.composeHarmony(false, false);
                            } else {
                                activity.composeHarmony(false, true);
                            }
                        }
                    })
                    .setNegativeButton(resources.getString(2131689763), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            composeHarmony(false, false);
        }
    }

    /**
     * Fills chord cells using a Composer of the current type. When cells are locked and all is
     * false, the existing harmony and positions are kept; otherwise harmony is cleared and new
     * positions are drawn by pickHarmonyPositions. The cells composed are the locked ones when any
     * exist, else those the positions selected. Each gets composeHarmony, or
     * composeHarmonyFromMelody when fromMelody is set and all is not.
     */
    void composeHarmony(boolean all, boolean fromMelody) {
        try {
            Composer composer = new Composer(this, composerType);
            melodyText = "";
            harmonyText = "";
            harmonyPositionsText = "";
            int locked = 0;
            for (int ii = 0; ii < noteCells.size(); ii++) {
                if (noteCells.get(ii).locked) {
                    locked++;
                }
            }
            String positions;
            // With locks and all false, an empty positions string is passed and harmonySelected
            // keeps its earlier values.
            if (locked != 0 && !all) {
                positions = "";
            } else {
                ClearHarmony(null);
                positions = pickHarmonyPositions();
            }
            String melodyMask = "";
            String harmonyMask = "";
            for (int ii = 0; ii < noteCells.size(); ii++) {
                if (!noteCells.get(ii).locked && !noteCells.get(ii).harmonySelected) {
                    melodyText += noteCells.get(ii).melodyNote + " ";
                    melodyMask += noteCells.get(ii).melodyNote + " ";
                    harmonyMask += noteCells.get(ii).harmonyChord + " ";
                    harmonyText += noteCells.get(ii).harmonyChord + " ";
                } else {
                    melodyText += noteCells.get(ii).melodyNote + " ";
                    melodyMask += noteCells.get(ii).melodyNote + " ";
                    harmonyMask += "* ";
                    harmonyText += noteCells.get(ii).harmonyChord + " ";
                }
            }
            // No melody rhythm is passed. positions marks with '1' the cells where chords may
            // change, or is empty when the current layout is kept.
            composer.prepare(melodyText, harmonyText, scaleRoot, scaleType, melodyMask, harmonyMask, "", positions, noteLength, false);
            for (int ii = 0; ii < noteCells.size(); ii++) {
                try {
                    // all takes precedence over fromMelody: with all set, composeHarmony runs even
                    // when fromMelody is also true.
                    if (noteCells.get(ii).locked || locked == 0 && noteCells.get(ii).harmonySelected) {
                        if (all) {
                            noteCells.get(ii).composeHarmony(composer);
                        } else if (fromMelody) {
                            noteCells.get(ii).composeHarmonyFromMelody(composer);
                        } else {
                            noteCells.get(ii).composeHarmony(composer);
                        }
                    }
                } catch (Exception ex) {
                }
            }
            ((TextView) findViewById(R.id.melody_text)).setText(melodyText);
            ((TextView) findViewById(R.id.harmony_text)).setText(harmonyText);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melodyText);
            editor.putString("harmony", harmonyText);
            editor.putString("articulation", articulationText);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Same flow as composeHarmony, but Composer is always built with 'ADVANCED' whatever
     * composerType holds. The AI compose paths call it with all and fromMelody both true.
     */
    void composeAdvancedHarmony(boolean all, boolean fromMelody) {
        try {
            // A fixed type means the chords come from the same composer settings whichever AI
            // composer is selected.
            Composer composer = new Composer(this, "ADVANCED");
            melodyText = "";
            harmonyText = "";
            harmonyPositionsText = "";
            int locked = 0;
            for (int ii = 0; ii < noteCells.size(); ii++) {
                if (noteCells.get(ii).locked) {
                    locked++;
                }
            }
            String positions;
            if (locked != 0 && !all) {
                positions = "";
            } else {
                ClearHarmony(null);
                positions = pickHarmonyPositions();
            }
            String melodyMask = "";
            String harmonyMask = "";
            for (int ii = 0; ii < noteCells.size(); ii++) {
                if (!noteCells.get(ii).locked && !noteCells.get(ii).harmonySelected) {
                    melodyText += noteCells.get(ii).melodyNote + " ";
                    melodyMask += noteCells.get(ii).melodyNote + " ";
                    harmonyMask += noteCells.get(ii).harmonyChord + " ";
                    harmonyText += noteCells.get(ii).harmonyChord + " ";
                } else {
                    melodyText += noteCells.get(ii).melodyNote + " ";
                    melodyMask += noteCells.get(ii).melodyNote + " ";
                    harmonyMask += "* ";
                    harmonyText += noteCells.get(ii).harmonyChord + " ";
                }
            }
            composer.prepare(melodyText, harmonyText, scaleRoot, scaleType, melodyMask, harmonyMask, "", positions, noteLength, false);
            for (int ii = 0; ii < noteCells.size(); ii++) {
                try {
                    if (noteCells.get(ii).locked || locked == 0 && noteCells.get(ii).harmonySelected) {
                        if (all) {
                            noteCells.get(ii).composeHarmony(composer);
                        } else if (fromMelody) {
                            noteCells.get(ii).composeHarmonyFromMelody(composer);
                        } else {
                            noteCells.get(ii).composeHarmony(composer);
                        }
                    }
                } catch (Exception ex) {
                }
            }
            ((TextView) findViewById(R.id.melody_text)).setText(melodyText);
            ((TextView) findViewById(R.id.harmony_text)).setText(harmonyText);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melodyText);
            editor.putString("harmony", harmonyText);
            editor.putString("articulation", articulationText);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    // decides randomly which kind of rhythm repetition the next composition uses
    void chooseRepetition() {
        // Second-half repetition is possible only with at least four measures: 32 cells at
        // noteLength 8 give 32 / 16 = 2, while 16 cells give 1. When eligible, it is chosen with
        // odds of repeatMelodyChance in 101.
        repeatSecondHalf = false;
        if (noteCells.size() / (noteLength * 2) >= 2) {
            if (randomInRange(0, 100) < repeatMelodyChance) {
                repeatSecondHalf = true;
            } else {
                repeatSecondHalf = false;
            }
        }
        // The other two chances are derived rather than read: with repeatMelodyChance at 80,
        // measure repetition uses 50 and half-measure repetition 20, and both static fields are
        // overwritten on each call.
        repeatMeasureChance = repeatMelodyChance - 30;
        repeatMeasure = false;
        int roll = randomInRange(0, 100);
        int threshold = repeatMeasureChance;
        if (roll < threshold) {
            repeatMeasure = true;
        } else {
            repeatMeasure = false;
        }
        // A derived chance of 0 or below never succeeds, because the roll is never below 0.
        threshold -= 30;
        repeatHalfMeasureChance = threshold;
        repeatHalfMeasure = false;
        if (randomInRange(0, 100) < repeatHalfMeasureChance) {
            repeatHalfMeasure = true;
        } else {
            repeatHalfMeasure = false;
        }
    }

    /**
     * Converts a note token such as 'A4' to a MIDI number: (octave + 1 + transposeOctaves) * 12
     * plus the semitone of the name, so 'A4' gives 69 and 'C4' gives 60. Holds, pauses, tokens
     * containing ':', unknown names and results outside 0-127 all give 0.
     */
    int noteToMidi(String strNote) {
        // A power-chord token becomes its root in a fixed low octave: names containing C or D use
        // octave 3 and the rest octave 2, so '*E5' becomes 'E2' (40) and '*D5' becomes 'D3' (50).
        if (strNote.contains("*") && strNote.length() > 1) {
            if (strNote.contains("C") || strNote.contains("D")) {
                strNote = strNote.replace("*", "").replace("m", "").replace("5", "") + "3";
            } else {
                strNote = strNote.replace("*", "").replace("m", "").replace("5", "") + "2";
            }
        }
        // Any token with ':' is treated as a hold and gives 0.
        if (strNote.contains(":")) {
            strNote = "-";
        }
        int result = 0;
        try {
            int r;
            if (!strNote.equals("-") && !strNote.equals("P")) {
                // The octave is the last character, so only single-digit octaves parse, and
                // everything before it is the name.
                int octave = Integer.parseInt(strNote.substring(strNote.length() - 1));
                String startNote = strNote.substring(0, strNote.length() - 1);
                if (startNote.equals("C")) {
                    r = (octave + 1 + transposeOctaves) * 12;
                } else if (startNote.equals("C#")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 1;
                } else if (startNote.equals("D")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 2;
                } else if (startNote.equals("D#")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 3;
                } else if (startNote.equals("E")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 4;
                } else if (startNote.equals("F")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 5;
                } else if (startNote.equals("F#")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 6;
                } else if (startNote.equals("G")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 7;
                } else if (startNote.equals("G#")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 8;
                } else if (startNote.equals("A")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 9;
                } else if (startNote.equals("A#")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 10;
                } else if (startNote.equals("B")) {
                    r = (octave + 1 + transposeOctaves) * 12 + 11;
                } else {
                    r = 0;
                }
            } else {
                r = 0;
            }
            // An out-of-range result, for example from a large transposeOctaves, leaves result at
            // 0.
            if (r >= 0 && r <= 127) {
                result = r;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Tries to open the Guitar_Engineer folder with a 'resource/folder' view intent. When no app
     * resolves the intent, a toast shows the folder path instead.
     */
    void openAppFolder() {
        try {
            Uri uri = Uri.parse(appFolder + "/Guitar_Engineer");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "resource/folder");
            // resolveActivityInfo checks for a handler first, so startActivity is only called when
            // one exists.
            if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "You have no file manager app on your device.\nThe app folder is: " + appFolder, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loads a saved text line into the grid from its tab fields: 0 melody, 1 harmony, 2 tempo, 3
     * noteLength, 4 root, 5 scale type, 6 metaText. A line with fewer than seven fields throws out
     * of this method, which its callers catch. Cells past the end of the saved tokens keep their
     * values.
     */
    void loadMelodyFromText(String text) {
        String[] parts = text.split("\t");
        melodyText = parts[0];
        harmonyText = parts[1];
        metaText = parts[6];
        tempo = Integer.parseInt(parts[2]);
        noteLength = Integer.parseInt(parts[3]);
        scaleRoot = parts[4];
        scaleType = parts[5];
        // restoreSpinners runs before the cell loop, so the pickers already show the loaded tempo,
        // length and scale.
        restoreSpinners();
        String[] melArray = melodyText.split(" ");
        String[] harArray = harmonyText.split(" ");
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                noteCells.get(ii).melodyNote = melArray[ii];
                noteCells.get(ii).harmonyChord = harArray[ii];
                // Each cell is refreshed while set to the C-Chromatic scale and then switched to
                // the loaded root-type scale.
                noteCells.get(ii).setScale("C-Chromatic");
                noteCells.get(ii).refreshMelody();
                noteCells.get(ii).refreshHarmony();
                noteCells.get(ii).setScale(scaleRoot + "-" + scaleType);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Ticks every cell's lock check box; a cell whose box throws is skipped.
     */
    public void CheckAll(View view) {
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                noteCells.get(ii).lockCheckBox.setChecked(true);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * From a button press (view not null) it asks first, then resets only the melody and
     * articulation spinners and the articulation field. Called with null, it resets the melody,
     * articulation and harmony spinners and clears harmonySelected without asking.
     */
    public void ClearAll(View view) {
        if (view != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(resources.getString(2131689551)).setCancelable(false)
                    .setPositiveButton(resources.getString(2131689766), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            for (int ii = 0; ii < MainActivity.noteCells.size(); ii++) {
                                try {
                                    MainActivity.noteCells.get(ii).melodySpinner.setSelection(0);
                                    MainActivity.noteCells.get(ii).articulationSpinner.setSelection(0);
                                    MainActivity.noteCells.get(ii).articulation = "-";
                                } catch (Exception ex) {
                                }
                            }
                        }
                    })
                    .setNegativeButton(resources.getString(2131689763), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            for (int ii = 0; ii < noteCells.size(); ii++) {
                try {
                    noteCells.get(ii).melodySpinner.setSelection(0);
                    noteCells.get(ii).articulationSpinner.setSelection(0);
                    noteCells.get(ii).harmonySpinner.setSelection(0);
                    noteCells.get(ii).harmonySelected = false;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Sets every cell's chord to '-' and clears harmonySelected. A button press asks first, while
     * the compose methods pass null to skip the dialog.
     */
    public void ClearHarmony(View view) {
        if (view != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(resources.getString(2131689550)).setCancelable(false)
                    .setPositiveButton(resources.getString(2131689766), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            for (int ii = 0; ii < MainActivity.noteCells.size(); ii++) {
                                try {
                                    MainActivity.noteCells.get(ii).harmonySpinner.setSelection(0);
                                    MainActivity.noteCells.get(ii).harmonySelected = false;
                                    MainActivity.noteCells.get(ii).harmonyChord = "-";
                                } catch (Exception ex) {
                                }
                            }
                        }
                    })
                    .setNegativeButton(resources.getString(2131689763), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            for (int ii = 0; ii < noteCells.size(); ii++) {
                try {
                    noteCells.get(ii).harmonySpinner.setSelection(0);
                    noteCells.get(ii).harmonySelected = false;
                    noteCells.get(ii).harmonyChord = "-";
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Steps the fretboard's position back by one, wrapping from 0 to the last entry of positions.
     */
    public void FretDown(View view) {
        try {
            FretboardView board = fretboard;
            int position = board.position;
            if (position > 0) {
                position--;
                board.position = position;
                board.invalidate();
            } else {
                board.position = board.positions.size() - 1;
                board.invalidate();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Steps the fretboard's position forward by one, wrapping from the last entry back to 0.
     */
    public void FretUp(View view) {
        try {
            FretboardView board = fretboard;
            if (board.position < board.positions.size() - 1) {
                board.position++;
                board.invalidate();
            } else {
                fretboard.position = 0;
                fretboard.invalidate();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Button handler for melody composition; it always asks first.
     */
    public void GenerateNotesInitial(View view) {
        showGenerateNotesDialog(true);
    }

    /**
     * Button handler for chord composition; it always asks first.
     */
    public void GenerateChordsInitial(View view) {
        showComposeChordsDialog(true);
    }

    public void PlayRhythm(View view) {
    }

    /**
     * Toggles playback by the play button's caption. If it shows the stop label, the task is
     * cancelled and flagged to stop; otherwise a new PlayTask starts. Before starting, it rebuilds
     * melodyText, harmonyText and lockedText from the cells and commits them together with the
     * tempo, note length, scale, sound, composer and mode, so the current state survives a
     * restart.
     */
    public void PlaySound(View view) {
        TextView button = (Button) findViewById(R.id.playstop);
        if (button.getText().equals(resources.getString(2131689598))) {
            button.setText(resources.getString(2131689597));
            // cancel(true) requests that the task be interrupted, and stopRequested is set as
            // well.
            playTask.cancel(true);
            playTask.stopRequested = true;
        } else {
            button.setText(resources.getString(2131689598));
            melodyText = "";
            harmonyText = "";
            lockedText = "";
            // playHintHidden lets the start hint be turned off.
            if (!playHintHidden) {
                Toast.makeText(this, resources.getString(2131689582), Toast.LENGTH_SHORT).show();
            }
            for (int ii = 0; ii < noteCells.size(); ii++) {
                try {
                    melodyText += noteCells.get(ii).melodyNote + " ";
                    harmonyText += noteCells.get(ii).harmonyChord + " ";
                    lockedText += (noteCells.get(ii).locked ? "x" : " ") + " ";
                    noteCells.get(ii).updatePitch();
                } catch (Exception ex) {
                }
            }
            // commit writes the preferences synchronously, so they are stored before the task
            // starts.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melodyText);
            editor.putString("harmony", harmonyText);
            editor.putString("articulation", articulationText);
            editor.putString("tempo", String.valueOf(tempo));
            editor.putString("locked", lockedText);
            editor.putString("notetype", String.valueOf(noteLength));
            editor.putString("selectedscale", String.valueOf(scaleName));
            editor.putString("selectedscaleroot", String.valueOf(scaleRoot));
            editor.putString("selectedscaletype", String.valueOf(scaleType));
            editor.putString("selectedsoundtype", String.valueOf(soundType));
            editor.putString("selectedsoundnumber1", String.valueOf(e0));
            editor.putString("selectedcomposertype", String.valueOf(composerType));
            editor.putString("selectedmode", String.valueOf(guitarMode));
            editor.commit();
            ((TextView) findViewById(R.id.melody_text)).setText(melodyText);
            ((TextView) findViewById(R.id.harmony_text)).setText(harmonyText);
            playTask = new PlayTask(this);
            // THREAD_POOL_EXECUTOR runs the task in parallel with the sound-loading tasks instead
            // of queueing it behind them on AsyncTask's serial default executor.
            playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Quick save under a timestamp name. It does nothing but show a toast while ads are blocked.
     * On API 23 and later it checks storage permission first, requesting it and returning when it
     * is missing. The non-lite branch asks for confirmation and writes the MIDI file; the lite
     * branch writes a six-field text file and the MIDI file straight away.
     */
    public void Save(View view) {
        // The ad gate comes before the permission check, so a blocked user never sees the
        // permission prompt from this button.
        if (adManager.adsBlocked()) {
            Toast.makeText(this, "Allow ads in [MENU - Ads preferences] to use this feature.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (sdkInt >= 23 && targetSdkVersion >= 23 && !checkPermission("WRITE_EXTERNAL_STORAGE", false, false)) {
                checkPermission("WRITE_EXTERNAL_STORAGE", true, true);
                return;
            }
        } catch (Exception ex) {
        }
        try {
            // Both branches build the same timestamped name for the toast message.
            if (!isLiteVersion) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(resources.getString(2131689554)).setCancelable(false)
                        .setPositiveButton(resources.getString(2131689766), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    String timeStamp = String.valueOf(DateFormat.format("yyyy.MM.dd_kk.mm.ss", new Date()));
                                    File folder = new File(MainActivity.appFolder + "/", "Guitar_Engineer");
                                    if (!folder.exists()) {
                                        folder.mkdirs();
                                    }
                                    String fileName = timeStamp + ".txt";
                                    MainActivity.this.saveMidiFile("", "");
                                    Toast.makeText(MainActivity.this,
                                            "Melody and harmony are saved in text and midi format to " + MainActivity.appFolder
                                                    + "/Guitar_Engineer/" + fileName.replace(".txt", ""), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(resources.getString(2131689763), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            } else {
                try {
                    String timeStamp = String.valueOf(DateFormat.format("yyyy.MM.dd_kk.mm.ss", new Date()));
                    File folder = new File(appFolder + "/", "Guitar_Engineer");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    String fileName = timeStamp + ".txt";
                    File myFile = new File(folder, fileName);
                    myFile.createNewFile();
                    Writer fileWriter = new FileWriter(myFile, false);
                    // Only the first six fields are written here, without metaText, mode or
                    // articulation; the loaders accept lines with at least seven fields.
                    fileWriter.write(melodyText + "\t" + harmonyText + "\t" + tempo + "\t" + noteLength + "\t" + scaleRoot + "\t" + scaleType);
                    fileWriter.flush();
                    saveMidiFile("", "");
                    Toast.makeText(this,
                            "Melody and harmony are saved in text and midi format to " + appFolder + "/Guitar_Engineer/"
                                    + fileName.replace(".txt", ""), Toast.LENGTH_LONG).show();
                    fileWriter.close();
                    scanMediaFile(myFile);
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void UncheckAll(View view) {
        for (int ii = 0; ii < noteCells.size(); ii++) {
            try {
                noteCells.get(ii).lockCheckBox.setChecked(false);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Handles request 1, whose result carries a 'selectedfile' path. It reads the first line of
     * that file in the nine-field text format and loads it into the grid. The mode is taken only
     * when it is 'RIFF' or 'SOLO', and missing mode or articulation fields are tolerated. When the
     * token count differs from the grid size, a toast suggests changing the note count and only
     * the overlapping cells are filled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                String selectedFile = intent.getStringExtra("selectedfile");
                File file = new File(selectedFile);
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = reader.readLine();
                reader.close();
                String[] parts = line.split("\t");
                melodyText = parts[0];
                harmonyText = parts[1];
                tempo = Integer.parseInt(parts[2]);
                noteLength = Integer.parseInt(parts[3]);
                scaleRoot = parts[4];
                scaleType = parts[5];
                scaleName = scaleRoot + "-" + scaleType;
                try {
                    // A missing eighth field throws inside this inner try, and guitarMode keeps
                    // its current value.
                    if (parts[7].equals("RIFF") || parts[7].equals("SOLO")) {
                        guitarMode = parts[7];
                    }
                } catch (Exception ex) {
                }
                try {
                    articulationText = parts[8];
                } catch (Exception ex) {
                }
                restoreSpinners();
                String[] melArray = melodyText.split(" ");
                String[] artArray = null;
                String[] harArray = null;
                // An empty articulation or harmony text leaves its array null, which the cell loop
                // treats as all '-'.
                if (!articulationText.equals("")) {
                    artArray = articulationText.split(" ");
                }
                if (!harmonyText.equals("")) {
                    harArray = harmonyText.split(" ");
                }
                int min = Math.min(melArray.length, noteCells.size());
                // Example: a 32-token melody in a 16-cell grid fills cells 0-15 and shows the
                // warning.
                if (melArray.length != noteCells.size()) {
                    Toast.makeText(this,
                            "Melody length mismatch!\nMelody notes are:" + String.valueOf(melArray.length)
                                    + "\nApp notes number:"
                                    + String.valueOf(noteCells.size() + "\nChange SETTINGS - Note number and reopen the melody."),
                            Toast.LENGTH_LONG).show();
                }
                for (int ii = 0; ii < min; ii++) {
                    try {
                        noteCells.get(ii).melodyNote = melArray[ii];
                        if (harArray != null && harArray.length > ii) {
                            noteCells.get(ii).harmonyChord = harArray[ii];
                        } else {
                            // Missing harmony tokens become '-' instead of keeping the cell's old
                            // chord; articulation is handled the same way below.
                            noteCells.get(ii).harmonyChord = "-";
                        }
                        if (artArray != null && artArray.length > ii) {
                            noteCells.get(ii).articulation = artArray[ii];
                        } else {
                            noteCells.get(ii).articulation = "-";
                        }
                        noteCells.get(ii).setScale("C-Chromatic");
                        noteCells.get(ii).refreshMelody();
                        noteCells.get(ii).refreshHarmony();
                        noteCells.get(ii).setScale(scaleRoot + "-" + scaleType);
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Copies the three option check boxes into melodyBoxChecked, chordsBoxChecked and
     * clickBoxChecked by view id and ignores any other id.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.melody_check:
                melodyBoxChecked = checked;
                break;
            case R.id.chords_check:
                chordsBoxChecked = checked;
                break;
            case R.id.click_check:
                clickBoxChecked = checked;
                break;
            default:
                break;
        }
    }

    /**
     * The startup order matters: layout and insets, the duplicate-launch exit, language, ads,
     * storage folder, audio, settings, picker and spinner setup, sound engine, spinner restore,
     * fretboard, note grid, scroll wiring and finally any incoming MELODY extra. Later steps read
     * fields set by earlier ones; for example, the grid needs noteCount, notesPerRow and the saved
     * strings.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        try {
            // On API 35 and later the content view pads itself by the system bars, and passing
            // false to both appearance setters gives the status and navigation bars light icons.
            if (Build.VERSION.SDK_INT >= 35) {
                ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (insetView, insets) -> applyWindowInsets(insetView, insets));
                WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
                controller.setAppearanceLightStatusBars(false);
                controller.setAppearanceLightNavigationBars(false);
            }
        } catch (Exception ex) {
        }
        try {
            // An instance that is not the task root but was started by the launcher's MAIN intent
            // finishes at once, leaving the existing instance in front.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null
                        && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception ex) {
        }
        context = this;
        resources = getResources();
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            try {
                // On first run, when no language is stored, a toast is shown if the first two
                // letters of the system language are in the supported list, e.g. 'de'. The system
                // language is then stored.
                String systemLanguage = Locale.getDefault().getLanguage();
                String savedLanguage = sp.getString("language", "");
                try {
                    if (systemLanguage.length() >= 2 && savedLanguage.equals("")
                            && "en,bg,af,de,es,fr,in,it,jv,ms,pl,pt,su,vi,tr,mn,ru,uk,ar,ur,ps,sd,fa,mr,hi,bn,pa,gu,ta,te,kn,th,ko,zh,zh-rTW,ja"
                            .contains(systemLanguage.substring(0, 2))) {
                        Toast.makeText(this, resources.getString(2131689786), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                }
                // The full system language code is stored, not just two letters, so the language
                // dialog preselects an entry only if that code is in its list.
                try {
                    if (savedLanguage.equals("")) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putString("language", systemLanguage);
                        editor.commit();
                    }
                } catch (Exception ex) {
                }
            } catch (Exception ex) {
            }
            try {
                // applyLanguage sets the resources field that every later label and dialog reads.
                language = sp.getString("language", Locale.getDefault().getLanguage());
                applyLanguage(language);
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
        }
        try {
            launchHandler = new LaunchHandler(this);
            launchHandler.attach(this);
            launchHandler.check();
        } catch (Exception ex) {
        }
        // AdManager has to exist before Save or the save menu item run, since both call
        // adsBlocked.
        adManager = new AdManager(this, true, "ca-app-pub-0000000000000000/0000000000");
        try {
            context = this;
            // sdkInt replaces its initial 10 here, before any permission check can run.
            sdkInt = Build.VERSION.SDK_INT;
        } catch (Exception ex) {
        }
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            useDocumentsFolder = sp.getBoolean("usedocumentsfolder", true);
            try {
                // Runs once on API 29 and later: if a 'Rhythm_Engineer' folder exists in
                // app-specific external storage, the app switches to that storage for good.
                // firstrunfolder is cleared either way.
                if (sp.getBoolean("firstrunfolder", true) && Build.VERSION.SDK_INT >= 29) {
                    if (new File(getExternalFilesDir("").toString() + "/", "Rhythm_Engineer").exists()) {
                        useDocumentsFolder = false;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("usedocumentsfolder", false);
                        editor.commit();
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("firstrunfolder", false);
                    editor.commit();
                }
            } catch (Exception ex) {
            }
            // Below API 29 both choices give the external storage root. From API 29 on, the choice
            // is between the public Documents folder and the app-specific external files
            // directory.
            appFolder = (useDocumentsFolder
                    ? Build.VERSION.SDK_INT < 29 ? Environment.getExternalStorageDirectory()
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    : Build.VERSION.SDK_INT < 29 ? Environment.getExternalStorageDirectory() : getExternalFilesDir(""))
                    .toString();
        } catch (Exception ex) {
        }
        // The folder is created here so the save paths and openAppFolder find it.
        appDirectory = new File(appFolder + "/", "Guitar_Engineer");
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        t1 = appDirectory.getPath();
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeScale = 1.0f;
        L = new HashMap<>();
        M = new HashMap<>();
        N = new HashMap<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Caps: at most 64 cells, and rows no wider than the grid, so 8 cells with 16 per row
        // gives one row of 8.
        noteCount = Integer.valueOf(sp.getString("notesnumber", "16"));
        if (noteCount > 64) {
            noteCount = 64;
        }
        // The default of 4 per row differs from the field's initial 16, so a fresh install lays 16
        // cells out in 4 rows.
        notesPerRow = Integer.valueOf(sp.getString("notesnumberinrow", "4"));
        if (notesPerRow > noteCount) {
            notesPerRow = noteCount;
        }
        // Fret counts outside 12-24 fall back to 24.
        fretsNumber = Integer.valueOf(sp.getString("fretsnumber", "24"));
        if (fretsNumber > 24 || fretsNumber < 12) {
            fretsNumber = 24;
        }
        // The defaults describe a 16-cell example riff. These arrays feed the grid built further
        // down.
        String savedMelody = sp.getString("melody", "*E5 *E5 *E5 - - - C3 - *D5 D3 - - - - F#3 -");
        String savedHarmony = sp.getString("harmony", "Em - - - - - - - D - - - - - - -");
        String savedArticulation = sp.getString("articulation", "M M - - - - - - - - - - - - - -");
        String[] melArray = savedMelody.split(" ");
        String[] artArray = savedArticulation.split(" ");
        melodyText = savedMelody;
        String[] harArray = savedHarmony.split(" ");
        harmonyText = savedHarmony;
        tempo = Integer.valueOf(sp.getString("tempo", "108"));
        noteLength = Integer.valueOf(sp.getString("notetype", "8"));
        scaleType = sp.getString("selectedscaletype", "Minor");
        scaleRoot = sp.getString("selectedscaleroot", "E");
        scaleName = sp.getString("selectedscale", "E-Minor");
        composerType = sp.getString("selectedcomposertype", "ADVANCED");
        soundType = sp.getString("selectedsoundtype", "Guitar");
        // previousSoundNumber starts equal to e0, so onResume reloads sounds only after
        // the setting changes.
        e0 = Integer.valueOf(sp.getString("selectedsoundnumber1", "0"));
        previousSoundNumber = e0;
        guitarMode = sp.getString("selectedmode", "RIFF");
        useHarmonyInSurprise = sp.getBoolean("useharmonyinsurprise", true);
        addHarmonyForAi = sp.getBoolean("addharmonyforai", true);
        useOldSound = sp.getBoolean("useoldsound", false);
        try {
            melodyHuntCount = Integer.valueOf(sp.getString("nummelodyhunt", "2"));
        } catch (Exception ex) {
        }
        try {
            transposeOctaves = Integer.valueOf(sp.getString("numtransposesavemidi", "0"));
        } catch (Exception ex) {
        }
        clickSound = sp.getString("soundclick", "click");
        string1Note = sp.getString("string1", "E4");
        string2Note = sp.getString("string2", "B3");
        string3Note = sp.getString("string3", "G3");
        string4Note = sp.getString("string4", "D3");
        string5Note = sp.getString("string5", "A2");
        string6Note = sp.getString("string6", "E2");
        try {
            keepScreenOn = sp.getBoolean("keepscreenon", false);
            if (keepScreenOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception ex) {
        }
        backgroundPlay = sp.getBoolean("backgroundplay", false);
        postProcessRiff = sp.getBoolean("postprocessriffarticulation", true);
        postProcessSolo = sp.getBoolean("postprocesssoloarticulation", true);
        calibrating = sp.getBoolean("calibrate", true);
        try {
            melodyVolume = Integer.valueOf(sp.getString("melodyvolume", "100"));
            harmonyVolume = Integer.valueOf(sp.getString("harmonyvolume", "70"));
            rhythmVolume = Integer.valueOf(sp.getString("rhythmvolume", "100"));
        } catch (Exception ex) {
        }
        try {
            useMelodyRange = sp.getBoolean("usemelodyrange", false);
            if (useMelodyRange) {
                melodyRangeMin = sp.getString("melodyrangemin", "C5");
                melodyRangeMax = sp.getString("melodyrangemax", "B6");
                Note lowNote = new Note(melodyRangeMin);
                Note highNote = new Note(melodyRangeMax);
                melodyRangeMinPitch = lowNote.getMidiNumber();
                melodyRangeMaxPitch = highNote.getMidiNumber();
                melodyRangeMidPitch = (melodyRangeMinPitch + melodyRangeMaxPitch) / 2;
            }
            timingCorrection = Integer.valueOf(sp.getString("timingcorrection", "0"));
            timingCorrectionCycle = Integer.valueOf(sp.getString("timingcorrectioncycle", "0"));
        } catch (Exception ex) {
        }
        // The three basic factors are read here without range checks, and loadFactorSettings then
        // reads them again with checks.
        try {
            basicRootFactor = Integer.valueOf(sp.getString("basicstrongrootfactor", "1"));
            basicThirdFactor = Integer.valueOf(sp.getString("basicstrong3factor", "2"));
            basicFifthFactor = Integer.valueOf(sp.getString("basicstrong5factor", "1"));
        } catch (Exception ex) {
        }
        try {
            loadFactorSettings();
        } catch (Exception ex) {
        }
        NumberPicker tempoPicker = (NumberPicker) findViewById(R.id.tempo_picker);
        // The tempo picker allows 1-240 without wrap-around, and its listener writes the static
        // tempo directly.
        tempoPicker.setMinValue(1);
        tempoPicker.setMaxValue(240);
        tempoPicker.setWrapSelectorWheel(false);
        tempoPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                MainActivity.tempo = newVal;
            }
        });
        Spinner noteTypeSpinner = (Spinner) findViewById(R.id.note_length_spinner);
        ArrayAdapter<CharSequence> noteTypeAdapter = ArrayAdapter.createFromResource(this, R.array.note_lengths, R.layout.spinner_item);
        noteTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noteTypeSpinner.setAdapter(noteTypeAdapter);
        noteTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the label to its denominator; an unexpected label leaves noteLength
                // unchanged.
                String selected = parent.getItemAtPosition(position).toString();
                int length;
                if (selected.equals("1")) {
                    length = 1;
                } else if (selected.equals("1/2")) {
                    length = 2;
                } else if (selected.equals("1/4")) {
                    length = 4;
                } else if (selected.equals("1/8")) {
                    length = 8;
                } else if (selected.equals("1/16")) {
                    length = 16;
                } else {
                    if (!selected.equals("1/32")) {
                        return;
                    }
                    length = 32;
                }
                MainActivity.noteLength = length;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // modes holds the stored values and the adapter the display names. The listener indexes
        // modes by position, so the two arrays must line up.
        final String[] modes = getResources().getStringArray(R.array.mode_values);
        Spinner modeSpinner = (Spinner) findViewById(R.id.mode_spinner);
        ArrayAdapter modeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, resources.getStringArray(R.array.mode_names));
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.guitarMode = modes[position];
                for (int ii = 0; ii < MainActivity.noteCells.size(); ii++) {
                    try {
                        MainActivity.noteCells.get(ii).setScale(MainActivity.scaleName);
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner rootSpinner = (Spinner) findViewById(R.id.root_spinner);
        ArrayAdapter<CharSequence> rootAdapter = ArrayAdapter.createFromResource(this, R.array.scale_roots, R.layout.spinner_item);
        rootAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rootSpinner.setAdapter(rootAdapter);
        rootSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.scaleRoot = parent.getItemAtPosition(position).toString();
                MainActivity.scaleName = MainActivity.scaleRoot + "-" + MainActivity.scaleType;
                MainActivity activity = MainActivity.this;
                // The first selection event, which fires during setup, keeps the loaded harmony;
                // every later root change clears all chords.
                if (!activity.firstSelection) {
                    activity.ClearHarmony(null);
                } else {
                    activity.firstSelection = false;
                }
                for (int ii = 0; ii < MainActivity.noteCells.size(); ii++) {
                    try {
                        MainActivity.noteCells.get(ii).setScale(MainActivity.scaleName);
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner scaleTypeSpinner = (Spinner) findViewById(R.id.scale_type_spinner);
        ArrayAdapter<CharSequence> scaleTypeAdapter = ArrayAdapter.createFromResource(this, R.array.scale_types, R.layout.scale_type_spinner_item);
        scaleTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scaleTypeSpinner.setAdapter(scaleTypeAdapter);
        scaleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the scale type rebuilds scaleName but leaves the chords in place.
                MainActivity.scaleType = parent.getItemAtPosition(position).toString();
                MainActivity.scaleName = MainActivity.scaleRoot + "-" + MainActivity.scaleType;
                for (int ii = 0; ii < MainActivity.noteCells.size(); ii++) {
                    try {
                        MainActivity.noteCells.get(ii).setScale(MainActivity.scaleName);
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        try {
            // The native PlayerJNI is tried first. If creating it throws, nativeFailed is set and
            // sounds load through SoundPoolLoadTask instead. Both loaders run on the thread pool.
            if (!nativeFailed) {
                try {
                    player = new PlayerJNI(this, 2, 1);
                    nativeSoundTask = new NativeSoundLoadTask(this);
                    nativeSoundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } catch (Exception ex) {
                    nativeFailed = true;
                    soundPoolTask = new SoundPoolLoadTask(this);
                    soundPoolTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            } else {
                soundPoolTask = new SoundPoolLoadTask(this);
                soundPoolTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } catch (Exception ex) {
        }
        // Runs after every adapter exists, so the restored selections land on populated spinners.
        restoreSpinners();
        try {
            // Only the panel's visibility depends on showFretboard; the fretboard view is created
            // and added below either way.
            LinearLayout fretboardPanel = (LinearLayout) findViewById(R.id.fretboard_panel);
            fretboardPanel.setVisibility(showFretboard ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
        }
        try {
            // The fretboard view goes into the panel whose visibility was just set.
            fretboard = new FretboardView(this);
            ((LinearLayout) findViewById(R.id.fretboard_panel)).addView(fretboard);
        } catch (Exception ex) {
        }
        // Same grid construction as rebuildNoteGrid, except that setScale shares the field try, so
        // a short saved string also skips setScale for the affected cell.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.note_grid);
        noteCells = new ArrayList<NoteCell>();
        int rowCount = (int) Math.ceil(noteCount / (double) notesPerRow);
        for (int ii = 0; ii < rowCount; ii++) {
            LinearLayout ll1 = new LinearLayout(this);
            ll1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll1.setOrientation(LinearLayout.HORIZONTAL);
            ll1.setGravity(Gravity.CENTER);
            linearLayout.addView(ll1);
            TextView t = new TextView(this);
            LinearLayout.LayoutParams lph = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lph.setMargins(0, 0, 2, 0);
            t.setLayoutParams(lph);
            t.setText(String.valueOf(ii + 1));
            t.setTextSize(12);
            ll1.addView(t);
            for (int iii = 0; iii < notesPerRow; iii++) {
                if (notesPerRow * ii + iii <= noteCount - 1) {
                    NoteCell nc = new NoteCell(this);
                    nc.index = (notesPerRow * ii) + iii;
                    try {
                        nc.melodyNote = melArray[(notesPerRow * ii) + iii];
                        nc.harmonyChord = harArray[(notesPerRow * ii) + iii];
                        nc.articulation = artArray[(notesPerRow * ii) + iii];
                        nc.setScale(scaleName);
                    } catch (Exception ex) {
                    }
                    noteCells.add(nc);
                    ll1.addView(nc);
                }
            }
        }
        try {
            ScrollView outerScroll = (ScrollView) findViewById(R.id.main_scroll);
            ScrollView innerScroll = (ScrollView) findViewById(R.id.grid_scroll);
            // Nested scroll views: a touch on the inner one tells its parent not to intercept, so
            // the inner view scrolls, and a touch on the outer one lifts that request again. Both
            // listeners return false so normal touch handling continues.
            outerScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MainActivity.this.findViewById(R.id.grid_scroll).getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });
            innerScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } catch (Exception ex) {
        }
        try {
            // A MELODY extra is loaded and then removed, so onResume, which runs the same check,
            // does not load it a second time.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                loadMelodyFromText(extras.getString("MELODY"));
                intent.removeExtra("MELODY");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Inflates the main menu; onPrepareOptionsMenu sets the localized titles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Stores the new intent so that getIntent in onResume sees its MELODY extra; a null intent
     * keeps the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * Sends each menu item to the matching dialog or helper above. Every item then reaches the
     * superclass call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.consent_options:
                adManager.showConsentOptions();
                break;
            case R.id.calibrate:
                startCalibration();
                break;
            case R.id.compose_melody:
                showGenerateNotesDialog(true);
                break;
            case R.id.exit:
                confirmExit();
                break;
            case R.id.ads_preferences:
                adManager.showAdsPreferences();
                break;
            case R.id.website:
                openWebsite();
                break;
            case R.id.language:
                showLanguageDialog();
                break;
            case R.id.manual:
                try {
                    Intent intent;
                    Uri uri;
                    // For a language code without 'en', the manual opens through a web translation
                    // page using the first two letters of the code, so 'zh-rTW' uses 'zh'. If that
                    // throws, the plain manual page opens instead.
                    if (!language.contains("en")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        uri = Uri.parse("https://translate.google.com/translate?hl=" + language.substring(0, 2) + "&sl=en&tl="
                                + language.substring(0, 2) + "&u=https://guitarapps.example/manual-guitar-engineer");
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        uri = Uri.parse("https://www.guitarapps.example/manual-guitar-engineer");
                    }
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception ex) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://www.guitarapps.example/manual-guitar-engineer"));
                        startActivity(intent);
                    } catch (Exception ex2) {
                    }
                }
                break;
            case R.id.open_folder:
                openAppFolder();
                break;
            case R.id.privacy_policy:
                openPrivacyPolicy();
                break;
            case R.id.rate_app:
                openStorePage();
                break;
            case R.id.save_as:
                // The same ad gate as Save, applied before the file-name dialog.
                if (adManager.adsBlocked()) {
                    Toast.makeText(this, "Allow ads in [MENU - Ads preferences] to use this feature.", Toast.LENGTH_SHORT).show();
                    break;
                }
                showFileNameDialog();
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity2.class));
                break;
            case R.id.compose_all:
                showComposeDialog(true);
                break;
            case R.id.open_melody:
                startActivityForResult(new Intent(this, FileListActivity.class), 1);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the keep-screen-on flag unless that setting is on and pauses ads. Unless
     * backgroundPlay is set, it also stops the play task, resets the play button caption and stops
     * the native engine.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Turning the flag off here lets the screen sleep while the activity is paused;
            // onResume adds it back when keepScreenOn is set.
            if (!keepScreenOn) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            try {
                adManager.pause();
            } catch (Exception ex) {
            }
            // The caption is reset before cancelling, so the next PlaySound call takes the start
            // branch.
            if (!backgroundPlay) {
                try {
                    if (playTask != null) {
                        ((Button) findViewById(R.id.playstop)).setText(resources.getString(2131689597));
                        playTask.cancel(true);
                        playTask.stopRequested = true;
                    }
                } catch (Exception ex) {
                }
            }
            // A background-play session keeps the native engine running; onResume likewise skips
            // restarting it.
            if (!nativeFailed && !backgroundPlay) {
                player.stopNative();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs before each menu display. It sets the localized titles, appends the package version
     * name to one item's title and lets AdManager adjust its items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            updateMenuTitles(menu);
        } catch (Exception ex) {
        }
        // A failing package lookup leaves that item with the title updateMenuTitles gave it.
        try {
            MenuItem item = menu.findItem(R.id.manual);
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            item.setTitle(resources.getString(2131689570) + " v" + packageInfo.versionName);
        } catch (Exception ex) {
        }
        try {
            adManager.updateMenu(menu);
        } catch (Exception ex) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Restarts the native engine unless background play kept it running. It then re-reads the
     * preferences the settings screen can change and applies what differs: fretboard tuning, grid
     * size, sound set, the timing label and the composer factors. Finally it loads any MELODY
     * extra delivered through a new intent.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The native player is started only when it exists and background play is off,
            // matching the stop in onPause.
            if (!nativeFailed && !backgroundPlay) {
                player.startNative();
            }
        } catch (Exception ex) {
        }
        try {
            adManager.resume();
        } catch (Exception ex) {
        }
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            useHarmonyInSurprise = sp.getBoolean("useharmonyinsurprise", true);
            try {
                melodyHuntCount = Integer.valueOf(sp.getString("nummelodyhunt", "2"));
            } catch (Exception ex) {
            }
            try {
                transposeOctaves = Integer.valueOf(sp.getString("numtransposesavemidi", "0"));
            } catch (Exception ex) {
            }
            keepScreenOn = sp.getBoolean("keepscreenon", false);
            clickSound = sp.getString("soundclick", "click");
            backgroundPlay = sp.getBoolean("backgroundplay", false);
            postProcessRiff = sp.getBoolean("postprocessriffarticulation", true);
            postProcessSolo = sp.getBoolean("postprocesssoloarticulation", true);
            composerType = sp.getString("selectedcomposertype", "ADVANCED");
            try {
                melodyVolume = Integer.valueOf(sp.getString("melodyvolume", "100"));
                harmonyVolume = Integer.valueOf(sp.getString("harmonyvolume", "70"));
                rhythmVolume = Integer.valueOf(sp.getString("rhythmvolume", "100"));
            } catch (Exception ex) {
            }
            applyMelodyGain();
            applyHarmonyGain();
            try {
                // rebuild the fretboard when tuning or fret count changed
                if (!(string1Note.equals(sp.getString("string1", "E4"))
                        && string2Note.equals(sp.getString("string2", "B3"))
                        && string3Note.equals(sp.getString("string3", "G3"))
                        && string4Note.equals(sp.getString("string4", "D3"))
                        && string5Note.equals(sp.getString("string5", "A2"))
                        && string6Note.equals(sp.getString("string6", "E2"))
                        && fretsNumber == Integer.valueOf(sp.getString("fretsnumber", "24")).intValue())) {
                    // All six strings are read again together, even unchanged ones, and the fret
                    // count is then clamped to 12-24.
                    string1Note = sp.getString("string1", "E4");
                    string2Note = sp.getString("string2", "B3");
                    string3Note = sp.getString("string3", "G3");
                    string4Note = sp.getString("string4", "D3");
                    string5Note = sp.getString("string5", "A2");
                    string6Note = sp.getString("string6", "E2");
                    fretsNumber = Integer.valueOf(sp.getString("fretsnumber", "24"));
                    if (fretsNumber > 24 || fretsNumber < 12) {
                        fretsNumber = 24;
                    }
                    try {
                        FretboardView board = fretboard;
                        // The view and its model both get the new count, and rebuild, computeNotes
                        // and computePositions run in that order before the redraw.
                        board.fretCount = fretsNumber;
                        FretboardModel model = board.model;
                        model.fretCount = fretsNumber;
                        model.rebuild();
                        fretboard.model.computeNotes();
                        fretboard.model.computePositions();
                        fretboard.invalidate();
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }
            try {
                addHarmonyForAi = sp.getBoolean("addharmonyforai", true);
                if (keepScreenOn) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                try {
                    useMelodyRange = sp.getBoolean("usemelodyrange", false);
                    if (useMelodyRange) {
                        melodyRangeMin = sp.getString("melodyrangemin", "C5");
                        melodyRangeMax = sp.getString("melodyrangemax", "B6");
                        Note lowNote = new Note(melodyRangeMin);
                        Note highNote = new Note(melodyRangeMax);
                        melodyRangeMinPitch = lowNote.getMidiNumber();
                        melodyRangeMaxPitch = highNote.getMidiNumber();
                        melodyRangeMidPitch = (melodyRangeMinPitch + melodyRangeMaxPitch) / 2;
                    }
                } catch (Exception ex) {
                }
                try {
                    // A value that is not a number throws here, and the grid keeps its current
                    // size.
                    int count = Integer.valueOf(sp.getString("notesnumber", "16"));
                    int perRow = Integer.valueOf(sp.getString("notesnumberinrow", "4"));
                    // The grid is rebuilt only when the count or width changed. rebuildNoteGrid
                    // refills the cells from the saved preference strings, so cell contents not
                    // yet saved, for example by PlaySound or a compose run, are replaced.
                    if (Math.min(count, 64) != noteCount || Math.min(perRow, Math.min(count, 64)) != notesPerRow) {
                        noteCount = count;
                        if (count > 64) {
                            noteCount = 64;
                        }
                        notesPerRow = Integer.valueOf(sp.getString("notesnumberinrow", "4"));
                        if (notesPerRow > noteCount) {
                            notesPerRow = noteCount;
                        }
                        rebuildNoteGrid();
                    }
                } catch (Exception ex) {
                }
                try {
                    // previousSoundNumber takes the old value before the new one is read, so a
                    // change triggers exactly one reload.
                    previousSoundNumber = e0;
                    e0 = Integer.valueOf(sp.getString("selectedsoundnumber1", "0"));
                    if (previousSoundNumber != e0) {
                        try {
                            for (int ii = 0; ii < noteCells.size(); ii++) {
                                try {
                                    noteCells.get(ii).reloadSound();
                                } catch (Exception ex) {
                                }
                            }
                        } catch (Exception ex) {
                        }
                        if (!nativeFailed) {
                            try {
                                // A running loader is told to stop through its running flag and
                                // dropped before a new one starts.
                                if (nativeSoundTask != null && nativeSoundTask.running) {
                                    nativeSoundTask.running = false;
                                    nativeSoundTask = null;
                                }
                            } catch (Exception ex) {
                            }
                            nativeSoundTask = new NativeSoundLoadTask(this);
                            nativeSoundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } else {
                            try {
                                if (soundPoolTask != null && soundPoolTask.running) {
                                    soundPoolTask.running = false;
                                    soundPoolTask = null;
                                }
                            } catch (Exception ex) {
                            }
                            // The replacement SoundPool loader starts with notifyLoaded and
                            // autoPlay both off.
                            SoundPoolLoadTask task = new SoundPoolLoadTask(this);
                            soundPoolTask = task;
                            task.notifyLoaded = false;
                            task.autoPlay = false;
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                    }
                } catch (Exception ex) {
                }
                timingCorrection = Integer.valueOf(sp.getString("timingcorrection", "0"));
                timingCorrectionCycle = Integer.valueOf(sp.getString("timingcorrectioncycle", "0"));
                // This view also shows the tempo caption from loadButtonLabels and the calibration
                // message. Here it shows the correction in ms when timingCorrection is above 0 and
                // is hidden otherwise.
                TextView view = (TextView) findViewById(R.id.TextView03);
                if (timingCorrection > 0) {
                    view.setVisibility(View.VISIBLE);
                    view.setText("Timing correction: " + String.valueOf(timingCorrection) + "ms");
                } else {
                    view.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
        }
        try {
            // The factor settings are read again on every resume and clamped to 0-10.
            loadFactorSettings();
        } catch (Exception ex) {
        }
        try {
            // MELODY is removed after loading, so a later resume does not reload the same text.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                loadMelodyFromText(extras.getString("MELODY"));
                intent.removeExtra("MELODY");
            }
        } catch (Exception ex) {
        }
    }
}
