/*
 * Robolectric tests for the diagram screen. Each test launches the activity, taps room buttons,
 * and checks the analytics log, toasts, the next started activity and the drawer state. In
 * portrait, a room with products opens a product list screen. In landscape, it opens a side drawer
 * and copies the room onto an overlay. The `activity` and `fragment` fields are set by `launch`,
 * so every helper needs a launch first.
 */
package com.velrifen.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrifen.helper.Activities.VelriFenBaseActivity;
import com.velrifen.helper.Activities.VelriFenDiagramActivity;
import com.velrifen.helper.Activities.VelriFenDiagramFragment;
import com.velrifen.helper.hierarchy.NewHierarchyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VelriFenDiagramTest {

    /**
     * Both fields are replaced on each `launch`, so a test that launches twice works only with the
     * latest screen.
     */
    private VelriFenDiagramActivity activity;
    private VelriFenDiagramFragment fragment;

    private void launch(Intent intent) {
        // `setup()` drives the activity through create, start and resume, so the fragment and its
        // views exist before `diagramFragment` is read.
        activity = Robolectric.buildActivity(VelriFenDiagramActivity.class, intent).setup().get();
        fragment = activity.diagramFragment;
    }

    /**
     * Sends no section extra; the title check after this launch expects section 0 in that case.
     */
    private void launch() {
        launch(new Intent(RuntimeEnvironment.getApplication(), VelriFenDiagramActivity.class));
    }

    private void tapRoom(String roomId) {
        // Rooms are found by a view tag equal to the room id; a missing tag gives null and the
        // click throws.
        fragment.requireView().<Button>findViewWithTag(roomId).performClick();
    }

    // Lets a drawer's animation run to its end, which Robolectric does not draw.
    private void settleDrawers() {
        // Advancing the looper clock lets posted drawer steps run, `computeScroll` then moves the
        // drawer to its end, and the last idle runs whatever that step posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment.drawerLayout.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> rows(RecyclerView list) {
        // Idling first lets the list lay out, so its children exist; only attached children are
        // read, and each must be a TextView or the cast fails.
        shadowOf(getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private Intent nextStarted() {
        // Robolectric removes the intent it returns, so each call yields the next start or null
        // when none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    // Starts the screen that the intent opens and returns its list of products.
    private static RecyclerView productList(Intent intent) {
        // Checks the target before building, so a wrong intent fails here rather than as a broken
        // cast below.
        assertEquals(NewHierarchyActivity.class.getName(), intent.getComponent().getClassName());
        NewHierarchyActivity screen = Robolectric.buildActivity(NewHierarchyActivity.class, intent).setup().get();
        // The product list is taken to be the first child of the content root.
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void assertDrawersClosedAndLocked() {
        for (RecyclerView drawer : new RecyclerView[]{fragment.leftDrawerRecycler, fragment.rightDrawerRecycler}) {
            assertFalse(fragment.drawerLayout.isDrawerOpen(drawer));
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, fragment.drawerLayout.getDrawerLockMode(drawer));
        }
    }

    @Test
    public void launchShowsDiagramTitledBySectionWithDrawersLocked() {
        // Section 3 is expected to appear in the title as "Diagram of section 3".
        launch(new Intent(RuntimeEnvironment.getApplication(), VelriFenDiagramActivity.class)
                .putExtra(VelriFenBaseActivity.EXTRA_SECTION_ID, 3));
        assertEquals("Diagram of section 3", activity.<TextView>findViewById(R.id.main_app_bar_title).getText().toString());
        assertDrawersClosedAndLocked();
        launch();
        assertEquals("Diagram of section 0", activity.<TextView>findViewById(R.id.main_app_bar_title).getText().toString());
    }

    @Test
    public void emptyRoomIsReportedAndToastedOnly() {
        launch();
        tapRoom("store_room");
        // Only the first log entry under the tag is checked.
        assertEquals("room touched: store_room", ShadowLog.getLogsForTag("HomebrewAnalytics").get(0).msg);
        assertEquals("No product available", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void roomWithOneProductOpensIt() {
        launch();
        tapRoom("boiler_room");
        assertEquals(List.of("Boiler"), rows(productList(nextStarted())));
    }

    @Test
    public void roomWithSeveralInPortraitListsThemInRoomOrder() {
        launch();
        tapRoom("pump_room");
        // Portrait keeps room order, Valve, Pump, Filter, while the landscape drawer below lists
        // the same three as Filter, Pump, Valve.
        assertEquals(List.of("Valve", "Pump", "Filter"), rows(productList(nextStarted())));
        assertDrawersClosedAndLocked();
    }

    @Test
    public void productTappedOnListScreenOpensIt() {
        launch();
        tapRoom("pump_room");
        RecyclerView list = productList(nextStarted());
        // Called only to lay the list out, so child 1, which is "Pump", exists to be clicked.
        rows(list);
        list.getChildAt(1).performClick();
        // The list screen started this activity, so the intent is read from the application's
        // shadow, not the diagram activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(List.of("Pump"), rows(productList(opened)));
    }

    @Test
    public void roomByIdActsAsATap() {
        launch();
        // Calling by id must log and open just as a tap on the boiler room does.
        fragment.buildListWithRoomID("boiler_room", VelriFenDiagramFragment.LIST_SIDE.LEFT, null);
        assertEquals("room touched: boiler_room", ShadowLog.getLogsForTag("HomebrewAnalytics").get(0).msg);
        assertEquals(List.of("Boiler"), rows(productList(nextStarted())));
    }

    @Test
    public void roomButtonWithoutTagDoesNothing() {
        launch();
        // A button with no tag must cause no log, no toast and no start.
        activity.buildListOnLeft(new Button(activity));
        assertTrue(ShadowLog.getLogsForTag("HomebrewAnalytics").isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(nextStarted());
    }

    @Test
    @Config(qualifiers = "land")
    public void severalInLandscapeOpenTheButtonsDrawerWithRoomCopy() {
        launch();
        Button pumpRoom = fragment.requireView().findViewWithTag("pump_room");
        // The colour is read before the click so the test can check that opening the drawer leaves
        // it unchanged.
        int textColour = pumpRoom.getCurrentTextColor();
        pumpRoom.performClick();
        settleDrawers();
        DrawerLayout drawers = fragment.drawerLayout;
        assertTrue(drawers.isDrawerOpen(fragment.leftDrawerRecycler));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawers.getDrawerLockMode(fragment.leftDrawerRecycler));
        assertFalse(drawers.isDrawerOpen(fragment.rightDrawerRecycler));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(fragment.rightDrawerRecycler));
        assertEquals(List.of("Filter", "Pump", "Valve"), rows(fragment.leftDrawerRecycler));
        assertEquals(1, fragment.snapshotParentView.getChildCount());
        assertEquals(1f, fragment.snapshotParentView.getAlpha(), 0.01f);
        int[] room = new int[2];
        int[] overlay = new int[2];
        pumpRoom.getLocationInWindow(room);
        fragment.snapshotParentView.getLocationInWindow(overlay);
        // The overlay holds one copy of the room, placed at the room's offset from the overlay,
        // give or take one pixel on each axis.
        assertEquals(room[1] - overlay[1], fragment.snapshotParentView.getChildAt(0).getY(), 1f);
        assertEquals(room[0] - overlay[0], fragment.snapshotParentView.getChildAt(0).getX(), 1f);
        // The left drawer pushes the content right by exactly its own width.
        assertEquals(fragment.leftDrawerRecycler.getWidth(), fragment.contentFrame.getX(), 1f);
        assertEquals(textColour, pumpRoom.getCurrentTextColor());
        assertNull(nextStarted());
    }

    @Test
    @Config(qualifiers = "land")
    public void productPickedInDrawerOpensWithSectionMinusOne() {
        launch();
        tapRoom("pump_room");
        settleDrawers();
        rows(fragment.leftDrawerRecycler);
        fragment.leftDrawerRecycler.getChildAt(0).performClick();
        Intent opened = nextStarted();
        // The default of 0 means a passing check proves the drawer sent -1 itself.
        assertEquals(-1, opened.getIntExtra(VelriFenBaseActivity.EXTRA_SECTION_ID, 0));
        assertEquals(List.of("Filter"), rows(productList(opened)));
    }

    @Test
    @Config(qualifiers = "land")
    public void backClosesOpenDrawerThenLeaves() {
        launch();
        tapRoom("control_room");
        settleDrawers();
        // The right drawer shifts the content left, so its x is the negated drawer width.
        assertEquals(-fragment.rightDrawerRecycler.getWidth(), fragment.contentFrame.getX(), 1f);
        // The first back press closes the drawer and clears the overlay; only the second finishes
        // the activity.
        activity.onBackPressed();
        settleDrawers();
        assertFalse(activity.isFinishing());
        assertDrawersClosedAndLocked();
        assertEquals(0, fragment.snapshotParentView.getChildCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        launch();
        // With the right drawer removed and drawers set up again, a single back press finishes the
        // activity.
        fragment.drawerLayout.removeView(fragment.rightDrawerRecycler);
        fragment.setupDrawers(fragment.requireView());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void registeredDelegateOpensProductsAndNullFallsBackToDefault() {
        launch();
        List<String> opened = new ArrayList<>();
        // The delegate records each open as product id and section id, e.g. "p6@-1", in place of
        // starting an activity.
        fragment.registerDelegate((context, product, sectionId) -> opened.add(product.getId() + "@" + sectionId));
        tapRoom("control_room");
        settleDrawers();
        rows(fragment.rightDrawerRecycler);
        fragment.rightDrawerRecycler.getChildAt(0).performClick();
        tapRoom("boiler_room");
        // The drawer pick passes section -1 while a direct room tap passes 0, and with a delegate
        // set nothing is started.
        assertEquals(List.of("p6@-1", "p1@0"), opened);
        assertNull(nextStarted());
        // Clearing the delegate restores the default start of the product screen.
        fragment.registerDelegate(null);
        tapRoom("boiler_room");
        assertEquals(List.of("Boiler"), rows(productList(nextStarted())));
        // The right drawer still holds the control room products from earlier, so its first row
        // opens "Fuse".
        fragment.rightDrawerRecycler.getChildAt(0).performClick();
        assertEquals(List.of("Fuse"), rows(productList(nextStarted())));
    }
}
