// Stand-in for the Baidu mobads SDK (com.baidu.mobads): no network, shows a placeholder.
package com.baidu.mobads.nativecpu;

public enum CpuLpFontSize {
    REGULAR
}
