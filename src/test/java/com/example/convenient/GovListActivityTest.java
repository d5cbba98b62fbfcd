/*
 * Checks the government portal grid. The grid should hold twelve cells in a fixed order, each with
 * a title and an image, and clicking any cell should show the same notice toast.
 */
package com.example.convenient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J56: the government portal's grid; every cell tells that the platform is still being built. */
@RunWith(RobolectricTestRunner.class)
public class GovListActivityTest {

    @Test
    public void gridShowsTwelveCellsAndEachTellsItIsComing() {
        // setup() takes the activity through create, start and resume, so the grid and its adapter
        // exist once it returns.
        GovListActivity activity = Robolectric.buildActivity(GovListActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gov_gridview);
        // The expected titles in adapter order. Their count is also the cell count the grid must
        // report.
        String[] titles = {"政府机构", "工作动态", "公告公示", "政府文件", "大连旅游", "大连概述", "市长之窗", "人事信息", "网上调查", "重大项目", "采购招标", "常见问题"};
        assertEquals(titles.length, grid.getCount());
        for (int i = 0; i < titles.length; i++) {
            // Builds each cell straight from the adapter, so the check does not depend on which
            // cells the grid has laid out.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.gov_gridItemTitle)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.gov_gridItemImage)).getDrawable());
            grid.performItemClick(cell, i, i);
            // Toasts are counted from the start of the test, so the click on cell i makes the
            // count i + 1. For example, the first click (i = 0) gives one toast and the last (i =
            // 11) gives twelve.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("智慧城市平台正在研发中...", ShadowToast.getTextOfLatestToast());
        }
    }
}
