/*
 * Runs SelectVideoActivity under Robolectric, granting a media permission to the shadowed
 * application before each activity is built, then checks that the permission screen is hidden,
 * that back leaves the activity, and what colours the picker shows.
 */
package com.torrolin.videosplitter.videoselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.torrolin.videosplitter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {

    @Test
    public void partialMediaAccessOpensThePickerAndBackInTheFolderListLeavesIt() {
        // Only the user-selected visual media permission is granted, which is the partial access
        // Android 14 offers; it has to be granted before the activity is built for the activity to
        // see it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // setup() takes the activity through create, start, resume and visible, so the views read
        // below already reflect the granted permission.
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerHasADarkHeaderWithWhiteTextOverAWhiteBody() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();

        // The casts need the header and root backgrounds to be plain ColorDrawables; any other
        // drawable fails the test with ClassCastException rather than a colour mismatch.
        assertEquals(activity.getColor(R.color.black_text_color), ((ColorDrawable) activity.findViewById(R.id.header).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.headerText)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.root).getBackground()).getColor());
    }
}
