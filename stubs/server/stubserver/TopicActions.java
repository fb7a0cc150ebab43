package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the neighbourhood square of
 * Topic/TopicHandler.ashx. Topics live in AppBackend's table "topic" (shared with the home tab's
 * GetHomeTopicList), their pictures in "topic_picture", comments in "topic_comment", favours in
 * "topic_favour"; a topic's comment_count and favour_count follow those rows. "topic_seen" keeps,
 * per user, the last comment id they saw when listing their own topics (the red dot).
 */
public class TopicActions {

    static final String TH = "Topic/TopicHandler.ashx";

    static void register() {
        AppBackend.on(TH, "GetTopicList", TopicActions::topics);
        AppBackend.on(TH, "GetTopicInfo", TopicActions::topicInfo);
        AppBackend.on(TH, "AddTopic", TopicActions::addTopic);
        AppBackend.on(TH, "DeleteTopic", TopicActions::deleteTopic);
        AppBackend.on(TH, "FavourTopic", TopicActions::favour);
        AppBackend.on(TH, "AddTopicComment", TopicActions::addComment);
        AppBackend.on(TH, "DeleteTopicComment", TopicActions::deleteComment);
        AppBackend.on(TH, "GetCommentStatus", TopicActions::commentStatus);
        StubServer.route("/Life/share/share.html", TopicActions::sharePage);
    }

    /**
     * One page of a community's topics, pinned first, then newest: type 0 the neighbour board
     * (topics posted as 1, and the old board 0), 2 flea market, 3 help, 1 the caller's own topics.
     */
    static String topics(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        String type = request.param("type") == null ? "" : request.param("type");
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> topic : AppBackend.rows("topic", "community", request.param("communityID"))) {
            boolean shown = type.equals("1") ? topic.get("uid").equals(user.get("id"))
                    : type.equals("0") ? topic.get("type").equals("0") || topic.get("type").equals("1")
                    : topic.get("type").equals(type);
            if (shown) {
                all.add(topic);
            }
        }
        all.sort(Comparator.comparing((Map<String, String> t) -> t.getOrDefault("is_top", "0"))
                .thenComparing(t -> t.get("create_time"))
                .thenComparing(t -> AppBackend.number(t.get("topic_id"), 0)).reversed());
        if (type.equals("1")) {
            seen(user.get("id"));
        }
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> topic : AppBackend.page(all, request)) {
            values.add(view(topic, user.get("id")));
        }
        return AppBackend.okList(values, all.size());
    }

    /** One topic with every comment; "3" when it was deleted. */
    static String topicInfo(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> topic = AppBackend.row("topic", "topic_id", request.param("topicID"));
        if (topic == null) {
            return AppBackend.reply("3", "该动态已被删除");
        }
        return AppBackend.okValues(view(topic, user.get("id")));
    }

    /** A topic as the lists and the detail read it, with is_favour for the caller. */
    static Map<String, Object> view(Map<String, String> topic, String userId) {
        Map<String, Object> value = AppBackend.pick(topic, "uid", "topic_id", "content", "create_time",
                "comment_count", "realname", "sex", "user_type", "favour_count", "is_first", "is_top", "type");
        value.put("path", AppBackend.url(topic.get("path")));
        value.put("community_id", topic.get("community"));
        value.put("is_toptic", topic.getOrDefault("is_top", "0"));
        value.put("is_favour", AppBackend.row("topic_favour", "topic_id", topic.get("topic_id"), "uid", userId) == null ? "0" : "1");
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (Map<String, String> picture : AppBackend.rows("topic_picture", "topic_id", topic.get("topic_id"))) {
            Map<String, Object> urls = new LinkedHashMap<>();
            urls.put("path_min", AppBackend.url(picture.get("path_min")));
            urls.put("path", AppBackend.url(picture.get("path")));
            pictures.add(urls);
        }
        value.put("picture_topic", pictures);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, String> comment : AppBackend.rows("topic_comment", "topic_id", topic.get("topic_id"))) {
            Map<String, Object> shown = AppBackend.pick(comment, "comment_id", "content", "uid", "topic_id",
                    "to_comment_id", "to_comment_name", "to_user_type", "create_time", "status", "user_type", "sex", "realname");
            shown.put("path", AppBackend.url(comment.get("path")));
            comments.add(shown);
        }
        value.put("commentList", comments);
        return value;
    }

    /** A new topic in the caller's community, its pictures the FileIDs uploaded ("12" or "12,15,"). */
    static String addTopic(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        String type = request.param("type");
        if (AppBackend.blank(request.param("content"))) {
            return AppBackend.fail("发布的内容不能为空");
        }
        if (type == null || !type.matches("[0-3]")) {
            return AppBackend.fail("请选择发布版块");
        }
        if (AppBackend.row("community", "community_id", request.param("communityID")) == null) {
            return AppBackend.fail("小区不存在");
        }
        List<String> fileIds = new ArrayList<>();
        for (String fileId : (request.param("pictures") == null ? "" : request.param("pictures")).split(",")) {
            if (!AppBackend.blank(fileId)) {
                if (AppBackend.row("file", "FileID", fileId.trim()) == null) {
                    return AppBackend.fail("图片不存在: " + fileId);
                }
                fileIds.add(fileId.trim());
            }
        }
        Map<String, String> topic = AppBackend.insert("topic", "topic_id", "community", request.param("communityID"),
                "uid", user.get("id"), "realname", user.get("username"), "sex", user.get("sex"),
                "path", filePath(user.get("thumb")), "content", request.param("content"), "create_time", AppBackend.now(),
                "comment_count", "0", "favour_count", "0", "is_top", "0", "is_first", "0", "type", type,
                "user_type", AppBackend.blank(request.param("userType")) ? "0" : request.param("userType"));
        for (String fileId : fileIds) {
            AppBackend.insert("topic_picture", "picture_id", "topic_id", topic.get("topic_id"),
                    "path_min", filePath(fileId), "path", filePath(fileId));
        }
        return AppBackend.reply("1", "发送成功", "ResultValue", topic.get("topic_id"));
    }

    /** A stored file as a path under the base ("Upload/12.jpg"), "" for none. */
    static String filePath(String fileId) {
        String url = AppBackend.fileUrl(fileId);
        return url.isEmpty() ? "" : url.substring(AppBackend.BASE.length());
    }

    /** The author deletes a topic, with its pictures, comments and favours. */
    static String deleteTopic(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        String topicId = request.param("topicID");
        Map<String, String> topic = AppBackend.row("topic", "topic_id", topicId);
        if (topic == null) {
            return AppBackend.reply("3", "该动态已被删除");
        }
        if (!topic.get("uid").equals(user.get("id"))) {
            return AppBackend.fail("只能删除自己发布的动态");
        }
        AppBackend.table("topic").remove(topic);
        for (String table : new String[] {"topic_picture", "topic_comment", "topic_favour"}) {
            AppBackend.table(table).removeAll(AppBackend.rows(table, "topic_id", topicId));
        }
        return AppBackend.ok("删除成功");
    }

    /** A user favours a topic once. */
    static String favour(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> topic = AppBackend.row("topic", "topic_id", request.param("topicID"));
        if (topic == null) {
            return AppBackend.reply("3", "该动态已被删除");
        }
        if (AppBackend.row("topic_favour", "topic_id", topic.get("topic_id"), "uid", user.get("id")) != null) {
            return AppBackend.fail("您已经赞过了");
        }
        AppBackend.insert("topic_favour", "favour_id", "topic_id", topic.get("topic_id"), "uid", user.get("id"));
        topic.put("favour_count", String.valueOf(AppBackend.number(topic.get("favour_count"), 0) + 1));
        return AppBackend.ok("点赞成功");
    }

    /** A comment on a topic, or with toCommentID a reply to a comment (to_comment_name its author). */
    static String addComment(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> topic = AppBackend.row("topic", "topic_id", request.param("topicID"));
        if (topic == null) {
            return AppBackend.reply("3", "该动态已被删除");
        }
        if (AppBackend.blank(request.param("content"))) {
            return AppBackend.fail("评论内容不能为空");
        }
        String toName = "";
        String toUserType = "";
        String toCommentId = request.param("toCommentID") == null ? "" : request.param("toCommentID");
        if (!AppBackend.blank(toCommentId)) {
            Map<String, String> to = AppBackend.row("topic_comment", "comment_id", toCommentId, "topic_id", topic.get("topic_id"));
            if (to == null) {
                return AppBackend.fail("回复的评论已被删除");
            }
            toName = to.get("realname");
            toUserType = to.get("user_type");
        }
        AppBackend.insert("topic_comment", "comment_id", "topic_id", topic.get("topic_id"), "uid", user.get("id"),
                "content", request.param("content"), "to_comment_id", toCommentId, "to_comment_name", toName,
                "to_user_id", toCommentId.isEmpty() ? "" : request.param("toUserID"), "to_user_type", toUserType,
                "create_time", AppBackend.now(), "status", "0",
                "user_type", AppBackend.blank(request.param("userType")) ? "0" : request.param("userType"),
                "sex", user.get("sex"), "realname", user.get("username"), "path", filePath(user.get("thumb")));
        countComments(topic);
        return AppBackend.ok("评论成功");
    }

    /** The author deletes a comment. */
    static String deleteComment(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> comment = AppBackend.row("topic_comment", "comment_id", request.param("commentID"));
        if (comment == null) {
            return AppBackend.fail("该评论已被删除");
        }
        if (!comment.get("uid").equals(user.get("id"))) {
            return AppBackend.fail("只能删除自己的评论");
        }
        AppBackend.table("topic_comment").remove(comment);
        Map<String, String> topic = AppBackend.row("topic", "topic_id", comment.get("topic_id"));
        if (topic != null) {
            countComments(topic);
        }
        return AppBackend.ok("删除成功");
    }

    static void countComments(Map<String, String> topic) {
        topic.put("comment_count", String.valueOf(AppBackend.rows("topic_comment", "topic_id", topic.get("topic_id")).size()));
    }

    /** ResultValue "1" when someone else commented on the caller's topics, or replied to them, since they last listed their own. */
    static String commentStatus(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> seen = AppBackend.row("topic_seen", "uid", user.get("id"));
        int last = seen == null ? 0 : AppBackend.number(seen.get("comment_id"), 0);
        for (Map<String, String> comment : AppBackend.table("topic_comment")) {
            Map<String, String> topic = AppBackend.row("topic", "topic_id", comment.get("topic_id"));
            boolean mine = topic != null && topic.get("uid").equals(user.get("id")) || user.get("id").equals(comment.get("to_user_id"));
            if (mine && !comment.get("uid").equals(user.get("id")) && AppBackend.number(comment.get("comment_id"), 0) > last) {
                return AppBackend.reply("1", "有新的评论", "ResultValue", "1");
            }
        }
        return AppBackend.reply("1", "没有新的评论", "ResultValue", "0");
    }

    /** Marks every comment so far as seen by the user. */
    static void seen(String userId) {
        int last = 0;
        for (Map<String, String> comment : AppBackend.table("topic_comment")) {
            last = Math.max(last, AppBackend.number(comment.get("comment_id"), 0));
        }
        Map<String, String> seen = AppBackend.row("topic_seen", "uid", userId);
        if (seen == null) {
            AppBackend.insert("topic_seen", "id", "uid", userId, "comment_id", String.valueOf(last));
        } else {
            seen.put("comment_id", String.valueOf(last));
        }
    }

    /** SQUARESHARE_PATH: the shared topic as a page (topicID, UserID the sharer). */
    static Object sharePage(StubServer.Request request) {
        Map<String, String> topic;
        synchronized (AppBackend.class) {
            topic = AppBackend.row("topic", "topic_id", request.param("topicID"));
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邻里圈</title></head><body>");
        if (topic == null) {
            html.append("<p>该动态已被删除</p>");
        } else {
            html.append("<h3>").append(escape(topic.get("realname"))).append("</h3><p>").append(escape(topic.get("content")))
                    .append("</p><p>").append(escape(topic.get("create_time"))).append("</p>");
            for (Map<String, String> picture : AppBackend.rows("topic_picture", "topic_id", topic.get("topic_id"))) {
                html.append("<img src=\"").append(escape(AppBackend.url(picture.get("path")))).append("\">");
            }
        }
        return html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
