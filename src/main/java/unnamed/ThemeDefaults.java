/*
 * Sets defaultStyle once, at class load, to a ComposableContent built from DarkTheme.INSTANCE with
 * false as its last argument.
 */
package unnamed;

public abstract class ThemeDefaults {
    public static final ComposableContent defaultStyle;

    static {
        LightTheme lightTheme = LightTheme.INSTANCE;
        new ComposableContent(657782987, lightTheme, false);
        DarkTheme darkTheme = DarkTheme.INSTANCE;
        defaultStyle = new ComposableContent(-1270442071, darkTheme, false);
    }
}
