package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Server replacement (stand-in, not the real backend) for the app's own backend: the ".ashx"
 * handlers of asynchttp/HttpAddress under http://www.service.example:8325/. It routes each
 * handler path to the actions registered for it (by the "action" parameter), writes the reply
 * envelope that json/ParsingJsonUtil reads, checks tokens, stores uploads ("?filename=") and
 * serves them back, and holds an in-memory store of tables seeded from
 * stubs/server/appbackend-seed.txt on every {@link #register()}.
 *
 * <p>Areas plug in with {@link #on(String, String, Action)} from their own register(), called
 * in StubServer.reset() after AppBackend.register().
 */
public class AppBackend {

    /** HttpAddress.bath: the base of every handler and of the files served back. */
    public static final String BASE = "http://www.service.example:8325/";

    /** The action handlers of HttpAddress (the part after the base, before "?"). */
    static final String[] HANDLERS = {"ProprietorHandler.ashx", "CommunityHandler.ashx",
            "RepairHandler.ashx", "Complaints/ComplaintsHandler.ashx", "ExpressHandle.ashx",
            "NotificationHandler.ashx", "Payment/PaymentHandler.ashx", "Topic/TopicHandler.ashx",
            "Event/EventHandler.ashx", "Inspection/InspectionHandler.ashx", "LifeHandler.ashx",
            "Travel/TravelHandler.ashx"};

    /** The upload handlers of HttpAddress: "?filename=<ext>", the raw file as the body. */
    static final String[] UPLOADS = {"UpdateHeadHandler1.ashx", "UpdateRepairHandler.ashx",
            "Repair/UploadCommentHandler.ashx", "Complaints/UploadComplaintsHandler.ashx",
            "Complaints/UploadCommentHandler.ashx", "Topic/UpdateTopicHandler.ashx",
            "Event/UploadEventHandler.ashx", "Inspection/UploadHandler.ashx",
            "Inspection/UploadCommentHandler.ashx"};

    /** Where uploaded (and seeded) files are served back: BASE + FILES + FileID + "." + ext. */
    static final String FILES = "Upload/";

    /** One action; answers null when the request is not its own, so the next one is asked. */
    public interface Action {
        String handle(StubServer.Request request) throws Exception;
    }

    private static final Map<String, List<Action>> ACTIONS = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();
    private static final Map<String, byte[]> FILE_BYTES = new HashMap<>();

    /** Forgets everything, seeds the store and routes every handler path of HttpAddress. */
    public static synchronized void register() {
        ACTIONS.clear();
        TABLES.clear();
        FILE_BYTES.clear();
        loadSeed();
        for (String handler : HANDLERS) {
            StubServer.route("/" + handler, request -> dispatch(handler, request));
        }
        for (String upload : UPLOADS) {
            StubServer.route("/" + upload, AppBackend::upload);
        }
        StubServer.route("/" + FILES + "*", request -> fileBytes(request.path.substring(FILES.length() + 1)));
        AccountActions.register();
        HomeActions.register();
        HouseActions.register();
        VisitorActions.register();
        RepairActions.register();
        ComplaintActions.register();
        InspectionActions.register();
        ParcelActions.register();
        TravelActions.register();
        CommunityActions.register();
        EventActions.register();
        TopicActions.register();
        PaymentActions.register();
    }

    /** Adds an action of a handler ("ProprietorHandler.ashx", "login"). */
    public static synchronized void on(String handler, String action, Action answer) {
        ACTIONS.computeIfAbsent(handler + "#" + action, k -> new ArrayList<>()).add(answer);
    }

    static Object dispatch(String handler, StubServer.Request request) throws Exception {
        String action = request.param("action");
        synchronized (AppBackend.class) {
            for (Action answer : ACTIONS.getOrDefault(handler + "#" + action, List.of())) {
                String reply = answer.handle(request);
                if (reply != null) {
                    return reply;
                }
            }
        }
        return fail("未知的请求: " + action);
    }

    // ---- Reply envelope (ParsingJsonUtil reads ExecuteResult, ExecuteMsg, Values, ExecuteCount,
    // ResultValue and ImgUrl at the top level) ----

    /** A reply: ExecuteResult and ExecuteMsg, then key/value pairs (Values, ExecuteCount, ...). */
    public static String reply(String result, String message, Object... more) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("ExecuteResult", result);
        envelope.put("ExecuteMsg", message);
        for (int i = 0; i + 1 < more.length; i += 2) {
            envelope.put(String.valueOf(more[i]), more[i + 1]);
        }
        return toJson(envelope);
    }

    public static String ok(String message) {
        return reply("1", message);
    }

    /** Success with Values (an object or an array). */
    public static String okValues(Object values) {
        return reply("1", "操作成功", "Values", values);
    }

    /** Success with a list page and the exact total for the app's paging. */
    public static String okList(List<?> rows, int total) {
        return reply("1", "操作成功", "ExecuteCount", String.valueOf(total), "Values", rows);
    }

    public static String fail(String message) {
        return reply("0", message);
    }

    /** "2": the token is not the user's current one (a newer login or a logout). */
    public static String badToken() {
        return reply("2", "用户已在其它地方登录，请重新登录");
    }

    /** The user of UserID when the request's token (or Token) is that user's current token. */
    public static Map<String, String> tokenUser(StubServer.Request request) {
        Map<String, String> user = row("user", "id", request.param("UserID"));
        String token = request.param("token") != null ? request.param("token") : request.param("Token");
        if (user == null || blank(token) || !token.equals(user.get("token"))) {
            return null;
        }
        return user;
    }

    /** One page (1-based pageIndex, pageSize) of rows; all rows when paging is absent. */
    public static <T> List<T> page(List<T> rows, StubServer.Request request) {
        int index = number(request.param("pageIndex"), 1);
        int size = number(request.param("pageSize"), rows.size());
        int from = Math.min(rows.size(), Math.max(0, (index - 1) * size));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(0, size))));
    }

    // ---- Store: tables of rows, each row a map of text fields ----

    /** The rows of a table (created empty when new); change them under AppBackend's lock. */
    public static synchronized List<Map<String, String>> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose fields equal the given name/value pairs, in stored order. */
    public static synchronized List<Map<String, String>> rows(String name, String... match) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            boolean all = true;
            for (int i = 0; i + 1 < match.length && all; i += 2) {
                all = String.valueOf(match[i + 1]).equals(row.get(match[i]));
            }
            if (all) {
                found.add(row);
            }
        }
        return found;
    }

    public static synchronized Map<String, String> row(String name, String... match) {
        List<Map<String, String>> found = rows(name, match);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row with the next numeric id in idField, then the given name/value pairs. */
    public static synchronized Map<String, String> insert(String name, String idField, String... fields) {
        long next = 1;
        for (Map<String, String> row : table(name)) {
            next = Math.max(next, number(row.get(idField), 0) + 1L);
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put(idField, String.valueOf(next));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            row.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        table(name).add(row);
        return row;
    }

    /** A copy of a row holding only the given fields ("" for absent ones), for a reply. */
    public static Map<String, Object> pick(Map<String, String> row, String... fields) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String field : fields) {
            String value = row.get(field);
            out.put(field, value == null ? "" : value);
        }
        return out;
    }

    /** A stored value as an absolute URL: a path under BASE gets BASE in front. */
    public static String url(String value) {
        if (blank(value) || value.startsWith("http://") || value.startsWith("https://")) {
            return value == null ? "" : value;
        }
        return BASE + value;
    }

    /** The URL of a stored file, "" for none. */
    public static String fileUrl(String fileId) {
        Map<String, String> file = blank(fileId) ? null : row("file", "FileID", fileId);
        return file == null ? "" : BASE + FILES + fileId + "." + file.get("ext");
    }

    // ---- Uploads ----

    /** Stores the raw body (the app's fake multipart has no parts, then a CRLF) as a file. */
    static Object upload(StubServer.Request request) {
        byte[] body = request.body;
        int length = body.length;
        if (length >= 2 && body[length - 2] == '\r' && body[length - 1] == '\n') {
            length -= 2;
        }
        if (length == 0) {
            return fail("上传的文件为空");
        }
        String ext = blank(request.param("filename")) ? "jpg" : request.param("filename");
        synchronized (AppBackend.class) {
            Map<String, String> file = insert("file", "FileID", "ext", ext);
            FILE_BYTES.put(file.get("FileID"), Arrays.copyOf(body, length));
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("FileID", file.get("FileID"));
            values.put("FilePath", fileUrl(file.get("FileID")));
            return okValues(values);
        }
    }

    static synchronized byte[] fileBytes(String name) {
        int dot = name.lastIndexOf('.');
        return FILE_BYTES.get(dot < 0 ? name : name.substring(0, dot));
    }

    // ---- Seed data ----

    /** Reads "table | field=value | ..." lines; file rows with a colour become placeholder PNGs. */
    private static void loadSeed() {
        try {
            for (String line : Files.readAllLines(seedFile(), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|");
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                }
                table(parts[0].trim()).add(row);
            }
            for (Map<String, String> file : table("file")) {
                String[] size = file.getOrDefault("size", "64x64").split("x");
                BufferedImage image = new BufferedImage(Integer.parseInt(size[0]),
                        Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.decode(file.get("color")));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                FILE_BYTES.put(file.get("FileID"), png.toByteArray());
            }
        } catch (Exception e) {
            throw new IllegalStateException("server replacement seed data: " + e, e);
        }
    }

    /** stubs/server/appbackend-seed.txt, from the project root or from target/test-classes. */
    private static Path seedFile() throws Exception {
        Path path = Paths.get("stubs/server/appbackend-seed.txt");
        if (Files.exists(path)) {
            return path;
        }
        Path classes = Paths.get(AppBackend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return classes.getParent().getParent().resolve(path);
    }

    // ---- Small helpers ----

    public static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- JSON (the server runs with no library on its class path) ----

    public static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(value, out);
        return out.toString();
    }

    private static void writeJson(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(comma);
                writeJson(String.valueOf(e.getKey()), out);
                out.append(':');
                writeJson(e.getValue(), out);
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : (List<?>) value) {
                out.append(comma);
                writeJson(item, out);
                comma = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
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
            out.append('"');
        }
    }

    /** Parses JSON text into Map, List, String, Double, Boolean or null. */
    public static Object parseJson(String text) {
        int[] at = {0};
        Object value = readJson(text, at);
        skipSpace(text, at);
        if (at[0] != text.length()) {
            throw new IllegalArgumentException("JSON: text after the value at " + at[0]);
        }
        return value;
    }

    private static Object readJson(String text, int[] at) {
        skipSpace(text, at);
        char c = text.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            at[0]++;
            skipSpace(text, at);
            while (text.charAt(at[0]) != '}') {
                String key = (String) readJson(text, at);
                skipSpace(text, at);
                expect(text, at, ':');
                map.put(key, readJson(text, at));
                skipSpace(text, at);
                if (text.charAt(at[0]) == ',') {
                    at[0]++;
                    skipSpace(text, at);
                }
            }
            at[0]++;
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            at[0]++;
            skipSpace(text, at);
            while (text.charAt(at[0]) != ']') {
                list.add(readJson(text, at));
                skipSpace(text, at);
                if (text.charAt(at[0]) == ',') {
                    at[0]++;
                }
            }
            at[0]++;
            return list;
        }
        if (c == '"') {
            StringBuilder s = new StringBuilder();
            for (at[0]++; text.charAt(at[0]) != '"'; at[0]++) {
                char ch = text.charAt(at[0]);
                if (ch == '\\') {
                    char e = text.charAt(++at[0]);
                    if (e == 'u') {
                        s.append((char) Integer.parseInt(text.substring(at[0] + 1, at[0] + 5), 16));
                        at[0] += 4;
                    } else {
                        s.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r'
                                : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                    }
                } else {
                    s.append(ch);
                }
            }
            at[0]++;
            return s.toString();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (text.startsWith(word, at[0])) {
                at[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = at[0];
        while (at[0] < text.length() && "+-0123456789.eE".indexOf(text.charAt(at[0])) >= 0) {
            at[0]++;
        }
        return Double.valueOf(text.substring(start, at[0]));
    }

    private static void skipSpace(String text, int[] at) {
        while (at[0] < text.length() && Character.isWhitespace(text.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static void expect(String text, int[] at, char c) {
        if (text.charAt(at[0]) != c) {
            throw new IllegalArgumentException("JSON: '" + c + "' expected at " + at[0]);
        }
        at[0]++;
    }
}
