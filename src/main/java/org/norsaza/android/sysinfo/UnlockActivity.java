package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

public final class UnlockActivity extends Activity implements UnlockContract {
    ProgressDialog progressDialog;
    Handler mHandler = new UnlockHandler(this);

    // ========================================================================
    // Methods for/from SuperClass/Interfaces
    // ========================================================================

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(getApplicationContext());
        if (progressDialog != null) {
            AppUtils.dismissDialog(progressDialog);
        }
        // Verification runs on its own thread so onCreate returns without waiting; each recreation
        // starts a new verifier.
        new UnlockVerifyThread(this, "UnlockVerifier").start();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        // Written before the superclass saves, so outState always holds at least this key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected final void onStop() {
        // Dismissed before stopping so the dialog does not outlive its window; clearing the field
        // makes a second stop do nothing.
        if (progressDialog != null) {
            AppUtils.dismissDialog(progressDialog);
            progressDialog = null;
        }
        super.onStop();
    }

}
