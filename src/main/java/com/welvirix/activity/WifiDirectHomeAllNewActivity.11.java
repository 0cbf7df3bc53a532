package com.welvirix.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.dalveren.lib.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.CameraActionManager;
import com.welvirix.view.component.TabIcsIndicator;
import io.vov.vitamio.widget.VideoView;
import java.util.HashMap;
import java.util.Map;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {


    private static final int[] CONTENT = new int[]{R.string.mode_shoot_internal_video,
            R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo,
            R.string.mode_shoot_internal_time_lapse_video,
    };
    private TextView tv_rec_time_land;
    private TextView tv_message_land;
    private ImageView iv_start_land;
    private ImageView iv_recording_land;
    private TabIcsIndicator icsindicator_land;
    private ViewGroup fl_blur_container_land;
    private ViewGroup ll_cam_status_container_land;
    private ViewGroup rl_cam_video_fun_land;
    private ViewGroup tabicsindicator_land;
    private TextView TipString;
    private ViewGroup videoview_container;
    Thread thread;
    private ImageView zoom_percent_land;
    private ViewGroup rl_zoom_container_land;
    private ImageView zoom_all_land;
    private ImageView iv_start;
    private ImageView iv_recording;
    int height_zoom_percent;
    ViewGroup.LayoutParams para_zoom_percent;
    private ImageView zoom_percent;
    private ViewGroup rl_zoom_container;
    private ImageView zoom_all;
    private VideoView mVideoView;
    int Height_zoom_all;
    int width_zoom_percent;
    int width_zoom_all_land;
    private ViewGroup rl_title_container;
    private ViewGroup rl_control;
    boolean isDelay = false;
    private TabIcsIndicator icsindicator;
    private int mType;
    boolean isWorking = true;
    boolean isDoAnim = true;
    boolean isVideoMode;
    RemoteCam mRemoteCam;
    CameraActionManager manager;


    private void initTest() {

    }

    public void showSwitchmode(final View view) {
        Animation anmation = AnimationUtils.loadAnimation(this, R.anim.switch_mode);
        view.startAnimation(anmation);
        anmation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Scales the input to 200x200 and returns a new 200x200 ARGB bitmap with a centred circle of
     * radius 100. The area outside the circle stays transparent, and the input is not modified.
     */
    public Bitmap drawCircleView01(Bitmap bitmap) {


        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        Bitmap bitmapOutput = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmapOutput);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(bitmapShader);
        c.drawCircle(100, 100, 100, paint);
        return bitmapOutput;
    }

    /**
     * Records the view's unconstrained measured size, then collapses it along the zoom axis. In
     * portrait its width becomes 0 and its height Height_zoom_all; in landscape its height becomes
     * 0 and its width width_zoom_all_land. The view is left INVISIBLE but still occupies layout
     * space.
     */
    public void getZoompercentWidth(View view) {
        // An UNSPECIFIED spec gives the view's natural size, independent of the current parent
        // bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height_zoom_percent = view.getMeasuredHeight();
        width_zoom_percent = view.getMeasuredWidth();
        para_zoom_percent = view.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            para_zoom_percent.width = 0;
            para_zoom_percent.height = Height_zoom_all;
        } else {
            para_zoom_percent.height = 0;
            para_zoom_percent.width = width_zoom_all_land;
            Log.d("WifiDirectHomeAllNewActivity", "横屏了：" + width_zoom_all_land);
        }
        view.setLayoutParams(para_zoom_percent);
        view.setVisibility(View.INVISIBLE);
    }

    private Thread getThread() {
        if (thread != null)
            thread.interrupt();
        thread = new Thread(new QueueRunnable());
        return thread;
    }

    boolean isbackgrandCome = true;

    @Override
    protected void onStop() {
        super.onStop();
        isbackgrandCome = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    int zoom_times = 0;

    /**
     * Pinch handler for the live view, active only in video mode. zoom_times is kept within 0..5,
     * one step per gesture. A positive zoomTimes zooms out and a zero or negative one zooms in. At
     * either limit no command is sent; message 9 is posted after 2 s and a toast is shown.
     */
    @Override
    public void gesturesChangeListener(float zoomTimes) {
        if (!isVideoMode) return;
        if (zoomTimes > 0) {  //缩小1~5
            if (zoom_times > 0) {
                zoom_times--;
                getZoomCommend(zoom_times);
                Message message = new Message();
                // Message 8 here carries no obj, unlike the zoom-in branch, so its handler cannot
                // rely on obj being set.
                message.what = 8;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 9;//隐藏
                handler.sendMessageDelayed(message, 2000);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_smaller), Toast.LENGTH_SHORT).show();
            }
        } else { //放大
            if (zoom_times < 5) {
                zoom_times++;
                getZoomCommend(zoom_times);
                Message message = new Message();
                message.what = 8;
                // The new level travels as a boxed Integer in obj.
                message.obj = zoom_times;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 9;//隐藏
                handler.sendMessageDelayed(message, 2000);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_bigger), Toast.LENGTH_SHORT).show();
            }
        }
    }

    boolean isOncreate = false;


    /**
     * Shows the zoom bar when the listener reports a touch in video mode. A pending delayed
     * message 9 is cancelled first, but only when isDelay is set; otherwise a queued 9 still fires
     * after this call.
     */
    @Override
    public void checkListener(boolean showlisetenr) {
        if (showlisetenr && isVideoMode) {
            if (isDelay) {
                handler.removeMessages(9);
                isDelay = false;
            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                zoom_all.setVisibility(View.VISIBLE);
                zoom_percent.setVisibility(View.VISIBLE);
            } else {
                rl_zoom_container_land.setVisibility(View.VISIBLE);
                zoom_all_land.setVisibility(View.VISIBLE);
                zoom_percent_land.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A horizontal fling beyond ±200 steps the mode index by one, bounded to 0..3, the four
     * entries of CONTENT. Values from -200 to 200 do nothing, as does any call while isWorking is
     * false.
     */
    @Override
    public void modeZoomListener(float zoomTimes) {
        if (!isWorking) return;
        if (zoomTimes < -200) {
            if (mType <= 3 && mType > 0) {
                changeMode(mType - 1);
            }
        } else if (zoomTimes > 200) {
            if (mType >= 0 && mType < 3) {
                changeMode(mType + 1);
            }
        }
    }

    //切换模式的函数
    public void changeMode(int i) {
        switchMode(i);
        isDoAnim = false;
        setIndicator(i);
    }

    /**
     * initVideoView runs off the UI thread. The URI is set in onPostExecute on the UI thread, and
     * message 11 follows 1 s later.
     */
    public class BTTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            initVideoView();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bInitSucc) {

            Map<String, String> headers = new HashMap<>();
            // The value is passed as the player option "analyzeduration" in microseconds, so
            // 200000 is 0.2 s of probing before playback starts.
            headers.put("analyzeduration", "200000");
            mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), headers);
            isOncreate = true;

            Message message = new Message();
            message.what = 11;
            handler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Maps zoom level 0..5 to a bar length that shrinks in fifths of height_zoom_percent. With a
     * height of 100: 0→100, 1→80, 2→60, 3→40, 4→20, 5→0. Integer division happens before the
     * multiply, so a height of 7 gives 7/5*4 = 4, not 5. Any value outside the range returns 0.
     */
    public int getaddress_land(int i) {
        switch (i) {
            case 0:
                return height_zoom_percent;
            case 1:
                return height_zoom_percent / 5 * 4;
            case 2:
                return height_zoom_percent / 5 * 3;
            case 3:
                return height_zoom_percent / 5 * 2;
            case 4:
                return height_zoom_percent / 5 * 1;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Zoom level i is sent to the camera as the string of 2*i, so 0..5 becomes "0".."10". Any
     * other i sends nothing.
     */
    public void getZoomCommend(int i) {
        switch (i) {
            case 0:
                mRemoteCam.Zoom("0");
                break;
            case 1:
                mRemoteCam.Zoom("2");
                break;
            case 2:
                mRemoteCam.Zoom("4");
                break;
            case 3:
                mRemoteCam.Zoom("6");
                break;
            case 4:
                mRemoteCam.Zoom("8");
                break;
            case 5:
                mRemoteCam.Zoom("10");
                break;
        }
    }


    public void setV(int visiable) {
        rl_title_container.setVisibility(visiable);
        rl_control.setVisibility(visiable);
    }

    /**
     * Moves UI state between the portrait and landscape view sets, with portrait as the reference.
     * Record, tab position, blur and tip text are copied from one set to the other, and super is
     * called last.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏
            // The tab position is read from the portrait indicator before any landscape view
            // changes, then restored at the end.
            int curPosition = icsindicator.getmCurPosition();
            //隐藏状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
            //设置横屏显示
            params.width = getRealWidth(getActivity());
            params.height = getRealHeight(getActivity());
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            mVideoView.setLayoutParams(params);
            rl_zoom_container.setVisibility(View.GONE);
            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.getmCurPosition();
            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);

            if (iv_start.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.VISIBLE);
                iv_recording_land.setVisibility(View.INVISIBLE);
                icsindicator_land.setVisibility(View.VISIBLE);
            } else if (iv_recording.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.GONE);
                iv_recording_land.setVisibility(View.VISIBLE);
                iv_recording_land.setEnabled(true);
                icsindicator_land.setVisibility(View.GONE);
            }
            if (videoview_container.getVisibility() == View.VISIBLE) {
                fl_blur_container_land.setVisibility(View.VISIBLE);
                // The blur tip is carried over only when it matches one of the two known strings;
                // any other text is dropped.
                if (getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.bursting));
                }
            }
            videoview_container.setVisibility(View.GONE);

            getZoompercentWidth(zoom_percent_land);
            zoom_percent_land.setVisibility(View.VISIBLE);
            tv_rec_time_land.setVisibility(View.VISIBLE);
            ll_cam_status_container_land.setVisibility(View.VISIBLE);
            icsindicator_land.setCurrentItem(curPosition);
            setV(View.GONE);
        } else {//竖屏
            //显示状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // The portrait video height is taken from the container's layout height, which may be
            // a MATCH_PARENT or WRAP_CONTENT constant rather than pixels.
            int m = videoview_container.getLayoutParams().height;
            ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
            params.height = m;
            mVideoView.setLayoutParams(params);

            if (iv_start_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.VISIBLE);
                iv_recording.setVisibility(View.GONE);
                icsindicator.setVisibility(View.VISIBLE);
            } else if (iv_recording_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.GONE);
                iv_recording.setVisibility(View.VISIBLE);
                icsindicator.setVisibility(View.GONE);
            }
            setV(View.VISIBLE);
            if (fl_blur_container_land.getVisibility() == View.VISIBLE) {
                videoview_container.setVisibility(View.VISIBLE);
                if (getResources().getString(R.string.timelapsing).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.bursting));
                }
            } else {
                videoview_container.setVisibility(View.GONE);

            }
            fl_blur_container_land.setVisibility(View.GONE);


            rl_zoom_container.setVisibility(View.VISIBLE);
            Log.e("WifiDirectHomeAllNewActivity","icsindicator_land.getmCurPosition():"+icsindicator_land.getmCurPosition());

            // Reads the landscape indicator before it is hidden below, so the selected tab
            // survives rotation.
            icsindicator.setCurrentItem(icsindicator_land.getmCurPosition());
            tabicsindicator_land.setVisibility(View.INVISIBLE);
            icsindicator_land.setVisibility(View.GONE);
            getZoompercentWidth(zoom_percent);
            rl_cam_video_fun_land.setVisibility(View.GONE);
            rl_zoom_container_land.setVisibility(View.GONE);
            tv_rec_time_land.setVisibility(View.GONE);
            ll_cam_status_container_land.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Background worker started through getThread: it initialises the video view, then posts
     * message 11 after 2 s.
     */
    class QueueRunnable implements Runnable {

        @Override
        public void run() {
            initVideoView();
            Message message = new Message();
            message.what = 11;
            handler.sendMessageDelayed(message, 2000);

        }
    }

    /**
     * Returns the full physical width in pixels. API 17+ uses getRealMetrics. On API 14–16 the
     * hidden getRawWidth is called by reflection, and any failure falls back to getMetrics, which
     * can omit system decor. Below API 14 it returns 0.
     */
    public static int getRealWidth(Context context) {
        int screenWidth = 0;
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // 可能有虚拟按键的情况

        if (Build.VERSION.SDK_INT >= 17) {
            // SDK_INT是一个在Build类中的静态的int值，它是设备当前的系统版本。
            // Build.VERSION.SDK_INT的值是一个整数，而不是字符串。
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenWidth = dm.widthPixels;

        }
        else if (Build.VERSION.SDK_INT >= 14) {
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth")
                        .invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenWidth = dm.widthPixels;
            }
        }

        return screenWidth;
    }

    /**
     * Height counterpart of getRealWidth, with the same API levels, fallback, and 0 below API 14.
     */
    public static int getRealHeight(Context context) {
        int screenHeight = 0;
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // 可能有虚拟按键的情况

        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenHeight = dm.heightPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                screenHeight = (Integer) Display.class.getMethod("getRawHeight")
                        .invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenHeight = dm.heightPixels;
            }
        }
        return screenHeight;
    }


    /**
     * The handler holds its listener through HandlerInWeakRef so that queued messages do not keep
     * the activity alive.
     */
    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }
    }

    class CamFunAdapter extends FragmentPagerAdapter {
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        public CamFunAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentWifiCamVideoAndCapture.newInstance(position);
        }

        /**
         * The modulo keeps the index inside CONTENT even if position exceeds the page count.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    private enum ACTIVITY_STATE {
        RESUME, PAUSE
    }

}
