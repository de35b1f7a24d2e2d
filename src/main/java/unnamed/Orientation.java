package unnamed;

/**
 * 列挙 Orientation。
 */
public enum Orientation {

    /** 垂直 */
    Vertical,

    /** 水平 */
    Horizontal;

    /**
     * Declaration order fixes ordinal(): Vertical is 0, Horizontal is 1.
     */
    Orientation() { }
}
