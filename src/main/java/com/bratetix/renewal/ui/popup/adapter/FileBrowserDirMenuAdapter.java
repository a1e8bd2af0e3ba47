/*
 * Shows a list of Menu entries as icon-and-title rows for the file browser's directory popup,
 * using the item_menu_dir_filebrowser layout. The caller supplies the list when constructing the
 * adapter and may register one listener. Each bind fills a row's icon and title from its Menu. It
 * also attaches a click handler that passes the row's position and Menu to whatever listener is
 * set when the row is tapped.
 */
package com.bratetix.renewal.ui.popup.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.popup.model.Menu;

import java.util.ArrayList;

public class FileBrowserDirMenuAdapter extends RecyclerView.Adapter<FileBrowserDirMenuAdapter.MenuViewHolder> {

    /**
     * Kept by reference, with no copy made. Its current size is the row count, so an empty list
     * shows no rows.
     */
    private ArrayList<Menu> menus;
    private MenuSelectedListener menuSelectedListener;

    public FileBrowserDirMenuAdapter(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public void setSelectedListener(MenuSelectedListener listener) {
        this.menuSelectedListener = listener;
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvTitle;
        AppCompatImageView ivIcon;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_file_browser_dir_title);
            ivIcon = itemView.findViewById(R.id.iv_file_browser_dir_icon);
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_dir_filebrowser, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        Menu menu = menus.get(position);

        holder.ivIcon.setImageResource(menu.iconRes);
        holder.tvTitle.setText(menu.menuName);

        // The position and menu used by this handler are the ones from this bind. A tap reports
        // the values from the most recent bind of this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each tap, not captured at bind time. A listener set
                // after the rows were bound still gets taps, and with none set a tap does nothing.
                if (menuSelectedListener != null) {
                    menuSelectedListener.onMenuSelectedListener(position, menu);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    public interface MenuSelectedListener {
        void onMenuSelectedListener(int position, Menu menu);
    }
}
