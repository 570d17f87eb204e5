package com.velrifen.helper.Activities;

import androidx.fragment.app.FragmentActivity;

public class VelriFenBaseActivity extends FragmentActivity {

    public static final String EXTRA_SECTION_ID = "sectionId";

    // The section of the app that this screen shows, from the launching intent; 0 when it has none.
    public int getSectionId() {
        return getIntent().getIntExtra(EXTRA_SECTION_ID, 0);
    }
}
