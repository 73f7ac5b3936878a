/*
 * Replacement of the school's server, for local runs and tests: it serves what the app calls
 * (url/ApiInterfaces, the storage/... files Home builds, the web pages Login and Home open) from an
 * in-memory store seeded from school/seed.json. Plain JDK HTTP server plus Gson.
 */
package school;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The school server's replacement, on 127.0.0.1 only. Its store is tables of JSON rows, freshly
 * seeded per instance. Logins hand out bearer tokens that every other api call must carry.
 */
public class SchoolServer {

    private static final int PAGE = 20;
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("student/password/reset", "student-password-reset.html");
        PAGES.put("teacher/password/reset", "teacher-password-reset.html");
        PAGES.put("app/contact/school", "contact-school.html");
        PAGES.put("help", "help.html");
    }

    /** What one kind of authored row is called: table, key, text fields, attachment key and folder. */
    private static final class Kind {
        final String table, id, file, dir, none;
        final boolean perSection;
        final String[] fields;

        Kind(String table, String id, String file, String dir, String none, boolean perSection, String... fields) {
            this.table = table; this.id = id; this.file = file; this.dir = dir; this.none = none;
            this.perSection = perSection; this.fields = fields;
        }
    }

    private static final Kind NOTICE = new Kind("notices", "idNoticeboard", "noticeFile", "noticeboard", "", true, "subject", "notice");
    private static final Kind HOMEWORK = new Kind("homework", "idHomework", "homeworkFile", "homework", null, true, "subject", "homework");
    private static final Kind PRACTICE = new Kind("practice", "idSet", "practiceFile", "practiceset", null, true, "subject", "message");
    private static final Kind NEWS = new Kind("news", "idNews", "image", "positivenews", null, false, "title", "source", "category", "news");
    private static final Kind STORY = new Kind("stories", "idStory", "image", "stories", null, false, "title", "source", "story");
    private static final Kind THOUGHT = new Kind("thoughts", "idThought", "image", "thoughts", null, false, "source", "thought");
    private static final Kind NEWSLETTER = new Kind("newsletters", "idNewsletter", "image", "newsletters", null, false);

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method, role;
        final String[] parts;
        final Handler handler;

        Route(String method, String role, String pattern, Handler handler) {
            this.method = method; this.role = role; this.parts = pattern.split("/"); this.handler = handler;
        }
    }

    /** A reply: status, Content-Type and bytes. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status; this.type = type; this.body = body;
        }
    }

    /** Thrown to answer with a status: 422 carries {"message"}, the others {"error"}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: path parameters, form or multipart fields, uploaded files, raw body, session row. */
    private static final class Req {
        final Map<String, String> path = new HashMap<>();
        final Map<String, List<String>> fields = new HashMap<>();
        final Map<String, Multipart.Part> files = new HashMap<>();
        byte[] body;
        JsonObject session;

        String p(String key) {
            return path.get(key);
        }

        int n(String key) {
            try {
                return Integer.parseInt(path.get(key));
            } catch (NumberFormatException e) {
                throw new Fail(404, "Not found");
            }
        }

        String f(String key) {
            List<String> values = fields.get(key);
            return values == null ? null : values.get(0);
        }

        List<String> all(String key) {
            return fields.containsKey(key) ? fields.get(key) : Collections.<String>emptyList();
        }

        String uid() {
            return s(session, "id");
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, JsonArray> store = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private int uploads;

    private SchoolServer(int port) throws IOException {
        seed();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static SchoolServer start(int port) {
        try {
            return new SchoolServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live rows of a store table (created empty when unknown). */
    public synchronized JsonArray table(String name) {
        return rows(name);
    }

    public static void main(String[] args) {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    // ------------------------------------------------------------------ routing table

    private void routes() {
        String P = "parent", T = "teacher";
        on("POST", null, "api/plogin", r -> login(r, "parents", "idParent", P));
        on("POST", null, "api/tlogin", r -> login(r, "teachers", "idTeacher", T));

        // student (parent token); {id} is the child's idStudent
        on("GET", P, "api/profile", this::profiles);
        on("GET", P, "api/circular/attachment/{id}", r -> attachment(NOTICE, parentRow(NOTICE, r)));
        on("GET", P, "api/circular/{id}/{limit}", r -> childList(NOTICE, r));
        on("GET", P, "api/homework/{id}/{limit}", r -> childList(HOMEWORK, r));
        on("GET", P, "api/homework/{id}", r -> attachment(HOMEWORK, parentRow(HOMEWORK, r)));
        on("GET", P, "api/practice/attachment/{id}", r -> attachment(PRACTICE, parentRow(PRACTICE, r)));
        on("GET", P, "api/practice/{id}/{limit}", r -> childList(PRACTICE, r));
        on("GET", P, "api/news/{id}/{limit}", r -> childList(NEWS, r));
        on("GET", P, "api/student/positive/news/{id}", r -> parentRow(NEWS, r));
        on("GET", P, "api/stories/{id}/{limit}", r -> childList(STORY, r));
        on("GET", P, "api/stories/{id}", r -> parentRow(STORY, r));
        on("GET", P, "api/thoughts/{id}/{limit}", r -> childList(THOUGHT, r));
        on("GET", P, "api/newsletter/{id}/{limit}", r -> childList(NEWSLETTER, r));
        on("GET", P, "api/gallery/{id}/{limit}", this::childFolders);
        on("GET", P, "api/files/{id}/folder/{folderId}/{limit}", this::childImages);
        on("GET", P, "api/student/share/{id}", this::childShare);
        on("GET", P, "api/fee/{id}", this::fees);
        on("POST", P, "api/student/transaction", this::transaction);
        on("POST", P, "api/student/transaction/response", this::paymentResponse);
        on("GET", P, "api/printfee/{id}/receipt/{rid}", this::receipt);
        on("GET", P, "api/timetable/{id}", r -> periods(child(r, r.p("id"))));
        on("GET", P, "api/student/attendance/{id}/month/{month}", this::monthAttendance);
        on("GET", P, "api/events/{id}", r -> events(s(child(r, r.p("id")), "idSchool")));
        on("GET", P, "api/birthday/{id}", r -> {
            JsonObject c = child(r, r.p("id"));
            return birthdays(st -> same(st, c, "idClass") && same(st, c, "idSection"));
        });
        on("POST", P, "api/student/number", r -> changeNumber(r, "parents", "idParent"));
        on("POST", P, "api/student/password", r -> changePassword(r, "parents", "idParent"));

        // teacher
        on("GET", T, "api/tprofile", this::teacherProfile);
        on("GET", T, "api/teacher/classes", this::teacherClasses);
        on("GET", T, "api/sections/{id}", this::teacherSections);
        on("GET", T, "api/teacher/circular/attachment/{id}", r -> attachment(NOTICE, schoolRow(NOTICE, r)));
        on("GET", T, "api/teacher/circular/{limit}", r -> ownList(NOTICE, r));
        on("DELETE", T, "api/circular/{id}", r -> delete(NOTICE, r));
        on("GET", T, "api/notice/edit/{id}", this::editNotice);
        on("POST", T, "api/notice/update/{id}", r -> update(NOTICE, r));
        on("POST", T, "api/notice/add", r -> add(NOTICE, r));
        on("GET", T, "api/teacher/homework/docs/{id}", r -> attachment(HOMEWORK, schoolRow(HOMEWORK, r)));
        on("GET", T, "api/teacher/homework/{limit}", r -> ownList(HOMEWORK, r));
        on("DELETE", T, "api/homework/{id}", r -> delete(HOMEWORK, r));
        on("GET", T, "api/edit/homework/{id}", r -> edit(HOMEWORK, "homework", r));
        on("POST", T, "api/update/homework/{id}", r -> update(HOMEWORK, r));
        on("POST", T, "api/addhomework", r -> add(HOMEWORK, r));
        on("GET", T, "api/sec/{ids}/students", this::sectionStudents);
        on("GET", T, "api/praticeset/attachment/{id}", r -> attachment(PRACTICE, schoolRow(PRACTICE, r)));
        on("GET", T, "api/praticeset/{limit}", r -> ownList(PRACTICE, r));
        on("GET", T, "api/teacher/praticeset/{id}", r -> edit(PRACTICE, "practice", r));
        on("POST", T, "api/teacher/praticeset/{id}", r -> update(PRACTICE, r));
        on("DELETE", T, "api/teacher/praticeset/{id}", r -> delete(PRACTICE, r));
        on("POST", T, "api/teacher/praticeset", r -> add(PRACTICE, r));
        on("GET", T, "api/positive/news/full/{id}", r -> own(NEWS, r));
        on("GET", T, "api/positive/news/{limit}", r -> ownList(NEWS, r));
        on("GET", T, "api/teacher/pnews/{id}", r -> own(NEWS, r));
        on("POST", T, "api/teacher/pnews/{id}", r -> update(NEWS, r));
        on("DELETE", T, "api/teacher/pnews/{id}", r -> delete(NEWS, r));
        on("POST", T, "api/teacher/pnews", r -> add(NEWS, r));
        on("GET", T, "api/teacher/stories/full/{id}", r -> own(STORY, r));
        on("GET", T, "api/teacher/stories/{limit}", r -> ownList(STORY, r));
        on("GET", T, "api/teacher/story/{id}", r -> own(STORY, r));
        on("POST", T, "api/teacher/stories/{id}", r -> update(STORY, r));
        on("DELETE", T, "api/teacher/stories/{id}", r -> delete(STORY, r));
        on("POST", T, "api/teacher/stories", r -> add(STORY, r));
        on("GET", T, "api/teacher/thoughts/{limit}", r -> ownList(THOUGHT, r));
        on("GET", T, "api/teacher/thought/{id}", r -> own(THOUGHT, r));
        on("POST", T, "api/teacher/thought/{id}", r -> update(THOUGHT, r));
        on("DELETE", T, "api/teacher/thought/{id}", r -> delete(THOUGHT, r));
        on("POST", T, "api/teacher/thought", r -> add(THOUGHT, r));
        on("GET", T, "api/newsletters/{limit}", r -> page(list(NEWSLETTER.table, eq("idSchool", school(r))), NEWSLETTER.id, r.n("limit")));
        on("GET", T, "api/multimedia/{limit}", this::teacherFolders);
        on("GET", T, "api/folder/{folderId}/{limit}", this::teacherImages);
        on("POST", T, "api/folder/create", this::createFolder);
        on("DELETE", T, "api/folder/{id}", this::deleteFolder);
        on("POST", T, "api/gallery/upload", this::uploadImage);
        on("GET", T, "api/share/{id}", this::teacherShare);
        on("GET", T, "api/timetable/{id}/sec/{ids}", this::teacherTimetable);
        on("GET", T, "api/classes/{id}/section/{secId}/date/{dated}", this::dayAttendance);
        on("POST", T, "api/teacher/manual/attendance", this::manualAttendance);
        on("GET", T, "api/calendar", r -> events(school(r)));
        on("GET", T, "api/teacher/birthday", r -> {
            List<JsonObject> mine = list("teacherClasses", eq("idTeacher", r.uid()));
            return birthdays(st -> mine.stream().anyMatch(tc -> same(st, tc, "idClass") && same(st, tc, "idSection")));
        });
        on("GET", T, "api/salary", r -> obj("salary", first("salary", eq("idTeacher", r.uid())),
                "transaction", arr(list("salaryPayments", eq("idTeacher", r.uid())))));
        on("POST", T, "api/teacher/number", r -> changeNumber(r, "teachers", "idTeacher"));
        on("POST", T, "api/teacher/password", r -> changePassword(r, "teachers", "idTeacher"));
    }

    private void on(String method, String role, String pattern, Handler handler) {
        routes.add(new Route(method, role, pattern, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                Object result = dispatch(ex, body);
                reply = result instanceof Reply ? (Reply) result : json(200, (JsonElement) result);
            }
        } catch (Fail f) {
            reply = json(f.status, obj(f.status == 422 ? "message" : "error", f.getMessage()));
        } catch (Exception e) {
            reply = json(500, obj("error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Object dispatch(HttpExchange ex, byte[] body) throws Exception {
        String[] segments = ex.getRequestURI().getRawPath().substring(1).split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), "UTF-8");
        }
        String path = String.join("/", segments);
        String method = ex.getRequestMethod();
        if (method.equals("GET") && path.startsWith("storage/")) return file(path.substring("storage/".length()));
        if (method.equals("GET") && PAGES.containsKey(path)) {
            return new Reply(200, "text/html; charset=utf-8", readAll(open("pages/" + PAGES.get(path))));
        }
        for (Route route : routes) {
            Req r = new Req();
            if (!route.method.equals(method) || !matches(route.parts, segments, r.path)) continue;
            if (route.role != null) {
                String header = ex.getRequestHeaders().getFirst("Authorization");
                String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
                r.session = token.isEmpty() ? null : first("sessions", eq("token", token));
                if (r.session == null) throw new Fail(401, "Unauthenticated");
                if (!route.role.equals(s(r.session, "role"))) throw new Fail(403, "Forbidden");
            }
            readBody(ex, body, r);
            return route.handler.handle(r);
        }
        throw new Fail(404, "Not found");
    }

    private static boolean matches(String[] pattern, String[] segments, Map<String, String> params) {
        if (pattern.length != segments.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) params.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
            else if (!pattern[i].equals(segments[i])) return false;
        }
        return true;
    }

    private static void readBody(HttpExchange ex, byte[] body, Req r) throws IOException {
        r.body = body;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                r.fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        } else if (type.startsWith("multipart/form-data")) {
            for (Multipart.Part part : Multipart.parse(body, Multipart.boundary(type))) {
                if (part.filename != null) r.files.put(part.name, part);
                else r.fields.computeIfAbsent(part.name, k -> new ArrayList<>()).add(part.text());
            }
        }
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject login(Req r, String table, String idKey, String role) {
        String mobile = r.f("mobile"), password = r.f("password");
        JsonObject account = first(table, o -> Objects.equals(mobile, s(o, "mobile")) && Objects.equals(password, s(o, "password")));
        if (account == null || role.equals("parent") && list("students", eq("idParent", s(account, idKey))).isEmpty()) {
            throw new Fail(401, "Unauthorised");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(role.substring(0, 1)).append(s(account, idKey)).append('.');
        for (byte b : bytes) token.append(String.format("%02x", b));
        rows("sessions").add(obj("token", token.toString(), "role", role, "id", s(account, idKey),
                "firebase", r.f("firebase"), "created_at", now()));
        return obj("success", obj("token", token.toString()));
    }

    private JsonObject account(Req r, String table, String idKey) {
        return need(first(table, eq(idKey, r.uid())));
    }

    private JsonObject changeNumber(Req r, String table, String idKey) {
        String mobile = r.f("mobile") == null ? "" : r.f("mobile").trim();
        JsonObject me = account(r, table, idKey);
        boolean taken = first(table, o -> mobile.equals(s(o, "mobile")) && o != me) != null;
        if (!mobile.matches("\\d{10}") || taken) return obj("success", "Failed");
        me.addProperty("mobile", mobile);
        return ok();
    }

    private JsonObject changePassword(Req r, String table, String idKey) {
        String pwd = r.f("pwd");
        if (pwd == null || pwd.isEmpty()) return obj("success", "Failed");
        account(r, table, idKey).addProperty("password", pwd);
        return ok();
    }

    private JsonArray profiles(Req r) {
        JsonObject parent = account(r, "parents", "idParent");
        JsonArray out = new JsonArray();
        for (JsonObject child : children(r)) {
            JsonObject p = child.deepCopy();
            for (Map.Entry<String, JsonElement> e : parent.entrySet()) {
                if (!e.getKey().matches("idParent|mobile|password")) p.add(e.getKey(), e.getValue());
            }
            JsonObject school = need(first("schools", eq("idSchool", s(child, "idSchool"))));
            for (String k : new String[]{"schoolName", "telephone", "email"}) p.add(k, school.get(k));
            p.remove("idParent");
            p.addProperty("className", className(s(child, "idClass")));
            p.addProperty("sectionName", sectionName(s(child, "idSection")));
            out.add(p);
        }
        return out;
    }

    private JsonObject teacherProfile(Req r) {
        JsonObject profile = account(r, "teachers", "idTeacher").deepCopy();
        profile.remove("password");
        profile.add("schoolName", need(first("schools", eq("idSchool", s(profile, "idSchool")))).get("schoolName"));
        JsonArray classes = new JsonArray();
        for (JsonObject tc : list("teacherClasses", eq("idTeacher", r.uid()))) {
            JsonObject c = tc.deepCopy();
            c.addProperty("className", className(s(tc, "idClass")));
            c.addProperty("sectionName", sectionName(s(tc, "idSection")));
            classes.add(c);
        }
        return obj("profile", profile, "class", classes);
    }

    private JsonArray teacherClasses(Req r) {
        Map<String, JsonObject> distinct = new LinkedHashMap<>();
        for (JsonObject tc : list("teacherClasses", eq("idTeacher", r.uid()))) {
            String id = s(tc, "idClass");
            distinct.putIfAbsent(id, obj("idClass", Integer.parseInt(id), "className", className(id)));
        }
        return arr(new ArrayList<>(distinct.values()));
    }

    private JsonArray teacherSections(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject tc : list("teacherClasses", o -> r.uid().equals(s(o, "idTeacher")) && r.p("id").equals(s(o, "idClass")))) {
            out.add(obj("idSection", Integer.parseInt(s(tc, "idSection")), "sectionName", sectionName(s(tc, "idSection"))));
        }
        return out;
    }

    // ------------------------------------------------------------------ notices, homework, practice, news, stories, thoughts

    /** Rows for the child {id}: its school, and its class/section/student where the row names one. */
    private JsonArray childList(Kind k, Req r) {
        JsonObject child = child(r, r.p("id"));
        return page(list(k.table, o -> reaches(o, child)), k.id, r.n("limit"));
    }

    private JsonArray ownList(Kind k, Req r) {
        return page(list(k.table, eq("idTeacher", r.uid())), k.id, r.n("limit"));
    }

    /** Row {id} if it reaches one of the parent's children. */
    private JsonObject parentRow(Kind k, Req r) {
        JsonObject row = need(first(k.table, eq(k.id, r.p("id"))));
        if (children(r).stream().noneMatch(c -> reaches(row, c))) throw new Fail(404, "Not found");
        return row;
    }

    /** Row {id} of the teacher's school. */
    private JsonObject schoolRow(Kind k, Req r) {
        return need(first(k.table, o -> r.p("id").equals(s(o, k.id)) && school(r).equals(s(o, "idSchool"))));
    }

    /** Row {id} written by this teacher. */
    private JsonObject own(Kind k, Req r) {
        return need(first(k.table, o -> r.p("id").equals(s(o, k.id)) && r.uid().equals(s(o, "idTeacher"))));
    }

    private Reply attachment(Kind k, JsonObject row) {
        String name = s(row, k.file);
        if (name == null || name.isEmpty()) throw new Fail(404, "No attachment");
        return file("schools/" + s(row, "idSchool") + "/" + k.dir + "/" + name);
    }

    private JsonObject delete(Kind k, Req r) {
        rows(k.table).remove(own(k, r));
        return ok();
    }

    /** Edit view of homework/practice: the row, plus the names of the students it targets. */
    private JsonObject edit(Kind k, String key, Req r) {
        JsonObject row = own(k, r);
        JsonArray names = null;
        if (row.has("students") && row.getAsJsonArray("students").size() > 0) {
            names = new JsonArray();
            for (JsonElement id : row.getAsJsonArray("students")) {
                JsonObject st = first("students", eq("idStudent", id.getAsString()));
                if (st != null) names.add(fullName(st));
            }
        }
        return obj(key, row, "student", names);
    }

    private JsonObject editNotice(Req r) {
        JsonObject row = own(NOTICE, r);
        JsonArray classes = new JsonArray(), sections = new JsonArray();
        if (s(row, "idClass") != null) classes.add(className(s(row, "idClass")));
        if (s(row, "idSection") != null) sections.add(sectionName(s(row, "idSection")));
        return obj("notice", row, "class", classes, "section", sections);
    }

    /**
     * New rows from a teacher's form: one per section (notices, homework, practice; no section = the
     * whole class, idClass "All" = the whole school) or one per class (news, stories, thoughts; "all"
     * or no class = the whole school). students[] narrows homework/practice to those students.
     */
    private JsonObject add(Kind k, Req r) {
        require(k, r);
        String school = school(r);
        String file = upload(r, k.file, "schools/" + school + "/" + k.dir);
        String idClass = k.perSection ? audience(r.f("idClass")) : null;
        List<String> targets = new ArrayList<>(k.perSection ? r.all("sections[]") : r.f("all") != null ? Collections.<String>emptyList() : r.all("classes[]"));
        if (targets.isEmpty()) targets.add(null);
        for (String target : targets) {
            JsonObject row = obj(k.id, nextId(k.table, k.id), "idSchool", school, "idTeacher", r.uid(),
                    "idClass", k.perSection ? idClass : target, "idSection", k.perSection ? target : null,
                    k.file, file != null ? file : k.none, "publishDate", today().toString(), "created_at", now(), "updated_at", now());
            for (String field : k.fields) row.addProperty(field, r.f(field));
            if (!r.all("students[]").isEmpty()) row.add("students", strings(r.all("students[]")));
            rows(k.table).add(row);
        }
        return ok();
    }

    /** Edits the texts and replaces the attachment when one is sent; message = the new file's name. */
    private JsonObject update(Kind k, Req r) {
        JsonObject row = own(k, r);
        require(k, r);
        for (String field : k.fields) {
            if (r.f(field) != null) row.addProperty(field, r.f(field));
        }
        String file = upload(r, k.file, "schools/" + s(row, "idSchool") + "/" + k.dir);
        if (file != null) row.addProperty(k.file, file);
        row.addProperty("updated_at", now());
        return obj("success", "SUCCESS", "message", file);
    }

    private static void require(Kind k, Req r) {
        for (String field : k.fields) {
            if (!field.equals("category") && (r.f(field) == null || r.f(field).trim().isEmpty())) {
                throw new Fail(422, "The " + field + " field is required.");
            }
        }
    }

    private static String audience(String idClass) {
        return idClass == null || idClass.isEmpty() || idClass.equalsIgnoreCase("all") || idClass.equals("null") ? null : idClass;
    }

    private JsonArray sectionStudents(Req r) {
        List<String> ids = new ArrayList<>();
        for (String id : r.p("ids").split(",")) {
            if (!id.trim().isEmpty() && first("teacherClasses", o -> r.uid().equals(s(o, "idTeacher")) && id.trim().equals(s(o, "idSection"))) != null) {
                ids.add(id.trim());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject st : list("students", o -> ids.contains(s(o, "idSection")))) out.add(brief(st));
        return out;
    }

    // ------------------------------------------------------------------ gallery

    private JsonArray childFolders(Req r) {
        JsonObject child = child(r, r.p("id"));
        List<JsonObject> images = list("gallery", o -> reaches(o, child));
        return folders(list("folders", eq("idSchool", s(child, "idSchool"))), images, r.n("limit"));
    }

    private JsonArray teacherFolders(Req r) {
        return folders(list("folders", eq("idSchool", school(r))), list("gallery", eq("idSchool", school(r))), r.n("limit"));
    }

    /**
     * The school's folders with a thumbnail (their first image); a folder holding none of the
     * images shown to this user has no image.
     */
    private JsonArray folders(List<JsonObject> folders, List<JsonObject> images, int offset) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject folder : folders) {
            JsonObject image = images.stream().filter(eq("idFolder", s(folder, "idFolder"))).findFirst().orElse(null);
            JsonObject row = folder.deepCopy();
            if (image != null) row.add("image", image.get("image"));
            out.add(row);
        }
        return page(out, "idFolder", offset);
    }

    private JsonArray childImages(Req r) {
        JsonObject child = child(r, r.p("id"));
        return page(list("gallery", o -> r.p("folderId").equals(s(o, "idFolder")) && reaches(o, child)), "idGallery", r.n("limit"));
    }

    private JsonArray teacherImages(Req r) {
        JsonObject folder = need(first("folders", o -> r.p("folderId").equals(s(o, "idFolder")) && school(r).equals(s(o, "idSchool"))));
        return page(list("gallery", eq("idFolder", s(folder, "idFolder"))), "idGallery", r.n("limit"));
    }

    private JsonObject createFolder(Req r) {
        String name = r.f("folderName") == null ? "" : r.f("folderName").trim();
        if (name.isEmpty() || first("folders", o -> school(r).equals(s(o, "idSchool")) && name.equalsIgnoreCase(s(o, "folderName"))) != null) {
            return obj("success", "Failed");
        }
        rows("folders").add(obj("idFolder", nextId("folders", "idFolder"), "idSchool", school(r), "folderName", name, "created_at", now()));
        return ok();
    }

    private JsonObject deleteFolder(Req r) {
        JsonObject folder = need(first("folders", o -> r.p("id").equals(s(o, "idFolder")) && school(r).equals(s(o, "idSchool"))));
        String dir = "schools/" + s(folder, "idSchool") + "/galleries/" + s(folder, "folderName") + "/";
        rows("folders").remove(folder);
        removeAll("gallery", eq("idFolder", s(folder, "idFolder")));
        removeAll("files", o -> s(o, "path").startsWith(dir));
        return ok();
    }

    private JsonObject uploadImage(Req r) {
        JsonObject folder = need(first("folders", o -> Objects.equals(r.f("idFolder"), s(o, "idFolder")) && school(r).equals(s(o, "idSchool"))));
        if (r.f("imageTitle") == null || r.f("imageTitle").trim().isEmpty()) throw new Fail(422, "The image title field is required.");
        if (!r.files.containsKey("image")) throw new Fail(422, "The image field is required.");
        String image = upload(r, "image", "schools/" + school(r) + "/galleries/" + s(folder, "folderName"));
        rows("gallery").add(obj("idGallery", nextId("gallery", "idGallery"), "idFolder", s(folder, "idFolder"), "idSchool", school(r),
                "idClass", audience(r.f("idClass")), "image", image, "imageTitle", r.f("imageTitle"), "created_at", now()));
        return ok();
    }

    private Reply childShare(Req r) {
        JsonObject image = need(first("gallery", eq("idGallery", r.p("id"))));
        if (children(r).stream().noneMatch(c -> reaches(image, c))) throw new Fail(404, "Not found");
        return galleryFile(image);
    }

    private Reply teacherShare(Req r) {
        return galleryFile(need(first("gallery", o -> r.p("id").equals(s(o, "idGallery")) && school(r).equals(s(o, "idSchool")))));
    }

    private Reply galleryFile(JsonObject image) {
        JsonObject folder = need(first("folders", eq("idFolder", s(image, "idFolder"))));
        return file("schools/" + s(image, "idSchool") + "/galleries/" + s(folder, "folderName") + "/" + s(image, "image"));
    }

    // ------------------------------------------------------------------ fees and payments

    private JsonObject fees(Req r) {
        JsonObject child = child(r, r.p("id"));
        return obj("fees", arr(list("feeHeads", o -> reaches(o, child))),
                "discount", arr(list("discounts", eq("idStudent", s(child, "idStudent")))),
                "paidFee", arr(list("paidFees", eq("idStudent", s(child, "idStudent")))));
    }

    /** Opens a pending transaction for the gateway. */
    private JsonObject transaction(Req r) {
        JsonObject child = child(r, r.f("id"));
        String amount = r.f("amount") == null ? "" : r.f("amount").trim();
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (!(value > 0)) return obj("success", "Failed");
        int n = rows("transactions").size() + 1;
        String id = String.format("TXN%06d", n), reference = String.format("REF%06d", n);
        rows("transactions").add(obj("transactionId", id, "referenceId", reference, "idStudent", s(child, "idStudent"),
                "idParent", r.uid(), "amount", amount, "status", "Pending", "created_at", now()));
        JsonObject parent = account(r, "parents", "idParent");
        return obj("success", "SUCCESS", "transactionId", id, "referenceId", reference, "amount", amount,
                "email", s(parent, "father_email"), "phoneNumber", s(parent, "mobile"));
    }

    /**
     * Stores the outcome the app reports (its JSON as sent), once per MerchantTransactionIdentifier;
     * StatusCode 0300 marks the pending transaction paid and adds an online receipt.
     */
    private JsonObject paymentResponse(Req r) {
        JsonElement body = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
        if (!body.isJsonObject()) throw new Fail(422, "The payment response must be a JSON object.");
        JsonObject response = body.getAsJsonObject();
        String id = s(response, "MerchantTransactionIdentifier");
        JsonObject stored = id == null || id.isEmpty() ? null : first("payments", eq("transactionId", id));
        if (stored != null) stored.add("response", response);
        else rows("payments").add(obj("idPayment", nextId("payments", "idPayment"), "idParent", r.uid(), "transactionId", id,
                "response", response, "created_at", now()));
        JsonObject tx = id == null ? null : first("transactions", o -> id.equals(s(o, "transactionId")) && r.uid().equals(s(o, "idParent")));
        if (tx != null && "Pending".equals(s(tx, "status")) && "0300".equals(s(response, "StatusCode"))) {
            tx.addProperty("status", "Paid");
            int receipt = nextId("paidFees", "idTransaction");
            rows("paidFees").add(obj("idTransaction", receipt, "idStudent", s(tx, "idStudent"), "receiptNo", "R-" + (1000 + receipt),
                    "paymentDate", today().toString(), "paymentMode", "Online", "totalPaid", s(tx, "amount"), "fine", "0",
                    "status", "Success", "transactionId", id));
        }
        return ok();
    }

    private Reply receipt(Req r) {
        JsonObject child = child(r, r.p("id"));
        JsonObject paid = need(first("paidFees", o -> r.p("rid").equals(s(o, "idTransaction")) && s(child, "idStudent").equals(s(o, "idStudent"))));
        JsonObject school = need(first("schools", eq("idSchool", s(child, "idSchool"))));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Fee receipt " + s(paid, "receiptNo") + "</title></head><body>"
                + "<h2>" + s(school, "schoolName") + "</h2><h3>Fee receipt " + s(paid, "receiptNo") + "</h3><table>"
                + "<tr><td>Student</td><td>" + fullName(child) + " (" + s(child, "admissionNo") + ")</td></tr>"
                + "<tr><td>Class</td><td>" + className(s(child, "idClass")) + " " + sectionName(s(child, "idSection")) + "</td></tr>"
                + "<tr><td>Date</td><td>" + s(paid, "paymentDate") + "</td></tr>"
                + "<tr><td>Mode</td><td>" + s(paid, "paymentMode") + "</td></tr>"
                + "<tr><td>Amount</td><td>" + s(paid, "totalPaid") + "</td></tr>"
                + "<tr><td>Fine</td><td>" + s(paid, "fine") + "</td></tr>"
                + "<tr><td>Status</td><td>" + s(paid, "status") + "</td></tr></table></body></html>";
        return new Reply(200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ timetable, attendance, events, birthdays

    private JsonArray periods(JsonObject classSection) {
        List<JsonObject> rows = list("timetable", o -> same(o, classSection, "idClass") && same(o, classSection, "idSection"));
        rows.sort((a, b) -> (s(a, "idWeekday") + s(a, "fromTime")).compareTo(s(b, "idWeekday") + s(b, "fromTime")));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject period = row.deepCopy();
            JsonObject teacher = first("teachers", eq("idTeacher", s(row, "idTeacher")));
            if (teacher != null) period.add("firstName", teacher.get("firstName"));
            out.add(period);
        }
        return out;
    }

    private JsonObject teacherTimetable(Req r) {
        List<JsonObject> mine = list("teacherClasses", o -> r.uid().equals(s(o, "idTeacher")) && r.p("id").equals(s(o, "idClass")) && r.p("ids").equals(s(o, "idSection")));
        if (mine.isEmpty()) throw new Fail(404, "Not found");
        JsonArray classes = new JsonArray();
        for (JsonObject tc : mine) classes.add(obj("idClass", s(tc, "idClass"), "idSection", s(tc, "idSection"), "subjectName", s(tc, "subjectName")));
        return obj("periods", periods(mine.get(0)), "classes", classes);
    }

    /** The child's attendance in the latest month {month} not after this one (the app sends no year: December, seen in January, is last year's). */
    private JsonArray monthAttendance(Req r) {
        JsonObject child = child(r, r.p("id"));
        int month = r.n("month");
        String prefix = String.format("%d-%02d-", today().getYear() - (month > today().getMonthValue() ? 1 : 0), month);
        List<JsonObject> rows = list("attendance", o -> s(child, "idStudent").equals(s(o, "idStudent")) && s(o, "date").startsWith(prefix));
        rows.sort((a, b) -> s(a, "date").compareTo(s(b, "date")));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(obj("date", s(row, "date"), "status", s(row, "status")));
        return out;
    }

    /** Students of a class+section with their status on {dated}; the date is kept for the next submit. */
    private JsonArray dayAttendance(Req r) {
        if (first("teacherClasses", o -> r.uid().equals(s(o, "idTeacher")) && r.p("id").equals(s(o, "idClass")) && r.p("secId").equals(s(o, "idSection"))) == null) {
            throw new Fail(404, "Not found");
        }
        String date = LocalDate.parse(r.p("dated")).toString();
        r.session.addProperty("attendanceDate", date);
        JsonArray out = new JsonArray();
        for (JsonObject st : list("students", o -> r.p("id").equals(s(o, "idClass")) && r.p("secId").equals(s(o, "idSection")))) {
            JsonObject mark = first("attendance", o -> s(st, "idStudent").equals(s(o, "idStudent")) && date.equals(s(o, "date")));
            JsonObject row = brief(st);
            row.addProperty("status", mark == null ? null : s(mark, "status"));
            row.addProperty("automatic", mark != null && "IN".equals(s(mark, "status")));
            out.add(row);
        }
        return out;
    }

    /** [{ecNo, studentStatus P|A|I}] for the date of the last class list (else today); I leaves the device mark. */
    private JsonObject manualAttendance(Req r) {
        JsonElement body = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
        if (!body.isJsonArray()) throw new Fail(422, "The attendance must be a JSON array.");
        String date = s(r.session, "attendanceDate") != null ? s(r.session, "attendanceDate") : today().toString();
        Map<JsonObject, String> marks = new LinkedHashMap<>();
        for (JsonElement e : body.getAsJsonArray()) {
            String ecNo = s(e.getAsJsonObject(), "ecNo"), status = s(e.getAsJsonObject(), "studentStatus");
            JsonObject st = first("students", o -> Objects.equals(ecNo, s(o, "ecNo")) && school(r).equals(s(o, "idSchool")));
            if (st == null || status == null || !status.matches("[PAI]")) throw new Fail(422, "Unknown student or status: " + ecNo);
            marks.put(st, status);
        }
        for (Map.Entry<JsonObject, String> m : marks.entrySet()) {
            if (m.getValue().equals("I")) continue;
            String student = s(m.getKey(), "idStudent");
            JsonObject row = first("attendance", o -> student.equals(s(o, "idStudent")) && date.equals(s(o, "date")));
            if (row == null) {
                row = obj("idAttendance", nextId("attendance", "idAttendance"), "idStudent", student, "date", date);
                rows("attendance").add(row);
            }
            row.addProperty("status", m.getValue());
            row.addProperty("idTeacher", r.uid());
        }
        return ok();
    }

    private JsonArray events(String school) {
        List<JsonObject> rows = list("events", eq("idSchool", school));
        rows.sort((a, b) -> s(a, "fromDate").compareTo(s(b, "fromDate")));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject event = row.deepCopy();
            event.addProperty("month", LocalDate.parse(s(row, "fromDate")).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            out.add(event);
        }
        return out;
    }

    /** Students in scope whose date of birth has today's month and day (today = the request's date). */
    private JsonArray birthdays(Predicate<JsonObject> scope) {
        String monthDay = today().toString().substring(4);
        JsonArray out = new JsonArray();
        for (JsonObject st : list("students", scope)) {
            String dob = s(st, "studentDob");
            if (dob == null || dob.length() < 10 || !dob.substring(4, 10).equals(monthDay)) continue;
            out.add(obj("idStudent", s(st, "idStudent"), "firstName", s(st, "firstName"), "middleName", s(st, "middleName"),
                    "lastName", s(st, "lastName"), "studentDob", dob, "gender", s(st, "gender"),
                    "className", className(s(st, "idClass")), "sectionName", sectionName(s(st, "idSection"))));
        }
        return out;
    }

    // ------------------------------------------------------------------ files

    private Reply file(String path) {
        JsonObject f = need(first("files", eq("path", path)));
        return new Reply(200, s(f, "contentType"), Base64.getDecoder().decode(s(f, "data")));
    }

    /** Stores the uploaded part {name} under dir with a fresh name without spaces; null when not sent. */
    private String upload(Req r, String name, String dir) {
        Multipart.Part part = r.files.get(name);
        if (part == null) return null;
        String file = "u" + (++uploads) + "_" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        rows("files").add(obj("path", dir + "/" + file, "contentType", part.contentType != null ? part.contentType : "application/octet-stream",
                "data", Base64.getEncoder().encodeToString(part.data), "created_at", now()));
        return file;
    }

    // ------------------------------------------------------------------ seed

    /**
     * Loads seed.json: every key but "blobs" is a table. Two seed-only shorthands are expanded here:
     * a string "@today", "@today+Nd", "@today-Nd" or "@today-Ny" becomes that date (yyyy-MM-dd) at
     * start-up, so dated rows (attendance, events, birthdays, publish dates) fit whatever day it is;
     * a timetable row with idWeekday "*" stands for the same period on every weekday 1 (Monday) to 6.
     * File rows name a shared "blob" whose base64 becomes their "data".
     */
    private void seed() throws IOException {
        JsonObject seed;
        try (InputStream in = open("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject blobs = seed.getAsJsonObject("blobs");
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            if (table.getKey().equals("blobs")) continue;
            JsonArray rows = rows(table.getKey());
            for (JsonElement e : table.getValue().getAsJsonArray()) {
                JsonObject row = dates(e.getAsJsonObject());
                if (row.has("blob")) row.add("data", blobs.get(row.remove("blob").getAsString()));
                if ("*".equals(s(row, "idWeekday"))) {
                    for (int day = 1; day <= 6; day++) {
                        JsonObject copy = row.deepCopy();
                        copy.addProperty("idWeekday", String.valueOf(day));
                        rows.add(copy);
                    }
                } else {
                    rows.add(row);
                }
            }
        }
        int id = 0;
        for (JsonElement period : rows("timetable")) period.getAsJsonObject().addProperty("idTimetable", ++id);
    }

    private static final Pattern TODAY = Pattern.compile("@today(?:([+-]\\d+)([dy]))?");

    private static JsonObject dates(JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            JsonElement v = e.getValue();
            Matcher m = v.isJsonPrimitive() ? TODAY.matcher(v.getAsString()) : null;
            if (m != null && m.matches()) {
                LocalDate d = LocalDate.now();
                if (m.group(1) != null) {
                    int n = Integer.parseInt(m.group(1).replace("+", ""));
                    d = m.group(2).equals("d") ? d.plusDays(n) : d.plusYears(n);
                }
                v = new JsonPrimitive(d.toString());
            }
            out.add(e.getKey(), v);
        }
        return out;
    }

    /** school/<name> from the class path, else stubs/school/<name> from the working directory. */
    private static InputStream open(String name) throws IOException {
        InputStream in = SchoolServer.class.getResourceAsStream("/school/" + name);
        return in != null ? in : new FileInputStream("stubs/school/" + name);
    }

    // ------------------------------------------------------------------ store helpers

    private JsonArray rows(String table) {
        return store.computeIfAbsent(table, k -> new JsonArray());
    }

    private List<JsonObject> list(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows(table)) {
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = list(table, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    private void removeAll(String table, Predicate<JsonObject> filter) {
        for (JsonObject row : list(table, filter)) rows(table).remove(row);
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : list(table, o -> s(o, key) != null)) max = Math.max(max, Integer.parseInt(s(row, key)));
        return max + 1;
    }

    private List<JsonObject> children(Req r) {
        return list("students", eq("idParent", r.uid()));
    }

    /** The parent's child with this idStudent, else 404. */
    private JsonObject child(Req r, String idStudent) {
        return need(first("students", o -> Objects.equals(idStudent, s(o, "idStudent")) && r.uid().equals(s(o, "idParent"))));
    }

    private String school(Req r) {
        return s(account(r, "teachers", "idTeacher"), "idSchool");
    }

    private String className(String idClass) {
        return s(need(first("classes", eq("idClass", idClass))), "className");
    }

    private String sectionName(String idSection) {
        return s(need(first("sections", eq("idSection", idSection))), "sectionName");
    }

    /** A row reaches a student when it is of the student's school and its class/section/students (where set) include the student. */
    private static boolean reaches(JsonObject row, JsonObject student) {
        return same(row, student, "idSchool")
                && (s(row, "idClass") == null || same(row, student, "idClass"))
                && (s(row, "idSection") == null || same(row, student, "idSection"))
                && (!row.has("students") || row.getAsJsonArray("students").contains(new JsonPrimitive(s(student, "idStudent"))));
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return s(a, key) != null && s(a, key).equals(s(b, key));
    }

    private static JsonObject brief(JsonObject st) {
        return obj("idStudent", s(st, "idStudent"), "firstName", s(st, "firstName"), "middleName", s(st, "middleName"),
                "lastName", s(st, "lastName"), "ecNo", s(st, "ecNo"));
    }

    private static String fullName(JsonObject st) {
        return (s(st, "firstName") + " " + (s(st, "middleName") != null ? s(st, "middleName") + " " : "")
                + (s(st, "lastName") != null ? s(st, "lastName") : "")).trim();
    }

    /** Rows newest first (publishDate, then id), from offset, at most one page. */
    private static JsonArray page(List<JsonObject> rows, String idKey, int offset) {
        rows.sort((a, b) -> {
            int c = String.valueOf(s(b, "publishDate")).compareTo(String.valueOf(s(a, "publishDate")));
            return c != 0 ? c : Integer.compare(Integer.parseInt(s(b, idKey)), Integer.parseInt(s(a, idKey)));
        });
        return arr(rows.subList(Math.min(Math.max(offset, 0), rows.size()), Math.min(Math.max(offset, 0) + PAGE, rows.size())));
    }

    private static Predicate<JsonObject> eq(String key, String value) {
        return o -> value != null && value.equals(s(o, key));
    }

    private static JsonObject need(JsonObject row) {
        if (row == null) throw new Fail(404, "Not found");
        return row;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A JSON object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row);
        return a;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static JsonObject ok() {
        return obj("success", "SUCCESS");
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
