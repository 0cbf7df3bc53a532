/*
 * Builds avatar download URLs and tracks versioned local cache entries for a user's avatar images.
 * Each image type keeps a numeric index in preferences; cache ids combine user, type and index, so
 * a new upload gets the next unused index and loadLatestCache shows the highest existing one.
 * saveAvatarPicHash writes the portrait hash into the stored login session and reloads it.
 */
package com.welvirix.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.util.BitmapUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadPortraitUtil {
	private static final String TAG = "HeadPortraitUtil";
	
	public static final int TYPE_HEAD_PORTRAIT = 1;
	public static final int TYPE_HEAD_BACKGROUND = 2;
	public static final int TYPE_HEAD_REVERSE = 3;
	
	/**
	 * Concatenates the host's netdisk API base with the query parameters as given.
	 */
	public static String getPublicURL( String userId, int type,  String picHash ){
		String url = WelvirixApp.getInstance().getHostInfo().getNETDISK_API()
				+ "/findUserAvatar?avatarUserId=" +userId
				+ "&type=" + type
				+ "&picHash="+ picHash
				;
		Log.e(TAG, url );
		return url;		
	}
	
	
	public static String getPublicURL(String userId, String picHash) {
		return getPublicURL(userId, TYPE_HEAD_PORTRAIT, picHash);
	}
	
	/**
	 * Only portrait hashes are saved. The stored login session JSON is rewritten with the new hash
	 * and reloaded; on a JSON error the stack trace is printed and nothing is saved.
	 */
	public static void saveAvatarPicHash( String hash, int type ){
		Log.d(TAG, "saveAvatarPicHash type:" + type);
		if(type  == TYPE_HEAD_PORTRAIT ){
			String loginSession = PreferenceUtil.getString("LoginSesion");
			try {
				JSONObject js = new JSONObject(loginSession);
				js.put("avatarPicHash",hash);
				PreferenceUtil.putString("LoginSesion", js.toString());
				LoginUtil.loadLoginSession();
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}
	


	/**
	 * Starts one past the stored index (0 when none is stored) and moves up while a cache path
	 * exists; e.g. stored 2 with an entry at 3 returns the id for index 4. The stored index is not
	 * updated here.
	 */
	public static String getNewCacheId( String userId, int type ){	
		int index = PreferenceUtil.getInt( PreferenceUtil.CacheIndex( userId, type) , -1) + 1;
		while (null != GoproDrawableFileCache.getFileCachePath(genCacheId( userId, type, index ))) {
			index++;
		}
		Log.d(TAG, "newCacheID " + genCacheId(userId, type, index));
		return genCacheId(userId, type, index);
	}
	
	
	public static String getNewCacheId( String userId ){	
		return getNewCacheId( userId, TYPE_HEAD_PORTRAIT);
	}
	
	/**
	 * Uses the stored index, or 0, without checking whether that cache entry exists.
	 */
	public static String getAvailableCacheId( String userId, int type ){	
		int index = PreferenceUtil.getInt( PreferenceUtil.CacheIndex( userId, type) , 0);
		return genCacheId(userId, type, index);
	}	
	
	public static String getAvailableCacheId1( String userId ){	
		return getAvailableCacheId(userId, TYPE_HEAD_PORTRAIT);
	}
	
	/**
	 * Moves from the stored index up to the first index with no cache path, then steps back one;
	 * e.g. stored 1 with entries at 1 and 2 ends at 2. The file is decoded at the view's current
	 * width.
	 */
	public static void loadLatestCache(ImageView imageview, String userId, int type ) {
		int index = PreferenceUtil.getInt( PreferenceUtil.CacheIndex( userId, type), 0);
		
		while (null != GoproDrawableFileCache.getFileCachePath(genCacheId( userId, type, index ))) {
			index++;
		}
		
		if (index != 0)
			index -= 1;
		String bitmapPath = GoproDrawableFileCache.generateFileCachePath(genCacheId( userId, type, index));
		File file = new File(bitmapPath);

		if (true == file.exists()) {
			int BITMAP_SIZE = imageview.getWidth();
			Bitmap bitmap = BitmapUtil.loadBitmap(bitmapPath, BITMAP_SIZE);

			System.gc();

			if (null != bitmap) {
				Log.d(TAG, "loadLatestCache bmp " + genCacheId( userId, type, index ));
				imageview.setImageBitmap(bitmap);	
				// The shown index becomes the stored one, so later lookups start here.
				PreferenceUtil.putInt( PreferenceUtil.CacheIndex( userId, type), index );
				// drop the cache file two generations older than the one shown
				int i = index - 2;
				if(i>=0){				
					bitmapPath = GoproDrawableFileCache
							.generateFileCachePath(genCacheId(userId, type, i));
					file = new File(bitmapPath);
					if(file.exists()){
						file.delete();
					}
				}
			} else {
				Log.d(TAG, "loadLatestCache bmp fail." + genCacheId( userId, type, index ));
				imageview.setImageResource(R.color.home_bg_new);
			}
		}else{
			Log.d(TAG, "loadLatestCache file not exist." + genCacheId( userId, type, index ));
		}
		
	}
	
	public static void loadLatestCache(ImageView imageview, String userId ) {
		loadLatestCache(imageview, userId, TYPE_HEAD_PORTRAIT);
	}


	/**
	 * E.g. user 42, type 1, index 3 gives "42.1.3.public".
	 */
	private static String genCacheId( String userId, int type, int index){
		return userId + "." + type + "." + index + ".public";
	}
}
