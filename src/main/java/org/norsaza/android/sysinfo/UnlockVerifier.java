package org.norsaza.android.sysinfo;

/**
 * Verifies the name and key entered in the donate dialog.
 */
final class UnlockVerifier extends Thread {

    final ScanDonateClickListener listener;

    UnlockVerifier(ScanDonateClickListener listener, String threadName) {
        super(threadName);
        this.listener = listener;
    }
}
