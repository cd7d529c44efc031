package org.norsaza.android.sysinfo;

/**
 * An activity told of each choice made in its settings dialog.
 */
interface ChoiceActivity {

    void onChoiceChanged(ListChoiceState state);
}
