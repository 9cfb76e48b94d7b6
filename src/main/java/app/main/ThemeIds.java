/*
 * Holds a fixed array of eight integer identifiers in a public static field, filled once when the
 * class loads.
 */
package app.main;

public final class ThemeIds {

    public static final int[] themeIds;

    static {
        themeIds = new int[]{
                2130903086,
                2130903310,
                2130903433,
                2130903463,
                2130903466,
                2130903588,
                2130903731,
                2130903914
        };
    }
}
