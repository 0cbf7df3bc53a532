/*
 * Loads a native ffmpeg library from the app's data directory the first time the class is used,
 * and builds ffmpeg command strings that callers queue or run. A command runs in-process through
 * ffmpegRunCommand, which splits it into an argv array for the native ffmpegRun, or is handed to a
 * service of this app as an intent extra. getInstance creates the shared instance lazily on its
 * first call.
 */
package io.vov.vitamio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.vov.vitamio.utils.ContextUtils;
import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Queue;

public class FFmpegNativeHelper {

	public static FFmpegNativeHelper mFFmpegNativeHelper;
	private Queue<String> cmdQueue;
	public static FFmpegNativeHelper getInstance() {
		if (mFFmpegNativeHelper == null) {
			mFFmpegNativeHelper = new FFmpegNativeHelper();
		}
		return mFFmpegNativeHelper;
	}

	private static native boolean loadFFmpeg_native(String ffmpegPath);

	public native int ffmpegRun(int argc, String[] argv);

	static {
		// System.load must come first, because loadFFmpeg_native is itself a native method and can
		// only be called once the library is bound; the same absolute path is then handed to the
		// native side.
		final String LIB_ROOT = ContextUtils.getDataDir() + "libs/";
		Log.e("LIB ROOT: %s", LIB_ROOT);
		System.load(LIB_ROOT + "libffmpeg.so");
		loadFFmpeg_native(LIB_ROOT + "libffmpeg.so");
	}

	/* Public Instance Methods */

	/**
	 * 剪切视频的命令
	 *
	 * @param inputFilePath    输入文件的绝对路径
	 * @param outputFilePath   输出文件的绝对路径
	 * @param startTime        开始剪切的时间点
	 * @param continueTime     阶段长度
	 * @param totalTime        输出的时长
	 */
	public String getCropVideoCmd(Context context, String inputFilePath,
								  String outputFilePath, String startTime, String continueTime,
								  int totalTime) {
		// Example: startTime "5", continueTime "7", totalTime 7 gives "ffmpeg -y -ss 5 -t 7 -i
		// in.mp4 -vcodec copy -acodec copy -t 7 out.mp4". ffmpegRunCommand splits on single
		// spaces, so each path must be one token.
		return String.format("ffmpeg -y -ss %s -t %s -i %s -vcodec copy -acodec copy -t %d %s", startTime, continueTime,
				inputFilePath, totalTime, outputFilePath);
	}

	@Deprecated
	public void getCmd_vedio_add_music(Queue<String> cmdQue, boolean hasMusic, String oldMusicPath, String videoPath,
                                       String outPath, String dealPath, List<Integer> speedPos, int listLength) {
		// Queues a pass that copies the video without audio into temp.avi, then a mux of that with
		// the copied music, trimmed to listLength seconds.
		String aviPath = dealPath + "temp.avi";
		String mp4File = dealPath + "temp.mp4";
		String mp3File = dealPath + "temp.mp3";
		FileUtils.copyFile(oldMusicPath, mp3File, true);
		String mp4Avi_1 = "ffmpeg -y -i " + videoPath + " -vcodec copy -an " + aviPath;
		String mp4Mp4 = "ffmpeg -y -i %s -i %s -vcodec copy -acodec copy -t " + listLength + " %s";
		cmdQue.offer(mp4Avi_1);
		cmdQue.offer(String.format(mp4Mp4, aviPath, mp3File, outPath));
		if (speedPos == null || speedPos.size() == 0) {
			return;
		}
		String mp4Mp4_Speed = "ffmpeg -y -i " + mp4File + " -vf colorchannelmixer=.3588:.7044:.1368:0:.2990:.5870:.1140:0:.2392:.4696:.0912 -strict -2 -t " + listLength + " " + outPath;
		cmdQue.offer( mp4Mp4_Speed);
	}

	public void cmd_vedio_add_music(Queue<String> cmdQue, boolean hasMusic, String oldMusicPath, String videoPath,
                                    String outPath, String dealPath, List<Integer> speedPos, int listLength) {
		String mp3File = dealPath + "temp.mp3";
		String mp4File = dealPath + "temp.mp4";
		// With no speed positions the merge writes straight to outPath; otherwise it writes
		// temp.mp4 and the colorchannelmixer pass below produces outPath.
		String mergePath = (speedPos == null || speedPos.size() == 0) ? outPath : mp4File;
		// The merge commands carry no -y, so a leftover temp.mp4 is removed before they run.
		if (mergePath.equals(mp4File)) new File(mp4File).delete();
		FileUtils.copyFile(oldMusicPath, mp3File, true);
		// hasMusic picks between mixing both audio tracks with amerge and pan into stereo, keeping
		// the second input's video, and re-encoding music and video together trimmed to listLength
		// seconds.
		if (hasMusic)
			cmdQue.offer(String.format("ffmpeg -i %s -i %s -filter_complex [0:a][1:a]amerge,pan=stereo:c0<c0+c2:c1<c1+c3[out] -map 1:v -map [out] -c:v copy -strict -2 %s", mp3File, videoPath, mergePath));
		else {
			cmdQue.offer(String.format("ffmpeg -i %s -i %s -c:v libx264 -c copy -aspect 16:9 -r 30 -t %d %s", mp3File, videoPath, listLength, mergePath));
		}
		if (speedPos == null || speedPos.size() == 0) {
			return;
		}
		String mp4Mp4_Speed = "ffmpeg -y -i " + mp4File + " -vf colorchannelmixer=.3588:.7044:.1368:0:.2990:.5870:.1140:0:.2392:.4696:.0912 -strict -2 -t " + listLength + " " + outPath;
		cmdQue.offer( mp4Mp4_Speed);
	}

	public void startService(Context context, String command) {
		// The command travels as the EXTRA_FFMPEG_CMD extra; setPackage limits delivery to this
		// app's own service.
		Intent intent = new Intent("com.welvirix.service.RunFFmpegService");
		intent.putExtra("EXTRA_FFMPEG_CMD", command);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	@SuppressLint("NewApi")
	public int ffmpegRunCommand(Context context, String ffmpegCommand) {
		// An empty command returns 1 without reaching native code.
		if (ffmpegCommand.isEmpty()) return 1;
		// Example: "ffmpeg -y -i a.mp4 b.mp4" becomes five arguments with argv[0] "ffmpeg"; two
		// spaces in a row would yield an empty argument.
		String args[] = ffmpegCommand.split(" ");
		for (int i = 0; i < args.length; i++) {
			Log.d("ffmpeg-jni", args[i]);
		}
		return ffmpegRun(args.length, args);
	}
}
