/*
 * Hosts the diagram fragment as the whole window's content and passes the room buttons' click
 * handlers and the back key to it. The handlers read the fragment field that onCreate sets.
 */
package com.velrifen.helper.Activities;

import android.os.Bundle;
import android.view.View;

public class VelriFenDiagramActivity extends VelriFenBaseActivity {

    public VelriFenDiagramFragment diagramFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        diagramFragment = (VelriFenDiagramFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Look before making one: on recreation the fragment manager brings back the old fragment,
        // and that one is reused, not stacked with a second.
        if (diagramFragment == null) {
            diagramFragment = new VelriFenDiagramFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, diagramFragment).commit();
        }
    }

    // The room buttons' android:onClick handlers: the diagram content slides with the drawer.
    public void buildListOnLeft(View buttonView) {
        diagramFragment.buildListOnLeft(buttonView, diagramFragment.contentFrame);
    }

    public void buildListOnRight(View buttonView) {
        diagramFragment.buildListOnRight(buttonView, diagramFragment.contentFrame);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment first, and falls to the default handling only when the
        // fragment reports it handled nothing.
        if (!diagramFragment.didHandleBackNav()) {
            super.onBackPressed();
        }
    }
}
