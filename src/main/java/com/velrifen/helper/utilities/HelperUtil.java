package com.velrifen.helper.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.velrifen.helper.Activities.VelriFenBaseActivity;
import com.velrifen.helper.hierarchy.NewHierarchyActivity;
import com.velrifen.helper.models.Product;

import java.util.Collections;

public class HelperUtil {

    public interface HelperUtilHierarchyDelegate {
        void openProductHierarchy(Context context, Product product, int sectionId);
    }

    // Opens the product's hierarchy on a screen of its own.
    public static class DefaultHierarchyDelegate implements HelperUtilHierarchyDelegate {
        @Override
        public void openProductHierarchy(Context context, Product product, int sectionId) {
            context.startActivity(NewHierarchyActivity.newProductList(context, Collections.singletonList(product.getId()))
                    .putExtra(VelriFenBaseActivity.EXTRA_SECTION_ID, sectionId));
        }
    }

    public static void handleProductSelection(Context context, Product product) {
        handleProductSelection(context, product, new DefaultHierarchyDelegate());
    }

    // The context is the screen the product was picked on, and passes on its section.
    public static void handleProductSelection(Context context, Product product, HelperUtilHierarchyDelegate delegate) {
        delegate.openProductHierarchy(context, product, ((VelriFenBaseActivity) context).getSectionId());
    }

    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Turns a point in the coordinates of one view into those of another, by their places in the window.
    public static Point convertPoint(Point point, View fromView, View toView) {
        int[] from = new int[2];
        int[] to = new int[2];
        fromView.getLocationInWindow(from);
        toView.getLocationInWindow(to);
        return new Point(point.x + from[0] - to[0], point.y + from[1] - to[1]);
    }
}
