// Stands in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out a Platform per name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
