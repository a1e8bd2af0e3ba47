/*
 * A transparent-background popup listing the entries of a string array resource as rows in a
 * vertical RecyclerView. Construction inflates the layout and creates the adapter in one step,
 * which lets setMenuSelectedListener be called at once afterward; picks made in the list are then
 * reported through the adapter's listener.
 */
package com.bratetix.renewal.ui.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.media.R;
import com.bratetix.renewal.ui.popup.adapter.FileBrowserFileMenuAdapter;
import com.bratetix.renewal.ui.popup.model.Menu;

import java.util.ArrayList;

/**
 * file browser 드롭 다운 메뉴
 */

public class FileBrowserFileMenu extends PopupWindow {
    private Context context;
    private RecyclerView rv_file_menu;
    /**
     * Assigned inside setupView while the constructor runs, so it is never null once construction
     * returns.
     */
    private FileBrowserFileMenuAdapter dropdownAdapter;

    public FileBrowserFileMenu(Context context)
    {
        super(context);
        this.context = context;
        setupView();
        // Called after setupView, so the background is applied to a popup that already has its
        // content view.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMenuSelectedListener(FileBrowserFileMenuAdapter.MenuSelectedListener listener)
    {
        // Hands the listener to the adapter created during construction.
        dropdownAdapter.setSelectedListener(listener);
    }

    private void setupView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_file_menu, null);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_file_menu = view.findViewById(R.id.rv_popup_file_menu);
        // With a fixed size, changes to the adapter's data do not make the list resize itself.
        rv_file_menu.setHasFixedSize(true);
        rv_file_menu.setLayoutManager(mLayoutManager);

        //구분선 그리지 않기
        rv_file_menu.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });

        ArrayList<Menu> menuList = new ArrayList<>();
        int i = 0;
        String[] menuItems = context.getResources().getStringArray(R.array.file_browser_file_menu_list);
        // Ids run from 0 in array order, every row uses the same icon, and an empty array leaves
        // the menu with no rows.
        for(String item : menuItems) {
            menuList.add(new Menu(i++, R.drawable.ic_test, item));
        }
        dropdownAdapter = new FileBrowserFileMenuAdapter(menuList);

        rv_file_menu.setAdapter(dropdownAdapter);
        // The inflated view becomes the popup content once the adapter has been set on the list.
        setContentView(view);
    }
}
