/*
 * Shows a diagram screen whose room views, when tapped, look up that room's products and present
 * them: a toast when there are none, direct selection when there is one, and for several either a
 * separate list activity or a sorted list in a left or right side drawer. The drawers stay locked
 * closed except the one that buildListWithTargetView unlocks and opens, which is relocked when it
 * closes. While that drawer is open, a bitmap copy of the tapped view sits on an overlay above the
 * scrim and fades in with the slide, and an optional slideView moves sideways with the drawer.
 * onAttach must run first, because its stored context feeds the layout managers, product lookups
 * and toasts.
 */
package com.velrifen.helper.Activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.RoomDAO;
import com.velrifen.helper.hierarchy.NewHierarchyActivity;
import com.velrifen.helper.hierarchy.list.HierarchyListAdapter;
import com.velrifen.helper.models.Product;
import com.velrifen.helper.utilities.HelperUtil;
import com.velrifen.helper.utilities.HomebrewAnalyticsAgent;
import com.velrifen.helper.utilities.VelriFenMainAppBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class VelriFenDiagramFragment extends Fragment {

    public Context mContext;

    String TAG = "SSDiagramFragment";

    /**
     * NONE matches neither drawer, so buildListWithTargetView logs an error and returns without
     * opening anything.
     */
    public enum LIST_SIDE {
        LEFT, RIGHT, NONE
    }

    public DrawerLayout drawerLayout;
    /**
     * Latest state reported by onDrawerStateChanged, one of DrawerLayout's STATE_ constants;
     * nothing in this class reads it.
     */
    public int drawerState;

    public RecyclerView leftDrawerRecycler;
    public RecyclerView rightDrawerRecycler;

    /**
     * When true by the time the runnable posted in setupDrawers runs, both drawers are widened to
     * the content frame's width. It is separate from the R.bool.portrait_mode resource that
     * buildListWithTargetView checks.
     */
    public boolean isPortraitMode = false;

    public VelriFenMainAppBar mainAppBar;

    @Nullable
    public ViewGroup contentFrame;

    /**
     * Optional view that onDrawerSlide shifts horizontally so it tracks the drawer; it is replaced
     * each time buildListWithTargetView reaches a drawer.
     */
    public View slideView = null;
    /**
     * Overlay holding the snapshot images; its alpha follows the drawer slide, so the copy of the
     * tapped view fades in above the scrim.
     */
    public RelativeLayout snapshotParentView = null;
    /**
     * Scratch slot for a view's text color, saved before the view is whitened for capture and read
     * back by resetView.
     */
    public int viewTextColor = Color.BLACK;

    /**
     * Receives product selections; registerDelegate may replace it, even with null, and both uses
     * below handle null.
     */
    private HelperUtil.HelperUtilHierarchyDelegate hierarchyDelegate = new HelperUtil.DefaultHierarchyDelegate();

    /**
     * ImageViews built by addViewToSnapshots; they are removed from the overlay and the list is
     * emptied when a drawer closes.
     */
    public ArrayList<View> snapshotViews = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagram, container, false);
        // The host activity must be a VelriFenBaseActivity. mContext is already set here because
        // onAttach runs before onCreateView.
        int sectionId = ((VelriFenBaseActivity) Objects.requireNonNull(getActivity())).getSectionId();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        mainAppBar = new VelriFenMainAppBar(mContext, view, sectionId, fragmentManager);

        setupDrawers(view);

        contentFrame = view.findViewById(R.id.framelayout_content);
        snapshotParentView = view.findViewById(R.id.snapshot_overlay);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupDrawers(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void registerDelegate(HelperUtil.HelperUtilHierarchyDelegate delegate) {
        this.hierarchyDelegate = delegate;
    }

    public RecyclerView getLeftDrawerRecycler() {
        return leftDrawerRecycler;
    }

    public void setLeftDrawerRecycler(RecyclerView leftDrawerRecycler) {
        this.leftDrawerRecycler = leftDrawerRecycler;
    }

    public RecyclerView getRightDrawerRecycler() {
        return rightDrawerRecycler;
    }

    public void setRightDrawerRecycler(RecyclerView rightDrawerRecycler) {
        this.rightDrawerRecycler = rightDrawerRecycler;
    }

    /**
     * Looks up the drawer layout, both drawer lists and the content frame. Without a content frame
     * it stops before any setup, so the drawers keep DrawerLayout's default unlocked mode and get
     * no layout managers. Either drawer list may be missing.
     */
    public void setupDrawers(View rootView) {
        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        leftDrawerRecycler = rootView.findViewById(R.id.left_drawer);
        rightDrawerRecycler = rootView.findViewById(R.id.right_drawer);

        contentFrame = rootView.findViewById(R.id.framelayout_content);

        if (contentFrame == null) {
            Log.w(TAG, "setupDrawers() : contentFrame is null!");
            return;
        }

        if (leftDrawerRecycler == null && rightDrawerRecycler == null) {
            Log.w(TAG, "setupDrawers() : no drawers are defined in layout");
        }

        if (leftDrawerRecycler != null) {
            leftDrawerRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        }
        if (rightDrawerRecycler != null) {
            rightDrawerRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        }
        if (drawerLayout != null) {
            // Locks both drawers closed so only code can open them; buildListWithTargetView
            // unlocks the one drawer it opens.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                    if (null != slideView) {
                        // The right drawer enters from the right edge, so content moves left.
                        // Example: drawer width 400 and slideOffset 0.5 give setX(-200) for the
                        // right drawer and setX(200) for the left.
                        float xDirection = (drawerView == rightDrawerRecycler) ? -1.0f : 1.0f;

                        slideView.setX(drawerView.getWidth() * slideOffset * xDirection);
                        if (null != snapshotParentView) {
                            snapshotParentView.setX(drawerView.getWidth() * slideOffset * xDirection);
                        }
                    }
                    // Alpha equals the slide offset, so the snapshot is fully opaque once the
                    // drawer is open; an overlay with no snapshots keeps its alpha.
                    if (null != snapshotParentView && snapshotViews.size() > 0) {
                        snapshotParentView.setAlpha(Math.abs(slideOffset));
                    }
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {

                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    // Relocks the closed drawer, the only one unlocked, so it cannot be swiped open
                    // by hand, only through buildListWithTargetView. It is relocked by view, as it
                    // was unlocked: a lock by side alone leaves a start or end drawer unlocked.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView);

                    // delete all views
                    if (null != snapshotParentView && snapshotViews.size() > 0) {
                        for (View v : snapshotViews) {
                            snapshotParentView.removeView(v);
                        }
                        snapshotViews.clear();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    drawerState = newState;
                }
            });

            // A gray scrim with alpha 180 out of 255 dims the content behind the open drawer.
            drawerLayout.setScrimColor(Color.argb(180, 66, 66, 66));
        }

        // Posted so it runs after layout, when contentFrame.getWidth() returns the measured width
        // instead of 0.
        contentFrame.post(new Runnable() {
            @Override
            public void run() {
                if (isPortraitMode) {
                    if (leftDrawerRecycler != null) {
                        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) leftDrawerRecycler.getLayoutParams();
                        // The cast requires each drawer list to be a direct child of the
                        // DrawerLayout.
                        params.width = contentFrame.getWidth();
                        leftDrawerRecycler.setLayoutParams(params);
                    }
                    if (rightDrawerRecycler != null) {
                        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) rightDrawerRecycler.getLayoutParams();
                        params.width = contentFrame.getWidth();
                        rightDrawerRecycler.setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * Returns true when the back press was used to close an open drawer. It returns false when
     * there is no drawer layout or neither drawer is open, leaving the press to the caller.
     */
    public boolean didHandleBackNav() {
        if (drawerLayout != null) {
            if ((leftDrawerRecycler != null && drawerLayout.isDrawerOpen(leftDrawerRecycler)) ||
                    (rightDrawerRecycler != null && drawerLayout.isDrawerOpen(rightDrawerRecycler))) {
                drawerLayout.closeDrawers();
                return true;
            }
        }
        return false;
    }

    public void onContentFileClicked(View senderView) {

    }

    public void onRoomClicked(View buttonView) { }

    /**
     * These overloads all end in buildListWithButton; the ones without a slideView pass null, so
     * no content moves with the drawer.
     */
    public void buildListOnLeft(View buttonView) {
        buildListOnLeft(buttonView, null);
    }

    public void buildListOnLeft(View buttonView, View slideView) {
        buildListWithButton(buttonView, LIST_SIDE.LEFT, slideView);
    }

    public void buildListOnRight(View view) {
        buildListOnRight(view, null);
    }

    public void buildListOnRight(View buttonView, View slideView) {
        buildListWithButton(buttonView, LIST_SIDE.RIGHT, slideView);
    }

    public void buildListWithButton(View senderView, LIST_SIDE direction) {
        buildListWithButton(senderView, direction, null);
    }

    public void buildListWithButton(View senderView, LIST_SIDE direction, View slideView) {
        // The tag holds the room identifier; an untagged view is ignored and no analytics report
        // is sent.
        if (senderView.getTag() == null) {
            return;
        }
        String roomIdentifier = senderView.getTag().toString();

        Log.d(TAG, "room clicked for " + roomIdentifier);
        HomebrewAnalyticsAgent.reportRoomTouch(roomIdentifier);

        buildListWithTargetView(senderView,RoomDAO.getProductForRoom(mContext, roomIdentifier), direction, slideView);
    }

    /**
     * Passes no sender view, so no snapshot of a tapped view appears over the scrim.
     */
    public void buildListWithRoomID(String roomInternalId, LIST_SIDE direction, View slideView) {
        Log.d(TAG, "room clicked for " + roomInternalId);

        HomebrewAnalyticsAgent.reportRoomTouch(roomInternalId);

        buildListWithTargetView(null, RoomDAO.getProductForRoom(mContext, roomInternalId), direction, slideView);
    }

    /**
     * Routes a room's products by count and screen mode. senderView may be null; slideView may be
     * null.
     */
    public void buildListWithTargetView(View senderView, List<Product> productList, LIST_SIDE direction, View slideView) {

        // requireActivity throws IllegalStateException when the fragment is not attached, and the
        // cast requires a VelriFenDiagramActivity host.
        int sectionId = ((VelriFenDiagramActivity) requireActivity()).getSectionId();

        // A section id of 0 becomes -1 before it reaches openProductHierarchy; every other value
        // passes through unchanged.
        if (sectionId == 0) {
            sectionId = -1;
        }

        if (productList == null || productList.size() == 0) {
            Toast.makeText(mContext, "No product available", Toast.LENGTH_LONG).show();
        } else {

            // A single product skips the list and goes straight to selection, so no drawer opens.
            if ( 1 == productList.size() ) {

                if ( null != this.hierarchyDelegate ) {
                    HelperUtil.handleProductSelection(mContext, productList.get(0),this.hierarchyDelegate);
                }
                else {
                    HelperUtil.handleProductSelection(mContext, productList.get(0));
                }
                return;
            }

            // Here the ids keep the order the DAO returned, because the name sort below runs only
            // on the drawer path.
            if ( getResources().getBoolean(R.bool.portrait_mode) ) {
                startActivity(NewHierarchyActivity.newProductList(mContext, getProductIds(productList)));
            }
            else {

                RecyclerView drawer = null;

                // A NONE direction or a missing drawer list leaves drawer null, which logs and
                // returns below.
                if ( direction == LIST_SIDE.RIGHT && rightDrawerRecycler != null) {
                    drawer = rightDrawerRecycler;
                }
                else
                if ( direction == LIST_SIDE.LEFT && leftDrawerRecycler != null) {
                    drawer = leftDrawerRecycler;
                }

                if (drawer != null) {
                    // Unlocks only this drawer, so it can be dragged closed; onDrawerClosed locks
                    // it again.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawer);
                }
                else {
                    Log.e(TAG, "buildListWithTargetView(): drawer == null ...fragment layout may not contain RecyclerView(s)");
                    return;
                }

                this.slideView = slideView;

                // The snapshot is built and listed first; addAllSnapshotViews then attaches it to
                // the overlay at alpha 0.
                if ( null != senderView ) {
                    // add sender view to snapshots
                    addViewToSnapshots(senderView);
                    addAllSnapshotViews();
                }

                // The lambda needs an effectively final copy because sectionId may have been
                // reassigned above.
                final int finalSectionId = sectionId;

                HierarchyListAdapter adapter = new HierarchyListAdapter(product -> {
                    // Falls back to the default delegate when registerDelegate set it to null.
                    if ( null != hierarchyDelegate ) {
                        hierarchyDelegate.openProductHierarchy(requireContext(), product,finalSectionId);
                    }
                    else {
                        new HelperUtil.DefaultHierarchyDelegate().openProductHierarchy(requireContext(), product, finalSectionId);
                    }

                    return false;
                });

                // Sorts the caller's list in place with case-sensitive String.compareTo, so "Zinc"
                // comes before "apple".
                Collections.sort(productList, (p, q) -> p.getProductName().compareTo(q.getProductName()));
                adapter.setContentItems(productList);

                // get rid of separators for list of products
                if (drawer.getItemDecorationCount() > 0) {
                    // Removes only the first item decoration; any others stay.
                    drawer.removeItemDecorationAt(0);
                }

                drawer.setAdapter(adapter);

                // Opening the drawer fires onDrawerSlide, which moves slideView and fades in the
                // overlay.
                drawerLayout.openDrawer(drawer);
            }
        }
    }

    /**
     * Returns the ids in the same order as the given products.
     */
    private List<String> getProductIds(List<Product> products) {

        List<String> ids = new ArrayList<String>();

        for (Product product : products) {
            ids.add(product.getId());
        }
        return ids;
    }

    /**
     * Renders the tapped view to a bitmap with its text temporarily white, restores the text
     * color, and places the image at the same spot in overlay coordinates. It does nothing when
     * there is no overlay.
     */
    private void addViewToSnapshots(View v) {

        if (null == snapshotParentView) {
            return;
        }

        String type = whatIsTheView(v);
        View view = getModifiedView(v, type);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(HelperUtil.getBitmapFromView(view));
        // Restores the text color right after capture, so only the bitmap keeps the white text.
        resetView(v, type);
        ViewGroup parent = (ViewGroup) v.getParent();
        // getX and getY are relative to the parent; convertPoint maps them into the overlay so the
        // image lands over the original view.
        Point point = new Point((int)v.getX(), (int)v.getY());
        Point pointInMainDiagramView = HelperUtil.convertPoint(point, parent, snapshotParentView);
        imageView.setX(pointInMainDiagramView.x);
        imageView.setY(pointInMainDiagramView.y);

        // Only listed here; addAllSnapshotViews attaches the image to the overlay.
        snapshotViews.add(imageView);
    }

    /**
     * The argument viewTextColor is read before the setter overwrites the field. Example: original
     * black; getModifiedView saved black and set white; here black is passed in, the field becomes
     * white, and the text is black again.
     */
    private void resetView(View v, String type) {
        switch (type) {

            case "Button":
                setTextColorForButton(v, viewTextColor);
                break;
            case "TextView":
                setTextColorForTextView(v, viewTextColor);
                break;
            case "unknown":
                Log.d(TAG, "Couldn't determine View Type");
                break;
        }
    }


    private View getModifiedView(View v, String type) {
        switch (type) {

            case "Button":
                v = setTextColorForButton(v, Color.WHITE);
                break;
            case "TextView":
                v = setTextColorForTextView(v, Color.WHITE);
                break;
            case "unknown":
                Log.d(TAG, "Couldn't determine View Type");
                break;
        }
        return v;
    }


    /**
     * Saves the current color into viewTextColor before applying the new one, and returns the same
     * view.
     */
    private View setTextColorForButton(View view, int color) {
        Button button = (Button) view;
        viewTextColor = button.getCurrentTextColor();
        button.setTextColor(color);
        return button;
    }


    private View setTextColorForTextView(View view, int color) {
        TextView textView = (TextView) view;
        viewTextColor = textView.getCurrentTextColor();
        textView.setTextColor(color);
        return textView;
    }

    /**
     * Button is tested first because Button extends TextView; the other order would classify every
     * button as "TextView".
     */
    private String whatIsTheView(View v) {

        if ((v instanceof Button))
            return "Button";
        else if (v instanceof TextView)
            return "TextView";
        else
            return "unknown";

    }

    public void addAllSnapshotViews() {

        if (snapshotParentView == null) {
            return;
        }

        // The overlay starts invisible and non-clickable; onDrawerSlide raises its alpha as the
        // drawer opens.
        snapshotParentView.setAlpha(0.0f);
        snapshotParentView.setClickable(false);
        for (View v : snapshotViews) {
            // ViewGroup.addView throws for a child that already has a parent, so images attached
            // earlier are skipped.
            if (v.getParent() == null)
                snapshotParentView.addView(v);
        }
    }
}
