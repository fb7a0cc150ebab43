package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the complaint actions of
 * Complaints/ComplaintsHandler.ashx (categories, filing, lists by status group, detail, replies,
 * rating as "sroce"). Complaints live in AppBackend's table "complaint" (status 0 pending,
 * 1 in hand, 2 handled, 3 dispatching), replies in "complaint_comment", categories in
 * "complaintcategory"; the handler put on a complaint is the community's "staff" row.
 *
 * <p>The property office's hand is the action "officestatus" (complaints, status; also
 * {@link #setStatus}), as for repairs.
 */
public class ComplaintActions {

    static final String CP = "Complaints/ComplaintsHandler.ashx";

    static void register() {
        AppBackend.on(CP, "category", r -> HomeActions.list(AppBackend.table("complaintcategory"), "id", "name"));
        AppBackend.on(CP, "addmy", ComplaintActions::addMy);
        AppBackend.on(CP, "mycomplaints", ComplaintActions::myComplaints);
        AppBackend.on(CP, "complaint", ComplaintActions::complaint);
        AppBackend.on(CP, "addcomment", ComplaintActions::addComment);
        AppBackend.on(CP, "sroce", ComplaintActions::score);
        AppBackend.on(CP, "officestatus", r -> setStatus(r.param("complaints"), r.param("status"))
                ? AppBackend.ok("状态已更新") : AppBackend.fail("投诉不存在"));
    }

    /** The property office sets a complaint's status; false when there is no such complaint. */
    public static boolean setStatus(String complaintId, String status) {
        synchronized (AppBackend.class) {
            Map<String, String> complaint = AppBackend.row("complaint", "complaints_id", complaintId);
            if (complaint == null || AppBackend.blank(status)) {
                return false;
            }
            complaint.put("status", status);
            Map<String, String> staff = AppBackend.row("staff", "community_id", complaint.get("community"));
            if (!"0".equals(status) && staff != null && AppBackend.blank(complaint.get("member"))) {
                complaint.put("member", staff.get("name"));
                complaint.put("membermobile", staff.get("mobile"));
                complaint.put("memberthumb", staff.get("thumb"));
            }
            return true;
        }
    }

    static String addMy(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "id", request.param("UserID"));
        if (user == null) {
            return AppBackend.fail("用户不存在");
        }
        if (AppBackend.row("relation", "uid", user.get("id"), "house_id", request.param("house"), "Status", "1") == null) {
            return AppBackend.fail("该房屋不是您已认证的房屋");
        }
        if (AppBackend.row("complaintcategory", "id", request.param("category")) == null
                || AppBackend.blank(request.param("content"))) {
            return AppBackend.fail("投诉类型和内容不能为空");
        }
        AppBackend.insert("complaint", "complaints_id", "uid", user.get("id"), "community", request.param("community"),
                "house", request.param("house"), "category", request.param("category"), "title", request.param("title"),
                "content", request.param("content"), "pictures", request.param("pictures"), "status", "0", "score", "0",
                "create_time", String.valueOf(System.currentTimeMillis()), "member", "", "membermobile", "", "memberthumb", "");
        return AppBackend.ok("投诉提交成功");
    }

    /** The user's complaints, status 0 → status 0, 1, 3 and 1 → status 2, newest first. */
    static String myComplaints(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "id", request.param("UserID"));
        if (user == null) {
            return AppBackend.fail("用户不存在");
        }
        List<String> statuses = "1".equals(request.param("status")) ? List.of("2") : List.of("0", "1", "3");
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> complaint : AppBackend.rows("complaint", "uid", user.get("id"))) {
            if (statuses.contains(complaint.get("status"))) {
                all.add(complaint);
            }
        }
        all.sort(Comparator.comparing((Map<String, String> c) -> Long.parseLong(c.get("complaints_id"))).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> complaint : AppBackend.page(all, request)) {
            Map<String, Object> value = AppBackend.pick(complaint, "complaints_id", "create_time", "title", "content", "status");
            value.put("categoryname", categoryName(complaint));
            value.put("complaintsHeadImg", AppBackend.fileUrl(user.get("thumb")));
            values.add(value);
        }
        return AppBackend.okList(values, all.size());
    }

    static String complaint(StubServer.Request request) {
        Map<String, String> complaint = AppBackend.row("complaint", "complaints_id", request.param("complaints"));
        if (complaint == null) {
            return AppBackend.fail("该投诉不存在");
        }
        Map<String, String> user = AppBackend.row("user", "id", complaint.get("uid"));
        Map<String, String> house = AppBackend.row("house", "house_id", complaint.get("house"));
        Map<String, String> community = AppBackend.row("community", "community_id", complaint.get("community"));
        Map<String, Object> value = AppBackend.pick(complaint, "create_time", "title", "content", "score", "status", "membermobile");
        value.put("username", user.get("username"));
        value.put("categoryname", categoryName(complaint));
        value.put("complaintsHeadImg", AppBackend.fileUrl(user.get("thumb")));
        value.put("communityname", community == null ? "" : community.get("name"));
        value.put("buildingName", house == null ? "" : house.get("BuildingName"));
        value.put("unitName", house == null ? "" : house.get("UnitName"));
        value.put("houseName", house == null ? "" : house.get("HouseName"));
        value.put("membername", complaint.get("member"));
        value.put("memberpath", AppBackend.fileUrl(complaint.get("memberthumb")));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, String> comment : AppBackend.rows("complaint_comment", "complaints_id", complaint.get("complaints_id"))) {
            Map<String, String> author = AppBackend.row("user", "id", comment.get("uid"));
            Map<String, Object> row = AppBackend.pick(comment, "comment", "create_time");
            row.put("commentName", author == null ? "" : author.get("username"));
            row.put("commentHeadImg", author == null ? "" : AppBackend.fileUrl(author.get("thumb")));
            row.put("CommentPictureList", RepairActions.pictures(comment.get("pictures")));
            comments.add(row);
        }
        value.put("commentList", comments);
        value.put("pictureList", RepairActions.pictures(complaint.get("pictures")));
        return AppBackend.okValues(value);
    }

    static String addComment(StubServer.Request request) {
        Map<String, String> complaint = AppBackend.row("complaint", "complaints_id", request.param("complaints"),
                "uid", request.param("UserID"));
        if (complaint == null) {
            return AppBackend.fail("该投诉不存在");
        }
        if (AppBackend.blank(request.param("comment"))) {
            return AppBackend.fail("回复内容不能为空");
        }
        AppBackend.insert("complaint_comment", "comment_id", "complaints_id", complaint.get("complaints_id"),
                "uid", request.param("UserID"), "comment", request.param("comment"),
                "create_time", String.valueOf(System.currentTimeMillis()), "pictures", request.param("pictures"));
        return AppBackend.ok("回复成功");
    }

    /** A rating of 1 to 5, once, for a handled complaint (status 2). */
    static String score(StubServer.Request request) {
        Map<String, String> complaint = AppBackend.row("complaint", "complaints_id", request.param("complaints"));
        int score = AppBackend.number(request.param("sroce"), 0);
        if (complaint == null) {
            return AppBackend.fail("该投诉不存在");
        }
        if (!"2".equals(complaint.get("status"))) {
            return AppBackend.fail("投诉处理完成后才能评价");
        }
        if (!"0".equals(complaint.get("score"))) {
            return AppBackend.fail("该投诉已评价");
        }
        if (score < 1 || score > 5) {
            return AppBackend.fail("评分应为1到5分");
        }
        complaint.put("score", String.valueOf(score));
        return AppBackend.ok("评价成功");
    }

    static String categoryName(Map<String, String> complaint) {
        Map<String, String> category = AppBackend.row("complaintcategory", "id", complaint.get("category"));
        return category == null ? "" : category.get("name");
    }
}
