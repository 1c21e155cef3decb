package audiolib;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of items, e.g. the audio files of one album.
 */
public class AudioSection<T> {

    private final String title;
    private final List<T> items = new ArrayList<>();

    public AudioSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }
}
