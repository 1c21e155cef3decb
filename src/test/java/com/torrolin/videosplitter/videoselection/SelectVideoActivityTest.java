package com.torrolin.videosplitter.videoselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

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
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
