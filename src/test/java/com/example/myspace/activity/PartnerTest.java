/*
 * Robolectric tests of the companions screen opened from my page row 3. One user has two
 * itineraries with companion counts; the other has none and gets a button leading to the itinerary
 * screen. A row with no companion answers with a toast, and a row with companions starts the list
 * screen with the itinerary's id.
 */
package com.example.myspace.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.Wait;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** J48: companions of my itineraries, from my page's "寻友" row (row 3). */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    @Test
    public void itinerariesCountCompanionsAndOpenTheirList() throws Exception {
        MyPartnerActivity partner = MyPage.start(MyPage.open("zhangsan", "123456", 3));
        ListView list = (ListView) partner.findViewById(R.id.my_partner_listview);
        Wait.until(() -> list.getAdapter() != null);
        List<String> spots = MyPage.texts(list, R.id.partnerlist_name_text);
        assertEquals(Arrays.asList("老虎滩海洋公园", "金石滩国家旅游度假区"), spots);
        // Counts are read from each row's partner text, in the same order as the spots above.
        assertEquals(Arrays.asList("同行人：1", "同行人：0"), MyPage.texts(list, R.id.partnerlist_partner_text));

        list.performItemClick(null, 1, 1);
        assertEquals("好可惜啊，该行程没有同行人哦", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        Intent companions = shadowOf(partner).getNextStartedActivity();
        // The first itinerary's id travels as an int extra. The default of 0 in this read would
        // show up if the extra were absent.
        assertEquals(1, companions.getIntExtra("myItineraryId", 0));
        ListView names = (ListView) MyPage.start(companions).findViewById(R.id.chose_add_list);
        Wait.until(() -> names.getAdapter() != null);
        // The companion list uses the platform two-line item views, text1 for the name and text2
        // for the note.
        assertEquals("李四", MyPage.texts(names, android.R.id.text1).get(0));
        assertEquals("一起拼车", MyPage.texts(names, android.R.id.text2).get(0));
    }

    @Test
    public void noItineraryOffersToMakeOne() throws Exception {
        MyPartnerActivity partner = MyPage.start(MyPage.open("wangwu", "wangwu88", 3));
        // The button only exists once the empty reply has been handled, so the test waits for it
        // before clicking.
        Wait.until(() -> partner.findViewById(R.id.my_partner_to_mypath) != null);
        partner.findViewById(R.id.my_partner_to_mypath).performClick();
        assertEquals(MyPathActivity.class.getName(), shadowOf(partner).getNextStartedActivity().getComponent().getClassName());
    }
}
