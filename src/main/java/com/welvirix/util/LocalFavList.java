/*
 * Holds the logged-in user's favorite posts in memory, newest first, backed by a preferences entry
 * keyed by username. Additions skip ids already present, and changes reach storage only when
 * saveList is called.
 */
package com.welvirix.util;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalFavList  {

	
	private List<Post> mFavs = new ArrayList<Post> ();
	/**
	 * Post ids mirroring mFavs, so lookups and duplicate checks skip a list scan; both must change
	 * together.
	 */
	private Set<Integer> mIds = new HashSet<Integer>();
	private String mKey;
	/**
	 * Lazy singleton that is not synchronized; it is rebuilt when the logged-in user changes.
	 */
	public static LocalFavList getInstance(){
		String key = "FavList" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
		if(instance == null || !key.equals(instance.mKey)) instance = new LocalFavList(key);
		return instance;
	}

	private static LocalFavList instance = null;
	
	private LocalFavList(String key){
		mKey = key;
		try {
			String favList = PreferenceUtil.getString(mKey);
			// With nothing stored the list starts empty; a malformed entry stops loading there,
			// keeping the posts read so far.
			if(favList == null) return;
			JSONArray jsonArray = new JSONArray(favList);
			for(int i = 0; i < jsonArray.length(); i++){
				Post post = new Post(new JSONObject(jsonArray.getString(i)));
				mFavs.add(post);
				mIds.add(post.getId());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void saveList(){
		JSONArray jsonArray = new JSONArray();
		for (Post post : mFavs) jsonArray.put(post.toJSONString());
		PreferenceUtil.putString(mKey, jsonArray.toString());
	}
	
	/**
	 * Each new post is inserted at the front, so the last post of the given list ends up first.
	 */
	public void addList(List<Post> fav){
		for (Post post : fav) {
			if(!mIds.contains(post.getId())){
				mFavs.add(0, post);
				mIds.add(post.getId());
			}
		}
	}

	public void addFav(Post fav) {
		if(!mIds.contains(fav.getId())){
			mFavs.add(0, fav);
			mIds.add(fav.getId());
		}
	}
	
	/**
	 * Removes only the first post with a matching id; breaking right after the removal ends the
	 * loop before the iterator sees the changed list.
	 */
	public void removeFav(Post fav){
		if(mIds.contains(fav.getId())){
			for(Post tmp: mFavs){
				if(tmp.getId() == fav.getId()){
					mFavs.remove(tmp);
					break;
				}
			}
			mIds.remove(fav.getId());
		};
	}


	public boolean isFavPost(Post post) {
		return mIds.contains(post.getId());
	}
	
}
