/*
 * Orders application items in three stages. Priority always comes first, then the configured
 * primary key, then the secondary key, and a later stage runs only when the earlier ones tie. The
 * constructor fixes both keys and directions, and each stage goes through the static compareByKey.
 * The collator is built once per comparator and reused for every label comparison.
 */
package org.norsaza.android.sysinfo;

import java.text.Collator;
import java.util.Comparator;

final class ApplicationComparator implements Comparator
{
	Collator collator;

	/**
	 * Selects a case in compareByKey. Its direction multiplies the raw result, so 1 keeps
	 * ascending order and -1 reverses it.
	 */
	int primaryKey;
	int primaryDirection;

	int secondaryKey;
	int secondaryDirection;

	ApplicationComparator(int primaryKey, int primaryDirection, int secondaryKey,
			int secondaryDirection)
	{
		collator = Collator.getInstance();

		this.primaryKey = primaryKey;
		this.primaryDirection = primaryDirection;

		this.secondaryKey = secondaryKey;
		this.secondaryDirection = secondaryDirection;
	}

	@Override
	public final int compare(Object firstObject, Object secondObject)
	{
		AppItem first = (AppItem) firstObject;
		AppItem second = (AppItem) secondObject;

		// Priority always comes first, in descending order
		// With key 100 and -1, priorities 5 and 2 give (5-2)*-1 = -3, so 5 sorts first.
		int result = compareByKey(collator, 100, -1, first, second);
		// A zero result means the priorities tie, so the configured keys break the tie in order.
		if (result == 0)
		{
			result = compareByKey(collator, primaryKey, primaryDirection, first, second);
		}

		if (result == 0)
		{
			result = compareByKey(collator, secondaryKey, secondaryDirection, first, second);
		}

		return result;
	}

	/**
	 * An unknown key matches no case and returns 0, which passes the decision to the next stage in
	 * compare.
	 */
	static int compareByKey(Collator collator, int compareKey, int direction, AppItem first,
			AppItem second)
	{
		int result = 0;
		switch (compareKey)
		{
			case 0:
				// A null label falls back to the file name. For example, an item with no label but
				// file "b.apk" collates after label "a".
				result = collator.compare(first.label == null ? first.file.getName()
						: first.label.toString(), second.label == null ? second.file.getName()
						: second.label.toString())
						* direction;
				break;
			case 1:
				// Uses explicit comparisons instead of subtraction because size is compared with
				// less-than. Sizes 10 and 20 give -1, and with direction -1 the result becomes 1.
				result = first.size == second.size ? 0 : first.size < second.size ? -1 : 1;
				result *= direction;
				break;
			case 2:
				result = (first.versionState - second.versionState) * direction;
				break;
			case 3:
				long firstModified = first.file.lastModified();
				long secondModified = second.file.lastModified();
				// Timestamps are compared the same way as sizes, giving only -1, 0 or 1 before the
				// direction is applied.
				result = firstModified == secondModified ? 0 : firstModified < secondModified ? -1 : 1;
				result *= direction;
				break;
			case 4:
				// File.compareTo compares abstract pathnames lexicographically, not the file
				// contents.
				result = first.file.compareTo(second.file) * direction;
				break;
			case 100:
				result = (first.priority - second.priority) * direction;
				break;
		}

		return result;
	}
}
