/*
 * Decides whether one dotted version string is newer than another by turning each into a single
 * number.
 */
package com.solbevex.update.util;

import com.blankj.utilcode.util.LogUtils;

public class VersionUtil {
    /**
     * Returns 1 only when newV is strictly newer, 0 when equal or older, and -1 if either is null.
     * Each string needs at least three dot-separated numeric parts, or parsing throws.
     */
    public static int compareVersion(String newV, String oldV) {
        if (newV == null || oldV == null) return -1;
        // Only oldV loses a trailing "_" suffix, so "1.2.9_beta" becomes "1.2.9"; a "_" in newV
        // makes parseInt throw.
        int oldIndex = oldV.lastIndexOf("_");
        if (oldIndex != -1) {
            oldV = oldV.substring(0, oldIndex);
        }
        String[] newParts = newV.split("\\.");
        String[] oldParts = oldV.split("\\.");

        // Each part is zero-padded to three digits: "1.2.10" gives 001002010, that is 1002010,
        // which beats 1002009 from "1.2.9". The ordering holds while every part stays below 1000.
        String[] strings = {String.format("%03d", Integer.parseInt(newParts[0])), String.format("%03d", Integer.parseInt(newParts[1])), String.format("%03d", Integer.parseInt(newParts[2]))};
        String newPadded = strings[0] + strings[1] + strings[2];
        String oldPadded = String.format("%03d", Integer.parseInt(oldParts[0])) + String.format("%03d", Integer.parseInt(oldParts[1])) + String.format("%03d", Integer
                .parseInt(oldParts[2]));
        LogUtils.i("99999", "new:" + newPadded + " old:" + oldPadded);
        int newNumber = Integer.parseInt(newPadded);
        int oldNumber = Integer.parseInt(oldPadded);
        if (newNumber - oldNumber > 0)
            return 1; //如果 newV 大于 oldV
        else
            return 0;
    }
}
