/*
 * Replaces the three SoundPool instances kept in static fields of MainActivity and queues the
 * samples that the flags useOldSound, modeMEnabled, modeSEnabled, addChords and harmonicsEnabled
 * and the value e0 select, storing each returned sample id under a note or chord key. onPreExecute
 * stops playback and clears soundsLoaded on the main thread. doInBackground then builds the pools,
 * attaches their listeners, empties the maps and issues loads in a fixed order, raising
 * progressMax before each optional block. Load-complete callbacks from melodySoundPool feed
 * onProgressUpdate and showProgress until the id equal to progressMax arrives, which sets
 * soundsLoaded and clears running. The fields running and progressMax are the state that
 * doInBackground and that listener share.
 */
package com.minevan.guitarengineer;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Rebuilds the three sound pools and fills L, M and N with sample ids, reporting progress from the
 * load-complete callbacks on melodySoundPool. doInBackground returns as soon as the loads are
 * queued. The end of loading is signalled by the listener, not by onPostExecute.
 */
class SoundPoolLoadTask extends AsyncTask<Void, Integer, String> {

    /**
     * This is the sample id that marks loading as finished. It starts at 73, the loads the base
     * section issues to melodySoundPool, and each enabled optional block in doInBackground adds the
     * number of loads it issues to melodySoundPool. For example, with only modeMEnabled set it
     * becomes 73 + 65 = 138.
     */
    int progressMax = 73;

    /**
     * Set in onPreExecute and cleared in this class only by the melodySoundPool listener when the
     * target id arrives. doInBackground reads it before each optional block, and the listener
     * ignores callbacks while it is false, so once loading is marked finished, later ids leave the
     * text and soundsLoaded alone.
     */
    boolean running = false;
    boolean notifyLoaded = true;
    boolean autoPlay = true;

    /**
     * The task holds this reference for its whole lifetime. It is used for views, strings,
     * resource lookups, and as the Context for every load.
     */
    private MainActivity activity;

    /**
     * Only stores the activity. Pools, maps and soundsLoaded are untouched until the task is
     * executed, so constructing a task has no effect on the sounds already loaded.
     */
    public SoundPoolLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * AsyncTask runs this on the main thread before doInBackground starts, which is why it may
     * touch views. Because soundsLoaded is cleared here, it reads false for the whole time
     * doInBackground is replacing the pools and filling the maps, and only the listener sets it
     * back.
     */
    @Override
    protected void onPreExecute() {

        // Any exception in this check, such as a missing button or a null playTask, is swallowed so that
        // loading still starts.
        try {
            Button button = (Button) activity.findViewById(R.id.playstop);
            // The label is compared with the R.string.playstop text. Only when they match is the
            // label switched to R.string.playstart and playTask stopped; any other label leaves
            // playback running and goes straight on to the loading setup below.
            if (button.getText().equals(activity.resources.getString(R.string.playstop))) {
                button.setText(activity.resources.getString(R.string.playstart));
                // If playTask is null, this call throws before stopRequested is set, and the catch
                // below swallows it. The button text has already changed by then, so the label
                // switch happens even when nothing is cancelled.
                activity.playTask.cancel(true);
                activity.playTask.stopRequested = true;
            }

        } catch (Exception ignored) {
        }

        // soundsLoaded stays false from here until the listener sees the sample whose id is progressMax.
        MainActivity.soundsLoaded = false;
        // running must be true before doInBackground starts, because each optional block there
        // returns at once when it is false.
        this.running = true;
        // This is the same TextView that showProgress rewrites with counts and that the listener
        // overwrites when loading ends, so the plain loading text set here lasts only until the
        // first progress update arrives.
        TextView tvInfo = (TextView) activity.findViewById(R.id.loadingTextView);
        tvInfo.setText(activity.resources.getString(R.string.Loading));

    }

    /**
     * Runs on a worker thread and does not wait for any load to finish. It issues loads and
     * returns null on every path, including the early returns inside the optional blocks. The
     * order is fixed: build the three pools and their listeners, clear the maps, issue the base
     * loads, then the optional blocks, then the harmonySoundPool chords.
     */
    @Override
    protected String doInBackground(Void... params) {

        // Each of the three pools is rebuilt with the same three-way choice: useOldSound first,
        // then the API level against soundPoolBuilderSdk, then the fallback constructor. Only the
        // stream counts differ between the pools.
        if (MainActivity.useOldSound) {
            // With useOldSound set, the older constructor is used with a single stream, whatever the API
            // level.
            MainActivity.melodySoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            // SoundPool.Builder and AudioAttributes exist only from API level 21, so the
            // comparison with soundPoolBuilderSdk must keep older devices on the constructor branch. The
            // constructor still works on newer levels, where it is deprecated.
            if (Build.VERSION.SDK_INT >= MainActivity.soundPoolBuilderSdk) {

                // Content type music with usage media gives the Builder pool the same media
                // routing that AudioManager.STREAM_MUSIC gives the constructor branches, so the
                // pools play through one volume stream on either path.
                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build();

                // melodySoundPool allows two streams at once, while the other two pools allow one
                // each. When useOldSound is set, every pool gets one stream.
                MainActivity.melodySoundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttrib)
                        .setMaxStreams(2)
                        .build();

            } else {
                // Two streams here match setMaxStreams(2) on the Builder branch, so
                // melodySoundPool allows the same overlap on API levels below soundPoolBuilderSdk
                // as above it.
                MainActivity.melodySoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            }
        }

        // The listener is registered before any load is issued, so no completion callback can come
        // in unseen. The callback updates views and shows a Toast, so it must be delivered on the
        // main thread.
        MainActivity.melodySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                // A callback that arrives after running was cleared returns at once, so it neither
                // publishes progress nor repeats the Toast and the final text.
                if (running) {
                    // The listener treats the sample whose id equals progressMax as the last one.
                    // This relies on melodySoundPool giving out ids that rise by one per load, in
                    // the order the loads are issued, starting from the pool built above. The load status is
                    // never checked, so a sample that failed to decode still moves the count
                    // forward.
                    if (sampleId == progressMax) {
                        // This is the only place in this class where soundsLoaded is set back to true.
                        MainActivity.soundsLoaded = true;
                        // Clearing running makes the "!running" checks in doInBackground return
                        // early, and it makes later callbacks do nothing.
                        running = false;
                        Toast.makeText(activity, activity.resources.getString(R.string.Done), Toast.LENGTH_SHORT).show();
                        TextView tvInfo = (TextView) activity.findViewById(R.id.loadingTextView);
                        // This final text replaces the loading counter. Later callbacks no longer
                        // reach publishProgress, because running was cleared just above.
                        tvInfo.setText("© Example Apps");

                    } else if (sampleId < progressMax) {
                        // publishProgress hands the id to onProgressUpdate, which shows it through
                        // showProgress. Only ids below the target take this branch; an id above
                        // progressMax matches neither branch and is dropped without any update.
                        publishProgress(sampleId);
                        running = true;
                    }
                }
            }
        });

        // harmonySoundPool gets one stream on every branch, unlike the two of melodySoundPool.
        if (MainActivity.useOldSound) {
            MainActivity.harmonySoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            // Same API-level gate as for melodySoundPool. A separate AudioAttributes object is
            // built for each pool, but all three use identical content type and usage.
            if (Build.VERSION.SDK_INT >= MainActivity.soundPoolBuilderSdk) {

                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build();

                MainActivity.harmonySoundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttrib)
                        .setMaxStreams(1)
                        .build();

            } else {
                // One stream here as well, matching setMaxStreams(1) in the Builder branch above.
                MainActivity.harmonySoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
        }

        // This listener is empty, so samples loaded into harmonySoundPool are not tracked and
        // completion is decided by melodySoundPool alone.
        MainActivity.harmonySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sp, int sampleId, int status) {

            }
        });

        // rhythmSoundPool follows the same three-way choice with one stream on each branch.
        if (MainActivity.useOldSound) {
            MainActivity.rhythmSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            if (Build.VERSION.SDK_INT >= MainActivity.soundPoolBuilderSdk) {

                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build();

                // Built with the same attributes as the other two pools, so the rhythm sounds play
                // through the same media routing as the notes and chords.
                MainActivity.rhythmSoundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttrib)
                        .setMaxStreams(1)
                        .build();

            } else {
                MainActivity.rhythmSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
        }
        // As with harmonySoundPool, loads into rhythmSoundPool ("click" and "note") are not tracked.
        MainActivity.rhythmSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sp, int sampleId, int status) {
            }
        });

        // The ids in these maps belong to the pools that were just replaced, so all three maps are
        // emptied before new ids go in. Keys from a block that is disabled this run therefore do
        // not linger.
        MainActivity.L.clear();
        MainActivity.M.clear();
        // N receives only the two rhythm keys below in this method, so after this run it holds at
        // most "click" and "note".
        MainActivity.N.clear();

        // This is the first load into the new melodySoundPool. Every load into it from here on
        // moves the id that the listener compares with progressMax.
        MainActivity.L.put("P", MainActivity.melodySoundPool.load(activity, R.raw.p_, 1));
        // rhythmSoundPool hands out its own ids, separate from melodySoundPool's. So these two
        // loads do not shift the melody ids that the listener compares with progressMax, even
        // though they come between the "P" load and the ":sc" load.
        MainActivity.N.put("click", MainActivity.rhythmSoundPool.load(activity, R.raw.click, 1));
        // Like "P" and "click", this uses a fixed R.raw constant rather than getIdentifier, so the
        // file it loads does not depend on e0.
        MainActivity.N.put("note", MainActivity.rhythmSoundPool.load(activity, R.raw.note, 1));

        // Counting the "P" load as the first into melodySoundPool, ":sc" through ":psc4" are loads
        // 2 to 8. These seven keys, "P", the twelve base chords and the 53 base notes make up the
        // 73 that progressMax starts from: 1 + 7 + 12 + 53 = 73.
        try {
            // getIdentifier returns 0 when no raw resource of that name exists, and loading id 0
            // throws Resources.NotFoundException. That exception ends this whole try block, so
            // every later put in it is skipped while the earlier ones stay. With e0 = 2, the first
            // name looked up is "scr_2".
            MainActivity.L.put(":sc",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("scr_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            // With e0 = 2, ":sc2" loads "scr2_2". It is the 3rd load into melodySoundPool.
            MainActivity.L.put(":sc2",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("scr2_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            // The key drops the "r" that the file name carries: ":sc4" maps to "scr4_<e0>", while
            // the ":psc" keys below use the same "psc" prefix as their files.
            MainActivity.L.put(":sc4",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("scr4_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            // ":psc1" is the 5th load. With e0 = 2 it loads "psc1_2".
            MainActivity.L.put(":psc1",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("psc1_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put(":psc2",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("psc2_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put(":psc3",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("psc3_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            // ":psc4" is the 8th load, so the chord list below starts at the 9th.
            MainActivity.L.put(":psc4",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("psc4_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
        } catch (Exception ignored) {
        }
        // The 12 "*…5" chords share one try, so a missing file skips the rest of the list. With e0
        // = 2, "*C#5" loads "chord_cs_5_2".
        try {
            // "*C5" is the 9th load into melodySoundPool and "*B5" the 20th. The twelve roots run
            // chromatically from C to B, the order every chord list in this method follows.
            MainActivity.L.put("*C5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_c_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            // Sharps appear as "#" in the key and "s" in the file name, so "*C#5" and
            // "chord_cs_5_<e0>" name the same chord.
            MainActivity.L.put("*C#5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_cs_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*D5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_d_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*D#5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_ds_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*E5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_e_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*F5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_f_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*F#5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_fs_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*G5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_g_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*G#5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_gs_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*A5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_a_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            MainActivity.L.put("*A#5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_as_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            // "*B5" is the 20th load, the last before the note loop.
            MainActivity.L.put("*B5",
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_b_5_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
        } catch (Exception ignored) {
        }

        // Each octave has its own try, so a missing file only drops the rest of that octave. Keys
        // use "#" for sharps while file names use "s": with i = 3 and e0 = 2, key "C#3" loads
        // "cs3_2". Four octaves of 12 notes give 48 loads.
        for (int i = 2; i <= 5; i++) {
            // With i = 2 the loop issues loads 21 to 32, and each later octave adds 12, so octave
            // 3 is 33 to 44, octave 4 is 45 to 56 and octave 5 ends at load 68.
            try {
                // Keys put the octave after the note name, while file names put it before the
                // underscore and e0: with i = 4 and e0 = 2, "C4" loads "c4_2".
                MainActivity.L.put("C" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("C#" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));


                MainActivity.L.put("D" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("D#" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("E" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("F" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("F#" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("G" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("G#" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("A" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                MainActivity.L.put("A#" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

                // For i = 5 this is load 68, the last one issued by the loop.
                MainActivity.L.put("B" + String.valueOf(i),
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            } catch (Exception ignored) {
            }
        }

        // Octave 6 stops at E, so its five notes, keys "C6" to "E6", are loaded outside the loop.
        try {
            // This try stands apart from the loop's, so a missing octave-6 file drops at most
            // these five keys and leaves octaves 2 to 5 in place.
            MainActivity.L.put("C" + String.valueOf(6),
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("c" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.L.put("C#" + String.valueOf(6),
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("cs" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));


            MainActivity.L.put("D" + String.valueOf(6),
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("d" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.L.put("D#" + String.valueOf(6),
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("ds" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            // "E6" is load 73, the last base load into melodySoundPool and the id the listener
            // waits for when no optional flag is set.
            MainActivity.L.put("E" + String.valueOf(6),
                    MainActivity.melodySoundPool.load(activity, activity.getResources().
                            getIdentifier("e" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
        } catch (Exception ignored) {
        }
        // Entered only when modeMEnabled is set. Being the first optional block, its loads follow
        // straight after the base 73, so they are loads 74 to 138.
        if (MainActivity.modeMEnabled) {

            try {
                // The listener clears running once the sample with id progressMax has finished,
                // and this check then stops any further optional blocks. Returning here also skips
                // the chord loads into M at the end of this method, so M stays empty for this run.
                if (!running) {
                    return null;
                }
                // progressMax is raised before this block issues its loads, so the target already
                // covers their ids when they come back. The 65 matches the loads below: 4 octaves
                // of 12 notes, 5 notes in octave 6 and 12 chords, giving 48 + 5 + 12 = 65.
                progressMax = progressMax + 65;

                // Same octave order as the base loop, with "_M" on each key and "_m" on each file
                // name. With i = 2 these are loads 74 to 85, and with i = 5 loads 110 to 121.
                for (int i = 2; i <= 5; i++) {
                    try {
                        // With i = 2 and e0 = 2, "C2_M" loads "c2_2_m".
                        MainActivity.L.put("C" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("C#" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));

                        // Some lines apply String.valueOf to e0 before "_m" is appended and some
                        // after, but both forms build the same name. With i = 3 and e0 = 2, "D3_M"
                        // loads "d3_2_m".
                        MainActivity.L.put("D" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("D#" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("E" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("F" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("F#" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("G" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("G#" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("A" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("A#" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("B" + String.valueOf(i) + "_M",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));
                    } catch (Exception ignored) {
                    }
                }

                // Octave 6 (C to E) and the 12 "*…5_M" chords share one try, so a missing note in
                // octave 6 also skips all of those chords.
                try {
                    // With only modeMEnabled set, "C6_M" is load 122 and "E6_M" load 126.
                    MainActivity.L.put("C" + String.valueOf(6) + "_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("c" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("C#" + String.valueOf(6) + "_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("cs" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));


                    MainActivity.L.put("D" + String.valueOf(6) + "_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("d" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("D#" + String.valueOf(6) + "_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("ds" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("E" + String.valueOf(6) + "_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("e" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_m"), "raw", activity.getPackageName()), 1));
                    // The chord keys keep "5" and put "_M" after it, while the file names put "_m"
                    // after e0: with e0 = 2, "*C5_M" loads "chord_c_5_2_m". "*C5_M" is load 127
                    // and "*B5_M" load 138, the block's last.
                    MainActivity.L.put("*C5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_c_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*C#5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_cs_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*D5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_d_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*D#5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_ds_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*E5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_e_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*F5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_f_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*F#5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_fs_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*G5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_g_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*G#5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_gs_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*A5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_a_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*A#5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_as_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                    // "*B5_M" is the 65th load of this block, matching the 65 added to
                    // progressMax.
                    MainActivity.L.put("*B5_M",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_b_5_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }

            } catch (Exception e) {
            }
        }

        // Same layout as the modeMEnabled block, with "_S" keys and "_s" files. The 65 counts the same 48 +
        // 5 + 12 loads.
        if (MainActivity.modeSEnabled) {

            // When modeMEnabled is also set, this block's loads follow that block's, so they are
            // loads 139 to 203 and progressMax becomes 203. With modeMEnabled off they are loads
            // 74 to 138 and the target becomes 138.
            try {
                // If the listener has already cleared running, this return also skips the
                // addChords, combined chord and harmonics blocks and the harmonySoundPool chords.
                if (!running) {
                    return null;
                }
                progressMax = progressMax + 65;

                // With i = 3 and e0 = 2, "C#3_S" loads "cs3_2_s".
                for (int i = 2; i <= 5; i++) {
                    try {
                        MainActivity.L.put("C" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("C#" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("D" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("D#" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("E" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("F" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("F#" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("G" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("G#" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("A" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("A#" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("B" + String.valueOf(i) + "_S",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));
                    } catch (Exception ignored) {
                    }
                }

                // The five octave-6 notes and the twelve "*…5_S" chords share this try, so a
                // missing octave-6 "_s" note skips all 17 keys after it in the block.
                try {
                    MainActivity.L.put("C" + String.valueOf(6) + "_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("c" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("C#" + String.valueOf(6) + "_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("cs" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));


                    MainActivity.L.put("D" + String.valueOf(6) + "_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("d" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("D#" + String.valueOf(6) + "_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("ds" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("E" + String.valueOf(6) + "_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("e" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_s"), "raw", activity.getPackageName()), 1));
                    // The file name puts "_s" after e0: with e0 = 2, "*C5_S" loads
                    // "chord_c_5_2_s".
                    MainActivity.L.put("*C5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_c_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*C#5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_cs_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*D5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_d_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*D#5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_ds_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*E5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_e_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*F5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_f_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*F#5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_fs_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*G5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_g_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*G#5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_gs_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*A5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_a_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*A#5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_as_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                    MainActivity.L.put("*B5_S",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("chord_b_5_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }

            } catch (Exception e) {
            }
        }

        // A single try covers all 24 loads, so one missing chord file skips every chord after it
        // in the list. 12 roots, each with a major and a minor key, give the 24 added to
        // progressMax. Minor keys here put "_m_" before e0: with e0 = 2, "*Cm" loads
        // "chord_c_m_2".
        if (MainActivity.addChords) {

            // With only addChords among the optional flags set, these are loads 74 to 97 and
            // progressMax becomes 97. With modeMEnabled and modeSEnabled also set they are loads
            // 204 to 227.
            try {
                // Returning here leaves every "*" chord key without a suffix missing from L and
                // every key of M unset for this run, since the harmonySoundPool chords come last
                // in this method.
                if (!running) {
                    return null;
                }
                progressMax = progressMax + 24;

                // Keys alternate root and minor for each of the twelve roots, so the 24 loads run
                // in pairs: "*C", "*Cm", "*C#", "*C#m" and so on up to "*B", "*Bm".
                MainActivity.L.put("*C",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_c_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Cm",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_c_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*C#",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_cs_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*C#m",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_cs_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_d_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Dm",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_d_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D#",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_ds_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D#m",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_ds_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*E",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_e_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Em",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_e_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_f_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Fm",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_f_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F#",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_fs_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F#m",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_fs_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_g_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Gm",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_g_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G#",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_gs_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G#m",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_gs_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_a_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Am",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_a_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A#",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_as_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A#m",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_as_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*B",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_b_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
                // "*Bm" is the 24th load of this block, which is load 97 when addChords is the
                // only optional flag set.
                MainActivity.L.put("*Bm",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_b_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
            } catch (Exception ignored) {
            }
        }

        // This runs only when both modeSEnabled and addChords are set, on top of the addChords block, and adds another 24
        // loads. Minor names here put "_m_" before e0: with e0 = 2, "*Cm_S" loads "chord_c_m_2_s".
        if (MainActivity.modeSEnabled && MainActivity.addChords) {

            // This block runs after addChords and before the "_M" chord block. With modeMEnabled,
            // modeSEnabled and addChords all set, its loads are 228 to 251.
            try {
                if (!running) {
                    return null;
                }
                progressMax = progressMax + 24;

                // Major names put e0 straight after the root: with e0 = 2, "*C_S" loads
                // "chord_c_2_s".
                MainActivity.L.put("*C_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_c_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Cm_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_c_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*C#_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_cs_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*C#m_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_cs_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_d_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Dm_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_d_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D#_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_ds_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D#m_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_ds_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*E_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_e_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Em_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_e_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_f_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Fm_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_f_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F#_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_fs_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F#m_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_fs_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_g_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Gm_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_g_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G#_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_gs_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G#m_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_gs_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_a_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Am_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_a_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A#_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_as_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A#m_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_as_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*B_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_b_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
                // "*Bm_S" is the 24th load of this block. With modeMEnabled off and modeSEnabled
                // and addChords on, it is load 73 + 65 + 24 + 24 = 186.
                MainActivity.L.put("*Bm_S",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_b_m_" + String.valueOf(MainActivity.e0) + "_s", "raw", activity.getPackageName()), 1));
            } catch (Exception ignored) {
            }
        }

        // Same layout as the block above, for the "_M" keys when modeMEnabled and addChords are both set. It adds
        // 24 loads with one try around all of them.
        if (MainActivity.modeMEnabled && MainActivity.addChords) {

            // With modeMEnabled, modeSEnabled and addChords all set, these are loads 252 to 275,
            // so the "_M" chords are issued after the "_S" chords even though the "_M" notes came
            // before the "_S" notes.
            try {
                if (!running) {
                    return null;
                }
                progressMax = progressMax + 24;

                // With e0 = 2, "*C_M" loads "chord_c_2_m" and "*Cm_M" loads "chord_c_m_2_m".
                MainActivity.L.put("*C_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_c_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Cm_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_c_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*C#_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_cs_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*C#m_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_cs_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_d_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Dm_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_d_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D#_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_ds_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*D#m_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_ds_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*E_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_e_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Em_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_e_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_f_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Fm_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_f_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F#_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_fs_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*F#m_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_fs_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_g_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Gm_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_g_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G#_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_gs_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*G#m_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_gs_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_a_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*Am_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_a_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A#_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_as_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*A#m_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_as_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                MainActivity.L.put("*B_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_b_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
                // "*Bm_M" is the 24th load of this block. With modeMEnabled and addChords on and
                // modeSEnabled off, it is load 73 + 65 + 24 + 24 = 186.
                MainActivity.L.put("*Bm_M",
                        MainActivity.melodySoundPool.load(activity, activity.getResources().
                                getIdentifier("chord_b_m_" + String.valueOf(MainActivity.e0) + "_m", "raw", activity.getPackageName()), 1));
            } catch (Exception ignored) {
            }
        }

        // Covers only octaves 3 to 5, giving 3 × 12 = 36 loads. Adding the 5 notes of octave 6
        // gives the 41 added to progressMax.
        if (MainActivity.harmonicsEnabled) {

            // This is the last optional block. With every optional flag set, its 41 loads are 276
            // to 316, so 316 is the largest target this method can reach: 73 + 65 + 65 + 24 + 24 +
            // 24 + 41 = 316.
            try {
                // If the listener has already cleared running, this return skips the harmonics
                // loads and the harmonySoundPool chords below.
                if (!running) {
                    return null;
                }
                progressMax = progressMax + 41;

                // The loop starts at 3 rather than 2, so no "C2_NH" key is loaded. With
                // harmonicsEnabled the only optional flag set, i = 3 gives loads 74 to 85 and i =
                // 5 gives 98 to 109.
                for (int i = 3; i <= 5; i++) {
                    try {
                        // Keys end in "_NH" and file names in "_nh": with i = 5 and e0 = 2,
                        // "C5_NH" loads "c5_2_nh".
                        MainActivity.L.put("C" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_nh", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("C#" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_nh", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("D" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("D#" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_nh", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("E" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0) + "_nh", "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("F" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("F#" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("G" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("G#" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("A" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("A#" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                        MainActivity.L.put("B" + String.valueOf(i) + "_NH",
                                MainActivity.melodySoundPool.load(activity, activity.getResources().
                                        getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));
                    } catch (Exception ignored) {
                    }
                }

                try {
                    // Unlike in the "_M" and "_S" blocks, this octave-6 try holds only the five
                    // notes, since the harmonics block loads no chords. With harmonicsEnabled the
                    // only optional flag set, these are loads 110 to 114, and 73 + 41 = 114 is the
                    // target.
                    MainActivity.L.put("C" + String.valueOf(6) + "_NH",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("c" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("C#" + String.valueOf(6) + "_NH",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("cs" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("D" + String.valueOf(6) + "_NH",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("d" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("D#" + String.valueOf(6) + "_NH",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("ds" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));

                    MainActivity.L.put("E" + String.valueOf(6) + "_NH",
                            MainActivity.melodySoundPool.load(activity, activity.getResources().
                                    getIdentifier("e" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0 + "_nh"), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }

            } catch (Exception e) {
            }
        }

        //chords

        try {
            // These chords go into harmonySoundPool and M, not melodySoundPool and L. Its listener
            // does nothing, so these loads never move the progress count or trigger completion.
            MainActivity.M.put("C",
                    MainActivity.harmonySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_c_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            // This block runs whatever the flags are, unless an early return skipped it. Keys here
            // have no "*" prefix and no suffix, yet they name the same files as the addChords
            // block: "Cm" loads "chord_c_m_<e0>" just as "*Cm" does, but into harmonySoundPool.
            MainActivity.M.put("Cm",
                    MainActivity.harmonySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_c_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            // With e0 = 2, "C#" loads "chord_cs_2" into harmonySoundPool.
            MainActivity.M.put("C#", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_cs_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("C#m", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_cs_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("D", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_d_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("Dm", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_d_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("D#", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_ds_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("D#m", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_ds_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("E", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_e_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("Em", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_e_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("F", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_f_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("Fm", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_f_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("F#",
                    MainActivity.harmonySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_fs_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("F#m",
                    MainActivity.harmonySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_fs_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            // The pairs keep the root-then-minor order used by the addChords block, so the keys in
            // M follow the same sequence as the "*" keys in L.
            MainActivity.M.put("G",
                    MainActivity.harmonySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_g_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("Gm",
                    MainActivity.harmonySoundPool.load(activity, activity.getResources().
                            getIdentifier("chord_g_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("G#", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_gs_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("G#m", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_gs_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("A", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_a_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("Am", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_a_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("A#", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_as_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("A#m", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_as_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            MainActivity.M.put("B", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_b_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));

            // "Bm" is the 24th and last chord in M. If any load in this try throws, M keeps only
            // the keys put before it.
            MainActivity.M.put("Bm", MainActivity.harmonySoundPool.load(activity, activity.getResources().
                    getIdentifier("chord_b_m_" + String.valueOf(MainActivity.e0), "raw", activity.getPackageName()), 1));
        } catch (Exception ignored) {
        }
        // Reaching this return means all loads have been queued, not that they have finished.
        return null;
    }

    /**
     * Shows the id just finished over the current target. For example, id 12 with progressMax 138
     * reads as the loading text followed by "12/138". The target can grow while loading, since
     * doInBackground raises progressMax block by block. Only index 0 is read, and publishProgress
     * is only ever called with one value.
     */
    protected void showProgress(Integer... sampleId) {
        // The view is looked up again on every update rather than kept in a field.
        TextView tvInfo = (TextView) activity.findViewById(R.id.loadingTextView);
        // progressMax is read when this runs on the main thread, while doInBackground may still be
        // raising it, so the denominator shown is whatever target has been set by then.
        tvInfo.setText(activity.resources.getString(R.string.Loading) + " " + (sampleId[0]) + "/" + String.valueOf(progressMax));
    }

    /**
     * AsyncTask calls this on the main thread for each publishProgress call from the
     * melodySoundPool listener, passing the single id that was published.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // showProgress does the work; keeping it separate lets the text format be changed in one
        // place.
        showProgress(values);
    }

    /**
     * Nothing happens here when doInBackground returns; the finished state is set by the
     * melodySoundPool listener.
     */
    protected void showResult(String result) {
    }

    /**
     * AsyncTask calls this on the main thread once doInBackground returns, which happens when the
     * loads are queued or at an early return. It does not mean any sample has finished loading.
     */
    @Override
    protected void onPostExecute(String result) {
        // result is always null, because every return in doInBackground returns null.
        showResult(result);
    }
}
