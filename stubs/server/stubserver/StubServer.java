/*
 * StubServer: a stand-in for the app's back-end server, which cannot be had here. It answers, on loopback only,
 * what the app calls under its base address (App.URL_BASE = base + "xzinterface/TerminalService?action=",
 * App.URL_NEW = base + "xzweb/", App.URL_DOWN = base + "xzinterface/downService?action="), in the formats the
 * app's response classes parse, computed from each request; state is kept in memory while it runs, uploaded
 * files in a temp folder. Plain JDK (com.sun.net.httpserver) plus org.json.
 *
 * Seed data: the file named by -Dstub.seed, default stubs/server/stubserver/seed.json (relative to the working
 * directory). Signing key: -Dstub.key, default the value of App.key. SMS code lifetime: -Dstub.smsTtl seconds
 * (default 900).
 * The SMS gateway, ID registry, ID-card photo and face comparison are stand-ins too: SMS codes are printed to
 * System.out (lastSmsCode reads them); an ID number passes when its GB 11643 check digit is right and name + ID
 * are in the seed registry; the ID-card photo is drawn from the ID number, the face the one bright region on a
 * dark backdrop, hair and clothes; two faces match when the mean grey difference of their 12x16 downscaled
 * images, each less its own mean grey, is at most 7 (of 255).
 *
 * Run: java -cp <classes>:<org.json> stubserver.StubServer [port]   (default 8080; prints the base URL)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    private static final Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;
    private static final double FACE_LIMIT = 7;
    /** Actions whose request carries the app's key; a wrong key gets "-10". */
    private static final List<String> KEYED = Arrays.asList("app_sms", "app_smsCheck", "app_pwd_sms", "app_pwd_modify",
            "app_getTfileinfo", "app_checkIDCard", "app_CompareModelPhoto", "app_getTuseridcardPhoto", "app_addLogin",
            "app_addRecord", "app_queryCach", "app_saveTransCach", "app_material_upload_update");

    private final String key = System.getProperty("stub.key", "YOUR_UPLOAD_KEY");
    private final long smsTtl = Long.getLong("stub.smsTtl", 900) * 1000;
    private final JSONObject seed;
    private final File dir;
    private final HttpServer http;
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), uploads = new LinkedHashMap<>(),
            caches = new LinkedHashMap<>();
    private final List<JSONObject> works = new ArrayList<>(), inters = new ArrayList<>();
    private final Map<String, String[]> sms = new HashMap<>(); // purpose + tel -> {code, sent at}
    private final Map<String, String> lastSms = new HashMap<>(), webLogins = new HashMap<>();
    private final Map<String, Integer> smsCount = new HashMap<>(); // tel + day -> codes sent
    private final Random random = new Random();
    private int seq = 2000;

    private StubServer(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        seed = new JSONObject(new String(Files.readAllBytes(
                new File(System.getProperty("stub.seed", "stubs/server/stubserver/seed.json")).toPath()), U8));
        for (JSONObject u : list("users")) users.put(u.getString("oid"), u);
        for (JSONObject s : list("works")) {
            JSONArray steps = s.getJSONArray("steps");
            JSONObject w = newWork(find("matters", s.getString("modelid")), s.getString("user"),
                    s.getString("customname"), steps.getJSONArray(0).getString(1));
            w.put("STATUS", s.getString("status")).put("HALFTYPE", s.optString("halftype")).put("steps", steps);
            if (s.has("enduser"))
                w.put("ENDTIME", steps.getJSONArray(steps.length() - 1).getString(1)).put("ENDUSERNAME", s.getString("enduser"));
            JSONObject mats = s.optJSONObject("mats");
            for (Iterator<String> it = mats == null ? null : mats.keys(); it != null && it.hasNext(); ) {
                String mid = it.next();
                newUpload(w.getString("USERID"), w.getString("MODELID"), mid).put("workid", w.getString("OID"))
                        .put("mstatus", mats.getString(mid));
            }
        }
        for (JSONObject c : list("caches"))
            caches.put(c.getString("oid"), c.put("matid", matIds(find("matters", c.getString("transid")))));
        dir = Files.createTempDirectory("stubserver").toFile();
        dir.deleteOnExit();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the loopback address (port 0: any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) f.delete();
        dir.delete();
    }

    /** The last SMS code the server "sent" to this number, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port() + "/");
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes(), file = null;
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) file = multipart(body, ct, p);
            else form(new String(body, U8), p);
            String path = ex.getRequestURI().getPath();
            String action = path.startsWith("/xzweb/Rest_ZTE!") ? path.substring(16).replace(".do", "") : p.getOrDefault("action", "");
            StringBuilder log = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet())
                if (!e.getKey().equals("key")) log.append(' ').append(e.getKey()).append('=').append(e.getValue().length() > 40 ? e.getValue().substring(0, 40) + "..." : e.getValue());
            System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " " + action + log);
            Object r = KEYED.contains(action) && !key.equals(p.get("key")) ? "-10"
                    : route(path, action, p, file, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            if (r == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out;
            if (r instanceof Object[]) { // a download: {file name, bytes}
                Object[] f = (Object[]) r;
                out = (byte[]) f[1];
                ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename="
                        + URLEncoder.encode((String) f[0], "UTF-8").replace("+", "%20"));
            } else {
                out = r.toString().getBytes(U8);
                ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
            }
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Object route(String path, String a, Map<String, String> p, byte[] file, String base) throws Exception {
        if (path.equals("/xzweb/yccitizen.apk")) return apk();
        if (path.startsWith("/xzweb/Rest_ZTE!")) return switch (a) {
            case "app_update" -> {
                JSONObject v = seed.getJSONObject("update");
                yield new JSONObject().put("url", base + "xzweb/yccitizen.apk").put("msg", v.getString("msg"))
                        .put("force", v.getBoolean("force")).put("version", v.getInt("version"));
            }
            case "app_sms" -> !tel(p) ? "1" : login(p.get("tel")) != null ? "-1" : sendSms("reg", p.get("tel"));
            case "app_smsCheck" -> register(p);
            case "app_pwd_sms" -> login(p.get("tel")) == null ? "-3" : sendSms("pwd", p.get("tel"));
            case "app_pwd_modify" -> resetPwd(p);
            case "app_getTfileinfo" -> {
                JSONObject u = users.get(p.get("userid"));
                yield u == null ? "-1" : u.isNull("flag") ? "null" : new JSONObject().put("flag", u.getString("flag"));
            }
            case "app_checkIDCard" -> checkId(p);
            case "app_CompareModelPhoto" -> compareFace(p);
            case "app_getTuseridcardPhoto" -> {
                JSONObject u = users.get(p.get("userid"));
                yield u == null || u.isNull("creditcard") ? "" : Base64.getEncoder().encodeToString(png(idPhoto(u.getString("creditcard"))));
            }
            case "app_addLogin" -> {
                String uuid = p.getOrDefault("UUID", "");
                if (uuid.isEmpty()) yield "-2";
                if (!users.containsKey(p.get("userid"))) yield "0";
                webLogins.put(uuid, p.get("userid"));
                System.out.println("[stub] 网站登录 " + uuid + " 已由用户 " + p.get("userid") + " 授权");
                yield "1";
            }
            case "app_addRecord" -> {
                JSONObject c = caches.get(p.get("cachid"));
                if (c == null || !users.containsKey(p.get("userid"))) yield "0";
                c.put("opration", p.get("opration")).put("flag", p.get("transflag"));
                yield "1";
            }
            case "app_queryCach" -> caches.containsKey(p.get("oid")) ? caches.get(p.get("oid")) : "-1";
            case "app_saveTransCach" -> saveCache(p);
            case "app_getArticleByid" -> table("articles", p.get("mid"), p);
            case "app_OpinionsurveyAll" -> table("surveys", null, p);
            case "app_addInter" -> addInter(p);
            case "app_material_upload_update" -> amendUpload(p, file);
            default -> null;
        };
        if (path.equals("/xzinterface/TerminalService")) return switch (a) {
            case "checkLogin" -> {
                JSONObject u = login(p.get("loginname"));
                yield u == null ? "1" : !u.getString("pwd").equals(p.get("pwd")) ? "2" : u.optBoolean("disabled") ? "3" : pub(u);
            }
            case "qryUserInfo" -> users.containsKey(p.get("oid")) ? pub(users.get(p.get("oid"))) : "1";
            case "modiPwd" -> {
                JSONObject u = users.get(p.get("oid"));
                String pwd = p.getOrDefault("password", "");
                if (u == null || pwd.isEmpty()) yield "0";
                u.put("pwd", pwd);
                yield "1";
            }
            case "qryDepartment" -> {
                JSONArray r = new JSONArray();
                for (JSONObject d : list("deps"))
                    r.put(new JSONObject().put("depname", d.getString("depname")).put("num", count("dep", d)).put("oid", d.getString("oid")));
                yield r;
            }
            case "qryTransTypeList" -> {
                JSONArray r = new JSONArray();
                for (JSONObject t : list("types"))
                    r.put(new JSONObject().put("codename", t.getString("codename")).put("codevalue", t.getString("codevalue"))
                            .put("num", count("type", t)).put("parentcode", ""));
                yield r;
            }
            case "qryTransListBytype" -> matters(p, p.getOrDefault("type", ""), "");
            case "qryTransListAll" -> matters(p, p.getOrDefault("type", ""), p.getOrDefault("deptid", ""));
            case "getTransDetail" -> {
                JSONObject m = find("matters", p.get("transid"));
                yield m == null ? "0" : detail(m);
            }
            case "qryMaterialByTransId" -> {
                JSONObject m = find("matters", p.get("transid"));
                JSONArray r = new JSONArray();
                for (JSONObject mat : mats(m))
                    r.put(new JSONObject().put("oid", mat.getString("oid")).put("materialName", mat.getString("name"))
                            .put("mstatus", "1").put("blankfileid", mat.has("blank") ? mat.getString("oid") : "0").put("materialType", "1"));
                yield r;
            }
            case "uploadMaterial" -> {
                if (file == null || !users.containsKey(p.get("userid")) || find("matters", p.get("transid")) == null) yield "0";
                yield save(newUpload(p.get("userid"), p.get("transid"), p.get("materialid")), p.get("file"), file).getString("oid");
            }
            case "updateMaterial" -> {
                JSONObject u = uploads.get(p.get("oid"));
                if (file == null || u == null) yield "0";
                save(u, p.get("file"), file);
                yield "1";
            }
            case "addwebWorkresultNew" -> submit(p);
            case "qryUserTransListcopy" -> {
                List<JSONObject> r = new ArrayList<>();
                for (int i = works.size() - 1; i >= 0; i--) {
                    JSONObject w = works.get(i);
                    if (w.getString("USERID").equals(p.get("loginuserid")) && (!p.containsKey("oid") || w.getString("OID").equals(p.get("oid"))))
                        r.add(row(w));
                }
                yield page(r, p);
            }
            case "ifHasFiles" -> {
                JSONObject w = work("OID", p.get("workid"));
                yield w != null && !w.getString("ENDTIME").isEmpty() ? "1" : "0";
            }
            case "userMaterial" -> {
                JSONObject w = work("OID", p.get("workid"));
                JSONArray r = new JSONArray();
                if (w != null && w.getString("USERID").equals(p.get("createUserId")))
                    for (JSONObject mat : mats(find("matters", w.getString("MODELID")))) {
                        JSONObject u = workUpload(w, mat.getString("oid"));
                        r.put(new JSONObject().put("oid", u == null ? "" : u.getString("oid")).put("filename", mat.getString("name"))
                                .put("materialId", mat.getString("oid")).put("mstatus", u == null ? "0" : u.getString("mstatus")));
                    }
                yield r;
            }
            case "updateWork" -> {
                JSONObject w = work("WORKNO", p.get("workno"));
                if (w == null) yield "0";
                if (!p.getOrDefault("customname", "").trim().isEmpty()) w.put("CUSTOMNAME", p.get("customname").trim());
                if (w.getString("STATUS").equals("-2")) {
                    w.put("STATUS", "-3");
                    w.getJSONArray("steps").put(new JSONArray().put("已经补正").put(now()));
                }
                yield "1";
            }
            case "qryWorkdaylogList" -> {
                List<JSONObject> done = new ArrayList<>();
                for (JSONObject w : works) if (!w.getString("ENDTIME").isEmpty()) done.add(w);
                done.sort((x, y) -> y.optString("ENDTIME").compareTo(x.optString("ENDTIME")));
                JSONArray r = new JSONArray();
                for (JSONObject w : done)
                    r.put(new JSONObject().put("applyPerson", w.getString("CUSTOMNAME")).put("depName", w.getString("DEPNAME"))
                            .put("optTime", w.getString("ENDTIME")).put("transName", w.getString("MODELNAME")));
                yield r;
            }
            default -> null;
        };
        if (path.equals("/xzinterface/downService")) switch (a) {
            case "lawDown": {
                JSONObject law = find("laws", p.get("fileid"));
                if (law == null) return blankForm(p.get("fileid"));
                StringBuilder t = new StringBuilder(law.getString("title") + "\n\n适用事项：\n");
                for (JSONObject m : list("matters"))
                    if (m.getJSONArray("laws").toString().contains("\"" + law.getString("oid") + "\""))
                        t.append(m.getString("itemname")).append('\n');
                return new Object[]{law.getString("title") + ".txt", t.toString().getBytes(U8)};
            }
            case "tableDown":
                return blankForm(p.get("tbid"));
            case "resDown": {
                JSONObject w = work("OID", p.get("workid"));
                if (w == null || w.getString("ENDTIME").isEmpty()) return null;
                String t = "办件结果通知书\n\n办件编号：" + w.getString("WORKNO") + "\n事项名称：" + w.getString("MODELNAME")
                        + "\n申请人：" + w.getString("CUSTOMNAME") + "\n办理部门：" + w.getString("DEPNAME") + "\n办理结果："
                        + last(w).getString(0) + "\n办结时间：" + w.getString("ENDTIME") + "\n办理人：" + w.getString("ENDUSERNAME") + "\n";
                return new Object[]{"办件结果_" + w.getString("WORKNO") + ".txt", t.getBytes(U8)};
            }
        }
        return null;
    }

    // ---- accounts ----

    private String register(Map<String, String> p) throws Exception {
        String tel = p.get("tel");
        if (!tel(p)) return "-2";
        if (login(tel) != null) return "-11";
        String bad = checkSms("reg", tel, p.get("code"));
        if (bad != null) return bad;
        sms.remove("reg" + tel);
        String oid = String.valueOf(++seq);
        users.put(oid, new JSONObject().put("oid", oid).put("loginname", tel).put("mobile", tel).put("pwd", p.get("code")).put("regdate", now()));
        System.out.println("[stub] 注册用户 " + tel + " oid=" + oid);
        return "1";
    }

    private String resetPwd(Map<String, String> p) throws Exception {
        JSONObject u = login(p.get("tel"));
        if (u == null) return "-3";
        String bad = checkSms("pwd", p.get("tel"), p.get("code")), pwd = p.getOrDefault("pwd", "");
        if (bad != null) return bad;
        if (pwd.length() < 6 || pwd.length() > 20) return "-2";
        sms.remove("pwd" + p.get("tel"));
        u.put("pwd", pwd);
        return "1";
    }

    private boolean tel(Map<String, String> p) {
        return p.getOrDefault("tel", "").matches("1\\d{10}");
    }

    private String sendSms(String purpose, String tel) {
        String day = tel + now().substring(0, 10);
        int n = smsCount.getOrDefault(day, 0);
        if (n >= 5) return "2";
        smsCount.put(day, n + 1);
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(purpose + tel, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastSms.put(tel, code);
        System.out.println("[stub] 短信 -> " + tel + "：您的验证码为" + code + "，" + smsTtl / 60000 + "分钟内有效。");
        return "0";
    }

    /** null when the code is right; else "2" none sent, "-1" expired, "0" wrong. */
    private String checkSms(String purpose, String tel, String code) {
        String[] s = sms.get(purpose + tel);
        if (s == null) return "2";
        if (System.currentTimeMillis() - Long.parseLong(s[1]) > smsTtl) return "-1";
        return s[0].equals(code) ? null : "0";
    }

    private JSONObject login(String loginname) throws Exception {
        for (JSONObject u : users.values()) if (u.getString("loginname").equals(loginname)) return u;
        return null;
    }

    private static JSONObject pub(JSONObject u) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"oid", "loginname", "username", "creditcard", "mobile", "regdate"}) r.put(k, u.opt(k));
        return r;
    }

    // ---- real-name check: ID registry, ID-card photo, face comparison ----

    private JSONObject checkId(Map<String, String> p) throws Exception {
        JSONObject u = users.get(p.get("userid"));
        String id = p.getOrDefault("cardnumber", "").toUpperCase(), name = p.getOrDefault("name", "").trim(), msg = null;
        boolean listed = false;
        for (JSONObject r : list("registry")) listed |= r.getString("id").equals(id) && r.getString("name").equals(name);
        if (u == null) msg = "用户不存在";
        else if (!idValid(id)) msg = "身份证号码校验未通过，请核对";
        else if (!listed) msg = "姓名与身份证号码不一致";
        else u.put("username", name).put("creditcard", id).put("flag", "0");
        return new JSONObject().put("success", msg == null).put("message", msg == null ? "身份信息验证通过" : msg);
    }

    /** GB 11643: 17 digits and a mod-11 check character. */
    static boolean idValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int s = 0;
        for (int i = 0; i < 17; i++) s += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(s % 11) == id.charAt(17);
    }

    private Object compareFace(Map<String, String> p) throws Exception {
        JSONObject u = users.get(p.get("userid"));
        if (u == null || u.isNull("flag")) return "-1"; // no registered identity, so no photo to compare with
        BufferedImage pic = null;
        try {
            pic = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(p.getOrDefault("pic", ""))));
        } catch (Exception e) {
            // not an image
        }
        if (pic == null || pic.getWidth() < 12 || pic.getHeight() < 16)
            return new JSONObject().put("success", false).put("message", "照片无法识别");
        double[] a = grid(pic), b = grid(idPhoto(u.getString("creditcard")));
        double d = 0;
        for (int i = 0; i < a.length; i++) d += Math.abs(a[i] - b[i]) / a.length;
        boolean ok = d <= FACE_LIMIT;
        if (ok) u.put("flag", "1");
        System.out.println("[stub] 人脸比对 用户" + u.getString("oid") + " 差异 " + d);
        return new JSONObject().put("success", ok).put("message", (ok ? "人脸比对通过" : "人脸比对未通过") + String.format("（差异%.1f）", d));
    }

    /** The registered ID-card photo, 120x160, drawn from the ID number: a light face on dark backdrop, hair and clothes. */
    static BufferedImage idPhoto(String id) {
        BufferedImage im = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        int h = (int) (Long.parseLong(id.substring(0, 17)) * 0x9E3779B97F4A7C15L >>> 40), t = (h & 7) * 8, hair = (h >> 3 & 3) * 15 + 10, wide = (h >> 5 & 3) * 5;
        int[][] backs = {{10, 20, 60}, {55, 55, 55}, {80, 20, 25}};
        int[] back = backs[(h >> 7) % 3], cloth = backs[(h >> 9) % 3];
        g.setColor(new Color(back[0], back[1], back[2]));
        g.fillRect(0, 0, 120, 160);
        g.setColor(new Color(hair, hair - hair / 5, hair - hair / 4));
        g.fillOval(22 - wide, 8, 76 + 2 * wide, 72 + wide);
        g.setColor(new Color(240 - t, 200 - t, 170 - t));
        g.fillOval(32 - wide, 28, 56 + 2 * wide, 82);
        g.setColor(new Color(30, 30, 30));
        g.fillOval(43, 60, 10, 6);
        g.fillOval(67, 60, 10, 6);
        g.fillRect(52, 92, 16, 4);
        g.setColor(new Color(cloth[0] / 4, cloth[1] / 4, cloth[2] / 4 + (h >> 11 & 1) * 150));
        g.fillRect(12, 122, 96, 38);
        g.dispose();
        return im;
    }

    /** Mean grey level of each cell of a 12x16 grid, less the grid's own mean, so that the room's light does not count. */
    private static double[] grid(BufferedImage im) {
        double[] v = new double[192];
        int[] n = new int[192];
        int w = im.getWidth(), h = im.getHeight();
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = im.getRGB(x, y), i = y * 16 / h * 12 + x * 12 / w;
                v[i] += ((c >> 16 & 255) * 299 + (c >> 8 & 255) * 587 + (c & 255) * 114) / 1000.0;
                n[i]++;
            }
        double m = 0;
        for (int i = 0; i < v.length; i++) m += (v[i] /= n[i]) / v.length;
        for (int i = 0; i < v.length; i++) v[i] -= m;
        return v;
    }

    private static byte[] png(BufferedImage im) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    // ---- matters ----

    private List<JSONObject> list(String name) throws Exception {
        JSONArray a = seed.getJSONArray(name);
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) r.add(a.getJSONObject(i));
        return r;
    }

    private JSONObject find(String name, String oid) throws Exception {
        for (JSONObject o : list(name)) if (o.getString("oid").equals(oid)) return o;
        return null;
    }

    private int count(String field, JSONObject of) throws Exception {
        int n = 0;
        for (JSONObject m : list("matters")) if (m.getString(field).equals(of.getString(of.has("oid") ? "oid" : "codevalue"))) n++;
        return n;
    }

    private List<JSONObject> mats(JSONObject m) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        JSONArray ids = m == null ? new JSONArray() : m.getJSONArray("mats");
        for (int i = 0; i < ids.length(); i++) r.add(find("materials", ids.getString(i)));
        return r;
    }

    private String matIds(JSONObject m) throws Exception {
        StringBuilder b = new StringBuilder();
        for (JSONObject mat : mats(m)) b.append(b.length() > 0 ? "," : "").append(mat.getString("oid"));
        return b.toString();
    }

    private JSONArray matters(Map<String, String> p, String type, String dep) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject m : list("matters"))
            if ((type.isEmpty() || type.equals(m.getString("type"))) && (dep.isEmpty() || dep.equals(m.getString("dep")))
                    && m.getString("itemname").contains(p.getOrDefault("itemname", "")))
                r.add(matterRow(m));
        return page(r, p);
    }

    private JSONObject matterRow(JSONObject m) throws Exception {
        JSONObject d = find("deps", m.getString("dep"));
        return new JSONObject().put("oid", m.getString("oid")).put("itemname", m.getString("itemname"))
                .put("transcode", m.getString("transcode")).put("deadline", m.getString("deadline"))
                .put("deptid", d.getString("oid")).put("deptname", d.getString("depname")).put("hasfee", m.getString("hasfee"))
                .put("isbeian", m.getString("isbeian")).put("iscenter", "1").put("sysTypeWeb", m.optString("web", "1"));
    }

    private JSONObject detail(JSONObject m) throws Exception {
        JSONObject d = find("deps", m.getString("dep")), r = matterRow(m);
        JSONArray laws = new JSONArray(), mats = new JSONArray();
        for (int i = 0; i < m.getJSONArray("laws").length(); i++) {
            JSONObject law = find("laws", m.getJSONArray("laws").getString(i));
            laws.put(new JSONObject().put("oid", law.getString("oid")).put("title", law.getString("title")));
        }
        for (JSONObject mat : mats(m))
            mats.put(new JSONObject().put("tablename", mat.getString("name")).put("wfileid", mat.has("blank") ? mat.getString("oid") : "0"));
        r.put("depid", d.getString("oid")).put("depname", d.getString("depname")).put("fdepnames", d.getString("depname"))
                .put("address", d.getString("address")).put("laws", laws).put("materials", mats).put("regcons", m.getString("regcons"))
                .put("lawday", m.opt("lawday")).put("iskc", m.optString("iskc", "0")).put("fees", m.optString("fees"))
                .put("servicetype", m.getString("servicetype")).put("endtypepw", m.getString("endtypepw"))
                .put("workflow", "网上申报或窗口提交材料→窗口接件→受理审查→" + m.getString("deadline") + "个工作日内办结");
        return r;
    }

    private JSONArray page(List<JSONObject> rows, Map<String, String> p) throws Exception {
        int page = Integer.parseInt(p.getOrDefault("page", "1")), size = Integer.parseInt(p.getOrDefault("rows", "10000"));
        JSONArray r = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rows.size(), page * size); i++) r.put(rows.get(i));
        return r;
    }

    private Object[] blankForm(String oid) throws Exception {
        JSONObject mat = find("materials", oid);
        if (mat == null || !mat.has("blank")) return null;
        return new Object[]{mat.getString("name") + ".txt", (mat.getString("name") + "\n\n" + mat.getString("blank") + "\n").getBytes(U8)};
    }

    /**
     * The download is a zip holding only version.txt with the seeded version code, unlike a real
     * Android package, which also carries the app's manifest and compiled code, so a device cannot
     * install it.
     */
    private Object[] apk() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(("versionCode=" + seed.getJSONObject("update").getInt("version") + "\n").getBytes(U8));
        }
        return new Object[]{"yccitizen.apk", b.toByteArray()};
    }

    // ---- uploads and applications ----

    private JSONObject newUpload(String userid, String transid, String materialid) throws Exception {
        JSONObject u = new JSONObject().put("oid", String.valueOf(++seq)).put("userid", userid).put("transid", transid)
                .put("materialid", materialid).put("workid", "").put("mstatus", "0");
        uploads.put(u.getString("oid"), u);
        return u;
    }

    private JSONObject save(JSONObject u, String name, byte[] data) throws Exception {
        File f = new File(dir, u.getString("oid") + "-" + (name == null ? "file" : name.replaceAll("[\\\\/:]", "_")));
        Files.write(f.toPath(), data);
        f.deleteOnExit();
        System.out.println("[stub] 材料 " + u.getString("oid") + " 已保存 " + f + " (" + data.length + " 字节)");
        return u.put("name", name).put("path", f.getPath()).put("mstatus", "1");
    }

    private JSONObject workUpload(JSONObject w, String materialid) throws Exception {
        for (JSONObject u : uploads.values())
            if (u.getString("workid").equals(w.getString("OID")) && u.getString("materialid").equals(materialid)) return u;
        return null;
    }

    private String amendUpload(Map<String, String> p, byte[] file) throws Exception {
        JSONObject w = work("OID", p.get("workno"));
        if (file == null || w == null || !w.getString("USERID").equals(p.get("userid"))) return "fail";
        JSONObject u = "-1".equals(p.get("oid")) ? newUpload(w.getString("USERID"), w.getString("MODELID"), p.get("declfileid")).put("workid", w.getString("OID"))
                : uploads.get(p.get("oid"));
        if (u == null) return "fail";
        save(u, p.get("file"), file);
        return "success";
    }

    private JSONObject newWork(JSONObject m, String userid, String customname, String time) throws Exception {
        JSONObject d = find("deps", m.getString("dep"));
        String oid = String.valueOf(++seq);
        JSONObject w = new JSONObject().put("OID", oid).put("WORKNO", time.substring(0, 10).replace("-", "") + oid)
                .put("USERID", userid).put("MODELID", m.getString("oid")).put("MODELNAME", m.getString("itemname"))
                .put("DEP", d.getString("oid")).put("DEPNAME", d.getString("depname")).put("ISBEIAN", m.getString("isbeian"))
                .put("CUSTOMNAME", customname).put("DECLTIME", time).put("STATUS", "0").put("HALFTYPE", "")
                .put("WORKTYPE2", "7").put("DECLTYPE", "1").put("ENDTIME", "").put("ENDUSERNAME", "")
                .put("steps", new JSONArray().put(new JSONArray().put("网上申报").put(time)));
        works.add(w);
        return w;
    }

    private String submit(Map<String, String> p) throws Exception {
        JSONObject u = users.get(p.get("loginuserid")), m = find("matters", p.get("modelid"));
        String name = p.getOrDefault("customname", "").trim();
        if (u == null || m == null || name.isEmpty()) return "0";
        JSONObject w = newWork(m, u.getString("oid"), name, now()).put("DECLTYPE", p.getOrDefault("decl_type", "1"));
        for (String id : p.getOrDefault("moidsP", "").split(",")) {
            JSONObject up = uploads.get(id.trim());
            if (up != null && up.getString("userid").equals(u.getString("oid"))) up.put("workid", w.getString("OID"));
        }
        System.out.println("[stub] 新办件 " + w.getString("WORKNO") + " " + w.getString("MODELNAME") + " 申请人 " + name);
        return w.getString("WORKNO");
    }

    private JSONObject work(String field, String value) throws Exception {
        for (JSONObject w : works) if (w.getString(field).equals(value)) return w;
        return null;
    }

    private static JSONArray last(JSONObject w) throws Exception {
        JSONArray steps = w.getJSONArray("steps");
        return steps.getJSONArray(steps.length() - 1);
    }

    /** An application as the app reads it, with its flow [[step, "1" if current, time], ...]. */
    private static JSONObject row(JSONObject w) throws Exception {
        JSONObject r = new JSONObject(w.toString());
        r.remove("steps");
        r.remove("USERID");
        JSONArray steps = w.getJSONArray("steps"), flow = new JSONArray();
        for (int i = 0; i < steps.length(); i++)
            flow.put(new JSONArray().put(steps.getJSONArray(i).getString(0)).put(i == steps.length() - 1 ? "1" : "0").put(steps.getJSONArray(i).getString(1)));
        if (w.getString("ENDTIME").isEmpty()) flow.put(new JSONArray().put("办结").put("0").put(""));
        return r.put("currentPointfordetail", last(w).getString(0)).put("flow", flow);
    }

    // ---- QR declarations, articles, interaction ----

    private String saveCache(Map<String, String> p) throws Exception {
        JSONObject m = find("matters", p.get("transid"));
        if (m == null || !users.containsKey(p.get("userid"))) return "-1";
        JSONObject c = caches.get(p.getOrDefault("oid", ""));
        if (c == null) caches.put(String.valueOf(++seq), c = new JSONObject().put("oid", String.valueOf(seq)));
        String matid = p.getOrDefault("matid", matIds(m));
        c.put("userid", p.get("userid")).put("transid", m.getString("oid")).put("matid", matid)
                .put("moid", p.getOrDefault("moid", matid.replaceAll("[^,]+", "0"))).put("applyperson", p.getOrDefault("applyperson", ""))
                .put("workno", p.getOrDefault("workno", c.optString("workno")));
        return c.getString("oid");
    }

    private JSONObject table(String name, String mid, Map<String, String> p) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject a : list(name)) if (mid == null || a.getString("mid").equals(mid)) r.add(a);
        return new JSONObject().put("total", r.size()).put("rows", page(r, p));
    }

    private String addInter(Map<String, String> p) throws Exception {
        String dep = p.get("depid");
        if (!p.getOrDefault("type", "").matches("[012]") || p.getOrDefault("title", "").isEmpty()
                || p.getOrDefault("content", "").isEmpty() || p.getOrDefault("username", "").isEmpty()
                || dep != null && find("deps", dep) == null) return "0";
        inters.add(new JSONObject(p).put("time", now()));
        System.out.println("[stub] 政民互动 第" + inters.size() + "条 类型" + p.get("type") + "：" + p.get("title"));
        return "1";
    }

    // ---- request parsing ----

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            else if (!kv.isEmpty()) p.put(URLDecoder.decode(kv, "UTF-8"), "");
        }
    }

    /** Puts the text fields into p (a file field as its file name) and returns the file's bytes. */
    private static byte[] multipart(byte[] body, String ct, Map<String, String> p) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        byte[] file = null;
        if (!bm.find()) return null;
        for (String part : new String(body, L1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4), name = attr(head, "name"), fn = attr(head, "filename");
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            if (name == null) continue;
            if (fn != null) file = val.getBytes(L1);
            p.put(name, new String((fn != null ? fn : val).getBytes(L1), U8));
        }
        return file;
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
