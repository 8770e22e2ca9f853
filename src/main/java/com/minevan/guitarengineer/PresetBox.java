package com.minevan.guitarengineer;

import java.util.ArrayList;

/**
 * A list of presets that NoteCell.applyPresetTuning, applyPresetScale and applyPresetKey read by
 * the cell's index: each entry holds a click tuning and a melody scale item.
 */
public class PresetBox {

    /** One preset: the cell's click ("-", "click", "click2", "note") and its melody note. */
    static class Preset {
        String tuning;
        String scaleItem;

        Preset(String tuning, String scaleItem) {
            this.tuning = tuning;
            this.scaleItem = scaleItem;
        }
    }

    ArrayList<Preset> presets = new ArrayList<>();

    Preset getPreset(int index) {
        return presets.get(index);
    }

    String getTuning(int index) {
        return presets.get(index).tuning;
    }

    String getScaleItem(int index) {
        return presets.get(index).scaleItem;
    }
}
