package loader;

/**
 * Told when FFmpeg is ready to run commands.
 */
public interface ProcessState {

    void onComplete();
}
