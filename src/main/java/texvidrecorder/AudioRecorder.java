package texvidrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the microphone on its own thread and encodes it as AAC into the muxer of the recorder
 * that made it.
 */
public class AudioRecorder extends Thread {
    private static final int RATE = 44100;

    private final VideoRecorder recorder;
    private final AudioRecord record;
    private final MediaCodec encoder;
    private volatile boolean running = true;

    AudioRecorder(VideoRecorder recorder) throws IOException {
        this.recorder = recorder;
        int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, min * 2);
        record.startRecording();
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        start();
    }

    /**
     * Each turn reads what the microphone has into an input buffer and moves the encoded sound on;
     * the last read, after finish(), carries the end of stream.
     */
    @Override
    public void run() {
        int track = -1;
        boolean end = false;
        try {
            while (!end) {
                end = !running;
                int i = encoder.dequeueInputBuffer(10000);
                if (i >= 0) {
                    ByteBuffer buffer = encoder.getInputBuffers()[i];
                    buffer.clear();
                    long time = System.nanoTime() / 1000;
                    int n = record.read(buffer, buffer.capacity());
                    encoder.queueInputBuffer(i, 0, Math.max(n, 0), time,
                            end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
                track = recorder.drain(encoder, track, end);
            }
        } catch (RuntimeException e) {
            // the recording goes on without more sound
        } finally {
            record.release();
            encoder.release();
        }
    }

    /** Ends the sound and waits until its end is in the muxer. */
    void finish() {
        running = false;
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
