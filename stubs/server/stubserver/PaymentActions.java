package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the property bills of
 * Payment/PaymentHandler.ashx. Bills ("bill" rows: charge_id, charge_sn, charge_type_code,
 * charge_amount, house_id, realname, address, year, month, paid, pay_way, chargesn,
 * create_time in ms) are entered by the office action "addcharge" (and the seed); a bill turns
 * paid only on updatepaystatus or on the wallet platform's write-back of a paid order. Free-amount
 * payments (addPayment) are paid records with no bill.
 */
public class PaymentActions {

    static final String PAY = "Payment/PaymentHandler.ashx";

    static void register() {
        AppBackend.on(PAY, "addcharge", PaymentActions::addCharge);
        AppBackend.on(PAY, "getpaymentinfo", PaymentActions::unpaid);
        AppBackend.on(PAY, "getpaymentlist", PaymentActions::paid);
        AppBackend.on(PAY, "GetChargeSn", PaymentActions::chargeSn);
        AppBackend.on(PAY, "updatepaystatus", PaymentActions::updatePayStatus);
        AppBackend.on(PAY, "addPayment", PaymentActions::addPayment);
        // The merchant notify (HttpAddress.WRITEBACKORDERINFO_PATH, no action): ordId, transStat.
        AppBackend.on(PAY, null, PaymentActions::writeBack);
    }

    /** Office: a bill for a house (house_id, charge_type_code 1-4, charge_amount, year, month). */
    static String addCharge(StubServer.Request request) {
        Map<String, String> house = AppBackend.row("house", "house_id", request.param("house_id"));
        double amount = amount(request.param("charge_amount"));
        if (house == null || amount <= 0 || !"1234".contains(String.valueOf(request.param("charge_type_code")))
                || AppBackend.blank(request.param("year")) || AppBackend.blank(request.param("month"))) {
            return AppBackend.fail("账单信息不完整");
        }
        Map<String, String> owner = null;
        for (Map<String, String> relation : AppBackend.rows("relation", "house_id", house.get("house_id"), "Status", "1")) {
            owner = owner == null || "1".equals(relation.get("usertype")) ? relation : owner;
        }
        Map<String, String> bill = AppBackend.insert("bill", "charge_id", "charge_type_code", request.param("charge_type_code"),
                "charge_amount", money(amount), "house_id", house.get("house_id"),
                "realname", owner == null ? "" : owner.get("Realname"), "address", address(house),
                "year", request.param("year"), "month", request.param("month"), "paid", "0", "pay_way", "",
                "chargesn", "", "create_time", "");
        bill.put("charge_sn", "C" + bill.get("charge_id"));
        return AppBackend.reply("1", "账单已录入", "ResultValue", bill.get("charge_id"));
    }

    /** The unpaid bills of one of the user's verified houses, ResultValue = their sum. */
    static String unpaid(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        if (!ownHouse(user, request.param("house_id"))) {
            return AppBackend.fail("该房屋不是您已认证的房屋");
        }
        List<Map<String, Object>> values = new ArrayList<>();
        double total = 0;
        for (Map<String, String> bill : AppBackend.rows("bill", "house_id", request.param("house_id"), "paid", "0")) {
            values.add(billReply(bill));
            total += amount(bill.get("charge_amount"));
        }
        return AppBackend.reply("1", "操作成功", "ResultValue", money(total), "Values", values);
    }

    /**
     * The paid records, newest first, paged: of one house (house_id), or of every house of the
     * user with the charge type asked (chargetype, the first version's record list).
     */
    static String paid(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        String houseId = request.param("house_id");
        if (!AppBackend.blank(houseId) && !ownHouse(user, houseId)) {
            return AppBackend.fail("该房屋不是您已认证的房屋");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> bill : AppBackend.rows("bill", "paid", "1")) {
            boolean mine = AppBackend.blank(houseId) ? ownHouse(user, bill.get("house_id")) : houseId.equals(bill.get("house_id"));
            if (mine && (AppBackend.blank(request.param("chargetype")) || request.param("chargetype").equals(bill.get("charge_type_code")))) {
                all.add(0, billReply(bill));
            }
        }
        return AppBackend.okList(AppBackend.page(all, request), all.size());
    }

    /** An order number for the unpaid bills listed in charge_id ("5" or "5,7,"), in ResultValue. */
    static String chargeSn(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        List<Map<String, String>> bills = bills(user, request.param("charge_id"));
        if (bills == null) {
            return AppBackend.fail("账单不存在或已缴费");
        }
        Map<String, String> order = AppBackend.insert("chargeorder", "id", "uid", user.get("id"),
                "charge_id", request.param("charge_id"), "paid", "0");
        order.put("chargesn", String.format(Locale.ROOT, "JF%d%06d", System.currentTimeMillis(), Long.parseLong(order.get("id"))));
        for (Map<String, String> bill : bills) {
            bill.put("chargesn", order.get("chargesn"));
        }
        return AppBackend.reply("1", "操作成功", "ResultValue", order.get("chargesn"));
    }

    /** Marks the bills of charge_id paid with pay_way = payType; chargesn must be their order. */
    static String updatePayStatus(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        List<Map<String, String>> bills = bills(user, request.param("charge_id"));
        Map<String, String> order = AppBackend.row("chargeorder", "chargesn", String.valueOf(request.param("chargesn")), "uid", user.get("id"));
        if (bills == null || order == null || AppBackend.blank(request.param("payType"))) {
            return AppBackend.fail("缴费信息有误");
        }
        for (Map<String, String> bill : bills) {
            if (!order.get("chargesn").equals(bill.get("chargesn"))) {
                return AppBackend.fail("缴费信息有误");
            }
        }
        markPaid(order, bills, request.param("payType"));
        return AppBackend.ok("缴费成功");
    }

    /** The wallet platform's notify of a paid order (ordId = chargesn): its bills turn paid, way 小贝. */
    static String writeBack(StubServer.Request request) {
        Map<String, String> order = AppBackend.row("chargeorder", "chargesn", String.valueOf(request.param("ordId")), "paid", "0");
        if (order == null || !"S".equals(request.param("transStat"))) {
            return AppBackend.fail("订单不存在或未支付");
        }
        List<Map<String, String>> bills = new ArrayList<>();
        for (Map<String, String> bill : AppBackend.rows("bill", "chargesn", order.get("chargesn"), "paid", "0")) {
            bills.add(bill);
        }
        markPaid(order, bills, "3");
        return AppBackend.ok("SUCCESS");
    }

    /** A paid free-amount payment with no bill (chargetype, amount, payType), for a house of the user. */
    static String addPayment(StubServer.Request request) {
        Map<String, String> user = AppBackend.tokenUser(request);
        if (user == null) {
            return AppBackend.badToken();
        }
        double amount = amount(request.param("amount"));
        if (!ownHouse(user, request.param("house_id")) || amount <= 0 || AppBackend.blank(request.param("chargetype"))) {
            return AppBackend.fail("缴费信息有误");
        }
        Map<String, String> house = AppBackend.row("house", "house_id", request.param("house_id"));
        Map<String, String> bill = AppBackend.insert("bill", "charge_id", "charge_type_code", request.param("chargetype"),
                "charge_amount", money(amount), "house_id", house.get("house_id"), "realname", user.get("username"),
                "address", address(house), "year", "", "month", "", "paid", "1", "pay_way", request.param("payType"),
                "chargesn", "", "create_time", String.valueOf(System.currentTimeMillis()));
        bill.put("charge_sn", "C" + bill.get("charge_id"));
        return AppBackend.ok("缴费记录已保存");
    }

    private static void markPaid(Map<String, String> order, List<Map<String, String>> bills, String payWay) {
        String now = String.valueOf(System.currentTimeMillis());
        for (Map<String, String> bill : bills) {
            bill.put("paid", "1");
            bill.put("pay_way", payWay);
            bill.put("create_time", now);
        }
        order.put("paid", "1");
    }

    /** The unpaid bills of a charge_id list, all in the user's verified houses; null if any is not. */
    private static List<Map<String, String>> bills(Map<String, String> user, String chargeIds) {
        List<Map<String, String>> bills = new ArrayList<>();
        for (String id : String.valueOf(chargeIds).split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, String> bill = AppBackend.row("bill", "charge_id", id.trim(), "paid", "0");
            if (bill == null || !ownHouse(user, bill.get("house_id"))) {
                return null;
            }
            bills.add(bill);
        }
        return bills.isEmpty() ? null : bills;
    }

    private static boolean ownHouse(Map<String, String> user, String houseId) {
        return !AppBackend.blank(houseId) && AppBackend.row("relation", "uid", user.get("id"), "house_id", houseId, "Status", "1") != null;
    }

    private static Map<String, Object> billReply(Map<String, String> bill) {
        Map<String, Object> reply = AppBackend.pick(bill, "charge_id", "charge_sn", "charge_type_code", "charge_amount",
                "house_id", "realname", "address", "year", "month", "pay_way", "create_time");
        reply.put("charge_type", bill.get("charge_type_code"));
        return reply;
    }

    private static String address(Map<String, String> house) {
        Map<String, String> community = AppBackend.row("community", "community_id", house.get("community_id"));
        return (community == null ? "" : community.get("name")) + house.get("BuildingName") + house.get("UnitName") + house.get("HouseName");
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
