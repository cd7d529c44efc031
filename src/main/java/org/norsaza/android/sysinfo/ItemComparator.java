/*
 * Orders AppEntry objects by a primary key and, on a tie, by a secondary key, each with its own
 * direction multiplier. compare hands each key to compareByKey, which maps a key number 0 to 9 to
 * one entry property and scales the raw result by order. The properties are name, size, data size,
 * cache size, total size, modified time, backup state, storage place, ad flag and auto start.
 * Entries whose info is null compare as equal to any entry.
 */
package org.norsaza.android.sysinfo;

import android.content.pm.ApplicationInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * 按两级排序规则比较应用条目
 */
final class ItemComparator implements Comparator {
    /**
     * Collator for the default locale, used only when comparing names.
     */
    Collator collator = Collator.getInstance();
    int key1;
    int key2;
    /**
     * The order values multiply the raw result: 1 keeps ascending order and -1 reverses it.
     */
    int order1;
    int order2;

    @Override
    public final int compare(Object first, Object second) {
        AppEntry left = (AppEntry) first;
        AppEntry right = (AppEntry) second;
        int result = 0;
        // If either side lacks info, neither key is consulted and the result stays 0.
        if (left.info != null && right.info != null) {
// 先比较第一个排序规则，如果第一个规则下两元素等值的情况，还要用排序规则2分析一次
            result = compareByKey(this.collator, this.key1, this.order1, left, right);
            if (result == 0) {
                // Example: key1=1, order1=-1, key2=0, order2=1. Sizes 10 and 20 give -1 * -1 = 1,
                // so the larger entry comes first. Equal sizes fall through to name order.
                result = compareByKey(this.collator, this.key2, this.order2, left, right);
            }
        }
        return result;
    }

    ItemComparator(int key1, int order1, int key2, int order2) {
        this.key1 = key1;
        this.order1 = order1;
        this.key2 = key2;
        this.order2 = order2;
    }

    private static int compareByKey(Collator collator, int key, int order, AppEntry left, AppEntry right) {
        int result = 0;
        switch (key) {
            case 0:
                // 名称，无名称时用包名
                result = collator.compare(left.label == null ? left.info.packageName : left.label.toString(), right.label == null ? right.info.packageName : right.label.toString()) * order;
                break;
            case 1:
                // Explicit comparisons instead of subtracting the longs keep the result in -1..1
                // and avoid overflow.
                if (left.size != right.size) {
                    if (left.size < right.size) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                }
                result *= order;
                break;
            case 2:
                if (left.dataSize != right.dataSize) {
                    if (left.dataSize < right.dataSize) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                }
                result *= order;
                break;
            case 3:
                if (left.cacheSize != right.cacheSize) {
                    if (left.cacheSize < right.cacheSize) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                }
                result *= order;
                break;
            case 4:
                // 三种大小之和
                long leftTotal = left.size + left.dataSize + left.cacheSize;
                long rightTotal = right.size + right.dataSize + right.cacheSize;
                if (leftTotal != rightTotal) {
                    if (leftTotal < rightTotal) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                }
                result *= order;
                break;
            case 5:
                long leftModified = left.lastModified;
                long rightModified = right.lastModified;
                if (leftModified != rightModified) {
                    if (leftModified < rightModified) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                }
                result *= order;
                break;
            case 6:
                // Backup states are compared by plain difference, so the result can exceed 1 in
                // size; only its sign matters to a sort.
                result = (left.backupState - right.backupState) * order;
                break;
            // Each side gets a rank: 2 for FLAG_EXTERNAL_STORAGE, otherwise 1 if movable, else 0.
            // External against movable gives 2-1=1.
            case 7:
                // 装在外部存储(0x40000)的排最后，其次是可移动的
                result = ((left.info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0 ? 2
                        : left.movable ? 1 : 0)
                        - ((right.info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0
                                ? right.movable ? 1 : 0 : 2);

                result *= order;
                break;
            case 8:
                // Booleans become 0 or 1, so with order 1 entries without the flag come first.
                result = (left.hasAdmob ? 1 : 0) - (right.hasAdmob ? 1 : 0);
                result *= order;
                break;
            case 9:
                result = (left.autoStart ? 1 : 0) - (right.autoStart ? 1 : 0);
                result *= order;
                break;
            default:
                // An unknown key number yields 0, leaving the pair equal under that key.
                break;
        }

        return result;
    }
}
