package ralsator.mx4kvideo.hdplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import ralsator.mx4kvideo.hdplayer.service.SetupService;

/**
 * The video thumbnails that SetupService caches in the app's "covers" dir.
 */
public class MyImageUtil {

	public static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

	/**
	 * Thumbnail file names whose video gave no frame.
	 */
	private final ConcurrentHashMap<String, Object> mFaildedImage = new ConcurrentHashMap<>();

	private final File mCacheDir;

	public MyImageUtil(Context ctx) {
		mCacheDir = ctx.getDir("covers", Context.MODE_PRIVATE);
	}

	public ConcurrentHashMap<String, Object> getmFaildedImage() {
		return mFaildedImage;
	}

	/**
	 * One file name a path, made of the path's SHA-1.
	 */
	public static String getVideoFilename(String path) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(path.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest)) + ".png";
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The cached thumbnail of the video, or null while there is none.
	 */
	public Bitmap getVideoThumb(String path) {
		return SetupService.retrieveData(new File(mCacheDir, getVideoFilename(path)));
	}
}
