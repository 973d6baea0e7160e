// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad.entity;

/** Margins and text sizes of self-drawn feed ads; the stand-in's placeholder has no use for them. */
public class ADSuyiAdNativeStyle {

    public ADSuyiAdNativeStyle(int left, int top, int right, int bottom) {
    }

    public void setTitleSize(int size) {
    }

    public void setDescSize(int size) {
    }
}
