package org.norsaza.android.sysinfo;

/**
 * Tag of a tag-filter row view, with its selection state.
 */
final class ItemTag {

    boolean selected;
}
