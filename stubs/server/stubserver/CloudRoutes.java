package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server replacement for the door cloud of com.brirolor (stand-in, not the maker's servers): the
 * public cloud (testcloud.example / public.example: verification codes, register, login with the
 * private host, password reset, areas, communities, their structure and rooms), the private cloud
 * (privatecloud.example: every path of MobileApiService) and the smart-entry sub-system
 * (smartentry.example: doors, visitor passwords, unlock log). One in-memory store: an account
 * registered on the public cloud is the one that logs in to the private cloud, each publish to a
 * door is an unlock that shows in the owner's unlock log. A door controller would act on the
 * publish; here it can only be recorded. The unlock log also holds the Bluetooth opens the app
 * uploaded to its backend (SubmitLockList, AppBackend table "lockuse") for the user whose phone is
 * the account. Seed: the backend's two communities with their doors, and one resident, account
 * 13800000001, password 123456, in a room of each.
 */
public class CloudRoutes {

    public static final String PRIVATE_HOST = "http://privatecloud.example/";
    public static final String SMART_ENTRY_HOST = "http://smartentry.example/";

    private static final int TYPE_SMART_ENTRY = 1;
    private static final int THIRD_TYPE_CALL = 0;
    private static final int CODE_REGISTER = 0;
    private static final int CODE_FORGOT_PWD = 1;
    private static final int OTYPE_MOBILE = 3;
    private static final int OTYPE_BLUETOOTH = 4;
    private static final String[] PROFILE_FIELDS = {"Name", "Gender", "IdentityType", "IdentityNo",
            "Address", "Mail", "QQ", "BirthDay", "NickName"};

    private static final Pattern FORM_UID = Pattern.compile("\"formuid\"\\s*:\\s*\"([^\"]*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A door-cloud account (业主). */
    static class Owner {
        final Map<String, Object> house = new LinkedHashMap<>();
        String password;
        final List<String> roomIds = new ArrayList<>();
        final List<Map<String, Object>> thirdAccounts = new ArrayList<>();
        final List<Map<String, Object>> unlockLog = new ArrayList<>();
        final Map<String, Long> visitorPasswords = new HashMap<>();

        String id() {
            return (String) house.get("ID");
        }
    }

    private static final Object LOCK = new Object();
    private static Map<String, Owner> owners;
    private static Map<String, Owner> tokens;
    private static Map<String, String> codes;
    private static List<Map<String, Object>> areas;
    private static List<Map<String, Object>> communities;
    private static List<Map<String, Object>> structs;
    private static Map<String, Map<String, Object>> rooms;
    private static List<Map<String, Object>> doors;
    private static String callSid;
    private static String callToken;
    private static int ownerCount;

    /** Fresh store from the seed, and the routes of the three hosts. */
    public static void register() {
        synchronized (LOCK) {
            seed();
        }
        // public cloud
        route("/GuestApi/PublicCloud/GetVerificationCode", CloudRoutes::verificationCode);
        route("/GuestApi/PublicCloud/Register", CloudRoutes::registerOwner);
        route("/GuestApi/PublicCloud/GetPrivateUrl", CloudRoutes::privateUrl);
        route("/GuestApi/PublicCloud/UpdatePasswordByCode", CloudRoutes::resetPasswordByCode);
        route("/GuestApi/PublicCloud/Login", CloudRoutes::publicLogin);
        route("/GuestApi/PublicCloud/GetArea", r -> list(children(areas, "ParentID", r.param("id"))));
        route("/GuestApi/PublicCloud/GetCommunity", r -> list(matching(communities, "AreaID", r.param("areaId"))));
        route("/GuestApi/PublicCloud/GetCommunityStruct", r -> list(children(
                matching(structs, "CO_ID", r.param("communityId")), "ParentID", r.param("parentId"))));
        route("/GuestApi/PublicCloud/GetRoom", r -> list(matching(new ArrayList<>(rooms.values()), "CS_ID", r.param("structId"))));
        // private cloud
        route("/GuestApi/PrivateCloud/GetSubSystems", r -> list(List.of(Map.of(
                "SubSystem", TYPE_SMART_ENTRY, "SubSystemHost", SMART_ENTRY_HOST))));
        route("/MobileApi/House/GetUserRoom", r -> withOwner(r, owner -> list(roomsOf(owner))));
        route("/MobileApi/House/GetMyThirdAccount", CloudRoutes::thirdAccounts);
        route("/MobileApi/House/Login", CloudRoutes::privateLogin);
        route("/MobileApi/House/UpdatePasswordByCode", CloudRoutes::resetPasswordByCode);
        route("/MobileApi/House/InitialUpdate", CloudRoutes::initialUpdate);
        route("/MobileApi/House/UpdatePassword", r -> withOwner(r, owner -> {
            if (!owner.password.equals(r.param("oldPassword"))) {
                return fail("原密码错误");
            }
            owner.password = r.param("newPassword");
            return ok(owner.house);
        }));
        route("/MobileApi/House/Update", r -> {
            Map<String, String> parts = multipart(r);
            return withToken(parts.get("token"), owner -> {
                String roomId = parts.get("DefaultRoomId");
                if (roomId != null && !owner.roomIds.contains(roomId)) {
                    return fail("房间不存在");
                }
                if (roomId != null) {
                    owner.house.put("DefaultRoomId", roomId);
                }
                applyProfile(owner, parts);
                return ok(owner.house);
            });
        });
        route("/MobileApi/Publisher/Publish", CloudRoutes::publish);
        // smart-entry sub-system
        route("/MobileApi/SmartEntry/GetEquipmentList", r -> withOwner(r, owner -> list(doorsOf(owner))));
        route("/MobileApi/SmartEntry/GetRandomUnlockPwd", r -> withOwner(r, owner -> {
            String pwd = digits(6);
            owner.visitorPasswords.put(pwd, System.currentTimeMillis() + 24L * 3600 * 1000);
            return answer(true, "有效期24小时", 0, pwd);
        }));
        route("/MobileApi/SmartEntry/GetUnlockLog", CloudRoutes::unlockLog);
    }

    private static void route(String path, StubServer.Route route) {
        StubServer.route(path, request -> {
            synchronized (LOCK) {
                return route.handle(request);
            }
        });
    }

    // <editor-fold desc="seed">

    private static void seed() {
        owners = new LinkedHashMap<>();
        tokens = new HashMap<>();
        codes = new HashMap<>();
        areas = new ArrayList<>();
        communities = new ArrayList<>();
        structs = new ArrayList<>();
        rooms = new LinkedHashMap<>();
        doors = new ArrayList<>();
        callSid = hex(16);
        callToken = hex(16);
        ownerCount = 0;

        areas.add(entry("ID", "14", "ParentID", "", "Name", "山西省", "Level", 1, "IsLastLevel", false));
        areas.add(entry("ID", "1401", "ParentID", "14", "Name", "太原市", "Level", 2, "IsLastLevel", true));
        areas.add(entry("ID", "11", "ParentID", "", "Name", "北京", "Level", 1, "IsLastLevel", false));
        areas.add(entry("ID", "1101", "ParentID", "11", "Name", "北京市", "Level", 2, "IsLastLevel", true));
        // The app backend's communities 28 and 29 and its door keys' EQ_Num / Talk_Name (appbackend-seed.txt).
        communities.add(entry("ID", "CO1", "Name", "阳光花园", "Address", "示范广场", "AreaID", "1401", "Enable", true));
        communities.add(entry("ID", "CO2", "Name", "翠湖苑", "Address", "翠湖路", "AreaID", "1101", "Enable", true));
        structs.add(entry("ID", "CS1", "CO_ID", "CO1", "ParentID", "", "Name", "1号楼", "FullName", "1号楼", "IsLast", false));
        structs.add(entry("ID", "CS2", "CO_ID", "CO1", "ParentID", "CS1", "Name", "1单元", "FullName", "1号楼1单元", "IsLast", true));
        structs.add(entry("ID", "CS3", "CO_ID", "CO2", "ParentID", "", "Name", "3号楼", "FullName", "3号楼", "IsLast", false));
        structs.add(entry("ID", "CS4", "CO_ID", "CO2", "ParentID", "CS3", "Name", "2单元", "FullName", "3号楼2单元", "IsLast", true));
        for (String name : new String[] {"101", "102"}) {
            rooms.put("R" + name, entry("ID", "R" + name, "CO_ID", "CO1", "CS_ID", "CS2", "Name", name,
                    "COName", "阳光花园", "CSName", "1号楼1单元", "FullName", "阳光花园1号楼1单元" + name,
                    "AreaName", "太原市", "PrivateHost", PRIVATE_HOST));
        }
        rooms.put("R201", entry("ID", "R201", "CO_ID", "CO2", "CS_ID", "CS4", "Name", "201",
                "COName", "翠湖苑", "CSName", "3号楼2单元", "FullName", "翠湖苑3号楼2单元201",
                "AreaName", "北京市", "PrivateHost", PRIVATE_HOST));
        doors.add(entry("EQ_Num", "EQ2801", "EQ_Name", "东门", "EQ_TalkName", "东门",
                "EQ_CommunityName", "阳光花园", "EQ_CSName", "东门", "CO_ID", "CO1"));
        doors.add(entry("EQ_Num", "EQ2802", "EQ_Name", "1号楼1单元", "EQ_TalkName", "1号楼1单元",
                "EQ_CommunityName", "阳光花园", "EQ_CSName", "1号楼1单元", "CO_ID", "CO1"));
        doors.add(entry("EQ_Num", "EQ2901", "EQ_Name", "南门", "EQ_TalkName", "南门",
                "EQ_CommunityName", "翠湖苑", "EQ_CSName", "南门", "CO_ID", "CO2"));

        Owner resident = newOwner("13800000001", "123456");
        resident.roomIds.add("R101");
        resident.roomIds.add("R201");
        resident.house.put("DefaultRoomId", "R101");
    }

    private static Owner newOwner(String account, String password) {
        Owner owner = new Owner();
        String id = "H" + (++ownerCount);
        owner.house.put("ID", id);
        owner.house.put("Account", account);
        owner.house.put("Mobile", account);
        owner.password = password;
        Map<String, Object> callAccount = entry("YzxOpenName", callSid, "YzxOpenPwd", callToken,
                "Account", "client" + id, "PassWord", hex(8));
        owner.thirdAccounts.add(entry("ID", "TA" + id, "CreateTime", now(), "H_ID", id,
                "AccountID", callAccount.get("Account"), "ThirdType", THIRD_TYPE_CALL,
                "AccountJson", toJson(callAccount)));
        owners.put(account, owner);
        return owner;
    }

    // </editor-fold>

    // <editor-fold desc="public cloud">

    private static Object verificationCode(StubServer.Request r) {
        String account = r.param("account");
        int type = parseInt(r.param("type"), -1);
        if (type == CODE_REGISTER && owners.containsKey(account)) {
            return fail("账号已注册");
        }
        if (type == CODE_FORGOT_PWD && !owners.containsKey(account)) {
            return fail("账号不存在");
        }
        if (type != CODE_REGISTER && type != CODE_FORGOT_PWD) {
            return fail("验证码类型错误");
        }
        String code = digits(6);
        codes.put(account + "/" + type, code);
        // The SMS gateway's stand-in: the code goes to the log instead of a phone.
        System.out.println("[door cloud] SMS to " + account + ": verification code " + code);
        return answer(true, "验证码已发送", 0, null);
    }

    /** The code last sent to an account (the stand-in SMS inbox), or null. */
    public static String sentCode(String account, int type) {
        synchronized (LOCK) {
            return codes.get(account + "/" + type);
        }
    }

    private static Object registerOwner(StubServer.Request r) {
        Map<String, String> parts = multipart(r);
        String account = parts.get("Account");
        if (account == null || owners.containsKey(account)) {
            return fail("账号已注册");
        }
        if (!takeCode(account, CODE_REGISTER, parts.get("mobileCode"))) {
            return fail("验证码错误");
        }
        if (isBlank(parts.get("Password"))) {
            return fail("密码不能为空");
        }
        Owner owner = newOwner(account, parts.get("Password"));
        owner.house.put("Mobile", parts.getOrDefault("Mobile", account));
        applyProfile(owner, parts);
        return ok(owner.house);
    }

    private static Object privateUrl(StubServer.Request r) {
        return owners.containsKey(r.param("account")) ? ok(PRIVATE_HOST) : fail("账号不存在");
    }

    private static Object resetPasswordByCode(StubServer.Request r) {
        Owner owner = owners.get(r.param("account"));
        if (owner == null) {
            return fail("账号不存在");
        }
        if (!takeCode(r.param("account"), CODE_FORGOT_PWD, r.param("mobileCode"))) {
            return fail("验证码错误");
        }
        if (isBlank(r.param("newPassword"))) {
            return fail("密码不能为空");
        }
        owner.password = r.param("newPassword");
        return ok(owner.house);
    }

    private static Object publicLogin(StubServer.Request r) {
        Owner owner = checkPassword(r.param("account"), r.param("password"));
        if (owner == null) {
            return fail("账号或密码错误");
        }
        return ok(entry("privateHost", PRIVATE_HOST, "House", owner.house));
    }

    // </editor-fold>

    // <editor-fold desc="private cloud">

    private static Object privateLogin(StubServer.Request r) {
        Owner owner = checkPassword(r.param("account"), r.param("password"));
        if (owner == null) {
            return fail("账号或密码错误");
        }
        return ok(houseAndRoom(owner));
    }

    private static Object thirdAccounts(StubServer.Request r) {
        int thirdType = parseInt(r.param("thirdType"), -1);
        return withOwner(r, owner -> list(matching(owner.thirdAccounts, "ThirdType", thirdType)));
    }

    private static Object initialUpdate(StubServer.Request r) {
        Map<String, String> parts = multipart(r);
        Owner owner = checkPassword(parts.get("Account"), parts.get("Password"));
        if (owner == null) {
            return fail("账号或密码错误");
        }
        String roomId = parts.get("DefaultRoomId");
        if (!rooms.containsKey(roomId)) {
            return fail("房间不存在");
        }
        if (!owner.roomIds.contains(roomId)) {
            owner.roomIds.add(roomId);
        }
        owner.house.put("DefaultRoomId", roomId);
        applyProfile(owner, parts);
        return ok(houseAndRoom(owner));
    }

    private static Object publish(StubServer.Request r) {
        return withOwner(r, owner -> {
            Map<String, Object> door = null;
            for (Map<String, Object> d : doorsOf(owner)) {
                if (d.get("EQ_Num").equals(r.param("channel"))) {
                    door = d;
                }
            }
            if (door == null) {
                return fail("无此门禁权限");
            }
            Matcher formUid = FORM_UID.matcher(String.valueOf(r.param("message")));
            if (!formUid.find()) {
                return fail("消息格式错误");
            }
            if (!owner.id().equals(formUid.group(1))) {
                return fail("用户标识不符");
            }
            owner.unlockLog.add(0, entry("CreateTime", now(), "OType", OTYPE_MOBILE,
                    "Address", door.get("EQ_CommunityName") + " " + door.get("EQ_Name"), "ImageSrc", ""));
            return answer(true, "开门成功", 0, null);
        });
    }

    private static Map<String, Object> houseAndRoom(Owner owner) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, owner);
        return entry("Token", token, "House", owner.house, "PriRoomView", roomsOf(owner));
    }

    private static List<Map<String, Object>> roomsOf(Owner owner) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : owner.roomIds) {
            list.add(rooms.get(id));
        }
        return list;
    }

    // </editor-fold>

    // <editor-fold desc="smart-entry sub-system">

    /** The doors of the communities the owner has rooms in. */
    private static List<Map<String, Object>> doorsOf(Owner owner) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> door : doors) {
            for (Map<String, Object> room : roomsOf(owner)) {
                if (room.get("CO_ID").equals(door.get("CO_ID")) && !list.contains(door)) {
                    list.add(door);
                }
            }
        }
        return list;
    }

    private static Object unlockLog(StubServer.Request r) {
        int index = parseInt(r.param("pageIndex"), 1);
        int size = parseInt(r.param("pageSize"), 10);
        if (index < 1 || size < 1) {
            return fail("分页参数错误");
        }
        return withOwner(r, owner -> {
            List<Map<String, Object>> log = new ArrayList<>(owner.unlockLog);
            log.addAll(bluetoothOpens(owner));
            log.sort((a, b) -> String.valueOf(b.get("CreateTime")).compareTo(String.valueOf(a.get("CreateTime"))));
            int from = Math.min((index - 1) * size, log.size());
            int to = Math.min(from + size, log.size());
            return ok(entry("list", new ArrayList<>(log.subList(from, to))));
        });
    }

    /** The Bluetooth opens the app backend holds for the app user whose phone is the owner's account. */
    private static List<Map<String, Object>> bluetoothOpens(Owner owner) {
        List<Map<String, Object>> opens = new ArrayList<>();
        Map<String, String> user = AppBackend.row("user", "phone", String.valueOf(owner.house.get("Account")));
        if (user == null) {
            return opens;
        }
        for (Map<String, String> use : AppBackend.rows("lockuse", "UserID", user.get("id"))) {
            Map<String, String> community = AppBackend.row("community", "community_id", use.get("community_id"));
            opens.add(entry("CreateTime", use.get("create_time"), "OType", OTYPE_BLUETOOTH, "Address",
                    (community == null ? "" : community.get("name") + " ") + use.get("lock_name"), "ImageSrc", ""));
        }
        return opens;
    }

    // </editor-fold>

    // <editor-fold desc="helpers">

    private interface OwnerAction {
        Object apply(Owner owner);
    }

    private static Object withOwner(StubServer.Request r, OwnerAction action) {
        return withToken(r.param("token"), action);
    }

    private static Object withToken(String token, OwnerAction action) {
        Owner owner = token == null ? null : tokens.get(token);
        return owner == null ? answer(false, "Token无效，请重新登录", 401, null) : action.apply(owner);
    }

    private static Owner checkPassword(String account, String password) {
        Owner owner = account == null ? null : owners.get(account);
        return owner != null && owner.password.equals(password) ? owner : null;
    }

    private static boolean takeCode(String account, int type, String code) {
        String sent = codes.get(account + "/" + type);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(account + "/" + type);
        return true;
    }

    private static void applyProfile(Owner owner, Map<String, String> parts) {
        for (String field : PROFILE_FIELDS) {
            if (parts.containsKey(field)) {
                owner.house.put(field, parts.get(field));
            }
        }
    }

    private static List<Map<String, Object>> matching(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : list) {
            if (String.valueOf(item.get(key)).equals(String.valueOf(value))) {
                found.add(item);
            }
        }
        return found;
    }

    /** Entries under a parent; a blank parent id asks for the top level. */
    private static List<Map<String, Object>> children(List<Map<String, Object>> list, String key, String parentId) {
        return matching(list, key, parentId == null ? "" : parentId);
    }

    /** Text fields of a multipart/form-data body. */
    static Map<String, String> multipart(StubServer.Request r) {
        Map<String, String> fields = new HashMap<>();
        List<String> types = r.headers.get("Content-Type");
        String type = types == null || types.isEmpty() ? "" : types.get(0);
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        String body = new String(r.body, StandardCharsets.UTF_8);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4);
            fields.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return fields;
    }

    private static Map<String, Object> entry(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String answer(boolean state, String msg, int code, Object data) {
        Map<String, Object> reply = entry("state", state, "msg", msg, "code", code);
        if (data != null) {
            reply.put("data", data);
        }
        return toJson(reply);
    }

    /** JSON text of maps, lists, strings, numbers, booleans and null. */
    static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(toJson(String.valueOf(e.getKey())))
                        .append(':').append(toJson(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(toJson(item));
            }
            return out.append(']').toString();
        }
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        out.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static String ok(Object data) {
        return answer(true, "成功", 0, data);
    }

    private static String list(List<?> data) {
        return answer(true, "成功", 0, data);
    }

    private static String fail(String msg) {
        return answer(false, msg, 1, null);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(RANDOM.nextInt(10));
        }
        return text.toString();
    }

    private static String hex(int bytes) {
        byte[] raw = new byte[bytes];
        RANDOM.nextBytes(raw);
        StringBuilder text = new StringBuilder();
        for (byte b : raw) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    // </editor-fold>
}
