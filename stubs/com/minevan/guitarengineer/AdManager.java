/*
 * Stand-in for the ad service and its consent form, which cannot be had here: no network and no
 * ads. It keeps only the user's choice to allow or block ads, asked in a plain dialog.
 */
package com.minevan.guitarengineer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.Menu;

/**
 * Stores whether ads are blocked under the preference "adsblocked" (not blocked at first).
 * MainActivity's Save and Save as refuse to run while they are.
 */
class AdManager {
    private final Activity activity;

    /**
     * The flag and the ad unit id configure the ad service and are not used here.
     */
    AdManager(Activity activity, boolean flag, String adUnitId) {
        this.activity = activity;
    }

    /**
     * The stored choice; false until the user blocks ads.
     */
    boolean adsBlocked() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("adsblocked", false);
    }

    /**
     * The consent options are the same allow-or-block choice as the ads preferences.
     */
    void showConsentOptions() {
        showAdsPreferences();
    }

    /**
     * Asks whether to allow or block ads and stores the answer.
     */
    void showAdsPreferences() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Allow ads? Saving needs ads allowed.")
                .setPositiveButton("Allow ads", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        storeChoice(false);
                    }
                })
                .setNegativeButton("Block ads", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        storeChoice(true);
                    }
                });
        builder.create().show();
    }

    /**
     * Stores blocked as the user's choice.
     */
    private void storeChoice(boolean blocked) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("adsblocked", blocked).commit();
    }

    /**
     * There is no exit ad to show.
     */
    void showExitAd() {
    }

    /**
     * No ad is showing, so there is nothing to pause.
     */
    void pause() {
    }

    /**
     * Nothing was paused.
     */
    void resume() {
    }

    /**
     * Leaves the menu as it is: every item stays as the menu resource declares it.
     */
    void updateMenu(Menu menu) {
    }
}
