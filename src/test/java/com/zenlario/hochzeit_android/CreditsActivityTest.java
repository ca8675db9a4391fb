/*
 * Opens the credits screen under Robolectric and checks that its list holds eight entries and that
 * the first row shows creator, licence and website as button labels.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.zenlario.hochzeit_android.VIEW.Activity.Settings.CreditsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

    @Test
    public void showsEightCreditsWithCreatorLicenceAndSite() {
        CreditsActivity activity = Robolectric.setupActivity(CreditsActivity.class);
        // laidOut is applied first because findViewByPosition only finds views that have already
        // been laid out; otherwise position 0 would come back null.
        RecyclerView list = TestSupport.laidOut(activity.findViewById(R.id.credits_activity_recycler_view));

        assertEquals(8, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Freepik", ((Button) first.findViewById(R.id.cell_credits_creator_button)).getText().toString());
        assertEquals("Flaticon Basic License", ((Button) first.findViewById(R.id.cell_credits_license_button)).getText().toString());
        assertEquals("Flaticon", ((Button) first.findViewById(R.id.cell_credits_website_button)).getText().toString());
    }
}
