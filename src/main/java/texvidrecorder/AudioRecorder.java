package texvidrecorder;

// TODO(recording helper): implement
public class AudioRecorder {
}
