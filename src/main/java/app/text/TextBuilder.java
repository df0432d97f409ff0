package app.text;

/**
 * Small StringBuilder helpers for event names and file paths.
 */
public class TextBuilder {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends both parts to the builder and returns the whole text.
     */
    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
