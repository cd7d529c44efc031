/*
 * Looks up a row's text views once so an adapter can reuse them. The detail and extra text views
 * are searched inside their own container rows.
 */
package org.norsaza.android.sysinfo;

import android.view.View;
import android.widget.TextView;

final class RowViewHolder {

	TextView nameView, valueView, detailText, detailValue, extraText,
			statusView;
	View extraRow, detailRow;

	RowViewHolder(View v) {
		nameView = (TextView) v.findViewById(IdRes.nameView);
		valueView = (TextView) v.findViewById(IdRes.valueView);
		statusView = (TextView) v.findViewById(IdRes.statusView);

		detailRow = v.findViewById(IdRes.detailRow);
		// detailRow must exist in the layout; if findViewById returned null this line throws, and
		// the same holds for extraRow below.
		detailText = (TextView) detailRow.findViewById(IdRes.detailText);
		detailValue = (TextView) detailRow.findViewById(IdRes.detailValue);

		extraRow = v.findViewById(IdRes.extraRow);
		extraText = (TextView) extraRow.findViewById(IdRes.extraText);
	}
}
