/*
 * Describes an edit job, a list of video parts to crop, retime and join, plus optional music, and
 * turns it into an ordered queue of ffmpeg command strings. Each stage sets the path the next
 * stage reads (tempCropPath, tempSpeedPath, tempConcatPath, maskPath, then outPath) and
 * substitutes the previous path when it has nothing to do. The concat stage sums totalLength,
 * which the music stage uses to trim. dealDir is static and read by MediaPart's field
 * initializers, so the MediaInfo must be built before its parts.
 */
package io.vov.vitamio;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class MediaInfo {

	public static String dealDir;
	public List<MediaPart> widgets = new ArrayList<MediaPart>();
	private boolean haveOrigAudio = false; // 这个mp4文件是否有音频
	private Queue<String> mCmdQue;
	public String musicPath; // audio file path
	private int totalLength = 0; // 视频的总时长
	public String outPath, watermarkFilePath; // 输出视频路径，水印文件路径
	public String tempConcatPath; // 拼接后的video
	public String maskPath; // 遮罩音效的音轨
	private String temptxtPath; // 拼接的video做出的txt list

	public MediaInfo(String outPath, String dealDir, String watermarkFilePath) {
		this.outPath = outPath;
		this.watermarkFilePath = watermarkFilePath;
		MediaInfo.dealDir = dealDir;
		tempConcatPath = MediaInfo.dealDir + "/concat_" + getRandomNum() + ".mp4";
		maskPath = MediaInfo.dealDir + "/mask_" + getRandomNum() + ".mp4";
		temptxtPath = MediaInfo.dealDir + "/video_list_info.txt";
	}

	/**
	 * The stage order matters, since each stage reads paths and totalLength set by the ones before
	 * it.
	 */
	public Queue getCmdQue() throws Exception {
		mCmdQue = new LinkedList<String>();
		getCropList();
		getSpeedList();
		getConcatList();
		getAddMusic();
		getWatermark();
		return mCmdQue;
	}

	public void getCropList() {
		for (MediaPart md : widgets) {
			// cutendTime 0 marks an uncropped part; its source path stands in as the crop output
			// so later stages read the original.
			if (md.cutendTime == 0) {
				md.tempCropPath = md.srcPath;
				continue;
			}
			// Example: cutstartTime 5 and cutendTime 12 give cutTime 7 and "-ss 5 -t 7 ... -t 7".
			int cutTime = md.cutendTime - md.cutstartTime;
			String crop = String.format("ffmpeg -y -ss %s -t %s -i %s -vcodec copy -acodec copy -t %d %s", md.cutstartTime, cutTime, md.srcPath, cutTime, md.tempCropPath);
			mCmdQue.offer(crop);
		}
	}

	public void getSpeedList() {
		boolean haveSpeed = isContainsSpeedUp();
		for (MediaPart md : widgets) {
			// Once any part changes speed, unchanged parts get 1.01 so they also pass through the
			// setpts, audio-dropping command, and all concat inputs share one stream layout.
			if (haveSpeed   && (md.speed == 1 || md.speed == 0))
				md.speed = 1.01f;
			if (md.speed == 1 || md.speed == 0) {
				md.tempSpeedPath = md.tempCropPath;
				continue;
			}
			Log.e("speed", "" + md.speed);
			DecimalFormat df = new DecimalFormat("##0.00");
			// Example: speed 2 gives "0.50", so setpts=0.50*PTS halves the duration; speed 1.01
			// gives "0.99".
			String videoSpeed = df.format(1.0 / md.speed);
			String audioSpeed = df.format(md.speed);
			String speed = String.format("ffmpeg -y -i %s -vf setpts=" + videoSpeed + "*PTS -an -strict -2 %s", md.tempCropPath, md.tempSpeedPath);
			mCmdQue.offer(speed);
			haveOrigAudio =false;
		}
	}

	public boolean isContainsSpeedUp() {
		for (MediaPart md : widgets) {
			if (md.speed != 1 && md.speed != 0)
				return true;
		}
		return false;
	}

	public void getConcatList() throws Exception {
		// With one part no concat runs: its retimed file becomes tempConcatPath and only its
		// length is added.
		if (widgets == null || widgets.size() == 1) {
			if (widgets.size() == 1) {
				if (widgets.get(0).speed == 0) {
					widgets.get(0).speed = 1.0f;
				}
				// Example: a cropped 5–12 part at speed 2 gives 7 / 2 = 3.5, truncated to 3
				// seconds.
				int tempTime = (int) (getPartSeconds(widgets.get(0)) / widgets.get(0).speed);
				totalLength += tempTime;
				tempConcatPath = widgets.get(0).tempSpeedPath;
			}
			return;
		}

		String concatStr = "";
		File temptxtFile = new File(temptxtPath);
		if (temptxtFile.exists())
			temptxtFile.delete();
		temptxtFile.createNewFile();
		FileOutputStream txtFos = new FileOutputStream(temptxtFile);
		for (MediaPart md : widgets) {
			// Each line has the concat demuxer's "file 'path'" form; -safe 0 lets it accept these
			// absolute paths.
			concatStr += "file '" + md.tempSpeedPath + "'";
			concatStr += "\n";
			if (md.speed == 0)
				md.speed = 1;
			int tempTime = (int) (getPartSeconds(md) / md.speed);
			totalLength += tempTime;
		}
		txtFos.write(concatStr.getBytes());
		txtFos.close();
		// concat
		String concat = String.format("ffmpeg -y -f concat -safe 0 -i %s -c copy %s", temptxtPath, tempConcatPath);
		mCmdQue.offer(concat);
	}

	public void getAddMusic() {
		if (musicPath == null || !new File(musicPath).exists()) {
			// Without music, maskPath aliases the joined video so getWatermark's outPath still
			// names the last file produced.
			maskPath = tempConcatPath;
			return;
		}
		// Spaces are stripped because commands are split on spaces before running; an existing
		// space-free copy is reused rather than recopied.
		String tempMusicPath = musicPath.replaceAll(" ", "");
		if (musicPath.contains(" ") && !new File(tempMusicPath).exists()) {
			FileUtils.copyFile(musicPath, tempMusicPath, false);
		}
		musicPath = tempMusicPath;
		if (!new File(musicPath).exists())
			return;
		if(haveOrigAudio)
		{
			String mask = String.format("ffmpeg -y -i %s -i %s -filter_complex [0:a][1:a]amerge,pan=stereo:c0<c0+c2:c1<c1+c3[out] -map 1:v -map [out] -c:v copy -strict -2 %s", musicPath, tempConcatPath, maskPath);
			mCmdQue.offer(mask);	
		}
		else
		{
			// -t totalLength trims the mix to the summed retimed part lengths.
			String mask = String.format("ffmpeg -y -i %s -i %s -c:v libx264 -c copy -aspect 16:9 -r 30 -t %d %s", musicPath, tempConcatPath, totalLength, maskPath);
			mCmdQue.offer(mask);
		}
	}

	private void getWatermark() {
		int leftMargin = totalLength;
		int bottomMargin = totalLength;
		// Clearing watermarkFilePath makes the next test always true, so outPath becomes maskPath,
		// the queue's final output.
		watermarkFilePath = null;
		if (watermarkFilePath == null) {
			outPath = maskPath;
			return;
		}
		mCmdQue.add("ffmpeg -y -i %s -vf 'fade=in:0:d=1,fade=out:st=29:d=4' -strict -2 %s");
	}

	/**
	 * Stages alias paths (uncropped crop path equals the source, outPath equals maskPath), so the
	 * String overload's guards keep sources and the result.
	 */
	public void deleteTempPath() {
		deleteFile(temptxtPath);
		deleteFile(tempConcatPath);
		deleteFile(maskPath);
		for (MediaPart md : widgets) {
			deleteFile(md.tempCropPath);
			deleteFile(md.tempSpeedPath);
		}
	}

	public boolean deleteFile(File file) {
		if (file == null || !file.exists() || file.isDirectory()) {
			return false;
		}
		return file.delete(); // 删除文件
	}

	public boolean deleteFile(String filePath) {
		if (filePath.equals(outPath))
			return false;
		for (MediaPart md : widgets) {
			if (md.srcPath.equals(filePath))
				return false;
		}
		if (filePath == null || filePath.length() <= 0)
			return false;
		File file = new File(filePath);
		return deleteFile(file);
	}

	/**
	 * The part's length before its speed change: the cut span, or the whole source for an uncropped
	 * part (cutendTime 0); 0 when the source can't be read.
	 */
	private static int getPartSeconds(MediaPart md) {
		if (md.cutendTime != 0)
			return md.cutendTime - md.cutstartTime;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(md.srcPath);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration metadata is in milliseconds: "12345" gives 12 seconds.
			return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	public static String getRandomNum() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Names from the same second differ only by the random 0–999 suffix.
		return sdf.format(new Date(System.currentTimeMillis())) + new Random().nextInt(1000);
	}

	public static class MediaPart {
		public int index; // index of mediapart;
		public int cutstartTime; // cut start time
		public int cutendTime; // cut end time
		public String srcPath; // original video
		public float speed = 1f; // speed up, speed down
		public int mergePerform; // merge perform
		public int nextMedaiPartIndex; // next MediaPart index
		/**
		 * These initializers read the static dealDir when each part is created.
		 */
		public String tempCropPath = dealDir + "/crop_" + getRandomNum() + ".mp4";
		public String tempSpeedPath = dealDir + "/speed_" + getRandomNum() + ".mp4";
	}
}
