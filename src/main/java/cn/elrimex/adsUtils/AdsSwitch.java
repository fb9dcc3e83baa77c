/*
 * Ad switch read by MyReceiver; isEnabled always returns true.
 */
package cn.elrimex.adsUtils;

public class AdsSwitch {
    public static boolean isEnabled() {
        return true;
    }
}
