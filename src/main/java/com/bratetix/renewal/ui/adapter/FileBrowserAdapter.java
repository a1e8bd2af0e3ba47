/*
 * Shows a folder-browser list where each FileBrowserData entry is drawn either as a directory row
 * or as a file row. Both layouts live in one inflated item, and onBindViewHolder hides the one
 * that isn't needed. Directory rows show a name and a subdirectory count. File rows show a
 * duration, a progress bar for the saved play position, an expiry line, and a thumbnail taken from
 * an in-memory bitmap or loaded from a path with Glide. Each row's option button opens a popup
 * menu, and the chosen menu index goes to the listener together with the row position. The adapter
 * keeps the latest popups in fields so that onConfigurationChanged can close them.
 */
package com.bratetix.renewal.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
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
import com.bratetix.renewal.ui.popup.FileBrowserDirMenu;
import com.bratetix.renewal.ui.popup.FileBrowserFileMenu;
import com.bratetix.renewal.ui.popup.adapter.FileBrowserDirMenuAdapter;
import com.bratetix.renewal.ui.popup.adapter.FileBrowserFileMenuAdapter;
import com.bratetix.renewal.ui.popup.model.Menu;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FileBrowserAdapter extends RecyclerView.Adapter<FileBrowserAdapter.FileBrowserHolder> implements BaseValue {

    /**
     * The list is stored by reference, as passed in. Changes the caller makes to it show up only
     * when the adapter is notified and rows are rebound.
     */
    private ArrayList<FileBrowserData> mFileBrowserList;
    private Context mContext;
    private Resources mResources;

    /**
     * Only the most recently opened menu of each kind is kept; opening a new one replaces the
     * reference. Both start as null in the constructor.
     */
    private FileBrowserDirMenu mDirectoryMenu;
    private FileBrowserFileMenu mFileMenu;

    private FileBrowserAdapterListener listener;

    public FileBrowserAdapter(Context context, ArrayList<FileBrowserData> moviesList, FileBrowserAdapterListener listener) {
        this.mFileBrowserList = moviesList;
        this.listener = listener;
        this.mContext = context;
        this.mResources = context.getResources();

        mDirectoryMenu = null;
        mFileMenu = null;
    }

    @Override
    public FileBrowserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);

        return new FileBrowserHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FileBrowserHolder holder, final int position) {
        final int filePlayTime;

        String fileName = mFileBrowserList.get(position).getFilename();

        // Only a file_type of "dir", in any letter case, gives a directory row. A null or any
        // other type is drawn as a file.
        if ((mFileBrowserList.get(position).getFile_type() != null) && (mFileBrowserList.get(position).getFile_type().equalsIgnoreCase("dir"))) {//디렉토리
            holder.rl_file_browser_list_item_dir_main.setVisibility(View.VISIBLE);
            holder.rl_file_browser_list_item_file_main.setVisibility(View.GONE);

            holder.tv_file_browser_list_item_dir_name.setText(fileName);
            int childCount = mFileBrowserList.get(position).getSubDirCount();
            // The count is turned into a String first, because TextView.setText(int) would read
            // the number as a string resource id.
            holder.tv_file_browser_list_item_dir_count.setText("" + childCount);

            // The handler captures the position from this bind, so the menu reports that index
            // until the row is bound again. Because holders are reused, the handler is set again
            // on every bind.
            holder.img_file_browser_list_item_dir_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("bratetix_renewal", "file browser adapter dir click event position == " + position);

                    showDirectoryMenu(mContext, v, position);
                }
            });
        } else {//파일
            holder.rl_file_browser_list_item_dir_main.setVisibility(View.GONE);
            holder.rl_file_browser_list_item_file_main.setVisibility(View.VISIBLE);

            holder.tv_file_browser_list_item_file_name.setText(fileName);

            // A disk_type of 0 hides the marker image and any other value shows it. Both branches
            // set the visibility explicitly because a reused holder keeps the previous row's
            // state.
            if (mFileBrowserList.get(position).getDisk_type() == 0) {
                holder.img_file_browser_list_item_file_ext_check.setVisibility(View.GONE);
            } else {
                holder.img_file_browser_list_item_file_ext_check.setVisibility(View.VISIBLE);
            }

            int playTime = mFileBrowserList.get(position).getDuration();
            String playTimeStr = Utils.stringForTime(playTime);
            holder.tv_file_browser_list_item_file_duration.setText(playTimeStr);

            // The content description uses the overload that takes the localized day, hours, min
            // and sec labels, so screen readers get a spelled-out time instead of the compact text
            // shown on screen.
            String playTimeCDStr = Utils.stringForTime(mResources.getString(R.string.day), mResources.getString(R.string.hours), mResources.getString(R.string.min), mResources.getString(R.string.sec), playTime);
            holder.tv_file_browser_list_item_file_duration.setContentDescription(playTimeCDStr);

            filePlayTime = mFileBrowserList.get(position).getCurrent_time();

            Log.i("bratetix_renewal", "file browser adapter file current_time == " + mFileBrowserList.get(position).getCurrent_time());
            Log.i("bratetix_renewal", "file browser adapter file duration == " + mFileBrowserList.get(position).getDuration());

            // The bar's maximum is the duration and its progress is the saved current_time, in the
            // same units. With a duration of 600 and a current_time of 150, the bar is a quarter
            // full.
            holder.pb_file_browser_list_item_file_current_time.setMax(playTime);
            holder.pb_file_browser_list_item_file_current_time.setProgress(filePlayTime);

            int expiredDate = mFileBrowserList.get(position).getExpiration_date();
            int playLimit = mFileBrowserList.get(position).getExpiration_count();
            int playCount = mFileBrowserList.get(position).getTotal_expiration_count();

            // expiration_date is read as seconds since the epoch, and a value of 0 or less means
            // there is no expiry. Multiplying by 1000L makes the product a long: 3,000,000 seconds
            // becomes 3,000,000,000 ms, which would not fit in an int.
            long expireTime = 0;
            long currentTime = System.currentTimeMillis();
            if (expiredDate > 0) {
                expireTime = expiredDate * 1000L;
                // Once the current time reaches the expiry instant, the row shows the expired
                // text. Before that it shows the expire-date label followed directly by the
                // formatted time.
                if (currentTime >= expireTime) {
                    String expiredStr = mContext.getResources().getString(R.string.expired_play_date);
                    holder.tv_file_browser_list_item_file_expire.setText(expiredStr);
                } else {
                    Date date = new Date(expireTime);

                    String expiredStr = mContext.getResources().getString(R.string.expire_date);
                    // The deprecated Date getters use the default time zone, count years from 1900
                    // and months from 0, hence the +1900 and +1. The fields are zero-padded to
                    // four and two digits as year.month.day hour:minute.
                    String save_time = String.format("%04d.%02d.%02d %02d:%02d", date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
                    expiredStr = expiredStr + save_time;
                    holder.tv_file_browser_list_item_file_expire.setText(expiredStr);
                }
            } else {
                // Cleared explicitly so a recycled holder does not keep the expiry text of an
                // earlier file.
                holder.tv_file_browser_list_item_file_expire.setText("");
            }

            // A bitmap already held in the data is used directly; only when there is none is the
            // thumbnail path tried.
            Bitmap thumbBitmap = mFileBrowserList.get(position).getThumbBitmap();

            if (thumbBitmap == null) {
                String thumbnail_path = mFileBrowserList.get(position).getThumbnail_path();

                try {
                    // The try covers a null thumbnail_path, since the File constructor throws on
                    // null; the default image is shown then.
                    File file = new File(thumbnail_path);

                    Log.i("bratetix_renewal", "FileBrowserAdapter  !file.exists() == " + !file.exists() + " , thumbnail_path == " + thumbnail_path);

                    // A missing file shows the default image without starting a Glide load.
                    if (!file.exists()) {
                        holder.img_file_browser_list_item_file_thumb.setImageResource(R.drawable.img_download_thumb_default);
                    } else {
                        // The signature combines the path and the last-modified time, so a
                        // thumbnail rewritten at the same path gets a new cache key and replaces
                        // the older cached image. RESOURCE caches the decoded, transformed result
                        // on disk. The error image covers a load or decode that fails.
                        Glide.with(mContext)
                                .load(thumbnail_path)
                                .signature(new ObjectKey(file.getPath() + file.lastModified()))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .centerCrop()
                                .error(R.drawable.img_download_thumb_default)
                                .into(holder.img_file_browser_list_item_file_thumb);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.img_file_browser_list_item_file_thumb.setImageResource(R.drawable.img_download_thumb_default);
                }
            } else {
                Log.i("bratetix_renewal", "FileBrowserAdapter thumbBitmap not null");

                // The scale type is set here because the bitmap is set directly. The Glide path
                // crops through its own centerCrop transform instead.
                holder.img_file_browser_list_item_file_thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.img_file_browser_list_item_file_thumb.setImageBitmap(thumbBitmap);
            }

            // As with directory rows, the file menu reports the position from this bind.
            holder.img_file_browser_list_item_file_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("bratetix_renewal", "file browser adapter file click event position == " + position);

                    showFileMenu(mContext, v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view rather than an exception.
        return (mFileBrowserList != null) ? mFileBrowserList.size() : 0;
    }

    public class FileBrowserHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_file_browser_list_item_main;

        //dir item layout
        protected RelativeLayout rl_file_browser_list_item_dir_main;
        protected ImageView img_file_browser_list_item_dir;
        protected TextView tv_file_browser_list_item_dir_name;
        protected TextView tv_file_browser_list_item_dir_count;
        protected ImageView img_file_browser_list_item_dir_option;

        //file item layout
        protected RelativeLayout rl_file_browser_list_item_file_main;
        protected RelativeLayout rl_file_browser_list_item_file_left_detail;
        protected ImageView img_file_browser_list_item_file_thumb;
        protected ImageView img_file_browser_list_item_file_ext_check;
        protected ProgressBar pb_file_browser_list_item_file_current_time;
        protected TextView tv_file_browser_list_item_file_duration;
        protected TextView tv_file_browser_list_item_file_name;
        protected TextView tv_file_browser_list_item_file_expire;
        protected ImageView img_file_browser_list_item_file_option;

        public FileBrowserHolder(View itemView) {
            super(itemView);

            rl_file_browser_list_item_main = (RelativeLayout) itemView.findViewById(R.id.rl_file_browser_list_item_main);

            rl_file_browser_list_item_dir_main = (RelativeLayout) itemView.findViewById(R.id.rl_file_browser_list_item_dir_main);
            img_file_browser_list_item_dir = (ImageView) itemView.findViewById(R.id.img_file_browser_list_item_dir);
            tv_file_browser_list_item_dir_name = (TextView) itemView.findViewById(R.id.tv_file_browser_list_item_dir_name);
            tv_file_browser_list_item_dir_count = (TextView) itemView.findViewById(R.id.tv_file_browser_list_item_dir_count);
            img_file_browser_list_item_dir_option = (ImageView) itemView.findViewById(R.id.img_file_browser_list_item_dir_option);
            // Both option buttons, for directory and file rows, get the same spoken description
            // for accessibility.
            img_file_browser_list_item_dir_option.setContentDescription(mContext.getResources().getString(R.string.talkback_more_file_menu));

            rl_file_browser_list_item_file_main = (RelativeLayout) itemView.findViewById(R.id.rl_file_browser_list_item_file_main);
            rl_file_browser_list_item_file_left_detail = (RelativeLayout) itemView.findViewById(R.id.rl_file_browser_list_item_file_left_detail);
            img_file_browser_list_item_file_thumb = (ImageView) itemView.findViewById(R.id.img_file_browser_list_item_file_thumb);
            img_file_browser_list_item_file_ext_check = (ImageView) itemView.findViewById(R.id.img_file_browser_list_item_file_ext_check);
            pb_file_browser_list_item_file_current_time = (ProgressBar) itemView.findViewById(R.id.pb_file_browser_list_item_file_current_time);
            tv_file_browser_list_item_file_duration = (TextView) itemView.findViewById(R.id.tv_file_browser_list_item_file_duration);
            tv_file_browser_list_item_file_name = (TextView) itemView.findViewById(R.id.tv_file_browser_list_item_file_name);
            tv_file_browser_list_item_file_expire = (TextView) itemView.findViewById(R.id.tv_file_browser_list_item_file_expire);
            img_file_browser_list_item_file_option = (ImageView) itemView.findViewById(R.id.img_file_browser_list_item_file_option);
            img_file_browser_list_item_file_option.setContentDescription(mContext.getResources().getString(R.string.talkback_more_file_menu));

            // From Lollipop on, the thumbnail gets a rounded shape background and is clipped to
            // its outline, which rounds the image corners. The drawable must be a shape resource,
            // since it is cast to GradientDrawable. Older versions keep square thumbnails.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                GradientDrawable shape = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.image_round_radius);
                img_file_browser_list_item_file_thumb.setBackground(shape);
                img_file_browser_list_item_file_thumb.setClipToOutline(true);
            }

            // Row click handlers are set once per holder, unlike the option-button handlers, which
            // are set on every bind. The layout position at the time of the tap is passed as both
            // position arguments.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFileBrowserItemClick(view, getLayoutPosition(), getLayoutPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click follows it.
                    listener.onFileBrowserItemLongClick(view, getLayoutPosition(), getLayoutPosition());
                    return true;
                }
            });
        }
    }

    /**
     * The id is the row index, so an item gets a different id when rows before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first two methods report taps on a whole row. The last two report a chosen popup entry,
     * giving its index in the menu and the row position the menu was opened from.
     */
    public interface FileBrowserAdapterListener {
        void onFileBrowserItemClick(View v, int position, int fileBrowserPosition);
        void onFileBrowserItemLongClick(View v, int position, int fileBrowserPosition);

        void onItemDirClick(int menuPosition, int fileBrowserPosition);

        void onItemFileClick(int menuPosition, int fileBrowserPosition);
    }

    /**
     * The popup size comes from the "is_device_tablet" preference: 160 by 128 dp on tablets and
     * 148 by 106 dp otherwise, converted to pixels. Making it focusable and outside-touchable lets
     * a tap outside the popup dismiss it. A new menu object is created on every call and replaces
     * the stored one.
     */
    private void showFileMenu(final Context context, View v, final int position) {
        boolean isTablet = com.bratetix.renewal.ui.utils.Utils.isPrefBoolean(context, "is_device_tablet", false);

        mFileMenu = new FileBrowserFileMenu(context);

        if (isTablet) {
            mFileMenu.setWidth(getPxFromDp(160));
            mFileMenu.setHeight(getPxFromDp(128));
        } else {
            mFileMenu.setWidth(getPxFromDp(148));
            mFileMenu.setHeight(getPxFromDp(106));
        }
        mFileMenu.setFocusable(true);
        mFileMenu.setOutsideTouchable(true);
        mFileMenu.showAsDropDown(v);

        mFileMenu.setMenuSelectedListener(new FileBrowserFileMenuAdapter.MenuSelectedListener() {
            @Override
            public void onMenuSelectedListener(int menuPosition, Menu item) {
                // Reads the field rather than a local, so the most recently opened file menu is
                // dismissed before the listener learns the choice.
                if (mFileMenu != null) {
                    mFileMenu.dismiss();

                    if (listener != null) {
                        listener.onItemFileClick(menuPosition, position);
                    }
                }
            }
        });
    }

    /**
     * Works like showFileMenu for directory rows, with the same sizes per device type, and reports
     * through onItemDirClick.
     */
    private void showDirectoryMenu(final Context context, View v, final int position) {
        boolean isTablet = com.bratetix.renewal.ui.utils.Utils.isPrefBoolean(context, "is_device_tablet", false);

        mDirectoryMenu = new FileBrowserDirMenu(context);
        mDirectoryMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        if (isTablet) {
            mDirectoryMenu.setWidth(getPxFromDp(160));
            mDirectoryMenu.setHeight(getPxFromDp(128));
        } else {
            mDirectoryMenu.setWidth(getPxFromDp(148));
            mDirectoryMenu.setHeight(getPxFromDp(106));
        }
        mDirectoryMenu.setFocusable(true);
        mDirectoryMenu.setOutsideTouchable(true);
        mDirectoryMenu.showAsDropDown(v);

        mDirectoryMenu.setMenuSelectedListener(new FileBrowserDirMenuAdapter.MenuSelectedListener() {
            @Override
            public void onMenuSelectedListener(int menuPosition, Menu item) {
                if (mDirectoryMenu != null) {
                    mDirectoryMenu.dismiss();

                    if (listener != null) {
                        listener.onItemDirClick(menuPosition, position);
                    }
                }
            }
        });
    }

    /**
     * Multiplies dp by the screen density and truncates the result: 148 dp at a density of 2.75
     * gives 407 px.
     */
    private int getPxFromDp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Closes any stored popup that is still showing, so none stays anchored to a row laid out for
     * the old configuration. Exceptions while dismissing are printed and ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            if (mDirectoryMenu != null && mDirectoryMenu.isShowing()) {
                mDirectoryMenu.dismiss();
            }

            if (mFileMenu != null && mFileMenu.isShowing()) {
                mFileMenu.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
