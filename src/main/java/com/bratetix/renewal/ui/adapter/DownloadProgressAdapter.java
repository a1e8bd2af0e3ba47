/*
 * Shows a list of download entries, binding each entry's status, title, size, percent,
 * elapsed-time text and thumbnail into a row inflated from list_item_download. onBindViewHolder
 * reads everything from the entry at the bound position and picks labels, colours, progress
 * drawables, button images and accessibility text from the status (stopped, downloading or ready).
 * Row taps and cancel-button taps are passed to an optional AdapterItemClickListener with the
 * bound position, and binding row 0 records its measured height for getFirstMeasuredHeight.
 * getTime turns a millisecond count into hour, minute and second text built from string resources.
 */
package com.bratetix.renewal.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.bratetix.media.R;
import com.bratetix.media.util.DiskUtil;
import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;
import com.bratetix.renewal.ui.DownloadScreen;
import com.bratetix.renewal.ui.data.BaseValue;
import com.bratetix.renewal.ui.utils.Utils;
import com.bratetix.sdk.media.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements BaseValue, but none of the shown methods use anything from it; every per-row decision
 * comes from the entry's download status.
 */
public class DownloadProgressAdapter extends RecyclerView.Adapter<DownloadProgressAdapter.DownloadProgressHolder> implements BaseValue {
    /**
     * The caller's list itself is kept, not a copy, so changes the caller makes to it show up the
     * next time rows are bound.
     */
    private ArrayList<BratetixDownloadContentEntity> mDownloadProgressList = new ArrayList<>();
    private long mDownloadProgressTime = 0L;
    
    private AdapterItemClickListener mAdapterItemClickListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private Resources mResources;
    /**
     * Stays 0 until the row at position 0 has been bound at least once; after that it holds that
     * row's height measured with unspecified constraints.
     */
    private int mFirstMeasuredHeight;

    /**
     * Both callbacks receive the adapter position captured when the row was last bound, not the
     * clicked view's current position.
     */
    public interface AdapterItemClickListener {
        public void onItemClick(View v, int index);
        public void onItemDeleteClick(View v, int index);
    }

    /**
     * The inflater, context and resources are resolved once here and reused for every row.
     */
    public DownloadProgressAdapter(Context context, ArrayList<BratetixDownloadContentEntity> downloadProgressList, long downloadProgressTime) {
        mInflater = LayoutInflater.from(context);

        mContext = context;
        mResources = context.getResources();
        
        mDownloadProgressList = downloadProgressList;
        mDownloadProgressTime = downloadProgressTime;
    }

    /**
     * May be left unset; both click handlers check for null and then do nothing.
     */
    public void setAdapterItemClickListener(AdapterItemClickListener listener) {
        this.mAdapterItemClickListener = listener;
    }

    /**
     * A null list reports zero rows, so RecyclerView never asks to bind a row from it.
     */
    @Override
    public int getItemCount() {
        if (null == mDownloadProgressList) {
            return 0;
        } else {
            return mDownloadProgressList.size();
        }
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets values and
     * never searches the view tree again.
     */
    public class DownloadProgressHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_download_item_main;
        public RelativeLayout rl_download_item_main_top_frame;
        public RelativeLayout rl_download_item_status;
        public RelativeLayout rl_download_item_download_time;
        public RelativeLayout rl_download_item_body, rl_download_item_body_title;
        public RelativeLayout rl_download_item_tail_frame, rl_download_item_cancel;
        public ImageView   img_download_item_time;
        public ImageView   img_download_item_thumbnail;
        public ImageView   img_download_item_cancel;
        
        public TextView    tv_download_item_status;
        public TextView    tv_download_item_time;
        public TextView    tv_download_item_file_size;
        public TextView    tv_download_item_title;
        
        public ProgressBar pb_download_item_progress;
        
        public DownloadProgressHolder(View v) {
            super(v);

            rl_download_item_main = (RelativeLayout) v.findViewById(R.id.rl_download_item_main);
            rl_download_item_main_top_frame = (RelativeLayout) v.findViewById(R.id.rl_download_item_main_top_frame);
            rl_download_item_status = (RelativeLayout) v.findViewById(R.id.rl_download_item_status);
            rl_download_item_download_time = (RelativeLayout) v.findViewById(R.id.rl_download_item_download_time);
            rl_download_item_body = (RelativeLayout) v.findViewById(R.id.rl_download_item_body);
            rl_download_item_body_title = (RelativeLayout) v.findViewById(R.id.rl_download_item_body_title);
            rl_download_item_tail_frame = (RelativeLayout) v.findViewById(R.id.rl_download_item_tail_frame);
            rl_download_item_cancel = (RelativeLayout) v.findViewById(R.id.rl_download_item_cancel);

            img_download_item_time = (ImageView) v.findViewById(R.id.img_download_item_time);
            img_download_item_thumbnail = (ImageView) v.findViewById(R.id.img_download_item_thumbnail);
            img_download_item_cancel = (ImageView) v.findViewById(R.id.img_download_item_cancel);
            
            tv_download_item_status = (TextView) v.findViewById(R.id.tv_download_item_status);
            tv_download_item_time = (TextView) v.findViewById(R.id.tv_download_item_time);
            tv_download_item_file_size = (TextView) v.findViewById(R.id.tv_download_item_file_size);
            tv_download_item_title = (TextView) v.findViewById(R.id.tv_download_item_title);
            
            pb_download_item_progress = (ProgressBar) v.findViewById(R.id.pb_download_item_progress);
        }

    }

    /**
     * Passing the parent with attachToRoot false lets the row take its layout params from the
     * RecyclerView without adding it yet; RecyclerView attaches it itself.
     */
    @Override
    public DownloadProgressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ///////////////////////////////////////////////////////////////////////////////////////////////
        // 커스텀 뷰 홀더 item레이아웃 inflate
        ///////////////////////////////////////////////////////////////////////////////////////////////
        View view = mInflater.inflate(R.layout.list_item_download, parent, false);
        return new DownloadProgressHolder(view);
    }

    /**
     * Each branch sets the same group of properties, because holders are recycled and a property
     * left unset would keep the previous row's value.
     */
    @Override
    public void onBindViewHolder(final DownloadProgressHolder holder, final int position) {

        int download_status = 0;
        String filename = "";
        String download_file_size = "";
        int download_percent = 0;
        
        // Each value is read again from the list by position, so the entry must still be at this
        // index when the bind runs.
        download_status = mDownloadProgressList.get(position).getDownload_status();
        filename = mDownloadProgressList.get(position).getFilename();
        mDownloadProgressList.get(position).getDownload_receiving_size();

        // The raw byte count is turned into display text by DiskUtil before it is set on the size
        // label.
        download_file_size = DiskUtil.getStringSize(mDownloadProgressList.get(position).getDownload_file_size());
        
        download_percent = mDownloadProgressList.get(position).getDownload_percent(); 
        
        // 다운로드 상태값에 따라서 상태문구를 설정한다. 
        if (download_status == DownloadScreen.STATUS_STOP) { 
            // Stopped rows hide the time icon and get white text on the stop background. If the
            // status matches none of the three constants, the label, background, colour and icon
            // keep whatever the recycled holder last showed.
            holder.img_download_item_time.setVisibility(View.GONE);

            holder.tv_download_item_status.setText(mContext.getResources().getString(R.string.download_progress_stop));
            holder.tv_download_item_status.setBackgroundResource(R.drawable.bg_btn_download_stop);

            int newColor = mContext.getResources().getColor(R.color.text_white);
            holder.tv_download_item_status.setTextColor(newColor);
        } else if (download_status == DownloadScreen.STATUS_DOWNLOADING) {
            holder.img_download_item_time.setVisibility(View.VISIBLE);

            holder.tv_download_item_status.setText(mContext.getResources().getString(R.string.download_progress_downloading));
            holder.tv_download_item_status.setBackgroundResource(R.drawable.bg_btn_download_active);

            int newColor = mContext.getResources().getColor(R.color.blue);
            holder.tv_download_item_status.setTextColor(newColor);
        } else if (download_status == DownloadScreen.STATUS_READY) {
            holder.img_download_item_time.setVisibility(View.GONE);

            holder.tv_download_item_status.setText(mContext.getResources().getString(R.string.download_progress_ready));
            holder.tv_download_item_status.setBackgroundResource(R.drawable.bg_btn_download_ready);

            int newColor = mContext.getResources().getColor(R.color.text_gray_dark);
            holder.tv_download_item_status.setTextColor(newColor);
        }
        
        // On Lollipop and later the filename is parsed as HTML, so markup or entities in it are
        // rendered. Any exception is printed and the title keeps its earlier text.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder.tv_download_item_title.setText(Html.fromHtml(filename));
            } else {
                holder.tv_download_item_title.setText(filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tv_download_item_file_size.setText(download_file_size);
        // A percent outside 0 to 100 leaves the bar at its previous value instead of clamping it;
        // for example, -1 or 150 changes nothing.
        if (download_percent <= 100 && download_percent >= 0) {
            holder.pb_download_item_progress.setProgress(download_percent);
        }

        // Both drawables are loaded on every bind, so each row gets its own instances instead of
        // sharing state with other rows.
        Drawable disableDrawable = mContext.getResources().getDrawable(R.drawable.pb_disable_thumb);
        Drawable enableDrawable = mContext.getResources().getDrawable(R.drawable.pb_enable_thumb);

        // Progressbar 현재 설정값으로 보여주기.
        if (download_status == DownloadScreen.STATUS_STOP) { // 0-정지
            // progressbar를 비활성화 상태로 표시(disable)               
            holder.rl_download_item_tail_frame.setVisibility(View.VISIBLE);

            // Stopped rows use the disabled drawable with a dark-gray tint. The tint is applied
            // only on Lollipop and later, where setProgressTintList is available.
            holder.pb_download_item_progress.setProgressDrawable(disableDrawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder.pb_download_item_progress.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.text_gray_dark)));
            }

            // The "is_device_tablet" preference, read with a default of false, chooses between the
            // tablet and phone versions of the button image.
            if (Utils.isPrefBoolean(mContext, "is_device_tablet", false)) {
                holder.img_download_item_cancel.setImageResource(R.drawable.btn_download_item_delete_tablet);
            } else {
                holder.img_download_item_cancel.setImageResource(R.drawable.btn_download_item_delete);
            }

            // In the stopped state the button is announced as delete; the other two states
            // announce cancel.
            holder.rl_download_item_cancel.setContentDescription(mResources.getString(R.string.talkback_delete));

        } else if (download_status == DownloadScreen.STATUS_DOWNLOADING) { // 1-다운로드 중
            // progressbar를 활성화 상태로 표시(enable)
            // 다운로드 버튼을 stop상태로 표시.
            holder.rl_download_item_tail_frame.setVisibility(View.VISIBLE);

            // 다운로드 색상을 파란색계열로 변경. ///////////////////////////////////////////////////////
            holder.pb_download_item_progress.setProgressDrawable(enableDrawable);
            // Downloading rows switch to the enabled drawable with a blue tint and show the
            // stop-style button.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder.pb_download_item_progress.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_bar_progress_blue)));
            }

            if (Utils.isPrefBoolean(mContext, "is_device_tablet", false)) {
                holder.img_download_item_cancel.setImageResource(R.drawable.btn_download_item_stop_tablet);
            } else {
                holder.img_download_item_cancel.setImageResource(R.drawable.btn_download_item_stop);
            }

            holder.rl_download_item_cancel.setContentDescription(mResources.getString(R.string.talkback_cancel));
        } else if (download_status == DownloadScreen.STATUS_READY) { // 2-대기 중
            // progressbar를 활성화 상태로 표시(enable)
            // 다운로드 버튼을 stop상태로 표시.
            holder.rl_download_item_tail_frame.setVisibility(View.GONE);

            // 다운로드 색상을 파란색계열로 변경. ///////////////////////////////////////////////////////
            holder.pb_download_item_progress.setProgressDrawable(enableDrawable);
            // Ready rows hide the tail frame but get the same blue progress look and stop-style
            // button as downloading rows.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder.pb_download_item_progress.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_bar_progress_blue)));
            }

            if (Utils.isPrefBoolean(mContext, "is_device_tablet", false)) {
                holder.img_download_item_cancel.setImageResource(R.drawable.btn_download_item_stop_tablet);
            } else {
                holder.img_download_item_cancel.setImageResource(R.drawable.btn_download_item_stop);
            }

            holder.rl_download_item_cancel.setContentDescription(mResources.getString(R.string.talkback_cancel));
        }
        
        // The time row is shown only while downloading. Every other status hides it and resets the
        // text to getTime(0).
        if (download_status == DownloadScreen.STATUS_DOWNLOADING) {
            holder.rl_download_item_download_time.setVisibility(View.VISIBLE);
            try {
                // The value comes from the "k_d_u_t_time" preference, which defaults to 0L. It is
                // shown only when it is at least 1000, because getTime renders whole seconds.
                long value = Utils.getPrefLong(mContext, "k_d_u_t_time", 0L);

                if (value >= 1000) {
                    holder.tv_download_item_time.setVisibility(View.VISIBLE);

                    if (value > 0) {
                        holder.tv_download_item_time.setText(getTime(mContext, value));
                    } else {
                        holder.tv_download_item_time.setText(getTime(mContext, 0));
                    }
                } else {
                    // Values below 1000 hide the text and still reset it, so a recycled holder
                    // carries no stale time.
                    holder.tv_download_item_time.setVisibility(View.GONE);
                    holder.tv_download_item_time.setText(getTime(mContext, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.rl_download_item_download_time.setVisibility(View.GONE);
            try {
                holder.tv_download_item_time.setText(getTime(mContext, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // 썸네일 파일 경로 지정, 로컬에서 파일명으로 불러들인다.
        ///////////////////////////////////////////////////////////////////////////////////////////
        String fileName = mDownloadProgressList.get(position).getThumbnail_path();

        Log.i("bratetix_renewal", DownloadProgressAdapter.class.getSimpleName() + "  position == " + position + " , thumbnail_path == " + fileName);
        
        File file = new File(fileName);
        try {
            // A missing file gets the default image directly instead of going through Glide.
            if (!file.exists()) {
                holder.img_download_item_thumbnail.setImageResource(R.drawable.img_download_thumb_default);
            } else {
                // The cache key combines the path and the last-modified time, so a thumbnail
                // rewritten at the same path gets a new key and is reloaded instead of served
                // stale. RESOURCE disk caching stores the decoded, cropped result.
                Glide.with(mContext).load(fileName)
                    .signature(new ObjectKey(file.getPath() + file.lastModified()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .error(R.drawable.img_download_thumb_default)
                    .into(holder.img_download_item_thumbnail);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures the position passed to this bind. If rows are inserted or removed
        // without a rebind, the callback receives the old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAdapterItemClickListener != null) {
                    mAdapterItemClickListener.onItemClick(v, position);
                }
            }
        });

        // 삭제버튼 클릭
        holder.rl_download_item_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the captured position before handing the tap to the listener.
                Log.i("bratetix_renewal", "rl_download_progress_list_item_main onItemDeleteClick position == " + position);

                if (mAdapterItemClickListener != null) {
                    mAdapterItemClickListener.onItemDeleteClick(v, position);
                }
            }
        });

        // measure(0, 0) passes MeasureSpec 0, which means UNSPECIFIED, so the height is the row's
        // natural content height and not its laid-out height. Only position 0 is measured, and it
        // is measured again each time that row is rebound.
        if (position == 0) {
            holder.rl_download_item_main.measure(0, 0);
            mFirstMeasuredHeight = holder.rl_download_item_main.getMeasuredHeight();
        }
    }

    /**
     * Returns 0 if row 0 has never been bound.
     */
    public int getFirstMeasuredHeight() {
        return mFirstMeasuredHeight;
    }

    /**
     * Each unit is appended only when non-zero, in hour, minute, second order. For example,
     * 3,725,000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and hours 1, so the result is
     * "1", the hours text, "2", the min text, "5" and the sec text.
     */
    private String getTime(Context context, long milliseconds) {

        StringBuffer buffer = new StringBuffer();

        long second = (milliseconds / 1000) % 60;
        long minute = (milliseconds / (1000 * 60)) % 60;
        // Hours wrap at 24, so 90,000,000 ms (25 hours) shows as 1 hour.
        long hour = (milliseconds / (1000 * 60 * 60)) % 24;

        if (hour > 0) {
            buffer.append((int) hour + context.getResources().getString(R.string.hours));
        }

        if (minute > 0) {
            buffer.append((int) minute + context.getResources().getString(R.string.min));
        }

        if (second > 0) {
            buffer.append((int) second + context.getResources().getString(R.string.sec));
        }

        // With every unit at zero, 0 ms and 1 to 999 ms both give the zero_sec text. A whole
        // multiple of 24 hours, such as 86,400,000 ms, matches neither branch and returns an empty
        // string.
        if (buffer.toString().length() == 0) {
            if (milliseconds == 0) {
                buffer.append(context.getResources().getString(R.string.zero_sec));
            } else if (milliseconds < 1000) { // 'milliseconds' 가 0보다 크고 1초(1000 밀리초)보다
                // 작을경우
                buffer.append(context.getResources().getString(R.string.zero_sec));
            }
        }

        return buffer.toString();
    }

    /**
     * The id is the position itself, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
