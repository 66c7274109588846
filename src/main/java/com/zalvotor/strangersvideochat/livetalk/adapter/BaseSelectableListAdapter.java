/*
 * Adds a selection on top of BaseListAdapter, kept as a list of items rather than positions, so
 * the selection follows items compared with equals. Each change to the selection triggers a
 * redraw, so rows can show their state through isItemSelected.
 */
package com.zalvotor.strangersvideochat.livetalk.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseSelectableListAdapter<T> extends BaseListAdapter<T> {

    protected List<T> selectedItems = new ArrayList<>();

    public BaseSelectableListAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void toggleSelection(int position) {
        T item = getItem(position);
        toggleSelection(item);
    }

    public void toggleSelection(T item) {
        // Toggling twice restores the original state, and because selectItem also skips
        // duplicates, each item appears at most once in selectedItems.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        T item = getItem(position);
        selectItem(item);
    }

    public void selectItem(T item) {
        if (selectedItems.contains(item)) {
            return;
        }
        selectedItems.add(item);
        notifyDataSetChanged();
    }

    public Collection<T> getSelectedItems() {
        return selectedItems;
    }

    protected boolean isItemSelected(int position) {
        if (selectedItems.isEmpty()) {
            return false;
        } else {
            return selectedItems.contains(getItem(position));
        }
    }

    /**
     * Removing a row does not unselect it; only this call empties the selection.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }
}
