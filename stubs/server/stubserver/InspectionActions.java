package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the house inspection of
 * Inspection/InspectionHandler.ashx. Each house has an inspection state ("inspection_house":
 * status "1" open, "3" finished; none: not open). Parts are per community, check items per part,
 * descriptions per item. A record ("inspection") and a reply ("inspection_comment") take every
 * picture uploaded under their GUID (the upload's fileGUID), whenever it came.
 */
public class InspectionActions {

    static final String IH = "Inspection/InspectionHandler.ashx";

    static void register() {
        StubServer.route("/Inspection/UploadHandler.ashx", InspectionActions::upload);
        StubServer.route("/Inspection/UploadCommentHandler.ashx", InspectionActions::upload);
        AppBackend.on(IH, "GetInspectionStatus", InspectionActions::inspectionStatus);
        AppBackend.on(IH, "GetHouseStatus", InspectionActions::finish);
        AppBackend.on(IH, "GetpositionList", r -> choices(r, "inspection_position", "community_id",
                r.param("community"), "position_id", "position_name"));
        AppBackend.on(IH, "GetItemList", r -> choices(r, "inspection_item", "position_id",
                r.param("positionID"), "item_id", "item_name"));
        AppBackend.on(IH, "GetDescriptionList", r -> choices(r, "inspection_description", "item_id",
                r.param("itemID"), "description_id", "description_name"));
        AppBackend.on(IH, "AddInspection", InspectionActions::addInspection);
        AppBackend.on(IH, "GetInspectionList", InspectionActions::inspectionList);
        AppBackend.on(IH, "GetInspectionInfo", InspectionActions::inspectionInfo);
        AppBackend.on(IH, "AddInspectionComment", InspectionActions::addComment);
        AppBackend.on(IH, "ChangeStatus", InspectionActions::changeStatus);
    }

    /** Stores the upload as AppBackend does and keeps its fileGUID with the file. */
    static Object upload(StubServer.Request request) {
        String reply = String.valueOf(AppBackend.upload(request));
        Object values = ((Map<?, ?>) AppBackend.parseJson(reply)).get("Values");
        if (values instanceof Map && !AppBackend.blank(request.param("fileGUID"))) {
            synchronized (AppBackend.class) {
                AppBackend.row("file", "FileID", String.valueOf(((Map<?, ?>) values).get("FileID")))
                        .put("fileGUID", request.param("fileGUID"));
            }
        }
        return reply;
    }

    /** The house's state when it is one of the token user's verified houses, else null. */
    static Map<String, String> houseState(Map<String, String> user, String houseId) {
        if (AppBackend.row("relation", "uid", user.get("id"), "house_id", houseId, "Status", "1") == null) {
            return null;
        }
        return AppBackend.row("inspection_house", "house_id", houseId);
    }

    /** ExecuteResult is the state: "1" open, "3" finished. */
    static String inspectionStatus(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> state = houseState(user, request.param("house"));
        if (state == null) {
            return AppBackend.fail("该房屋暂未开放验房");
        }
        return AppBackend.reply(state.get("status"), "1".equals(state.get("status")) ? "验房进行中" : "验房已完成");
    }

    /** Finishes the open inspection of the house. */
    static String finish(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> state = houseState(user, request.param("house"));
        if (state == null || !"1".equals(state.get("status"))) {
            return AppBackend.fail("该房屋没有进行中的验房");
        }
        state.put("status", "3");
        return AppBackend.ok("验房完成");
    }

    /** The rows of a reference table under one parent, as {idField, nameField}. */
    static String choices(StubServer.Request request, String table, String parentField, String parent,
            String idField, String nameField) {
        if (AppBackend.tokenUser(request) == null) {
            return AppBackend.badToken();
        }
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> row : AppBackend.rows(table, parentField, String.valueOf(parent))) {
            values.add(AppBackend.pick(row, idField, nameField));
        }
        return AppBackend.okList(values, values.size());
    }

    static String addInspection(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> state = houseState(user, request.param("house"));
        if (state == null || !"1".equals(state.get("status"))) {
            return AppBackend.fail("该房屋没有进行中的验房");
        }
        Map<String, String> item = AppBackend.row("inspection_item", "item_id", String.valueOf(request.param("itemID")),
                "position_id", String.valueOf(request.param("positionID")));
        Map<String, String> description = AppBackend.row("inspection_description",
                "description_id", String.valueOf(request.param("descriptionID")), "item_id", String.valueOf(request.param("itemID")));
        if (item == null || description == null) {
            return AppBackend.fail("请选择部位、检查项和描述");
        }
        if (AppBackend.blank(request.param("content"))) {
            return AppBackend.fail("记录内容不能为空");
        }
        Map<String, String> house = AppBackend.row("house", "house_id", request.param("house"));
        AppBackend.insert("inspection", "inspection_id", "uid", user.get("id"), "house_id", request.param("house"),
                "community_id", house.get("community_id"), "position_id", request.param("positionID"),
                "item_id", request.param("itemID"), "description_id", request.param("descriptionID"),
                "content", request.param("content"), "guid", request.param("inspectionGUID"),
                "create_time", AppBackend.now(), "status", "0");
        return AppBackend.ok("提交成功");
    }

    /** The user's records of the house, newest first, one page with the exact total. */
    static String inspectionList(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        List<Map<String, String>> all = AppBackend.rows("inspection", "uid", user.get("id"),
                "house_id", String.valueOf(request.param("house")));
        Collections.reverse(all);
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> record : AppBackend.page(all, request)) {
            Map<String, Object> value = names(record);
            value.put("inspection_id", record.get("inspection_id"));
            value.put("create_time", record.get("create_time"));
            value.put("status", record.get("status"));
            List<Map<String, Object>> pictures = pictures(record.get("guid"));
            value.put("path", pictures.isEmpty() ? "" : pictures.get(0).get("path_min"));
            values.add(value);
        }
        return AppBackend.okList(values, all.size());
    }

    static String inspectionInfo(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> record = AppBackend.row("inspection", "inspection_id",
                String.valueOf(request.param("inspectionID")), "uid", user.get("id"));
        if (record == null) {
            return AppBackend.fail("验房记录不存在");
        }
        Map<String, Object> values = names(record);
        values.put("username", user.get("username"));
        values.put("create_time", record.get("create_time"));
        values.put("status", record.get("status"));
        values.put("content", record.get("content"));
        values.put("path", AppBackend.fileUrl(user.get("thumb")));
        values.put("picturelist", pictures(record.get("guid")));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, String> comment : AppBackend.rows("inspection_comment", "inspection_id", record.get("inspection_id"))) {
            Map<String, String> author = AppBackend.row("user", "id", comment.get("uid"));
            Map<String, Object> value = AppBackend.pick(comment, "re_content", "create_time");
            value.put("username", author == null ? "" : author.get("username"));
            value.put("path", author == null ? "" : AppBackend.fileUrl(author.get("thumb")));
            value.put("picturelist", pictures(comment.get("guid")));
            comments.add(value);
        }
        values.put("commentlist", comments);
        return AppBackend.okValues(values);
    }

    static String addComment(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> record = AppBackend.row("inspection", "inspection_id",
                String.valueOf(request.param("inspectionID")), "uid", user.get("id"));
        if (record == null) {
            return AppBackend.fail("验房记录不存在");
        }
        if (AppBackend.blank(request.param("reContent"))) {
            return AppBackend.fail("回复内容不能为空");
        }
        AppBackend.insert("inspection_comment", "comment_id", "inspection_id", record.get("inspection_id"),
                "uid", user.get("id"), "user_type", request.param("userType"), "re_content", request.param("reContent"),
                "guid", request.param("commentGUID"), "create_time", AppBackend.now());
        return AppBackend.ok("回复成功");
    }

    /** The user confirms that a record was handled: status 0 becomes 1. */
    static String changeStatus(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> record = AppBackend.row("inspection", "inspection_id",
                String.valueOf(request.param("inspectionID")), "uid", user.get("id"));
        if (record == null) {
            return AppBackend.fail("验房记录不存在");
        }
        if (!"0".equals(record.get("status"))) {
            return AppBackend.fail("该记录已确认处理");
        }
        record.put("status", "1");
        return AppBackend.ok("确认处理成功");
    }

    /** position_name, item_name and description_name of a record. */
    static Map<String, Object> names(Map<String, String> record) {
        Map<String, Object> names = new LinkedHashMap<>();
        names.put("position_name", name("inspection_position", "position_id", record.get("position_id"), "position_name"));
        names.put("item_name", name("inspection_item", "item_id", record.get("item_id"), "item_name"));
        names.put("description_name", name("inspection_description", "description_id", record.get("description_id"), "description_name"));
        return names;
    }

    static String name(String table, String idField, String id, String nameField) {
        Map<String, String> row = AppBackend.row(table, idField, String.valueOf(id));
        return row == null ? "" : row.get(nameField);
    }

    /** The pictures uploaded under a GUID, as {path_min, path_max}. */
    static List<Map<String, Object>> pictures(String guid) {
        List<Map<String, Object>> pictures = new ArrayList<>();
        if (AppBackend.blank(guid)) {
            return pictures;
        }
        for (Map<String, String> file : AppBackend.rows("file", "fileGUID", guid)) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("path_min", AppBackend.fileUrl(file.get("FileID")));
            picture.put("path_max", AppBackend.fileUrl(file.get("FileID")));
            pictures.add(picture);
        }
        return pictures;
    }
}
