package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): community information. An
 * announcement's detail (the list, "noticelist", is HomeActions'), the service phones and the
 * property introduction per community, the old community activities, and the personal
 * notifications of NotificationHandler with a read flag per user, all from AppBackend's tables.
 */
public class CommunityActions {

    static final String CH = "CommunityHandler.ashx";
    static final String NH = "NotificationHandler.ashx";

    static void register() {
        AppBackend.on(CH, "notice", CommunityActions::notice);
        AppBackend.on(CH, "elife", r -> HomeActions.list(AppBackend.rows("elife", "community", r.param("community")),
                "name", "tel", "description"));
        AppBackend.on(CH, "introduces", CommunityActions::introduction);
        AppBackend.on(CH, "activitylist", CommunityActions::activities);
        AppBackend.on(CH, "activity", CommunityActions::activity);
        AppBackend.on(NH, "GetNotificationList", CommunityActions::notifications);
        AppBackend.on(NH, "GetNotificationInfo", CommunityActions::notification);
        AppBackend.on(NH, "DeleteNotification", CommunityActions::deleteNotifications);
    }

    /** One announcement: Values {title, content (HTML)}. */
    static String notice(StubServer.Request request) {
        Map<String, String> notice = AppBackend.row("notice", "notice_id", request.param("notice"));
        if (notice == null) {
            return AppBackend.reply("0", "公告不存在或已删除", "Values", new LinkedHashMap<>());
        }
        return AppBackend.okValues(AppBackend.pick(notice, "title", "content"));
    }

    /** The community's property introduction: Values {name, content (HTML), CommunityName}. */
    static String introduction(StubServer.Request request) {
        Map<String, String> community = AppBackend.row("community", "community_id", request.param("community"));
        if (community == null) {
            return AppBackend.reply("0", "小区不存在", "Values", new LinkedHashMap<>());
        }
        Map<String, String> introduction = AppBackend.row("introduce", "community", request.param("community"));
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("name", introduction == null ? "" : introduction.get("name"));
        values.put("content", introduction == null ? "" : introduction.get("content"));
        values.put("CommunityName", community.get("name"));
        return AppBackend.okValues(values);
    }

    /** The community's activities (old community matters), newest first, one page with the total. */
    static String activities(StubServer.Request request) {
        List<Map<String, String>> all = AppBackend.rows("activity", "community", request.param("community"));
        all.sort(Comparator.comparing((Map<String, String> a) -> Long.parseLong(a.get("create_time"))).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> activity : AppBackend.page(all, request)) {
            values.add(activityValues(activity, "activity_id", "title", "content", "UrlPath", "create_time"));
        }
        return AppBackend.okList(values, all.size());
    }

    static String activity(StubServer.Request request) {
        Map<String, String> activity = AppBackend.row("activity", "activity_id", request.param("activity"));
        if (activity == null) {
            return AppBackend.reply("0", "活动不存在或已删除", "Values", new LinkedHashMap<>());
        }
        return AppBackend.okValues(activityValues(activity, "UrlPath", "title", "content", "create_time"));
    }

    static Map<String, Object> activityValues(Map<String, String> activity, String... fields) {
        Map<String, Object> values = AppBackend.pick(activity, fields);
        values.put("UrlPath", AppBackend.url(activity.get("UrlPath")));
        return values;
    }

    /** The caller's notifications, newest first, one page with the total and each one's read flag. */
    static String notifications(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        List<Map<String, String>> all = AppBackend.rows("notification", "uid", user.get("id"));
        all.sort(Comparator.comparing((Map<String, String> n) -> Long.parseLong(n.get("create_time"))).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> notification : AppBackend.page(all, request)) {
            values.add(AppBackend.pick(notification, "log_id", "title", "content", "create_time", "is_read"));
        }
        return AppBackend.okList(values, all.size());
    }

    /** One of the caller's notifications; reading it marks it read. */
    static String notification(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        synchronized (AppBackend.class) {
            Map<String, String> notification = AppBackend.row("notification", "log_id", request.param("log_id"), "uid", user.get("id"));
            if (notification == null) {
                return AppBackend.fail("消息不存在或已删除");
            }
            notification.put("is_read", "1");
            return AppBackend.okValues(AppBackend.pick(notification, "log_id", "title", "content", "create_time", "is_read"));
        }
    }

    /** Deletes the caller's notifications named in logID ("5,9," : ids each followed by a comma). */
    static String deleteNotifications(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        List<String> ids = new ArrayList<>();
        for (String id : (request.param("logID") == null ? "" : request.param("logID")).split(",")) {
            if (!AppBackend.blank(id)) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            return AppBackend.fail("请选择要删除的消息");
        }
        synchronized (AppBackend.class) {
            List<Map<String, String>> mine = AppBackend.rows("notification", "uid", user.get("id"));
            mine.removeIf(n -> !ids.contains(n.get("log_id")));
            if (mine.size() != ids.size()) {
                return AppBackend.fail("消息不存在或已删除");
            }
            AppBackend.table("notification").removeIf(n -> mine.contains(n));
        }
        return AppBackend.ok("删除成功");
    }
}
