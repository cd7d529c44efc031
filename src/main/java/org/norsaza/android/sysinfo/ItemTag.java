package org.norsaza.android.sysinfo;

/**
 * Tag of a tag-filter row view, its tag name and selection state.
 */
final class ItemTag {

    String name;

    boolean selected;
}
