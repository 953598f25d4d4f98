/*
 * Captures fourteen values describing the server-list controls. When invoked with a Composer and
 * an integer, it passes all fourteen plus those two to HomeScreenKt.restartServerControls and
 * returns the result. The captured values never change after construction, so only the Composer
 * and the integer vary from one call to the next.
 */
package com.ixdarix.lumenvpn.ui;

import androidx.compose.runtime.Composer;

import K1.a_2;
import K1.c_2;
import K1.e_2;

public final class HomeScreenInvoker implements e_2 {
    public final String searchText;

    public final ServerSortOption sortOption;

    public final ServerListFilter listFilter;

    public final boolean isConnected;

    public final int columnCount;

    public final int rowCount;

    public final boolean showFavoritesOnly;

    public final c_2 onSelectServer;

    public final c_2 onSortChange;

    public final c_2 onFilterChange;

    public final a_2 onDismiss;

    public final a_2 onConfirm;

    public final int firstIndex;

    public final int lastIndex;

    /**
     * Fields are stored in parameter order and forwarded in that same order. Many neighbours share
     * a type (three c_2, two a_2, four int, two boolean), so reordering them would still compile
     * but would put values into the wrong slots.
     */
    public HomeScreenInvoker(String searchText, ServerSortOption sortOption, ServerListFilter listFilter, boolean isConnected, int columnCount, int rowCount, boolean showFavoritesOnly, c_2 onSelectServer, c_2 onSortChange, c_2 onFilterChange, a_2 onDismiss, a_2 onConfirm, int firstIndex, int lastIndex) {
        this.searchText = searchText;
        this.sortOption = sortOption;
        this.listFilter = listFilter;
        this.isConnected = isConnected;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.showFavoritesOnly = showFavoritesOnly;
        this.onSelectServer = onSelectServer;
        this.onSortChange = onSortChange;
        this.onFilterChange = onFilterChange;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return HomeScreenKt.restartServerControls(this.searchText, this.sortOption, this.listFilter, this.isConnected, this.columnCount, this.rowCount, this.showFavoritesOnly, this.onSelectServer, this.onSortChange, this.onFilterChange, this.onDismiss, this.onConfirm, this.firstIndex, this.lastIndex, (Composer) p1, ((Integer) p2).intValue());
    }
}
