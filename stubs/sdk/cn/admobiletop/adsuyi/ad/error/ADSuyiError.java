// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad.error;

public class ADSuyiError {
    private final String error;

    public ADSuyiError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
