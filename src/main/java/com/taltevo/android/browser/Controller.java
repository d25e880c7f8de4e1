/*
 * Keeps one controller per live activity, pools WebPage objects for reuse and counts listener
 * requests per named event so each event source listens only while its count is positive.
 * createPage takes a pooled page or builds a new one and marks it active. recycle returns it to a
 * pool capped at five pages. Events fired by any source are sent as JSON to every active page.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.os.Build;

import com.taltevo.android.browser.event.BaseEvent;
import com.taltevo.android.browser.event.EventConfig;
import com.taltevo.android.support.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class Controller {

    private static final int MAX_RECYCLE_PAGE = 5;

    private static Controller sController;

    /**
     * The cached controller is replaced only when the given activity differs from the held one and
     * the held one is finishing or destroyed; a different but still running activity keeps the old
     * controller.
     */
    public static Controller get(Activity baseContext) {
        if (sController == null || isStale(sController, baseContext)) {
            synchronized (Controller.class) {
                if (sController == null || isStale(sController, baseContext)) {
                    sController = new Controller(baseContext);
                }
            }
        }
        return sController;
    }

    /**
     * isDestroyed is only checked from API 17 up, so older devices rely on isFinishing alone.
     */
    private static boolean isStale(Controller controller, Activity baseContext) {
        Activity held = controller.baseContext;
        return held != baseContext && (held.isFinishing()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && held.isDestroyed());
    }

    private final Activity baseContext;
    private Stack<WebPage> webPages;
    private ArrayList<WebPage> activePages;
    // 事件计数器
    private HashMap<String, EventListenerCounter> eventListenerCounter;

    private Controller(Activity baseContext) {
        this.baseContext = baseContext;
        this.webPages = new Stack<>();
        this.activePages = new ArrayList<>();
        this.eventListenerCounter = new HashMap<>();
    }

    public WebPage createPage() {
        WebPage webPage;
        if (webPages.isEmpty()) {
            webPage = new WebPage(baseContext);
        } else {
            webPage = webPages.pop();
        }
        activePages.add(webPage);
        return webPage;
    }

    public void recycle(WebPage webPage) {
        activePages.remove(webPage);
        webPage.recycle();
        // With five pages already pooled, a sixth recycled page is destroyed instead of kept.
        if (webPages.size() < MAX_RECYCLE_PAGE) {
            webPages.push(webPage);
        } else {
            webPage.destroy();
        }

        // When the last active page is recycled, the version history is cleared.
        if (activePages.size() == 0) {
            VersionController.get(baseContext).clearHistoryVersion();
        }
    }

    /**
     * count is a delta, not a total: calls with +1, +1, -1 leave 1, so listening continues, and a
     * further -1 stops it. Unknown event names are ignored.
     */
    public void controlEventListener(String event, int count) {
        EventListenerCounter listenerCounter = getCounter(event);
        if (listenerCounter == null) {
            return;
        }
        listenerCounter.count += count;
        if (listenerCounter.count > 0) {
            listenerCounter.event.startListen();
        } else {
            listenerCounter.event.stopListen();
        }
    }

    /**
     * Lazily builds one counter per valid name, wiring its event to broadcast to all active pages;
     * names unknown to EventConfig give null.
     */
    private EventListenerCounter getCounter(String eventName) {
        if (!EventConfig.containsName(eventName)) {
            return null;
        }
        EventListenerCounter listenerCounter = eventListenerCounter.get(eventName);
        if (listenerCounter == null) {
            listenerCounter = new EventListenerCounter();
            listenerCounter.event = EventConfig.createEvent(eventName, baseContext);
            listenerCounter.event.setOnEventListener(new BaseEvent.OnEventListener() {
                @Override
                public void onEvent(BaseEvent event) {
                    sendEvent(event.createJson());
                }
            });
            eventListenerCounter.put(eventName, listenerCounter);
        }
        return listenerCounter;
    }

    public BaseEvent getEvent(String name) {
        EventListenerCounter listenerCounter = getCounter(name);
        return listenerCounter != null ? listenerCounter.event : null;
    }

    public void sendEvent(JSONObject eventData) {
        for (WebPage webPage : activePages) {
            webPage.sendEvent(eventData);
        }
    }

    private class EventListenerCounter {
        int count;
        BaseEvent event;
    }

}
