/*
 * Stores option values keyed by Option and answers reads with the option's default when no value
 * was set. As a cache key it feeds each stored pair into a MessageDigest, and its equality and
 * hash come from the stored map alone.
 */
package app.imagecache.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    private static <T> void updateDigest(
            @NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        option.update((T) value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only explicitly set options reach the digest; an option left at its default contributes
        // nothing, unlike one set to that same value.
        for (int i = 0; i < values.size(); i++) {
            updateDigest(values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // Stored values are never null, so a miss is detected by containsKey and returns the
        // option's default.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    public void putAll(@NonNull Options other) {
        values.putAll((SimpleArrayMap<? extends Option<?>, ?>) other.values);
    }

    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
