package audiolib;

import java.util.List;

/**
 * Receives the grouped audio list once it is loaded.
 */
public interface AudioListCallback<T> {

    void onAudioListLoaded(List<AudioSection<T>> audioSections);
}
