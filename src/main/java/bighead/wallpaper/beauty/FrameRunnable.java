/*
 * Posted to the wallpaper's handler; each run draws one frame of the engine.
 */
package bighead.wallpaper.beauty;

final class FrameRunnable implements Runnable{

	final WallpaperEngine engine;
	
	FrameRunnable(WallpaperEngine engine){
		super();
		this.engine = engine;
	}
	
	@Override
	public void run() {
		engine.drawFrame();
	} 

}
