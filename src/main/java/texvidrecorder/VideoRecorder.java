package texvidrecorder;

import java.io.IOException;

// TODO(recording helper): implement
public class VideoRecorder {
    public VideoRecorder(String path, int size, int bitRate, boolean audio) throws IOException {
    }

    public void frame(Runnable draw) {
    }

    public void stop() throws IOException {
    }

    public void release() {
    }
}
