/*
 * Stand-in for the MIDI file library the program was built with, which cannot be had here: a
 * small Standard MIDI File writer of its own.
 */
package midi;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One track of a format 1 Standard MIDI File at 16 ticks a quarter note. Track 0 is the tempo
 * track and holds the set-tempo event; track n from 1 sends its channel events on channel n - 1.
 * writeFile starts a file with this track and appendTrack adds this track to one, so a tempo
 * track written first and two tracks appended give a three-track file.
 */
public class MidiWriter {
    private final int channel;
    private final ByteArrayOutputStream events = new ByteArrayOutputStream();
    private boolean finished = false;

    /**
     * tempo is in beats a minute. Track 0 starts with the set-tempo event FF 51 03 giving
     * 60000000 / tempo microseconds a quarter note.
     */
    public MidiWriter(int tempo, int track) {
        channel = track - 1;
        if (track == 0) {
            int micros = 60000000 / tempo;
            writeDelta(0);
            events.write(0xFF);
            events.write(0x51);
            events.write(3);
            events.write(micros >> 16);
            events.write(micros >> 8);
            events.write(micros);
        }
    }

    /**
     * Program change at the current time.
     */
    public void setProgram(int program) {
        writeDelta(0);
        events.write(0xC0 | channel);
        events.write(program);
    }

    /**
     * Note on, delta ticks after the previous event. A velocity of 0 ends the note.
     */
    public void noteOn(int delta, int note, int velocity) {
        writeDelta(delta);
        events.write(0x90 | channel);
        events.write(note);
        events.write(velocity);
    }

    /**
     * Note off, delta ticks after the previous event.
     */
    public void noteOff(int delta, int note) {
        writeDelta(delta);
        events.write(0x80 | channel);
        events.write(note);
        events.write(0);
    }

    /**
     * Ends the track with FF 2F 00 unless it has been ended already.
     */
    public void finish() {
        if (!finished) {
            writeDelta(0);
            events.write(0xFF);
            events.write(0x2F);
            events.write(0);
            finished = true;
        }
    }

    /**
     * Writes a new file at path: the MThd header (format 1, one track, 16 ticks a quarter) and
     * this track, ended.
     */
    public void writeFile(String path) throws IOException {
        finish();
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 1, 0, 16});
            out.write(trackChunk());
        } finally {
            out.close();
        }
    }

    /**
     * Adds this track, ended, to the end of the file at path and counts it in the header.
     */
    public void appendTrack(String path) throws IOException {
        finish();
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        try {
            file.seek(10);
            int tracks = file.readUnsignedShort();
            file.seek(10);
            file.writeShort(tracks + 1);
            file.seek(file.length());
            file.write(trackChunk());
        } finally {
            file.close();
        }
    }

    /**
     * The MTrk chunk: its name, the length of the events and the events.
     */
    private byte[] trackChunk() {
        int length = events.size();
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        chunk.write('M');
        chunk.write('T');
        chunk.write('r');
        chunk.write('k');
        chunk.write(length >> 24);
        chunk.write(length >> 16);
        chunk.write(length >> 8);
        chunk.write(length);
        chunk.write(events.toByteArray(), 0, length);
        return chunk.toByteArray();
    }

    /**
     * A delta time as a variable-length quantity: seven bits a byte, most significant first, the
     * top bit set on every byte but the last.
     */
    private void writeDelta(int delta) {
        int buffer = delta & 0x7F;
        while ((delta >>= 7) > 0) {
            buffer <<= 8;
            buffer |= (delta & 0x7F) | 0x80;
        }
        while (true) {
            events.write(buffer);
            if ((buffer & 0x80) != 0) {
                buffer >>= 8;
            } else {
                break;
            }
        }
    }
}
