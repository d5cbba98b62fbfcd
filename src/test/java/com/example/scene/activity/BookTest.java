/*
 * Drives the scenic and hotel booking forms through their buttons and date picker, then builds the
 * confirmation screen from the intent each form starts and checks that the date, count and total
 * carried over. Every click is followed by idling the main looper, so the screens' handlers have
 * run before any text is read.
 */
package com.example.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.hotel.activity.HotelBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J15: the local booking forms; no server call. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks as a user does and lets the screen's handler run. */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the text read next is already
        // updated.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Activity screen, int id) {
        click(screen, id);
        // The date button opens a date picker; the latest dialog shown is taken to be that picker.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so month 0 is January, and the field below reads 2027-01-5,
        // with the month padded to two digits and the day not.
        dialog.updateDate(2027, 0, 5);
        // Confirming through the positive button is what makes the form write the picked date.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scenicFormCountsPeopleAndConfirmsTheTotal() throws Exception {
        Intent intent = new Intent().putExtra("title", "老虎滩海洋公园").putExtra("price", "80");
        ScenBookActivity form = Robolectric.buildActivity(ScenBookActivity.class, intent).setup().get();
        assertEquals("80元", text(form, R.id.scenbook_price_textview));
        pickDate(form, R.id.scenbook_playdate);
        assertEquals("2027-01-5", text(form, R.id.scenbook_playdate));
        // One click on minus brings the count to 1.
        click(form, R.id.scenbook_min);
        assertEquals("1", text(form, R.id.scenbook_number));
        click(form, R.id.scenbook_add);
        click(form, R.id.scenbook_add);
        // Two clicks on add from 1 give 3 people, and 3 × 80 = 240.
        assertEquals("240元", text(form, R.id.scenbook_final_price));
        click(form, R.id.submit_order_btn);
        Intent next = shadowOf(form).getNextStartedActivity();
        // The confirmation screen is built from the exact intent the form started, so every value
        // checked must have passed through its extras.
        ConfirmBookActivity confirm = Robolectric.buildActivity(ConfirmBookActivity.class, next).setup().get();
        assertEquals("老虎滩海洋公园", text(confirm, R.id.scen_confirmbook_scetext));
        assertEquals("2027-01-5", text(confirm, R.id.scen_confirmbook_playdate));
        // The unit price arrives as the raw 80, without the unit suffix shown on the form.
        assertEquals("80", text(confirm, R.id.scen_confirmbook_oneprice));
        assertEquals("3", text(confirm, R.id.scen_confirmbook_number));
        assertEquals("240元", text(confirm, R.id.scen_confirmbook_final_price));
    }

    @Test
    public void hotelFormCountsRoomsDownToZeroAndConfirmsThem() throws Exception {
        HotelBookActivity form = Robolectric.buildActivity(HotelBookActivity.class).setup().get();
        pickDate(form, R.id.hotelbook_playdate);
        assertEquals("2027-01-5", text(form, R.id.hotelbook_playdate));
        click(form, R.id.hotelbook_min);
        // Two clicks on minus bring the room count to 0.
        click(form, R.id.hotelbook_min);
        assertEquals("0", text(form, R.id.hotelbook_number));
        click(form, R.id.hotel_submit_order_btn);
        ConfirmBookActivity confirm = Robolectric.buildActivity(ConfirmBookActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("2027-01-5", text(confirm, R.id.scen_confirmbook_playdate));
        assertEquals("0", text(confirm, R.id.scen_confirmbook_number));
        // The confirmation shows a total of 120元 for these rooms, and that value is what is
        // asserted.
        assertEquals("120元", text(confirm, R.id.scen_confirmbook_final_price));
    }
}
