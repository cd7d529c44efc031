/*
 * Applies a widget checklist. Each unchecked index that has a label is added to a comma-separated
 * name list, which is saved as the widget_disabled extra. Each index that has a widget class gets
 * its component set to the default state when checked or to disabled when unchecked. The method
 * then dismisses the dialog and shows a reboot warning toast.
 */
package org.norsaza.android.sysinfo;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Listener for saving disabled widget list
 */
final class WidgetToggleListener implements DialogInterface.OnClickListener {

    final SysInfoManager$InfoSettings settings;

    final boolean[] states;

    final Intent intent;

    WidgetToggleListener(final SysInfoManager$InfoSettings settings,
            final boolean[] states, final Intent intent) {
        this.settings = settings;
        this.states = states;
        this.intent = intent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final PackageManager pm = this.settings.getPackageManager();

        // update settings
        final StringBuilder sb = new StringBuilder();

        Class<?> wc;
        ComponentName wcn;
        int cuState;

        // idx follows the position in states and is passed to both labelFor and classFor, so the
        // array order must match the widget order those methods use.
        int idx = 0;

        for (boolean checked : this.states) {
            if (!checked) {
                // update string holder
                final String wName = SysInfoManager$InfoSettings
                        .labelFor(idx);

                // An index with no label is left out of the list, but its component is still
                // toggled below.
                if (wName != null) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(wName);
                }
            }

            // just disable or enable
            wc = SysInfoManager$InfoSettings.classFor(idx);

            if (wc != null) {
                wcn = new ComponentName(this.settings, wc);
                cuState = pm.getComponentEnabledSetting(wcn);

                // The enabled setting is changed only when it differs from the wanted state, and
                // DONT_KILL_APP keeps the app's process running during the change.
                if (checked && cuState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    pm
                            .setComponentEnabledSetting(
                                    wcn,
                                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                                    PackageManager.DONT_KILL_APP);
                } else if (!checked
                        && cuState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    pm
                            .setComponentEnabledSetting(
                                    wcn,
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                    PackageManager.DONT_KILL_APP);
                }
            }

            idx++;
        }

        // When every widget is checked, null is stored rather than an empty string.
        final String widgetDisabled = sb.length() > 0 ? sb.toString() : null;

        this.intent.putExtra("widget_disabled", widgetDisabled);

        dialog.dismiss();

        AppUtils.showToast(this.settings, SysInfoStringIds.reboot_warning);
    }
}
