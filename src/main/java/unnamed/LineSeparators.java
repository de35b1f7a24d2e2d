/*
 * Exposes the platform line separator as a constant, read once when the class initializes.
 */
package unnamed;

public abstract class LineSeparators {
    public static final String NEWLINE = System.lineSeparator();
}
