package com.solbevex.update.util;

import com.blankj.utilcode.util.LogUtils;

public class VersionUtil {
    /**
     * Returns 1 only when newV is higher; equal or lower gives 0, and a null argument gives -1.
     * Only oldV loses the text after its last underscore. Each side needs at least three
     * dot-separated integers. Example: "1.2.10" becomes 001002010, and "1.10.0_x" becomes
     * 001010000.
     */
    public static int compareVersion(String newV, String oldV) {
        if (newV == null || oldV == null) return -1;
        int oldIndex = oldV.lastIndexOf("_");
        if (oldIndex != -1) {
            oldV = oldV.substring(0, oldIndex);
        }
        String[] mA = newV.split("\\.");
        String[] mB = oldV.split("\\.");

        String[] strings = {String.format("%03d", Integer.parseInt(mA[0])), String.format("%03d", Integer.parseInt(mA[1])), String.format("%03d", Integer.parseInt(mA[2]))};
        String newV_1 = strings[0] + strings[1] + strings[2];
        String oldV_2 = String.format("%03d", Integer.parseInt(mB[0])) + String.format("%03d", Integer.parseInt(mB[1])) + String.format("%03d", Integer
                .parseInt(mB[2]));
        LogUtils.i("99999", "new:" + newV_1 + " old:" + oldV_2);
        int newV_int = Integer.parseInt(newV_1);
        int oldV_int = Integer.parseInt(oldV_2);
        if (newV_int - oldV_int > 0)
            return 1; //如果 newV 大于 oldV
        else
            return 0;
    }
}
