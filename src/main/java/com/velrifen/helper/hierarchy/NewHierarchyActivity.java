/*
 * Shows a list screen of products whose ids come in the intent. newProductList packs the ids, and
 * onCreate reads the products back in id order into a RecyclerView built in code. A tap goes
 * through HelperUtil, whose default delegate starts this same screen for the one tapped product,
 * with this screen's section id.
 */
package com.velrifen.helper.hierarchy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrifen.helper.Activities.VelriFenBaseActivity;
import com.velrifen.helper.dbagents.RoomDAO;
import com.velrifen.helper.hierarchy.list.HierarchyListAdapter;
import com.velrifen.helper.utilities.HelperUtil;

import java.util.ArrayList;
import java.util.List;

// Lists the given products by name, in the given order; a tapped one is opened.
public class NewHierarchyActivity extends VelriFenBaseActivity {

    static final String EXTRA_PRODUCT_IDS = "productIds";

    public static Intent newProductList(Context context, List<String> productIds) {
        // The ids are copied into an ArrayList, since that is the type this intent extra takes.
        return new Intent(context, NewHierarchyActivity.class)
                .putStringArrayListExtra(EXTRA_PRODUCT_IDS, new ArrayList<>(productIds));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HierarchyListAdapter adapter = new HierarchyListAdapter(product -> {
            // handleProductSelection casts this to VelriFenBaseActivity, which this screen is, to
            // read its section id.
            HelperUtil.handleProductSelection(this, product);
            return true;
        });
        adapter.setContentItems(RoomDAO.getProductsByIds(this, getIntent().getStringArrayListExtra(EXTRA_PRODUCT_IDS)));
        RecyclerView productList = new RecyclerView(this);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.setAdapter(adapter);
        // The list is the only child of the window's content view, and the tests find it there.
        setContentView(productList);
    }
}
