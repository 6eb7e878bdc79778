/*
 * Tests browsing matters by type and by department, through WorkActivity's grid and the home
 * screen's grid into ServiceTransListActivity, and searching within the list down to a matter's
 * guide. It also holds the static helpers row, text and message that the other activity tests
 * import. open waits until a grid shows the expected first label, taps a position and builds the
 * matter list from the intent the tap started.
 */
package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ServiceTransListActivityTest extends StubTestBase {

    /** Matters by type: 网上办事's type grid → the type's matters (one not declarable online) → search in the list → guide. */
    @Test
    public void browseByTypeAndSearch() throws Exception {
        WorkActivity w = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // The first label confirms that the type list has loaded before position 6 is tapped.
        ServiceTransListActivity l = open(w, w.findViewById(R.id.grid), "安全生产", 6); // 医疗卫生
        AdapterView<?> list = l.findViewById(R.id.transInfoListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View offline = row(list, 0);
        assertEquals("医疗机构执业登记", text(offline, R.id.sxmcText));
        // A matter not declarable online hides its online-declare button and shows the other one.
        assertEquals(View.GONE, offline.findViewById(R.id.zxsbBtn).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.bksbBtn).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.zxsbBtn).getVisibility());

        // The search bar is opened before text is typed into it.
        l.findViewById(R.id.appSearchActionBtn).performClick();
        ((EditText) l.findViewById(R.id.appSearchText)).setText("卫生");
        l.findViewById(R.id.appSearchBtn).performClick();
        // Waits on the count, because the list's adapter already exists from the first load.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("公共场所卫生许可", text(row(list, 0), R.id.sxmcText));
        row(list, 0).findViewById(R.id.blznBtn).performClick();
        assertEquals("296017307", shadowOf(l).getNextStartedActivity().getStringExtra("oid"));
    }

    /** Matters by department: 网上办事's department tab, and the home screen's department grid, lead to a department's matters. */
    @Test
    public void browseByDepartment() throws Exception {
        WorkActivity w = Robolectric.buildActivity(WorkActivity.class).setup().get();
        AdapterView<?> grid = w.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null);
        // Switching to the department tab reloads the same grid. open then waits for the
        // department list's first label, so the tap does not land on the old type grid.
        w.findViewById(R.id.departBtn).performClick();
        AdapterView<?> list = open(w, grid, "市应急管理局", 4).findViewById(R.id.transInfoListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("养老机构设立许可", text(row(list, 0), R.id.sxmcText));

        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceTransListActivity home = open(m, m.findViewById(R.id.grid), "市应急管理局", 3);
        // The list's title is the tapped department's name, carried by the intent.
        assertEquals("市住房和城乡建设局", ((TextView) home.findViewById(R.id.appTitle)).getText().toString());
        AdapterView<?> homeList = home.findViewById(R.id.transInfoListView);
        waitFor(() -> homeList.getAdapter() != null);
        assertEquals(3, homeList.getAdapter().getCount());
    }

    /** Waits for the grid to show its first cell's label, taps a cell and starts the matter list it asks for. */
    private static ServiceTransListActivity open(android.app.Activity from, AdapterView<?> grid, String first, int pos) throws Exception {
        // Checking the label as well as the adapter catches a grid that still shows its earlier
        // contents.
        waitFor(() -> grid.getAdapter() != null && text(row(grid, 0), R.id.trans_title).equals(first));
        // The tap needs no view, only the position and its item id.
        grid.performItemClick(null, pos, grid.getAdapter().getItemId(pos));
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ServiceTransListActivity.class, i).setup().get();
    }

    /** The message of the latest dialog shown, or "". */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, or when the dialog has no standard message view. Either
        // case yields "".
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    static View row(AdapterView<?> list, int pos) {
        // A null convertView makes the adapter build a fresh row. Clicks on that row reach
        // whatever listeners getView attached.
        return list.getAdapter().getView(pos, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
