/*
 * Checks two shared pieces without starting an activity. One is TextViewCustom's typeface, read
 * from a view inflated from the history page layout. The other is BaseSelectableListAdapter's list
 * and selection bookkeeping, exercised through Names, a minimal subclass.
 */
package com.zalvotor.strangersvideochat.livetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvotor.strangersvideochat.livetalk.activities.TextViewCustom;
import com.zalvotor.strangersvideochat.livetalk.adapter.BaseSelectableListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReusablePartsTest {

    /**
     * getView returns null because the test only calls list and selection methods and never draws
     * a row.
     */
    static class Names extends BaseSelectableListAdapter<String> {
        Names(List<String> items) {
            super(RuntimeEnvironment.getApplication(), items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    @Test
    public void textViewCustomTakesFontFromAssets() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.history_display, null);
        TextViewCustom name = page.findViewById(R.id.username);
        // Robolectric's shadow typeface reports the asset path it was created from as its family
        // name.
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(name.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void selectableAdapterKeepsOrderAndSelection() {
        Names names = new Names(new ArrayList<>(List.of("c")));
        // A one-element array lets the anonymous observer count onChanged calls.
        int[] redraws = {0};
        names.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // addList puts its items before the existing ones and add appends, so starting from c this
        // gives a, b, c, d.
        names.addList(List.of("a", "b"));
        names.add("d");
        assertEquals(List.of("a", "b", "c", "d"), names.getList());
        // Toggling position 1 (b), then c, then b again leaves only c selected.
        names.toggleSelection(1);
        names.toggleSelection("c");
        names.toggleSelection("b");
        assertEquals(List.of("c"), names.getSelectedItems());
        int before = redraws[0];
        // Selecting position 2, which is c and already selected, does not call onChanged.
        names.selectItem(2);
        assertEquals(before, redraws[0]);
        // Removing c from the list leaves it in the selection; only clearSelection empties the
        // selection.
        names.remove("c");
        assertEquals(List.of("c"), names.getSelectedItems());
        names.clearSelection();
        assertTrue(names.getSelectedItems().isEmpty());
    }
}
