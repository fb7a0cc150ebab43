/*
 * Answers every wallet service while holding the lock on AppBackend.class, the same lock lastCode
 * and merchantScans take. Inside it, answer turns the JSON body into a string map, and handle then
 * dispatches by service name; every service except queryIndexThreeDes first needs an existing
 * account, and every one whose name does not end in NoToken also needs that account's current
 * token. A merchant notice that pay queues in NOTIFY is sent only after the lock is released, so a
 * slow merchant address does not hold up other requests.
 */
package stubserver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Server replacement (stand-in, not the real platform) for the wallet platform: a billing
 * service. It answers `POST http://wallet.example/<service>` (the JSON the wallet's ZZAllService
 * sends) with plain bookkeeping in memory: an account per phone (opened on its first
 * queryIndexThreeDes, which also issues the session token; a call with an older token answers
 * transStat "A"), the account's bank cards (bound after an SMS code, printed on the server's
 * output), trade password (a wrong one answers "T"), records, coupons and cashback, seeded from
 * AppBackend's tables "wallet_*". Every payment, recharge and draw-cash is recorded and answered
 * as not paid (transStat "F"): no money moves. Only a test may set {@link #paid}.
 */
public class WalletRoutes {

    /** Test switch: payments answer paid ("S") and move the balance. Off after every reset. */
    public static volatile boolean paid;

    static final String[] SERVICES = {"queryIndexThreeDes", "queryPayMethodThreeDes", "queryNewBindCardThreeDes",
            "queryBindCardThreeDes", "queryIsNeedReBindCardThreeDes", "neatPayTransThreeDes", "acctSaveThreeDes",
            "queryForAcctCashThreeDes", "acctCashThreeDes", "queryCardBinThreeDes", "checkCardIsBindNoToken",
            "bindCardNoToken", "setTransPwdThreeDes", "resetTransPwdThreeDes", "realNameThreeDes",
            "queryTransLogPageThreeDes", "queryTransLogThreeDes", "repeatTransThreeDes", "queryCouponsListThreeDes",
            "genScpTransCodeThreeDes", "queryScpResultThreeDes", "updateScpThreeDes", "scanTrfQueryThreeDes",
            "subsidyCalcThreeDes", "scanTrfTransThreeDes", "queryMyDisDetailThreeDes", "queryMyDisListThreeDes"};

    static final int PAGE = 20;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A payment answered paid, whose merchant is told at merRetUrl once the answer is made. */
    private static final ThreadLocal<String[]> NOTIFY = new ThreadLocal<>();

    static void register() {
        paid = false;
        for (String service : SERVICES) {
            StubServer.route("/" + service, request -> answer(service, request));
        }
    }

    /** The SMS code last sent to a bank phone for binding a card (what the SMS would bring), or null. */
    public static String lastCode(String bankPhone) {
        synchronized (AppBackend.class) {
            List<Map<String, String>> codes = AppBackend.rows("wallet_sms", "bankPhone", bankPhone);
            return codes.isEmpty() ? null : codes.get(codes.size() - 1).get("code");
        }
    }

    static Object answer(String service, StubServer.Request request) throws Exception {
        Map<String, Object> reply;
        NOTIFY.remove();
        synchronized (AppBackend.class) {
            Map<?, ?> body = (Map<?, ?>) AppBackend.parseJson(request.bodyText());
            Map<String, String> in = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : body.entrySet()) {
                in.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : HomeActions.text(e.getValue()));
            }
            reply = handle(service, in);
        }
        String[] notify = NOTIFY.get();
        if (notify != null) {
            notifyMerchant(notify[0], notify[1], notify[2]);
        }
        return AppBackend.toJson(reply);
    }

    static Map<String, Object> handle(String service, Map<String, String> in) {
        String usrMp = in.getOrDefault("usrMp", "");
        Map<String, String> account = AppBackend.row("wallet_account", "usrMp", usrMp);
        if (service.equals("queryIndexThreeDes")) {
            return index(usrMp, account);
        }
        if (account == null) {
            return answer("E", "账户不存在");
        }
        if (!service.endsWith("NoToken") && !account.get("token").equals(in.get("token"))) {
            return answer("A", "您的账号已在其他设备登录，请重新登录");
        }
        switch (service) {
            case "queryPayMethodThreeDes":
                return payMethod(account, in);
            case "queryNewBindCardThreeDes":
                return with(ok(), "queryBindCardResults", methods(account, in.get("transType"), amount(in.get("transAmt"))));
            case "queryBindCardThreeDes":
                return with(ok(), "queryBindCardResults", cards(account, in.get("cardType"), "Y".equals(in.get("isAcctBalPay"))));
            case "queryIsNeedReBindCardThreeDes":
                return reBind(account, in);
            case "neatPayTransThreeDes":
                return pay(account, in, "01", "商户消费", in.get("ordId"), "");
            case "acctSaveThreeDes":
                return pay(account, in, "06", "账户充值", in.get("ordId"), "");
            case "queryForAcctCashThreeDes":
                return drawCashInfo(account);
            case "acctCashThreeDes":
                return drawCash(account, in);
            case "queryCardBinThreeDes":
                return cardBin(in.get("cardId"));
            case "checkCardIsBindNoToken":
                return checkCard(account, in);
            case "bindCardNoToken":
                return bindCard(account, in);
            case "setTransPwdThreeDes":
                return setPassword(account, in);
            case "resetTransPwdThreeDes":
                if (!account.get("certId").equalsIgnoreCase(in.getOrDefault("certId", "").trim()) || account.get("certId").isEmpty()) {
                    return answer("F", "身份证号码与实名信息不符");
                }
                return setPassword(account, in);
            case "realNameThreeDes":
                return realName(account, in);
            case "queryTransLogPageThreeDes":
                return logPage(account, in);
            case "queryTransLogThreeDes": {
                Map<String, String> log = AppBackend.row("wallet_log", "usrMp", usrMp, "acctDate", in.get("acctDate"), "sysSeqId", in.get("sysSeqId"));
                return log == null ? answer("F", "交易记录不存在") : with(ok(), "transEntryLog", logReply(log));
            }
            case "repeatTransThreeDes":
                return repeat(account, in);
            case "queryCouponsListThreeDes":
                return with(ok(), "couponsList", page(coupons(usrMp, false), in.get("pageNum")));
            case "genScpTransCodeThreeDes":
                return payCode(account);
            case "queryScpResultThreeDes":
                return payCodeResult(account);
            case "updateScpThreeDes":
                return updatePayCode(account, in);
            case "scanTrfQueryThreeDes":
                return merchant(in.get("transCode"));
            case "subsidyCalcThreeDes":
                return subsidy(usrMp, in);
            case "scanTrfTransThreeDes":
                if (AppBackend.row("wallet_merchant", "transCode", String.valueOf(in.get("transCode"))) == null) {
                    return answer("F", "收款码无效");
                }
                return pay(account, in, "23", "扫码付款", in.get("ordId"),
                        AppBackend.row("wallet_merchant", "transCode", in.get("transCode")).get("custShowName"));
            case "queryMyDisListThreeDes":
                return disList(usrMp);
            case "queryMyDisDetailThreeDes": {
                Map<String, String> dis = AppBackend.row("wallet_dis", "usrMp", usrMp, "transDate", in.get("transDate"), "transSeqId", in.get("transSeqId"));
                return dis == null ? answer("F", "没有回报记录") : with(ok(), "myDisDetail", AppBackend.pick(dis,
                        "disAmt", "bizType", "bizTypeDesc", "transAmt", "orderId", "transDesc", "transTime"));
            }
            default:
                return answer("E", "未知的服务");
        }
    }

    // ---- Account ----

    /** Opens the phone's account on its first visit; a new session token every time. */
    static Map<String, Object> index(String usrMp, Map<String, String> account) {
        if (!usrMp.matches("1\\d{10}")) {
            return answer("F", "手机号格式不正确");
        }
        if (account == null) {
            account = AppBackend.insert("wallet_account", "id", "usrMp", usrMp, "acctBal", "0.00", "avlBal", "0.00",
                    "transPwd", "", "usrName", "", "certId", "", "haveIdChk", "N", "token", "");
            account.put("custId", String.format(Locale.ROOT, "8800%011d", Long.parseLong(account.get("id"))));
        }
        account.put("token", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        Map<String, Object> reply = ok();
        reply.putAll(AppBackend.pick(account, "acctBal", "avlBal", "token", "haveIdChk", "usrName", "certId", "custId"));
        reply.put("haveTransPwd", account.get("transPwd").isEmpty() ? "N" : "Y");
        reply.put("bindCardCount", String.valueOf(AppBackend.rows("wallet_card", "usrMp", usrMp).size()));
        return reply;
    }

    static Map<String, Object> setPassword(Map<String, String> account, Map<String, String> in) {
        String password = in.getOrDefault("transPwd", "");
        if (!password.matches("\\d{6}")) {
            return answer("F", "交易密码须为6位数字");
        }
        account.put("transPwd", password);
        return answer("S", "交易密码设置成功");
    }

    static Map<String, Object> realName(Map<String, String> account, Map<String, String> in) {
        String name = in.getOrDefault("usrName", "").trim();
        String certId = in.getOrDefault("certId", "").trim();
        if (name.isEmpty() || !certId.matches("\\d{17}[\\dXx]")) {
            return answer("F", "请输入正确的姓名和身份证号码");
        }
        if ("Y".equals(account.get("haveIdChk")) && !certId.equalsIgnoreCase(account.get("certId"))) {
            return answer("F", "账户已实名，身份信息不符");
        }
        account.put("usrName", name);
        account.put("certId", certId.toUpperCase(Locale.ROOT));
        account.put("haveIdChk", "Y");
        return answer("S", "实名认证成功");
    }

    // ---- Cards and pay methods ----

    /** The account's cards of a type ("" any, "D" debit, "C" credit), the balance first when asked. */
    static List<Map<String, Object>> cards(Map<String, String> account, String cardType, boolean withBalance) {
        List<Map<String, Object>> methods = new ArrayList<>();
        if (withBalance) {
            methods.add(balanceMethod(account));
        }
        for (Map<String, String> card : AppBackend.rows("wallet_card", "usrMp", account.get("usrMp"))) {
            if (cardType == null || cardType.isEmpty() || cardType.equals(card.get("cardType"))) {
                Map<String, Object> method = new LinkedHashMap<>();
                method.put("bankId", card.get("bankId"));
                method.put("payId", card.get("payId"));
                method.put("payMethod", card.get("bankName") + "(" + last4(card.get("cardId")) + ")");
                method.put("cardType", card.get("cardType"));
                method.put("acctBalPayFlag", "N");
                method.put("tbPayFlag", "N");
                methods.add(method);
            }
        }
        return methods;
    }

    static Map<String, Object> balanceMethod(Map<String, String> account) {
        Map<String, Object> method = new LinkedHashMap<>();
        method.put("bankId", "");
        method.put("payId", "BAL" + account.get("id"));
        method.put("payMethod", "钱包余额(¥" + String.format(Locale.ROOT, "%,.2f", amount(account.get("avlBal"))) + ")");
        method.put("cardType", "");
        method.put("acctBalPayFlag", "Y");
        method.put("tbPayFlag", "N");
        return method;
    }

    /** Methods for a trade: recharge and draw-cash only debit cards; payments also the balance when it covers the amount. */
    static List<Map<String, Object>> methods(Map<String, String> account, String transType, double transAmt) {
        boolean cardOnly = "06".equals(transType) || "07".equals(transType);
        boolean balance = !cardOnly && amount(account.get("avlBal")) >= transAmt;
        return cards(account, cardOnly ? "D" : "", balance);
    }

    static Map<String, Object> payMethod(Map<String, String> account, Map<String, String> in) {
        List<Map<String, Object>> methods = methods(account, in.get("transType"), amount(in.get("transAmt")));
        Map<String, Object> reply = ok();
        reply.put("payFlag", methods.isEmpty() ? "N" : "Y");
        if (!methods.isEmpty()) {
            reply.put("queryBindCardResult", methods.get(0));
        }
        return reply;
    }

    /** The pay method's session data; a card bound with an SMS check needs none again. */
    static Map<String, Object> reBind(Map<String, String> account, Map<String, String> in) {
        Map<String, Object> method = method(account, in.get("payId"));
        if (method == null) {
            return answer("F", "支付方式不存在");
        }
        Map<String, Object> reply = ok();
        reply.put("isNeedReBind", "N");
        reply.put("bankPhone", "");
        reply.put("acctDate", today());
        reply.put("sysSeqId", seq());
        reply.put("gateId", "Q1");
        reply.put("smsSeq", "");
        return reply;
    }

    static Map<String, Object> method(Map<String, String> account, String payId) {
        for (Map<String, Object> method : cards(account, "", true)) {
            if (method.get("payId").equals(payId)) {
                return method;
            }
        }
        return null;
    }

    static Map<String, Object> cardBin(String cardId) {
        String number = String.valueOf(cardId).replace(" ", "");
        Map<String, String> bin = number.length() < 6 ? null : AppBackend.row("wallet_cardbin", "bin", number.substring(0, 6));
        if (bin == null || !number.matches("\\d{16,19}")) {
            return answer("F", "暂不支持该银行卡");
        }
        Map<String, Object> reply = ok();
        reply.put("bankId", bin.get("bankId"));
        reply.put("bankName", bin.get("bankName"));
        reply.put("cardType", bin.get("cardType"));
        return reply;
    }

    /** Checks a card to bind and sends the bank phone an SMS code. */
    static Map<String, Object> checkCard(Map<String, String> account, Map<String, String> in) {
        String cardId = in.getOrDefault("cardId", "").replace(" ", "");
        Map<String, Object> bin = cardBin(cardId);
        if (!"S".equals(bin.get("transStat"))) {
            return bin;
        }
        if (!in.getOrDefault("bankPhone", "").matches("1\\d{10}")) {
            return answer("F", "银行预留手机号不正确");
        }
        if ("C".equals(bin.get("cardType")) && (!in.getOrDefault("cvv2", "").matches("\\d{3}") || !in.getOrDefault("validDate", "").matches("\\d{4}"))) {
            return answer("F", "请输入信用卡有效期和CVV2");
        }
        String name = "Y".equals(account.get("haveIdChk")) ? account.get("usrName") : in.getOrDefault("usrName", "").trim();
        String certId = "Y".equals(account.get("haveIdChk")) ? account.get("certId") : in.getOrDefault("certId", "").trim();
        if (name.isEmpty() || !certId.matches("\\d{17}[\\dXx]")) {
            return answer("F", "请输入正确的姓名和身份证号码");
        }
        if (AppBackend.row("wallet_card", "usrMp", account.get("usrMp"), "cardId", cardId) != null) {
            return answer("F", "该银行卡已绑定");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        Map<String, String> sms = AppBackend.insert("wallet_sms", "smsSeq", "usrMp", account.get("usrMp"), "bankPhone", in.get("bankPhone"),
                "cardId", cardId, "code", code, "usrName", name, "certId", certId, "used", "0");
        System.out.println("SMS to " + in.get("bankPhone") + ": verification code " + code);
        Map<String, Object> reply = ok();
        reply.put("acctDate", today());
        reply.put("sysSeqId", seq());
        reply.put("gateId", "Q1");
        reply.put("smsSeq", sms.get("smsSeq"));
        return reply;
    }

    /** Binds the card when the SMS code is right; the account is real-named by it. */
    static Map<String, Object> bindCard(Map<String, String> account, Map<String, String> in) {
        Map<String, String> sms = AppBackend.row("wallet_sms", "smsSeq", in.getOrDefault("smsSeq", ""), "usrMp", account.get("usrMp"), "used", "0");
        if (sms == null || !sms.get("cardId").equals(in.getOrDefault("cardId", "").replace(" ", ""))) {
            return answer("F", "绑卡请求已失效，请重新绑卡");
        }
        if (!sms.get("code").equals(in.get("authCode"))) {
            return answer("B", "验证码错误，请重新输入");
        }
        sms.put("used", "1");
        Map<String, Object> bin = cardBin(sms.get("cardId"));
        AppBackend.insert("wallet_card", "payId", "usrMp", account.get("usrMp"), "bankId", (String) bin.get("bankId"),
                "bankName", (String) bin.get("bankName"), "cardId", sms.get("cardId"), "cardType", (String) bin.get("cardType"),
                "bankPhone", sms.get("bankPhone"));
        account.put("usrName", sms.get("usrName"));
        account.put("certId", sms.get("certId").toUpperCase(Locale.ROOT));
        account.put("haveIdChk", "Y");
        return answer("S", "绑卡成功");
    }

    // ---- Trades (billing: answered not paid unless a test set paid) ----

    /** A payment, recharge or scan payment: the password is checked, the trade recorded, and answered. */
    static Map<String, Object> pay(Map<String, String> account, Map<String, String> in, String transType, String desc,
            String ordId, String oppSide) {
        double transAmt = amount(in.get("transAmt"));
        Map<String, Object> method = method(account, in.get("payId"));
        Map<String, Object> refused = check(account, in, transAmt, method);
        if (refused != null) {
            return refused;
        }
        boolean fromBalance = "Y".equals(method.get("acctBalPayFlag"));
        if (fromBalance && ("06".equals(transType) || amount(account.get("avlBal")) < transAmt)) {
            return answer("F", "余额不足");
        }
        Map<String, String> log = record(account, transType, desc, transAmt, ordId, (String) method.get("payMethod"), oppSide);
        if (!paid) {
            return answer("F", ("06".equals(transType) ? "充值" : "支付") + "未完成：支付通道未开通，未扣款");
        }
        log.put("transStat", "S");
        move(account, "06".equals(transType) ? transAmt : fromBalance ? -transAmt : 0);
        Map<String, String> coupon = AppBackend.row("wallet_coupon", "usrMp", account.get("usrMp"), "couponsId", String.valueOf(in.get("couponsId")), "stat", "I");
        if (coupon != null) {
            coupon.put("stat", "S");
        }
        if ("01".equals(transType) && !AppBackend.blank(in.get("merRetUrl"))) {
            NOTIFY.set(new String[] {in.get("merRetUrl"), ordId, money(transAmt)});
        }
        Map<String, Object> reply = answer("S", "交易成功");
        reply.put("ordId", ordId);
        reply.put("custShowName", oppSide);
        reply.put("oppSide", oppSide);
        reply.put("sysDateTime", log.get("transTime"));
        reply.put("transDate", log.get("acctDate"));
        reply.put("transSeqId", log.get("sysSeqId"));
        reply.put("payStat", "S");
        reply.put("payConCode", "");
        reply.put("disAmt", "0.00");
        reply.put("subsidyAmt", in.getOrDefault("subsidyAmt", "0.00"));
        reply.put("couponsRealAmt", coupon == null ? "0.00" : in.getOrDefault("subsidyAmt", "0.00"));
        reply.put("advImageUrl2", "");
        reply.put("advImageHref2", "");
        return reply;
    }

    /** Null when the trade may go on; else the refusal (no password set, a wrong one "T", bad amount or method). */
    static Map<String, Object> check(Map<String, String> account, Map<String, String> in, double transAmt, Map<String, Object> method) {
        if (account.get("transPwd").isEmpty()) {
            return answer("F", "请先设置交易密码");
        }
        if (!account.get("transPwd").equals(in.get("transPwd"))) {
            return answer("T", "交易密码错误，请重新输入");
        }
        if (transAmt <= 0) {
            return answer("F", "交易金额不正确");
        }
        return method == null ? answer("F", "支付方式不存在") : null;
    }

    static Map<String, Object> drawCashInfo(Map<String, String> account) {
        List<Map<String, Object>> debit = cards(account, "D", false);
        Map<String, Object> reply = ok();
        reply.put("haveCard", debit.isEmpty() ? "N" : "Y");
        if (!debit.isEmpty()) {
            reply.put("queryBindCardResult", debit.get(0));
        }
        reply.put("avlBal", account.get("avlBal"));
        return reply;
    }

    static Map<String, Object> drawCash(Map<String, String> account, Map<String, String> in) {
        double transAmt = amount(in.get("transAmt"));
        Map<String, Object> method = method(account, in.get("payId"));
        Map<String, Object> refused = check(account, in, transAmt, method);
        if (refused != null) {
            return refused;
        }
        if (!"D".equals(method.get("cardType"))) {
            return answer("F", "请选择储蓄卡");
        }
        if (transAmt > amount(account.get("avlBal"))) {
            return answer("F", "可用余额不足");
        }
        Map<String, String> log = record(account, "07", "余额提现", transAmt, in.get("ordId"), (String) method.get("payMethod"), "");
        if (!paid) {
            return answer("F", "提现未完成：支付通道未开通，未出款");
        }
        log.put("transStat", "P");
        move(account, -transAmt);
        Map<String, Object> reply = answer("P", "提现申请已受理");
        reply.put("applyTime", log.get("transTime"));
        reply.put("arriveTime", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + 86400000L)));
        return reply;
    }

    /** Pays a pending (I) record again. */
    static Map<String, Object> repeat(Map<String, String> account, Map<String, String> in) {
        Map<String, String> log = AppBackend.row("wallet_log", "usrMp", account.get("usrMp"), "ordId", String.valueOf(in.get("ordId")));
        if (log == null || !"I".equals(log.get("transStat"))) {
            return answer("F", "该订单不能再次支付");
        }
        double transAmt = amount(log.get("transAmt"));
        Map<String, Object> method = method(account, in.get("payId"));
        Map<String, Object> refused = check(account, in, transAmt, method);
        if (refused != null) {
            return refused;
        }
        if (!paid) {
            return answer("F", "支付未完成：支付通道未开通，未扣款");
        }
        log.put("transStat", "S");
        log.put("payMethod", (String) method.get("payMethod"));
        move(account, "06".equals(log.get("transType")) ? transAmt : "Y".equals(method.get("acctBalPayFlag")) ? -transAmt : 0);
        return answer("S", "交易成功");
    }

    static Map<String, String> record(Map<String, String> account, String transType, String desc, double transAmt,
            String ordId, String payMethod, String oppSide) {
        String now = AppBackend.now();
        return AppBackend.insert("wallet_log", "id", "usrMp", account.get("usrMp"), "transType", transType, "transDesc", desc,
                "transAmt", money(transAmt), "transAmtDesc", ("06".equals(transType) ? "+" : "-") + money(transAmt),
                "transStat", "F", "transTime", now, "acctDate", today(), "sysSeqId", seq(),
                "ordId", AppBackend.blank(ordId) ? "W" + seq() : ordId, "payMethod", payMethod, "oppSide", oppSide);
    }

    static void move(Map<String, String> account, double change) {
        account.put("acctBal", money(amount(account.get("acctBal")) + change));
        account.put("avlBal", money(amount(account.get("avlBal")) + change));
    }

    /** Tells the merchant a paid order (its notify address, form ordId, transStat, transAmt). */
    static void notifyMerchant(String url, String ordId, String transAmt) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("ordId=" + URLEncoder.encode(ordId, StandardCharsets.UTF_8) + "&transStat=S&transAmt=" + transAmt)
                        .getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            System.out.println("wallet platform: merchant notify failed: " + e);
        }
    }

    // ---- Records, coupons, cashback, pay codes ----

    static Map<String, Object> logPage(Map<String, String> account, Map<String, String> in) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> log : AppBackend.rows("wallet_log", "usrMp", account.get("usrMp"))) {
            if ((AppBackend.blank(in.get("transType")) || in.get("transType").equals(log.get("transType")))
                    && (AppBackend.blank(in.get("transStat")) || in.get("transStat").equals(log.get("transStat")))) {
                all.add(0, logReply(log));
            }
        }
        return with(ok(), "transEntryLogs", page(all, in.get("pageNum")));
    }

    static Map<String, Object> logReply(Map<String, String> log) {
        return AppBackend.pick(log, "transType", "transDesc", "transAmt", "transAmtDesc", "transStat", "transTime",
                "acctDate", "sysSeqId", "ordId", "payMethod", "oppSide");
    }

    static List<Map<String, Object>> coupons(String usrMp, boolean activeOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> coupon : AppBackend.rows("wallet_coupon", "usrMp", usrMp)) {
            if (!activeOnly || "I".equals(coupon.get("stat"))) {
                list.add(AppBackend.pick(coupon, "couponsId", "couponsModus", "stat", "faceValue", "merCustName",
                        "couponsName", "validDate", "useCond", "clickUrl"));
            }
        }
        return list;
    }

    static Map<String, Object> payCode(Map<String, String> account) {
        List<Map<String, Object>> methods = cards(account, "", true);
        Map<String, Object> method = methods.size() > 1 ? methods.get(1) : methods.get(0);
        String code = String.format(Locale.ROOT, "28%016d", Math.floorMod(RANDOM.nextLong(), 10000000000000000L));
        account.put("transCode", code);
        account.put("scpPayId", (String) method.get("payId"));
        Map<String, Object> reply = ok();
        reply.put("transCode", code);
        reply.put("payId", method.get("payId"));
        reply.put("bankId", method.get("bankId"));
        reply.put("payMethod", method.get("payMethod"));
        return reply;
    }

    /**
     * A merchant's POS scanning the pay code an account shows (the platform's other side): the
     * payment is recorded for the account's chosen method, not paid unless a test set paid, and
     * the account's next result query reports it. False when no account shows that code.
     */
    public static boolean merchantScans(String transCode, String merchant, String transAmt) {
        synchronized (AppBackend.class) {
            Map<String, String> account = AppBackend.row("wallet_account", "transCode", String.valueOf(transCode));
            Map<String, Object> method = account == null ? null : method(account, account.get("scpPayId"));
            if (method == null || amount(transAmt) <= 0) {
                return false;
            }
            boolean fromBalance = "Y".equals(method.get("acctBalPayFlag"));
            Map<String, String> log = record(account, "19", "付款码支付", amount(transAmt), "", (String) method.get("payMethod"), merchant);
            if (paid && (!fromBalance || amount(account.get("avlBal")) >= amount(transAmt))) {
                log.put("transStat", "S");
                move(account, fromBalance ? -amount(transAmt) : 0);
            }
            account.put("transCode", "");
            account.put("scpResult", log.get("id"));
            return true;
        }
    }

    /** "P" until a POS scanned the code; then the trade, paid or not. */
    static Map<String, Object> payCodeResult(Map<String, String> account) {
        Map<String, String> log = AppBackend.blank(account.get("scpResult")) ? null : AppBackend.row("wallet_log", "id", account.get("scpResult"));
        if (log == null) {
            return answer("P", "等待商户扫码");
        }
        account.put("scpResult", "");
        Map<String, Object> result = AppBackend.pick(log, "oppSide", "transAmt", "transStat");
        result.put("tradeDesc", log.get("transDesc"));
        result.put("transStatDesc", "S".equals(log.get("transStat")) ? "支付成功" : "支付通道未开通，未扣款，如有疑问请拨打");
        result.put("transDate", log.get("acctDate"));
        result.put("transSeqId", log.get("sysSeqId"));
        for (String none : new String[] {"advName", "advImageUrl2", "advImageHref2", "couponsId", "stat", "couponsName",
                "faceValue", "couponsModus", "validDate", "useCond", "merCustName", "clickUrl"}) {
            result.put(none, "");
        }
        result.put("disAmt", "0.00");
        result.put("subsidyAmt", "0.00");
        result.put("couponsRealAmt", "0.00");
        return with(ok(), "scpResultLog", result);
    }

    static Map<String, Object> updatePayCode(Map<String, String> account, Map<String, String> in) {
        if (method(account, in.get("payId")) == null) {
            return answer("F", "支付方式不存在");
        }
        account.put("scpPayId", in.get("payId"));
        return answer("S", "付款方式已更换");
    }

    static Map<String, Object> merchant(String transCode) {
        Map<String, String> merchant = AppBackend.row("wallet_merchant", "transCode", String.valueOf(transCode));
        if (merchant == null) {
            return answer("F", "无效的收款码");
        }
        Map<String, Object> reply = ok();
        reply.put("custShowName", merchant.get("custShowName"));
        reply.put("haveAdv", "N");
        return reply;
    }

    /** The coupon saving on an amount at a merchant: the best active coupon whose condition the amount meets. */
    static Map<String, Object> subsidy(String usrMp, Map<String, String> in) {
        Map<String, String> merchant = AppBackend.row("wallet_merchant", "transCode", String.valueOf(in.get("transCode")));
        double transAmt = amount(in.get("transAmt"));
        if (merchant == null || transAmt <= 0) {
            return answer("F", merchant == null ? "无效的收款码" : "请输入金额");
        }
        List<Map<String, Object>> usable = new ArrayList<>();
        Map<String, Object> best = null;
        double bestSaving = 0;
        for (Map<String, Object> coupon : coupons(usrMp, true)) {
            if (transAmt < amount((String) coupon.get("useCond"))) {
                continue;
            }
            double faceValue = amount((String) coupon.get("faceValue"));
            double saving = "02".equals(coupon.get("couponsModus")) ? transAmt * (1 - faceValue / 10) : Math.min(faceValue, transAmt);
            coupon.put("subsidyAmt", money(saving));
            coupon.put("realPayAmt", money(transAmt - saving));
            usable.add(coupon);
            if (saving > bestSaving) {
                best = coupon;
                bestSaving = saving;
            }
        }
        Map<String, Object> reply = ok();
        reply.put("subsidyAmt", money(bestSaving));
        reply.put("realPayAmt", money(transAmt - bestSaving));
        reply.put("subsidyAmtNoCoupons", "0.00");
        reply.put("realPayAmtNoCoupons", money(transAmt));
        reply.put("defaultCouponsId", best == null ? "" : best.get("couponsId"));
        reply.put("couponsList", usable);
        return reply;
    }

    static Map<String, Object> disList(String usrMp) {
        List<Map<String, Object>> list = new ArrayList<>();
        double total = 0;
        for (Map<String, String> dis : AppBackend.rows("wallet_dis", "usrMp", usrMp)) {
            list.add(0, AppBackend.pick(dis, "disAmt", "bizType", "bizTypeDesc", "transAmt", "orderId", "transDesc",
                    "transTime", "transDate", "transSeqId"));
            total += amount(dis.get("disAmt"));
        }
        Map<String, Object> reply = with(ok(), "myDisList", list);
        reply.put("disAmtTotal", money(total));
        return reply;
    }

    // ---- Helpers ----

    static Map<String, Object> answer(String transStat, String respMsg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("transStat", transStat);
        reply.put("respMsg", respMsg);
        return reply;
    }

    static Map<String, Object> ok() {
        return answer("S", "成功");
    }

    static Map<String, Object> with(Map<String, Object> reply, String key, Object value) {
        reply.put(key, value);
        return reply;
    }

    static <T> List<T> page(List<T> all, String pageNum) {
        int from = Math.max(0, (AppBackend.number(pageNum, 1) - 1) * PAGE);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    static String seq() {
        return String.format(Locale.ROOT, "%d%03d", System.currentTimeMillis(), RANDOM.nextInt(1000));
    }

    static String last4(String cardId) {
        return cardId.substring(Math.max(0, cardId.length() - 4));
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(String.valueOf(text).replace(",", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
