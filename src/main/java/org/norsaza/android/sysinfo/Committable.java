package org.norsaza.android.sysinfo;

/**
 * A settings screen that saves its pending changes on commit().
 */
interface Committable {

    void commit();
}
