/*
 * Opens the main screen, moves the pager to page index 1 and waits for the timetable list to get
 * its adapter. It then lays the list out so each row has a child view. The first child must be the
 * header, and every later child a time and action pair compared as "time action" with the expected
 * rows in order.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFragmentTest {

    @Test
    public void showsTheTimetableRowsOrderedByIdUnderItsHeader() {
        TestSupport.introDoneAs("Anna Maria");
        ContainerActivity activity = TestSupport.mainScreen();

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = activity.findViewById(R.id.timeRecyclerView);
        // The adapter arrives only after the timetable has loaded, so the test polls before laying
        // out.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        TestSupport.laidOut(list);

        String[] expected = {"Zeitplan", "14:00 Trauung in der Kirche", "15:30 Sektempfang", "18:00 Abendessen",
            "20:30 Eröffnungstanz"};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        // Child 0 is the header row; timetable rows start at child 1, so child i is compared with
        // expected[i].
        assertEquals(expected[0], ((TextView) list.getChildAt(0).findViewById(R.id.headerTextView)).getText().toString());
        for (int i = 1; i < expected.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.time)).getText() + " "
                    + ((TextView) row.findViewById(R.id.action)).getText());
        }
    }
}
