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

    private int columns() {
        return Math.max(getNumColumns(), 1);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new HeaderFooterAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
            return (adapter.getCount() + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headers.size() * columns();
            return item >= 0 && item < adapter.getCount() ? 0 : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = position - headers.size() * columns();
            if (item >= 0 && item < adapter.getCount()) {
                return adapter.getView(item, convertView, parent);
            }
            View spanned = null;
            if (position % columns() == 0) {
                spanned = item < 0 ? headers.get(position / columns())
                        : footers.get((item - itemCells()) / columns());
            }
            FrameLayout cell = new WholeRowLayout(getContext(), spanned != null);
            if (spanned != null) {
                if (spanned.getParent() != null) {
                    ((ViewGroup) spanned.getParent()).removeView(spanned);
                }
                cell.addView(spanned);
            }
            return cell;
        }
    }

    /** A cell as wide as the whole grid when it holds a header or footer. */
    private class WholeRowLayout extends FrameLayout {
        private boolean wholeRow;

        WholeRowLayout(Context context, boolean wholeRow) {
            super(context);
            this.wholeRow = wholeRow;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (wholeRow) {
                int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                        - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                        - GridViewWithHeaderAndFooter.this.getPaddingRight();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
