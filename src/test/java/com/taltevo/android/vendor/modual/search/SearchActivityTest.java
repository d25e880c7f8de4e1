package com.taltevo.android.vendor.modual.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.vendor.main.HomeSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Search from the main screen's toolbar: results come grouped by type, three a type, with a "more" strip on a
 * type that has more, which opens that type's full list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private void content(String type, String typeName, String subject) {
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("contentType", type);
        content.put("searchTypeName", typeName);
        content.put("subject", subject);
        content.put("content", subject + "的详情");
        standIn.server.store.table("search.contents").add(content);
    }

    @Test
    public void resultsAreGroupedByTypeAndMoreOpensTheTypesList() {
        HomeSession.logOn(standIn);
        for (int i = 1; i <= 4; i++) {
            content("topic", "话题", "停车位转让" + i);
        }
        content("news", "资讯", "停车场升级");
        content("news", "资讯", "游泳馆开放");

        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_keyword)).setText("停车");
        activity.findViewById(R.id.btn_search).performClick();
        standIn.until(() -> HomeSession.findText(activity, "停车场升级") != null);

        assertNotNull(HomeSession.findText(activity, "话题"));
        assertNotNull(HomeSession.findText(activity, "停车位转让3"));
        assertNull(HomeSession.findText(activity, "停车位转让4"));
        assertNull(HomeSession.findText(activity, "游泳馆开放"));

        ((View) HomeSession.findText(activity, activity.getString(R.string.search_more)).getParent()).performClick();
        Intent next = HomeSession.nextStarted(activity);
        assertEquals(SearchDetailsListActivity.class.getName(), next.getComponent().getClassName());

        final SearchDetailsListActivity list = Robolectric.buildActivity(SearchDetailsListActivity.class, next).setup().get();
        standIn.until(() -> HomeSession.findText(list, "停车位转让4") != null);
        assertNull(HomeSession.findText(list, "停车场升级"));
    }
}
