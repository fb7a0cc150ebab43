package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the repair actions of
 * RepairHandler.ashx (fault types, report, lists by status group, detail, replies, rating) and
 * the community list of CommunityHandler.ashx used by the older repair form. A home repair names
 * one of the user's verified houses; a community repair may name none. Repairs live in
 * AppBackend's table "repair" (type 1 home, 0 community; status 0 pending, 1 in hand, 2 done,
 * 3 dispatching, 4 cannot be done), replies in "repair_reply", fault types in "repairtype"
 * (kind "family" or "community"), the property office's repairers in "staff".
 *
 * <p>Nothing in the app moves a repair out of "pending": the property office does. The action
 * "officestatus" (repairid, status; also {@link #setStatus}) is that office's hand here; it puts
 * the community's repairer on the repair once it leaves "pending".
 */
public class RepairActions {

    static final String RH = "RepairHandler.ashx";

    static void register() {
        AppBackend.on(RH, "familytype", r -> types("family"));
        AppBackend.on(RH, "communitytype", r -> types("community"));
        AppBackend.on(RH, "addrepair", RepairActions::addRepair);
        AppBackend.on(RH, "repairlist", RepairActions::repairList);
        AppBackend.on(RH, "repair", RepairActions::repair);
        AppBackend.on(RH, "AddComment", RepairActions::addComment);
        AppBackend.on(RH, "score", RepairActions::score);
        AppBackend.on(RH, "officestatus", r -> setStatus(r.param("repairid"), r.param("status"))
                ? AppBackend.ok("状态已更新") : AppBackend.fail("报修不存在"));
        AppBackend.on(HomeActions.CH, "communitylist", r -> HomeActions.list(AppBackend.table("community"), "community_id", "name"));
    }

    static String types(String kind) {
        return HomeActions.list(AppBackend.rows("repairtype", "kind", kind), "id", "name");
    }

    /** The property office sets a repair's status; false when there is no such repair. */
    public static boolean setStatus(String repairId, String status) {
        synchronized (AppBackend.class) {
            Map<String, String> repair = AppBackend.row("repair", "repair_id", repairId);
            if (repair == null || AppBackend.blank(status)) {
                return false;
            }
            repair.put("status", status);
            Map<String, String> staff = AppBackend.row("staff", "community_id", repair.get("community"));
            if (!"0".equals(status) && staff != null && AppBackend.blank(repair.get("repairer"))) {
                repair.put("repairer", staff.get("name"));
                repair.put("repairer_mobile", staff.get("mobile"));
                repair.put("RepairHeadImg", staff.get("thumb"));
                repair.put("repair_cost", staff.get("repair_cost"));
            }
            return true;
        }
    }

    static String addRepair(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "id", request.param("UserID"));
        if (user == null) {
            return AppBackend.fail("用户不存在");
        }
        boolean community = "0".equals(request.param("type"));
        if ((!community || !AppBackend.blank(request.param("house")))
                && AppBackend.row("relation", "uid", user.get("id"), "house_id", request.param("house"), "Status", "1") == null) {
            return AppBackend.fail("该房屋不是您已认证的房屋");
        }
        if (AppBackend.blank(request.param("category")) || AppBackend.blank(request.param("content"))) {
            return AppBackend.fail("报修类型和内容不能为空");
        }
        AppBackend.insert("repair", "repair_id", "uid", user.get("id"), "community", request.param("community"),
                "house", request.param("house"), "type", request.param("type"), "category", request.param("category"),
                "content", request.param("content"), "title", request.param("title"),
                "visit_time", request.param("visit_time"), "pictures", request.param("pictures"), "status", "0",
                "score", "0", "create_time", String.valueOf(System.currentTimeMillis()), "repair_cost", "0",
                "repairer", "", "repairer_mobile", "", "RepairHeadImg", "");
        return AppBackend.ok("提交成功");
    }

    /** The user's repairs of one type, repairStatus 0 → status 0, 1, 3 and 1 → status 2, 4, newest first. */
    static String repairList(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "id", request.param("UserID"));
        if (user == null) {
            return AppBackend.fail("用户不存在");
        }
        List<String> statuses = "1".equals(request.param("repairStatus")) ? List.of("2", "4") : List.of("0", "1", "3");
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> repair : AppBackend.rows("repair", "uid", user.get("id"), "type", request.param("type"))) {
            if (statuses.contains(repair.get("status"))) {
                all.add(repair);
            }
        }
        all.sort(Comparator.comparing((Map<String, String> r) -> Long.parseLong(r.get("repair_id"))).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> repair : AppBackend.page(all, request)) {
            Map<String, Object> value = AppBackend.pick(repair, "repair_id", "content", "create_time", "status",
                    "repair_cost", "repairer", "score", "title");
            value.put("username", user.get("username"));
            value.put("categoryName", categoryName(repair));
            value.put("picture_repairs", pictures(repair.get("pictures")));
            values.add(value);
        }
        return AppBackend.okList(values, all.size());
    }

    static String repair(StubServer.Request request) {
        Map<String, String> repair = AppBackend.row("repair", "repair_id", request.param("repairid"), "uid", request.param("UserID"));
        if (repair == null) {
            return AppBackend.fail("该报修不存在");
        }
        Map<String, String> user = AppBackend.row("user", "id", repair.get("uid"));
        Map<String, String> house = AppBackend.row("house", "house_id", repair.get("house"));
        Map<String, String> community = AppBackend.row("community", "community_id", repair.get("community"));
        Map<String, Object> value = AppBackend.pick(repair, "content", "create_time", "status", "repair_cost",
                "repairer", "repairer_mobile", "score", "title");
        value.put("username", user.get("username"));
        value.put("categoryName", categoryName(repair));
        value.put("RepairHeadImg", AppBackend.fileUrl(repair.get("RepairHeadImg")));
        value.put("communityName", community == null ? "" : community.get("name"));
        value.put("buildingName", house == null ? "" : house.get("BuildingName"));
        value.put("unitName", house == null ? "" : house.get("UnitName"));
        value.put("houseName", house == null ? "" : house.get("HouseName"));
        Map<String, Object> replyModel = new LinkedHashMap<>();
        replyModel.put("reply", "");
        value.put("replymodel", replyModel);
        value.put("picture_repairs", pictures(repair.get("pictures")));
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, String> reply : AppBackend.rows("repair_reply", "repair_id", repair.get("repair_id"))) {
            Map<String, String> author = AppBackend.row("user", "id", reply.get("uid"));
            Map<String, Object> row = AppBackend.pick(reply, "reply", "create_time");
            row.put("commentname", author == null ? "" : author.get("username"));
            row.put("path", author == null ? "" : AppBackend.fileUrl(author.get("thumb")));
            row.put("pictureList", pictures(reply.get("pictures")));
            replies.add(row);
        }
        value.put("replyList", replies);
        return AppBackend.okValues(value);
    }

    static String addComment(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> repair = AppBackend.row("repair", "repair_id", request.param("repairid"), "uid", user.get("id"));
        if (repair == null) {
            return AppBackend.fail("该报修不存在");
        }
        if (AppBackend.blank(request.param("content"))) {
            return AppBackend.fail("回复内容不能为空");
        }
        AppBackend.insert("repair_reply", "reply_id", "repair_id", repair.get("repair_id"), "uid", user.get("id"),
                "reply", request.param("content"), "create_time", AppBackend.now(), "pictures", request.param("pictures"));
        return AppBackend.ok("回复成功");
    }

    /** A rating of 1 to 5, once, for a finished repair (status 2 done or 4 cannot be done). */
    static String score(StubServer.Request request) {
        Map<String, String> repair = AppBackend.row("repair", "repair_id", request.param("repairid"), "uid", request.param("UserID"));
        int score = AppBackend.number(request.param("score"), 0);
        if (repair == null) {
            return AppBackend.fail("该报修不存在");
        }
        if (!"2".equals(repair.get("status")) && !"4".equals(repair.get("status"))) {
            return AppBackend.fail("报修处理完成后才能评价");
        }
        if (!"0".equals(repair.get("score"))) {
            return AppBackend.fail("该报修已评价");
        }
        if (score < 1 || score > 5) {
            return AppBackend.fail("评分应为1到5分");
        }
        repair.put("score", String.valueOf(score));
        repair.put("score_content", request.param("content"));
        return AppBackend.ok("评价成功");
    }

    static String categoryName(Map<String, String> repair) {
        Map<String, String> type = AppBackend.row("repairtype", "kind", "1".equals(repair.get("type")) ? "family" : "community",
                "id", repair.get("category"));
        return type == null ? "" : type.get("name");
    }

    /** The stored files of a "pictures" field ("12" or "12,15,"), each as path_min and path. */
    static List<Map<String, Object>> pictures(String ids) {
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            String url = AppBackend.fileUrl(id.trim());
            if (!url.isEmpty()) {
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("path_min", url);
                picture.put("path", url);
                pictures.add(picture);
            }
        }
        return pictures;
    }
}
