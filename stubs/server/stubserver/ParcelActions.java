package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the parcels of
 * ExpressHandle.ashx ("express" rows: status "0" waiting, "1" signed for; put_time in epoch
 * milliseconds). The property office enters parcels: {@link #officeAdd} (also the action
 * "officeadd" with UserID, express_company, express_sn), as the app itself never adds one.
 */
public class ParcelActions {

    static final String EH = "ExpressHandle.ashx";

    static void register() {
        AppBackend.on(EH, "list", ParcelActions::list);
        AppBackend.on(EH, "express", ParcelActions::detail);
        AppBackend.on(EH, "sign", ParcelActions::sign);
        AppBackend.on(EH, "officeadd", r -> {
            if (AppBackend.row("user", "id", String.valueOf(r.param("UserID"))) == null
                    || AppBackend.blank(r.param("express_company")) || AppBackend.blank(r.param("express_sn"))) {
                return AppBackend.fail("请填写收件人、快递公司和单号");
            }
            return AppBackend.okValues(officeAdd(r.param("UserID"), r.param("express_company"), r.param("express_sn")));
        });
    }

    /** The office takes in a parcel for a user, at the community of the user's default house. */
    public static Map<String, String> officeAdd(String userId, String company, String sn) {
        synchronized (AppBackend.class) {
            return AppBackend.insert("express", "express_id", "uid", userId,
                    "community_id", HomeActions.defaultHouse(userId).get("community_id"),
                    "express_company", company, "express_sn", sn,
                    "put_time", String.valueOf(System.currentTimeMillis()), "status", "0", "member_get", "0");
        }
    }

    /** The user's parcels of one status, newest first, one page with the exact total. */
    static String list(StubServer.Request request) {
        if (AppBackend.row("user", "id", String.valueOf(request.param("UserID"))) == null) {
            return AppBackend.fail("用户不存在");
        }
        List<Map<String, String>> all = AppBackend.rows("express", "uid", request.param("UserID"),
                "status", String.valueOf(request.param("status")));
        all.sort(Comparator.comparing((Map<String, String> e) -> Long.parseLong(e.get("put_time"))).reversed());
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map<String, String> parcel : AppBackend.page(all, request)) {
            values.add(AppBackend.pick(parcel, "express_company", "put_time", "express_sn", "express_id", "status"));
        }
        return AppBackend.okList(values, all.size());
    }

    static String detail(StubServer.Request request) {
        Map<String, String> parcel = AppBackend.row("express", "express_id", String.valueOf(request.param("express")));
        if (parcel == null) {
            return AppBackend.fail("快递不存在");
        }
        Map<String, Object> values = AppBackend.pick(parcel, "express_company", "express_sn", "put_time",
                "express_id", "member_get", "status");
        Map<String, String> community = AppBackend.row("community", "community_id", parcel.get("community_id"));
        values.put("communityname", community == null ? "" : community.get("name"));
        return AppBackend.okValues(values);
    }

    /** The addressee signs for a waiting parcel. */
    static String sign(StubServer.Request request) {
        Map<String, String> parcel = AppBackend.row("express", "express_id", String.valueOf(request.param("express")),
                "uid", String.valueOf(request.param("UserID")));
        if (parcel == null) {
            return AppBackend.fail("快递不存在");
        }
        if (!"0".equals(parcel.get("status"))) {
            return AppBackend.fail("该快递已签收");
        }
        parcel.put("status", "1");
        return AppBackend.ok("签收成功");
    }
}
