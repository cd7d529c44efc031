package org.norsaza.android.sysinfo;

/**
 * A settings screen that RecentScopeListener tells, through commit(), that its intent holds a new
 * recent scope.
 */
interface Committable {

    void commit();
}
