/*
 * Hands sample resources and files to MainActivity.player on a worker thread and records in M, N
 * and L the slot number each named key was given. doInBackground walks fixed name lists in a set
 * order and passes each name to one of four add methods. These methods share sampleIndex, so a
 * key's slot depends on how many earlier calls finished. The value of e0 chooses between raw
 * resources looked up by name (below 100) and files under t1 (100 and above), and static
 * MainActivity flags plus this task's include fields decide which blocks run. onPreExecute sets
 * running and clears soundsLoaded, doInBackground checks running at the start of each later block,
 * and onPostExecute hands over to finishLoading.
 */
package com.minevan.guitarengineer;

import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Loads every sample for the current settings into player and maps each sample name to the slot it was
 * loaded into: M takes the 24 chord keys, N the click keys, L everything else. onPreExecute and
 * onPostExecute run on the UI thread. doInBackground runs on a worker thread and writes the static
 * maps and player from there.
 */
class NativeSoundLoadTask extends AsyncTask<Void,Integer,String> {
    /**
     * Context for every lookup in this task: getResources and getPackageName turn each raw name
     * into an id, findViewById finds the loading label, the resources field supplies strings, and
     * the Toast is shown on it.
     */
    private MainActivity activity;
    /**
     * Starts at 18 and gains 17 when harmonicsEnabled is set, in whichever branch runs, so a finished load
     * leaves it at 18 or 35 as far as this class goes. An AsyncTask instance can execute only
     * once, so runs never add up on one instance.
     */
    int sampleOffset=18;
    /**
     * Next slot number handed to the player. All four add methods share it and raise it by one
     * only after the player call, setGain and the map put have finished without an exception, so
     * slots run 0, 1, 2 and on in call order. A new task starts again at 0, but the maps are not
     * tied to it: L is cleared on every run, while M and N are cleared only when their blocks run.
     */
    int sampleIndex=0;
    int failCount=0;
    /**
     * Gates the single-note block in whichever branch runs; unlike includeChords and
     * includeClicks, it is read after the e0 choice has been made.
     */
    boolean includeNumbered=true;
    /**
     * Gates the 24-key M block, which is the first block in doInBackground and has no running
     * check before it.
     */
    boolean includeChords=true;
    /**
     * Gates the three N keys, which load right after the chord block and before the e0 branch, so
     * they come from the same fixed resources in both branches.
     */
    boolean includeClicks=true;
    /**
     * Set true by onPreExecute and false by finishLoading. doInBackground reads it at the start of
     * each block after the click block and returns null when it is false. Clearing it while a
     * block is running stops the load only at the next such check, never in the middle of a block.
     */
    boolean running=false;

    /**
     * Only stores the activity; nothing is handed to the player until execute runs onPreExecute
     * and then doInBackground.
     */
    public NativeSoundLoadTask(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Passes a raw resource id to player.d at the current slot, sets that slot's gain, and maps
     * name to the slot in M. The returned value is whatever d returned. If anything in the body
     * throws, the steps after it are skipped, including the increment, so the next call reuses the
     * same slot number. A false result from d still gets the gain, the map entry and the slot.
     * doInBackground does not read the returned value.
     */
    boolean addChordResource(String name, int id, float vol, float gain){
        boolean success = true;
        try {
            // id is 0 when getIdentifier found no raw resource by that name, and it is passed to d
            // unchanged.
            success = MainActivity.player.d(id,  sampleIndex, vol);
            // Applied to the slot just handed to d, even when d returned false.
            MainActivity.player.setGain(sampleIndex,gain);
            MainActivity.M.put(name,sampleIndex);
            // Raised last, so a slot counts as used only after the put has happened.
            sampleIndex++;

        }
        catch (Exception e){
        }
        return success;
    }
    /**
     * Same steps as addChordResource, but the key goes into N. It is used only for the three click
     * keys, which pass fixed R.raw ids instead of ids looked up by name.
     */
    boolean addEffectResource(String name, int id, float vol, float gain){
        boolean success = true;
        try {
            success = MainActivity.player.d(id, sampleIndex, vol);
            MainActivity.player.setGain(sampleIndex,gain);
            MainActivity.N.put(name,sampleIndex);
            sampleIndex++;

        }
        catch (Exception e){
        }
        return success;
    }


    /**
     * Same steps again, with L as the map. In the resource branch every key after the chord and
     * click blocks goes through here, so L holds the single notes, the ':' and '*' keys, and
     * whichever _M, _S and _NH variants were enabled.
     */
    boolean addLoadedResource(String name, int id, float vol, float gain){
        boolean success = true;
        try {
            success = MainActivity.player.d(id, sampleIndex, vol);
            MainActivity.player.setGain(sampleIndex,gain);
            // put replaces an existing value, so a key loaded twice would keep only its later
            // slot.
            MainActivity.L.put(name,sampleIndex);
            sampleIndex++;

        }
        catch (Exception e){
        }
        return success;
    }
    /**
     * File-path counterpart of addLoadedResource: the key again goes into L, and player.c receives
     * the path in place of a resource id. A path with no file behind it returns false at once,
     * without touching the player or sampleIndex, so missing files use no slot. If all 40 numbered
     * files are missing, the next block starts at the same index.
     */
    boolean addChordFile(String name, String path, float vol, float gain){
        boolean success = true;
        try {
            File file = new File(path);
            // Ends the call before the player is touched; the key never reaches L, which was
            // cleared at the start of the run, so a later lookup of it finds nothing.
            if (!file.exists())return false;

        }
        catch (Exception e){}

        // Reached when the file exists, or when building or testing the File threw; this second
        // try runs in both cases.
        try {
            // c receives the same path string that was just tested, with sampleIndex as its slot.
            success = MainActivity.player.c(path,  sampleIndex, vol);
            MainActivity.player.setGain(sampleIndex,gain);
            // The key goes into L, not M, even though the method is named for chords.
            MainActivity.L.put(name,sampleIndex);
            sampleIndex++;

        }
        catch (Exception e){
        }
        return success;
    }



    /**
     * Order of work: unload, clear L, then the M chord block and the N click block, then one of
     * two branches chosen by e0. Every block draws from the same sampleIndex, so each block's slot
     * numbers shift by the number of calls that ran before it. With chords and clicks both on and
     * no exceptions, M holds 0 to 23, N holds 24 to 26, and L starts at 27. Every return gives
     * null.
     */
    @Override
    protected String doInBackground(Void... input) {


        // Runs before any add, and L is cleared right after it, so L holds only this run's keys. M
        // and N are cleared only inside their own blocks, so turning includeChords or
        // includeClicks off leaves those maps as they were before.
        MainActivity.player.unloadWavAssetsNative();
        MainActivity.L.clear();

        // This try covers only the chord block, so an exception that escapes it still lets the
        // click block and the branch below run.
        try{
            // The 24 keys pair each root from C to B with a major and an 'm' minor. Each resource
            // name is 'chord_' plus the lowercase root, with 's' added for a sharp, '_m' added for
            // a minor, then '_' and e0.
            if (includeChords) {
                // harmonyVolume of 100 gives a gain of 1.0 and 50 gives 0.5. Volume divides by 90,
                // so harmonySampleLevel of 90 gives 1.0 and 45 gives 0.5.
                float chordGain = MainActivity.harmonyVolume / 100.0f;
                float chordVol = MainActivity.harmonySampleLevel / 90.0f;
                // Cleared just before refilling, so with includeChords on, M holds exactly the
                // keys from this run whose calls finished.
                MainActivity.M.clear();
                // With e0 of 3 this looks up 'chord_c_3'. If no raw resource has that name,
                // getIdentifier gives 0 and the key is still mapped.
                addChordResource("C", this.activity.getResources().getIdentifier("chord_c_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("Cm", this.activity.getResources().getIdentifier("chord_c_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("C#", this.activity.getResources().getIdentifier("chord_cs_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("C#m", this.activity.getResources().getIdentifier("chord_cs_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("D", this.activity.getResources().getIdentifier("chord_d_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("Dm", this.activity.getResources().getIdentifier("chord_d_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("D#", this.activity.getResources().getIdentifier("chord_ds_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("D#m", this.activity.getResources().getIdentifier("chord_ds_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("E", this.activity.getResources().getIdentifier("chord_e_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("Em", this.activity.getResources().getIdentifier("chord_e_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("F", this.activity.getResources().getIdentifier("chord_f_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("Fm", this.activity.getResources().getIdentifier("chord_f_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("F#", this.activity.getResources().getIdentifier("chord_fs_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("F#m", this.activity.getResources().getIdentifier("chord_fs_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("G", this.activity.getResources().getIdentifier("chord_g_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("Gm", this.activity.getResources().getIdentifier("chord_g_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("G#", this.activity.getResources().getIdentifier("chord_gs_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("G#m", this.activity.getResources().getIdentifier("chord_gs_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("A", this.activity.getResources().getIdentifier("chord_a_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("Am", this.activity.getResources().getIdentifier("chord_a_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("A#", this.activity.getResources().getIdentifier("chord_as_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("A#m", this.activity.getResources().getIdentifier("chord_as_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("B", this.activity.getResources().getIdentifier("chord_b_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);
                addChordResource("Bm", this.activity.getResources().getIdentifier("chord_b_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), chordVol, chordGain);

            }
        }catch (Exception e){}
        // A separate try, so a failure in the click block does not keep the melody samples from
        // loading.
        try{
            if (includeClicks){
                // Same scaling as the chord block, with rhythmVolume for gain and rhythmSampleLevel for volume.
                float clickGain = MainActivity.rhythmVolume / 100.0f;
                float clickVol = MainActivity.rhythmSampleLevel / 90.0f;
                    // click sounds
                    MainActivity.N.clear();
                    // N is cleared just above, so it holds only these three keys. Their ids come
                    // from R.raw and do not depend on e0. They take slots 24 to 26 after a full
                    // chord block, or 0 to 2 when includeChords is off.
                    addEffectResource("click", R.raw.click, clickVol, clickGain);
                    addEffectResource("click2", R.raw.click2, clickVol, clickGain);
                    addEffectResource("note", R.raw.note, clickVol, clickGain);
            }
        }catch (Exception e){}

        // Loop counter shared by every octave loop below; each loop sets it before use.
        int i;

        // Used by every block below in both branches: melodyVolume of 100 gives gain 1.0, and
        // melodySampleLevel of 90 gives volume 1.0.
        float gain = MainActivity.melodyVolume / 100.0f;
        // Read once, so every melody sample in this run gets the same vol and gain even if those
        // fields change during the load.
        float vol = MainActivity.melodySampleLevel / 90.0f;


        // below 100: bundled raw resources; otherwise sample files from MainActivity.t1
        if (MainActivity.e0<100) {

                // Resource branch: up to 72 keys from the numbered block, 24 '*' chord keys, 53
                // each for _M and _S, and 41 for _NH, so 243 keys in L when all are enabled.
                try {
                    // 48 keys from octaves 2 to 5, five more in octave 6, seven ':' keys and
                    // twelve '*X5' keys, 72 in all.
                    if (includeNumbered){
                    // The first running check in doInBackground; the chord and click blocks above
                    // have none.
                    if (!running) return null;
                    // Each octave has its own try, so an exception that escapes one call skips
                    // only the rest of that octave, and the loop moves on to the next octave.
                    for (i = 2; i <= 5; i++) {
                        try {

                            // For i of 2 and e0 of 3, key 'C2' resolves 'c2_3'. Each name is the
                            // lowercase note, with 's' added for a sharp, then the octave, '_' and
                            // e0.
                            addLoadedResource("C" + String.valueOf(i), this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("C#" + String.valueOf(i), this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("D" + String.valueOf(i), this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("D#" + String.valueOf(i), this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("E" + String.valueOf(i), this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("F" + String.valueOf(i), this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("F#" + String.valueOf(i), this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("G" + String.valueOf(i), this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("G#" + String.valueOf(i), this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("A" + String.valueOf(i), this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("A#" + String.valueOf(i), this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("B" + String.valueOf(i), this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        } catch (Exception e) {
                        }
                    }
                    // Octave 6 has only C through E. These five keys and the 19 after them share
                    // one try, so an exception that escapes here skips all the keys that follow.
                    try {
                        addLoadedResource("C" + String.valueOf(6), this.activity.getResources().getIdentifier("c" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("C#" + String.valueOf(6), this.activity.getResources().getIdentifier("cs" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("D" + String.valueOf(6), this.activity.getResources().getIdentifier("d" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("D#" + String.valueOf(6), this.activity.getResources().getIdentifier("ds" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("E" + String.valueOf(6), this.activity.getResources().getIdentifier("e" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);

                        // The ':' keys do not follow the note naming: with e0 of 3, ':sc' resolves
                        // 'scr_3', ':sc4' resolves 'scr4_3' and ':psc1' resolves 'psc1_3'.
                        addLoadedResource(":sc", this.activity.getResources().getIdentifier("scr_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource(":sc2", this.activity.getResources().getIdentifier("scr2_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource(":sc4", this.activity.getResources().getIdentifier("scr4_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource(":psc1", this.activity.getResources().getIdentifier("psc1_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource(":psc2", this.activity.getResources().getIdentifier("psc2_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource(":psc3", this.activity.getResources().getIdentifier("psc3_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource(":psc4", this.activity.getResources().getIdentifier("psc4_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        // Each '*X5' key resolves 'chord_' plus the root and '_5_' plus e0: with
                        // e0 of 3, '*C5' resolves 'chord_c_5_3'. These keys are separate from the
                        // note key 'C5' loaded in the loop.
                        addLoadedResource("*C5", this.activity.getResources().getIdentifier("chord_c_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*C#5", this.activity.getResources().getIdentifier("chord_cs_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*D5", this.activity.getResources().getIdentifier("chord_d_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*D#5", this.activity.getResources().getIdentifier("chord_ds_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*E5", this.activity.getResources().getIdentifier("chord_e_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*F5", this.activity.getResources().getIdentifier("chord_f_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*F#5", this.activity.getResources().getIdentifier("chord_fs_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*G5", this.activity.getResources().getIdentifier("chord_g_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*G#5", this.activity.getResources().getIdentifier("chord_gs_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*A5", this.activity.getResources().getIdentifier("chord_a_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*A#5", this.activity.getResources().getIdentifier("chord_as_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("*B5", this.activity.getResources().getIdentifier("chord_b_5_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e){}
            try {
                // Fills L with 24 "*" keys. The majors resolve the same names as the M chords
                // ("chord_c_" + e0), so each one is loaded again into a slot of its own. The
                // minors resolve the same names as the M minors: with e0 of 3, "*Cm" resolves
                // "chord_c_m_3".
                if (MainActivity.addChords) {
                    // Checked only when addChords is set; with addChords off, the block is skipped
                    // without a check and the modeMEnabled block comes next.
                    if (!running) return null;
                    // These 24 calls share one try with no inner try, so an exception that escapes
                    // one call leaves all the '*' keys after it unmapped.
                    addLoadedResource("*C", this.activity.getResources().getIdentifier("chord_c_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*C#", this.activity.getResources().getIdentifier("chord_cs_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*D", this.activity.getResources().getIdentifier("chord_d_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*D#", this.activity.getResources().getIdentifier("chord_ds_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*E", this.activity.getResources().getIdentifier("chord_e_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*F", this.activity.getResources().getIdentifier("chord_f_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*F#", this.activity.getResources().getIdentifier("chord_fs_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*G", this.activity.getResources().getIdentifier("chord_g_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*G#", this.activity.getResources().getIdentifier("chord_gs_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*A", this.activity.getResources().getIdentifier("chord_a_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*A#", this.activity.getResources().getIdentifier("chord_as_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*B", this.activity.getResources().getIdentifier("chord_b_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);

                    addLoadedResource("*Cm", this.activity.getResources().getIdentifier("chord_c_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*C#m", this.activity.getResources().getIdentifier("chord_cs_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*Dm", this.activity.getResources().getIdentifier("chord_d_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*D#m", this.activity.getResources().getIdentifier("chord_ds_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*Em", this.activity.getResources().getIdentifier("chord_e_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*Fm", this.activity.getResources().getIdentifier("chord_f_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*F#m", this.activity.getResources().getIdentifier("chord_fs_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*Gm", this.activity.getResources().getIdentifier("chord_g_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*G#m", this.activity.getResources().getIdentifier("chord_gs_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*Am", this.activity.getResources().getIdentifier("chord_a_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*A#m", this.activity.getResources().getIdentifier("chord_as_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);
                    addLoadedResource("*Bm", this.activity.getResources().getIdentifier("chord_b_m_" + String.valueOf(MainActivity.e0), "raw", this.activity.getPackageName()), vol, gain);

                }
            } catch (Exception e){}

            // 53 keys: octaves 2 to 5 plus C6 through E6, with '_M' on each key and '_m' after e0
            // in each name.
            try {
                if (MainActivity.modeMEnabled) {
                    if (!running) return null;
                    for (i = 2; i <= 5; i++) {
                        try {

                            // e0 + '_m' is joined before valueOf is applied, so with e0 of 3,
                            // 'C2_M' resolves 'c2_3_m'.
                            addLoadedResource("C" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("C#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("D" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("D#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("E" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("F" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("F#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("G" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("G#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("A" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("A#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("B" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                        } catch (Exception e) {
                        }
                    }
                    // The same five octave-6 keys as the plain block, under their own try.
                    try {

                        addLoadedResource("C" + String.valueOf(6) + "_M", this.activity.getResources().getIdentifier("c" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("C#" + String.valueOf(6) + "_M", this.activity.getResources().getIdentifier("cs" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("D" + String.valueOf(6) + "_M", this.activity.getResources().getIdentifier("d" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("D#" + String.valueOf(6) + "_M", this.activity.getResources().getIdentifier("ds" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("E" + String.valueOf(6) + "_M", this.activity.getResources().getIdentifier("e" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_m"), "raw", this.activity.getPackageName()), vol, gain);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e){}

            try {
                // Keys end in "_S" and names in "_s": with e0 of 7, "E2_S" resolves "e2_7_s". Same
                // 53-slot span as the modeMEnabled block.
                if (MainActivity.modeSEnabled) {
                    if (!running) return null;
                    for (i = 2; i <= 5; i++) {
                        try {

                            // With i of 4 and e0 of 3, 'G#4_S' resolves 'gs4_3_s'; the C key in
                            // this line follows the same pattern, giving 'c4_3_s'.
                            addLoadedResource("C" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("C#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("D" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("D#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("E" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("F" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("F#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("G" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("G#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("A" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("A#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("B" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                        } catch (Exception e) {
                        }
                    }
                    // Octave 6 keys C6_S through E6_S.
                    try {
                        addLoadedResource("C" + String.valueOf(6) + "_S", this.activity.getResources().getIdentifier("c" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("C#" + String.valueOf(6) + "_S", this.activity.getResources().getIdentifier("cs" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("D" + String.valueOf(6) + "_S", this.activity.getResources().getIdentifier("d" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("D#" + String.valueOf(6) + "_S", this.activity.getResources().getIdentifier("ds" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("E" + String.valueOf(6) + "_S", this.activity.getResources().getIdentifier("e" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_s"), "raw", this.activity.getPackageName()), vol, gain);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e){}


            // Harmonics block: 41 keys from octaves 3 to 5 plus C6 through E6, each key ending in
            // '_NH' and each name in '_nh'.
            try {
                if (MainActivity.harmonicsEnabled) {
                    // sampleOffset is raised only after this check passes, so a stop before this
                    // block leaves it at 18.
                    if (!running) return null;
                    // The harmonicsEnabled blocks are the only places in this class that change sampleOffset.
                    // The change happens whether or not any "_nh" resource exists.
                    sampleOffset+=17;

                    // Starts at octave 3, unlike the other note loops, so this branch loads no
                    // octave-2 '_NH' keys.
                    for (i = 3; i <= 5; i++) {
                        try {

                            // With i of 3 and e0 of 3, 'C3_NH' resolves 'c3_3_nh'.
                            addLoadedResource("C" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("C#" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("D" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("D#" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("E" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("F" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("F#" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("G" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("G#" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("A" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("A#" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                            addLoadedResource("B" + String.valueOf(i) + "_NH", this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                        } catch (Exception e) {
                        }
                    }
                    // Octave 6 keys C6_NH through E6_NH, under their own try.
                    try {

                        addLoadedResource("C" + String.valueOf(6) + "_NH", this.activity.getResources().getIdentifier("c" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("C#" + String.valueOf(6) + "_NH", this.activity.getResources().getIdentifier("cs" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("D" + String.valueOf(6) + "_NH", this.activity.getResources().getIdentifier("d" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("D#" + String.valueOf(6) + "_NH", this.activity.getResources().getIdentifier("ds" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                        addLoadedResource("E" + String.valueOf(6) + "_NH", this.activity.getResources().getIdentifier("e" + String.valueOf(6) + "_" + String.valueOf(MainActivity.e0+"_nh"), "raw", this.activity.getPackageName()), vol, gain);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e){}
            // Ends the resource branch, so the file branch never runs in the same pass.
            return null;
        } else {

                // waveExtension is appended to every file name in this branch.
                String soundCollection=MainActivity.waveExtension;
                // File branch: every key goes into L through addChordFile, no '*' or ':' keys are
                // loaded, and the notes run from octave 1 to octave 4. A key such as 'C2' exists
                // in both branches but comes from a different source in each.
                try {
                // 40 keys: octaves 1 to 3 plus C4 through D#4.
                if (includeNumbered){
                    if (!running) return null;
                    // The same per-octave try as in the resource branch; a missing file returns
                    // false without an exception, so absent files never cut an octave short.
                    for (i = 1; i <= 3; i++) {
                        try {

                            // e0 - 1000 is integer subtraction because it comes before any String
                            // operand. With t1 of "/s" and e0 of 1002, "C1" reads "/s/c1_2"
                            // followed by waveExtension. An e0 from 100 to 999 gives a negative part: 150
                            // yields "c1_-850".
                            addChordFile("C" + String.valueOf(i), MainActivity.t1+"/c"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("C#" + String.valueOf(i), MainActivity.t1+"/cs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("D" + String.valueOf(i), MainActivity.t1+"/d"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("D#" + String.valueOf(i), MainActivity.t1+"/ds"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("E" + String.valueOf(i), MainActivity.t1+"/e"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("F" + String.valueOf(i), MainActivity.t1+"/f"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("F#" + String.valueOf(i), MainActivity.t1+"/fs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("G" + String.valueOf(i), MainActivity.t1+"/g"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("G#" + String.valueOf(i), MainActivity.t1+"/gs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("A" + String.valueOf(i), MainActivity.t1+"/a"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("A#" + String.valueOf(i), MainActivity.t1+"/as"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                            addChordFile("B" + String.valueOf(i), MainActivity.t1+"/b"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                        } catch (Exception e) {
                        }
                    }
                    // Octave 4 stops at D#: C4, C#4, D4 and D#4.
                    try {


                        addChordFile("C" + String.valueOf(4), MainActivity.t1+"/c"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                        addChordFile("C#" + String.valueOf(4), MainActivity.t1+"/cs"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                        addChordFile("D" + String.valueOf(4), MainActivity.t1+"/d"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);
                        addChordFile("D#" + String.valueOf(4), MainActivity.t1+"/ds"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+soundCollection)), vol, gain);

                    } catch (Exception e) {
                    }
                }}catch (Exception e){}

                try {
                    // "_m" goes between e0 - 1000 and waveExtension: with e0 of 1002, "C1_M" reads "c1_2_m"
                    // followed by waveExtension. Same 40-key span as the numbered files.
                    if (MainActivity.modeMEnabled) {
                        if (!running) return null;
                        for (i = 1; i <= 3; i++) {
                            try {

                                // With i of 2 and e0 of 1005, 'C#2_M' reads t1 + '/cs2_5_m' +
                                // waveExtension.
                                addChordFile("C" + String.valueOf(i)+"_M", MainActivity.t1+"/c"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("C#" + String.valueOf(i)+"_M", MainActivity.t1+"/cs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("D" + String.valueOf(i)+"_M", MainActivity.t1+"/d"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("D#" + String.valueOf(i)+"_M", MainActivity.t1+"/ds"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("E" + String.valueOf(i)+"_M", MainActivity.t1+"/e"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("F" + String.valueOf(i)+"_M", MainActivity.t1+"/f"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("F#" + String.valueOf(i)+"_M", MainActivity.t1+"/fs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("G" + String.valueOf(i)+"_M", MainActivity.t1+"/g"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("G#" + String.valueOf(i)+"_M", MainActivity.t1+"/gs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("A" + String.valueOf(i)+"_M", MainActivity.t1+"/a"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("A#" + String.valueOf(i)+"_M", MainActivity.t1+"/as"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                                addChordFile("B" + String.valueOf(i)+"_M", MainActivity.t1+"/b"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                            } catch (Exception e) {
                            }
                        }
                        // Octave 4 keys C4_M through D#4_M.
                        try {


                            addChordFile("C" + String.valueOf(4)+"_M", MainActivity.t1+"/c"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                            addChordFile("C#" + String.valueOf(4)+"_M", MainActivity.t1+"/cs"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                            addChordFile("D" + String.valueOf(4)+"_M", MainActivity.t1+"/d"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);
                            addChordFile("D#" + String.valueOf(4)+"_M", MainActivity.t1+"/ds"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_m"+soundCollection)), vol, gain);

                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e){}
                try {
                    // Same as the modeMEnabled file block with "_s" in place of "_m".
                    if (MainActivity.modeSEnabled) {
                        if (!running) return null;
                        for (i = 1; i <= 3; i++) {
                            try {

                                // With i of 3 and e0 of 1010, 'C3_S' reads t1 + '/c3_10_s' +
                                // waveExtension.
                                addChordFile("C" + String.valueOf(i)+"_S", MainActivity.t1+"/c"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("C#" + String.valueOf(i)+"_S", MainActivity.t1+"/cs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("D" + String.valueOf(i)+"_S", MainActivity.t1+"/d"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("D#" + String.valueOf(i)+"_S", MainActivity.t1+"/ds"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("E" + String.valueOf(i)+"_S", MainActivity.t1+"/e"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("F" + String.valueOf(i)+"_S", MainActivity.t1+"/f"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("F#" + String.valueOf(i)+"_S", MainActivity.t1+"/fs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("G" + String.valueOf(i)+"_S", MainActivity.t1+"/g"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("G#" + String.valueOf(i)+"_S", MainActivity.t1+"/gs"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("A" + String.valueOf(i)+"_S", MainActivity.t1+"/a"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("A#" + String.valueOf(i)+"_S", MainActivity.t1+"/as"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                                addChordFile("B" + String.valueOf(i)+"_S", MainActivity.t1+"/b"+String.valueOf(i)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                            } catch (Exception e) {
                            }
                        }
                        // Octave 4 keys C4_S through D#4_S.
                        try {
                            addChordFile("C" + String.valueOf(4)+"_S", MainActivity.t1+"/c"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                            addChordFile("C#" + String.valueOf(4)+"_S", MainActivity.t1+"/cs"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                            addChordFile("D" + String.valueOf(4)+"_S", MainActivity.t1+"/d"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);
                            addChordFile("D#" + String.valueOf(4)+"_S", MainActivity.t1+"/ds"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_s"+soundCollection)), vol, gain);

                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e){}


                // File harmonics: 27 keys from D2 to E4, made of ten in octave 2 starting at D,
                // twelve in octave 3 and five in octave 4 ending at E. Each octave has its own
                // try.
                try {
                    if (MainActivity.harmonicsEnabled) {
                        if (!running) return null;
                        // The same raise as in the resource branch, made before any file is tested
                        // and whether or not any of them exist.
                        sampleOffset+=17;

                        try {

                            // With e0 of 1002, 'D2_NH' reads t1 + '/d2_2_nh' + waveExtension.
                            addChordFile("D" + String.valueOf(2)+"_NH", MainActivity.t1+"/d"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("D#" + String.valueOf(2)+"_NH", MainActivity.t1+"/ds"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("E" + String.valueOf(2)+"_NH", MainActivity.t1+"/e"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("F" + String.valueOf(2)+"_NH", MainActivity.t1+"/f"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("F#" + String.valueOf(2)+"_NH", MainActivity.t1+"/fs"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("G" + String.valueOf(2)+"_NH", MainActivity.t1+"/g"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("G#" + String.valueOf(2)+"_NH", MainActivity.t1+"/gs"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("A" + String.valueOf(2)+"_NH", MainActivity.t1+"/a"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("A#" + String.valueOf(2)+"_NH", MainActivity.t1+"/as"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("B" + String.valueOf(2)+"_NH", MainActivity.t1+"/b"+String.valueOf(2)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                        } catch (Exception e) {
                        }
                        // Octave 3 in full, twelve keys.
                        try {

                            addChordFile("C" + String.valueOf(3)+"_NH", MainActivity.t1+"/c"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("C#" + String.valueOf(3)+"_NH", MainActivity.t1+"/cs"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("D" + String.valueOf(3)+"_NH", MainActivity.t1+"/d"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("D#" + String.valueOf(3)+"_NH", MainActivity.t1+"/ds"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("E" + String.valueOf(3)+"_NH", MainActivity.t1+"/e"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("F" + String.valueOf(3)+"_NH", MainActivity.t1+"/f"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("F#" + String.valueOf(3)+"_NH", MainActivity.t1+"/fs"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("G" + String.valueOf(3)+"_NH", MainActivity.t1+"/g"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("G#" + String.valueOf(3)+"_NH", MainActivity.t1+"/gs"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("A" + String.valueOf(3)+"_NH", MainActivity.t1+"/a"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("A#" + String.valueOf(3)+"_NH", MainActivity.t1+"/as"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("B" + String.valueOf(3)+"_NH", MainActivity.t1+"/b"+String.valueOf(3)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                        } catch (Exception e) {
                        }
                        // Octave 4 from C through E, five keys.
                        try {

                            addChordFile("C" + String.valueOf(4)+"_NH", MainActivity.t1+"/c"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("C#" + String.valueOf(4)+"_NH", MainActivity.t1+"/cs"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("D" + String.valueOf(4)+"_NH", MainActivity.t1+"/d"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("D#" + String.valueOf(4)+"_NH", MainActivity.t1+"/ds"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);
                            addChordFile("E" + String.valueOf(4)+"_NH", MainActivity.t1+"/e"+String.valueOf(4)+"_"+String.valueOf((MainActivity.e0-1000+"_nh"+soundCollection)), vol, gain);


                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e){}

        }

        // Only the file branch reaches this return; the resource branch has already returned at
        // its own end.
        return null; }

    /**
     * Empty hook that onProgressUpdate forwards to. doInBackground makes no publishProgress call,
     * so nothing in this class reaches it.
     */
    protected void reportProgress(Integer... percent){

    }

    /**
     * The flags are set before any UI call, so running and soundsLoaded change even when the Toast or the
     * view lookup throws. The catch then skips the remaining UI steps. result is not read.
     */
    protected void finishLoading(String result) {
        // A single try covers both flags and both UI steps.
        try {
            running = false;
            MainActivity.soundsLoaded = true;


            // The message is MainActivity.soundType, a space, then the audio_loaded string taken
            // from the activity's resources field.
            Toast.makeText(this.activity, MainActivity.soundType + " " + activity.resources.getString(R.string.audio_loaded), Toast.LENGTH_SHORT).show();
            // findViewById returns null when the current layout has no such view; the
            // NullPointerException from setText is then caught by the try.
            TextView loadingView = this.activity.findViewById(R.id.loadingTextView);
            loadingView.setText("\u00a9 Example Audio");

        }catch (Exception e){}
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread for each publishProgress call and passes the values on to
        // reportProgress unchanged.
        reportProgress(progress);

    }
    @Override

    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts. soundsLoaded stays false from here
        // until finishLoading sets it.
        MainActivity.soundsLoaded = false;

        // Shows the loading2 string from the activity's resources field for the length of the
        // load; finishLoading replaces it.
        TextView loadingView = this.activity.findViewById(R.id.loadingTextView);
        loadingView.setText(this.activity.resources.getString(R.string.loading2));
        // Set last. AsyncTask finishes onPreExecute before starting doInBackground, so running is
        // true by then. Without this line, every block after the clicks would return at its
        // running check.
        running = true;
    }

    /**
     * Runs on the UI thread after doInBackground returns, early returns included. After cancel()
     * it does not run; onCancelled runs instead, so running stays true and soundsLoaded stays false.
     */
    @Override
    protected void onPostExecute(String result) {

        // result is null on every return path of doInBackground, and finishLoading does not read
        // it.
        finishLoading(result);

    }}
