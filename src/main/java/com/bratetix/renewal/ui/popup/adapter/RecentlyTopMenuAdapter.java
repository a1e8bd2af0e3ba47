/*
 * Renders Menu entries as icon-and-title rows for the top menu of the recently used files screen,
 * using the item_menu_top_recently layout. The caller passes the entries to the constructor and
 * may set a single listener. Each bind writes the Menu's drawable and name into the row. It then
 * installs a click handler that forwards the bound position and Menu to the listener, if one
 * exists when the row is clicked.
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

public class RecentlyTopMenuAdapter extends RecyclerView.Adapter<RecentlyTopMenuAdapter.MenuViewHolder> {

    /**
     * The caller's list is referenced directly, with no copy made. The adapter shows as many rows
     * as it holds, and none when it is empty.
     */
    private ArrayList<Menu> menus;
    private MenuSelectedListener menuSelectedListener;

    public RecentlyTopMenuAdapter(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public void setSelectedListener(MenuSelectedListener onDropdownMenuSelectedListener) {
        this.menuSelectedListener = onDropdownMenuSelectedListener;
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView ivIcon;
        AppCompatTextView tvTitle;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_recently_top_icon);
            tvTitle = itemView.findViewById(R.id.tv_recently_top_title);
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_top_recently, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        Menu menu = menus.get(position);

        holder.ivIcon.setImageResource(menu.iconRes);
        holder.tvTitle.setText(menu.menuName);

        // The values passed on click are the position and menu captured by this bind. Rebinding
        // the holder replaces the handler with new ones.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked when the click happens. It can therefore be set or
                // changed after rows are bound, and no callback runs while it is null.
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
