/* Stand-in for mp3recorder's LameUtil (native MP3 encoder, not served): same static calls, encoding handed on to de.sciss:jump3r. */
package com.czt.mp3recorder.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {
    private static LameEncoder encoder;
    private static int channels = 1;

    /** 16-bit PCM in; outBitrate in kbit/s; quality 0 (best) .. 9 (fastest), as LAME takes it. */
    public static synchronized void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        channels = inChannel;
        AudioFormat in = new AudioFormat(inSampleRate, 16, inChannel, true, false);
        encoder = new LameEncoder(in, outBitrate, LameEncoder.CHANNEL_MODE_AUTO, quality, false);
        if (outSampleRate > 0 && outSampleRate != inSampleRate) {
            encoder.setFormat(in, new AudioFormat(outSampleRate, 16, inChannel, true, false));
        }
    }

    /** Encodes samples per channel (right is used only for stereo); returns the MP3 bytes written to mp3buf. */
    public static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, p = 0; i < samples; i++) {
            for (int c = 0; c < channels; c++) {
                short s = c == 0 ? left[i] : right[i];
                pcm[p++] = (byte) s;
                pcm[p++] = (byte) (s >> 8);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /** Writes the last buffered frames into mp3buf; returns their byte count. */
    public static synchronized int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static synchronized void close() {
        if (encoder != null) encoder.close();
        encoder = null;
    }
}
