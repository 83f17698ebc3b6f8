/*
 * Tests for the EQ pages. The setting page's grid is driven through its adapter: clicking the add
 * tile starts EQCustomFragment for a result. The test then delivers an intent carrying eqname,
 * eqvalue and bvvalue as the editor's reply. The assertions read back the custom lists and the
 * selected mode stored by EQManager. The last test checks that a band dragged on EQFragment is
 * still there on a freshly built page.
 */
package com.zaltatro.android.app.eq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.common.widget.VerticalSeekBar;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.playerHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A custom effect saved from the editor joins the grid before the "add" tile and is the one in use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class EQSettingFragmentTest {

    @Before
    public void setUp() throws Exception {
        // this test has its own application: point the context holder at it
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedCustomEffectGoesBeforeTheAddTileAndIsSelected() {
        EQSettingFragment page = Robolectric.buildActivity(EQSettingFragment.class).setup().get();
        KGGridListView grid = (KGGridListView) page.findViewById(R.id.eq_setting_type_grid);

        // no custom effect yet: the "add" tile follows the presets
        int addTile = EQManager.modeNames.length;
        // Example: with 10 presets and 4 columns, the add tile at position 10 is child 2 of row 2.
        // The adapter's getView returns whole rows.
        int columns = grid.getNumColumns();
        ViewGroup row = (ViewGroup) grid.getAdapter().getView(addTile / columns, null, grid);
        row.getChildAt(addTile % columns).performClick();

        Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(EQCustomFragment.class.getName(), editor.getComponent().getClassName());
        // The add tile must open the editor with requstMode 10000. The key is spelled as the page
        // spells it.
        assertEquals(10000, editor.getIntExtra("requstMode", 0));

        Intent saved = new Intent()
                .putExtra("eqname", "Mine")
                .putExtra("eqvalue", "10,20,30,40,50,60,70,80,90,100")
                .putExtra("bvvalue", "30,40,60");
        // Robolectric delivers the reply to the page's onActivityResult, as if the editor had
        // finished with RESULT_OK.
        shadowOf(page).receiveResult(editor, Activity.RESULT_OK, saved);

        ArrayList<EQPair> custom = EQManager.getCustomEQList(page);
        assertEquals(2, custom.size());
        assertEquals("Mine", custom.get(0).getName());
        assertEquals("10,20,30,40,50,60,70,80,90,100", custom.get(0).getValue());
        assertEquals("30,40,60", EQManager.getCustomBVList(page).get(0).getValue());
        // A selected mode equal to addTile means the new effect took the add tile's old position
        // and is the effect in use.
        assertEquals(addTile, EQManager.getSelectedEQMode(page));
    }

    @Test
    public void deletingACustomEffectKeepsTheNextOnesBassValues() {
        EQSettingFragment page = Robolectric.buildActivity(EQSettingFragment.class).setup().get();
        KGGridListView grid = (KGGridListView) page.findViewById(R.id.eq_setting_type_grid);
        int first = EQManager.modeNames.length;
        saveCustomEffect(page, grid, first, "A", "30,40,60");
        // The second add tile is at first + 1 because the first save put A at position first and
        // moved the add tile one place right.
        saveCustomEffect(page, grid, first + 1, "B", "70,80,20");

        // the first custom effect's options -> delete -> confirm
        tile(grid, first).findViewById(R.id.eq_custom_options).performClick();
        // The options tap opens a dialog, and its delete entry opens a second, confirming dialog.
        // That is why getLatestDialog is read again.
        ShadowDialog.getLatestDialog().findViewById(R.id.eq_custom_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_btn_ok).performClick();

        // After A is removed, B moves to index 0. Its bass values must move with it: 70,80,20, not
        // A's 30,40,60 left behind at that index.
        assertEquals("B", EQManager.getCustomEQList(page).get(0).getName());
        assertEquals("70,80,20", EQManager.getCustomBVList(page).get(0).getValue());
    }

    /** A band dragged while a preset is in use: the plain EQ page reopens on that custom curve. */
    @Test
    public void bandDraggedUnderAPresetReopensOnTheCustomCurve() {
        // Storing mode 3 before the page is built means the drag happens while a preset is in use.
        EQManager.saveSelectedEQMode(RuntimeEnvironment.getApplication(), 3);
        EQFragment page = Robolectric.buildActivity(EQFragment.class).setup().get();
        // fromUser true makes the change count as a user drag.
        page.onProgressChanged((VerticalSeekBar) page.findViewById(R.id.e1), 75, true);

        // A page built from scratch sees 75 only if the drag was stored, not merely shown.
        EQFragment reopened = Robolectric.buildActivity(EQFragment.class).setup().get();
        assertEquals(75, ((VerticalSeekBar) reopened.findViewById(R.id.e1)).getProgress());
    }

    /**
     * Turns a flat position into a tile. The adapter serves rows, so the row is position / columns
     * and the child is position % columns. getView gets no recycled view.
     */
    private static android.view.View tile(KGGridListView grid, int position) {
        int columns = grid.getNumColumns();
        ViewGroup row = (ViewGroup) grid.getAdapter().getView(position / columns, null, grid);
        return row.getChildAt(position % columns);
    }

    /** The "add" tile at this position -> the editor -> saved with these values. */
    private static void saveCustomEffect(EQSettingFragment page, KGGridListView grid, int addTile, String name,
            String bv) {
        // addTile must be the current add tile position, which moves up by one with each saved
        // effect.
        tile(grid, addTile).performClick();
        Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(editor, Activity.RESULT_OK, new Intent()
                .putExtra("eqname", name)
                .putExtra("eqvalue", "10,20,30,40,50,60,70,80,90,100")
                .putExtra("bvvalue", bv));
    }
}
