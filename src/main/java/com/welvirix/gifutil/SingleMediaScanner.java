/*
 * Asks the system media scanner to index files. A File is scanned through a held connection that
 * scans once it connects and disconnects when done. A directory path has each of its entries
 * scanned. With no path, the regular files directly inside two folders under the storage root from
 * StorageOptions are scanned. The last two use the static scanFile helper, which manages its own
 * connection.
 */
package com.welvirix.gifutil;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.midenor.util.StorageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：用于更新媒体
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection mMs;
	private File mFile;
	/**
	 * Both entries come from the same storage lookup made at construction.
	 */
	private final String[] paths =  {
			StorageOptions.getBiggestAvailableStorge(),
			StorageOptions.getBiggestAvailableStorge()+"/Welvirix/"
	};


	public SingleMediaScanner(Context context, File file) {
		mFile = file;
		mMs = new MediaScannerConnection(context, this);
		// Scanning waits until onMediaScannerConnected is called back.
		mMs.connect();
	}
	public SingleMediaScanner(Context context, String path) {
		updateGallery(context, path);
	}
	
	public SingleMediaScanner(Context context) {
		List<File[]> flist = new ArrayList<File[]>();
		File [] folder = new File[paths.length];
		for(int i=0;i<paths.length;i++){
			folder[i] = new File(paths[i]);	
			flist.add(folder[i].listFiles());
		}
			Scan(context,flist);	
	}
	

	private void Scan(Context context,List<File[]> flist) {
		final List<String> fa = new ArrayList<String>();  
		for(int i=0;i<flist.size();i++){
			// listFiles returns null for a folder that is missing or unreadable, and such folders
			// are skipped.
			if(flist.get(i)==null)continue;
			for(int j=0;j<flist.get(i).length;j++){
				File f = flist.get(i)[j]; 
		        // Only regular files are scanned, and subfolders are not entered.
		        if(f != null && f.isFile()){
		        	fa.add(f.getPath());
		       }
			}
		}
		MediaScannerConnection.scanFile(context,  
		    fa.toArray(new String[fa.size()]), null,  
		    new MediaScannerConnection.OnScanCompletedListener() {  
		        @Override  
		        public void onScanCompleted(String path, Uri uri) {  
		  }  
		}); 
	
	}
	
	@Override
	public void onMediaScannerConnected() {
		mMs.scanFile(mFile.getAbsolutePath(), null);
	    
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Each connection scans one file, so it disconnects after the first completion.
		mMs.disconnect();
	}

	private void updateGallery(Context context, String path) {
		File f = new File(path);
		// Every entry in the directory, subfolders included, is passed to the scanner as a path.
		final String[] fa = new String[f.listFiles().length];
		for (int i = 0; i < f.listFiles().length; i++) {  
			fa[i] = f.listFiles()[i].getAbsolutePath();  
		}  
		MediaScannerConnection.scanFile(context,
			  fa, null,  
			  new MediaScannerConnection.OnScanCompletedListener() {  
			       public void onScanCompleted(String path, Uri uri) {  
			           Log.i("ExternalStorage", "Scanned " + path + ":");  
			           Log.i("ExternalStorage", "-> uri=" + uri);  
			       }  
			});  
	
		}  



}
