/*
 * Answers the app's travel requests from the seed tables rather than a live service: register
 * binds each action name of the handler to a method, and each method reads rows through
 * AppBackend, rewrites picture and page paths with AppBackend.url and wraps the result in a reply.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the travel catalogue of
 * Travel/TravelHandler.ashx, read from the seed file: routes ("travelroute", area inland or
 * foreign, taglist comma-separated), their picture pages ("travelimage"), the articles
 * ("travelnote": type 1 news, 2 travel notes; pvcount counts the reads), the banners and the
 * about page ("travelpage"). Bookings are recorded in "travelbooking", one per user and route.
 */
public class TravelActions {

    static final String TH = "Travel/TravelHandler.ashx";

    static void register() {
        AppBackend.on(TH, "homepage_inland", r -> homepage("inland"));
        AppBackend.on(TH, "homepage_foreign", r -> homepage("foreign"));
        AppBackend.on(TH, "travellist_inland", r -> routes(r, "inland"));
        AppBackend.on(TH, "travellist_foreign", r -> routes(r, "foreign"));
        AppBackend.on(TH, "recommendlist", r -> notes(r, "1"));
        AppBackend.on(TH, "notelist", r -> notes(r, "2"));
        AppBackend.on(TH, "travelinfo", TravelActions::travelInfo);
        AppBackend.on(TH, "booking", TravelActions::booking);
        AppBackend.on(TH, "noteinfo", TravelActions::noteInfo);
        AppBackend.on(TH, "fuxing", r -> page("fuxing"));
    }

    static final String[] ROUTE_FIELDS = {"tid", "showimg_url", "title", "intro", "sign", "product_code",
        "status", "exp_date", "phonenum", "isexp"};

    static Map<String, Object> route(Map<String, String> row) {
        Map<String, Object> route = AppBackend.pick(row, ROUTE_FIELDS);
        route.put("showimg_url", AppBackend.url(row.get("showimg_url")));
        String tags = row.getOrDefault("taglist", "");
        route.put("taglist", tags.isEmpty() ? List.of() : Arrays.asList(tags.split(",")));
        return route;
    }

    static Map<String, Object> note(Map<String, String> row) {
        Map<String, Object> note = AppBackend.pick(row, "nid", "img_url", "title", "intro", "content", "realname",
                "uid", "create_time", "status", "sort", "type", "pvcount", "areaname");
        note.put("img_url", AppBackend.url(row.get("img_url")));
        return note;
    }

    /** The banner, the recommended routes of the area and the news, in one object. */
    static String homepage(String area) {
        List<Map<String, Object>> recommended = new ArrayList<>();
        for (Map<String, String> row : AppBackend.rows("travelroute", "area", area, "recommend", "1")) {
            recommended.add(route(row));
        }
        List<Map<String, Object>> more = new ArrayList<>();
        for (Map<String, String> row : AppBackend.rows("travelnote", "type", "1")) {
            Map<String, Object> item = note(row);
            item.put("creat_time", item.remove("create_time"));
            more.add(item);
        }
        Map<String, String> banner = AppBackend.row("travelpage", "name", "banner_" + area);
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("BannerImgUrl", banner == null ? "" : AppBackend.url(banner.get("url")));
        values.put("RecommendList", recommended);
        values.put("MoreList", more);
        return AppBackend.reply("1", "操作成功", "ExecuteCount", String.valueOf(recommended.size()), "Values", values);
    }

    static String routes(StubServer.Request request, String area) {
        List<Map<String, String>> all = AppBackend.rows("travelroute", "area", area);
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> row : AppBackend.page(all, request)) {
            values.add(route(row));
        }
        return AppBackend.okList(values, all.size());
    }

    static String notes(StubServer.Request request, String type) {
        List<Map<String, String>> all = AppBackend.rows("travelnote", "type", type);
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> row : AppBackend.page(all, request)) {
            values.add(note(row));
        }
        return AppBackend.okList(values, all.size());
    }

    /** A route's pictures, top to bottom. */
    static String travelInfo(StubServer.Request request) {
        String tid = String.valueOf(request.param("tid"));
        if (AppBackend.row("travelroute", "tid", tid) == null) {
            return AppBackend.fail("该线路不存在");
        }
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> row : AppBackend.rows("travelimage", "tid", tid)) {
            Map<String, Object> image = AppBackend.pick(row, "img_url", "img_width", "img_height");
            image.put("img_url", AppBackend.url(row.get("img_url")));
            values.add(image);
        }
        return AppBackend.okList(values, values.size());
    }

    /** Records a user's booking of a route still open for booking, once. */
    static String booking(StubServer.Request request) {
        String tid = String.valueOf(request.param("tid"));
        String uid = String.valueOf(request.param("uid"));
        Map<String, String> route = AppBackend.row("travelroute", "tid", tid);
        if (route == null) {
            return AppBackend.fail("该线路不存在");
        }
        if (AppBackend.row("user", "id", uid) == null) {
            return AppBackend.fail("用户不存在");
        }
        if (!"false".equals(route.get("isexp"))) {
            return AppBackend.fail("该线路已截止报名");
        }
        if (AppBackend.row("travelbooking", "tid", tid, "uid", uid) != null) {
            return AppBackend.fail("您已预约过该线路");
        }
        AppBackend.insert("travelbooking", "booking_id", "tid", tid, "uid", uid, "create_time", AppBackend.now());
        return AppBackend.reply("1", "预约报名成功", "ExecuteCount", "0", "Values", List.of());
    }

    /** Counts a read of an article and answers the address of its page in ResultValue. */
    static String noteInfo(StubServer.Request request) {
        Map<String, String> note = AppBackend.row("travelnote", "nid", String.valueOf(request.param("nid")));
        if (note == null) {
            return AppBackend.fail("该文章不存在");
        }
        note.put("pvcount", String.valueOf(AppBackend.number(note.get("pvcount"), 0) + 1));
        return AppBackend.reply("1", "操作成功", "ExecuteCount", "0", "Values", List.of(),
                "ResultValue", AppBackend.url(note.get("url")));
    }

    static String page(String name) {
        Map<String, String> page = AppBackend.row("travelpage", "name", name);
        if (page == null) {
            return AppBackend.fail("暂无内容");
        }
        return AppBackend.reply("1", "操作成功", "ExecuteCount", "0", "Values", Map.of(), "ResultValue", AppBackend.url(page.get("url")));
    }
}
