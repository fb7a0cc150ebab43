package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the houses of
 * ProprietorHandler.ashx. The community tree (city, community, area "communityarea", building,
 * unit, house) and the bindings ("relation": Status "0" in review, "1" verified) live in
 * AppBackend's tables. A house belongs to the unit whose building and unit names it carries, in
 * the unit's community. Verifying a binding is the property office's act, outside the app: it has
 * its own handler, OfficeHandler.ashx?action=verify&amp;relation=&lt;relation_id&gt; (tests and
 * the start run call it), see {@link #verify(String)}.
 */
public class HouseActions {

    static final String PH = "ProprietorHandler.ashx";

    /** The labels of usertype 1, 2 and 3, as the app's lists show them. */
    static final String[] USER_TYPES = {"", "业主", "家属", "租户"};

    static void register() {
        AppBackend.on(PH, "myhouse", HouseActions::myHouses);
        AppBackend.on(PH, "GetCommunityLsit", HouseActions::communities);
        AppBackend.on(PH, "communityarea", r -> HomeActions.list(named(AppBackend.rows("communityarea",
                "community_id", r.param("communityid")), null), "communityarea_id", "name", "community_id"));
        AppBackend.on(PH, "build", r -> HomeActions.list(named(AppBackend.rows("building",
                "communityarea_id", r.param("areaid")), r.param("name")), "building_id", "communityarea_id", "name"));
        AppBackend.on(PH, "unit", r -> HomeActions.list(named(AppBackend.rows("unit",
                "building_id", r.param("buildingid")), r.param("name")), "name", "unit_id", "building_id"));
        AppBackend.on(PH, "house", HouseActions::houses);
        AppBackend.on(PH, "bindhouse", HouseActions::bindHouse);
        AppBackend.on(PH, "DeleteHouse", HouseActions::deleteHouse);
        AppBackend.on(PH, "bindusers", HouseActions::bindUsers);
        StubServer.route("/OfficeHandler.ashx", r -> "verify".equals(r.param("action"))
                ? verify(r.param("relation")) : AppBackend.fail("未知的请求: " + r.param("action")));
    }

    /** The rows whose name holds the searched text (all rows for a blank one). */
    static List<Map<String, String>> named(List<Map<String, String>> rows, String name) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (AppBackend.blank(name) || row.get("name").contains(name.trim())) {
                found.add(row);
            }
        }
        return found;
    }

    /** Every binding of the user, any status, with the house, its names and its verified residents (pcount). */
    static String myHouses(StubServer.Request request) {
        String userId = request.param("UserID");
        if (AppBackend.row("user", "id", userId) == null) {
            return AppBackend.fail("用户不存在");
        }
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> relation : AppBackend.rows("relation", "uid", userId)) {
            Map<String, String> house = AppBackend.row("house", "house_id", relation.get("house_id"));
            if (house == null) {
                continue;
            }
            Map<String, Object> value = AppBackend.pick(relation, "relation_id", "uid", "usertype", "Status");
            value.putAll(AppBackend.pick(house, "house_id", "HouseName", "BuildingName", "UnitName"));
            Map<String, String> community = AppBackend.row("community", "community_id", house.get("community_id"));
            value.put("CommunityName", community == null ? "" : community.get("name"));
            value.put("CityName", cityName(community));
            value.put("pcount", String.valueOf(AppBackend.rows("relation", "house_id", house.get("house_id"), "Status", "1").size()));
            values.add(value);
        }
        return AppBackend.okValues(values);
    }

    static String cityName(Map<String, String> community) {
        Map<String, String> city = community == null ? null : AppBackend.row("city", "id", community.get("CityID"));
        return city == null ? "" : city.get("name");
    }

    /** The communities of a city whose name holds the searched text. */
    static String communities(StubServer.Request request) {
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> community : named(AppBackend.rows("community", "CityID", request.param("city")), request.param("name"))) {
            Map<String, Object> value = AppBackend.pick(community, "community_id", "CommunityAreaID", "name", "areaName");
            value.put("City", cityName(community));
            values.add(value);
        }
        return AppBackend.okValues(values);
    }

    /** The houses of a unit: those of its community carrying its building's and its own name. */
    static String houses(StubServer.Request request) {
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> house : housesOf(request.param("unitid"))) {
            if (AppBackend.blank(request.param("name")) || house.get("HouseName").contains(request.param("name").trim())) {
                Map<String, Object> value = new LinkedHashMap<>();
                value.put("name", house.get("HouseName"));
                value.put("house_id", house.get("house_id"));
                values.add(value);
            }
        }
        return AppBackend.okValues(values);
    }

    static List<Map<String, String>> housesOf(String unitId) {
        Map<String, String> unit = AppBackend.row("unit", "unit_id", unitId);
        Map<String, String> building = unit == null ? null : AppBackend.row("building", "building_id", unit.get("building_id"));
        Map<String, String> area = building == null ? null : AppBackend.row("communityarea", "communityarea_id", building.get("communityarea_id"));
        if (area == null) {
            return new ArrayList<>();
        }
        return AppBackend.rows("house", "community_id", area.get("community_id"),
                "BuildingName", building.get("name"), "UnitName", unit.get("name"));
    }

    /** A new binding in review (Status "0") of the user to a house of the chosen unit. */
    static String bindHouse(StubServer.Request request) {
        String userId = request.param("UserID");
        if (AppBackend.row("user", "id", userId) == null) {
            return AppBackend.fail("用户不存在");
        }
        Map<String, String> house = AppBackend.row("house", "house_id", request.param("house"));
        if (house == null || !housesOf(request.param("unit")).contains(house)
                || !house.get("community_id").equals(request.param("community"))) {
            return AppBackend.fail("所选房屋不存在");
        }
        String userType = request.param("usertype");
        if (!"1".equals(userType) && !"2".equals(userType) && !"3".equals(userType)) {
            return AppBackend.fail("请选择身份");
        }
        if (AppBackend.row("relation", "uid", userId, "house_id", house.get("house_id")) != null) {
            return AppBackend.fail("您已绑定过该房屋");
        }
        String realName = request.param("name");
        if (AppBackend.blank(realName)) {
            return AppBackend.fail("请输入真实姓名");
        }
        AppBackend.insert("relation", "relation_id", "uid", userId, "house_id", house.get("house_id"),
                "usertype", userType, "Realname", realName.trim(), "Status", "0", "IsDefault", "0");
        return AppBackend.ok("绑定成功，请等待物业认证");
    }

    /** Removes one of the user's bindings still in review; a verified one stays. */
    static String deleteHouse(StubServer.Request request) {
        Map<String, String> relation = AppBackend.row("relation", "relation_id", request.param("relation"), "uid", request.param("UserID"));
        if (relation == null) {
            return AppBackend.fail("该房屋绑定不存在");
        }
        if ("1".equals(relation.get("Status"))) {
            return AppBackend.fail("该房屋已经认证不能删除，请联系管理员！");
        }
        AppBackend.table("relation").remove(relation);
        return AppBackend.ok("删除成功");
    }

    /** The house's address as the title and its verified residents, mobiles masked. */
    static String bindUsers(StubServer.Request request) {
        Map<String, String> house = AppBackend.row("house", "house_id", request.param("houseid"));
        if (house == null) {
            return AppBackend.fail("房屋不存在");
        }
        Map<String, String> community = AppBackend.row("community", "community_id", house.get("community_id"));
        List<Map<String, Object>> residents = new ArrayList<>();
        for (Map<String, String> relation : AppBackend.rows("relation", "house_id", house.get("house_id"), "Status", "1")) {
            Map<String, String> user = AppBackend.row("user", "id", relation.get("uid"));
            String phone = user == null ? "" : user.get("phone");
            Map<String, Object> resident = new LinkedHashMap<>();
            resident.put("Name", relation.get("Realname"));
            int type = AppBackend.number(relation.get("usertype"), 0);
            resident.put("Utype", type > 0 && type < USER_TYPES.length ? USER_TYPES[type] : "");
            resident.put("PartMobile", phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7));
            resident.put("ImgPath", user == null ? "" : AppBackend.fileUrl(user.get("thumb")));
            residents.add(resident);
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("Title", (community == null ? "" : community.get("name")) + house.get("BuildingName")
                + house.get("UnitName") + house.get("HouseName"));
        values.put("Ulist", residents);
        return AppBackend.okValues(values);
    }

    /**
     * The property office verifies a binding (Status "1"); it becomes the user's default house
     * when the user has no verified default yet, so exactly one stays default.
     */
    public static String verify(String relationId) {
        synchronized (AppBackend.class) {
            Map<String, String> relation = AppBackend.row("relation", "relation_id", relationId);
            if (relation == null) {
                return AppBackend.fail("该房屋绑定不存在");
            }
            if (!"1".equals(relation.get("Status"))) {
                boolean hasDefault = AppBackend.row("relation", "uid", relation.get("uid"), "Status", "1", "IsDefault", "1") != null;
                relation.put("Status", "1");
                relation.put("IsDefault", hasDefault ? "0" : "1");
            }
            return AppBackend.ok("认证成功");
        }
    }
}
