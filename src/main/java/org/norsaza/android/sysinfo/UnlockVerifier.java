package org.norsaza.android.sysinfo;

/**
 * Verifies the name and key entered in the donate dialog.
 */
final class UnlockVerifier extends Thread {

    final ScanDonateClickListener listener;

    // Read here, on the main thread that owns the dialog's fields.
    private final String name, key;

    UnlockVerifier(ScanDonateClickListener listener, String threadName) {
        super(threadName);
        this.listener = listener;
        this.name = listener.firstEdit.getText().toString();
        this.key = listener.secondEdit.getText().toString();
    }

    @Override
    public final void run() {
        final int result = LicenseChecker.verify(listener.activity, name, key);
        listener.handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(listener.activity, result);
            }
        });
    }
}
