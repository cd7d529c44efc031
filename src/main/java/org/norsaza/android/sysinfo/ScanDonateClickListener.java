/*
 * Dispatches the buttons of a dialog. The positive button dismisses the dialog held in dialogRef,
 * if any, and starts an UnlockVerifier thread. The neutral button launches a QR-code scan intent;
 * when no activity handles it, it shows a toast and opens a market search for the scanner package
 * instead. Any other button opens a donation web page through a chooser.
 */
package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.norsaza.android.sysinfo.pro.R;

final class ScanDonateClickListener implements DialogInterface.OnClickListener {

	final Activity activity;
	final EditText firstEdit, secondEdit;
	final Handler handler;
	final AtomicReference dialogRef;
	final DonateActivity owner;

	ScanDonateClickListener(DonateActivity owner, AtomicReference dialogRef,
			Activity activity, EditText firstEdit, EditText secondEdit,
			Handler handler) {
		this.owner = owner;
		this.dialogRef = dialogRef;
		this.activity = activity;
		this.firstEdit = firstEdit;
		this.secondEdit = secondEdit;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// dialogRef may be null or hold nothing; a dialog is dismissed only when one is
			// stored.
			if (dialogRef != null && dialogRef.get() != null) {
				AppUtils.dismissDialog((Dialog) dialogRef.get());
			}

			// The thread is named UnlockVerifier and is given this listener, whose fields carry
			// the two edit texts and the handler.
			new UnlockVerifier(this, "UnlockVerifier").start();
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			final Intent intent = new Intent(
					"com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			final PackageManager pkgMgr = activity.getPackageManager();
			// With flags 0 this lists every activity able to handle the scan intent; an empty list
			// means the fallback below is used.
			final List<ResolveInfo> el = pkgMgr
					.queryIntentActivities(intent, 0);
			if (el.size() > 0) {
				AppUtils.startIntent(activity, intent, false);
			} else {
				AppUtils.showToast(activity, R.string.scanner_absent);

				final Intent alt = new Intent(Intent.ACTION_VIEW);
				alt.setData(Uri
						.parse("market://search?q=pname:com.google.zxing.client.android"));
				AppUtils.startIntent(activity,
						Intent.createChooser(alt, null), false);
			}
		} else {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://donations.example/donate.jsp"));
			AppUtils.startIntent(activity, Intent.createChooser(intent,
					null), false);
		}
	}
}
