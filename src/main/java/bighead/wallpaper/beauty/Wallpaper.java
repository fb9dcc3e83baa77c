/*
 * Live wallpaper service that holds, in static fields, the state shared by every engine it
 * creates: the decoded background bitmap, its draw matrix, the particle field, the change interval
 * and the draw switches read from the "wallpaper" preference file. onCreate loads these settings,
 * starts MyService and begins battery monitoring. Engines read the statics through shouldSkipDraw
 * and call the load methods again when a preference changes. Battery callbacks set a flag that
 * halts animation while battery protection is on.
 */
package bighead.wallpaper.beauty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import cn.elrimex.adsUtils.MyService;
import cn.elrimex.particles.ParticleField;
import cn.elrimex.utils.Logger;
import cn.elrimex.utils.battery.BatteryListener;
import cn.elrimex.utils.battery.BatteryReceiver;

import com.integrity.check.TamperHandler;

/**
 * 动态壁纸
 *
 */
public class Wallpaper extends WallpaperService implements BatteryListener {

    /**
     * Monitor that engines synchronize on while checking the draw state.
     */
    static final Object lock = new Object();
    
    /**
     * Created on the thread that creates the service, so the frame callbacks that engines post run
     * there.
     */
    final Handler handler = new Handler();
    
    static boolean flowersEnabled = false;
    private static boolean spriteEnabled = false;
    
    /**
     * Milliseconds between background changes; set in onCreate and again whenever the interval
     * setting changes.
     */
    public static long timeGap;
    
    /**
     * Static so one decoded image is shared across engines; the engine recycles and clears it when
     * the image index moves.
     */
    static Bitmap currentBitmap = null;
    
    static ParticleField sprite = null;
    
    /**
     * Identity unless decoding had to fall back to an unscaled bitmap, in which case it holds the
     * fill scale.
     */
    static Matrix bitmapMatrix = null;
    
    /**
     * Set when the chosen image list changes, so the next bitmap load picks a new index without
     * waiting for the timer.
     */
    boolean reloadPending = false;
    
    
    private static boolean batteryProtect = false;
    
    private static boolean batteryLow = false;
    
    /**
     * True stops animation, for example when protection is on and the battery is low, or when
     * flowers and sprite are both off; the background is still drawn.
     */
    public static boolean shouldSkipDraw(){
    	return (batteryProtect && batteryLow) || (!spriteEnabled && !flowersEnabled);
    }
    
    final void loadBatteryProtect(){
    	SharedPreferences settings = getSharedPreferences("wallpaper", MODE_PRIVATE);
    	batteryProtect = settings.getBoolean("setting_battery_protect", false);
    	
    	Logger.info("wallpaper", "mBatteryProtect is " + batteryProtect);
    }
    
    /**
     * Reads the interval in minutes, stored as a string; an unparsable value keeps 1, so "5" gives
     * 300000 ms and "" gives 60000 ms.
     */
    final long loadTimeGap(){
    	SharedPreferences settings = getSharedPreferences("wallpaper", MODE_PRIVATE);
		String timeString = settings.getString("setting_time_gap", "1");
		Logger.debug("wallpaper", "time gap:" + timeString);
		int timeInt = 1;
		try {
			timeInt = Integer.parseInt(timeString);
		} catch (Exception e) {
		}
		Logger.debug("wallpaper", "time gap:" + timeInt);
		return timeInt * 60 * 1000;
    }
    
    final void loadFlowersEnabled(){
    	SharedPreferences settings = getSharedPreferences("wallpaper", MODE_PRIVATE);
        flowersEnabled = settings.getBoolean("setting_enable_flowers", true);
        
        Logger.info("wallpaper", "flower is " + flowersEnabled);
    }
    
    final void loadSpriteEnabled(){
    	SharedPreferences settings = getSharedPreferences("wallpaper", MODE_PRIVATE);
        spriteEnabled = settings.getBoolean("setting_enable_sprite", true);
        
        Logger.info("wallpaper", "sprite is " + spriteEnabled);
    }

	@Override
	public void onBatteryLow() {
		Log.i("wallpaper", "battery low");
		batteryLow = true;
	}

	@Override
	public void onBatteryOk() {
		Log.i("wallpaper", "battery ok");
		batteryLow = false;
	}
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	timeGap = loadTimeGap();
    
    	// The flag is set before startService, so it is already true when the service starts.
    	MyService.firstRun = true;
    	startService(new Intent(Wallpaper.this, MyService.class));
    	
    	loadFlowersEnabled();
    	
    	loadSpriteEnabled();
    	
    	loadBatteryProtect();
    	
    	BatteryReceiver.setListener(this);
    	BatteryReceiver.register(this);
    	 
    	Logger.info("wallpaper", "on create wallpaper service");
    }




    @Override
    public Engine onCreateEngine() {
    	Log.v("wallpaper", "create engine");
    	// Engines are only created for this one package name; any other package gets null.
    	if(getPackageName().equals("cn.elrimex.livewallpaper.xiyangyang208")){
			// 校验 meta-data 中的 cooId
	    	boolean sigCheckSucc = false;
			try {
				// Reads the cooId meta-data entry of that package and compares it with a fixed
				// expected value; a missing package leaves the check failed.
				ApplicationInfo pi = getPackageManager().getApplicationInfo("cn.elrimex.livewallpaper.xiyangyang208", PackageManager.GET_META_DATA);
				if(pi.metaData.getString("cooId").equals("YOUR_COO_ID")){
					sigCheckSucc = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
	    	if(!sigCheckSucc){
	    		// On a failed check the tamper handler is called and no engine is returned.
	    		TamperHandler.handle(Wallpaper.this, "decode");
	    		return null;
	    	}
	    	
    		return new WallpaperEngine(this);
    	}
    	return null;
    }

    @Override
    public void onDestroy() {
    	// Unregisters the battery receiver that onCreate registered, before the service is torn
    	// down.
    	BatteryReceiver.unregister(this);
    	super.onDestroy();
    }








}
