/*
 * Stand-in for the store's launch service, which cannot be had here. It checks nothing and
 * grants nothing: no licence or purchase is ever passed.
 */
package com.minevan.guitarengineer;

import android.app.Activity;

/**
 * Holds the activity it is attached to; check does nothing.
 */
class LaunchHandler {
    private Activity activity;

    LaunchHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Attaches the handler to activity.
     */
    void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * The launch check; there is no service to ask, so nothing happens.
     */
    void check() {
    }
}
