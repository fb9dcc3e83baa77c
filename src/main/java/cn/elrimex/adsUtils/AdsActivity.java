/*
 * Activity subclass that adds no behaviour of its own.
 */
package cn.elrimex.adsUtils;

import android.app.Activity;

public class AdsActivity extends Activity {
}
