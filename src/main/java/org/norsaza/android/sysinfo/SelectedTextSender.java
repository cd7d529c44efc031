/*
 * Builds text from the expandable list items whose indexes are flagged in selected. Each item
 * becomes a title line, a separator line and its value. The result is posted to the viewer's
 * handler unless the viewer is paused: message 4 carries the text, while message 3 signals that
 * there were no items or none was chosen.
 */
package org.norsaza.android.sysinfo;

import java.util.ArrayList;

final class SelectedTextSender implements Runnable {

	final boolean[] selected;

	final PropertiesViewer viewer;

	SelectedTextSender(PropertiesViewer owner, boolean[] selected) {
		viewer = owner;
		this.selected = selected;
	}

	@Override
	public final void run() {
		final ArrayList info = ((ExpandableInfoAdapter) viewer
				.getExpandableListAdapter()).items;
		String text = null;

		if (info != null) {
			final StringBuilder sb = new StringBuilder();
			final int size = info.size();
			String[] pair;

			for (int i = 0; i < selected.length; i++) {
				// Flags past the end of the item list are skipped, so a longer selected array does
				// not throw.
				if (selected[i] && i < size) {
					pair = (String[]) info.get(i);

					sb.append(pair[0]).append('\n');
					sb
							.append("========================================================================================\n");
					sb.append(pair[1]).append("\n\n");
				}
			}

			// An empty builder leaves text null, which selects message 3 below.
			if (sb.length() > 0) {
				text = sb.toString();
			}
		}

		// When paused, nothing is posted at all.
		if (!viewer.paused) {
			if (text != null) {
				viewer.handler.sendMessage(viewer.handler
						.obtainMessage(4, 0, 0, text));
			} else {
				viewer.handler.sendMessage(viewer.handler
						.obtainMessage(3, 0, 0, text));
			}
		}
	}
}
