/*
 * Fills a dropdown popup with one row per Menu entry, using the item_menu layout, where each row
 * shows the entry's icon and its name as a category label. The constructor takes the entry list,
 * and setSelectedListener installs the one callback. On each bind, the row's views are set from
 * its Menu and a click handler is attached. That handler hands the bound position and Menu to the
 * callback, if present.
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

public class MenuDropdownAdapter extends RecyclerView.Adapter<MenuDropdownAdapter.MenuViewHolder> {

    /**
     * Stored as given rather than copied, so it is the same list the caller holds. Its size
     * decides how many rows the RecyclerView asks for.
     */
    private ArrayList<Menu> menus;
    private MenuSelectedListener menuSelectedListener;

    public MenuDropdownAdapter(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    /**
     * Sets the single listener; null turns taps off.
     */
    public void setSelectedListener(MenuSelectedListener listener) {
        this.menuSelectedListener = listener;
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvCategory;
        AppCompatImageView ivIcon;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            ivIcon = itemView.findViewById(R.id.ivIcon);
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        Menu menu = menus.get(position);

        holder.ivIcon.setImageResource(menu.iconRes);
        holder.tvCategory.setText(menu.menuName);

        // The handler closes over this bind's position and menu. If the holder is rebound, a fresh
        // handler with the new values replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the tap happens. A listener set after binding applies to
                // rows already on screen.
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
