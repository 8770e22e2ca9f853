/*
 * Builds the settings screen in code. onCreate creates an empty preference screen and installs it,
 * then adds the top-level entries, then the titled categories. Each entry is added through
 * addEdit, addCheck or addList with a key, a title, a summary and a default. The keys are the
 * names the values are stored under in shared preferences. Renaming a key here leaves any value
 * saved under the old key unread unless the reader changes too.
 */
package com.minevan.guitarengineer;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

/**
 * The settings screen, built in code. It holds the preferences that MainActivity reads in onCreate,
 * onResume and loadFactorSettings, under MainActivity's labels and summaries and with its defaults.
 * The values are stored in the default shared preferences, and MainActivity applies them when it
 * resumes.
 */
public class SettingsActivity2 extends PreferenceActivity {

    /**
     * These names are both the shown entries and the stored values of the composer type list, so
     * the stored string is exactly one of them. The default "ADVANCED" has to stay in this array
     * for the list to show it as chosen.
     */
    static final String[] composerTypes = {"BASIC", "ADVANCED", "EXPERT", "AI COMPOSER", "AI MELODY"};

    @Override
    protected void onCreate(Bundle bundle) {
        // This must run first, because the preference manager used on the next line comes from the
        // activity's own setup.
        super.onCreate(bundle);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        // Entries added straight to the screen appear above every category. Text preferences store
        // strings, so numeric defaults such as "16" and "4" are written as text.
        addEdit(screen, "notesnumber", MainActivity.notesNumberLabel, MainActivity.notesNumberSummary, "16");
        addEdit(screen, "notesnumberinrow", MainActivity.notesInRowLabel, MainActivity.notesInRowSummary, "4");
        addEdit(screen, "nummelodyhunt", MainActivity.autoCyclesLabel, MainActivity.autoCyclesSummary, "2");
        addEdit(screen, "numtransposesavemidi", MainActivity.midiAdjustLabel, MainActivity.transposeSummary, "0");
        addEdit(screen, "timingcorrection", MainActivity.timingCorrectionLabel, MainActivity.timingCorrectionSummary, "0");
        addEdit(screen, "timingcorrectioncycle", MainActivity.loopTimingCorrectionLabel, MainActivity.loopTimingCorrectionSummary, "0");
        // A check box stores a boolean under its key, with false as the default here.
        addCheck(screen, "keepscreenon", MainActivity.keepScreenOnLabel, MainActivity.keepScreenOnSummary, false);
        addCheck(screen, "backgroundplay", MainActivity.backgroundPlayLabel, MainActivity.backgroundPlaySummary, false);

        // addCategory attaches each category at once. Categories therefore appear in the order
        // they are created here, with their preferences in the order they are added.
        PreferenceGroup composers = addCategory(screen, MainActivity.composersSettingsLabel);
        // MainActivity has no label for the composer type; this title is a plain phrase.
        addList(composers, "selectedcomposertype", "Composer type", null, composerTypes, composerTypes, "ADVANCED");
        // The range ends are free text such as "C5" and "B6". The string notes below, by contrast,
        // are picked from a list.
        addCheck(composers, "usemelodyrange", MainActivity.limitRangeLabel, MainActivity.limitRangeSummary, false);
        addEdit(composers, "melodyrangemin", MainActivity.rangeMinLabel, MainActivity.rangeMinSummary, "C5");
        addEdit(composers, "melodyrangemax", MainActivity.rangeMaxLabel, MainActivity.rangeMaxSummary, "B6");
        addCheck(composers, "postprocessriffarticulation", MainActivity.grooveArticulationLabel, MainActivity.grooveArticulationSummary, true);
        addCheck(composers, "postprocesssoloarticulation", MainActivity.soloArticulationLabel, MainActivity.soloArticulationSummary, true);

        PreferenceGroup basic = addCategory(screen, MainActivity.basicSettingsLabel);
        // The basic defaults are 1, 2 and 1 for root, third and fifth. The advanced group uses the
        // same three values.
        addEdit(basic, "basicstrongrootfactor", MainActivity.basicRootLabel, MainActivity.basicRootSummary, "1");
        addEdit(basic, "basicstrong3factor", MainActivity.basicThirdLabel, MainActivity.basicThirdSummary, "2");
        addEdit(basic, "basicstrong5factor", MainActivity.basicFifthLabel, MainActivity.basicFifthSummary, "1");

        PreferenceGroup advanced = addCategory(screen, MainActivity.advancedSettingsLabel);
        addEdit(advanced, "advancedstrongrootfactor", MainActivity.advancedRootLabel, MainActivity.advancedRootSummary, "1");
        addEdit(advanced, "advancedstrong3factor", MainActivity.advancedThirdLabel, MainActivity.advancedThirdSummary, "2");
        addEdit(advanced, "advancedstrong5factor", MainActivity.advancedFifthLabel, MainActivity.advancedFifthSummary, "1");

        PreferenceGroup expert = addCategory(screen, MainActivity.expertSettingsLabel);
        // The expert group sets all five of its factors to 1, and it adds seventh and fourth
        // factors that the other groups lack.
        addEdit(expert, "expertstrongrootfactor", MainActivity.expertRootLabel, MainActivity.expertRootSummary, "1");
        addEdit(expert, "expertstrong3factor", MainActivity.expertThirdLabel, MainActivity.expertThirdSummary, "1");
        addEdit(expert, "expertstrong5factor", MainActivity.expertFifthLabel, MainActivity.expertFifthSummary, "1");
        addEdit(expert, "expertstrong7factor", MainActivity.expertSeventhLabel, MainActivity.expertSeventhSummary, "1");
        addEdit(expert, "expertstrong4factor", MainActivity.expertFourthLabel, MainActivity.expertFourthSummary, "1");

        PreferenceGroup ai = addCategory(screen, MainActivity.aiSettingsLabel);
        addCheck(ai, "addharmonyforai", MainActivity.addHarmonyLabel, MainActivity.addHarmonySummary, true);

        PreferenceGroup sounds = addCategory(screen, MainActivity.soundsLabel);
        // The sound list stores an index and not a name. Picking the third instrument name stores
        // "2", and the default "0" is the first name. Building both arrays from
        // instrumentNames.length keeps entries and values the same length.
        String[] soundNumbers = new String[MainActivity.instrumentNames.length];
        for (int ii = 0; ii < soundNumbers.length; ii++) {
            soundNumbers[ii] = String.valueOf(ii);
        }
        addList(sounds, "selectedsoundnumber1", MainActivity.bassInstrumentLabel, MainActivity.bassInstrumentSummary, MainActivity.instrumentNames, soundNumbers, "0");
        addEdit(sounds, "melodyvolume", MainActivity.melodyVolumeLabel, MainActivity.melodyVolumeSummary, "100");
        addEdit(sounds, "harmonyvolume", MainActivity.harmonyVolumeLabel, MainActivity.harmonyVolumeSummary, "70");
        addEdit(sounds, "rhythmvolume", MainActivity.rhythmVolumeLabel, MainActivity.rhythmVolumeSummary, "100");

        PreferenceGroup tuning = addCategory(screen, MainActivity.tuningLabel);
        // Note names serve as both entries and values, so the stored string is the displayed note.
        // The defaults E4, B3, G3, D3, A2 and E2 run from first string to sixth in standard
        // six-string tuning.
        String[] notes = MainActivity.tuningNames;
        addEdit(tuning, "fretsnumber", MainActivity.fretsNumberLabel, MainActivity.fretsNumberSummary, "24");
        addList(tuning, "string1", MainActivity.firstStringLabel, MainActivity.firstStringSummary, notes, notes, "E4");
        addList(tuning, "string2", MainActivity.secondStringLabel, MainActivity.secondStringSummary, notes, notes, "B3");
        addList(tuning, "string3", MainActivity.thirdStringLabel, MainActivity.thirdStringSummary, notes, notes, "G3");
        addList(tuning, "string4", MainActivity.fourthStringLabel, MainActivity.fourthStringSummary, notes, notes, "D3");
        // MainActivity has no label for the 5th and 6th strings; these titles are plain phrases.
        addList(tuning, "string5", "5th string", "5th string note", notes, notes, "A2");
        addList(tuning, "string6", "6th string", "6th string note", notes, notes, "E2");
    }

    /**
     * Adds a titled category to the screen. The category is attached before any preference is
     * added to it, as a group needs its preference manager for that.
     */
    private PreferenceGroup addCategory(PreferenceScreen screen, String title) {
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(title);
        screen.addPreference(category);
        return category;
    }

    /**
     * Adds a text preference for a value that MainActivity reads with getString.
     */
    private void addEdit(PreferenceGroup group, String key, String title, String summary, String value) {
        EditTextPreference preference = new EditTextPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        // A default only supplies a value when nothing is stored under the key yet. Changing it
        // here does not replace a value that has already been saved.
        preference.setDefaultValue(value);
        group.addPreference(preference);
    }

    /**
     * Adds a check box for a value that MainActivity reads with getBoolean.
     */
    private void addCheck(PreferenceGroup group, String key, String title, String summary, boolean value) {
        CheckBoxPreference preference = new CheckBoxPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        preference.setDefaultValue(value);
        group.addPreference(preference);
    }

    /**
     * Adds a list whose chosen entry stores the value at the same index.
     */
    private void addList(PreferenceGroup group, String key, String title, String summary, String[] entries, String[] values, String value) {
        ListPreference preference = new ListPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        // The summary may be null, as for the composer type list, which leaves the row without a
        // summary line.
        preference.setSummary(summary);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        // If the default is missing from values, no entry shows as chosen until the user picks
        // one.
        preference.setDefaultValue(value);
        group.addPreference(preference);
    }
}
