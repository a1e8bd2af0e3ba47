/*
 * Binds a list of Menu entries to icon-and-title rows in the file browser's per-file popup menu,
 * inflated from item_menu_file_filebrowser. The list is given once in the constructor, and a
 * single optional listener is set separately. For each row, the Menu's drawable and name fill the
 * holder's views. A click handler is also installed that reports the row's position and Menu to
 * the listener current at tap time.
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

public class FileBrowserFileMenuAdapter extends RecyclerView.Adapter<FileBrowserFileMenuAdapter.MenuViewHolder> {

    /**
     * The list object passed in is stored directly. getItemCount reads its size on each call, and
     * an empty list produces no rows.
     */
    private ArrayList<Menu> menus;
    private MenuSelectedListener menuSelectedListener;

    public FileBrowserFileMenuAdapter(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public void setSelectedListener(MenuSelectedListener listener) {
        this.menuSelectedListener = listener;
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView ivIcon;
        AppCompatTextView tvTitle;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_file_browser_file_icon);
            tvTitle = itemView.findViewById(R.id.tv_file_browser_file_title);
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_file_filebrowser, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        Menu menu = menus.get(position);

        holder.ivIcon.setImageResource(menu.iconRes);
        holder.tvTitle.setText(menu.menuName);

        // A new handler replaces the old one on every bind. The values it reports are the position
        // and menu captured in this call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check happens at tap time. This lets the listener be attached or
                // replaced after rows are bound, and leaves taps inert while it is null.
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
