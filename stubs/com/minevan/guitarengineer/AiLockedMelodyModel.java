/*
 * Stand-in for the trained model that recomposes locked cells, which cannot be had here: the same
 * random walk as AiMelodyModel.
 */
package com.minevan.guitarengineer;

import android.content.Context;

/**
 * Melody generator for the locked cells, one note a cell.
 */
class AiLockedMelodyModel extends AiMelodyModel {

    AiLockedMelodyModel(Context context, Object model) {
        super(context, model);
    }
}
