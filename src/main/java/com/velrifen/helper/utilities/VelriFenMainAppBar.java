package com.velrifen.helper.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrifen.helper.R;

// The bar at the top of a screen, titled after the screen's section.
public class VelriFenMainAppBar {

    public VelriFenMainAppBar(Context context, View rootView, int sectionId, FragmentManager fragmentManager) {
        TextView title = rootView.findViewById(R.id.main_app_bar_title);
        title.setText(context.getString(R.string.section_title, sectionId));
    }
}
