package com.taltevo.android.vendor.modual.servicealliance;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing the providers of a service alliance as a list (with the load-more footer).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAllianceTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Every provider gets parent 10 and category 11; only the id and name vary, and the detail
     * page is about:blank.
     */
    private void provider(long id, String name) {
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("id", id);
        service.put("parentId", 10L);
        service.put("categoryId", 11L);
        service.put("name", name);
        service.put("detailUrl", "about:blank");
        service.put("buttonTitle", "预约");
        service.put("templateType", "repair");
        standIn.server.store.table("yellowPage.services").add(service);
    }

    @Test
    public void providersOfTheAllianceAreListed() {
        provider(1, "保洁服务");
        provider(2, "搬家服务");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The last argument, 10, matches the seeded parentId.
        ServiceAllianceListActivity.actionActivity(host, "服务联盟", 1L, 10L);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ServiceAllianceListActivity list = Robolectric.buildActivity(ServiceAllianceListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        standIn.settle();

        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The RecyclerView creates no children until it is measured and laid out, here in a 1080
        // by 1920 box; getChildAt(0) would be null otherwise.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        // Two providers plus the load-more footer make 3 items.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals("保洁服务", ((TextView) recycler.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
