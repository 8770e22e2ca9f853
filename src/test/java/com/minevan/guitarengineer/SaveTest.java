/*
 * Checks what the save paths write to the app directory: a timestamped MIDI file from the Save
 * button, a named text file with a MIDI file from Save As, and both from the lite version's Save
 * without asking. Saved MIDI is parsed by the nested Midi reader, which checks chunk structure and
 * reduces each track to its "tick:pitch" note-ons, so tests compare tracks as strings against RIFF
 * and CHORDS. Refusing ads in the consent dialog must make both save paths show the same toast and
 * open nothing until the ads preferences dialog allows ads again. The menu test also covers the
 * exit dialog, the folder item and the link items through the intents they start.
 */
package com.minevan.guitarengineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J10, J11, J19, J20: saving MIDI and text files, the ads gate, and the menu's dialogs and links. */
public class SaveTest extends AppTestBase {
    /**
     * The toast both save paths show while ads are refused.
     */
    static final String REFUSAL = "Allow ads in [MENU - Ads preferences] to use this feature.";
    // The default riff as saveMidiFile sends it, 8 ticks a cell: *E5 is E2 (40) plus its fifth
    // (47), then C3, *D5 as D3 plus A3, D3 and F#3. Chords: Em (52 55 59) and D (50 54 57).
    static final String RIFF = "0:40 0:47 8:40 8:47 16:40 16:47 48:48 64:50 64:57 72:50 112:54";
    /**
     * Both chords fall on cell starts: Em at tick 0 (cell 0) and D at tick 64, cell 8 times 8
     * ticks.
     */
    static final String CHORDS = "0:52 0:55 0:59 64:50 64:54 64:57";

    @Before
    public void resetStatics() {
        // Static, so cleared before each test to keep an earlier value out of the saved text.
        MainActivity.metaText = "";
    }

    @After
    public void restoreStatics() {
        // Tests change these statics through a preference and the mode spinner; without the reset
        // the next test would save transposed or in SOLO mode.
        MainActivity.transposeOctaves = 0;
        MainActivity.guitarMode = "RIFF";
    }

    @Test
    public void saveButtonAsksThenWritesTimestampedMidi() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.save_button).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Answering No must write nothing.
        assertEquals(0, MainActivity.appDirectory.list().length);

        activity.findViewById(R.id.save_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save the melody as a MIDI file?", shadowOf(ask).getMessage().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);

        String[] files = MainActivity.appDirectory.list();
        assertEquals(1, files.length);
        // The name is a date and time stamp with a two-digit-padded pattern, then the mode, then
        // ".mid".
        assertTrue(files[0], files[0].matches("\\d{4}\\.\\d\\d\\.\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d_RIFF\\.mid"));
        Midi midi = new Midi(new File(MainActivity.appDirectory, files[0]));
        assertEquals(1, midi.format);
        // 16 ticks a quarter note, so a 1/8 cell is 8 ticks.
        assertEquals(16, midi.division);
        assertEquals(3, midi.tracks.size());
        // Microseconds per quarter note at the default 108 beats per minute: 60000000 / 108 =
        // 555555.
        assertEquals(60000000 / 108, midi.tempo);
        // Track 0 carries no checked notes; tracks 1 and 2 hold the melody and the chords.
        assertEquals(RIFF, midi.tracks.get(1));
        assertEquals(CHORDS, midi.tracks.get(2));
    }

    @Test
    public void saveAsWritesNamedTextAndModeMidi() throws Exception {
        MainActivity activity = start();
        Dialog dialog = openSaveAs(activity);
        typeAndSave(dialog, "  ");
        assertTrue("a blank name keeps the dialog open", dialog.isShowing());
        assertEquals(0, MainActivity.appDirectory.list().length);

        typeAndSave(dialog, "take1");
        assertFalse(dialog.isShowing());
        String text = new String(Files.readAllBytes(new File(MainActivity.appDirectory, "take1.txt").toPath()));
        List<String> fields = new ArrayList<>();
        // Fields are tab-separated and trimmed: melody, chords, tempo, note length, root, scale,
        // an empty field, mode and articulations.
        for (String field : text.split("\t")) {
            fields.add(field.trim());
        }
        assertEquals(Arrays.asList("*E5 *E5 *E5 - - - C3 - *D5 D3 - - - - F#3 -", "Em - - - - - - - D - - - - - - -",
                "108", "8", "E", "Minor", "", "RIFF", "M M - - - - - - - - - - - - - -"), fields);
        assertEquals(RIFF, new Midi(new File(MainActivity.appDirectory, "take1_RIFF.mid")).tracks.get(1));

        ((Spinner) activity.findViewById(R.id.mode_spinner)).setSelection(1);
        idle();
        typeAndSave(openSaveAs(activity), "take1");
        assertTrue(new File(MainActivity.appDirectory, "take1_SOLO.mid").exists());
        assertTrue(new String(Files.readAllBytes(new File(MainActivity.appDirectory, "take1.txt").toPath()))
                .contains("\tSOLO\t"));
    }

    @Test
    public void blockedAdsRefuseSavingUntilAllowed() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.consent_options);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Declines consent; both save paths must then refuse.
        press(consent, AlertDialog.BUTTON_NEGATIVE);

        activity.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.save_as);
        idle();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        // The consent dialog is still the latest, so neither refusal opened a dialog.
        assertSame("no dialog after the refusals", consent, ShadowDialog.getLatestDialog());
        assertEquals(0, MainActivity.appDirectory.list().length);

        shadowOf(activity).clickMenuItem(R.id.ads_preferences);
        // Allows ads again, after which both save paths write.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        activity.findViewById(R.id.save_button).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        typeAndSave(openSaveAs(activity), "take1");
        List<String> files = Arrays.asList(MainActivity.appDirectory.list());
        // Three files: the timestamped MIDI from Save plus Save As's text and MIDI pair.
        assertEquals(files.toString(), 3, files.size());
        assertTrue(files.contains("take1.txt") && files.contains("take1_RIFF.mid"));
    }

    @Test
    public void menuShowsExitDialogFolderToastAndWebPages() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.exit);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        press(exit, AlertDialog.BUTTON_NEGATIVE); // never Yes: it calls System.exit
        assertFalse(exit.isShowing());

        shadowOf(activity).clickMenuItem(R.id.open_folder);
        // No activity handles the folder intent here, so the app shows the toast and nothing is
        // started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have no file manager app on your device."));
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (int item : new int[]{R.id.website, R.id.privacy_policy, R.id.rate_app, R.id.manual}) {
            shadowOf(activity).clickMenuItem(item);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Each link item opens a web page through a view intent.
            assertTrue(intent.getDataString(), intent.getScheme().startsWith("http"));
        }
        // In another language the manual opens through a translation page in that language.
        activity.language = "zh-rTW";
        shadowOf(activity).clickMenuItem(R.id.manual);
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("translate.google.com", page.getHost());
        // The region suffix of "zh-rTW" is dropped, so only the language code reaches the page.
        assertEquals("zh", page.getQueryParameter("hl"));
    }

    @Test
    public void transposeSettingShiftsSavedPitchesByOctaves() throws Exception {
        // Stored before start() so the activity reads one octave of transposition when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("numtransposesavemidi", "1").commit();
        MainActivity activity = start();
        typeAndSave(openSaveAs(activity), "up");
        Midi midi = new Midi(new File(MainActivity.appDirectory, "up_RIFF.mid"));
        // One octave adds 12 to each pitch: E2 40 becomes 52 and its fifth 47 becomes 59, while
        // the ticks stay the same.
        assertEquals("0:52 0:59 8:52 8:59 16:52 16:59 48:60 64:62 64:69 72:62 112:66", midi.tracks.get(1));
        assertEquals("0:64 0:67 0:71 64:62 64:66 64:69", midi.tracks.get(2));
    }

    @Test
    public void liteSaveWritesTextAndMidiWithoutAsking() throws Exception {
        MainActivity.isLiteVersion = true;
        MainActivity activity = start();
        activity.findViewById(R.id.save_button).performClick();
        idle();
        File[] files = MainActivity.appDirectory.listFiles();
        // Sorted so the text file comes first and the MIDI second, matching the checks below.
        Arrays.sort(files);
        assertEquals(2, files.length);
        // The two names take their time stamps separately, so only the endings are compared.
        assertTrue(files[0].getName(), files[0].getName().endsWith(".txt"));
        // The lite text holds six tab-separated fields against the nine of a full Save As.
        assertEquals(6, new String(Files.readAllBytes(files[0].toPath())).split("\t").length);
        assertTrue(files[1].getName(), files[1].getName().endsWith("_RIFF.mid"));
        assertEquals(RIFF, new Midi(files[1]).tracks.get(1));
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static Dialog openSaveAs(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.save_as);
        idle();
        // Save As opens a custom dialog, not an AlertDialog, so it is fetched as the latest plain
        // Dialog.
        return ShadowDialog.getLatestDialog();
    }

    static void typeAndSave(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.file_name_edit)).setText(name);
        dialog.findViewById(R.id.file_name_save).performClick();
        idle();
    }

    /**
     * Reads a Standard MIDI File, failing on a bad header, a chunk whose length does not match its
     * events, a track without its end event, or a track count that differs from the header's.
     * Each track becomes its sounding note-ons as "tick:pitch".
     */
    static class Midi {
        int format;
        int division;
        /**
         * Stays -1 when no track carries a tempo event.
         */
        int tempo = -1;
        final List<String> tracks = new ArrayList<>();

        Midi(File file) throws Exception {
            // ByteBuffer reads big-endian by default, the byte order MIDI files use.
            ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
            assertEquals("MThd", tag(in));
            // The header chunk's length is always 6: format, track count and division, two bytes
            // each.
            assertEquals(6, in.getInt());
            format = in.getShort();
            int count = in.getShort();
            division = in.getShort();
            while (in.hasRemaining()) {
                assertEquals("MTrk", tag(in));
                // The chunk's own length marks where its events end, checked exactly once the loop
                // is done.
                int end = in.getInt() + in.position();
                StringBuilder notes = new StringBuilder();
                int tick = 0;
                boolean ended = false;
                while (in.position() < end) {
                    // Any event after the end-of-track meta event fails the read.
                    assertFalse("event after the end of track", ended);
                    tick += delta(in);
                    int status = in.get() & 0xFF;
                    // Meta event: a type byte, a variable-length size, then that many data bytes.
                    if (status == 0xFF) {
                        int type = in.get();
                        byte[] data = new byte[delta(in)];
                        in.get(data);
                        if (type == 0x51) {
                            // Three bytes of microseconds per quarter: 08 7A 23 hex gives 524288 +
                            // 31232 + 35 = 555555, tempo 108.
                            tempo = ((data[0] & 0xFF) << 16) | ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
                        }
                        ended = type == 0x2F;
                    } else if ((status & 0xF0) == 0xC0) {
                        in.get();
                    } else {
                        // Other channel events here carry two data bytes, a note and a velocity.
                        int note = in.get();
                        // Only note-ons with velocity above 0 count; a note-on at velocity 0 and
                        // note-offs end a note and are left out.
                        if (in.get() > 0 && (status & 0xF0) == 0x90) {
                            notes.append(notes.length() > 0 ? " " : "").append(tick).append(':').append(note);
                        }
                    }
                }
                assertEquals("chunk length", end, in.position());
                assertTrue("end of track", ended);
                tracks.add(notes.toString());
            }
            assertEquals("header track count", count, tracks.size());
        }

        static String tag(ByteBuffer in) {
            byte[] tag = new byte[4];
            in.get(tag);
            return new String(tag);
        }

        /**
         * Reads a variable-length number, seven bits a byte, while the top bit is set: 81 00 hex
         * gives 1 << 7 = 128.
         */
        static int delta(ByteBuffer in) {
            int value = 0;
            int b;
            do {
                b = in.get() & 0xFF;
                value = (value << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
            return value;
        }
    }
}
