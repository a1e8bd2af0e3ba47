/*
 * Shows a list of content entities in a RecyclerView, and ListAdapter uses DIFF_CALLBACK to work
 * out which rows changed when a new list is submitted. Each row shows a text built from the
 * filename, id, filepath and note, a bullet in a color picked at random from a color array
 * resource, and the timestamp as a short month-and-day date. Taps and long presses on a row become
 * the entity's id plus the row position, which go to the listener given to the constructor.
 */
package com.bratetix.renewal.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.db.entity.BratetixContentEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class BratetixContentAdapter extends ListAdapter<BratetixContentEntity, BratetixContentAdapter.BratetixContentViewHolder> {
    private static final String TAG = "BratetixContentAdapter";

    /**
     * The context is used for resource lookups in getRandomMaterialColor.
     */
    private Context context;
    /**
     * Must be non-null, since the row click handlers call it without a check.
     */
    private BratetixContentAdapterListener listener;

    public BratetixContentAdapter(Context context, BratetixContentAdapterListener listener) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public BratetixContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.note_list_row, parent, false);

        return new BratetixContentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BratetixContentViewHolder holder, int position) {
        BratetixContentEntity content = getContent(position);

        //set text
        if (null != content) {
            holder.note.setText(content.getFilename() + "  , id == " + content.getId() + " , filepath == " + content.getFilepath() + " , note == " + content.getNote());
            // The bullet comes from an HTML character entity. Its color is chosen again at every
            // bind, so a row that is rebound, for example after scrolling back into view, may
            // change color.
            holder.dot.setText(Html.fromHtml("&#8226;"));
            holder.dot.setTextColor(getRandomMaterialColor("400"));
            holder.timestamp.setText(formatDate(content.getTimestamp()));
        }
    }

    /**
     * Public wrapper around getItem, so the nested view holder and callers outside the adapter can
     * read the item at a position of the current list.
     */
    public BratetixContentEntity getContent(int position) {
        return getItem(position);
    }

    public class BratetixContentViewHolder extends RecyclerView.ViewHolder {
        protected TextView note;
        protected TextView dot;
        protected TextView timestamp;

        public BratetixContentViewHolder(View itemView) {
            super(itemView);

            note = (TextView) itemView.findViewById(R.id.note);
            dot = (TextView) itemView.findViewById(R.id.dot);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is looked up at click time in the adapter's current list; a row
                    // being removed or replaced has no position there and the tap is dropped.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onClick(getContent(position).getId(), position);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onLongClick(getContent(position).getId(), position);
                    }
                    // Returning true marks the long press as consumed, so no normal click is
                    // delivered for the same gesture.
                    return true;
                }
            });
        }
    }

    /**
     * Looks up an integer-color array named "mdcolor_" plus typeColor by name at run time.
     * getIdentifier gives 0 when no such array exists, and then gray is returned. Otherwise the
     * index is Math.random() times the length, truncated: with 10 colors and a draw of 0.73 it is
     * 7, so every index from 0 to length-1 can come up. The TypedArray is recycled after use.
     */
    private int getRandomMaterialColor(String typeColor) {
        int returnColor = Color.GRAY;
        int arrayId = context.getResources().getIdentifier("mdcolor_" + typeColor, "array", context.getPackageName());

        if (arrayId != 0) {
            TypedArray colors = context.getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.GRAY);
            colors.recycle();
        }
        return returnColor;
    }

    /**
     * Formats as abbreviated month and day in the default locale. Any exception from formatting is
     * printed, and the row shows an empty string instead.
     */
    private String formatDate(Date date) {
        try {
            DateFormat fmtOut = new SimpleDateFormat("MMM d");
            return fmtOut.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * areItemsTheSame matches rows by id alone. An entity that keeps its id but changes its fields
     * is therefore treated as the same row updated in place, not as a removal plus an insertion.
     */
    private static final DiffUtil.ItemCallback<BratetixContentEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<BratetixContentEntity>() {
        @Override
        public boolean areItemsTheSame(@NonNull BratetixContentEntity oldItem, @NonNull BratetixContentEntity newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull BratetixContentEntity oldItem, @NonNull BratetixContentEntity newItem) {
            // The shown fields are compared besides id, so a change to any of them rebinds the
            // row. A null note or filepath on the old item throws.
            return oldItem.getId() == newItem.getId()
                    && oldItem.getNote().equals(newItem.getNote())
                    && oldItem.getFilepath().equals(newItem.getFilepath())
                    && Objects.equals(oldItem.getFilename(), newItem.getFilename())
                    && Objects.equals(oldItem.getTimestamp(), newItem.getTimestamp());
        }
    };

    /**
     * Both callbacks get the entity's id and the adapter position at the moment of the tap.
     */
    public interface BratetixContentAdapterListener {
        void onClick(int id, int position);

        void onLongClick(int id, int position);
    }
}
