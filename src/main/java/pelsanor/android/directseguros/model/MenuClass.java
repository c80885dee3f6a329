/*
 * Pairs a menu item id with a title string resource id, and supplies the fixed list of menu
 * entries.
 */
package pelsanor.android.directseguros.model;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;

public class MenuClass {
    private int menuId;
    private int titleId;

    public MenuClass(int menuId, int titleId) {
        this.menuId = menuId;
        this.titleId = titleId;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting later calls;
     * entries come in this order: inicio, utilidades, regalo, tel, parte, direct, ajustes, and any
     * caller that renders them in sequence shows them in that order.
     */
    public static List<MenuClass> getMenuItems() {
        List<MenuClass> list = new ArrayList<MenuClass>();
        list.add(new MenuClass(R.id.menu_inicio, R.string.menu_inicio));
        list.add(new MenuClass(R.id.menu_utilidades, R.string.menu_utilidades));
        list.add(new MenuClass(R.id.menu_regalo, R.string.menu_regalo));
        list.add(new MenuClass(R.id.menu_tel, R.string.menu_tel));
        list.add(new MenuClass(R.id.menu_parte, R.string.menu_parte));
        list.add(new MenuClass(R.id.menu_direct, R.string.menu_direct));
        list.add(new MenuClass(R.id.menu_ajustes, R.string.menu_ajustes));
        return list;
    }
}
