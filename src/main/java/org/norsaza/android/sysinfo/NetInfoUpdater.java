/*
 * Refreshes one network info row: it resets the view, lets NetStateManager fill the entry, writes
 * the row's second value, then tells the list adapter to redraw.
 */
package org.norsaza.android.sysinfo;

import android.text.TextUtils;
import android.widget.ArrayAdapter;

final class NetInfoUpdater implements Runnable
{
	final SysInfoHolder holder;
	final NetworkInfoEntry info;

	NetInfoUpdater(SysInfoHolder holder, NetworkInfoEntry info)
	{
		this.holder = holder;
		this.info = info;
	}

	@Override
	public final void run()
	{
		AppUtils.resetView(holder.infoView);
		
		NetStateManager.updateInfo(info, holder.row.owner.activity);

		// The label shows only when both extra and detail are non-empty; otherwise the row reads
		// as not available, and a null value shows the label alone.
		if (info != null && !TextUtils.isEmpty(info.extra)
				&& !TextUtils.isEmpty(info.detail))
		{
			if (info.value == null)
			{
				holder.row.values[1] = info.label;
			}
			else
			{
				holder.row.values[1] = info.label + "\n" + info.value;
			}
		}
		else
		{
			holder.row.values[1] = StringResolver.resolve(
					holder.row.owner.activity,
					SysInfoStringIds.info_not_available);
		}

		((ArrayAdapter) holder.row.owner.listView.getAdapter())
				.notifyDataSetChanged();
	}
}
