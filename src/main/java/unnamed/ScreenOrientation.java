package unnamed;

public enum ScreenOrientation {
    UNKNOWN,
    ANY,
    LANDSCAPE,
    PORTRAIT,
    SQUARE
}
