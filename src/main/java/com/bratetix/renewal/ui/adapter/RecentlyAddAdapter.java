/*
 * Binds a list of FileBrowserData entries to rows of item_list_recently_add. Each row shows a
 * file's name, duration, playback progress, expiry label and thumbnail. Row taps and long presses
 * go to the RecentlyAddAdapterListener with the holder's layout position. The option icon opens a
 * RecentlyFileMenu popup, and a selection in it is forwarded through onItemFileClick. The list is
 * kept by reference, and the latest popup is kept in menuPopup so that onConfigurationChanged can
 * dismiss it.
 */
package com.bratetix.renewal.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.bratetix.media.R;
import com.bratetix.renewal.ui.data.BaseValue;
import com.bratetix.renewal.ui.data.FileBrowserData;
import com.bratetix.renewal.ui.popup.RecentlyFileMenu;
import com.bratetix.renewal.ui.popup.adapter.RecentlyFileMenuAdapter;
import com.bratetix.renewal.ui.popup.model.Menu;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class RecentlyAddAdapter extends RecyclerView.Adapter<RecentlyAddAdapter.RecentlyAddHolder> implements BaseValue {

    /**
     * In this adapter, clicks and long clicks pass the same row index as both position and
     * listParentPosition. onItemFileClick receives the menu's own filePosition, with the row index
     * as listParentPosition.
     */
    public interface RecentlyAddAdapterListener {
        void onItemFileClick(int filePosition, int listParentPosition);
        void onItemDirClick(int dirPosition, int listParentPosition);
        void onRecentlyAddItemClick(View v, int position, int listParentPosition);
        void onRecentlyAddItemLongClick(View v, int position, int listParentPosition);
    }

    private RecentlyAddAdapterListener listener;

    /**
     * Shared with the caller by reference. getItemCount treats null as an empty list, but
     * onBindViewHolder needs a non-null list with non-null entries.
     */
    private ArrayList<FileBrowserData> mFileBrowserList = null;

    private Context mContext = null;

    private Resources mResources;

    /**
     * Holds the most recent option popup, or null before the first one is shown. Each
     * showRecentlyFileMenu call replaces it.
     */
    private RecentlyFileMenu menuPopup;

    /**
     * context must be non-null, because its Resources are read at once. It is also used later for
     * Glide requests, expiry strings and popup creation.
     */
    public RecentlyAddAdapter(Context context, ArrayList<FileBrowserData> data, RecentlyAddAdapterListener listener) {
        this.mFileBrowserList = data;
        this.listener = listener;
        mContext = context;
        mResources = mContext.getResources();

        menuPopup = null;
    }

    @Override
    public RecentlyAddHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to parent,
        // while parent still supplies the root's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_recently_add, parent, false);
        return new RecentlyAddHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentlyAddHolder viewholder, final int position) {
        String fileTitle = mFileBrowserList.get(position).getFilename();

        viewholder.rl_recently_add_list_item_file_main.setVisibility(View.VISIBLE);
        viewholder.tv_recently_add_list_item_file_name.setText(fileTitle);

        int _disk_type = mFileBrowserList.get(position).getDisk_type();
        // A disk_type of 0 hides the marker icon and any other value shows it. Both branches set
        // visibility because a recycled holder may still carry the previous row's state.
        if (_disk_type == 0) {
            viewholder.img_recently_add_list_item_file_ext_check.setVisibility(View.GONE);
        }
        else {
            viewholder.img_recently_add_list_item_file_ext_check.setVisibility(View.VISIBLE);
        }

        String duration = "";
        int _duration = mFileBrowserList.get(position).getDuration();

        duration = Utils.stringForTime(_duration);
        viewholder.tv_recently_add_list_item_file_duration.setText(duration);

        // The spoken description is built from the localized day, hour, minute and second strings,
        // so a screen reader gets its own text while the visible text stays compact.
        String hint = Utils.stringForTime(mResources.getString(R.string.day),
                mResources.getString(R.string.hours),
                mResources.getString(R.string.min),
                mResources.getString(R.string.sec),
                _duration);
        viewholder.tv_recently_add_list_item_file_duration.setContentDescription(hint);

        int current_time = mFileBrowserList.get(position).getCurrent_time();

        // Max is set before progress so the progress is clamped against this row's duration rather
        // than a recycled row's max. With a duration of 0 the bar can show no progress.
        viewholder.pb_recently_add_list_item_file_current_time.setMax(_duration);
        viewholder.pb_recently_add_list_item_file_current_time.setProgress(current_time);

        int _target_time = mFileBrowserList.get(position).getExpiration_date();

        int _expiration_count = mFileBrowserList.get(position).getExpiration_count();
        int _total_expiration_count = mFileBrowserList.get(position).getTotal_expiration_count();

        long current_time_milliseconds = System.currentTimeMillis();

        // Zero or a negative value means no expiry is set, and the label is cleared.
        if (_target_time > 0) {
            // expiration date is stored in seconds
            long target_time_milliseconds = (long) _target_time * 1000;

            // The long cast happens before the multiply, so large values don't overflow int:
            // 3,000,000 s becomes 3,000,000,000 ms, above int's 2,147,483,647. The >= test marks
            // an entry expired at the exact target instant.
            if (current_time_milliseconds >= target_time_milliseconds) {
                String text = mContext.getResources().getString(R.string.expired_play_date);

                viewholder.tv_recently_add_list_item_file_expire.setText(text);
            }
            else {
                // Date's getters use the device's default time zone. getYear is offset from 1900
                // and getMonth is zero-based, hence the +1900 and +1, giving a zero-padded
                // year.month.day hour:minute label.
                Date date = new Date(target_time_milliseconds);
                String text =
                        mContext.getResources().getString(R.string.expire_date)
                                + String.format("%04d.%02d.%02d %02d:%02d", date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());

                viewholder.tv_recently_add_list_item_file_expire.setText(text);
            }
        } else {
            // Cleared explicitly so a recycled row does not keep another file's expiry text.
            viewholder.tv_recently_add_list_item_file_expire.setText("");
        }

        Bitmap bitmap = mFileBrowserList.get(position).getThumbBitmap();

        // A bitmap already held by the entry is loaded directly; only when it is null is the
        // thumbnail read from its file path.
        if (bitmap == null) {
            String thumbnail_path = mFileBrowserList.get(position).getThumbnail_path();
            // thumbnail_path must be non-null because the File constructor throws on null. Adding
            // lastModified to the path in the signature changes the cache key whenever the file
            // changes, so Glide reloads it instead of serving the old image. A missing file gives
            // lastModified 0.
            File file = new File(thumbnail_path);
            Glide.with(mContext)
                    .load(thumbnail_path)
                    .signature(new ObjectKey(file.getPath() + file.lastModified()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .error(R.drawable.img_download_thumb_default)
                    .into(viewholder.img_recently_add_list_item_file_thumb);
        }
        else {
            Glide.with(mContext)
                    .load(bitmap)
                    .dontTransform()
                    .centerCrop()
                    .error(R.drawable.img_download_thumb_default)
                    .into(viewholder.img_recently_add_list_item_file_thumb);
        }

        // A new listener is attached on every bind and captures position as of this bind. The
        // holder's row listeners instead read getLayoutPosition at click time.
        viewholder.img_recently_add_list_item_file_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("bratetix_renewal", "file browser adapter file click event position == " + position);

                showRecentlyFileMenu(mContext, v, position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Returns the row index itself, so ids follow the position rather than the file.
        return position;
    }

    @Override
    public int getItemCount() {
        return mFileBrowserList != null ? mFileBrowserList.size() : 0;
    }

    /**
     * Looks up every child view once per holder. Row click and long-click listeners are registered
     * here, not in onBindViewHolder, so they read the position when tapped.
     */
    public class RecentlyAddHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_recently_add_list_item_main              ;
        protected RelativeLayout rl_recently_add_list_item_file_main         ;
        protected RelativeLayout rl_recently_add_list_item_file_left_detail  ;
        protected ImageView      img_recently_add_list_item_file_thumb       ;
        protected ImageView      img_recently_add_list_item_file_ext_check   ;
        protected ProgressBar    pb_recently_add_list_item_file_current_time ;
        protected TextView       tv_recently_add_list_item_file_duration     ;
        protected TextView       tv_recently_add_list_item_file_name         ;
        protected TextView       tv_recently_add_list_item_file_expire ;
        protected ImageView      img_recently_add_list_item_file_option      ;

        public RecentlyAddHolder(View view) {
            super(view);

            rl_recently_add_list_item_main              = (RelativeLayout)view.findViewById(R.id.rl_recently_add_list_item_main);
            rl_recently_add_list_item_file_main         = (RelativeLayout)view.findViewById(R.id.rl_recently_add_list_item_file_main);
            rl_recently_add_list_item_file_left_detail  = (RelativeLayout)view.findViewById(R.id.rl_recently_add_list_item_file_left_detail);
            img_recently_add_list_item_file_thumb       = (ImageView)view.findViewById(R.id.img_recently_add_list_item_file_thumb);
            img_recently_add_list_item_file_ext_check   = (ImageView)view.findViewById(R.id.img_recently_add_list_item_file_ext_check);
            pb_recently_add_list_item_file_current_time = (ProgressBar)view.findViewById(R.id.pb_recently_add_list_item_file_current_time);
            tv_recently_add_list_item_file_duration     = (TextView)view.findViewById(R.id.tv_recently_add_list_item_file_duration);
            tv_recently_add_list_item_file_name         = (TextView)view.findViewById(R.id.tv_recently_add_list_item_file_name);
            tv_recently_add_list_item_file_expire       = (TextView)view.findViewById(R.id.tv_recently_add_list_item_file_expire);
            img_recently_add_list_item_file_option      = (ImageView)view.findViewById(R.id.img_recently_add_list_item_file_option);

            // Set once per holder because this description does not vary by row.
            img_recently_add_list_item_file_option.setContentDescription(mContext.getResources().getString(R.string.talkback_more_file_menu));

            // listener must be non-null here, since these calls do not check it, unlike the menu
            // selection path.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same layout position fills both the position and listParentPosition arguments.
                    listener.onRecentlyAddItemClick(view, getLayoutPosition(), getLayoutPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so no click event follows it.
                    listener.onRecentlyAddItemLongClick(view, getLayoutPosition(), getLayoutPosition());

                    return true;
                }
            });
        }
    }

    /**
     * Creates a new popup on every tap, sizes it, anchors it below the tapped icon and then
     * attaches the selection handler. listParentPosition is the row index captured in
     * onBindViewHolder.
     */
    private void showRecentlyFileMenu(final Context context, View parentView, final int listParentPosition) {
        // Tablet mode comes from a stored boolean preference and defaults to false when it is
        // absent.
        boolean isTablet = com.bratetix.renewal.ui.utils.Utils.isPrefBoolean(context, "is_device_tablet", false);

        menuPopup = new RecentlyFileMenu(context);

        // Tablet popups are 180 x 180 dp and others are 154 x 142 dp, so at density 2.0 a phone
        // popup is 308 x 284 px.
        menuPopup.setWidth(getPxFromDp(isTablet ? 180 : 154));
        menuPopup.setHeight(getPxFromDp(isTablet ? 180 : 142));

        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);

        menuPopup.showAsDropDown(parentView);

        menuPopup.setMenuSelectedListener(new RecentlyFileMenuAdapter.MenuSelectedListener() {
            @Override
            public void onMenuSelectedListener(int filePosition, Menu menuData) {
                // Dismisses the popup first, then forwards the menu's filePosition together with
                // the row index. A null listener skips only the callback.
                if (menuPopup != null) {
                    menuPopup.dismiss();

                    if (listener != null) {
                        listener.onItemFileClick(filePosition, listParentPosition);
                    }
                }
            }
        });
    }

    private int getPxFromDp(int dp) {
        // The cast truncates: at density 2.625, 154 dp gives 404.25 and becomes 404 px.
        return (int)(dp * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * The host has to call this from its own configuration handling. A popup still showing is
     * dismissed because its size and anchor were computed for the old configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }
}
