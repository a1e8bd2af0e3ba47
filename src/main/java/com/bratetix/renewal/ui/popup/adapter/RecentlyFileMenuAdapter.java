/*
 * Presents a list of Menu entries as icon-and-title rows in the popup for a recently used file,
 * inflated from item_menu_file_recently. The entry list comes from the constructor, and one
 * selection listener may be attached afterwards. Binding a row copies the Menu's icon resource and
 * name into the holder's views. It then sets a click handler that sends that row's position and
 * Menu to the listener held at the moment of the tap.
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

public class RecentlyFileMenuAdapter extends RecyclerView.Adapter<RecentlyFileMenuAdapter.MenuViewHolder> {

    /**
     * Only the reference is stored. The row count is the list's size at each query, and an empty
     * list yields no rows.
     */
    private ArrayList<Menu> menus;
    private MenuSelectedListener menuSelectedListener;

    public RecentlyFileMenuAdapter(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public void setSelectedListener(MenuSelectedListener onRecentlyMenuSelectedListener) {
        this.menuSelectedListener = onRecentlyMenuSelectedListener;
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView ivIcon;
        AppCompatTextView tvTitle;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_recently_file_icon);
            tvTitle = itemView.findViewById(R.id.tv_recently_file_title);
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_file_recently, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        Menu menu = menus.get(position);

        holder.ivIcon.setImageResource(menu.iconRes);
        holder.tvTitle.setText(menu.menuName);

        // Set afresh on every bind. Clicks report the position and menu from the latest bind of
        // this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each click rather than fixed at bind time. While it
                // is null, clicks are ignored.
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
