/*
 * Wraps the caller's adapter so the grid's positions run as header rows, then item cells padded to
 * a full row, then footer rows. Each header or footer takes columns() positions. The wrapper maps
 * a grid position back to an item index by subtracting the header cells. The click listener does
 * the same before calling the caller's listener.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with whole-width rows above and below its items. Each header or footer fills the first
 * cell of its own row and spans the others; item clicks report the item's own position, counted
 * from the first item after the headers.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private List<View> headers = new ArrayList<View>();
    private List<View> footers = new ArrayList<View>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        headers.add(v);
    }

    public void addFooterView(View v) {
        footers.add(v);
    }

    /**
     * At least 1, so the divisions and products below never use a zero or negative column count.
     */
    private int columns() {
        return Math.max(getNumColumns(), 1);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter passed in is wrapped, so the grid's getAdapter returns the wrapper, not
        // the caller's adapter.
        super.setAdapter(new HeaderFooterAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 2 headers and 3 columns, grid position 7 reaches the listener as item 1.
                listener.onItemClick(parent, view, position - headers.size() * columns(), id);
            }
        });
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private ListAdapter adapter;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int itemCells() {
            // Rounds the item count up to whole rows: 7 items in 3 columns take 9 cells, and the
            // last two are invisible fillers.
            return (adapter.getCount() + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            // With 1 header, 1 footer, 3 columns and 7 items this gives 3 + 3 + 9 = 15 positions.
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        @Override
        public Object getItem(int position) {
            // Every position returns null here, so getItemAtPosition in a click listener yields
            // null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Header, footer and filler cells report IGNORE_ITEM_VIEW_TYPE and are never recycled,
            // so only the wrapped adapter's types need counting.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headers.size() * columns();
            return item >= 0 && item < adapter.getCount() ? adapter.getItemViewType(item) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headers.size() * columns();
            // Headers, footers and fillers report disabled, so they take no clicks or selection.
            return item >= 0 && item < adapter.getCount() && adapter.isEnabled(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = position - headers.size() * columns();
            if (item >= 0 && item < adapter.getCount()) {
                return adapter.getView(item, convertView, parent);
            }
            if (item >= 0 && item < itemCells()) {
                // A filler reuses the last real item's view, made invisible, so the last item row
                // keeps its cells' height. This branch is reached only when there is at least one
                // item, because with none itemCells is 0.
                View filler = adapter.getView(adapter.getCount() - 1, null, parent);
                filler.setVisibility(INVISIBLE);
                return filler;
            }
            // For a header, position / columns() is its row: with 3 columns, positions 3 to 5 all
            // give header 1. Footers count rows from the end of the item cells.
            View spanned = item < 0 ? headers.get(position / columns())
                    : footers.get((item - itemCells()) / columns());
            // Cells after the first in the row get an empty placeholder that matches the spanned
            // view's height.
            if (position % columns() != 0) {
                return new WholeRowLayout(getContext(), spanned, false);
            }
            // A view can have only one parent, so once placed it is returned inside its existing
            // wrapper rather than wrapped again.
            if (spanned.getParent() != null) {
                return (View) spanned.getParent();
            }
            return new WholeRowLayout(getContext(), spanned, true);
        }
    }

    /**
     * The first cell of a header or footer row holds the view and is as wide as the whole grid;
     * the other cells of the row stay empty but as tall as it, since the grid takes a row's height
     * from its last cell.
     */
    private class WholeRowLayout extends FrameLayout {
        private View spanned;
        private boolean holds;

        WholeRowLayout(Context context, View spanned, boolean holds) {
            super(context);
            this.spanned = spanned;
            this.holds = holds;
            if (holds) {
                addView(spanned);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (!holds) {
                // A placeholder takes the full cell width and the spanned view's last measured
                // height.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), spanned.getMeasuredHeight());
                return;
            }
            // The holding cell measures as wide as the grid's content area, so it overflows its
            // own column to cover the whole row.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
