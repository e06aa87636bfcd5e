/*
 * Records 16-bit mono microphone audio at 8000 Hz on a WorkTask and, in the mode the constructor
 * fixes, encodes each buffer to MP3 through LameUtil as it is read. start() builds the
 * AudioRecord, the encoder and the shared buffers, names .pcm, .wav and .mp3 files after the
 * current millisecond time, and submits a RecordTask. stop() and cancel() only change flags, which
 * the loop checks once per read. The loop posts a level at most every 200 ms. When it ends, it
 * returns the output path and the whole seconds recorded, keeping only the file for the current
 * mode.
 */
package com.wellenia.tech.managers.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.czt.mp3recorder.util.LameUtil;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class Mp3Recorder implements Recorder.RecorderController
{

    /**
     * Static, so it is shared by all instances and overwritten by each start(); the read buffer,
     * the encode buffer and the WAV copy buffer are all sized from it.
     */
    static int bufferSize = 0;
    /**
     * Output buffer for LameUtil.encode and flush, reallocated by every start().
     */
    static byte[] encodeBuffer = null;
    private AudioRecord audioRecord;
    /**
     * Cleared by stop(); the loop ends after its current read.
     */
    private boolean recording = false;
    /**
     * Set by cancel(). It makes the loop delete every file and return null instead of a result.
     */
    private boolean cancelled = false;

    private File wavFile;
    private File pcmFile;
    private File mp3File;
    private String fileName;
    Recorder.RecorderListener listener;

    /**
     * Resolved once, when the recorder is built; all three files of a recording are created here.
     */
    private String voiceDir = FileUtils.getStorageDir(AppConfig.getRootDir()
            + "Voice/").getPath();

    private int maxLevel = 100;

    // 0 = pcm, 1 = wav, 3 = mp3
    private int recordType = -1;

    /**
     * Reset by start() and set again when the loop begins reading; the reported duration is
     * measured from it.
     */
    private long startTime = 0;

    public Mp3Recorder()
    {
        // MP3 mode: the loop encodes each read with LAME and skips raw sample writes, so the .pcm
        // file is created but stays empty.
        recordType = 3;
    }

    @Override
    public void setListener(Recorder.RecorderListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void start()
    {

        try
        {
            // Everything is sized for 8000 Hz, mono, 16-bit. Either catch below reports any
            // failure in this setup as a denied microphone permission, code -20, and shows a
            // toast.
            bufferSize = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
            // The native encoder is closed again by flushEncoder and on the loop's early exits.
            LameUtil.init(8000, 1, 8000, 32, 7);
            // For example, a minimum buffer of 640 bytes holds 320 samples, which gives 7200 + 320
            // × 2 × 1.25 = 8000 bytes.
            encodeBuffer = new byte[(int) (7200 + (bufferSize / 2) * 2 * 1.25)];
        }
        catch (IllegalArgumentException iaex)
        {
            Logger.error(iaex);
            if (listener != null)
            {
                listener.onError(-20,
                        "auto recorder permission deny");
            }
            AppConfig.showToast(AppConfig
                    .getString(R.string.error_fail_permission_recorder));
            return;
        }
        catch (RuntimeException rtex)
        {

            Logger.error(rtex);
            if (listener != null)
            {
                listener.onError(-20,
                        "auto recorder permission deny");
            }
            AppConfig.showToast(AppConfig
                    .getString(R.string.error_fail_permission_recorder));
            audioRecord = null;
            return;
        }
        if (audioRecord == null)
        {
            AppConfig.showToast(AppConfig
                    .getString(R.string.error_fail_permission_recorder));
        }
        else
        {
            // The flags are reset so that one recorder can start again after a stop or a cancel.
            recording = true;
            cancelled = false;
            startTime = 0;
            fileName = System.currentTimeMillis() + "";
            pcmFile = new File(voiceDir, fileName + ".pcm");
            wavFile = new File(voiceDir, fileName + ".wav");
            mp3File = new File(voiceDir, fileName + ".mp3");

            // submit() schedules the task, whose doInBackground runs recordLoop; progress and
            // failures are routed to a RecorderCallback bound to this recorder.
            RecordTask task = new RecordTask();
            task.startRecord(new RecorderCallback(this));
        }

    }

    @Override
    public void stop()
    {

        // The loop itself finishes the files and then stops and releases the AudioRecord.
        recording = false;
    }

    @Override
    public void cancel()
    {

        // The flag is set before recording is cleared, so when the loop leaves it already sees the
        // cancel and discards the files.
        cancelled = true;
        stop();
    }

    // keeps the file of the given type and deletes the others; 100 deletes all
    private void deleteFiles(int tag)
    {

        // Any tag other than 0, 1, 3 or 100 deletes nothing. Files that are still null or don't
        // exist are skipped.
        if (tag == 0)
        {
            if (wavFile != null && wavFile.exists())
            {
                wavFile.delete();
            }
            if (mp3File != null && mp3File.exists())
            {
                mp3File.delete();
            }
        }
        else if (tag == 1)
        {
            if (pcmFile != null && pcmFile.exists())
            {
                pcmFile.delete();
            }
            if (mp3File != null && mp3File.exists())
            {
                mp3File.delete();
            }
        }
        else if (tag == 3)
        {
            if (pcmFile != null && pcmFile.exists())
            {
                pcmFile.delete();
            }
            if (wavFile != null && wavFile.exists())
            {
                wavFile.delete();
            }
        }
        else if (tag == 100)
        {
            if (pcmFile != null && pcmFile.exists())
            {
                pcmFile.delete();
            }
            if (wavFile != null && wavFile.exists())
            {
                wavFile.delete();
            }
            if (mp3File != null && mp3File.exists())
            {
                mp3File.delete();
            }
        }
    }

    /**
     * length is what read returned. When it is neither of the two error codes checked, the samples
     * are LAME-encoded into encodeBuffer, with the same array passed for both channel arguments,
     * and any bytes produced are appended to os. Write errors are only printed.
     */
    private void encodeAndWrite(OutputStream os, int length, short[] audioData)
    {

        if (AudioRecord.ERROR_INVALID_OPERATION != length
                && AudioRecord.ERROR_BAD_VALUE != length)
        {
            int encodeSize = 0;
            encodeSize = LameUtil.encode(audioData, audioData, length,
                    encodeBuffer);
            Logger.debug("recorder", "size=" + encodeSize + ",length=" + length);
            if (encodeSize > 0)
            {
                try
                {
                    os.write(encodeBuffer, 0, encodeSize);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeSample(OutputStream os, int length, short s)
    {

        try
        {
            byte[] bData = new byte[2];
            // The sample is written little-endian, low byte first: for example, 0x1234 becomes
            // 0x34, 0x12.
            bData[0] = (byte) (s & 0xff);
            bData[1] = (byte) (s >> 8 & 0xff);
            if (AudioRecord.ERROR_INVALID_OPERATION != length
                    && AudioRecord.ERROR_BAD_VALUE != length)
            {
                os.write(bData);
            }
        }
        catch (IOException e)
        {
            Logger.error(e);
        }
    }

    /**
     * Drains the frames still held by the encoder into os. The finally then flushes and closes os
     * and closes the encoder.
     */
    private void flushEncoder(OutputStream os)
    {
        // flush 编码器
        int encodeSize = 0;
        encodeSize = LameUtil.flush(encodeBuffer);
        if (encodeSize > 0)
        {
            try
            {
                os.write(encodeBuffer, 0, encodeSize);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (os != null)
                    {
                        os.flush();
                        os.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                LameUtil.close();
            }
        }
    }

    /**
     * Copies the raw .pcm data into the .wav file behind a 44-byte header for 8000 Hz, mono,
     * 16-bit audio.
     */
    private void convertToWav()
    {

        FileInputStream is;
        FileOutputStream fos;
        byte[] buf = new byte[bufferSize];
        long chunkSize = 0;
        try
        {
            is = new FileInputStream(pcmFile);
            fos = new FileOutputStream(wavFile);
            FileChannel fc = is.getChannel();
            long pcmSize = fc.size();
            // The RIFF size excludes the first 8 header bytes: 16000 bytes of PCM (one second)
            // gives 36 + 16000 = 16036. The byte rate is 16 × 8000 × 1 / 8 = 16000.
            chunkSize = 36 + pcmSize;
            int byteRate = 16 * 8000 * 1 / 8;
            writeWavHeader(fos, pcmSize, chunkSize, 8000, 1, byteRate);
            while (is.read(buf) != -1)
            {
                fos.write(buf);
            }
            is.close();
            fos.flush();
            fos.close();

        }
        catch (FileNotFoundException e)
        {
            Logger.error(e);
        }
        catch (IOException e)
        {
            Logger.error(e);
        }
    }

    /**
     * Builds the standard 44-byte RIFF/WAVE header with every multi-byte field little-endian. The
     * RIFF size is at 4, the fmt chunk fills 12 to 35 and the data size is at 40.
     */
    private void writeWavHeader(FileOutputStream fos, long pcmSize,
            long chunkSize, long tSampleRate, int channelNum, long byteRate)
            throws IOException
    {

        long totalSize = chunkSize;
        long totalDataSize = pcmSize;
        long longSampleRate = tSampleRate;
        int channels = channelNum;

        byte[] header = new byte[44];

        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        // For example, 16036 = 0x3EA4 is stored as A4 3E 00 00.
        header[4] = (byte) (totalSize & 0xff);// 数据大小
        header[5] = (byte) ((totalSize >> 8) & 0xff);
        header[6] = (byte) ((totalSize >> 16) & 0xff);
        header[7] = (byte) ((totalSize >> 24) & 0xff);

        header[8] = 'W';// WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // FMT Chunk
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';// 过渡字节
        // 数据大小
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // 编码方式 1为PCM编码格式
        header[20] = 1; // format = 1
        header[21] = 0;
        // 通道数
        header[22] = (byte) channels;
        header[23] = 0;
        // 采样率，每个通道的播放速度
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        // 音频数据传送速率,采样率*通道数*采样深度/8
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数/8
        header[32] = (byte) (1 * 16 / 8);
        header[33] = 0;
        // 每个样本的数据位数
        header[34] = 16;
        header[35] = 0;
        // Data chunk
        header[36] = 'd';// data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalDataSize & 0xff);
        header[41] = (byte) ((totalDataSize >> 8) & 0xff);
        header[42] = (byte) ((totalDataSize >> 16) & 0xff);
        header[43] = (byte) ((totalDataSize >> 24) & 0xff);

        fos.write(header, 0, header.length);
    }

    /**
     * Runs the capture loop through WorkTask. onResult dispatches posted results by code: 11000001
     * is a level, 11000002 a success and 11000003 a failure.
     */
    protected class RecordTask extends WorkTask
    {

        @Override
        protected Object doInBackground(Object[] data)
        {
            return recordLoop(data);
        }

        Callable.ProgressCallback callback;

        /**
         * The callback is stored before submit(), so it is already set when the first result is
         * posted.
         */
        public void startRecord(Callable.ProgressCallback callback)
        {
            this.callback = callback;
            submit();
        }

        /**
         * Returns {path, seconds} when recording ends normally, or null after a cancel or an early
         * failure. A recording shorter than one second gives an empty path and 0.
         */
        protected Object[] recordLoop(Object... data)
        {
            Object[] result = new Object[2];
            try
            {
                // On failure this posts an error, releases the recorder and ends the task.
                audioRecord.startRecording();
            }
            catch (IllegalStateException e)
            {
                Logger.error(e);
                // Error code -20 makes RecorderCallback report this failure as a permission
                // denial.
                postResult(11000003, e, -20);
                audioRecord.release();
                audioRecord = null;
                recording = false;
                LameUtil.close();
                return null;
            }

            FileOutputStream wavfos = null;
            FileOutputStream mp3fos = null;
            try
            {
                // Despite its name, wavfos writes the .pcm file; a .wav is produced from that file
                // only in WAV mode.
                wavfos = new FileOutputStream(pcmFile);
                mp3fos = new FileOutputStream(mp3File);
            }
            catch (FileNotFoundException e)
            {
                Logger.error(e);
                if (wavfos != null)
                {
                    try
                    {
                        wavfos.close();
                    }
                    catch (IOException ioe)
                    {
                        Logger.error(ioe);
                    }
                }
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                recording = false;
                LameUtil.close();
                // Removes whichever file was created before the failure.
                deleteFiles(100);
                return null;
            }

            int readSize = 0;
            short[] audioData = new short[bufferSize / 2];
            startTime = System.currentTimeMillis();
            int tempLevel;
            
            // Levels are throttled to one post per 200 ms, however often read returns.
            long freshTime = startTime;
            long minInterval = 200;
            while (recording)
            {
                if (audioRecord == null)
                {
                    break;
                }

                // Blocks until samples arrive. readSize is the sample count or a negative error
                // code, which the write helpers check.
                readSize = audioRecord.read(audioData, 0, audioData.length);

                long v = 0;
                short max = 0;
                short min = 0;
                if (recordType == 3 || recordType < 0)
                {
                    encodeAndWrite(mp3fos, readSize, audioData);
                }
                for (int i = 0; i < audioData.length; i++)
                {
                    short d = audioData[i];

                    if (recordType != 3)
                    {
                        writeSample(wavfos, readSize, d);
                    }

                    if (d < min)
                    {
                        min = d;
                    }
                    if (d > max)
                    {
                        max = d;
                    }
                    v += d * d;
                }

                // peak-to-peak amplitude scaled to 0..maxLevel
                tempLevel = (maxLevel * (max - min) / 65536);
                if (System.currentTimeMillis() - freshTime >= minInterval)
                {
                    freshTime = System.currentTimeMillis();
                    // RecorderCallback passes only tempLevel on to the listener. Both values are
                    // cast to long because onResult casts them to Long.
                    postResult(11000001, (long) maxLevel,
                            (long) tempLevel);
                }
            }
            try
            {
                // In MP3 mode, mp3fos goes to flushEncoder, which appends the encoder's trailing
                // frames before the file is reported.
                wavfos.flush();
                wavfos.close();
                if (recordType == 3 || recordType < 0)
                {
                    flushEncoder(mp3fos);
                }
                else
                {
                    mp3fos.flush();
                    mp3fos.close();
                }

            }
            catch (IOException e)
            {
                Logger.error(e);
            }

            if (!cancelled)
            {
                // Whole seconds, truncated: 1999 ms gives 1.
                long recordTime = (System.currentTimeMillis() - startTime) / 1000;
                String outputFile = "";
                if (recordTime >= 1)
                {
                    if (recordType < 0 || recordType == 3)
                    {
                        outputFile = mp3File.getPath();
                    }
                    else if (recordType == 1)
                    {
                        convertToWav();
                        outputFile = wavFile.getPath();
                    }
                    else if (recordType == 0)
                    {
                        outputFile = pcmFile.getPath();
                    }
                    // Keeps only the file for this mode; in MP3 mode that removes the empty .pcm
                    // and any .wav.
                    deleteFiles(recordType);

                   
                }
                else
                {
                    outputFile = "";
                    recordTime = 0;
                }
                result[0] = outputFile;
                result[1] = recordTime;
                
            }
            else
            {
                result = null;
                deleteFiles(100);
            }

            // The recorder is released only after the files are finished. The field is cleared so
            // the next start() builds a new one.
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;

            return result;
        }

        @Override
        protected void onResult(Object... data)
        {
            
            // A result is expected as {code, payload, extra}. The code must be an Integer, and
            // progress values must be Longs.
            if (data.length < 2 || callback == null)
            {
                return;
            }

            switch ((Integer) data[0])
            {
                case 11000001:
                    
                    if (data[1] != null)
                    {
                        callback.onProgress((Long) data[1], (Long) data[2]);
                    }
                    break;
                case 11000002:
                    
                    if (data[1] != null)
                    {
                        callback.onSuccess(data[1]);
                    }
                    break;
                case 11000003:
                    
                    callback.onFailure((Throwable) data[1], (Integer) data[2]);
                    break;
                default:
                    break;
            }
        }
    }
}
