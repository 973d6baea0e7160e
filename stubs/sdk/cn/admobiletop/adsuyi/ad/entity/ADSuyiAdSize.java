// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad.entity;

/** Ad size in px; 0 = natural. */
public class ADSuyiAdSize {
    public final int width;
    public final int height;

    public ADSuyiAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
