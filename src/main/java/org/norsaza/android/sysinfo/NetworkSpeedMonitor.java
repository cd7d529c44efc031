/*
 * A PeriodicUpdater whose refresh reads the active connection and picks the Wi-Fi or mobile
 * interface key. It computes upload and download rates from the byte counters stored on the
 * previous call. It then shows the connection name with cumulative totals and the per-second rates
 * through PopService, with an icon for Wi-Fi, EDGE or other mobile. No output is shown when there
 * is no connected active network or no interface key.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

final class NetworkSpeedMonitor extends PeriodicUpdater {

	/**
	 * Counters from the previous refresh. 0 means no sample yet, so the first refresh reports zero
	 * rates.
	 */
	long txBytes, rxBytes;

	NetworkSpeedMonitor(final Context ctx, final View v, final Handler h,
			long i) {
		super(ctx, v, h, i);
	}

	@Override
	final void refresh() {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return;
		}

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return;
		}

		// The subtype name of the active network is the label for the mobile case; on Wi-Fi it is
		// replaced by the SSID.
		String name = ni.getSubtypeName();
		String ifName = null;
		final boolean forMobile;

		// Wi-Fi is queried separately from the active network, so a connected Wi-Fi takes
		// precedence.
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (ni != null && ni.isConnected()) {
			forMobile = false;

			ifName = AppUtils.wifiKey();

			final WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo info = wm.getConnectionInfo();
			// Falls back to the label Wi-Fi when there is no connection info or no SSID.
			name = info == null || info.getSSID() == null ? "Wi-Fi" : info
					.getSSID();
		} else {
			forMobile = true;

			ifName = AppUtils.mobileKey();
		}

		if (ifName != null) {
			final long rx = AppUtils.rxBytes(ifName);
			final long tx = AppUtils.txBytes(ifName);

			long rxSpeed = 0, txSpeed = 0;
			// Rate is bytes per second of interval. For example, 500000 new bytes with an interval
			// of 2000 gives 500000*1000/2000 = 250000.
			if (interval > 0) {
				if (rxBytes != 0) {
					final long sent = rx - rxBytes;
					// A counter that went down, as after a reset, gives a non-positive difference
					// and leaves the rate at 0.
					if (sent > 0) {
						rxSpeed = (sent * 1000) / interval;
					}
				}

				if (txBytes != 0) {
					final long sent = tx - txBytes;
					if (sent > 0) {
						txSpeed = (sent * 1000) / interval;
					}
				}
			}

			// Saved only after the rates are computed, so the next refresh measures against this
			// sample.
			rxBytes = rx;
			txBytes = tx;

			final String rates = StringResolver.resolve(context,
					SysInfoStringIds.rates)
					+ ": Tx: "
					+ AppUtils.formatSize(context, txSpeed)
					+ "/s, Rx: "
					+ AppUtils.formatSize(context, rxSpeed) + "/s";
			final StringBuilder sb = new StringBuilder();
			sb.append(TextUtils.isEmpty(name) ? "" : name).append(" Tx: ")
					.append(AppUtils.formatSize(context, txBytes))
					.append(", Rx: ")
					.append(AppUtils.formatSize(context, rxBytes));
			// EDGE is matched case-insensitively against the network name and only affects mobile
			// connections.
			PopService.show(
					view,
					forMobile ? ("EDGE".equalsIgnoreCase(name) ? DrawableIds.edgeIcon
							: DrawableIds.mobileIcon)
							: DrawableIds.wifiIcon, sb.toString(), rates,
					Color.LTGRAY, null, null, 0);
		}
	}
}
