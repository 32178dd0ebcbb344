/*
 * Media made by code for the stand-in server (StubServer), used by the tests and the start
 * command: the HLS media playlist of a video, its MPEG-TS segments and the thumbnail PNGs.
 * Segments are generated, not fetched: PAT, PMT and one audio PES of silent AAC-LC frames (ADTS,
 * 32 kHz mono, 125 frames = 4 s per segment), timestamps continuous across segments.
 */
package com.taldevex.mmv.stubs;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

final class StubMedia {

    static final int SEGMENT_MS = 4000, FRAME_MS = 32, FRAMES_PER_SEGMENT = SEGMENT_MS / FRAME_MS;
    static final int PMT_PID = 0x1000, AUDIO_PID = 0x101;
    /** One ADTS frame: 7-byte header (AAC-LC, 32 kHz, mono, length 11) and a silent raw block. */
    static final byte[] SILENT_FRAME = bytes(0xFF, 0xF1, 0x54, 0x40, 0x01, 0x7F, 0xFC, 0x01, 0x40, 0x20, 0x07);

    private StubMedia() { }

    static int segmentCount(float durationSeconds) {
        return Math.max(1, (int) Math.ceil(durationSeconds * 1000 / SEGMENT_MS));
    }

    /** Frames in segment n: full segments, the last one cut to the video's duration. */
    static int frames(float durationSeconds, int n) {
        int left = (int) Math.ceil((durationSeconds * 1000 - (double) n * SEGMENT_MS) / FRAME_MS);
        return Math.max(1, Math.min(FRAMES_PER_SEGMENT, left));
    }

    /** HLS media playlist (VOD) covering the video's duration; segments are seg{n}.ts beside it. */
    static String playlist(float durationSeconds) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_MS / 1000
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int n = 0; n < segmentCount(durationSeconds); n++) {
            sb.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\nseg%d.ts\n", frames(durationSeconds, n) * FRAME_MS / 1000.0, n));
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** Segment n as MPEG-TS: PAT, PMT, the audio PES (PCR in its first packet), null packets up to 5 packets at least. */
    static byte[] segment(float durationSeconds, int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long pts = 90_000L + (long) n * SEGMENT_MS * 90;
        packet(out, 0, true, n, -1, psi(pat()));
        packet(out, PMT_PID, true, n, -1, psi(pmt()));

        int frames = frames(durationSeconds, n);
        byte[] pes = pes(frames, pts);
        int audioPackets = audioPackets(pes.length);
        int cc = n * audioPackets(pes(FRAMES_PER_SEGMENT, 0).length); // only the last segment is shorter
        for (int off = 0, i = 0; off < pes.length; i++) {
            int room = i == 0 ? 184 - 8 : 184;
            int len = Math.min(room, pes.length - off);
            packet(out, AUDIO_PID, i == 0, cc + i, i == 0 ? pts - 9_000 : -1, java.util.Arrays.copyOfRange(pes, off, off + len));
            off += len;
        }
        while (out.size() < 5 * 188) packet(out, 0x1FFF, false, 0, -1, filled(184, 0xFF));
        return out.toByteArray();
    }

    private static int audioPackets(int pesLength) {
        return pesLength <= 176 ? 1 : 1 + (pesLength - 176 + 183) / 184;
    }

    /** PES of stream 0xC0 (audio) with a PTS, holding the given number of silent frames. */
    private static byte[] pes(int frames, long pts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int payload = frames * SILENT_FRAME.length;
        out.writeBytes(bytes(0, 0, 1, 0xC0, (payload + 8) >> 8, (payload + 8) & 0xFF, 0x80, 0x80, 5));
        out.writeBytes(bytes(0x21 | (int) ((pts >> 29) & 0x0E), (int) (pts >> 22) & 0xFF, 0x01 | (int) ((pts >> 14) & 0xFE),
                (int) (pts >> 7) & 0xFF, 0x01 | (int) ((pts << 1) & 0xFE)));
        for (int i = 0; i < frames; i++) out.writeBytes(SILENT_FRAME);
        return out.toByteArray();
    }

    /** One 188-byte packet; an adaptation field carries the PCR (when pcr >= 0) and the stuffing. */
    private static void packet(ByteArrayOutputStream out, int pid, boolean start, int cc, long pcr, byte[] payload) {
        int adaptation = 184 - payload.length; // bytes taken by the adaptation field, length byte included
        out.writeBytes(bytes(0x47, (start ? 0x40 : 0) | (pid >> 8), pid & 0xFF, (adaptation > 0 ? 0x30 : 0x10) | (cc & 0x0F)));
        if (adaptation > 0) {
            out.write(adaptation - 1);
            int written = 0;
            if (adaptation > 1) {
                out.write(pcr >= 0 ? 0x10 : 0x00);
                written = 1;
                if (pcr >= 0) {
                    out.writeBytes(bytes((int) (pcr >> 25), (int) (pcr >> 17), (int) (pcr >> 9), (int) (pcr >> 1),
                            (int) ((pcr & 1) << 7) | 0x7E, 0));
                    written += 6;
                }
            }
            for (; written < adaptation - 1; written++) out.write(0xFF);
        }
        out.writeBytes(payload);
    }

    /** A PSI payload: pointer field, the section, 0xFF stuffing to 184 bytes. */
    private static byte[] psi(byte[] section) {
        byte[] p = filled(184, 0xFF);
        p[0] = 0;
        System.arraycopy(section, 0, p, 1, section.length);
        return p;
    }

    private static byte[] pat() {
        return withCrc(bytes(0x00, 0xB0, 13, 0x00, 0x01, 0xC1, 0, 0, 0x00, 0x01, 0xE0 | (PMT_PID >> 8), PMT_PID & 0xFF));
    }

    private static byte[] pmt() {
        return withCrc(bytes(0x02, 0xB0, 18, 0x00, 0x01, 0xC1, 0, 0, 0xE0 | (AUDIO_PID >> 8), AUDIO_PID & 0xFF, 0xF0, 0,
                0x0F, 0xE0 | (AUDIO_PID >> 8), AUDIO_PID & 0xFF, 0xF0, 0));
    }

    /** Appends the CRC-32/MPEG-2 of the section. */
    private static byte[] withCrc(byte[] section) {
        int crc = 0xFFFFFFFF;
        for (byte b : section) {
            crc ^= (b & 0xFF) << 24;
            for (int i = 0; i < 8; i++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        byte[] out = java.util.Arrays.copyOf(section, section.length + 4);
        for (int i = 0; i < 4; i++) out[section.length + i] = (byte) (crc >>> (24 - 8 * i));
        return out;
    }

    /** A small PNG for any /img/{id}/{size}.png: shape from the size name (16_9, 1_1, 2_3), colour from the path. */
    static byte[] png(String path) {
        int w = path.contains("16_9") ? 160 : path.contains("2_3") ? 60 : 90, h = 90;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.5f, 0.8f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, y < h * 3 / 4 ? rgb : 0x202020);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] filled(int n, int value) {
        byte[] b = new byte[n];
        java.util.Arrays.fill(b, (byte) value);
        return b;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }
}
