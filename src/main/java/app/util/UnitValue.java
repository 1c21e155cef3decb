/*
 * Provides one shared instance whose text form is the same as Kotlin's Unit.
 */
package app.util;

/**
 * Singleton unit value.
 */
public final class UnitValue {

    public static final UnitValue instance = new UnitValue();

    /**
     * Because the constructor is private, the static field holds the only instance.
     */
    private UnitValue() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
