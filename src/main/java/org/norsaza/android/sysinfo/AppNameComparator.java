/*
 * Orders app entries by sortKey in ascending order. Only when two keys are equal does it fall back
 * to a locale-aware comparison of their labels.
 */
package org.norsaza.android.sysinfo;

import java.text.Collator;
import java.util.Comparator;

final class AppNameComparator implements Comparator<AppEntry> {

    Collator collator = Collator.getInstance();

    @Override
    public final int compare(final AppEntry o1, final AppEntry o2) {
        return o1.sortKey == o2.sortKey ? collator.compare(o1.label.toString(),
                o2.label.toString()) : (o1.sortKey < o2.sortKey ? -1 : 1);
    }
}
