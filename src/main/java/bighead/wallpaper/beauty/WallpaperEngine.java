/*
 * Draws one live wallpaper instance: a full-screen background image that pans with the launcher
 * offset, with a particle layer on top. Images are picked through WallpaperData and decoded to
 * cover the screen, then kept in Wallpaper's static fields so all engines share them. loadBitmap
 * swaps the image when the interval has elapsed or the image list has changed. drawFrame runs on
 * the service handler and reposts itself every 40 ms while visible and not skipped, and it stops
 * when the wallpaper is hidden or its surface goes away. Preference changes are routed back to the
 * service's load methods.
 */
package bighead.wallpaper.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import bighead.wallpaper.data.WallpaperData;
import cn.elrimex.adsUtils.AdsManager;
import cn.elrimex.particles.ParticleField;
import cn.elrimex.utils.Logger;

class WallpaperEngine extends WallpaperService.Engine implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    
    final Wallpaper wallpaper;
    
    private final Paint paint = new Paint();


    private int screenWidth;
    private int screenHeight;
    
    /**
     * Width of the background as drawn, in pixels; it sets the panning range.
     */
    private float imageWidth;

    private boolean visible;
    
    private long lastLoadTime;

    /**
     * Horizontal launcher offset, from 0 on the leftmost page to 1 on the rightmost.
     */
    private float offset;

    
    /**
     * -1 means no finger is moving; a position is stored only while ACTION_MOVE events arrive.
     */
    private float touchX = -1;

    private float touchY = -1;
    
    
    /**
     * Index of the shown image; -1 until the first pick.
     */
    private int currentIndex = -1;
    

    /**
     * A single instance, so removeCallbacks can cancel any pending frame.
     */
    private final Runnable frameRunnable = new FrameRunnable(this);
    
    WallpaperEngine(Wallpaper wallpaper){
    	// Engine is an inner class of WallpaperService, so the outer instance has to be supplied
    	// explicitly.
    	wallpaper.super();
    	this.wallpaper = wallpaper;
    	
    	
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        // The particle field is created once per process and reused by later engines.
        if (Wallpaper.sprite == null) {
            Wallpaper.sprite = new ParticleField();
            Wallpaper.sprite.init();
        }
        

        Logger.debug("wallpaper", "init engine");
    }
    
    /**
     * Cover scale: it fits the height first, then widens to the width if that falls short. A
     * 1000x1000 bitmap on a 1080x1920 screen gives 1.92, which already covers the width.
     */
    private float computeScale(Bitmap bitmap){
        final float bitmapWidth = bitmap.getWidth();
        final float bitmapHeight = bitmap.getHeight();
        float scale = screenHeight / bitmapHeight;
        if (scale * bitmapWidth < screenWidth){
        	scale = screenWidth / bitmapWidth;
        }
        
        return scale;
    }
    
    
    private Bitmap decodeBitmap(Context context, int resId, int width, int height) {
    	Bitmap bitmap = null;
    	
    	// Resets the shared matrix to identity; only the unscaled fallback below sets a scale on
    	// it.
    	Wallpaper.bitmapMatrix = new Matrix();
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/"
                + resId);
        
      //设定只进行读图片而不分配内存空间
        factoryOptions.inJustDecodeBounds = true;
        InputStream inputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(uri);
			// With bounds only, this call fills outWidth and outHeight instead of returning
			// pixels.
			bitmap = BitmapFactory.decodeStream(inputStream, null, factoryOptions);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		close(inputStream);

        Log.v("wallpaper", "target width " + width + " height " + height);
        Log.v("wallpaper", "bitmap width " + factoryOptions.outWidth + " height " + factoryOptions.outHeight);
        

        float widthScale = width / (float)factoryOptions.outWidth;
        float heightScale = height / (float)factoryOptions.outHeight;
        // Takes the larger of the two ratios so the image covers the target. A 1440x1920 image
        // into 720x1280 gives 0.5 and 0.667, so 0.667 is used.
        float targetScale = widthScale;
        if(!(widthScale > heightScale)){
        	targetScale = heightScale;
        }
        Log.v("wallpaper", "scale is " + targetScale);
        
        

        
        
        factoryOptions.inJustDecodeBounds = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
            factoryOptions.inPreferQualityOverSpeed = true;
        }
        
        factoryOptions.inScaled = true;
        factoryOptions.inDensity = 240;
        // Density scaling resizes the image during decode: 240 to (int)(240 × 0.667 + 0.5) = 160
        // decodes each side at 160/240 of full size.
        factoryOptions.inTargetDensity = (int)(240 * targetScale + 0.5f);
        try {
			inputStream = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(inputStream, null, factoryOptions);
			// The decoder has already scaled the image, so the bitmap width is the drawn width.
			imageWidth = bitmap.getWidth();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			// If the scaled decode throws, the image is decoded at full size and the shared matrix
			// applies computeScale instead. imageWidth then holds the scaled width, not the
			// bitmap's width.
			e1.printStackTrace();
			
			Log.v("wallpaper", "bitmap create scale fail, ori bitmap will create");
			factoryOptions.inScaled = false;
			close(inputStream);
			try {
				inputStream = context.getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(inputStream, null, factoryOptions);
				float ratio = computeScale(bitmap);
				Wallpaper.bitmapMatrix.setScale(ratio, ratio);
	        	imageWidth = ratio * bitmap.getWidth();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		close(inputStream);
        
        return bitmap;
    }

    /**
     * Ignores null, so it can be called after a failed open; errors on close are only printed.
     */
    private static void close(InputStream inputStream) {
    	if (inputStream != null) {
    		try {
    			inputStream.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }


    

    

    private void loadBitmap() {
    	synchronized(Wallpaper.lock){
	    	if(!Wallpaper.shouldSkipDraw()){
	    	}
    	}

        // A new image is chosen when none is loaded, when the image list has changed, or when
        // timeGap ms have passed since the last pick.
        if(Wallpaper.currentBitmap == null
        		||wallpaper.reloadPending 
        		|| (SystemClock.elapsedRealtime() - lastLoadTime > Wallpaper.timeGap)){
        	
        	wallpaper.reloadPending = false;
        	// elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
        	// changes.
        	lastLoadTime = SystemClock.elapsedRealtime();

    		int newIndex = WallpaperData.nextIndex(currentIndex);
    		// The old bitmap is recycled only when the index actually moves; if nextIndex returns
    		// the same index, the current image stays.
    		if(newIndex != currentIndex){
        		currentIndex = newIndex;

        		if(Wallpaper.currentBitmap != null){
        			Wallpaper.currentBitmap.recycle();
        			System.gc();
        		}
        		
        		Wallpaper.currentBitmap = null;
        	}
        	

        	Logger.debug("wallpaper", "current idx" + currentIndex);
        }

        
        // Decodes at screen size when the bitmap was cleared above or was never loaded.
        if(Wallpaper.currentBitmap == null){
        	Wallpaper.currentBitmap = decodeBitmap(wallpaper, WallpaperData.getResourceId(currentIndex), screenWidth, screenHeight);
        	Log.v("wallpaper", "mBitmap.getWidth() " + Wallpaper.currentBitmap.getWidth());
        	Log.v("wallpaper", "mImageWidth " + imageWidth);
        }
    }

   
    
    private void drawSprite(final Canvas canvas) {
    	// The particle layer depends only on the flowers switch; the sprite switch only affects
    	// shouldSkipDraw.
    	if(Wallpaper.flowersEnabled){
	        Wallpaper.sprite.update();
	        Wallpaper.sprite.draw(canvas, paint);
    	}
    }
    
    
    private void drawBackground(final Canvas canvas) {
		canvas.save();
		
		// Pans across the extra width. With imageWidth 1600, screen width 1080 and offset 0.5, the
		// image shifts left by 260 pixels.
		canvas.translate(-(offset * (imageWidth - screenWidth)), 0);
		canvas.drawBitmap(Wallpaper.currentBitmap, Wallpaper.bitmapMatrix, paint);
		
		canvas.restore();
    }
    

    void drawForeground(final Canvas canvas){
    
    }
    
    void drawOverlay(final Canvas canvas){
    
    }

    /**
     * The background is drawn on every call, even when animation is skipped, so offset changes
     * still pan the image.
     */
    void drawFrame() {
        final SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
            	drawBackground(canvas);
            	if(!Wallpaper.shouldSkipDraw()){
	            	drawSprite(canvas);
	            	
	            	drawForeground(canvas);
	            	
	        		drawOverlay(canvas);
            	}
            }
        } finally {
            // lockCanvas can return null when the surface is unavailable; only a canvas that was
            // actually locked is posted.
            if (canvas != null)
                holder.unlockCanvasAndPost(canvas);
        }
        
        
    	// Any pending frame is removed before reposting, so at most one stays queued. When drawing
    	// is skipped nothing is posted, and frames then come only from offset, surface or
    	// visibility changes.
    	if(!Wallpaper.shouldSkipDraw()){
    		wallpaper.handler.removeCallbacks(frameRunnable);
            if (visible) {
                // A 40 ms delay, about 25 frames per second.
                wallpaper.handler.postDelayed(frameRunnable, 1000 / 25);
            }
    	}
    }




    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        
    	// Listens on the same "wallpaper" file that the service and the settings screen use;
    	// onDestroy unregisters it.
    	wallpaper.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        setTouchEventsEnabled(true);
        
        WindowManager windowManager = (WindowManager) wallpaper.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Full display size in pixels, used as the decode target and the panning range.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Logger.debug("wallpaper", "on create engine " + screenWidth + " " + screenHeight);
        
        loadBitmap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending frames are removed so the handler no longer calls into this engine.
        wallpaper.handler.removeCallbacks(frameRunnable);
    	wallpaper.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
    	this.offset = xOffset;
        drawFrame();
    }
	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each setting key maps to the matching load method on the service; any other key is
        // ignored.
        if (key.equals("setting_time_gap")) {
        	Logger.debug("wallpaper", "update time gap");
        	
        	Wallpaper.timeGap = wallpaper.loadTimeGap();
        }else if(key.equals("girls")){
        	Logger.debug("wallpaper", "update girls array");
        	
        	// After the list is reloaded, reloadPending makes the next loadBitmap pick a new index
        	// without waiting for the timer.
        	WallpaperData.reload(wallpaper);
        	wallpaper.reloadPending = true;
        }else if(key.equals("setting_enable_flowers")){
        	wallpaper.loadFlowersEnabled();
        }else if(key.equals("setting_enable_sprite")){
        	wallpaper.loadSpriteEnabled();
        }else if(key.equals("setting_battery_protect")){
        	wallpaper.loadBatteryProtect();
        }
	}


    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        // The image is loaded before drawing, so the frame has a bitmap to draw at the new size.
        loadBitmap();
        drawFrame();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        // Marks the engine hidden, so drawFrame stops reposting.
        visible = false;
        
        wallpaper.handler.removeCallbacks(frameRunnable);
    }
    
    @Override
	public void onTouchEvent(MotionEvent event) {
		// Only move events record a position; down, up and any other action reset it to -1.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchX = event.getX();
			touchY = event.getY();
		} else {

			touchX = -1;
			touchY = -1;
		}
		
		super.onTouchEvent(event);
	}

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        if (visible) {
            // Becoming visible may pick a new image if the interval passed while hidden. It then
            // restarts the frame loop and shows ads.
            loadBitmap();
            drawFrame();
            AdsManager.showAds(wallpaper);
        } else {
            // A hidden engine stops animating and stops ads until it is visible again.
            wallpaper.handler.removeCallbacks(frameRunnable);
            
        	AdsManager.stopAds(wallpaper);
        }
    }
    
    
    
    

    
}
