/*
 * Stand-in for the trained composer model, which cannot be had here: the same random walk as
 * AiMelodyModel, four notes a cell.
 */
package com.minevan.guitarengineer;

import android.content.Context;

/**
 * Melody generator at four notes a cell; composeAiMelody reads every fourth.
 */
class AiComposerModel extends AiMelodyModel {

    AiComposerModel(Context context, Object model) {
        super(context, model);
        notesPerCell = 4;
    }
}
