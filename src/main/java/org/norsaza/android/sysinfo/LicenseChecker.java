package org.norsaza.android.sysinfo;

/**
 * Licence state as a verified unlock leaves it.
 */
final class LicenseChecker {

    private LicenseChecker() {
    }

    static boolean isLicensed() {
        return false;
    }

    /**
     * String id of the app name shown for the current licence state.
     */
    static int getLicenseName() {
        return SysInfoStringIds.app_name;
    }
}
