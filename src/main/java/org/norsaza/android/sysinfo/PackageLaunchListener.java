/*
 * Launches the first package of its array when clicked, using a launch intent looked up through
 * the activity's package manager.
 */
package org.norsaza.android.sysinfo;

import android.content.Intent;
import android.view.View;

final class PackageLaunchListener implements View.OnClickListener {

    final StorageListAdapter owner;

    final String[] packages;

    PackageLaunchListener(final StorageListAdapter owner,
            final String[] packages) {
        this.owner = owner;
        this.packages = packages;
    }

    @Override
    public final void onClick(final View v) {
        // pendingLaunch is set before the lookup, so it stays true even when no launch intent is
        // found.
        this.owner.activity.pendingLaunch = true;

        // Only packages[0] is used, so the array must hold at least one name.
        final Intent intent = AppUtils.findLaunchIntent(this.owner.activity
                .getPackageManager(), this.packages[0]);

        if (intent != null) {
            AppUtils.startIntent(this.owner.activity, intent, false);
        }
    }
}
