/*
 * Tests MainActivity's search tab against the stub server: a hot matter opens its guide, hot and
 * typed keywords fill the result list, and empty, over-long or unmatched keywords are answered
 * with messages. searchTab loads the main screen through MainActivityTest and switches tabs. The
 * row and text helpers from ServiceTransListActivityTest build list rows through their adapters.
 */
package com.qualavel.yccitizen.activity;

import static com.qualavel.yccitizen.activity.ServiceTransListActivityTest.row;
import static com.qualavel.yccitizen.activity.ServiceTransListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.response.SearchHotResponse;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchFragmentTest extends StubTestBase {

    /** On the search tab a hot matter opens its guide; a hot keyword and a typed keyword list the matching matters. */
    @Test
    public void searchByHotMatterHotKeywordAndText() throws Exception {
        MainActivity m = searchTab();
        // Tapping position 1 of the hot-matters list starts the guide carrying that matter's oid.
        shadowOf((ListView) m.findViewById(R.id.hotTrans_listView)).performItemClick(1);
        assertEquals("296017123", shadowOf(m).getNextStartedActivity().getStringExtra("oid"));

        ListView found = m.findViewById(R.id.search_transInfoListView);
        // row builds the view through the adapter's getView, so the click reaches whatever
        // listener getView attached.
        View hot = row(m.findViewById(R.id.resou_listview), 1).findViewById(R.id.keyword2); // 烟花爆竹
        hot.performClick();
        // The result list has no adapter until the first search reply arrives.
        waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("烟花爆竹许可证变更", text(row(found, 0), R.id.search_sxmcText));
        // The hot-matters section is hidden once results are shown.
        assertEquals(View.GONE, m.findViewById(R.id.hot_trans).getVisibility());

        search(m, "登记");
        // Waits on the count, because the adapter from the previous search already exists.
        waitFor(() -> found.getAdapter().getCount() == 2);
        assertEquals("社会团体成立登记", text(row(found, 1), R.id.search_sxmcText));
        // the row of 医疗机构执业登记 (not declarable online) reused for 社会团体成立登记
        View reused = found.getAdapter().getView(1, row(found, 0), found);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.search_zxsbBtn).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.bksbBtn).getVisibility());
    }

    /** A hot-search reply lists its terms three a row, what is left in a last row. */
    @Test
    public void hotSearchReplyShowsItsTerms() throws Exception {
        MainActivity m = searchTab();
        String terms = "[\"教师资格\",\"养老机构\",\"建筑工程\",\"餐饮服务\"]";
        // Feeds the reply straight to the response handler, with no network involved.
        new SearchHotResponse(m).onSuccess(200, null, terms.getBytes(StandardCharsets.UTF_8));
        ListView hot = m.findViewById(R.id.resou_listview);
        // Four terms make two rows: three in the first, and the fourth alone in the second.
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals("建筑工程", text(row(hot, 0), R.id.keyword3));
        View last = row(hot, 1);
        assertEquals("餐饮服务", text(last, R.id.keyword1));
        // INVISIBLE rather than GONE keeps the empty slot's space in the last row.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.keyword2).getVisibility());
    }

    /** An empty or over-long keyword is refused; a keyword matching nothing says so. */
    @Test
    public void badOrUnmatchedKeyword() throws Exception {
        MainActivity m = searchTab();
        // An empty string and a 21-character keyword must both get the same refusal. The toast is
        // reset first so that each check sees only its own toast.
        for (String bad : new String[]{"", "一二三四五六七八九十一二三四五六七八九十一"}) {
            ShadowToast.reset();
            search(m, bad);
            assertEquals("您输入的内容太长或过短,请正确输入...", ShadowToast.getTextOfLatestToast());
        }
        search(m, "不存在的事项");
        waitFor(() -> "没有查询到相关信息".equals(ShadowToast.getTextOfLatestToast()));
        // The no-data view appears along with the toast.
        assertEquals(View.VISIBLE, m.findViewById(R.id.nodata).getVisibility());
    }

    private static MainActivity searchTab() throws Exception {
        MainActivity m = MainActivityTest.startLoaded();
        m.findViewById(R.id.bottom_tab_search).performClick();
        // Waits for the fragment's views to exist before returning the activity.
        waitFor(() -> m.findViewById(R.id.hotTrans_listView) != null);
        return m;
    }

    private static void search(MainActivity m, String text) {
        ((EditText) m.findViewById(R.id.appSearchText)).setText(text);
        m.findViewById(R.id.appSearchBtn).performClick();
    }
}
