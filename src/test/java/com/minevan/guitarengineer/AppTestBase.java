package com.minevan.guitarengineer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts MainActivity as its launcher does and runs the AsyncTasks it starts on a paused
 * executor, so a test decides when loading and playback run. PlayTask is instrumented, so its
 * System.currentTimeMillis reads Robolectric's fake clock, which only SystemClock.sleep moves:
 * playback timing does not depend on the machine's speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.DeviceAbsSpinner.class, instrumentedPackages = "com.minevan.guitarengineer.PlayTask")
public abstract class AppTestBase {
    /**
     * Lets Spinner.setSelection behave as on a device, where the listener fires on the next
     * layout pass; Robolectric's own shadow calls it at once, before onCreate has built the grid.
     */
    @Implements(AbsSpinner.class)
    public static class DeviceAbsSpinner extends ShadowAdapterView<SpinnerAdapter> {
    }

    PausedExecutorService executor;
    ActivityController<MainActivity> controller;

    @Before
    public void setUpExecutor() {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // statics that onCreate does not reload
        MainActivity.nativeFailed = false;
        MainActivity.isLiteVersion = false;
        MainActivity.autoAll = MainActivity.autoNotes = MainActivity.autoChords = false;
    }

    @After
    public void tearDownExecutor() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        executor.shutdownNow();
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.minevan.guitarengineer", MainActivity.class.getName());
    }

    MainActivity start() {
        return start(launcherIntent());
    }

    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runTasks();
        return controller.get();
    }

    /** Runs every queued background task and then the main looper. */
    void runTasks() {
        executor.runAll();
        idle();
    }

    /** Runs what the main looper holds now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item named item on the spinner spinnerId and runs its listener. */
    static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Puts F3, which E minor lacks, in every cell: a composer that skips a cell leaves it there. */
    static void fillOutsideTheScale() {
        for (NoteCell cell : MainActivity.noteCells) {
            cell.melodyNote = "F3";
        }
    }

    /** Presses Yes on the dialog now showing. */
    static void yes() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
