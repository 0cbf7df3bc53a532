package com.welvirix.activity;
import android.view.View;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.AllCurrentSettings;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dalveren.lib.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import io.vov.vitamio.widget.VideoView;
import java.util.ArrayList;

/**
 * Home screen for a camera reached over Wi-Fi Direct. The tables below pair each list of picker
 * labels with a list of camera command values at the same index. A picker index is turned into a
 * command by indexing the CMD table, and a command read from the camera is turned back into an
 * index by searching that table.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

    // 滑动条目定义 GHOST 4K / GHOST X
    private static final int[] CAMV4KRES = { R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
            R.string.item_1080P, R.string.item_720P, R.string.item_WVGA };

    //video 4k 分辨率command
    private static final int[] CAMV4KRESCMD = { 2, 3, 4, 5, 0, 1};

    // video 4k 帧率定义
    private static final int[] CAM4KVRAT = { R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50,
            R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240};

    // video 4k 帧率定义command
    private static final int[] CAM4KVRATCMD = { 2, 3, 4, 5, 6, 7, 0, 1};

    // 延时拍摄间隔定义
    private static final int[] TIMELAPSEINTERAL_4K = {
            R.string.item_1s,
            R.string.item_2s,
            R.string.item_3s,
            R.string.item_5s,
            R.string.item_10s,
            R.string.item_30s,
            R.string.item_1min,
            R.string.item_2min,
            R.string.item_5min,
            R.string.item_10min,
            R.string.item_30min,
            R.string.item_60min };

    // 延时拍摄间隔定义Command
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};

    //camvres of Compass 9972
    private static final int[] CAMVRES_9972 = {
            R.string.item_720P25, R.string.item_720P30, R.string.item_720P50, R.string.item_720P60, R.string.item_1080P25, R.string.item_1080P30  };

    //camvres of Compass Command 9972
    private static final int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};


    //camvres of x1 9965
    private static final int[] CAMVRES_9965 = {R.string.item_720P30, R.string.item_720P60, R.string.item_1080P30};


    // camvres ghost s frame rate Command per resolution
    private static final int[][] CAMVRESFLCMD_9960 = {
            {
                    2,
                    4,
                    0,
                    1
            },
            {
                    2,
                    4,
                    3,
                    0,
                    1
            },
            {
                    6,
                    5,
                    2,
                    4,
                    0,
                    1
            }
    };


    //camvres of GHOST S
    private static final int[] CAMVRES_9960 = {R.string.item_1080P, R.string.item_960P, R.string.item_720P};

    //camvres of GHOST S command
    private static final int[] CAMVRESCMD_9960 = {0, 1, 2};




    // 延时拍摄间隔定义
    private static final int[] TIMELAPSEINTERAL = {R.string.item_2s, R.string.item_3s,R.string.item_5s, R.string.item_10s, R.string.item_30s,
            R.string.item_1min, R.string.item_5min,R.string.item_10min, R.string.item_60min};

    // 延时拍摄间隔定义Command
    private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};


    //TIMELAPSEINTERAL of GHOST S 9960
    private static final int[] TIMELAPSEINTERAL_9960 = {
            R.string.item_05s,
            R.string.item_1s,
            R.string.item_2s,
            R.string.item_3s,
            R.string.item_5s,
            R.string.item_10s,
            R.string.item_30s,
            R.string.item_1min
    };

    //camres of GHOST S 延时拍摄
    private static final int[] CAMPRES_TIMELAPSE = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

    //TIMELAPSEINTERAL of GHOST S command
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};


    //camres of Compass / x1
    private static final int[] CAMPRES = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

    //camres of GHOST S / GHOST 4K / GHOST X
    private static final int[] CAMPRES_9960 = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

    //camres of GHOST S 连拍
    private static final int[] CAMPRES_BURST = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};


    // 连拍速率定义
    private static final int[][] CAMBURST_9960_2 = {
            {
                    R.string.item_b_5P,
                    R.string.item_b_10P
            },
            {
                    R.string.item_b_5P,
                    R.string.item_b_10P
            },
            {
                    R.string.item_b_5P,
                    R.string.item_b_10P,
                    R.string.item_b_20P,
                    R.string.item_b_30P
            }
    };

    // 连拍速率定义 Command
    private static final int[][] CAMBURSTCMD_9960_2 = {
            {
                    1,
                    0
            },
            {
                    1,
                    0
            },
            {
                    1,
                    0,
                    2,
                    3
            }
    };

    /**
     * Checked only in the Ghost S video branch. Only the value 1 loads the current resolution and
     * frame rate into the picker.
     */
    private int camMode;

    private OptionsPickerView mOptionsPickerView;

    /**
     * Chooses which picker the settings button opens: 0 video, 1 photo, 2 timelapse, and 3 or 4
     * the burst settings.
     */
    private int mType;

    String ssid;

    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();

    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

    /**
     * Builds a new picker on every click. The choice depends on mType and on the model name. The
     * current camera settings are turned into picker positions before the picker is shown.
     */
    private View.OnClickListener camMode9960SettingLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOptionsPickerView = new OptionsPickerView(getActivity());
            ArrayList optionList = new ArrayList();    //一级选项
            ArrayList optionList1 = new ArrayList();  //二级选项
            ArrayList optionList11 = new ArrayList();
            ArrayList optionList2 = new ArrayList();  //三级选项
            ArrayList optionList21 = new ArrayList();
            ArrayList optionList31 = new ArrayList();
            // The model name is guessed from the SSID only when the device info has none yet; a
            // known name is never overwritten. The first matching test wins and the matches are
            // case-sensitive, so "Ghost S" and "GHOST 4K" are told apart by their exact spelling.
            // "CompassB" already contains "Compass", so it is stored as "Compass".
            if(  mNewDeviceInfo.getModelName()==null) {
                if( ssid.contains("Compass") ||  ssid.contains("CompassB")){
                    mNewDeviceInfo.setModelName("Compass");

                }else if(ssid.contains("X1")){
                    mNewDeviceInfo.setModelName("X1");

                }else if(ssid.contains("Ghost S")){
                    mNewDeviceInfo.setModelName("Ghost S");

                }else  if(ssid.contains("GHOST 4K")){
                    mNewDeviceInfo.setModelName("GHOST 4K");

                }else  if(ssid.contains("GHOST X")){
                    mNewDeviceInfo.setModelName("GHOST X");
                }
            }

            switch (mType) {
                case 0: // video
                    int vres = 0;
                    int vf =0;
                    if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ){
                        for (int tmp : CAMVRES_9972) {
                            optionList.add(getResources().getString(tmp));
                        }

                        // The camera reports a command value, not a list position. For example,
                        // command 0 is found at index 4 (item_1080P25). If the value is not in the
                        // table, the raw value is kept and used as the index.
                        vres = mAllCurrentSettings.getVideo_resolution();
                        for (int i = 0; i < CAMVRESCMD_9972.length; i++) {
                            if (vres == CAMVRESCMD_9972[i]) {
                                vres = i;
                                break;
                            }
                        }
                        mOptionsPickerView.setPicker(optionList);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(vres);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();

                    }else if(mNewDeviceInfo.getModelName().equals("X1")){
                        for (int tmp : CAMVRES_9965) {
                            optionList.add(getResources().getString(tmp));
                        }

                        mOptionsPickerView.setPicker(optionList);
                        mOptionsPickerView.setCyclic(false);
                        // For X1 the stored resolution value goes straight to the picker as its
                        // index, with no command lookup.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getVideo_resolution());
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }else if(mNewDeviceInfo.getModelName().equals("Ghost S")){
                        // Builds one frame-rate row for each resolution. The second column then
                        // follows the resolution picked in the first, and the boolean passed to
                        // setPicker is true.
                        for(int i =0; i< CAMVRESFL_9960.length; i++) {
                            optionList11 = new ArrayList();
                            for (int j = 0; j < CAMVRESFL_9960[i].length; j++){
                                optionList11.add(getResources().getString(CAMVRESFL_9960[i][j]));
                            }
                            optionList1.add(optionList11);
                        }

                        if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ) {
                            for (int tmp : CAMVRES_9972) {
                                optionList.add(getResources().getString(tmp));
                            }
                        }else if(mNewDeviceInfo.getModelName().equals("X1")){
                            for (int tmp : CAMVRES_9965) {
                                optionList.add(getResources().getString(tmp));
                            }
                        }else if(camMode == 1) { // video
                            vres = mAllCurrentSettings.getVideo_resolution();
                            for (int tmp : CAMVRES_9960) {
                                optionList.add(getResources().getString(tmp));
                            }
                            for (int i = 0; i < CAMVRESCMD_9960.length; i++) {
                                if (vres == CAMVRESCMD_9960[i]) {
                                    vres = i;
                                    break;
                                }
                            }

                            vf = mAllCurrentSettings.getVideo_frame_rate();

                            // The frame-rate table is chosen by the resolution index found just
                            // above. For example, with vres at index 2 (item_720P), command 4 maps
                            // to position 3. If the resolution command was not found, the raw
                            // value is used as the row, so the value must be between 0 and 2.
                            for (int i = 0; i < CAMVRESFLCMD_9960[vres].length; i++) {
                                if (vf == CAMVRESFLCMD_9960[vres][i]) {
                                    vf = i;
                                    break;
                                }
                            }

                        }
                        mOptionsPickerView.setPicker(optionList, optionList1,true);
                        mOptionsPickerView.setSelectOptions(vres, vf);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();

                    }else  if(mNewDeviceInfo.getModelName().equals("GHOST 4K")|| mNewDeviceInfo.getModelName().equals("GHOST X")){

                        for (int tmp : CAMV4KRES) {
                            optionList.add(getResources().getString(tmp));
                        }

                        // The first column always starts on the entry whose command is 0, which is
                        // index 4 (item_720P). The camera's current resolution is not read here.
                        for (int i = 0; i < CAMV4KRESCMD.length; i++) {
                            if (CAMV4KRESCMD[i] == 0) {
                                vres = i;
                                break;
                            }
                        }

                        for (int tmp : CAM4KVRAT) {
                            optionList21.add(getResources().getString(tmp));
                        }

                        // A single shared frame-rate row goes in, and the boolean passed to
                        // setPicker is false, so every resolution shows the same eight rates.
                        optionList1.add(optionList21);


                        vf = mAllCurrentSettings.getVideo_frame_rate();

                        // For example, frame-rate command 0 maps to index 6 (item_120), and
                        // command 2 maps to index 0 (item_24).
                        for (int i = 0; i < CAM4KVRATCMD.length; i++) {
                            if (vf == CAM4KVRATCMD[i]) {
                                vf = i;
                                break;
                            }
                        }

                        mOptionsPickerView.setPicker(optionList, optionList1,false);
                        mOptionsPickerView.setSelectOptions(vres, vf);
                        mOptionsPickerView.setCyclic(false,false,false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();



                    }
                    break;

                case 1: // photo
                    if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ){
                        for (int tmp : CAMPRES) {
                            optionList.add(getResources().getString(tmp));
                        }
                    }else if(mNewDeviceInfo.getModelName().equals("X1")){
                        for (int tmp : CAMPRES) {
                            optionList.add(getResources().getString(tmp));
                        }
                    }else if(mNewDeviceInfo.getModelName().equals("Ghost S") ||
                            mNewDeviceInfo.getModelName().equals("GHOST 4K") ||
                            mNewDeviceInfo.getModelName().equals("GHOST X")){
                        for (int tmp : CAMPRES_9960) {
                            optionList.add(getResources().getString(tmp));
                        }
                    }

                    mOptionsPickerView.setPicker(optionList);
                    // Photo size is used directly as the index. All three photo tables list the
                    // same three sizes in the same order.
                    mOptionsPickerView.setSelectOptions( mAllCurrentSettings.getPhoto_size());
                    mOptionsPickerView.setCyclic(false);

                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;

                case 2: // timelapse
                    int ti = 0;
                    if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ) {
                        for (int tmp : TIMELAPSEINTERAL) {
                            optionList.add(getResources().getString(tmp));
                        }

                        ti = mAllCurrentSettings.getTimelapse_interval();
                        // Timelapse commands 1 to 9 map to indexes 0 to 8. Command 0 is not in the
                        // table, so it stays 0 and also selects the first entry (item_2s).
                        for (int i = 0; i < TIMELAPSEINTERALCMD.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD[i]) {
                                ti = i;
                                break;
                            }
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int tmp : TIMELAPSEINTERAL) {
                            optionList.add(getResources().getString(tmp));
                        }

                        ti = mAllCurrentSettings.getTimelapse_interval();
                        for (int i = 0; i < TIMELAPSEINTERALCMD.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD[i]) {
                                ti = i;
                                break;
                            }
                        }
                    }else if(mNewDeviceInfo.getModelName().equals("Ghost S")){

                        // For Ghost S the first column is the timelapse photo size and the second
                        // is the interval. The stored timelapse resolution is used directly as the
                        // first index.
                        for (int tmp : CAMPRES_TIMELAPSE) {
                            optionList.add(getResources().getString(tmp));
                        }


                        for (int i = 0; i < TIMELAPSEINTERAL_9960.length; i++) {
                            optionList21.add(getResources().getString(TIMELAPSEINTERAL_9960[i]));
                        }
                        optionList1.add(optionList21);

                        ti = mAllCurrentSettings.getTimelapse_interval();

                        // For example, interval command 0 maps to index 3 (item_3s), and command 3
                        // maps to index 0 (item_05s).
                        for (int i = 0; i < TIMELAPSEINTERALCMD_9960.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD_9960[i]) {
                                ti = i;
                                break;
                            }
                        }

                        mOptionsPickerView.setPicker(optionList, optionList1,false);
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getTimelapse_resolution(), ti);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();

                        // Returns early so the single-column picker shared below is not set up and
                        // shown a second time.
                        return;
                    }else  if(mNewDeviceInfo.getModelName().equals("GHOST 4K")|| mNewDeviceInfo.getModelName().equals("GHOST X")) {
                        for (int tmp : TIMELAPSEINTERAL_4K) {
                            optionList.add(getResources().getString(tmp));
                        }

                        ti = mAllCurrentSettings.getTimelapse_interval();
                        // The 4K interval table maps command 0 to index 3 (item_5s) and command 3
                        // to index 0 (item_1s). Commands 4 to 11 keep their own index.
                        for (int i = 0; i < TIMELAPSEINTERALCMD_4K.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD_4K[i]) {
                                ti = i;
                                break;
                            }
                        }
                    }

                    // Reached for Compass, X1 and the 4K models. For any other name the list is
                    // empty and ti is 0.
                    mOptionsPickerView.setPicker(optionList);
                    mOptionsPickerView.setSelectOptions(ti);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;

                case 3:
                case 4:
                    if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ){
                        for (int tmp : TIMELAPSEINTERAL) {
                            optionList.add(getResources().getString(tmp));
                        }

                        ti = mAllCurrentSettings.getTimelapse_interval();
                        for (int i = 0; i < TIMELAPSEINTERALCMD.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD[i]) {
                                ti = i;
                                break;
                            }
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int tmp : TIMELAPSEINTERAL) {
                            optionList.add(getResources().getString(tmp));
                        }

                        ti = mAllCurrentSettings.getTimelapse_interval();
                        for (int i = 0; i < TIMELAPSEINTERALCMD.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD[i]) {
                                ti = i;
                                break;
                            }
                        }
                    }else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        // The burst picker has three columns: photo size, a capture-rate row for
                        // each size, and a third level for each rate taken from CAMBURST_9960_3.
                        // The label tables and the command tables are indexed by the same size, so
                        // their row lengths must match.
                        for (int i = 0; i < CAMBURST_9960_2.length; i++) {
                            optionList11 = new ArrayList();
                            for (int j = 0; j < CAMBURST_9960_2[i].length; j++) {
                                optionList11.add(getResources().getString(CAMBURST_9960_2[i][j]));
                            }
                            optionList1.add(optionList11);
                        }

                        for (int i = 0; i < CAMBURST_9960_3.length; i++) {
                            optionList21 = new ArrayList();
                            for (int j = 0; j < CAMBURST_9960_3[i].length; j++) {
                                optionList31 = new ArrayList();
                                for (int k = 0; k < CAMBURST_9960_3[i][j].length; k++)
                                    optionList31.add(getResources().getString(CAMBURST_9960_3[i][j][k]));
                                optionList21.add(optionList31);
                            }
                            optionList2.add(optionList21);
                        }

                        for (int tmp : CAMPRES_BURST) {
                            optionList.add(getResources().getString(tmp));
                        }


                        int br  = mAllCurrentSettings.getBurst_capture_rate();


                        // The stored burst resolution is used directly as the row index, so it
                        // must be between 0 and 2. For example, at row 2 the rate command 0 maps
                        // to position 1 (item_b_10P). If the rate is not found, the raw value is
                        // used as the index.
                        for (int i = 0; i < CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()].length; i++) {
                            if (br == CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()][i]) {
                                br = i;
                                break;
                            }
                        }

                        mOptionsPickerView.setPicker(optionList, optionList1,optionList2, true);
                        // The burst duration is passed as the third index without any command
                        // lookup.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getBurst_resolution(),br, mAllCurrentSettings.getBurst_duration());
                        mOptionsPickerView.setCyclic(false,false,false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                        // Returns so the single-column picker after this chain is not shown as
                        // well.
                        return;
                    }else {
                        // GHOST 4K, GHOST X and other models have no picker here
                        break;
                    }

                    // Only Compass and X1 reach this point. They show their interval list here,
                    // and for these modes ti holds the converted timelapse interval.
                    mOptionsPickerView.setPicker(optionList);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setSelectOptions(ti);
                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;
            }

        }
    };
}
