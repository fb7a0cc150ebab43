package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): visitors and the housekeeper.
 * Invitations ("guest" rows) are kept with the expected day as epoch milliseconds (the app
 * parses expected_time as a number); one is valid (status "1") until its day is over, then
 * "0". Each community's housekeeper is a "housekeeper" row of the seed.
 */
public class VisitorActions {

    static final String CH = "CommunityHandler.ashx";

    static void register() {
        AppBackend.on(CH, "addguest", VisitorActions::addGuest);
        AppBackend.on(CH, "guestlist", VisitorActions::guestList);
        AppBackend.on(CH, "guest", VisitorActions::guest);
        AppBackend.on(HouseActions.PH, "GetMemberInfo", VisitorActions::memberInfo);
    }

    /** The user's verified binding of the house, or null. */
    static Map<String, String> verifiedBinding(String userId, String houseId) {
        return AppBackend.row("relation", "uid", userId, "house_id", houseId, "Status", "1");
    }

    /** Invites a visitor to one of the user's verified houses on a day from today on. */
    static String addGuest(StubServer.Request request) {
        String userId = request.param("UserID");
        Map<String, String> house = AppBackend.row("house", "house_id", request.param("house"));
        if (house == null || verifiedBinding(userId, house.get("house_id")) == null
                || !house.get("community_id").equals(request.param("community"))) {
            return AppBackend.fail("请选择您已认证的房屋");
        }
        if (AppBackend.blank(request.param("name"))) {
            return AppBackend.fail("姓名不能为空");
        }
        String mobile = request.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return AppBackend.fail("手机号格式不正确");
        }
        long day;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            day = format.parse(String.valueOf(request.param("expectedtime")).trim()).getTime();
        } catch (ParseException e) {
            return AppBackend.fail("到访时间格式错误");
        }
        if (day < today()) {
            return AppBackend.fail("到访时间要在今天之后");
        }
        AppBackend.insert("guest", "guest_id", "uid", userId, "house_id", house.get("house_id"),
                "community_id", house.get("community_id"), "guest_name", request.param("name").trim(),
                "guest_mobile", mobile, "sex", "0".equals(request.param("sex")) ? "0" : "1",
                "expected_time", String.valueOf(day), "create_time", AppBackend.now());
        return AppBackend.ok("邀请成功");
    }

    /** Today's start in epoch milliseconds. */
    static long today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The user's invitations (of one community when given), newest first, one page with the total. */
    static String guestList(StubServer.Request request) {
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> guest : AppBackend.rows("guest", "uid", request.param("UserID"))) {
            if (AppBackend.blank(request.param("community")) || guest.get("community_id").equals(request.param("community"))) {
                all.add(guest);
            }
        }
        all.sort(Comparator.comparing((Map<String, String> g) -> Long.parseLong(g.get("guest_id"))).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> guest : AppBackend.page(all, request)) {
            Map<String, Object> value = AppBackend.pick(guest, "guest_id", "guest_name", "guest_mobile", "expected_time");
            value.put("status", Long.parseLong(guest.get("expected_time")) >= today() ? "1" : "0");
            values.add(value);
        }
        return AppBackend.okList(values, all.size());
    }

    /** One invitation with the house it is to and the inviter's real name. */
    static String guest(StubServer.Request request) {
        Map<String, String> guest = AppBackend.row("guest", "guest_id", request.param("guestID"));
        if (guest == null) {
            return AppBackend.fail("访客记录不存在");
        }
        Map<String, String> house = AppBackend.row("house", "house_id", guest.get("house_id"));
        Map<String, String> community = AppBackend.row("community", "community_id", guest.get("community_id"));
        Map<String, String> binding = AppBackend.row("relation", "uid", guest.get("uid"), "house_id", guest.get("house_id"));
        Map<String, Object> values = AppBackend.pick(guest, "guest_name", "guest_mobile", "sex", "expected_time");
        values.put("communityName", community == null ? "" : community.get("name"));
        values.put("buildingName", house == null ? "" : house.get("BuildingName"));
        values.put("unitName", house == null ? "" : house.get("UnitName"));
        values.put("houseName", house == null ? "" : house.get("HouseName"));
        values.put("realname", binding == null ? "" : binding.get("Realname"));
        return AppBackend.okValues(values);
    }

    /** The housekeeper of the community of one of the user's verified houses. */
    static String memberInfo(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        Map<String, String> house = AppBackend.row("house", "house_id", request.param("house"));
        if (house == null || verifiedBinding(user.get("id"), house.get("house_id")) == null) {
            return AppBackend.fail("房屋还未认证，请联系管理员认证！");
        }
        Map<String, String> keeper = AppBackend.row("housekeeper", "community_id", house.get("community_id"));
        if (keeper == null) {
            return AppBackend.fail("该小区暂无管家");
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("nickname", keeper.get("nickname"));
        values.put("mobile", keeper.get("mobile"));
        values.put("headpath", AppBackend.url(keeper.get("headpath")));
        return AppBackend.okValues(values);
    }
}
