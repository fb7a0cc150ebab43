package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the community events of
 * Event/EventHandler.ashx. Events ("event" rows: status "0" waiting for the administrator, "1"
 * published; pictures the uploaded FileIDs, comma separated), their categories, the users signed
 * up ("event_attend") and the shares ("event_share"), all from AppBackend's tables. The city
 * promotions answered by the same GetEventList (event_type given) are HomeActions'.
 */
public class EventActions {

    static final String EH = "Event/EventHandler.ashx";

    static void register() {
        AppBackend.on(EH, "GetEventCategory", r -> AppBackend.tokenUser(r) == null ? AppBackend.badToken()
                : HomeActions.list(AppBackend.table("eventcategory"), "category_id", "title"));
        AppBackend.on(EH, "GetEventList", EventActions::events);
        AppBackend.on(EH, "GetEventInfo", EventActions::event);
        AppBackend.on(EH, "AddEvent", EventActions::addEvent);
        AppBackend.on(EH, "AttendEvent", EventActions::attend);
        AppBackend.on(EH, "CancelAttendEvent", EventActions::cancelAttend);
        AppBackend.on(EH, "ShareEvent", EventActions::share);
        AppBackend.on(EH, "DeleteEvent", EventActions::delete);
    }

    /** The caller when UserID is given with its token; "" for a guest (no UserID); null for a bad token. */
    static String caller(StubServer.Request request) {
        if (AppBackend.blank(request.param("UserID"))) {
            return "";
        }
        Map<String, String> user = AppBackend.tokenUser(request);
        return user == null ? null : user.get("id");
    }

    /**
     * The community's events, newest first: type 0 the published ones, 1 those the caller signed
     * up for, 2 those the caller started (waiting ones too).
     */
    static String events(StubServer.Request request) {
        String userId = caller(request);
        String type = AppBackend.blank(request.param("type")) ? "0" : request.param("type");
        if (userId == null || (userId.isEmpty() && !"0".equals(type))) {
            return AppBackend.badToken();
        }
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> event : AppBackend.rows("event", "community", request.param("community"))) {
            if ("0".equals(type) ? "1".equals(event.get("status"))
                    : "1".equals(type) ? AppBackend.row("event_attend", "event_id", event.get("event_id"), "uid", userId) != null
                    : userId.equals(event.get("uid"))) {
                all.add(event);
            }
        }
        all.sort(Comparator.comparing((Map<String, String> e) -> e.get("create_time")).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> event : AppBackend.page(all, request)) {
            Map<String, Object> value = AppBackend.pick(event, "event_id", "uid", "title", "content", "stime", "etime", "deadline");
            value.put("attentionCount", String.valueOf(AppBackend.rows("event_attend", "event_id", event.get("event_id")).size()));
            List<String> pictures = pictures(event);
            value.put("path", pictures.isEmpty() ? "" : pictures.get(0));
            value.put("url", "");
            values.add(value);
        }
        return AppBackend.okList(values, all.size());
    }

    /** The URLs of an event's pictures. */
    static List<String> pictures(Map<String, String> event) {
        List<String> urls = new ArrayList<>();
        for (String id : event.getOrDefault("pictures", "").split(",")) {
            if (!AppBackend.blank(id)) {
                urls.add(AppBackend.fileUrl(id.trim()));
            }
        }
        return urls;
    }

    /** "3" when the event is gone (never was, or deleted). */
    static String gone() {
        return AppBackend.reply("3", "该活动已被删除");
    }

    /** One event with its author, the caller's sign-up and every picture. */
    static String event(StubServer.Request request) {
        String userId = caller(request);
        if (userId == null) {
            return AppBackend.badToken();
        }
        Map<String, String> event = AppBackend.row("event", "event_id", request.param("eventID"));
        if (event == null) {
            return gone();
        }
        Map<String, String> author = AppBackend.row("user", "id", event.get("uid"));
        Map<String, String> category = AppBackend.row("eventcategory", "category_id", event.get("category_id"));
        Map<String, Object> values = AppBackend.pick(event, "title", "content", "stime", "etime", "deadline", "address",
                "limitCount", "cost", "uid", "create_time", "status");
        values.put("attentionCount", String.valueOf(AppBackend.rows("event_attend", "event_id", event.get("event_id")).size()));
        values.put("is_attend", AppBackend.row("event_attend", "event_id", event.get("event_id"), "uid", userId) == null ? "0" : "1");
        values.put("user_type", event.getOrDefault("userType", "0"));
        values.put("sex", author == null ? "" : author.get("sex"));
        values.put("username", author == null ? "" : author.get("username"));
        values.put("path", author == null ? "" : AppBackend.fileUrl(author.get("thumb")));
        values.put("mobile", author == null ? "" : author.get("phone"));
        values.put("category_type", category == null ? "" : category.get("title"));
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String url : pictures(event)) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("path", url);
            pictures.add(picture);
        }
        values.put("picture_event", pictures);
        return AppBackend.okValues(values);
    }

    /** Stores a new event, waiting for the administrator, with its uploaded pictures. */
    static String addEvent(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        for (String field : new String[] {"title", "content", "stime", "etime", "deadline", "address", "limitCount", "cost"}) {
            if (AppBackend.blank(request.param(field))) {
                return AppBackend.fail("活动信息不完整");
            }
        }
        if (AppBackend.row("community", "community_id", request.param("communityID")) == null) {
            return AppBackend.fail("小区不存在");
        }
        if (AppBackend.row("eventcategory", "category_id", request.param("categoryID")) == null) {
            return AppBackend.fail("活动类型不存在");
        }
        if (AppBackend.number(request.param("limitCount"), 0) <= 0) {
            return AppBackend.fail("人数限制必须是正整数");
        }
        String deadline = request.param("deadline");
        String stime = request.param("stime");
        String etime = request.param("etime");
        if (AppBackend.now().compareTo(deadline) >= 0 || deadline.compareTo(stime) >= 0 || stime.compareTo(etime) >= 0) {
            return AppBackend.fail("活动时间不正确");
        }
        List<String> pictures = new ArrayList<>();
        for (String id : (request.param("pictures") == null ? "" : request.param("pictures")).split(",")) {
            if (!AppBackend.blank(id)) {
                if (AppBackend.row("file", "FileID", id.trim()) == null) {
                    return AppBackend.fail("活动图片不存在");
                }
                pictures.add(id.trim());
            }
        }
        AppBackend.insert("event", "event_id", "community", request.param("communityID"), "uid", user.get("id"),
                "userType", request.param("userType"), "category_id", request.param("categoryID"),
                "title", request.param("title"), "content", request.param("content"), "stime", stime, "etime", etime,
                "deadline", deadline, "address", request.param("address"), "limitCount", request.param("limitCount"),
                "cost", request.param("cost"), "is_recommend", request.param("is_recommend"), "status", "0",
                "create_time", AppBackend.now(), "pictures", String.join(",", pictures));
        return AppBackend.ok("发起成功，等待管理员审核");
    }

    /** Signs the caller up once, not for their own event, not after the deadline, not when full. */
    static String attend(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        synchronized (AppBackend.class) {
            Map<String, String> event = AppBackend.row("event", "event_id", request.param("eventID"));
            if (event == null) {
                return AppBackend.fail("该活动已被删除");
            }
            if (user.get("id").equals(event.get("uid"))) {
                return AppBackend.fail("不能报名自己发起的活动");
            }
            if (AppBackend.row("event_attend", "event_id", event.get("event_id"), "uid", user.get("id")) != null) {
                return AppBackend.fail("您已报名该活动");
            }
            if (AppBackend.now().compareTo(event.get("deadline")) > 0) {
                return AppBackend.fail("报名已截止");
            }
            if (AppBackend.rows("event_attend", "event_id", event.get("event_id")).size()
                    >= AppBackend.number(event.get("limitCount"), 0)) {
                return AppBackend.fail("报名人数已满");
            }
            AppBackend.insert("event_attend", "attend_id", "event_id", event.get("event_id"), "uid", user.get("id"),
                    "name", request.param("name"), "phone", request.param("phone"), "create_time", AppBackend.now());
        }
        return AppBackend.ok("报名成功");
    }

    static String cancelAttend(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        synchronized (AppBackend.class) {
            Map<String, String> attend = AppBackend.row("event_attend", "event_id", request.param("eventID"), "uid", user.get("id"));
            if (attend == null) {
                return AppBackend.fail("您还未报名该活动");
            }
            AppBackend.table("event_attend").remove(attend);
        }
        return AppBackend.ok("取消成功");
    }

    static String share(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        if (AppBackend.row("event", "event_id", request.param("eventID")) == null) {
            return AppBackend.fail("该活动已被删除");
        }
        AppBackend.insert("event_share", "share_id", "event_id", request.param("eventID"), "uid", user.get("id"),
                "create_time", AppBackend.now());
        return AppBackend.ok("分享成功");
    }

    /** Deletes the caller's own event while it waits for the administrator, with its sign-ups. */
    static String delete(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        synchronized (AppBackend.class) {
            Map<String, String> event = AppBackend.row("event", "event_id", request.param("eventID"));
            if (event == null) {
                return AppBackend.fail("该活动已被删除");
            }
            if (!user.get("id").equals(event.get("uid"))) {
                return AppBackend.fail("只能删除自己发起的活动");
            }
            if ("1".equals(event.get("status"))) {
                return AppBackend.fail("活动已审核，无法删除");
            }
            AppBackend.table("event").remove(event);
            AppBackend.table("event_attend").removeIf(a -> event.get("event_id").equals(a.get("event_id")));
        }
        return AppBackend.ok("删除成功");
    }
}
