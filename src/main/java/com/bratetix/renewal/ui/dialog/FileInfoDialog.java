/*
 * Shows a file's details in a dimmed full-screen dialog: folder path, name, size, creation date
 * and duration, plus optional rows for an expiry date, a play count and a play-time limit.
 * setTitle and setFileBrowserData only store their argument and post a message. mHandler then
 * writes the stored mMsg or mFileBrowserData into the views on its Looper's thread. onCreate
 * inflates the layout, finds the views in setLayout, wires the close button and posts both
 * messages again, so values given before the views existed still appear. stringForTimeLong turns a
 * millisecond span into unit-labelled text for the play-time row.
 */
package com.bratetix.renewal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.media.R;
import com.bratetix.media.util.DiskUtil;
import com.bratetix.renewal.ui.data.FileBrowserData;
import com.bratetix.sdk.media.util.Utils;

import java.util.Date;

public class FileInfoDialog extends Dialog {
    /**
     * Listener for the close button. It stays null with the one-argument constructor, and
     * setClickListener then passes null to the button.
     */
    private View.OnClickListener OK_ClickListener;
    private Context mContext;
    private Resources mResources;

    private FileBrowserData mFileBrowserData;
    private Button btn_dlg_download_file_info_close;
    private TextView tv_dlg_download_file_info_root_path;
    private TextView tv_dlg_download_file_info_folder_name;
    private TextView tv_dlg_download_file_info_size;
    private TextView tv_dlg_download_file_info_create_date;
    private TextView tv_dlg_download_file_info_movie_duration;
    private LinearLayout ll_dlg_download_file_info_movie_expire_date;
    private LinearLayout ll_dlg_download_file_info_movie_expire_count;
    private LinearLayout ll_dlg_download_file_info_movie_expire_playtime;
    private TextView tv_dlg_download_file_info_movie_expire_date;
    private TextView tv_dlg_download_file_info_movie_expire_count;
    private TextView tv_dlg_download_file_info_movie_expire_playtime;
    /**
     * Text for the folder-name view, applied by HANDLE_TITLE_SET; onCreate posts it again only
     * when it is non-null.
     */
    private String mMsg;
    /**
     * Private message codes for mHandler. Any other code that reaches handleMessage only has its
     * pending copies removed.
     */
    private static final int HANDLE_TITLE_SET = -1000;
    private static final int HANDLE_BROWSER_DATA_SET = -1001;
    /**
     * Bound to the Looper of the constructing thread. A message handled before onCreate has found
     * the views changes nothing; onCreate posts the stored title and data again.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (tv_dlg_download_file_info_folder_name == null) {
                return;
            }
            switch (msg.what) {
                case HANDLE_TITLE_SET:
                    // The browser-data case writes this same view with the file name. When both
                    // messages run, as onCreate posts them, the later one wins, so data with a
                    // file name replaces the title.
                    tv_dlg_download_file_info_folder_name.setText(mMsg);
                    break;
                case HANDLE_BROWSER_DATA_SET:
                    // Any exception, for example from a view missing in the layout, is printed and
                    // stops the rest of this update. Views already set keep their new values.
                    try {
                        // With no data yet nothing changes; setFileBrowserData posts again once
                        // data is given.
                        if(null != mFileBrowserData){
                            long file_size = mFileBrowserData.getFile_size();
                            long file_create = mFileBrowserData.getFile_create();
                            int duration = mFileBrowserData.getDuration();
                            int expire_date = mFileBrowserData.getExpiration_date();
                            int expire_app_cnt = mFileBrowserData.getExpiration_count();
                            int expire_cnt = mFileBrowserData.getTotal_expiration_count();
                            int expiration_play_time = mFileBrowserData.getExpiration_play_time();
                            int expiration_total_play_time = mFileBrowserData.getExpiration_total_play_time();
                            long currentMillis = System.currentTimeMillis();

                            /* 기간 제한 여부 */
                            if (expire_date > 0) {
                                ll_dlg_download_file_info_movie_expire_date.setVisibility(View.VISIBLE);
                                // expire_date is taken as seconds since the epoch. Multiplying by
                                // 1000L in long arithmetic avoids the int overflow that int math
                                // hits above about 2147483 seconds. For example 86400 becomes
                                // 86400000 ms, one day after the epoch, shown in the device's time
                                // zone.
                                Date period = new Date(expire_date * 1000L);
                                // Date's deprecated getters return local-time fields. getYear
                                // counts from 1900 and getMonth from 0, hence the offsets, which
                                // give text shaped like YYYY.MM.DD HH:mm after the continue_wave
                                // label.
                                String dateTxt = mContext.getResources().getString(R.string.continue_wave) + " " + String.format("%04d.%02d.%02d %02d:%02d",
                                        period.getYear() + 1900
                                        , period.getMonth() + 1
                                        , period.getDate()
                                        , period.getHours()
                                        , period.getMinutes());

                                tv_dlg_download_file_info_movie_expire_date.setText(dateTxt);
                            } else {
                                ll_dlg_download_file_info_movie_expire_date.setVisibility(View.GONE);
                            }

                            /* 횟수 제한 여부 */
                            if (expire_cnt < 0) {
                                // A negative total count hides the row; zero and above show it.
                                ll_dlg_download_file_info_movie_expire_count.setVisibility(View.GONE);
                            } else {
                                ll_dlg_download_file_info_movie_expire_count.setVisibility(View.VISIBLE);
                                // Shows the getExpiration_count value with the
                                // getTotal_expiration_count value in parentheses, e.g. 3 and 10
                                // give "3(10)".
                                String countTxt = String.format("%d(%d)",
                                        expire_app_cnt,
                                        expire_cnt);
                                tv_dlg_download_file_info_movie_expire_count.setText(countTxt);
                            }

                            // Only the first play-time value decides visibility. The total is
                            // formatted even when negative, and stringForTimeLong then falls back
                            // to its seconds-only text.
                            if (expiration_play_time < 0) {
                                ll_dlg_download_file_info_movie_expire_playtime.setVisibility(View.GONE);
                            } else {
                                Resources resources = mContext.getResources();
                                final String day = resources.getString(R.string.day);
                                final String hours = resources.getString(R.string.hours);
                                final String min = resources.getString(R.string.min);
                                final String sec = resources.getString(R.string.sec);
                                // Seconds become milliseconds in long arithmetic, because
                                // stringForTimeLong takes milliseconds. For example 5400 becomes
                                // 5400000, formatted as 1 hour and 30 minutes.
                                final long expirePlayTime = expiration_play_time * 1000L;
                                final long totalExpirePlayTime = expiration_total_play_time * 1000L;

                                String playTimeTxt = String.format("%s(%s)",
                                        stringForTimeLong(
                                                day,
                                                hours,
                                                min,
                                                sec,
                                                expirePlayTime),
                                        stringForTimeLong(
                                                day,
                                                hours,
                                                min,
                                                sec,
                                                totalExpirePlayTime));
                                tv_dlg_download_file_info_movie_expire_playtime.setText(playTimeTxt);

                                // The line count is only known after layout, so the wrap check
                                // waits for the next pre-draw pass.
                                tv_dlg_download_file_info_movie_expire_playtime.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        try {
                                            // The listener removes itself first so it runs only
                                            // once. The setText below triggers another layout and
                                            // draw, which would otherwise call it again.
                                            tv_dlg_download_file_info_movie_expire_playtime.getViewTreeObserver().removeOnPreDrawListener(this);

                                            // If the single-line "value(total)" text wraps, it is
                                            // rebuilt with a line break before the parenthesised
                                            // total, so the total moves whole to its own line.
                                            if (tv_dlg_download_file_info_movie_expire_playtime.getLineCount() > 1) {
                                                String newPlayTimeTxt = String.format("%s \n(%s)",
                                                        stringForTimeLong(
                                                                day,
                                                                hours,
                                                                min,
                                                                sec,
                                                                expirePlayTime),
                                                        stringForTimeLong(
                                                                day,
                                                                hours,
                                                                min,
                                                                sec,
                                                                totalExpirePlayTime));
                                                tv_dlg_download_file_info_movie_expire_playtime.setText(newPlayTimeTxt);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Returning true lets the current draw go ahead with the
                                        // old text; the new text shows on the following pass.
                                        return true;
                                    }
                                });


                                ll_dlg_download_file_info_movie_expire_playtime.setVisibility(View.VISIBLE);
                            }

                            String folder_name = mFileBrowserData.getFilename();
                            String root_path = mFileBrowserData.getFolder_path();
                            String size = DiskUtil.getStringSize(file_size);


                            tv_dlg_download_file_info_root_path.setText(root_path);
                            tv_dlg_download_file_info_folder_name.setText(folder_name);
                            tv_dlg_download_file_info_size.setText(size);

                            // Unlike the expiry date, file_create is used as milliseconds with no
                            // scaling, and only year, month and day are shown.
                            Date create = new Date(file_create);
                            String createTxt = String.format("%04d.%02d.%02d",
                                    create.getYear() + 1900
                                    , create.getMonth() + 1
                                    , create.getDate());
                            tv_dlg_download_file_info_create_date.setText(createTxt);

                            // The visible duration uses the plain Utils.stringForTime form. The
                            // content description, read by accessibility services, uses the form
                            // with labels from the string resources.
                            String MovieTxt = Utils.stringForTime(duration);
                            tv_dlg_download_file_info_movie_duration.setText(MovieTxt);
                            MovieTxt = Utils.stringForTime(
                                    mResources.getString(R.string.day)
                                    , mResources.getString(R.string.hours)
                                    , mResources.getString(R.string.min)
                                    , mResources.getString(R.string.sec)
                                    , duration);

                            tv_dlg_download_file_info_movie_duration.setContentDescription(MovieTxt);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Drops queued copies of an unknown code; the codes this class posts never
                    // reach here.
                    mHandler.removeMessages(msg.what);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes, giving full screen and a 40% dim
        // behind the dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.4f;
        getWindow().setAttributes(lpWindow);
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_file_info);

        // setLayout must run before setClickListener and before the posted messages are handled,
        // since both use the views it finds.
        setLayout();
        setClickListener(OK_ClickListener);
        if (mMsg != null) {
            mHandler.sendEmptyMessage(HANDLE_TITLE_SET);
        }
        // Posted even without data; the handler ignores it while mFileBrowserData is null.
        mHandler.sendEmptyMessage(HANDLE_BROWSER_DATA_SET);
    }

    public FileInfoDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mResources = mContext.getResources();
    }

    public FileInfoDialog(Context context, View.OnClickListener OK_ClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.OK_ClickListener = OK_ClickListener;
        mContext = context;
        mResources = mContext.getResources();
    }

    private void setClickListener(View.OnClickListener confirmListener) {
        btn_dlg_download_file_info_close.setOnClickListener(confirmListener);
    }

    private void setLayout() {
        btn_dlg_download_file_info_close = findViewById(R.id.btn_dlg_download_file_info_close);

        tv_dlg_download_file_info_root_path = findViewById(R.id.tv_dlg_download_file_info_root_path);
        tv_dlg_download_file_info_folder_name = findViewById(R.id.tv_dlg_download_file_info_folder_name);
        tv_dlg_download_file_info_size = findViewById(R.id.tv_dlg_download_file_info_size);
        tv_dlg_download_file_info_create_date = findViewById(R.id.tv_dlg_download_file_info_create_date);
        tv_dlg_download_file_info_movie_duration = findViewById(R.id.tv_dlg_download_file_info_movie_duration);

        ll_dlg_download_file_info_movie_expire_date = findViewById(R.id.ll_dlg_download_file_info_movie_expire_date);
        ll_dlg_download_file_info_movie_expire_count = findViewById(R.id.ll_dlg_download_file_info_movie_expire_count);
        ll_dlg_download_file_info_movie_expire_playtime = findViewById(R.id.ll_dlg_download_file_info_movie_expire_playtime);

        tv_dlg_download_file_info_movie_expire_date = findViewById(R.id.tv_dlg_download_file_info_movie_expire_date);
        tv_dlg_download_file_info_movie_expire_count = findViewById(R.id.tv_dlg_download_file_info_movie_expire_count);
        tv_dlg_download_file_info_movie_expire_playtime = findViewById(R.id.tv_dlg_download_file_info_movie_expire_playtime);
    }

    public void setTitle(String msg)
    {
        this.mMsg = msg;
        mHandler.sendEmptyMessage(HANDLE_TITLE_SET);
    }

    public void setFileBrowserData(FileBrowserData data)
    {
        this.mFileBrowserData = data;
        mHandler.sendEmptyMessage(HANDLE_BROWSER_DATA_SET);
    }

    /**
     * Splits timeMs into days, hours, minutes and seconds, dropping any sub-second part, and joins
     * the non-zero parts with single spaces, each number followed by its label. For example
     * 90061000 ms is 90061 s, which is 1 day with 3661 s left, i.e. 1 hour, 1 minute and 1 second,
     * giving "1"+day+" 1"+hours+" 1"+minute+" 1"+second.
     */
    public static String stringForTimeLong(String day, String hours, String minute, String second, long timeMs) {
        long totalSeconds = timeMs / 1000;

        long displayDay = totalSeconds / (24 * 60 * 60);
        totalSeconds -= (displayDay * 24 * 60 * 60);

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Days were removed above, so for non-negative input this value is below 24.
        long displayHours = (totalSeconds / 3600) % 3600;

        String dateString = "";
        if (displayDay > 0) {
            dateString = "" + displayDay + day;
        }

        if (displayHours > 0) {
            if (dateString.length() > 0) {
                dateString += " ";
            }
            dateString = dateString + displayHours + hours;
        }
        if (minutes > 0) {
            if (dateString.length() > 0) {
                dateString += " ";
            }
            dateString = dateString + minutes + minute;
        }
        if(seconds > 0) {
            if (dateString.length() > 0) {
                dateString += " ";
            }
            dateString = dateString + seconds + second;
        }
        // When no part is positive, as for timeMs under 1000 or negative, the seconds value is
        // written alone. So 0 ms gives "0" plus the second label, and -5000 gives "-5" plus it.
        if( dateString.length() == 0) {
            dateString = dateString + seconds + second;
        }

        return dateString;
    }
}
