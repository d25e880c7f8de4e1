package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of activities and news.
 * An activity is an ActivityDTO-shaped map in table "activity.activities", made when a topic with
 * embedded app 3 is posted (or by {@link #seedActivity}); "official" marks the ones the official tab lists.
 * Sign-ups and check-ins are "uid:activity:id" keys in tables "activity.signups" and "activity.checkins",
 * so userActivityStatus is worked out for the caller: 1 not signed up, 2 signed up, 3 checked in.
 * An activity takes place in the community whose forum its topic is posted in; the nearby list answers
 * those of the caller's scene's community or city.
 * News items are BriefNewsDTO-shaped maps (with "content", and a "categoryId" where they have one) in table
 * "news.items" (seed with {@link #seedNews}); their comments are maps in table "news.comments", likes keys in "news.likes".
 */
public class ActivitiesEndpoints implements StandInServer.Endpoints {

    public static final int ERROR_NO_ACTIVITY = 10101;
    public static final int ERROR_NOT_SIGNED_UP = 10102;
    public static final int ERROR_NO_NEWS = 10103;
    /** Activities a page of the official and nearby lists holds. */
    public static final int PAGE_SIZE = 20;

    @Override
    public void register(StandInServer server) {
        server.register("/ui/activity/listOfficialActivitiesByScene", call -> {
            List<Object> activities = new ArrayList<Object>();
            for (Map<String, Object> activity : activities(call)) {
                if (Boolean.TRUE.equals(activity.get("official"))) {
                    activities.add(forCaller(call, activity));
                }
            }
            return call.page(activities, PAGE_SIZE, "activities");
        });
        server.register("/ui/activity/listNearbyActivitiesByScene", call -> {
            // near the scene's community: in it (scope 0) or in its city (scope 1)
            Map<String, Object> here = sceneCommunity(call);
            boolean city = Long.valueOf(1).equals(call.paramLong("scope"));
            String tag = call.param("tag");
            List<Object> activities = new ArrayList<Object>();
            for (Map<String, Object> activity : activities(call)) {
                Map<String, Object> place = placeOf(call, activity);
                boolean near = here != null && place != null && (city
                        ? same(here.get("cityId"), place.get("cityId"))
                        : same(here.get("id"), place.get("id")));
                if (near && (tag == null || tag.equals(activity.get("tag")))) {
                    activities.add(forCaller(call, activity));
                }
            }
            return call.page(activities, PAGE_SIZE, "activities");
        });
        server.register("/activity/signup", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> activity = activity(call, call.paramLong("activityId"));
            String key = ForumEndpoints.key(user, "activity", (Long) activity.get("activityId"));
            if (!call.store().table("activity.signups").contains(key)) {
                call.store().table("activity.signups").add(key);
                Long adults = call.paramLong("adultCount");
                Long children = call.paramLong("childCount");
                int count = (adults == null ? 0 : adults.intValue()) + (children == null ? 0 : children.intValue());
                activity.put("enrollUserCount", ((Number) activity.get("enrollUserCount")).intValue() + count);
                user.data.put(key, count);
            }
            return forCaller(call, activity);
        });
        server.register("/activity/cancelSignup", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> activity = activity(call, call.paramLong("activityId"));
            String key = ForumEndpoints.key(user, "activity", (Long) activity.get("activityId"));
            if (!call.store().table("activity.signups").remove(key)) {
                throw new StandInServer.Refusal(ERROR_NOT_SIGNED_UP, "您尚未报名该活动");
            }
            Object count = user.data.remove(key);
            activity.put("enrollUserCount", ((Number) activity.get("enrollUserCount")).intValue() - (count == null ? 0 : ((Number) count).intValue()));
            return forCaller(call, activity);
        });
        server.register("/activity/checkin", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> activity = activity(call, call.paramLong("activityId"));
            String key = ForumEndpoints.key(user, "activity", (Long) activity.get("activityId"));
            if (!call.store().table("activity.signups").contains(key)) {
                throw new StandInServer.Refusal(ERROR_NOT_SIGNED_UP, "您尚未报名该活动");
            }
            if (!call.store().table("activity.checkins").contains(key)) {
                call.store().table("activity.checkins").add(key);
                activity.put("checkinUserCount", ((Number) activity.get("checkinUserCount")).intValue() + 1);
            }
            return forCaller(call, activity);
        });
        server.register("/activity/setActivityVideoInfo", call -> {
            // a live broadcast of the activity went on air: its room, and its video as the activity's videoUrl
            call.requireUser();
            Map<String, Object> activity = activity(call, call.paramLong("activityId"));
            activity.put("roomId", call.param("roomId"));
            activity.put("videoUrl", call.param("vid"));
            return null;
        });
        server.register("/ui/news/listNewsByScene", call -> {
            // the news of the category asked for (none or 0: every category), a page from the anchor on
            Long category = call.paramLong("categoryId");
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> news : news(call)) {
                if (category == null || category == 0 || same(news.get("categoryId"), category)) {
                    found.add(news);
                }
            }
            Long anchor = call.paramLong("pageAnchor");
            Long size = call.paramLong("pageSize");
            int start = anchor == null ? 0 : (int) Math.min(anchor.longValue(), found.size());
            int end = size == null || size <= 0 ? found.size() : (int) Math.min(found.size(), start + size);
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> news : found.subList(start, end)) {
                list.add(newsForCaller(call, news));
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("newsList", list);
            response.put("nextPageAnchor", end < found.size() ? Long.valueOf(end) : null);
            return response;
        });
        server.register("/news/getNewsDetailInfo", call -> {
            Map<String, Object> news = newsItem(call, call.param("newsToken"));
            Map<String, Object> detail = newsForCaller(call, news);
            detail.put("content", news.get("content"));
            return detail;
        });
        server.register("/news/getNewsContent", call -> {
            Map<String, Object> content = new LinkedHashMap<String, Object>();
            content.put("content", newsItem(call, call.param("newsToken")).get("content"));
            return content;
        });
        server.register("/news/listNewsComment", call -> {
            String token = call.param("newsToken");
            List<Object> comments = new ArrayList<Object>();
            for (Object comment : call.store().table("news.comments")) {
                if (token != null && token.equals(((Map<?, ?>) comment).get("newsToken"))) {
                    comments.add(0, comment);
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("commentList", comments);
            response.put("nextPageAnchor", null);
            return response;
        });
        server.register("/ui/news/addNewsCommentByScene", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> news = newsItem(call, call.param("newsToken"));
            Map<String, Object> comment = new LinkedHashMap<String, Object>();
            comment.put("id", call.store().nextId());
            comment.put("newsToken", news.get("newsToken"));
            comment.put("creatorUid", user.id);
            comment.put("creatorNickName", user.nickName);
            comment.put("content", call.param("content"));
            comment.put("createTime", System.currentTimeMillis());
            call.store().table("news.comments").add(comment);
            news.put("childCount", ((Number) news.get("childCount")).longValue() + 1);
            return null;
        });
        server.register("/ui/news/deleteNewsCommentByScene", call -> {
            StandInServer.User user = call.requireUser();
            Long id = call.paramLong("id");
            for (Object comment : call.store().table("news.comments")) {
                Map<?, ?> map = (Map<?, ?>) comment;
                if (map.get("id").equals(id) && map.get("creatorUid").equals(user.id)) {
                    call.store().table("news.comments").remove(comment);
                    Map<String, Object> news = newsItem(call, (String) map.get("newsToken"));
                    news.put("childCount", ((Number) news.get("childCount")).longValue() - 1);
                    return null;
                }
            }
            throw new StandInServer.Refusal(ForumEndpoints.ERROR_NOT_OWNER, "只有发布者才能操作");
        });
        server.register("/ui/news/setNewsLikeFlagByScene", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> news = newsItem(call, call.param("newsToken"));
            String key = user.id + ":news:" + news.get("newsToken");
            List<Object> likes = call.store().table("news.likes");
            boolean liked = likes.contains(key);
            if (liked) {
                likes.remove(key);
            } else {
                likes.add(key);
            }
            news.put("likeCount", ((Number) news.get("likeCount")).longValue() + (liked ? -1 : 1));
            return null;
        });
        server.register("/activity/findActivityDetails", call -> {
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("activity", forCaller(call, activity(call, call.paramLong("activityId"))));
            return response;
        });
    }

    /** Makes the activity of a posted topic from its ActivityPostCommand; returns what the topic keeps. */
    static String newActivity(StandInServer.Call call, StandInServer.User user, Long postId, JsonObject command) {
        Map<String, Object> activity = new LinkedHashMap<String, Object>();
        activity.put("activityId", call.store().nextId());
        activity.put("postId", postId);
        activity.put("creatorUid", user.id);
        for (String field : new String[]{"subject", "description", "location", "startTime", "endTime", "tag", "posterUri"}) {
            JsonElement value = command.get(field);
            activity.put(field, value == null || value.isJsonNull() ? null : value.getAsString());
        }
        activity.put("checkinFlag", command.has("checkinFlag") ? command.get("checkinFlag").getAsInt() : 0);
        activity.put("confirmFlag", command.has("confirmFlag") ? command.get("confirmFlag").getAsInt() : 0);
        activity.put("enrollUserCount", 0);
        activity.put("checkinUserCount", 0);
        activity.put("processStatus", 1);
        activity.put("official", false);
        call.store().table("activity.activities").add(activity);
        return String.valueOf(activity.get("activityId"));
    }

    /** The embeddedJson of an activity topic for the caller: the ActivityDTO. */
    static String embedFor(StandInServer.Call call, String activityId) {
        try {
            return call.server.gson.toJson(forCaller(call, activity(call, Long.valueOf(activityId))));
        } catch (StandInServer.Refusal | NumberFormatException e) {
            return activityId;
        }
    }

    /** Adds an activity and its topic, as if the user had posted it; official ones show in the official tab. */
    public static Map<String, Object> seedActivity(StandInServer server, StandInServer.User user, String subject, boolean official) {
        Map<String, Object> topic = new LinkedHashMap<String, Object>();
        long now = System.currentTimeMillis();
        topic.put("id", server.store.nextId());
        topic.put("forumId", 1L);
        topic.put("creatorUid", user.id);
        topic.put("creatorNickName", user.nickName);
        topic.put("subject", subject);
        topic.put("content", subject);
        topic.put("contentType", "text");
        topic.put("contentCategory", 1010L);
        topic.put("embeddedAppId", 3L);
        topic.put("attachments", new ArrayList<Object>());
        topic.put("mediaDisplayFlag", 1);
        topic.put("childCount", 0L);
        topic.put("likeCount", 0L);
        topic.put("viewCount", 0L);
        topic.put("createTime", now);
        topic.put("updateTime", now);
        Map<String, Object> activity = new LinkedHashMap<String, Object>();
        activity.put("activityId", server.store.nextId());
        activity.put("postId", topic.get("id"));
        activity.put("creatorUid", user.id);
        activity.put("subject", subject);
        activity.put("location", "Hall A");
        activity.put("startTime", "2027-01-01 10:00:00");
        activity.put("checkinFlag", 1);
        activity.put("confirmFlag", 0);
        activity.put("enrollUserCount", 0);
        activity.put("checkinUserCount", 0);
        activity.put("processStatus", 1);
        activity.put("official", official);
        server.store.table("activity.activities").add(activity);
        topic.put("embeddedJson", String.valueOf(activity.get("activityId")));
        server.store.table("forum.topics").add(0, topic);
        return activity;
    }

    /** Adds a news item with this title and content; returns its token. */
    public static String seedNews(StandInServer server, String title, String content) {
        Map<String, Object> news = new LinkedHashMap<String, Object>();
        String token = "news-" + server.store.nextId();
        news.put("newsToken", token);
        news.put("title", title);
        news.put("publishTime", System.currentTimeMillis());
        news.put("author", "stand-in");
        news.put("sourceDesc", "stand-in");
        news.put("contentAbstract", content.length() > 20 ? content.substring(0, 20) : content);
        news.put("content", content);
        news.put("likeCount", 0L);
        news.put("childCount", 0L);
        news.put("topFlag", 0);
        server.store.table("news.items").add(news);
        return token;
    }

    static Map<String, Object> forCaller(StandInServer.Call call, Map<String, Object> activity) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(activity);
        copy.remove("official");
        StandInServer.User user = call.user();
        int status = 1;
        if (user != null) {
            String key = ForumEndpoints.key(user, "activity", (Long) activity.get("activityId"));
            if (call.store().table("activity.checkins").contains(key)) {
                status = 3;
            } else if (call.store().table("activity.signups").contains(key)) {
                status = 2;
            }
            String favorite = ForumEndpoints.key(user, "activity", (Long) activity.get("postId"));
            copy.put("favoriteFlag", call.store().table("forum.favorites").contains(favorite) ? 1 : 0);
        }
        copy.put("userActivityStatus", status);
        return copy;
    }

    private static Map<String, Object> newsForCaller(StandInServer.Call call, Map<String, Object> news) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(news);
        copy.remove("content");
        StandInServer.User user = call.user();
        copy.put("likeFlag", user != null && call.store().table("news.likes").contains(user.id + ":news:" + news.get("newsToken")) ? 2 : 0);
        return copy;
    }

    /** The community of the caller's scene: the scene's community, or the community of its company or home. */
    private static Map<String, Object> sceneCommunity(StandInServer.Call call) {
        StandInServer.User user = call.user();
        if (user == null) {
            return null;
        }
        for (Object item : StartEndpoints.scenes(user)) {
            Map<?, ?> scene = (Map<?, ?>) item;
            if (String.valueOf(scene.get("sceneToken")).equals(call.param("sceneToken"))) {
                Map<?, ?> entity = call.server.gson.fromJson(String.valueOf(scene.get("entityContent")), Map.class);
                return ForumEndpoints.community(call, "community".equals(scene.get("entityType")) ? entity.get("id") : entity.get("communityId"));
            }
        }
        return null;
    }

    /** Where an activity takes place: the community whose forum its topic is posted in. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> placeOf(StandInServer.Call call, Map<String, Object> activity) {
        Object forumId;
        try {
            forumId = ForumEndpoints.topic(call, (Long) activity.get("postId")).get("forumId");
        } catch (StandInServer.Refusal e) {
            return null;
        }
        for (Object community : call.store().table("communities")) {
            if (same(((Map<?, ?>) community).get("defaultForumId"), forumId)) {
                return (Map<String, Object>) community;
            }
        }
        return null;
    }

    private static boolean same(Object number, Object value) {
        return ForumEndpoints.number(number) != null && ForumEndpoints.number(number).equals(ForumEndpoints.number(value));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> activities(StandInServer.Call call) {
        return (List<Map<String, Object>>) (List<?>) call.store().table("activity.activities");
    }

    private static Map<String, Object> activity(StandInServer.Call call, Long id) throws StandInServer.Refusal {
        for (Map<String, Object> activity : activities(call)) {
            if (activity.get("activityId").equals(id)) {
                return activity;
            }
        }
        throw new StandInServer.Refusal(ERROR_NO_ACTIVITY, "活动不存在");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> news(StandInServer.Call call) {
        return (List<Map<String, Object>>) (List<?>) call.store().table("news.items");
    }

    private static Map<String, Object> newsItem(StandInServer.Call call, String token) throws StandInServer.Refusal {
        for (Map<String, Object> news : news(call)) {
            if (news.get("newsToken").equals(token)) {
                return news;
            }
        }
        throw new StandInServer.Refusal(ERROR_NO_NEWS, "资讯不存在");
    }
}
