// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad.data;

/** A loaded ad; the stand-in's carry no data. */
public class ADSuyiAdInfo {
}
