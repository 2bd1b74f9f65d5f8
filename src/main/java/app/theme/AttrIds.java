/*
 * Holds four attribute resource ids in a fixed order; final fixes the array reference, not its
 * elements.
 */
package app.theme;

/**
 * Attribute resource ids of a styleable.
 */
public final class AttrIds {
    public static final int attrs[] = {
        2130903775,
        2130903776,
        2130903777,
        2130903778
    };
}
