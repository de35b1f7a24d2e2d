/*
 * Declares a final subclass of l12 that adds no members.
 */
package unnamed;

public final class ScrollCaptureHost extends l12 {}
