/*
 * Fills a private thumbnail cache for every video in external media storage, reloads the app's
 * favorites map from the provider, and clears the last-viewed table once it grows past a limit.
 * onHandleIntent runs these three steps in order, and each is wrapped so that a failure in one
 * still lets the next run. Thumbnails are written as PNG files under the "covers" app directory,
 * keyed by the name MyImageUtil derives from the video path. Videos that yield no thumbnail are
 * remembered in a failure map shared with MyImageUtil.
 */
package ralsator.mx4kvideo.hdplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ralsator.mx4kvideo.hdplayer.app.MyApp;
import ralsator.mx4kvideo.hdplayer.db.MyProvider;
import ralsator.mx4kvideo.hdplayer.utils.MyImageUtil;

public class SetupService extends IntentService {
	/**
	 * Static so that isRunning() can answer without an instance; it is set when a pass starts and
	 * cleared when it ends and in onDestroy.
	 */
	private static AtomicBoolean sIsRunning = new AtomicBoolean();
	/**
	 * Row-count threshold for the last-viewed table; above it the whole table is cleared.
	 */
	public static final int sViewewVideoMaxItems = 100;
	private static final String TAG = "SetupService";
	private MyImageUtil mMyImageUtil;
	/**
	 * The same map object MyImageUtil holds, so entries added here are visible there too.
	 */
	private ConcurrentHashMap<String, Object> mFaildedImage;	
	private File mCacheDir;
	/**
	 * Placeholder value for the failure map, because a ConcurrentHashMap cannot hold null values.
	 */
	private Object mObject = new Object();
	SetupService ctx;
	public SetupService(String name) {
		super("SetupService");
	}

	public SetupService() {
		super("SetupService");
	}

	@Override
	public void onDestroy() {
		sIsRunning.set(false);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		mMyImageUtil=MyApp.getInstance().getMyImageUtil();
		mFaildedImage=mMyImageUtil.getmFaildedImage();	
		mCacheDir=getDir("covers", Context.MODE_PRIVATE);
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		// An intent that arrives while a pass is marked running is dropped, not deferred to a
		// later pass.
		if(sIsRunning.get()){
			return;
		}
		sIsRunning.set(true);
		try{
			initThumbsVideo();
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			Cursor cursor=getContentResolver().query(MyProvider.FAVORITE_URI,new String[]{"track_id","type"},null, null, null);
			MyApp app=MyApp.getInstance();
			// Cleared first so that favorites removed from the provider do not linger; rows are
			// then added back one by one.
			app.clearFavoriteMap();
			if(cursor!=null&&cursor.moveToFirst()){
				while(true){
					String tr=cursor.getString(cursor.getColumnIndex("track_id"));
					String type=cursor.getString(cursor.getColumnIndex("type"));
					app.addToFavoriteMap(tr, type);
					if(!cursor.moveToNext()){
						break;
					}
				}
			}
			if(cursor!=null){
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			ContentResolver res=getContentResolver();
			Cursor cur=res.query(MyProvider.LAST_VIEW_URI,new String[]{"_id"}, null, null, null);
			// Only the count is checked and the delete has no selection, so 101 rows are all
			// removed while 100 rows are left untouched.
			if(cur!=null&&cur.getCount()>sViewewVideoMaxItems){
				res.delete(MyProvider.LAST_VIEW_URI, null, null);
			}
			if(cur!=null){
				cur.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		sIsRunning.set(false);
	}
	
	private void initThumbsVideo(){
		String[] projection={Video.Media.DATA};
		Cursor cursor=ctx.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if(cursor!=null&&cursor.moveToFirst()){
			while(true){
				// Caught per row so that one unreadable video does not stop thumbnails for the
				// rest.
				try{
					String path=cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
					initThumbVideo(path);
				}catch(Exception e){
					e.printStackTrace();
				}
				if(!cursor.moveToNext()){
					break;
				}
			}
		}
		if(cursor!=null){
			cursor.close();
		}
	}
	private void initThumbVideo(String pathVideo){
		String kThumbPath=MyImageUtil.getVideoFilename(pathVideo);
		// A video that failed once is skipped without a retry for as long as its key stays in the
		// map.
		if(mFaildedImage.containsKey(kThumbPath)){
			Log.i("initThumb()",  "fail");
			return;
		}
		File fileCached=new File(mCacheDir, kThumbPath);		
		// An existing file counts as cached, and its content is not checked.
		if(!fileCached.exists()){
			Bitmap bm=ThumbnailUtils.createVideoThumbnail(pathVideo, Images.Thumbnails.MINI_KIND);
            if (bm == null) {
            	// Recording the failure keeps later passes from calling createVideoThumbnail on
            	// the same file again.
            	mFaildedImage.put(kThumbPath, mObject);
            }else{
            	Log.i("initThumb()",  "cahce data\n"+fileCached.getAbsolutePath());
            	cacheData(bm, fileCached);
            }		
		}else{
			Log.i("initThumb()", "exist");
		}		
	}
	public static void cacheData(Bitmap data, File fileCached) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the whole image is
        // encoded in memory before it is written.
        data.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] buf = bos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileCached);
            fos.write(buf);
        } catch (Exception ex) {
        	ex.printStackTrace();
        	// A partial file would pass as a cached thumbnail on later passes.
        	fileCached.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public File getFileInternal(String name) {
        return getBaseContext().getFileStreamPath(name);
    }
    
    public static Bitmap retrieveData(File fCached) {
        // Returns null both for a missing file and, through decodeFile, for a file that cannot be
        // decoded.
        if (fCached.exists() == false) return null;        
        return BitmapFactory.decodeFile(fCached.getAbsolutePath(), MyImageUtil.sBitmapOptionsCache);
    }
    
    public static boolean isRunning(){
    	return sIsRunning.get();
    }	

}
