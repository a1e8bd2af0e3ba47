/*
 * A transparent-background popup that shows the top menu string array as rows in a vertical
 * RecyclerView. The constructor builds the rows and adapter immediately, so
 * setMenuSelectedListener can follow construction directly, and item picks are delivered through
 * the listener held by the adapter.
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
import com.bratetix.renewal.ui.popup.adapter.MenuDropdownAdapter;
import com.bratetix.renewal.ui.popup.model.Menu;

import java.util.ArrayList;

/**
 * 상단 메뉴 드롭 다운 메뉴
 */

public class MenuDropdownMenu extends PopupWindow {
    private Context context;
    private RecyclerView rvMenu;
    /**
     * Built in setupView during construction, so it is already set before any public call.
     */
    private MenuDropdownAdapter dropdownAdapter;

    public MenuDropdownMenu(Context context)
    {
        super(context);
        this.context = context;
        setupView();
        // Comes after setupView, so the content view exists when the transparent background is
        // applied.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMenuSelectedListener(MenuDropdownAdapter.MenuSelectedListener listener)
    {
        // Forwards the listener to the adapter made in the constructor.
        dropdownAdapter.setSelectedListener(listener);
    }

    private void setupView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvMenu = view.findViewById(R.id.rvMenu);
        // A fixed size means changes in the adapter's data do not resize the list itself.
        rvMenu.setHasFixedSize(true);
        rvMenu.setLayoutManager(mLayoutManager);

        //구분선 그리지 않기
        rvMenu.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });

        ArrayList<Menu> menuList = new ArrayList<>();
        int i = 0;
        String[] menuItems = context.getResources().getStringArray(R.array.top_menu_list);
        // The array index becomes each row's id, counting from 0, with one shared icon; no array
        // entries means no rows.
        for(String item : menuItems) {
            menuList.add(new Menu(i++, R.drawable.ic_test, item));
        }
        dropdownAdapter = new MenuDropdownAdapter(menuList);

        rvMenu.setAdapter(dropdownAdapter);
        // The view is set as popup content after the list already has its adapter.
        setContentView(view);
    }
}
