package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the actions of the main
 * screen, its home, life and mine tabs and the first version's screens. Verified houses
 * ("relation" rows with Status "1", one IsDefault "1" per user), door keys, adverts, notices,
 * home topics, quick notes, life modules, city promotions, the app version, feedback, the door-use
 * log and the wallet switch, all from AppBackend's tables.
 */
public class HomeActions {

    static final String PH = "ProprietorHandler.ashx";
    static final String CH = "CommunityHandler.ashx";

    static void register() {
        StubServer.route("/AppVersionHandler.ashx", r -> {
            synchronized (AppBackend.class) {
                Map<String, String> version = AppBackend.row("version", "apptype", AppBackend.blank(r.param("apptype")) ? "1" : r.param("apptype"));
                if (version == null) {
                    return AppBackend.fail("没有版本信息");
                }
                Map<String, Object> reply = AppBackend.pick(version, "appName", "versionCode", "versionName", "apkUrl", "changeLog", "updateTips");
                reply.put("apkUrl", AppBackend.url(version.get("apkUrl")));
                return AppBackend.toJson(reply);
            }
        });
        AppBackend.on(PH, "checkhouse", HomeActions::checkHouse);
        AppBackend.on(PH, "validhouse", r -> AppBackend.row("user", "id", r.param("UserID")) == null
                ? AppBackend.fail("用户不存在") : AppBackend.okValues(validHouses(r.param("UserID"))));
        AppBackend.on(PH, "defaulthouse", HomeActions::defaultHouseChange);
        AppBackend.on(PH, "city", HomeActions::cities);
        AppBackend.on(PH, "lock", HomeActions::keys);
        AppBackend.on(PH, "GetCommunityVideoLock", HomeActions::videoLock);
        AppBackend.on(PH, "SubmitLockList", HomeActions::submitLockList);
        AppBackend.on(PH, "AddFeedback", HomeActions::addFeedback);
        AppBackend.on(CH, "community", HomeActions::adverts);
        AppBackend.on(CH, "communityphone", HomeActions::communityPhone);
        AppBackend.on(CH, "noticelist", HomeActions::notices);
        AppBackend.on("Topic/TopicHandler.ashx", "GetHomeTopicList", HomeActions::homeTopics);
        AppBackend.on("LifeHandler.ashx", "GetQuickNotesList", r -> list(AppBackend.table("quicknote"), "notes_id", "notes_url", "notes_ioc"));
        AppBackend.on("LifeHandler.ashx", "GetModuleList", r -> list(AppBackend.rows("module", "type", r.param("type")),
                "menu_id", "menu_code", "menu_name", "menu_url", "menu_ioc"));
        AppBackend.on("Event/EventHandler.ashx", "GetEventList", HomeActions::cityEvents);
        AppBackend.on("Payment/PaymentHandler.ashx", "GetUserShellPayStatus", r -> shellPay(r, false));
        AppBackend.on("Payment/PaymentHandler.ashx", "RegisterShellPay", r -> shellPay(r, true));
    }

    /** All the rows as a list reply, with the URL fields made absolute. */
    static String list(List<Map<String, String>> rows, String... fields) {
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, Object> value = AppBackend.pick(row, fields);
            for (String field : fields) {
                if (field.endsWith("_url") || field.endsWith("_ioc") || field.equals("advspic") || field.equals("link")) {
                    value.put(field, AppBackend.url(row.get(field)));
                }
            }
            values.add(value);
        }
        return AppBackend.okList(values, values.size());
    }

    /** The user's verified houses with community, city and the fields every caller reads. */
    static List<Map<String, Object>> validHouses(String userId) {
        List<Map<String, Object>> houses = new ArrayList<>();
        for (Map<String, String> relation : AppBackend.rows("relation", "uid", userId, "Status", "1")) {
            Map<String, String> house = AppBackend.row("house", "house_id", relation.get("house_id"));
            if (house == null) {
                continue;
            }
            Map<String, String> community = AppBackend.row("community", "community_id", house.get("community_id"));
            Map<String, String> city = community == null ? null : AppBackend.row("city", "id", community.get("CityID"));
            Map<String, Object> row = AppBackend.pick(relation, "relation_id", "uid", "usertype", "Realname", "IsDefault", "Status");
            row.putAll(AppBackend.pick(house, "house_id", "community_id", "HouseName", "BuildingName", "UnitName"));
            row.put("CommunityName", community == null ? "" : community.get("name"));
            row.put("CityID", community == null ? "" : community.get("CityID"));
            row.put("CityName", city == null ? "" : city.get("name"));
            houses.add(row);
        }
        return houses;
    }

    /** The user's default verified house, all fields "" when there is none. */
    static Map<String, String> defaultHouse(String userId) {
        Map<String, String> chosen = new LinkedHashMap<>();
        for (String field : new String[] {"community_id", "CommunityName", "CityID", "CityName", "house_id", "usertype", "Realname"}) {
            chosen.put(field, "");
        }
        for (Map<String, Object> house : validHouses(userId)) {
            if ("1".equals(house.get("IsDefault"))) {
                for (String field : chosen.keySet()) {
                    chosen.put(field, String.valueOf(house.get(field)));
                }
            }
        }
        return chosen;
    }

    /** "1" with the real name when the user has a verified house. */
    static String checkHouse(StubServer.Request request) {
        String userId = request.param("UserID");
        if (validHouses(userId).isEmpty()) {
            return AppBackend.reply("0", "房屋还未认证", "realname", "");
        }
        return AppBackend.reply("1", "房屋已认证", "realname", defaultHouse(userId).get("Realname"));
    }

    /** Makes one of the user's verified houses the default (relation = its relation_id). */
    static String defaultHouseChange(StubServer.Request request) {
        String userId = request.param("UserID");
        Map<String, String> chosen = AppBackend.row("relation", "relation_id", request.param("relation"), "uid", userId, "Status", "1");
        if (chosen == null) {
            return AppBackend.fail("该房屋不是您已认证的房屋");
        }
        for (Map<String, String> relation : AppBackend.rows("relation", "uid", userId)) {
            relation.put("IsDefault", relation == chosen ? "1" : "0");
        }
        return AppBackend.ok("切换成功");
    }

    static String cities(StubServer.Request request) {
        String name = request.param("name") == null ? "" : request.param("name").trim();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> city : AppBackend.table("city")) {
            if (city.get("name").contains(name)) {
                found.add(city);
            }
        }
        return list(found, "id", "name");
    }

    /** The door keys of the communities where the user has a verified house. */
    static String keys(StubServer.Request request) {
        String userId = request.param("UserID");
        if (AppBackend.row("user", "id", userId) == null) {
            return AppBackend.fail("用户不存在");
        }
        List<String> communities = new ArrayList<>();
        for (Map<String, Object> house : validHouses(userId)) {
            if (!communities.contains(house.get("community_id"))) {
                communities.add(String.valueOf(house.get("community_id")));
            }
        }
        List<Map<String, String>> keys = new ArrayList<>();
        for (String community : communities) {
            keys.addAll(AppBackend.rows("lock", "community_id", community));
        }
        return list(keys, "community_id", "lock_id", "waiting_time", "name", "sn", "pwd", "brirolor", "EQ_Num", "Talk_Name");
    }

    /** ResultValue "1" when the community has video (cloud) doors. */
    static String videoLock(StubServer.Request request) {
        if (AppBackend.tokenUser(request) == null) {
            return AppBackend.badToken();
        }
        Map<String, String> community = AppBackend.row("community", "community_id", request.param("community"));
        if (community == null) {
            return AppBackend.fail("小区不存在");
        }
        return AppBackend.reply("1", "操作成功", "ResultValue", "1".equals(community.get("videolock")) ? "1" : "0");
    }

    /** Keeps the door-use log rows (locklist, a JSON array) in the table "lockuse". */
    static String submitLockList(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Object rows;
        try {
            rows = AppBackend.parseJson(request.param("locklist"));
        } catch (RuntimeException e) {
            return AppBackend.fail("开锁记录格式错误");
        }
        if (!(rows instanceof List)) {
            return AppBackend.fail("开锁记录格式错误");
        }
        for (Object item : (List<?>) rows) {
            Map<?, ?> use = (Map<?, ?>) item;
            AppBackend.insert("lockuse", "id", "UserID", user.get("id"), "uid", text(use.get("uid")),
                    "lock_id", text(use.get("lock_id")), "lock_name", text(use.get("lock_name")),
                    "community_id", text(use.get("community_id")), "create_time", text(use.get("create_time")),
                    "use_type", text(use.get("use_type")));
        }
        return AppBackend.ok("提交成功");
    }

    static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : value.toString();
    }

    static String addFeedback(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        if (AppBackend.blank(request.param("content"))) {
            return AppBackend.fail("反馈内容不能为空");
        }
        AppBackend.insert("feedback", "feedback_id", "uid", user.get("id"), "community", request.param("community"),
                "content", request.param("content"), "type", request.param("type"), "create_time", AppBackend.now());
        return AppBackend.ok("提交成功，感谢您的反馈");
    }

    /** The pictures of a position (1 home, 2 service carousel, 5 splash, 6/7 service ads): the community's and the global ones (community ""). */
    static String adverts(StubServer.Request request) {
        String community = request.param("community") == null ? "" : request.param("community");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> advert : AppBackend.rows("advert", "position", request.param("position"))) {
            if (advert.get("community").equals(community) || advert.get("community").isEmpty()) {
                found.add(advert);
            }
        }
        return list(found, "advspic", "link");
    }

    static String communityPhone(StubServer.Request request) {
        Map<String, String> community = AppBackend.row("community", "community_id", request.param("community"));
        if (community == null || AppBackend.blank(community.get("servicetel"))) {
            return AppBackend.fail("该小区暂无客服电话");
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("name", community.get("servicename"));
        values.put("tel", community.get("servicetel"));
        return AppBackend.okValues(values);
    }

    /** The community's announcements, newest first, one page with the exact total. */
    static String notices(StubServer.Request request) {
        List<Map<String, String>> all = AppBackend.rows("notice", "community", request.param("community"));
        all.sort(Comparator.comparing((Map<String, String> n) -> Long.parseLong(n.get("create_time"))).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> notice : AppBackend.page(all, request)) {
            values.add(AppBackend.pick(notice, "notice_id", "title", "create_time"));
        }
        return AppBackend.okList(values, all.size());
    }

    /** The community's three latest topics, pinned ones first, each with its pictures. */
    static String homeTopics(StubServer.Request request) {
        List<Map<String, String>> all = AppBackend.rows("topic", "community", request.param("communityID"));
        all.sort(Comparator.comparing((Map<String, String> t) -> t.getOrDefault("is_top", "0"))
                .thenComparing(t -> t.getOrDefault("create_time", "")).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> topic : all.subList(0, Math.min(3, all.size()))) {
            Map<String, Object> value = AppBackend.pick(topic, "is_first", "topic_id", "content", "create_time",
                    "comment_count", "realname", "sex", "is_top", "type", "favour_count");
            value.put("path", AppBackend.url(topic.get("path")));
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (Map<String, String> picture : AppBackend.rows("topic_picture", "topic_id", topic.get("topic_id"))) {
                Map<String, Object> urls = new LinkedHashMap<>();
                urls.put("path_min", AppBackend.url(picture.get("path_min")));
                urls.put("path", AppBackend.url(picture.get("path")));
                pictures.add(urls);
            }
            value.put("picture_topic", pictures);
            values.add(value);
        }
        return AppBackend.okList(values, values.size());
    }

    /** The city promotions of the life tab (event_type 1 group buys, 2 city events); community events are another area's. */
    static String cityEvents(StubServer.Request request) {
        if (AppBackend.blank(request.param("event_type"))) {
            return null;
        }
        List<Map<String, String>> all = AppBackend.rows("cityevent", "event_type", request.param("event_type"), "city", request.param("city"));
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> event : AppBackend.page(all, request)) {
            Map<String, Object> value = AppBackend.pick(event, "event_id", "uid", "title", "content", "stime", "etime",
                    "deadline", "attentionCount");
            value.put("path", AppBackend.url(event.get("path")));
            value.put("url", AppBackend.url(event.get("url")));
            values.add(value);
        }
        return AppBackend.okList(values, all.size());
    }

    /** The user's wallet switch: status "1" on or "0" off; registering turns it on. */
    static String shellPay(StubServer.Request request, boolean turnOn) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        if (turnOn) {
            user.put("shellpay", "1");
            return AppBackend.ok("开通成功");
        }
        return "1".equals(user.get("shellpay")) ? AppBackend.ok("已开通") : AppBackend.reply("0", "未开通");
    }
}
