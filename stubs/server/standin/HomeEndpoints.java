package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home part's endpoints: the launchpad layout and its items (delete, add back, reorder, the "more" list),
 * banners, search over the forum's posts and polls, the activities and the news, invitation codes and recipients,
 * interest categories and recommended users.
 * Tables: "launchpad.layouts" (maps: id, name, versionCode, layoutJson), "launchpad.items" (LaunchPadItemDTO-shaped
 * maps with itemLocation and itemGroup), "banners" (BannerDTO-shaped maps), "categories" (id, parentId, name,
 * defaultOrder), "recommend.users" (RecommendUserInfo-shaped maps), "activity.categories" (the activity tags:
 * id, name), "pm.bills" (PmBillsDTO-shaped maps with familyId) and "pm.orders" (the bills' payment orders). What a user deletes, adds back, reorders or
 * ignores is kept per user (user.data, or one shared state for a visitor without a session).
 * register() puts in one default layout, "ServiceMarketLayout" at item location "/home": a banner group and a
 * navigator grid whose items open a web page (action 14), a category's posts (3) and the "more" editor (18).
 */
public class HomeEndpoints implements StandInServer.Endpoints {

    public static final String LAYOUT_NAME = "ServiceMarketLayout";
    public static final String ITEM_LOCATION = "/home";

    private final Map<String, Object> visitor = new ConcurrentHashMap<String, Object>();

    @Override
    public void register(final StandInServer server) {
        seed(server.store);

        server.register("/ui/launchpad/getLastLaunchPadLayoutByScene", call -> {
            String name = call.param("name", "");
            Map<?, ?> last = null;
            for (Object o : call.store().table("launchpad.layouts")) {
                Map<?, ?> layout = (Map<?, ?>) o;
                if (name.equals(layout.get("name")) && (last == null
                        || ((Number) layout.get("versionCode")).longValue() > ((Number) last.get("versionCode")).longValue())) {
                    last = layout;
                }
            }
            return last;
        });
        server.register("/ui/launchpad/getLaunchPadItemsByScene", call -> {
            Set<Long> deleted = deleted(call);
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> item : items(call, call.param("itemLocation", ""), call.param("itemGroup", ""))) {
                if (!deleted.contains(id(item))) {
                    items.add(item);
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("launchPadItems", items);
            return response;
        });
        server.register("/ui/launchpad/getMoreItemsByScene", call -> {
            Set<Long> deleted = deleted(call);
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            // the items the user took off the launchpad, offered to add back
            for (Map<String, Object> item : items(call, call.param("itemLocation", ""), call.param("itemGroup", ""))) {
                if (deleted.contains(id(item))) {
                    items.add(item);
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("launchPadItems", items);
            return response;
        });
        server.register("/ui/launchpad/deleteLaunchPadItemByScene", call -> {
            Map<String, Object> item = item(call, call.paramLong("id"));
            if (!Integer.valueOf(1).equals(number(item.get("deleteFlag")))) {
                throw new StandInServer.Refusal(10001, "该项不能删除");
            }
            deleted(call).add(id(item));
            return userItem(call, item);
        });
        server.register("/ui/launchpad/addLaunchPadItemByScene", call -> {
            Map<String, Object> item = item(call, call.paramLong("id"));
            deleted(call).remove(id(item));
            return userItem(call, item);
        });
        StandInServer.Handler reorder = call -> {
            Map<Long, Integer> order = order(call);
            for (int i = 0; call.param("sorts[" + i + "].id") != null; i++) {
                order.put(Long.valueOf(call.param("sorts[" + i + "].id")),
                        Integer.valueOf(call.param("sorts[" + i + "].defaultOrder", String.valueOf(i))));
            }
            return null;
        };
        server.register("/ui/launchpad/reorderLaunchPadItemByScene", reorder);
        server.register("/ui/launchpad/reorderMoreItemByScene", reorder);

        server.register("/ui/banner/getBannersByScene", call -> {
            String location = call.param("bannerLocation", "");
            String group = call.param("bannerGroup", "");
            List<Object> banners = new ArrayList<Object>();
            for (Object o : call.store().table("banners")) {
                Map<?, ?> banner = (Map<?, ?>) o;
                if (location.equals(banner.get("bannerLocation")) && group.equals(banner.get("bannerGroup"))) {
                    banners.add(banner);
                }
            }
            return banners;
        });

        server.register("/ui/user/searchContentsByScene", call -> {
            String keyword = call.param("keyword", "");
            String type = call.param("contentType");
            long anchor = call.paramLong("pageAnchor") == null ? 0 : call.paramLong("pageAnchor");
            int pageSize = Integer.parseInt(call.param("pageSize", "20"));
            List<Object> found = new ArrayList<Object>();
            for (Map<String, Object> content : contents(call)) {
                if ((type == null || type.isEmpty() || type.equals(content.get("contentType")))
                        && !keyword.isEmpty() && (contains(content.get("subject"), keyword) || contains(content.get("content"), keyword))) {
                    content.put("subject", mark(content.get("subject"), keyword));
                    content.put("content", mark(content.get("content"), keyword));
                    found.add(content);
                }
            }
            int from = (int) Math.min(anchor, found.size());
            int to = Math.min(from + pageSize, found.size());
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("dtos", found.subList(from, to));
            response.put("nextPageAnchor", to < found.size() ? Long.valueOf(to) : null);
            return response;
        });

        // invite friends: one invitation code per user; what the user sends an invitation with is kept and
        // listed back as the user's recipients
        server.register("/user/createInvitationCode", call -> {
            StandInServer.User user = call.requireUser();
            String code = (String) user.data.get("invitation.code");
            if (code == null) {
                code = Long.toString(100000 + call.store().nextId());
                user.data.put("invitation.code", code);
            }
            String identifiers = call.param("identifiers");
            if (identifiers != null && !identifiers.isEmpty()) {
                for (String identifier : identifiers.split(",")) {
                    Map<String, Object> invitation = new LinkedHashMap<String, Object>();
                    invitation.put("identifier", identifier.trim());
                    invitation.put("inviteName", identifier.trim());
                    invitation.put("inviteType", Integer.valueOf(call.param("inviteType", "1")));
                    invitations(user).add(invitation);
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("inviteCode", code);
            return response;
        });
        server.register("/user/listRecipient", call -> {
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("recipientList", new ArrayList<Object>(invitations(call.requireUser())));
            response.put("nextPageAnchor", null);
            return response;
        });

        // property bills: a family's bills ("pm.bills", PmBillsDTO-shaped maps with familyId), the sums owed, and
        // the payment orders made for a bill ("pm.orders"); the community's property organization (the
        // "organizations" row of its organizationId, with its telephone) says whether bills are paid online
        server.register("/pm/listFamilyBillsAndPaysByFamilyId", call -> {
            call.requireUser();
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("requests", billsUpTo(call, call.param("billDate")));
            Map<?, ?> property = propertyOrganization(call, call.paramLong("communityId"));
            response.put("orgIsExist", property == null ? 0 : 1);
            response.put("orgTelephone", property == null ? null : property.get("telephone"));
            return response;
        });
        server.register("/pm/getFamilyStatistic", call -> {
            BigDecimal due = BigDecimal.ZERO;
            BigDecimal owe = BigDecimal.ZERO;
            for (Map<?, ?> bill : bills(call)) {
                due = due.add(new BigDecimal(String.valueOf(bill.get("dueAmount"))));
                owe = owe.add(new BigDecimal(String.valueOf(bill.get("oweAmount"))));
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("totalDueAmount", due);
            response.put("totalOweAmount", owe);
            return response;
        });
        server.register("/pm/createPmBillOrder", call -> {
            call.requireUser();
            Map<?, ?> bill = null;
            for (Object o : call.store().table("pm.bills")) {
                if (((Map<?, ?>) o).get("id").equals(call.paramLong("billId"))) {
                    bill = (Map<?, ?>) o;
                }
            }
            BigDecimal amount = new BigDecimal(call.param("amount", "0"));
            if (bill == null || amount.signum() <= 0) {
                throw new StandInServer.Refusal(10001, "账单不存在或金额为零");
            }
            long id = call.store().nextId();
            Map<String, Object> order = new LinkedHashMap<String, Object>();
            order.put("orderNo", String.valueOf(id));
            order.put("name", bill.get("name"));
            order.put("description", call.param("description"));
            order.put("amount", amount);
            order.put("appKey", "stand-in");
            order.put("timestamp", System.currentTimeMillis());
            order.put("randomNum", (int) (id % 10000));
            order.put("signature", "");
            Map<String, Object> kept = new LinkedHashMap<String, Object>(order);
            kept.put("billId", bill.get("id"));
            call.store().table("pm.orders").add(kept);
            return order;
        });

        server.register("/category/listInterestCategories", call -> categories(call, null));
        server.register("/category/listChildren", call -> categories(call, call.paramLong("parentId")));
        server.register("/activity/listActivityCategories", call -> {
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("activityCategories", new ArrayList<Object>(call.store().table("activity.categories")));
            return response;
        });

        server.register("/recommend/recommendUsers", call -> {
            Set<Long> ignored = set(call, "recommend.ignored");
            List<Object> users = new ArrayList<Object>();
            for (Object o : call.store().table("recommend.users")) {
                if (!ignored.contains(id((Map<?, ?>) o))) {
                    users.add(o);
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("users", users);
            return response;
        });
        server.register("/recommend/ignoreRecommend", call -> {
            Set<Long> ignored = set(call, "recommend.ignored");
            for (int i = 0; call.param("recommendItems[" + i + "].sourceId") != null; i++) {
                ignored.add(Long.valueOf(call.param("recommendItems[" + i + "].sourceId")));
            }
            return null;
        });
    }

    /** The default launchpad: a banner group and a navigator grid of three items. */
    static void seed(StandInServer.Store store) {
        if (!store.table("launchpad.layouts").isEmpty()) {
            return;
        }
        String layoutJson = "{\"layoutName\":\"" + LAYOUT_NAME + "\",\"groups\":["
                + "{\"groupName\":\"banner\",\"widget\":\"Banners\",\"instanceConfig\":{\"itemGroup\":\"Default\"}},"
                + "{\"groupName\":\"service\",\"widget\":\"Navigator\",\"style\":\"Default\",\"columnCount\":4,"
                + "\"separatorFlag\":1,\"separatorHeight\":20.0,\"instanceConfig\":{\"itemGroup\":\"Bizs\"}}]}";
        Map<String, Object> layout = new LinkedHashMap<String, Object>();
        layout.put("id", store.nextId());
        layout.put("name", LAYOUT_NAME);
        layout.put("versionCode", 1L);
        layout.put("layoutJson", layoutJson);
        store.table("launchpad.layouts").add(layout);

        store.table("launchpad.items").add(item(store, "在线服务", 14, "{\"url\":\"http://127.0.0.1/service.html\"}", 1, 1));
        store.table("launchpad.items").add(item(store, "物业公告", 3,
                "{\"forumId\":1,\"contentCategory\":1003,\"displayName\":\"物业公告\"}", 2, 1));
        store.table("launchpad.items").add(item(store, "更多", 18,
                "{\"itemLocation\":\"" + ITEM_LOCATION + "\",\"itemGroup\":\"Bizs\"}", 3, 0));

        Map<String, Object> banner = new LinkedHashMap<String, Object>();
        banner.put("id", store.nextId());
        banner.put("name", "欢迎");
        banner.put("bannerLocation", ITEM_LOCATION);
        banner.put("bannerGroup", "Default");
        banner.put("posterPath", "");
        banner.put("actionType", 14);
        banner.put("actionData", "{\"url\":\"http://127.0.0.1/welcome.html\"}");
        store.table("banners").add(banner);
    }

    static Map<String, Object> item(StandInServer.Store store, String label, int actionType, String actionData,
                                    int order, int deleteFlag) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", store.nextId());
        item.put("itemLocation", ITEM_LOCATION);
        item.put("itemGroup", "Bizs");
        item.put("itemLabel", label);
        item.put("iconUrl", "");
        item.put("actionType", actionType);
        item.put("actionData", actionData);
        item.put("itemWidth", 1);
        item.put("defaultOrder", order);
        item.put("deleteFlag", deleteFlag);
        item.put("editFlag", 1);
        item.put("scaleType", 0);
        return item;
    }

    private List<Map<String, Object>> items(StandInServer.Call call, String location, String group) {
        final Map<Long, Integer> order = order(call);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Object o : call.store().table("launchpad.items")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) o;
            if (location.equals(item.get("itemLocation")) && group.equals(item.get("itemGroup"))) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>(item);
                Integer sort = order.get(id(item));
                if (sort != null) {
                    copy.put("defaultOrder", sort);
                }
                items.add(copy);
            }
        }
        Collections.sort(items, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.compare(number(a.get("defaultOrder")), number(b.get("defaultOrder")));
            }
        });
        return items;
    }

    private Map<String, Object> item(StandInServer.Call call, Long id) throws StandInServer.Refusal {
        for (Object o : call.store().table("launchpad.items")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) o;
            if (id != null && id.equals(id(item))) {
                return item;
            }
        }
        throw new StandInServer.Refusal(10001, "该项不存在");
    }

    private Map<String, Object> userItem(StandInServer.Call call, Map<String, Object> item) {
        Map<String, Object> userItem = new LinkedHashMap<String, Object>();
        userItem.put("id", call.store().nextId());
        userItem.put("itemId", id(item));
        userItem.put("sceneToken", call.param("sceneToken"));
        return userItem;
    }

    /** The bills of the family asked for; a user with no family address is refused, as a server does (506). */
    private List<Map<?, ?>> bills(StandInServer.Call call) throws StandInServer.Refusal {
        Long familyId = call.paramLong("familyId");
        if (familyId == null) {
            throw new StandInServer.Refusal(506, "没有有效的地址");
        }
        List<Map<?, ?>> bills = new ArrayList<Map<?, ?>>();
        for (Object o : call.store().table("pm.bills")) {
            if (familyId.equals(((Map<?, ?>) o).get("familyId"))) {
                bills.add((Map<?, ?>) o);
            }
        }
        return bills;
    }

    /**
     * The family's bills of the month asked (billDate as the bill screen sends it, "yyyy-M") and of the months before
     * it, by their startDate in month order: the screen opens on the last and steps back a month with 上月.
     */
    private List<Map<?, ?>> billsUpTo(StandInServer.Call call, String billDate) throws StandInServer.Refusal {
        String[] yearMonth = billDate.split("-");
        java.util.Calendar nextMonth = java.util.Calendar.getInstance();
        nextMonth.clear();
        // the month field counts from 0, so the asked month's number names the month after it
        nextMonth.set(Integer.parseInt(yearMonth[0]), Integer.parseInt(yearMonth[1]), 1);
        List<Map<?, ?>> bills = new ArrayList<Map<?, ?>>();
        for (Map<?, ?> bill : bills(call)) {
            if (((Number) bill.get("startDate")).longValue() < nextMonth.getTimeInMillis()) {
                bills.add(bill);
            }
        }
        Collections.sort(bills, new Comparator<Map<?, ?>>() {
            @Override
            public int compare(Map<?, ?> a, Map<?, ?> b) {
                return Long.compare(((Number) a.get("startDate")).longValue(), ((Number) b.get("startDate")).longValue());
            }
        });
        return bills;
    }

    /** The organization that manages the community (its row in "organizations", named by the community's organizationId), or null. */
    private static Map<?, ?> propertyOrganization(StandInServer.Call call, Long communityId) {
        for (Object c : call.store().table("communities")) {
            Object organizationId = ((Map<?, ?>) c).get("organizationId");
            if (communityId != null && organizationId != null && communityId.equals(id((Map<?, ?>) c))) {
                for (Object o : call.store().table("organizations")) {
                    if (Long.valueOf(((Number) organizationId).longValue()).equals(id((Map<?, ?>) o))) {
                        return (Map<?, ?>) o;
                    }
                }
            }
        }
        return null;
    }

    private List<Object> categories(StandInServer.Call call, Long parentId) {
        List<Object> categories = new ArrayList<Object>();
        for (Object o : call.store().table("categories")) {
            Map<?, ?> category = (Map<?, ?>) o;
            Object parent = category.get("parentId");
            Long parentOf = parent == null ? null : ((Number) parent).longValue();
            if (parentId == null ? parentOf == null || parentOf == 0 : parentId.equals(parentOf)) {
                categories.add(category);
            }
        }
        return categories;
    }

    private Set<Long> deleted(StandInServer.Call call) {
        return set(call, "launchpad.deleted");
    }

    @SuppressWarnings("unchecked")
    private Set<Long> set(StandInServer.Call call, String key) {
        Map<String, Object> data = state(call);
        data.putIfAbsent(key, Collections.synchronizedSet(new HashSet<Long>()));
        return (Set<Long>) data.get(key);
    }

    @SuppressWarnings("unchecked")
    private Map<Long, Integer> order(StandInServer.Call call) {
        Map<String, Object> data = state(call);
        data.putIfAbsent("launchpad.order", new ConcurrentHashMap<Long, Integer>());
        return (Map<Long, Integer>) data.get("launchpad.order");
    }

    private Map<String, Object> state(StandInServer.Call call) {
        StandInServer.User user = call.user();
        return user == null ? visitor : user.data;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> invitations(StandInServer.User user) {
        user.data.putIfAbsent("invitations", Collections.synchronizedList(new ArrayList<Object>()));
        return (List<Object>) user.data.get("invitations");
    }

    /**
     * What the search looks in, as ContentBriefDTO-shaped maps with the footnote the result list reads for each
     * content type: the forum's topics and polls, the activities (the topics with an activity) and the news items.
     * A post opens its detail (action 1); a news item has no action.
     */
    private static List<Map<String, Object>> contents(StandInServer.Call call) {
        List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
        for (Object o : call.store().table("forum.topics")) {
            Map<?, ?> topic = (Map<?, ?>) o;
            if (topic.get("parentPostId") != null) {
                continue;
            }
            Map<?, ?> activity = null;
            for (Object a : call.store().table("activity.activities")) {
                if (topic.get("id").equals(((Map<?, ?>) a).get("postId"))) {
                    activity = (Map<?, ?>) a;
                }
            }
            Map<String, Object> content;
            if (activity != null) {
                content = content(call, "activity", "活动", activity.get("subject"), activity.get("description"),
                        "location", activity.get("location"), "startTime", activity.get("startTime"));
            } else {
                boolean poll = Long.valueOf(14L).equals(topic.get("embeddedAppId"));
                content = content(call, poll ? "poll" : "topic", poll ? "投票" : "话题", topic.get("subject"), topic.get("content"),
                        "creatorNickName", topic.get("creatorNickName"), "createTime", time(topic.get("createTime")));
            }
            Map<String, Object> post = new LinkedHashMap<String, Object>();
            post.put("forumId", topic.get("forumId"));
            post.put("topicId", topic.get("id"));
            content.put("actionType", 1);
            content.put("actionData", call.server.gson.toJson(post));
            contents.add(content);
        }
        for (Object o : call.store().table("news.items")) {
            Map<?, ?> news = (Map<?, ?>) o;
            contents.add(content(call, "news", "资讯", news.get("title"), news.get("content"),
                    "author", news.get("author"), "sourceDesc", news.get("sourceDesc"), "createTime", time(news.get("publishTime"))));
        }
        return contents;
    }

    /** A result of this type, its footnote made of the key and value pairs given. */
    private static Map<String, Object> content(StandInServer.Call call, String type, String typeName, Object subject, Object text,
                                               Object... footnote) {
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("contentType", type);
        content.put("searchTypeName", typeName);
        content.put("subject", subject);
        content.put("content", text);
        Map<Object, Object> foot = new LinkedHashMap<Object, Object>();
        for (int i = 0; i < footnote.length; i += 2) {
            foot.put(footnote[i], footnote[i + 1]);
        }
        content.put("footnoteJson", call.server.gson.toJson(foot));
        return content;
    }

    private static String time(Object millis) {
        return millis == null ? null : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(((Number) millis).longValue()));
    }

    private static boolean contains(Object text, String keyword) {
        return text != null && text.toString().contains(keyword);
    }

    /** The keyword marked as the server marks hits: &lt;em&gt;keyword&lt;/em&gt;. */
    private static Object mark(Object text, String keyword) {
        return text == null ? null : text.toString().replace(keyword, "<em>" + keyword + "</em>");
    }

    private static Long id(Map<?, ?> map) {
        Object id = map.get("id");
        return id == null ? null : ((Number) id).longValue();
    }

    private static int number(Object value) {
        return value == null ? 0 : ((Number) value).intValue();
    }
}
