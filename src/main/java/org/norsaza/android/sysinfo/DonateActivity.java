/*
 * Shows a dialog with name and key fields and three buttons, all served by one
 * ScanDonateClickListener, and finishes the activity when that dialog is dismissed. The listener
 * is built before the dialog exists, so it is handed an AtomicReference that onCreate fills once
 * create() returns.
 */
package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Donate page, with unlock by name and key or by QR scan. Its only window is the dialog; closing
 * the dialog closes the activity.
 */
public final class DonateActivity extends Activity implements DialogInterface.OnDismissListener {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(getApplicationContext());

        final EditText name = new EditText(this);
        name.setSingleLine();
        name.setHint(StringResolver.resolve(this, SysInfoStringIds.unlock_name_hint));
        final EditText key = new EditText(this);
        key.setSingleLine();
        key.setHint(StringResolver.resolve(this, SysInfoStringIds.unlock_key_hint));
        final LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(name);
        fields.addView(key);

        // This stays empty until create() returns; it is set before show(), so any button click
        // finds the dialog in it.
        final AtomicReference<Dialog> dialogRef = new AtomicReference<Dialog>();
        // One listener instance is shared by all three buttons below, and the Handler it receives
        // is bound to the main looper.
        final ScanDonateClickListener listener = new ScanDonateClickListener(this, dialogRef,
                this, name, key, new Handler(getMainLooper()));
        // The negative button uses the int overload and gets the string id SysInfoStringIds.donate
        // directly, while the other labels are resolved here first.
        final Dialog dialog = AppUtils.createDialog(this)
                .setTitle(StringResolver.resolve(this, SysInfoStringIds.donate))
                .setMessage(StringResolver.resolve(this, SysInfoStringIds.unlock_hint))
                .setView(fields)
                .setPositiveButton(StringResolver.resolve(this, SysInfoStringIds.unlock), listener)
                .setNeutralButton(StringResolver.resolve(this, SysInfoStringIds.scan), listener)
                .setNegativeButton(SysInfoStringIds.donate, listener).create();
        dialog.setOnDismissListener(this);
        dialogRef.set(dialog);
        dialog.show();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        finish();
    }
}
