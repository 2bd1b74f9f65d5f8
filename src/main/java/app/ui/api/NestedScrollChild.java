/*
 * Interface through which a scrolling child reports whether it can still scroll up or down.
 */
package app.ui.api;

/**
 * A scrolling child that tells whether it can still scroll in each direction.
 */
public interface NestedScrollChild {

    boolean canScrollUp();

    boolean canScrollDown();
}
