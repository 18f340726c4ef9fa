package texvidrecorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.IOException;

import ixrelia.video.gyrocam.Var;

/**
 * Records what the GL thread draws into an .mp4: each frame is drawn again into an EGL window
 * surface on an H.264 encoder's input surface, sharing the view's context, and the encoder's
 * output goes into a MediaMuxer. With sound, Var.Ar encodes the microphone into the same muxer.
 */
public class VideoRecorder {
    /** EGLExt.EGL_RECORDABLE_ANDROID, which the SDK names only from API 26. */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final MediaCodec encoder;
    private final Surface input;
    private final MediaMuxer muxer;
    private final EGLDisplay display;
    private final EGLContext context;
    private final EGLSurface surface;
    private final int size, tracks;
    private int track = -1, added;
    private boolean started;

    /** Must be made on the GL thread, with the view's context current. */
    public VideoRecorder(String path, int size, int bitRate, boolean audio) throws IOException {
        this.size = size;
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", size, size);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType("video/avc");
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        input = encoder.createInputSurface();
        encoder.start();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        tracks = audio ? 2 : 1;

        display = EGL14.eglGetCurrentDisplay();
        context = EGL14.eglGetCurrentContext();
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE }, 0, configs, 0, 1, new int[1], 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], input, new int[] { EGL14.EGL_NONE }, 0);
        try {
            Var.Ar = audio ? new AudioRecorder(this) : null;
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
    }

    /** Draws one frame into the recording, then gives the view its surfaces back. */
    public void frame(Runnable draw) {
        EGLSurface drawn = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        GLES20.glViewport(0, 0, size, size);
        draw.run();
        EGLExt.eglPresentationTimeANDROID(display, surface, System.nanoTime());
        EGL14.eglSwapBuffers(display, surface);
        EGL14.eglMakeCurrent(display, drawn, read, context);
        track = drain(encoder, track, false);
    }

    /** Ends both encoders and finishes the file; everything is freed either way. */
    public void stop() throws IOException {
        try {
            if (Var.Ar != null)
                Var.Ar.finish();
            encoder.signalEndOfInputStream();
            drain(encoder, track, true);
            if (started)
                muxer.stop();
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            release();
        }
    }

    /** Frees everything without finishing the file. */
    public void release() {
        if (Var.Ar != null)
            Var.Ar.finish();
        Var.Ar = null;
        encoder.release();
        EGL14.eglDestroySurface(display, surface);
        if (input != null)
            input.release();
        try {
            muxer.release();
        } catch (RuntimeException e) {
            // a muxer that was started with no samples cannot stop
        }
    }

    /**
     * Writes what codec has encoded into the muxer, adding its track when its format comes, and
     * returns the track. It returns once the codec has nothing ready; at the end it waits for the
     * end of stream, but no more than 30 times 10 ms with nothing.
     */
    int drain(MediaCodec codec, int track, boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int idle = 0; idle < (end ? 30 : 1);) {
            int i = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (i == MediaCodec.INFO_TRY_AGAIN_LATER) {
                idle++;
            } else if (i == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = addtrack(codec.getOutputFormat());
            } else if (i >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
                    write(track, codec.getOutputBuffers()[i], info);
                codec.releaseOutputBuffer(i, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    break;
            }
        }
        return track;
    }

    /** The muxer starts once every track is added. */
    private synchronized int addtrack(MediaFormat format) {
        int index = muxer.addTrack(format);
        if (++added == tracks) {
            muxer.start();
            started = true;
        }
        return index;
    }

    /** Samples that come before the muxer has started are left out. */
    private synchronized void write(int index, java.nio.ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started && info.size > 0)
            muxer.writeSampleData(index, data, info);
    }
}
