/*
 * Holds the process-wide state: onCreate registers four storage tables with the DataBaseManager
 * singleton, sets the icon cache path and creates the LoveBitmapManager that screens reach through
 * the static getters. loveBitmapManagerReSet replaces that manager with a new one, while
 * loveBitmapManagerShutdown stops it but leaves it in the field, so getBitmapManager still returns
 * the stopped instance.
 */
package mob.mosh.music;

import android.app.Application;

import mob.mosh.music.storage.AppTable;
import mob.mosh.music.storage.DataBaseManager;
import mob.mosh.music.storage.EventListTable;
import mob.mosh.music.storage.NewsTable;
import mob.mosh.music.storage.PhotoesTable;

import org.garranor.mm.util.LoveBitmapManager;

public class MyApplication extends Application {
	private static MyApplication instance;
	private static LoveBitmapManager bitmapManager;
	public static String iconCacheFile = null;
	
	public static LoveBitmapManager getBitmapManager()
	{
		return bitmapManager;
	}
	
	public static final MyApplication getInstance()
	{		
		return instance;
	}
	
	/**
	 * 释放旧的Bitmap管理实例并重新创建
	 * */
	public final void loveBitmapManagerReSet()
	{
		if(bitmapManager!=null)
		{
			bitmapManager.clearCaches();
			bitmapManager.shutdownAsTask();
			// The field is cleared before the constructor runs, so if construction throws,
			// getBitmapManager returns null rather than the shut-down manager.
			bitmapManager = null;
		}
		bitmapManager = new LoveBitmapManager(this);
	}
	
	/**
	 * 清空缓存并终止Bitmap实例的所有任务操作
	 * */
	public final void loveBitmapManagerShutdown()
	{
		if(bitmapManager!=null)
		{
			bitmapManager.clearCaches();
			bitmapManager.shutdownAsTask();
		}
	}

	public void onCreate() {
		// Set first so anything reached from the rest of onCreate can already call getInstance.
		instance = this;
		super.onCreate();
		
		//初始化
		DataBaseManager.getInstance().addTable(EventListTable.getInstance());
		DataBaseManager.getInstance().addTable(PhotoesTable.getInstance());
		DataBaseManager.getInstance().addTable(NewsTable.getInstance());
		DataBaseManager.getInstance().addTable(AppTable.getInstance());
		
		// The File is turned into its path string, so the result is the files directory path
		// followed by /icache.
		MyApplication.iconCacheFile = this.getFilesDir() + "/icache";
		bitmapManager = new LoveBitmapManager(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if(bitmapManager != null)
		{
			bitmapManager.clearCaches();
		}
		System.gc();
	}

}
