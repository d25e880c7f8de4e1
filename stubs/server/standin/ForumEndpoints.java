package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The forum's endpoints: topics and comments, likes, favourites, polls, search, the status of
 * used-goods, free-stuff and lost-and-found items, reports (/user/feedback, kept in table "forum.reports").
 * Topics and comments are PostDTO-shaped maps in table "forum.topics" (a comment has parentPostId);
 * likes and favourites are "uid:id" keys in tables "forum.likes" and "forum.favorites"; polls are maps
 * in table "forum.polls". A topic's likeFlag and favoriteFlag, and a poll's voter status, are worked out
 * for the caller when the topic is sent. The send scopes offered are the default forums of the user's
 * communities (of the scenes) and companies (scenes and the companies joined).
 */
public class ForumEndpoints implements StandInServer.Endpoints {

    /** errorCode of a call on a topic that does not exist, or that the caller may not change. */
    public static final int ERROR_NO_TOPIC = 10003;
    public static final int ERROR_NOT_OWNER = 10004;

    private static final int PAGE_SIZE = 20;

    /** visibleRegionType of a send scope: a community, or a region (a company's). */
    private static final int COMMUNITY = 0;
    private static final int REGION = 1;
    /** memberStatus of a company the user belongs to. */
    private static final int ACTIVE = 3;

    @Override
    public void register(StandInServer server) {
        server.register("/forum/listTopics", call -> {
            Long forumId = call.paramLong("forumId");
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> topic : topics(call)) {
                if (topic.get("parentPostId") == null && (forumId == null || forumId.equals(topic.get("forumId")))) {
                    found.add(topic);
                }
            }
            return page(call, found, PAGE_SIZE);
        });
        server.register("/forum/queryTopicsByCategory", call -> byCategory(call, call.paramLong("contentCategory")));
        server.register("/ui/forum/listNoticeByScene", call -> byCategory(call, 1003L));
        server.register("/ui/forum/searchByScene", call -> {
            String query = call.param("queryString", "");
            Long forumId = call.paramLong("forumId");
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> topic : topics(call)) {
                if (topic.get("parentPostId") == null && (contains(topic.get("subject"), query) || contains(topic.get("content"), query))
                        && inForum(forumId, topic)) {
                    found.add(topic);
                }
            }
            return page(call, found, PAGE_SIZE);
        });
        server.register("/user/listPostedTopics", call -> {
            StandInServer.User user = call.requireUser();
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> topic : topics(call)) {
                if (topic.get("parentPostId") == null && Long.valueOf(user.id).equals(topic.get("creatorUid"))) {
                    found.add(topic);
                }
            }
            return page(call, found, PAGE_SIZE);
        });
        server.register("/user/listTopicFavorite", call -> {
            StandInServer.User user = call.requireUser();
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> topic : topics(call)) {
                if (call.store().table("forum.favorites").contains(key(user, "topic", (Long) topic.get("id")))) {
                    found.add(topic);
                }
            }
            return page(call, found, PAGE_SIZE);
        });
        server.register("/ui/forum/getTopicSentScopes", call -> {
            // the forums of the user's communities and companies; the one of the scene asked for is the default
            StandInServer.User user = call.requireUser();
            List<Map<String, Object>> scopes = new ArrayList<Map<String, Object>>();
            for (Object item : StartEndpoints.scenes(user)) {
                Map<?, ?> scene = (Map<?, ?>) item;
                boolean current = String.valueOf(scene.get("sceneToken")).equals(call.param("sceneToken"));
                Map<?, ?> entity = call.server.gson.fromJson(String.valueOf(scene.get("entityContent")), Map.class);
                if ("organization".equals(scene.get("entityType"))) {
                    addScope(call, scopes, entity, REGION, current);
                } else {
                    addScope(call, scopes, community(call, "community".equals(scene.get("entityType")) ? entity.get("id") : entity.get("communityId")), COMMUNITY, current);
                }
            }
            for (Map<String, Object> company : AccountEndpoints.organizations(user)) {
                if (Long.valueOf(ACTIVE).equals(number(company.get("memberStatus")))) {
                    addScope(call, scopes, company, REGION, false);
                }
            }
            return scopes;
        });
        server.register("/forum/getTopic", call -> {
            Map<String, Object> task = ParkEndpoints.taskPostOf(call, call.paramLong("topicId"));
            return forCaller(call, task != null ? task : topic(call, call.paramLong("topicId")));
        });
        server.register("/ui/forum/newTopicByScene", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> topic = newPost(call, user);
            topic.put("subject", call.param("subject"));
            topic.put("contentCategory", call.paramLong("contentCategory"));
            topic.put("actionCategory", call.paramLong("actionCategory"));
            topic.put("targetTag", call.param("targetTag"));
            Long appId = call.paramLong("embeddedAppId");
            topic.put("embeddedAppId", appId);
            String json = call.param("embeddedJson");
            if (appId != null && appId == 14L && json != null) {
                topic.put("pollId", newPoll(call, JsonParser.parseString(json).getAsJsonObject()));
                json = null;
            } else if (appId != null && appId == 3L && json != null) {
                json = ActivitiesEndpoints.newActivity(call, user, (Long) topic.get("id"), JsonParser.parseString(json).getAsJsonObject());
            }
            topic.put("embeddedJson", json);
            topics(call).add(0, topic);
            return forCaller(call, topic);
        });
        server.register("/forum/deleteTopic", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> topic = topic(call, call.paramLong("topicId"));
            if (!Long.valueOf(user.id).equals(topic.get("creatorUid"))) {
                throw new StandInServer.Refusal(ERROR_NOT_OWNER, "只有发帖人才能操作");
            }
            topics(call).remove(topic);
            Object parent = topic.get("parentPostId");
            if (parent != null) {
                Map<String, Object> owner = topic(call, (Long) parent);
                owner.put("childCount", ((Number) owner.get("childCount")).longValue() - 1);
            }
            return null;
        });
        server.register("/forum/likeTopic", call -> like(call, true));
        server.register("/forum/cancelLikeTopic", call -> like(call, false));
        server.register("/user/userFavorite", call -> favorite(call, true));
        server.register("/user/cancelUserFavorite", call -> favorite(call, false));
        server.register("/forum/listTopicComments", call -> {
            Long topicId = call.paramLong("topicId");
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> post : topics(call)) {
                if (topicId != null && topicId.equals(post.get("parentPostId"))) {
                    found.add(0, post);
                }
            }
            Long size = call.paramLong("pageSize");
            Map<String, Object> page = page(call, found, size == null ? PAGE_SIZE : size.intValue());
            page.put("commentCount", (long) found.size());
            return page;
        });
        server.register("/forum/newComment", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> topic = topic(call, call.paramLong("topicId"));
            Map<String, Object> comment = newPost(call, user);
            comment.put("parentPostId", topic.get("id"));
            topic.put("childCount", ((Number) topic.get("childCount")).longValue() + 1);
            topics(call).add(0, comment);
            return forCaller(call, comment);
        });
        server.register("/forum/updateUsedAndRental", ForumEndpoints::updateStatus);
        server.register("/forum/updateFreeStuff", ForumEndpoints::updateStatus);
        server.register("/forum/updateLostAndFound", ForumEndpoints::updateStatus);
        server.register("/poll/vote", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> poll = poll(call, call.paramLong("pollId"));
            @SuppressWarnings("unchecked")
            List<Long> voters = (List<Long>) poll.get("voters");
            if (voters.contains(user.id)) {
                throw new StandInServer.Refusal(10005, "您已投过票");
            }
            List<Long> chosen = new ArrayList<Long>();
            for (int i = 0; call.param("itemIds[" + i + "]") != null; i++) {
                chosen.add(call.paramLong("itemIds[" + i + "]"));
            }
            if (chosen.isEmpty()) {
                throw new StandInServer.Refusal(10006, "请选择投票选项");
            }
            for (Object item : (List<?>) poll.get("items")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) item;
                if (chosen.contains(map.get("itemId"))) {
                    map.put("voteCount", ((Number) map.get("voteCount")).intValue() + 1);
                }
            }
            voters.add(user.id);
            poll.put("pollCount", voters.size());
            return pollResult(call, poll);
        });
        server.register("/user/feedback", call -> {
            StandInServer.User user = call.requireUser();
            if (call.param("content", "").isEmpty()) {
                throw new StandInServer.Refusal(10007, "内容不能为空");
            }
            Map<String, Object> report = new LinkedHashMap<String, Object>(call.params);
            report.remove("token");
            report.put("uid", user.id);
            call.store().table("forum.reports").add(report);
            return null;
        });
        server.register("/poll/showResult", call -> pollResult(call, poll(call, call.paramLong("pollId"))));
    }

    private static Map<String, Object> byCategory(StandInServer.Call call, Long category) {
        Long forumId = call.paramLong("forumId");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> topic : topics(call)) {
            if (topic.get("parentPostId") != null) {
                continue;
            }
            if ((category == null || category == 0 || category.equals(topic.get("contentCategory"))) && inForum(forumId, topic)) {
                found.add(topic);
            }
        }
        Long size = call.paramLong("pageSize");
        return page(call, found, size == null ? PAGE_SIZE : size.intValue());
    }

    private static Object like(StandInServer.Call call, boolean like) throws StandInServer.Refusal {
        StandInServer.User user = call.requireUser();
        Map<String, Object> topic = topic(call, call.paramLong("topicId"));
        List<Object> likes = call.store().table("forum.likes");
        String key = key(user, "topic", (Long) topic.get("id"));
        if (like != likes.contains(key)) {
            if (like) {
                likes.add(key);
            } else {
                likes.remove(key);
            }
            topic.put("likeCount", ((Number) topic.get("likeCount")).longValue() + (like ? 1 : -1));
        }
        return topic.get("likeCount");
    }

    private static Object favorite(StandInServer.Call call, boolean favorite) throws StandInServer.Refusal {
        StandInServer.User user = call.requireUser();
        List<Object> favorites = call.store().table("forum.favorites");
        String key = key(user, call.param("targetType", "topic"), call.paramLong("targetId"));
        if (favorite && !favorites.contains(key)) {
            favorites.add(key);
        } else if (!favorite) {
            favorites.remove(key);
        }
        return "OK";
    }

    private static Object updateStatus(StandInServer.Call call) throws StandInServer.Refusal {
        StandInServer.User user = call.requireUser();
        Map<String, Object> topic = topic(call, call.paramLong("id"));
        if (!Long.valueOf(user.id).equals(topic.get("creatorUid"))) {
            throw new StandInServer.Refusal(ERROR_NOT_OWNER, "只有发帖人才能操作");
        }
        String json = (String) topic.get("embeddedJson");
        JsonObject embedded = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        embedded.addProperty("status", Byte.valueOf(call.param("status")));
        topic.put("embeddedJson", embedded.toString());
        return null;
    }

    /** A new topic or comment of this user, from the posted fields they share. */
    private static Map<String, Object> newPost(StandInServer.Call call, StandInServer.User user) {
        Map<String, Object> post = new LinkedHashMap<String, Object>();
        long now = System.currentTimeMillis();
        post.put("id", call.store().nextId());
        post.put("forumId", call.paramLong("forumId"));
        post.put("parentPostId", null);
        post.put("creatorUid", user.id);
        post.put("creatorNickName", user.nickName);
        post.put("contentType", call.param("contentType"));
        post.put("content", call.param("content"));
        List<Map<String, Object>> attachments = new ArrayList<Map<String, Object>>();
        for (int i = 0; call.param("attachments[" + i + "].contentUri") != null; i++) {
            Map<String, Object> attachment = new LinkedHashMap<String, Object>();
            attachment.put("contentType", call.param("attachments[" + i + "].contentType"));
            String uri = call.param("attachments[" + i + "].contentUri");
            attachment.put("contentUri", uri);
            attachment.put("contentUrl", call.server.fileUrl(uri));
            attachments.add(attachment);
        }
        post.put("attachments", attachments);
        post.put("mediaDisplayFlag", 1);
        post.put("childCount", 0L);
        post.put("likeCount", 0L);
        post.put("viewCount", 0L);
        post.put("forwardCount", 0L);
        post.put("createTime", now);
        post.put("updateTime", now);
        return post;
    }

    private static long newPoll(StandInServer.Call call, JsonObject command) {
        Map<String, Object> poll = new LinkedHashMap<String, Object>();
        long pollId = call.store().nextId();
        poll.put("pollId", pollId);
        poll.put("anonymousFlag", intOf(command.get("anonymousFlag")));
        poll.put("multiChoiceFlag", intOf(command.get("multiChoiceFlag")));
        poll.put("pollCount", 0);
        poll.put("processStatus", 2);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        if (command.has("itemList")) {
            for (JsonElement element : command.getAsJsonArray("itemList")) {
                JsonObject item = element.getAsJsonObject();
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("itemId", call.store().nextId());
                map.put("subject", item.has("subject") ? item.get("subject").getAsString() : null);
                map.put("coverUrl", item.has("coverUrl") && !item.get("coverUrl").isJsonNull() ? item.get("coverUrl").getAsString() : null);
                map.put("voteCount", 0);
                items.add(map);
            }
        }
        poll.put("items", items);
        poll.put("voters", new ArrayList<Long>());
        call.store().table("forum.polls").add(poll);
        return pollId;
    }

    /** The PollShowResultResponse of a poll for the caller. */
    private static Map<String, Object> pollResult(StandInServer.Call call, Map<String, Object> poll) {
        StandInServer.User user = call.user();
        Map<String, Object> dto = new LinkedHashMap<String, Object>();
        for (String field : new String[]{"pollId", "anonymousFlag", "multiChoiceFlag", "pollCount", "processStatus"}) {
            dto.put(field, poll.get(field));
        }
        // 1: the caller may still vote (the app offers the vote), 0: voted or not logged on
        dto.put("pollVoterStatus", user != null && !((List<?>) poll.get("voters")).contains(user.id) ? 1 : 0);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("poll", dto);
        result.put("items", poll.get("items"));
        return result;
    }

    /** A copy of the topic as the caller sees it: its own like and favourite flags, its poll status. */
    static Map<String, Object> forCaller(StandInServer.Call call, Map<String, Object> topic) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(topic);
        StandInServer.User user = call.user();
        Long id = (Long) topic.get("id");
        copy.put("likeFlag", user != null && call.store().table("forum.likes").contains(key(user, "topic", id)) ? 1 : 0);
        copy.put("favoriteFlag", user != null && call.store().table("forum.favorites").contains(key(user, "topic", id)) ? 1 : 0);
        // the address a shared post links to
        copy.put("shareUrl", call.server.getBaseUrl() + "/forum/share/" + id);
        Object pollId = copy.remove("pollId");
        if (pollId != null) {
            copy.put("embeddedJson", call.server.gson.toJson(pollResult(call, poll(call, (Long) pollId))));
        }
        Object json = copy.get("embeddedJson");
        if (Long.valueOf(3L).equals(topic.get("embeddedAppId")) && json != null) {
            copy.put("embeddedJson", ActivitiesEndpoints.embedFor(call, (String) json));
        }
        return copy;
    }

    /** Adds the send scope of a community or company (its default forum), once; the current scene's is the default. */
    private static void addScope(StandInServer.Call call, List<Map<String, Object>> scopes, Map<?, ?> entity, int regionType, boolean current) {
        if (entity == null) {
            return;
        }
        Long regionId = number(entity.get("id"));
        for (Map<String, Object> scope : scopes) {
            if (Objects.equals(regionId, scope.get("visibleRegionId")) && Integer.valueOf(regionType).equals(scope.get("visibleRegionType"))) {
                scope.put("defaultFlag", current ? 1 : scope.get("defaultFlag"));
                return;
            }
        }
        Map<String, Object> scope = new LinkedHashMap<String, Object>();
        scope.put("id", Long.valueOf(scopes.size() + 1));
        scope.put("name", entity.get("name"));
        scope.put("forumId", number(entity.get("defaultForumId")));
        scope.put("sceneToken", call.param("sceneToken"));
        scope.put("leafFlag", 1);
        scope.put("defaultFlag", current ? 1 : 0);
        scope.put("visibleRegionType", regionType);
        scope.put("visibleRegionId", regionId);
        scopes.add(scope);
    }

    /** The stored community of this id, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> community(StandInServer.Call call, Object id) {
        for (Object community : call.store().table("communities")) {
            if (number(id) != null && number(id).equals(number(((Map<?, ?>) community).get("id")))) {
                return (Map<String, Object>) community;
            }
        }
        return null;
    }

    static Long number(Object value) {
        return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : null;
    }

    private static Map<String, Object> page(StandInServer.Call call, List<Map<String, Object>> found, int size) {
        List<Object> posts = new ArrayList<Object>();
        for (Map<String, Object> topic : found) {
            posts.add(forCaller(call, topic));
        }
        return call.page(posts, size, "posts");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> topics(StandInServer.Call call) {
        return (List<Map<String, Object>>) (List<?>) call.store().table("forum.topics");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> topic(StandInServer.Call call, Long id) throws StandInServer.Refusal {
        synchronized (call.store().table("forum.topics")) {
            for (Map<String, Object> topic : topics(call)) {
                if (topic.get("id").equals(id)) {
                    return topic;
                }
            }
        }
        throw new StandInServer.Refusal(ERROR_NO_TOPIC, "帖子不存在");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> poll(StandInServer.Call call, Long id) {
        for (Object poll : call.store().table("forum.polls")) {
            if (((Map<String, Object>) poll).get("pollId").equals(id)) {
                return (Map<String, Object>) poll;
            }
        }
        throw new IllegalArgumentException("投票不存在：" + id);
    }

    static String key(StandInServer.User user, String type, Long id) {
        return user.id + ":" + type + ":" + id;
    }

    /** Whether the topic is in the forum; with none (or 0) every forum's topic is. */
    private static boolean inForum(Long forumId, Map<String, Object> topic) {
        return forumId == null || forumId == 0 || forumId.equals(topic.get("forumId"));
    }

    private static boolean contains(Object text, String query) {
        return text != null && !query.isEmpty() && text.toString().contains(query);
    }

    private static Integer intOf(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsInt();
    }
}
