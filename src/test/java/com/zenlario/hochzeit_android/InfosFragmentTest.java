/*
 * Checks the info tab of the main screen: the order of the headers and rows in its list, and the
 * intents that its call button and address icon start. Before each test the intro is marked done
 * and the main screen is built, so the list holds the seeded info content. Rows are fetched from
 * the adapter directly, not from the laid-out list.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfosFragmentTest {

    private ContainerActivity activity;
    private ListView list;

    @Before
    public void openInfosTab() {
        TestSupport.introDoneAs("Anna Maria");
        activity = TestSupport.mainScreen();
        list = activity.findViewById(R.id.infoListView);
    }

    private View row(int position) {
        ListAdapter adapter = list.getAdapter();
        // With a null convertView the adapter builds a fresh row for any position, even one
        // scrolled out of view, so every index can be checked.
        return adapter.getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeadersContactsAddressesAndHotel() {
        // The list mixes row kinds: headers sit at 0, 3, 6 and 8, with the contact, address and
        // hotel rows between them.
        assertEquals("Kontaktdaten", text(row(0), R.id.headerTextView));
        assertEquals("Adressen", text(row(3), R.id.headerTextView));
        assertEquals("Hotelinformationen", text(row(6), R.id.headerTextView));
        assertEquals("Programmbeiträge", text(row(8), R.id.headerTextView));
        assertEquals("Mara", text(row(1), R.id.contactTextView));
        assertEquals("Jonas", text(row(2), R.id.contactTextView));

        View church = row(4);
        assertEquals("Kirche", text(church, R.id.addressTitle));
        assertEquals("Zechenbahnweg 6", text(church, R.id.addressStreet));
        assertEquals("59075 Hamm", text(church, R.id.addressCity));
        View party = row(5);
        assertEquals("Feier", text(party, R.id.addressTitle));
        assertEquals("Herrenstein 22", text(party, R.id.addressStreet));
        assertEquals("48317 Drensteinfurt", text(party, R.id.addressCity));
        assertTrue(text(row(7), R.id.hotelTextView).startsWith("Informationen zum Hotel"));
    }

    @Test
    public void callButtonDialsTheContactAndMapIconShowsTheAddress() {
        row(1).findViewById(R.id.callButton).performClick();
        Intent dial = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01700000001", dial.getDataString());

        row(4).findViewById(R.id.addressIcon).performClick();
        Intent map = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is a geo URI at 0,0 whose query is the street and the city joined by a
        // comma and a space.
        assertEquals("geo:0,0?q=Zechenbahnweg 6, 59075 Hamm", map.getData().toString());
    }
}
