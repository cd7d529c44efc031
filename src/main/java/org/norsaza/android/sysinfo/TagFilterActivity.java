package org.norsaza.android.sysinfo;

/**
 * An activity told of each tag toggled in its tag-filter dialog.
 */
interface TagFilterActivity {

    void onTagToggled(ItemTag tag);
}
