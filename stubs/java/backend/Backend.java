/*
 * Stand-in for the app's backend, which can't be had here: a small in-memory replacement of the
 * endpoints that the app's screens call.
 *
 * Endpoints live under /api/ (for example /api/account/login.php). Parameters are taken from the
 * query string and from the body, whatever the Content-Type claims: a url-encoded form, multipart
 * form-data or a JSON object (doctors/add_specialities.php takes a JSON array). Every answer is a
 * JSON object with "status", "msg" and, where there is one, "data". Uploaded profile pictures are
 * kept in memory and served at /uploads/profile_pictures/<name>. The fixed catalogue (specialities,
 * hospitals, pharmacies, labs) is the class path resource /backend/catalogue.json. Each start()
 * gets its own empty state.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    static final JSONObject CATALOGUE = loadCatalogue();
    static final long ARCHIVE_AFTER_MS = 7L * 24 * 60 * 60 * 1000;
    static final String PICTURES = "/uploads/profile_pictures/";
    /** History types in the order the app lists them, each with its id key and text key. */
    static final String[][] HISTORY = {
            {"disease", "patient_history_disease_id", "disease"},
            {"operation", "patient_history_operation_id", "operation"},
            {"lab", "patient_history_lab_report_id", "report"},
            {"medication", "patient_history_medication_id", "medication"},
            {"allergies", "patient_history_allergy_id", "allergy"}};

    /** One account. Doctors and patients share the class; id is the doctor_id or patient_id. */
    static class User {
        int userId, id;
        String type, firstName, lastName, gender, email, password, cell, pmdc, cnic, picture = "";
        boolean online;
        String mode = "1", freeTime = "", priceRange = "";
        long wallet;
        final Map<Integer, Set<Integer>> specialities = new TreeMap<>(); // speciality id -> category ids

        boolean isDoctor() { return type.equals("1"); }
        String fullName() { return firstName + " " + lastName; }
        /** "0" in free mode, else the lower end of the price range ("500-1000" gives "500"). */
        String fee() { return mode.equals("1") ? "0" : priceRange.split("-")[0].trim(); }
    }

    static class PatientRequest { int id; User patient, doctor; String text, status = "Pending"; long time; }
    static class Conversation { int id; PatientRequest request; String callFee, messageFee, paymentStatus; long created; }
    static class HistoryEntry { int id; User patient; String text, fileName = ""; long created; }

    /** A request the backend refuses; answered with status "error" and this message. */
    @SuppressWarnings("serial")
    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    final List<User> users = new ArrayList<>();
    final Map<Integer, User> doctors = new TreeMap<>(), patients = new TreeMap<>();
    final Map<Integer, PatientRequest> requests = new LinkedHashMap<>();
    final List<Conversation> conversations = new ArrayList<>();
    final Map<String, Map<Integer, HistoryEntry>> history = new HashMap<>();
    final Map<String, Integer> counters = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int emergencyTurn;

    Backend() {
        for (String[] h : HISTORY) history.put(h[0], new LinkedHashMap<>());
    }

    /** Binds 127.0.0.1:port (0 = any free port), starts serving and returns the server. */
    public static HttpServer start(int port) {
        try {
            Backend backend = new Backend();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", backend::handle);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    // ---------------------------------------------------------------- dispatch

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            // The app asks for pictures at BASE_URL + "../uploads/...", so "/api/../" is resolved here.
            String path = ex.getRequestURI().normalize().getPath();
            if (path.startsWith(PICTURES)) {
                byte[] file = uploads.get(path.substring(PICTURES.length()));
                String type = URLConnection.guessContentTypeFromName(path);
                if (file == null) send(ex, 404, error("No such file"));
                else send(ex, 200, file, type != null ? type : "application/octet-stream");
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            JSONObject answer;
            try {
                answer = path.startsWith("/api/") ? route(path.substring(5), parse(ex, body)) : null;
            } catch (Fail f) {
                answer = error(f.getMessage());
            }
            if (answer == null) send(ex, 404, error("Unknown endpoint " + path));
            else send(ex, 200, answer);
        } catch (Exception e) {
            send(ex, 500, error("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    JSONObject route(String route, Req r) throws JSONException {
        switch (route) {
            case "account/signup.php": return signup(r);
            case "account/login.php": return login(r);
            case "account/change_password.php": return changePassword(r);
            case "account/profile.php": return profile(r);
            case "account/profile_update.php": return profileUpdate(r);
            case "doctors/update_online_status.php": return updateOnlineStatus(r);
            case "doctors/check_progress.php": return ok("Progress", obj("specialities", !doctor(r).specialities.isEmpty()));
            case "doctors/add_specialities.php": return addSpecialities(r);
            case "doctors/patient_requests.php": return patientRequests(r);
            case "doctors/patient_request_update.php": return patientRequestUpdate(r);
            case "doctors/update_registration_mode.php": return updateRegistrationMode(r);
            case "doctors/patient_profile.php": return patientProfile(r);
            case "doctors/chat_archived.php": return conversations(r, true);
            case "patients/check_progress.php": return ok("Progress", String.valueOf(completed(patient(r))));
            case "patients/get_history.php": return ok("History", historyOf(patient(r)));
            case "patients/add_history.php": return addHistory(r);
            case "patients/update_history.php": return updateHistory(r);
            case "patients/delete_history.php": return deleteHistory(r);
            case "patients/doctors_filter.php": return doctorsFilter(r);
            case "patients/send_request.php": return sendRequest(r);
            case "patients/emergency_doctor.php": return emergencyDoctor();
            case "specialities/list.php": return ok("Specialities", CATALOGUE.optJSONArray("specialities"));
            case "wallet/wallet_check.php": return ok("Wallet", obj("wallet", String.valueOf(user(r).wallet)));
            case "wallet/check.php": return walletCheck(r);
            case "conversations/list.php": return conversations(r, false);
            case "directories/hospitals.php": return ok("Hospitals", CATALOGUE.optJSONArray("hospitals"));
            case "directories/pharmacies.php": return ok("Pharmacies", CATALOGUE.optJSONArray("pharmacies"));
            case "directories/labs.php": return ok("Labs", CATALOGUE.optJSONArray("labs"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account

    JSONObject signup(Req r) {
        String type = r.get("user_type"), email = r.get("email").trim();
        if (!type.equals("1") && !type.equals("2")) throw new Fail("Invalid user_type");
        for (User u : users) if (u.email.equalsIgnoreCase(email)) throw new Fail("This e-mail is already registered");
        User u = new User();
        u.type = type;
        u.userId = next("user");
        u.id = next(u.isDoctor() ? "doctor" : "patient");
        u.firstName = r.get("first_name");
        u.lastName = r.get("last_name");
        u.gender = r.opt("gender", "");
        u.email = email;
        u.password = r.get("password");
        u.cell = r.opt("cell_number", "");
        u.pmdc = r.opt("pmdc_number", "");
        u.cnic = r.opt("cnic", "");
        users.add(u);
        (u.isDoctor() ? doctors : patients).put(u.id, u);
        return ok("Your account has been created, please sign in", obj("user_id", u.userId));
    }

    JSONObject login(Req r) {
        String email = r.get("email").trim();
        User u = users.stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst().orElse(null);
        if (u == null || !u.password.equals(r.get("password"))) throw new Fail("Wrong e-mail or password");
        JSONObject details = obj(u.isDoctor() ? "doctor_id" : "patient_id", u.id, "first_name", u.firstName,
                "last_name", u.lastName, "full_name", u.fullName(), "gender", u.gender,
                "profile_picture", u.picture, "profile_completed", String.valueOf(completed(u)));
        return ok("Signed in", obj("user_id", u.userId, "type", u.type, "details", details));
    }

    JSONObject changePassword(Req r) {
        int userId = r.id("user_id");
        User u = users.stream().filter(x -> x.userId == userId).findFirst().orElseThrow(() -> new Fail("Unknown user_id"));
        if (!u.password.equals(r.get("old_password"))) throw new Fail("Old password is wrong");
        u.password = r.get("new_password");
        return ok("Password changed", null);
    }

    JSONObject profile(Req r) {
        User u = user(r);
        JSONObject data = obj("first_name", u.firstName, "last_name", u.lastName, "cell_number", u.cell, "profile_picture", u.picture);
        if (u.isDoctor()) put(data, "mode", obj("mode", u.mode, "free_time", u.freeTime, "price_range", u.priceRange));
        return ok("Profile", data);
    }

    JSONObject profileUpdate(Req r) {
        User u = user(r);
        u.firstName = r.get("first_name");
        u.lastName = r.get("last_name");
        u.cell = r.get("cell_number");
        String name = r.fileNames.get("profile_picture");
        if (name != null && !name.isEmpty()) {
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            if (name.isEmpty() || name.equals("..")) throw new Fail("Invalid file name");
            uploads.put(name, r.files.get("profile_picture"));
            u.picture = name;
        }
        return ok("Profile updated", obj("profile_picture", u.picture));
    }

    // ---------------------------------------------------------------- doctors

    JSONObject updateOnlineStatus(Req r) {
        User d = doctor(r);
        String status = r.get("status");
        if (!status.equals("true") && !status.equals("false")) throw new Fail("status must be true or false");
        d.online = status.equals("true");
        return ok(d.online ? "You are online now" : "You are offline now", null);
    }

    JSONObject addSpecialities(Req r) throws JSONException {
        if (!r.body.trim().startsWith("[")) throw new Fail("Expected a JSON array of specialities");
        JSONArray items = new JSONArray(r.body.trim());
        if (items.length() == 0) throw new Fail("No specialities given");
        Map<User, Map<Integer, Set<Integer>>> chosen = new LinkedHashMap<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            User d = find(doctors, item.optString("doctor_id"), "doctor_id");
            int specId = toInt(item.optString("specialities"), "specialities");
            JSONObject spec = speciality(specId);
            if (spec == null) throw new Fail("Unknown speciality " + specId);
            Set<Integer> cats = new TreeSet<>();
            for (String c : item.optString("categories").split(",")) {
                if (c.trim().isEmpty()) continue;
                int catId = toInt(c.trim(), "categories");
                if (categoryName(spec, catId) == null) throw new Fail("Category " + catId + " is not part of " + spec.optString("name"));
                cats.add(catId);
            }
            if (cats.isEmpty()) throw new Fail("Select at least one category of " + spec.optString("name"));
            chosen.computeIfAbsent(d, k -> new TreeMap<>()).put(specId, cats);
        }
        chosen.forEach((d, specs) -> { d.specialities.clear(); d.specialities.putAll(specs); });
        return ok("Specialities saved", null);
    }

    JSONObject patientRequests(Req r) {
        User d = doctor(r);
        if (d.specialities.isEmpty()) throw new Fail("Pending");
        JSONArray pending = new JSONArray();
        for (PatientRequest q : requests.values()) {
            if (q.doctor != d || !q.status.equals("Pending")) continue;
            pending.put(obj("request_id", q.id, "patient_id", q.patient.id, "patient_full_name", q.patient.fullName(),
                    "request_text", q.text, "patient_profile_picture", q.patient.picture));
        }
        return ok(pending.length() + " pending request(s)", obj("pending", pending));
    }

    JSONObject patientRequestUpdate(Req r) {
        PatientRequest q = requests.get(r.id("request_id"));
        if (q == null) throw new Fail("Unknown request_id");
        if (!q.status.equals("Pending")) throw new Fail("This request has already been " + q.status.toLowerCase());
        String status = r.get("status");
        if (!status.equals("Accepted") && !status.equals("Rejected")) throw new Fail("status must be Accepted or Rejected");
        q.status = status;
        if (status.equals("Accepted")) {
            Conversation c = new Conversation();
            c.id = next("conversation");
            c.request = q;
            c.callFee = c.messageFee = q.doctor.fee();
            c.paymentStatus = c.callFee.equals("0") ? "Paid" : "Pending"; // nothing to pay for a free consultation
            c.created = System.currentTimeMillis();
            conversations.add(c);
        }
        return ok("Request " + status.toLowerCase(), null);
    }

    JSONObject updateRegistrationMode(Req r) {
        User d = doctor(r);
        String mode = r.get("mode");
        if (!mode.matches("[123]")) throw new Fail("mode must be 1, 2 or 3");
        String range = mode.equals("1") ? "" : r.get("price_range").trim();
        if (!mode.equals("1") && !range.matches("\\d+\\s*-\\s*\\d+")) throw new Fail("price_range must look like 500-1000");
        String time = mode.equals("3") ? r.get("time") : "";
        String[] part = time.split(",");
        if (mode.equals("3") && part.length != 3) throw new Fail("time must be <day>,<from>,<to>");
        d.mode = mode;
        d.priceRange = range;
        d.freeTime = time;
        return ok("Consultation mode updated", obj("mode", mode, "fee", d.fee()));
    }

    JSONObject patientProfile(Req r) {
        User p = patient(r);
        JSONObject data = historyOf(p);
        put(data, "details", obj("profile_picture", p.picture, "full_name", p.fullName(), "gender", p.gender));
        return ok("Patient profile", data);
    }

    // ---------------------------------------------------------------- patients

    JSONObject addHistory(Req r) {
        User p = patient(r);
        String[] h = historyType(r);
        HistoryEntry e = new HistoryEntry();
        e.id = next("history_" + h[0]);
        e.patient = p;
        e.text = r.get("text");
        e.created = System.currentTimeMillis();
        history.get(h[0]).put(e.id, e);
        return ok("History added", historyJson(h, e));
    }

    JSONObject updateHistory(Req r) {
        String[] h = historyType(r);
        HistoryEntry e = history.get(h[0]).get(r.id("id"));
        if (e == null) throw new Fail("Unknown " + h[0] + " entry");
        e.text = r.get("text");
        return ok("History updated", historyJson(h, e));
    }

    JSONObject deleteHistory(Req r) {
        String[] h = historyType(r);
        if (history.get(h[0]).remove(r.id("id")) == null) throw new Fail("Unknown " + h[0] + " entry");
        return ok("History deleted", null);
    }

    JSONObject doctorsFilter(Req r) {
        int status = toInt(r.opt("status", "-1"), "status"), speciality = toInt(r.opt("speciality", "-1"), "speciality");
        JSONArray specs = CATALOGUE.optJSONArray("specialities");
        if (speciality != -1 && (speciality < 1 || speciality > specs.length())) throw new Fail("Unknown speciality");
        int specId = speciality == -1 ? -1 : specs.optJSONObject(speciality - 1).optInt("speciality_id");
        Set<Integer> cats = new HashSet<>();
        for (String k : new String[]{"category1", "category2", "category3"}) {
            String v = r.opt(k, "-1").trim();
            if (!v.equals("-1")) cats.add(toInt(v, k));
        }
        JSONArray out = new JSONArray();
        for (User d : doctors.values()) {
            if (d.specialities.isEmpty() || (status == 1 && !d.online) || (status == 0 && d.online)) continue;
            if (specId != -1 && !d.specialities.containsKey(specId)) continue;
            Set<Integer> has = new HashSet<>();
            d.specialities.forEach((s, c) -> { if (specId == -1 || s == specId) has.addAll(c); });
            if (!cats.isEmpty() && Collections.disjoint(has, cats)) continue;
            out.put(doctorJson(d));
        }
        return ok(out.length() + " doctor(s) found", out);
    }

    JSONObject sendRequest(Req r) {
        PatientRequest q = new PatientRequest();
        q.patient = patient(r);
        q.doctor = doctor(r);
        q.text = r.get("request_text");
        q.id = next("request");
        q.time = System.currentTimeMillis();
        requests.put(q.id, q);
        return ok("Your request has been sent to " + q.doctor.fullName(), obj("request_id", q.id));
    }

    /** An online doctor with specialities; each call moves on to the next one in turn. */
    JSONObject emergencyDoctor() {
        List<User> online = new ArrayList<>();
        for (User d : doctors.values()) if (d.online && !d.specialities.isEmpty()) online.add(d);
        if (online.isEmpty()) throw new Fail("No doctor is online right now, please try again later");
        User d = online.get(emergencyTurn++ % online.size());
        JSONObject data = doctorJson(d);
        put(data, "user_id", d.userId);
        put(data, "doctor_cell_number", d.cell);
        return ok("Emergency doctor", data);
    }

    // ---------------------------------------------------------------- wallet and conversations

    /** Answers status "true" / "false" rather than "success" / "error". */
    JSONObject walletCheck(Req r) {
        User p, d;
        try {
            p = patient(r);
            d = doctor(r);
        } catch (Fail f) {
            return obj("status", "false", "msg", f.getMessage());
        }
        long fee = Long.parseLong(d.fee());
        if (p.wallet >= fee) return obj("status", "true", "msg", "Your wallet covers the fee of " + fee + " Rs.");
        return obj("status", "false", "msg", "Your wallet (" + p.wallet + " Rs.) does not cover the fee of " + fee + " Rs., please recharge it");
    }

    /** The user's conversations, newest first; those older than seven days count as archived. */
    JSONObject conversations(Req r, boolean archived) {
        User u = user(r);
        long now = System.currentTimeMillis();
        JSONArray out = new JSONArray();
        for (int i = conversations.size() - 1; i >= 0; i--) {
            Conversation c = conversations.get(i);
            User p = c.request.patient, d = c.request.doctor;
            if ((u.isDoctor() ? d : p) != u || (now - c.created > ARCHIVE_AFTER_MS) != archived) continue;
            out.put(obj("conversation_id", c.id, "request_id", c.request.id, "request_text", c.request.text,
                    "request_time", time(c.request.time), "patient_user_id", p.userId, "patient_id", p.id,
                    "patient_cell_number", p.cell, "patient_profile_picture", p.picture, "patient_first_name", p.firstName,
                    "patient_last_name", p.lastName, "patient_full_name", p.fullName(), "doctor_user_id", d.userId,
                    "doctor_id", d.id, "doctor_profile_picture", d.picture, "doctor_first_name", d.firstName,
                    "doctor_last_name", d.lastName, "doctor_full_name", d.fullName(), "call_fee", c.callFee,
                    "message_fee", c.messageFee, "payment_status", c.paymentStatus));
        }
        return ok(out.length() + " conversation(s)", out);
    }

    // ---------------------------------------------------------------- state helpers

    int next(String counter) { return counters.merge(counter, 1, Integer::sum); }

    boolean completed(User u) {
        if (u.isDoctor()) return !u.specialities.isEmpty();
        for (Map<Integer, HistoryEntry> entries : history.values())
            for (HistoryEntry e : entries.values()) if (e.patient == u) return true;
        return false;
    }

    /** The user named by doctor_id or patient_id. */
    User user(Req r) {
        if (r.has("doctor_id")) return doctor(r);
        if (r.has("patient_id")) return patient(r);
        throw new Fail("Missing doctor_id or patient_id");
    }

    User doctor(Req r) { return find(doctors, r.get("doctor_id"), "doctor_id"); }
    User patient(Req r) { return find(patients, r.get("patient_id"), "patient_id"); }

    static User find(Map<Integer, User> in, String id, String key) {
        User u = in.get(toInt(id, key));
        if (u == null) throw new Fail("Unknown " + key + " " + id);
        return u;
    }

    /** The HISTORY row of the request's type. */
    static String[] historyType(Req r) {
        String type = r.get("type");
        for (String[] h : HISTORY) if (h[0].equals(type)) return h;
        throw new Fail("Unknown history type " + type);
    }

    static JSONObject historyJson(String[] h, HistoryEntry e) {
        return obj(h[1], e.id, "patient_id", e.patient.id, h[2], e.text, "file_name", e.fileName, "creation_timestemp", time(e.created));
    }

    /** {disease: [...], operation: [...], lab: [...], medication: [...], allergies: [...]} of one patient. */
    JSONObject historyOf(User p) {
        JSONObject data = new JSONObject();
        for (String[] h : HISTORY) {
            JSONArray entries = new JSONArray();
            for (HistoryEntry e : history.get(h[0]).values()) if (e.patient == p) entries.put(historyJson(h, e));
            put(data, h[0], entries);
        }
        return data;
    }

    static JSONObject doctorJson(User d) {
        JSONArray specs = new JSONArray();
        d.specialities.forEach((specId, catIds) -> {
            JSONObject spec = speciality(specId);
            JSONArray cats = new JSONArray();
            for (int catId : catIds) cats.put(obj("speciality_category_id", catId, "name", categoryName(spec, catId)));
            specs.put(obj("speciality_id", specId, "speciality_name", spec.optString("name"), "categories", cats));
        });
        return obj("doctor_id", d.id, "doctor_first_name", d.firstName, "doctor_last_name", d.lastName,
                "doctor_full_name", d.fullName(), "doctor_profile_picture", d.picture, "doctor_fee", d.fee(),
                "doctor_online_status", d.online ? "1" : "0", "doctor_specialities", specs);
    }

    // ---------------------------------------------------------------- catalogue

    static JSONObject loadCatalogue() {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/catalogue.json")) {
            if (in == null) throw new IllegalStateException("/backend/catalogue.json is not on the class path");
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read /backend/catalogue.json", e);
        }
    }

    static JSONObject speciality(int id) {
        JSONArray specs = CATALOGUE.optJSONArray("specialities");
        for (int i = 0; i < specs.length(); i++)
            if (specs.optJSONObject(i).optInt("speciality_id") == id) return specs.optJSONObject(i);
        return null;
    }

    static String categoryName(JSONObject spec, int catId) {
        JSONArray cats = spec.optJSONArray("categories");
        for (int i = 0; i < cats.length(); i++)
            if (cats.optJSONObject(i).optInt("speciality_category_id") == catId) return cats.optJSONObject(i).optString("name");
        return null;
    }

    // ---------------------------------------------------------------- requests and answers

    /** The parameters of one request: query string plus form, multipart or JSON-object body. */
    static class Req {
        final Map<String, String> p = new HashMap<>(), fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String body = "";

        boolean has(String k) { return p.get(k) != null && !p.get(k).isEmpty(); }
        String opt(String k, String def) { return has(k) ? p.get(k) : def; }
        String get(String k) {
            if (!has(k)) throw new Fail("Missing " + k);
            return p.get(k);
        }
        int id(String k) { return toInt(get(k), k); }
    }

    static Req parse(HttpExchange ex, byte[] bytes) throws JSONException {
        Req r = new Req();
        r.body = new String(bytes, UTF_8);
        decodeForm(r.p, ex.getRequestURI().getRawQuery());
        String text = r.body.trim(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (boundary.find()) parseMultipart(r, bytes, boundary.group(1));
        else if (text.startsWith("--")) parseMultipart(r, bytes, text.lines().findFirst().orElse("").substring(2));
        else if (text.startsWith("{")) {
            JSONObject o = new JSONObject(text);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                r.p.put(k, o.optString(k));
            }
        } else if (!text.startsWith("[")) decodeForm(r.p, text);
        return r;
    }

    static void decodeForm(Map<String, String> into, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    /** Splits a multipart/form-data body; bytes are read as ISO-8859-1 so a file part survives intact. */
    static void parseMultipart(Req r, byte[] bytes, String boundary) {
        Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(bytes, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue; // the preamble and the closing "--"
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = name.matcher(head), f = fileName.matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                r.fileNames.put(n.group(1), new String(f.group(1).getBytes(ISO_8859_1), UTF_8));
                r.files.put(n.group(1), content.getBytes(ISO_8859_1));
            } else {
                r.p.put(n.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    static int toInt(String s, String key) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("Invalid " + key + " " + s);
        }
    }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    /** A JSON object from key, value, key, value, ... */
    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject ok(String msg, Object data) {
        JSONObject o = obj("status", "success", "msg", msg);
        if (data != null) put(o, "data", data);
        return o;
    }

    static JSONObject error(String msg) { return obj("status", "error", "msg", msg); }

    static void send(HttpExchange ex, int code, JSONObject answer) throws IOException {
        send(ex, code, answer.toString().getBytes(UTF_8), "application/json; charset=utf-8");
    }

    static void send(HttpExchange ex, int code, byte[] bytes, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
