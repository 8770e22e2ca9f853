/*
 * Stand-in for the native audio engine, a device that cannot run here: it plays nothing and
 * only records what is loaded into each slot, the gains, which slots sound and the order of the
 * starts, so that a run shows what would be heard.
 */
package com.minevan.mylibrary;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Slot-based one-shot sample player. The loader fills it from a worker thread and the playback
 * task starts and stops slots from another, so every record is a synchronized collection.
 */
public class PlayerJNI {
    private final Context context;
    /** Slot -> the raw resource id (Integer) or the file path (String) loaded into it. */
    public final Map<Integer, Object> loaded = Collections.synchronizedMap(new HashMap<Integer, Object>());
    /** Slot -> the volume it was loaded with. */
    public final Map<Integer, Float> volumes = Collections.synchronizedMap(new HashMap<Integer, Float>());
    /** Slot -> the last gain set on it. */
    public final Map<Integer, Float> gains = Collections.synchronizedMap(new HashMap<Integer, Float>());
    /** Slots started and not stopped since; a one-shot here never ends by itself. */
    public final Set<Integer> sounding = Collections.synchronizedSet(new HashSet<Integer>());
    /** Every started slot, in the order of the start calls. */
    public final List<Integer> starts = Collections.synchronizedList(new ArrayList<Integer>());
    /** Set by startNative, cleared by stopNative. */
    public volatile boolean running = false;

    /**
     * The two numbers configure the device's output and are not used here.
     */
    public PlayerJNI(Context context, int channels, int mode) {
        this.context = context;
    }

    /**
     * Loads raw resource rawId into slot at volume vol. The resource is opened and closed as the
     * engine would read it, so a missing id (0 included) throws Resources.NotFoundException.
     */
    public boolean d(int rawId, int slot, float vol) throws IOException {
        InputStream in = context.getResources().openRawResource(rawId);
        in.close();
        loaded.put(slot, rawId);
        volumes.put(slot, vol);
        return true;
    }

    /**
     * Loads the sample file at path into slot at volume vol; false when the file does not exist.
     */
    public boolean c(String path, int slot, float vol) {
        if (!new File(path).exists()) {
            return false;
        }
        loaded.put(slot, path);
        volumes.put(slot, vol);
        return true;
    }

    /**
     * Sets the playback gain of slot, 0-1.
     */
    public void setGain(int slot, float gain) {
        gains.put(slot, gain);
    }

    /**
     * Drops every loaded sample, its volume and gain, and silences every slot. The list of starts
     * is kept.
     */
    public void unloadWavAssetsNative() {
        loaded.clear();
        volumes.clear();
        gains.clear();
        sounding.clear();
    }

    /**
     * Starts the sample in slot from its beginning.
     */
    public void start(int slot) {
        starts.add(slot);
        sounding.add(slot);
    }

    /**
     * Silences slot.
     */
    public void stop(int slot) {
        sounding.remove(slot);
    }

    /**
     * Starts the output stream.
     */
    public void startNative() {
        running = true;
    }

    /**
     * Stops the output stream and silences every slot.
     */
    public void stopNative() {
        running = false;
        sounding.clear();
    }
}
