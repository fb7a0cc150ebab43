/*
 * Answers the account requests by reading and changing the "user" and "smscode" tables that
 * AppBackend keeps in memory. Every action except getCode is registered through AppBackend.on, so
 * dispatch runs it under AppBackend's class lock; getCode is routed straight to StubServer, so it
 * takes that lock itself before calling issueCode. issueCode appends a six-digit code row, and
 * takeCode later checks just the newest row for that phone and purpose: the code must match, be
 * unused and be at most five minutes old, and it is then marked used. resetCheck opens a
 * ten-minute resetUntil window, and reset needs that window and then closes it. login stores a new
 * token, which CheckToken compares through AppBackend.tokenUser.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (stand-in, not the real backend): the account actions of
 * ProprietorHandler.ashx (check phone, register, login, reset and change password, profile,
 * log out, token check) and the SMS-code request of ShortMessageHandler.ashx. Users live in
 * AppBackend's table "user", codes in "smscode" (one per phone and purpose: "1" register,
 * "2" forgotten password, "3" change password), readable by tests through {@link #lastCode}.
 */
public class AccountActions {

    static final String PH = "ProprietorHandler.ashx";

    /** StaticStateUtils.PHONECODEKEY: the key the app encrypts the SMS-code request with. */
    static final String PHONE_CODE_KEY = "YOUR_PHONE_CODE_KEY";

    /** A code is good for five minutes and for one use. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    /** After a good resetcheck the password may be reset for ten minutes. */
    static final long RESET_WINDOW_MS = 10 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        StubServer.route("/ShortMessageHandler.ashx", AccountActions::getCode);
        AppBackend.on(PH, "checkphone", r -> AppBackend.row("user", "phone", r.param("phone")) == null
                ? AppBackend.ok("该手机号可以注册") : AppBackend.fail("该手机号已注册"));
        AppBackend.on(PH, "adduser", AccountActions::addUser);
        AppBackend.on(PH, "login", AccountActions::login);
        AppBackend.on(PH, "resetcode", r -> issueCode(r.param("phone"), "2"));
        AppBackend.on(PH, "resetcheck", AccountActions::resetCheck);
        AppBackend.on(PH, "reset", AccountActions::reset);
        AppBackend.on(PH, "changepwd", AccountActions::changePassword);
        AppBackend.on(PH, "getuser", AccountActions::getUser);
        AppBackend.on(PH, "updateuser", AccountActions::updateUser);
        AppBackend.on(PH, "exitUser", AccountActions::exitUser);
        AppBackend.on(PH, "CheckToken", r -> AppBackend.tokenUser(r) == null
                ? AppBackend.badToken() : AppBackend.ok("登录有效"));
    }

    /** The code last issued for a phone and purpose (what the SMS would bring), or null. */
    public static String lastCode(String phone, String type) {
        synchronized (AppBackend.class) {
            List<Map<String, String>> codes = AppBackend.rows("smscode", "phone", phone, "type", type);
            return codes.isEmpty() ? null : codes.get(codes.size() - 1).get("code");
        }
    }

    /** ShortMessageHandler.ashx: data = the DES-encrypted {action:getcode, phone, timestamp, type, cryptograph}. */
    static Object getCode(StubServer.Request request) throws Exception {
        String data = request.param("data");
        if (AppBackend.blank(data)) {
            return AppBackend.fail("验证码获取失败");
        }
        Map<?, ?> codeRequest;
        try {
            String json = DesCodec.decode(data, PHONE_CODE_KEY);
            codeRequest = (Map<?, ?>) AppBackend.parseJson(json);
        } catch (Exception e) {
            return AppBackend.fail("验证码请求校验失败");
        }
        String phone = String.valueOf(codeRequest.get("phone"));
        String time = String.valueOf(codeRequest.get("timestamp"));
        if (!"getcode".equals(codeRequest.get("action")) || phone.length() < 8
                || !cryptograph(phone, time).equalsIgnoreCase(String.valueOf(codeRequest.get("cryptograph")))) {
            return AppBackend.fail("验证码请求校验失败");
        }
        synchronized (AppBackend.class) {
            return issueCode(phone, String.valueOf(codeRequest.get("type")));
        }
    }

    /** StaticStateUtils.codeMD5 over the last 8 digits of the phone. */
    static String cryptograph(String phone, String time) throws Exception {
        String key = md5Hex("SALT_PREFIX" + time + "SALT_SUFFIX");
        return md5Hex(phone.substring(phone.length() - 8) + key + time);
    }

    static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Issues a 6-digit code: registering needs a new phone, the other purposes a known one. */
    static String issueCode(String phone, String type) {
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return AppBackend.fail("验证码类型错误");
        }
        boolean known = AppBackend.row("user", "phone", phone) != null;
        if ("1".equals(type) && known) {
            return AppBackend.fail("该手机号已注册");
        }
        if (!"1".equals(type) && !known) {
            return AppBackend.fail("该手机号尚未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        AppBackend.insert("smscode", "id", "phone", phone, "type", type, "code", code,
                "time", String.valueOf(System.currentTimeMillis()), "used", "0");
        System.out.println("SMS to " + phone + ": verification code " + code + " (type " + type + ")");
        return AppBackend.ok("验证码已发送");
    }

    /** Uses up the phone's latest code of that purpose when it matches and is fresh. */
    static boolean takeCode(String phone, String type, String code) {
        List<Map<String, String>> codes = AppBackend.rows("smscode", "phone", phone, "type", type);
        if (codes.isEmpty() || AppBackend.blank(code)) {
            return false;
        }
        Map<String, String> last = codes.get(codes.size() - 1);
        boolean good = code.trim().equals(last.get("code")) && "0".equals(last.get("used"))
                && System.currentTimeMillis() - Long.parseLong(last.get("time")) <= CODE_LIFETIME_MS;
        if (good) {
            last.put("used", "1");
        }
        return good;
    }

    static String addUser(StubServer.Request request) {
        String phone = request.param("phone");
        if (AppBackend.blank(phone) || AppBackend.blank(request.param("pwd"))) {
            return AppBackend.fail("手机号和密码不能为空");
        }
        if (AppBackend.row("user", "phone", phone) != null) {
            return AppBackend.fail("该手机号已注册");
        }
        if (!takeCode(phone, "1", request.param("code"))) {
            return AppBackend.fail("验证码错误或已过期");
        }
        AppBackend.insert("user", "id", "phone", phone, "pwd", request.param("pwd"), "username", phone,
                "sex", "0", "birthday", "0", "thumb", "", "token", "", "shellpay", "0");
        return AppBackend.ok("注册成功");
    }

    /** Checks phone and password; a new token replaces the user's old one. */
    static String login(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "phone", request.param("phone"));
        if (user == null) {
            return AppBackend.fail("该手机号尚未注册");
        }
        if (!user.get("pwd").equals(request.param("pwd"))) {
            return AppBackend.fail("密码错误");
        }
        user.put("token", String.format("%032x", new BigInteger(128, RANDOM)));
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("token", user.get("token"));
        values.put("id", user.get("id"));
        values.put("username", user.get("username"));
        values.put("headpath", AppBackend.fileUrl(user.get("thumb")));
        values.put("sex", user.get("sex"));
        Map<String, String> house = HomeActions.defaultHouse(user.get("id"));
        values.put("default_community_id", house.get("community_id"));
        values.put("communityName", house.get("CommunityName"));
        values.put("CityID", house.get("CityID"));
        values.put("CityName", house.get("CityName"));
        values.put("house_id", house.get("house_id"));
        values.put("usertype", house.get("usertype"));
        return AppBackend.okValues(values);
    }

    static String resetCheck(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "phone", request.param("phone"));
        if (user == null) {
            return AppBackend.fail("该手机号尚未注册");
        }
        if (!takeCode(request.param("phone"), "2", request.param("code"))) {
            return AppBackend.fail("验证码错误或已过期");
        }
        user.put("resetUntil", String.valueOf(System.currentTimeMillis() + RESET_WINDOW_MS));
        return AppBackend.ok("验证成功");
    }

    /** Sets a new password, only shortly after a good resetcheck for that phone. */
    static String reset(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "phone", request.param("phone"));
        if (user == null || Long.parseLong(user.getOrDefault("resetUntil", "0")) < System.currentTimeMillis()) {
            return AppBackend.fail("请先验证手机号");
        }
        if (AppBackend.blank(request.param("pwd"))) {
            return AppBackend.fail("密码不能为空");
        }
        user.put("pwd", request.param("pwd"));
        user.put("resetUntil", "0");
        return AppBackend.ok("密码重置成功");
    }

    static String changePassword(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "id", request.param("UserID"));
        if (user == null || !user.get("phone").equals(request.param("phone"))) {
            return AppBackend.fail("用户不存在");
        }
        if (!user.get("pwd").equals(request.param("oldpwd"))) {
            return AppBackend.fail("原密码错误");
        }
        if (AppBackend.blank(request.param("pwd"))) {
            return AppBackend.fail("新密码不能为空");
        }
        if (!takeCode(user.get("phone"), "3", request.param("code"))) {
            return AppBackend.fail("验证码错误或已过期");
        }
        user.put("pwd", request.param("pwd"));
        return AppBackend.ok("密码修改成功");
    }

    static String getUser(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "id", request.param("UserID"));
        if (user == null) {
            return AppBackend.fail("用户不存在");
        }
        Map<String, Object> values = AppBackend.pick(user, "username", "sex", "birthday", "id", "thumb");
        values.put("mobile", user.get("phone"));
        values.put("path", AppBackend.fileUrl(user.get("thumb")));
        return AppBackend.okValues(values);
    }

    /** nickName, sex, birthday ("yyyy-M-d", kept as epoch milliseconds) and headImg (a FileID). */
    static String updateUser(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "id", request.param("UserID"));
        if (user == null) {
            return AppBackend.fail("用户不存在");
        }
        String headImg = request.param("headImg");
        if (!AppBackend.blank(headImg) && AppBackend.row("file", "FileID", headImg) == null) {
            return AppBackend.fail("头像不存在，请重新上传");
        }
        String birthday = request.param("birthday");
        if (!AppBackend.blank(birthday)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                format.setLenient(false);
                birthday = String.valueOf(format.parse(birthday.trim()).getTime());
            } catch (java.text.ParseException e) {
                return AppBackend.fail("生日格式错误");
            }
        }
        if (!AppBackend.blank(request.param("nickName"))) {
            user.put("username", request.param("nickName"));
        }
        if (!AppBackend.blank(request.param("sex"))) {
            user.put("sex", request.param("sex"));
        }
        if (!AppBackend.blank(birthday)) {
            user.put("birthday", birthday);
        }
        if (headImg != null) {
            user.put("thumb", headImg);
        }
        return AppBackend.ok("编辑用户资料成功");
    }

    /** Drops the user's token: "2" when there is no such user. */
    static String exitUser(StubServer.Request request) {
        Map<String, String> user = AppBackend.row("user", "id", request.param("UserID"));
        if (user == null) {
            return AppBackend.reply("2", "用户不存在");
        }
        user.put("token", "");
        return AppBackend.ok("退出成功");
    }
}
