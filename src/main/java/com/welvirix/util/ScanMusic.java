/*
 * Builds MusicItem lists. Two methods query the MediaStore external audio table and keep rows
 * whose file path contains a folder name, either a fixed field or an argument. The third lists a
 * directory given by FileUtil and keeps entries whose names contain "mp3". All matching is
 * case-sensitive substring matching, so any path segment or file name that contains the text is
 * accepted.
 */
package com.welvirix.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;

import com.welvirix.model.MusicItem;

import java.io.File;
import java.util.ArrayList;

public class ScanMusic {
	/**
	 * Text searched for anywhere in each audio file path by getLocalMusic.
	 */
	private String customFolderName="Drift";
 public  ArrayList<MusicItem> getLocalMusic(Context mContext)
 {
	 ArrayList<MusicItem> arr=new ArrayList<MusicItem>();
     // A null projection and selection fetch every column of every external audio row; a null
     // cursor yields an empty list.
     Cursor c=mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
     if(c!=null){
         while(c.moveToNext()){  
        	 MusicItem tmp=new MusicItem();
         // Columns are looked up by name on every row, since the projection does not fix their
         // order.
         String title = c.getString(c.getColumnIndex(MediaColumns.TITLE));    
         String artist =c.getString(c.getColumnIndex(AudioColumns.ARTIST));
         String _path =c.getString(c.getColumnIndex(MediaColumns.DATA));  
         // Example: with folder text "Songs", both "/sdcard/Songs/a.mp3" and
         // "/sdcard/MySongs/b.mp3" match.
         if (_path.contains(customFolderName)) {
        	 tmp.setMusicName(title);
        	 tmp.setMusicPath(_path);
        	 tmp.setType(MusicItem.MUSIC_LOCAL);
        	 arr.add(tmp);
		}
         }
         System.out.println(arr.size());
     }
     return arr;
	 
 }
 /**
  * 获取路径中包含指定文件夹名的音乐
  * @param folderName 文件夹名
  */
 public  ArrayList<MusicItem> getCustomFolderMusic(Context mContext,String folderName)

 {	 
	 ArrayList<MusicItem> arr=new ArrayList<MusicItem>();
     Cursor c=mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
     if(c!=null){
         while(c.moveToNext()){  
        	 MusicItem tmp=new MusicItem();
         String title = c.getString(c.getColumnIndex(MediaColumns.TITLE));    
         String artist =c.getString(c.getColumnIndex(AudioColumns.ARTIST));
         String _path =c.getString(c.getColumnIndex(MediaColumns.DATA));  
         // Same substring rule as getLocalMusic, using the caller's text instead of the field.
         if (_path.contains(folderName)) {
        	 tmp.setMusicName(title);
        	 tmp.setMusicPath(_path);
        	 tmp.setType(MusicItem.MUSIC_LOCAL);
        	 arr.add(tmp);
		}
         }
         System.out.println(arr.size());
     }
     return arr;
 }
 /**
  * 扫描音乐文件夹下的推荐歌曲
  */
 public  ArrayList<MusicItem> getRecommandMusic()

 {
	 ArrayList<MusicItem> arr=new ArrayList<MusicItem>();
     File file=new File(FileUtil.getMusicPath());
     // File.list returns null when the path is not a readable directory; that case yields an empty
     // list.
     String allFile[]=file.list();
     if(allFile==null)
     {
    	 return arr;
     }
     for (int i = 0; i < allFile.length; i++) {
    	 // Matches "mp3" anywhere in the name, so "mp3notes.txt" is included, while ".MP3" files
    	 // are not.
    	 if (allFile[i].contains("mp3")) {
    		 MusicItem tmp=new MusicItem();
    		 // The display name removes every ".mp3" occurrence, not only a trailing one.
    		 tmp.setMusicName(allFile[i].replace(".mp3", ""));
    		 tmp.setMusicPath(FileUtil.getMusicPath()+"/"+allFile[i]);
    		 tmp.setType(MusicItem.MUSIC_RECONMAND);
    		 arr.add(tmp);
		}
	}
     return arr;
 }
}
