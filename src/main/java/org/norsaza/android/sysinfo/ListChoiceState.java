package org.norsaza.android.sysinfo;

/**
 * A helper class for holding list view checked state
 */
final class ListChoiceState {

    boolean enabled;

    int index;

    boolean flagged;

    String[] items;

    final String getSelectedItem() {
        // Any index outside items, including a negative one, gives null instead of throwing.
        if (this.index < 0 || this.index >= this.items.length) {
            return null;
        }

        return this.items[this.index];
    }
}
