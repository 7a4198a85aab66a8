// Stand-in for the app's backend API (apiv2/...): a small HTTP server keeping its state in memory, seeded from stubs/data/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welnetia.tangopartner.messagenotifications.Response;
import com.welnetia.tangopartner.model.*;
import com.welnetia.tangopartner.responsemodal.*;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The app's backend: accounts by email with a bearer token, profiles and photos, settings, cabeceo balance,
 * likes, friends, blocks, reports, feedback, events, offers, schools, plans, billing (declined unless a test
 * sets it paid) and pushes (kept for tests instead of being sent). Every answer is computed from the state.
 */
public final class ApiStandIn {

    // ---- state, as read from the seed file ----
    static class Photo { String id, image; }
    static class Stop { int day; String datefrom, city, state, country, details; }
    static class User {
        String id, email, name, display_name, proper_name, fcm_uid, image, home_city, address, state, country, description,
                dob, gender, lookingfor, level, pstatus, phone, type, device_id, device_type, app_version, mobile_version,
                hook_line, story, website, fb_link, youtube_link, last_free;
        Double latitude, longitude;
        int cabeceo, unread;
        boolean pro;
        String match_chat = "1", cabeceo_setting = "1", sound_alert = "1", status = "1", distance = "700";
        List<String> offers = new ArrayList<>(), searching_for = new ArrayList<>(), other_dances = new ArrayList<>(),
                category = new ArrayList<>();
        List<Photo> gallery = new ArrayList<>();
        List<Stop> itinerary = new ArrayList<>();
        Set<String> blocked = new LinkedHashSet<>(), skipped = new LinkedHashSet<>(), newFriends = new LinkedHashSet<>();
    }
    static class Event {
        String id, user_id, mname, mtype, whendate, whentime, address, city, state, country, description, note, message, image, url;
        int day;
        Double latitude, longitude;
        Set<String> interested = new LinkedHashSet<>();
    }
    static class Offer { String id, user_id, oname, otype, name, message, image, url; Set<String> leads = new LinkedHashSet<>(); }
    static class School { String id, sname, address, city, state, country, contact, description, image, url; }
    static class Plan { String id, name, cabeceo, amount, description; }
    static class Db {
        int new_user_cabeceo = 3;
        List<User> users = new ArrayList<>();
        Map<String, String> likes = new LinkedHashMap<>(); // "from>to" -> pending | accepted | rejected
        List<Event> events = new ArrayList<>();
        List<Offer> offers = new ArrayList<>();
        List<School> schools = new ArrayList<>();
        List<Plan> plans = new ArrayList<>();
    }
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static ApiStandIn running;

    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final String url;
    private Db db;
    private boolean paid;
    private int seq;
    private final Map<String, String> tokens = new HashMap<>();          // access token -> user id
    private final Map<String, byte[]> uploads = new HashMap<>();         // file name -> bytes
    private final Map<String, String[]> cardTokens = new HashMap<>();    // card token -> {user id, last4}
    private final Map<String, Map<String, String>> charges = new LinkedHashMap<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();

    // ---- public API for tests and runs ----

    /** Starts the server once on a free port of 127.0.0.1 and points the app at it; returns the running one. */
    public static synchronized ApiStandIn start() {
        if (running == null) {
            try {
                running = new ApiStandIn();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("tangopartner.api_url", running.url);
        System.setProperty("tangopartner.offer_image_url", running.url + "storage/offers/");
        return running;
    }

    public String url() { return url; }

    /** Back to the seed state: seed data, no sessions, no uploads, no pushes, payments declined. */
    public synchronized void reset() {
        try {
            db = gson.fromJson(new String(Files.readAllBytes(Paths.get(System.getProperty("tangopartner.seed",
                    "stubs/data/seed.json"))), StandardCharsets.UTF_8), Db.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed file", e);
        }
        tokens.clear(); uploads.clear(); cardTokens.clear(); charges.clear(); pushes.clear(); records.clear();
        paid = false;
        seq = 100;
        LocalDate today = LocalDate.now();
        for (User u : db.users) {
            seq = Math.max(seq, Integer.parseInt(u.id));
            seedImage(u.image);
            for (Photo p : u.gallery) seedImage(p.image);
            for (Stop s : u.itinerary) s.datefrom = today.plusDays(s.day).toString();
        }
        for (Event e : db.events) { e.whendate = today.plusDays(e.day).toString(); seedImage(e.image); }
        for (School s : db.schools) seedImage(s.image);
    }

    /** The pushes the server would have sent through FCM, oldest first: to (device key), receiver_id, title, body, badge, userid, offerid, milongaid, festivalid, path. */
    public synchronized List<Map<String, String>> pushes() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : pushes) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    /** Billing stand-in: payments are declined unless this is set to true. */
    public synchronized void setPaymentsPaid(boolean paid) { this.paid = paid; }

    /** Kept submissions by kind: "report", "feedback", "pixel", "payment". */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : records.getOrDefault(kind, Collections.emptyList())) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    /** Sets the cabeceo balance of the account with this email. */
    public synchronized void setBalance(String email, int n) { byEmail(email).cabeceo = n; }

    private ApiStandIn() throws IOException {
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; }));
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/uploads/") || path.startsWith("/storage/offers/")) {
                String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
                byte[] b;
                synchronized (this) {
                    // Any name matching an offer's image gets the same fixed PNG bytes back,
                    // whatever picture the name refers to, where a real server would return the
                    // file stored under that name.
                    b = path.startsWith("/uploads/") ? uploads.get(name)
                            : db.offers.stream().anyMatch(o -> name.equals(o.image)) ? PNG : null;
                }
                send(ex, b == null ? 404 : 200, name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "image/png",
                        b == null ? "Not found".getBytes() : b);
                return;
            }
            if (!path.startsWith("/apiv2/")) { send(ex, 404, "text/plain", "Not found".getBytes()); return; }
            String op = path.substring(7);
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parse(ex, in, p, files);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            Object out;
            synchronized (this) {
                try {
                    out = route(op, p, files, token);
                } catch (Fail f) {
                    out = "paymentPost".equals(op) ? mk(PaymentPostResponse.class, null, "code", f.code, "message", f.getMessage(),
                            "data", mk(PaymentPostDataModal.class, null, "amount", p.get("amount"), "description", p.get("description"),
                                    "status", "failed", "message", f.getMessage()))
                            : mk(SampleResponse.class, null, "code", f.code, "message", f.getMessage());
                }
            }
            if (out == null) { send(ex, 404, "text/plain", "Not found".getBytes()); return; }
            send(ex, "userLogin".equals(op) ? 201 : 200, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Query string, url-encoded form fields, and multipart text parts into p; multipart files into files (name and name + ".filename"). */
    private static void parse(HttpExchange ex, byte[] in, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, p);
        if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(in, StandardCharsets.UTF_8), p);
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!ct.startsWith("multipart/") || !bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= in.length || (in[start] == '-' && in[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(in, delim, start), hdrEnd = indexOf(in, "\r\n\r\n".getBytes(), start);
            if (next < 0 || hdrEnd < 0) break;
            String headers = new String(in, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] body = Arrays.copyOfRange(in, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher n = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (n.find()) {
                if (f.find()) { files.put(n.group(1), body); p.put(n.group(1) + ".filename", URLDecoder.decode(f.group(1), "UTF-8")); }
                else p.put(n.group(1), new String(body, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the endpoints ----

    private Object route(String op, Map<String, String> p, Map<String, byte[]> files, String token) {
        User me = token == null || !tokens.containsKey(token) ? null : byId(tokens.get(token));
        switch (op) {
            case "userLogin": return login(p);
            case "testNoty": case "leadNofity": case "leadNofityWithID":
                return push(op, byDevice(p.get("device_key")), p.get("device_key"), p.get("title"), p.get("message"),
                        "userid", p.get("userid"), "offerid", p.get("offerid"), "milongaid", p.get("milongaid"), "festivalid", p.get("festivalid"));
            case "logoutz": {
                User u = byId(p.get("user_id"));
                if (u == null || p.get("email") == null || !p.get("email").equalsIgnoreCase(u.email)) throw new Fail("404", "User not found.");
                tokens.values().removeIf(u.id::equals);
                return ok(LogoutResponse.class, "Logged out successfully.", null);
            }
            case "cabeceoPlans": case "cabeceoPlansTop": {
                List<Plan> plans = new ArrayList<>(db.plans);
                plans.sort(Comparator.comparingDouble(pl -> num(pl.amount)));
                if (op.endsWith("Top")) Collections.reverse(plans);
                return ok(CabaceoPlanResponse.class, "Plans", plans.stream().map(pl -> mk(CabaceoPlanModal.class, pl)).collect(Collectors.toList()));
            }
            case "tangoSchools":
                return ok(TangoSchoolResponse.class, "Schools", db.schools.stream()
                        .map(s -> mk(TangoSchoolListModal.class, s, "image", img(s.image))).collect(Collectors.toList()));
        }
        if (me == null) {
            if (!KNOWN.contains(op)) return null;
            throw new Fail("401", "Unauthenticated.");
        }
        switch (op) {
            case "profile": return ok(ProfileResponse.class, "Profile", mk(ProfileDataModal.class, me, "image", img(me.image),
                    "cabeceo", me.cabeceo, "gallery", gallery(me)));
            case "updateProfile": return updateProfile(me, p, files);
            case "gallery": {
                if (!files.containsKey("image") || files.get("image").length == 0) throw new Fail("400", "Please choose an image.");
                Photo ph = new Photo();
                ph.id = String.valueOf(++seq);
                ph.image = store(me, files.get("image"), p.get("image.filename"));
                me.gallery.add(ph);
                return ok(SampleResponse.class, "Image uploaded successfully.", null);
            }
            case "deleteImage": {
                if (!me.gallery.removeIf(ph -> ph.id.equals(p.get("id")))) throw new Fail("404", "Image not found.");
                return ok(SampleResponse.class, "Image deleted successfully.", null);
            }
            case "memberProfile": case "memberProfileByUID": case "profilebyUdid": {
                User u = op.equals("memberProfile") ? byId(p.get("id")) : byUid(p.get("fcm_uid"));
                if (u == null) throw new Fail("404", "Member not found.");
                return ok(UserInfoResponse.class, "Member profile", info(me, u));
            }
            case "logout":
                tokens.remove(token);
                return ok(LogoutResponse.class, "Logged out successfully.", null);
            case "deleteAccount": {
                db.users.remove(me);
                tokens.values().removeIf(me.id::equals);
                db.likes.keySet().removeIf(k -> k.startsWith(me.id + ">") || k.endsWith(">" + me.id));
                db.events.removeIf(e -> me.id.equals(e.user_id));
                db.offers.removeIf(o -> me.id.equals(o.user_id));
                for (User u : db.users) { u.blocked.remove(me.id); u.skipped.remove(me.id); u.newFriends.remove(me.id); }
                for (Event e : db.events) e.interested.remove(me.id);
                for (Offer o : db.offers) o.leads.remove(me.id);
                return ok(LogoutResponse.class, "Account deleted successfully.", null);
            }
            case "locationUpdate": {
                Double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
                if (lat == null || lng == null) throw new Fail("400", "Invalid location.");
                me.latitude = lat; me.longitude = lng;
                if (p.get("address") != null) me.address = p.get("address");
                return ok(LocationUpdateResponse.class, "Location updated successfully.", null);
            }
            case "setting": {
                for (String k : new String[]{"match_chat", "cabeceo_setting", "sound_alert", "status"}) {
                    String v = p.get(k);
                    if (v != null && !v.equals("0") && !v.equals("1")) throw new Fail("400", "Invalid value for " + k + ".");
                }
                if (p.get("distance") != null && (num(p.get("distance")) < 1 || p.get("distance").contains("."))) throw new Fail("400", "Invalid distance.");
                if (p.get("match_chat") != null) me.match_chat = p.get("match_chat");
                if (p.get("cabeceo_setting") != null) me.cabeceo_setting = p.get("cabeceo_setting");
                if (p.get("sound_alert") != null) me.sound_alert = p.get("sound_alert");
                if (p.get("status") != null) me.status = p.get("status");
                if (p.get("distance") != null) me.distance = p.get("distance");
                return ok(SettingResponse.class, "Settings updated successfully.", null);
            }
            case "updateNew":
                me.newFriends.remove(p.get("user_id"));
                return ok(LogoutResponse.class, "Status updated.", null);
            case "resetDiscover":
                me.skipped.clear();
                return ok(SampleResponse.class, "Discover list reset.", null);
            case "notificationRead":
                me.unread = 0;
                return ok(SampleResponse.class, "Notifications marked as read.", null);
            case "skip":
                me.skipped.addAll(list(p.get("friend_id")));
                return ok(LogoutResponse.class, "Members skipped.", null);
            case "tangoMembers": {
                int limit = (int) num(me.distance);
                List<TangoMemberListModel> out = new ArrayList<>();
                db.users.stream().filter(u -> u != me && !blank(u.gender) && !"0".equals(u.status) && !blockedEither(me, u) && !me.skipped.contains(u.id)
                                && rel(me, u) == null && rel(u, me) == null && (km(me, u.latitude, u.longitude) == null || km(me, u.latitude, u.longitude) <= limit))
                        .sorted(Comparator.comparingLong(u -> Optional.ofNullable(km(me, u.latitude, u.longitude)).orElse(Long.MAX_VALUE)))
                        .forEach(u -> out.add(mk(TangoMemberListModel.class, u, "image", img(u.image), "city", u.home_city,
                                "distance", kmText(me, u.latitude, u.longitude), "traveler", traveler(u), "partner", u.pro ? 1 : 0)));
                return ok(TangoMemberResponse.class, out.isEmpty() ? "No members found." : "Members", out);
            }
            case "like": {
                User u = byId(p.get("friend_id"));
                if (u == null || u == me) throw new Fail("404", "Member not found.");
                if ("0".equals(p.get("like"))) { me.skipped.add(u.id); return ok(FreindRequestResponse.class, "Member skipped.", null); }
                if (blockedEither(me, u)) throw new Fail("403", "You cannot send a cabeceo to this member.");
                if (friends(me, u)) throw new Fail("409", "You are already tango partners.");
                if ("pending".equals(rel(me, u))) throw new Fail("409", "Cabeceo already sent.");
                if ("0".equals(u.cabeceo_setting)) throw new Fail("403", "This member is not receiving cabeceos.");
                if (me.cabeceo <= 0) throw new Fail("402", "You have no cabeceo balance.");
                me.cabeceo--;
                if ("pending".equals(rel(u, me))) {
                    befriend(me, u);
                    serverPush(u, "Request Accepted", name(me) + " accepted your cabeceo", me.id);
                    return ok(FreindRequestResponse.class, "It's a match! You are now tango partners.", null);
                }
                db.likes.put(me.id + ">" + u.id, "pending");
                serverPush(u, "New Request", name(me) + " sent you a cabeceo", me.id);
                return ok(FreindRequestResponse.class, "Cabeceo sent successfully.", null);
            }
            case "likeFrom": {
                List<RequestReceivedListModal> out = new ArrayList<>();
                for (User u : db.users)
                    if ("pending".equals(rel(u, me)) && !u.blocked.contains(me.id))
                        out.add(mk(RequestReceivedListModal.class, u, "name", name(u), "image", img(u.image),
                                "distance", kmText(me, u.latitude, u.longitude), "blocked", me.blocked.contains(u.id) ? "1" : "0",
                                "traveler", traveler(u), "partner", u.pro ? 1 : 0));
                return ok(RequestRecievedResponse.class, "Cabeceos received", out);
            }
            case "tangoPartners": {
                boolean sent = "0".equals(p.get("status"));
                List<TangoPartnerListModal> out = new ArrayList<>();
                for (User u : db.users)
                    if (u != me && (sent ? "pending".equals(rel(me, u)) : friends(me, u)))
                        out.add(mk(TangoPartnerListModal.class, u, "image", img(u.image), "current_city", u.address,
                                "distance", kmText(me, u.latitude, u.longitude), "blocked", me.blocked.contains(u.id) ? "1" : "0",
                                "traveler", traveler(u), "partner", u.pro ? 1 : 0, "new_friend_status", me.newFriends.contains(u.id) ? 1 : 0));
                return ok(TangoPartnerResponse.class, sent ? "Cabeceos sent" : "Tango partners", out);
            }
            case "accept": {
                User u = byId(p.get("friend_id"));
                if (u == null || !"pending".equals(rel(u, me))) throw new Fail("404", "No cabeceo from this member.");
                if ("accept".equals(p.get("status"))) {
                    befriend(me, u);
                    serverPush(u, "Request Accepted", name(me) + " accepted your cabeceo", me.id);
                    return ok(LogoutResponse.class, "Cabeceo accepted.", null);
                }
                if (!"reject".equals(p.get("status"))) throw new Fail("400", "Status must be accept or reject.");
                db.likes.put(u.id + ">" + me.id, "rejected");
                return ok(LogoutResponse.class, "Cabeceo rejected.", null);
            }
            case "unfriend": {
                User u = byId(p.get("friend_id"));
                if (u == null || (db.likes.remove(me.id + ">" + u.id) == null) & (db.likes.remove(u.id + ">" + me.id) == null))
                    throw new Fail("404", "You are not tango partners.");
                me.newFriends.remove(u.id); u.newFriends.remove(me.id);
                return ok(SampleResponse.class, "Removed from your tango partners.", null);
            }
            case "block": case "unblock": {
                User u = byId(p.get("friend_id"));
                if (u == null || u == me) throw new Fail("404", "Member not found.");
                boolean block = op.equals("block");
                if (block ? !me.blocked.add(u.id) : !me.blocked.remove(u.id))
                    throw new Fail("409", block ? "Member is already blocked." : "Member is not blocked.");
                return ok(BlockResponse.class, block ? "Member blocked." : "Member unblocked.",
                        mk(BlockDataModal.class, null, "friend_id", u.id, "blocked", block ? "1" : "0"));
            }
            case "blockList": {
                List<BlockListModal> out = new ArrayList<>();
                for (String id : me.blocked) { User u = byId(id); if (u != null) out.add(mk(BlockListModal.class, u, "image", img(u.image))); }
                return ok(BlockListResponse.class, out.isEmpty() ? "No blocked members." : "Blocked members", out);
            }
            case "report": {
                User u = byId(p.get("userTo"));
                if (u == null) throw new Fail("404", "Member not found.");
                if (blank(p.get("description"))) throw new Fail("400", "Please describe the problem.");
                record("report", "from", me.id, "userTo", u.id, "description", p.get("description"));
                return ok(SampleResponse.class, "Thank you. Your report has been sent.", null);
            }
            case "feedback": {
                if (blank(p.get("message"))) throw new Fail("400", "Please write your feedback.");
                record("feedback", "user_id", me.id, "name", p.get("name"), "email", p.get("email"), "message", p.get("message"));
                return ok(SampleResponse.class, "Thank you for your feedback.", null);
            }
            case "getUsersPro": {
                List<String> uids = list(p.get("friend_id"));
                return ok(TangoProResponse.class, "Users", db.users.stream().filter(u -> uids.contains(u.fcm_uid))
                        .map(u -> pro(me, u)).collect(Collectors.toList()));
            }
            case "tangoPros":
                return ok(TangoProResponse.class, "Tango pros", db.users.stream().filter(u -> u.pro && u != me && !u.blocked.contains(me.id))
                        .map(u -> pro(me, u)).collect(Collectors.toList()));
            case "getCabeceo": {
                String today = LocalDate.now().toString();
                if (today.equals(me.last_free)) throw new Fail("409", "You already got your free cabeceo today.");
                me.last_free = today;
                me.cabeceo++;
                return ok(LogoutResponse.class, "You got a free cabeceo.", null);
            }
            case "tangoEvents": case "tangoEvents0": case "tangoEventsMilongas": case "tangoEventsNotMilongas": {
                String today = LocalDate.now().toString();
                return ok(TangoMilongaResponse.class, "Events", db.events.stream()
                        .filter(e -> op.equals("tangoEvents0") || e.whendate.compareTo(today) >= 0)
                        .filter(e -> !op.endsWith("Milongas") || ("milonga".equalsIgnoreCase(e.mtype) == op.equals("tangoEventsMilongas")))
                        .sorted(Comparator.comparing((Event e) -> e.whendate).thenComparing(e -> String.valueOf(e.whentime)))
                        .map(e -> event(me, e)).collect(Collectors.toList()));
            }
            case "milongaPartners": {
                Event e = event(p.get("milonga_id"));
                List<MilongaPartnerListModel> out = new ArrayList<>();
                for (String id : e.interested) {
                    User u = byId(id);
                    if (u != null && u != me && !u.blocked.contains(me.id))
                        out.add(mk(MilongaPartnerListModel.class, u, "image", img(u.image), "distance", kmText(me, u.latitude, u.longitude),
                                "blocked", me.blocked.contains(u.id) ? "1" : "0", "friend", friendCode(me, u), "traveler", traveler(u),
                                "partner", u.pro ? 1 : 0));
                }
                return ok(MilongaPartnerResponse.class, "Interested members", out);
            }
            case "autoLeadMilonga": {
                Event e = event(p.get("milonga_id"));
                if (me.id.equals(e.user_id)) throw new Fail("400", "This is your own event.");
                if (!e.interested.add(me.id)) throw new Fail("409", "You are already interested in this event.");
                return ok(SampleResponse.class, "Thanks! The organizer has been told about your interest.", null);
            }
            case "leaveMilonga": {
                if (!event(p.get("milonga_id")).interested.remove(me.id)) throw new Fail("404", "You are not interested in this event.");
                return ok(SampleResponse.class, "You are no longer interested in this event.", null);
            }
            case "autoFriendMilonga": case "autoFriendOffer": {
                boolean ev = op.endsWith("Milonga");
                String owner = ev ? event(p.get("milonga_id")).user_id : offer(p.get("offer_id")).user_id;
                User u = byId(p.get("friend_id"));
                if (u == null || u == me) throw new Fail("404", "Member not found.");
                if (!u.id.equals(owner) && !(ev && event(p.get("milonga_id")).interested.contains(u.id)))
                    throw new Fail("403", "This member is not part of it.");
                if (friends(me, u)) return ok(SampleResponse.class, "You are already tango partners.", null);
                befriend(me, u);
                return ok(SampleResponse.class, "You are now tango partners.", null);
            }
            case "tangoOffers": case "tangoOffersWithURL":
                return ok(TangoOfferResponse.class, "Offers", db.offers.stream().map(o -> {
                    User owner = byId(o.user_id);
                    return mk(TangoOfferListModal.class, o, "fcm_uid", owner == null ? null : owner.fcm_uid, "user_name", owner == null ? null : name(owner),
                            "proper_name", owner == null ? null : properName(owner), "user_image", owner == null ? null : img(owner.image),
                            "url", op.endsWith("URL") ? o.url : null, "intrested", o.leads.contains(me.id) ? "1" : "0");
                }).collect(Collectors.toList()));
            case "autoLeadOffer": {
                Offer o = offer(p.get("offer_id"));
                if (me.id.equals(o.user_id)) throw new Fail("400", "This is your own offer.");
                if (!o.leads.add(me.id)) throw new Fail("409", "You already asked for this offer.");
                return ok(SampleResponse.class, "Thanks! The pro has been told about your interest.", null);
            }
            case "pixelEvent":
                record("pixel", "user_id", me.id, "offer_id", p.get("offer_id"), "event_id", p.get("event_id"), "pro_id", p.get("pro_id"),
                        "f_date", p.get("f_date"), "f_time", p.get("f_time"), "etype", p.get("etype"));
                return ok(SampleResponse.class, "Recorded.", null);
            case "notify": {
                User u = byId(p.get("user_id"));
                if (u == null) u = byUid(p.get("user_id"));
                if (u == null || u == me) { Response r = new Response(); r.success = 0; return r; }
                return serverPush(u, "Profile Visit", name(me) + " visited your profile", me.id);
            }
            case "stripePayment": {
                String number = String.valueOf(p.get("number")).replaceAll("\\s", "");
                if (!number.matches("\\d{13,19}")) throw new Fail("400", "Your card number is incorrect.");
                double month = num(p.get("exp_month")), year = num(p.get("exp_year"));
                if (year < 100) year += 2000;
                if (month < 1 || month > 12 || year > 2100 || !LocalDate.of((int) Math.max(year, 2000), (int) month, 1).plusMonths(1).isAfter(LocalDate.now()))
                    throw new Fail("400", "Your card's expiration date is incorrect.");
                if (!String.valueOf(p.get("cvc")).matches("\\d{3,4}")) throw new Fail("400", "Your card's security code is incorrect.");
                String id = "tok_" + (++seq);
                cardTokens.put(id, new String[]{me.id, number.substring(number.length() - 4)});
                return ok(PaymentTokenResponse.class, "Payment token created successfully",
                        mk(PaymentTokenDataModal.class, null, "id", id, "message", "Card ending in " + number.substring(number.length() - 4)));
            }
            case "paymentPost": {
                String[] card = cardTokens.remove(p.get("stripeToken"));
                if (card == null || !card[0].equals(me.id)) throw new Fail("400", "Invalid payment token.");
                Plan plan = db.plans.stream().filter(pl -> num(pl.amount) == num(p.get("amount"))
                        && (p.get("description") == null || pl.cabeceo.equals(p.get("description")))).findFirst()
                        .orElseThrow(() -> new Fail("400", "No cabeceo plan matches this payment."));
                String id = "ch_" + (++seq);
                Map<String, String> charge = record("payment", "id", id, "user_id", me.id, "plan", plan.id, "amount", plan.amount,
                        "cabeceo", plan.cabeceo, "card", card[1], "status", paid ? "succeeded" : "declined");
                charges.put(id, charge);
                return ok(PaymentPostResponse.class, paid ? "Payment created" : "Payment declined.", mk(PaymentPostDataModal.class, null,
                        "id", id, "amount", plan.amount, "description", plan.cabeceo, "status", charge.get("status"),
                        "message", paid ? "Payment succeeded." : "Your card was declined."));
            }
            case "success": {
                Map<String, String> charge = charges.get(p.get("charge_id"));
                if (charge == null || !me.id.equals(charge.get("user_id"))) throw new Fail("404", "Payment not found.");
                if (!"succeeded".equals(charge.get("status"))) throw new Fail("402", "Payment was not completed.");
                if (charge.containsKey("credited")) throw new Fail("409", "Payment already recorded.");
                charge.put("credited", "1");
                me.cabeceo += Integer.parseInt(charge.get("cabeceo"));
                return ok(SampleResponse.class, "Payment successful. " + charge.get("cabeceo") + " cabeceos added.", null);
            }
        }
        return null;
    }

    private static final Set<String> KNOWN = new HashSet<>(Arrays.asList(("profile updateProfile gallery deleteImage memberProfile "
            + "memberProfileByUID profilebyUdid logout deleteAccount locationUpdate setting updateNew resetDiscover notificationRead skip "
            + "tangoMembers like likeFrom tangoPartners accept unfriend block unblock blockList report feedback getUsersPro tangoPros "
            + "getCabeceo tangoEvents tangoEvents0 tangoEventsMilongas tangoEventsNotMilongas milongaPartners autoLeadMilonga leaveMilonga "
            + "autoFriendMilonga autoFriendOffer tangoOffers tangoOffersWithURL autoLeadOffer pixelEvent notify stripePayment paymentPost success").split(" ")));

    private Object login(Map<String, String> p) {
        String email = p.get("email");
        if (blank(email) || !email.contains("@")) throw new Fail("400", "A valid email is required.");
        User u = byEmail(email);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(++seq);
            u.email = email.trim();
            u.name = blank(p.get("name")) ? email.substring(0, email.indexOf('@')) : p.get("name");
            u.cabeceo = db.new_user_cabeceo;
            db.users.add(u);
        }
        if (!blank(p.get("fcm_uid"))) u.fcm_uid = p.get("fcm_uid");
        if (!blank(p.get("device_id"))) u.device_id = p.get("device_id");
        if (!blank(p.get("phone"))) u.phone = p.get("phone");
        if (!blank(p.get("type"))) u.type = p.get("type");
        u.device_type = p.get("device_type"); u.app_version = p.get("app_version"); u.mobile_version = p.get("mobile_version");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return ok(LogInResponse.class, "Login successful.", mk(LogInUserModal.class, u, "image", img(u.image), "token", token));
    }

    private Object updateProfile(User me, Map<String, String> p, Map<String, byte[]> files) {
        boolean any = false;
        for (String k : new String[]{"name", "display_name", "address", "description", "gender", "lookingfor", "home_city", "state",
                "country", "level", "dob", "status", "latitude", "longitude", "offers", "searching_for", "other_dances"}) {
            String v = p.get(k);
            if (v == null) continue;
            any = true;
            if (k.equals("dob") && !v.isEmpty()) {
                try {
                    if (Period.between(LocalDate.parse(v, DateTimeFormatter.ofPattern("d-M-yyyy")), LocalDate.now()).getYears() < 18)
                        throw new Fail("400", "You must be at least 18 years old.");
                } catch (java.time.format.DateTimeParseException e) {
                    throw new Fail("400", "Date of birth must be d-M-yyyy.");
                }
            }
            if (k.equals("latitude") || k.equals("longitude")) {
                Double d = dbl(v);
                if (d == null) throw new Fail("400", "Invalid " + k + ".");
                if (k.equals("latitude")) me.latitude = d; else me.longitude = d;
            } else if (k.equals("offers") || k.equals("searching_for") || k.equals("other_dances")) {
                set(me, k, list(v));
            } else {
                set(me, k.equals("status") ? "pstatus" : k, v);
            }
        }
        if (files.containsKey("image") && files.get("image").length > 0) {
            me.image = store(me, files.get("image"), p.get("image.filename"));
            any = true;
        }
        if (!any) throw new Fail("400", "Nothing to update.");
        return ok(UpdateProfileResponse.class, "Profile updated successfully.", mk(UpdateProfileDataModal.class, me, "image", img(me.image),
                "latitude", me.latitude, "longitude", me.longitude));
    }

    // ---- views of the state ----

    private UserInfoDataModal info(User me, User u) {
        String today = LocalDate.now().toString();
        Integer age = null;
        try { age = Period.between(LocalDate.parse(u.dob, DateTimeFormatter.ofPattern("d-M-yyyy")), LocalDate.now()).getYears(); }
        catch (Exception ignored) { }
        return mk(UserInfoDataModal.class, u, "proper_name", properName(u), "image", img(u.image), "age", age,
                "distance", kmText(me, u.latitude, u.longitude), "friend", friendCode(me, u), "hook_line", u.hook_line == null ? "" : u.hook_line,
                "gallery", gallery(u), "itinerary", u.itinerary.stream().map(s -> mk(TangoItineraryListModel.class, s)).collect(Collectors.toList()),
                "online_offers", db.offers.stream().filter(o -> u.id.equals(o.user_id)).map(o -> mk(TangoOfferListModal.class, o,
                        "fcm_uid", u.fcm_uid, "user_name", name(u), "proper_name", properName(u), "user_image", img(u.image),
                        "intrested", o.leads.contains(me.id) ? "1" : "0")).collect(Collectors.toList()),
                "tango_events", db.events.stream().filter(e -> u.id.equals(e.user_id) && e.whendate.compareTo(today) >= 0)
                        .map(e -> event(me, e)).collect(Collectors.toList()));
    }

    private TangoMilongaListModal event(User me, Event e) {
        User owner = byId(e.user_id);
        long friendsThere = e.interested.stream().map(this::byId).filter(u -> u != null && friends(me, u)).count();
        return mk(TangoMilongaListModal.class, e, "fcm_uid", owner == null ? null : owner.fcm_uid, "proper_name", owner == null ? null : properName(owner),
                "user_image", owner == null ? null : img(owner.image), "image", img(e.image), "distance", kmText(me, e.latitude, e.longitude),
                "leads", e.interested.size(), "friends", friendsThere, "intrested", e.interested.contains(me.id) ? "1" : "0");
    }

    private TangoProListModal pro(User me, User u) {
        return mk(TangoProListModal.class, u, "image", img(u.image), "city", u.home_city, "distance", kmText(me, u.latitude, u.longitude),
                "blocked", me.blocked.contains(u.id) ? "1" : "0", "friend", friendCode(me, u), "partner", u.pro ? 1 : 0,
                "partner_class", u.category);
    }

    private List<ProfileGalleryModal> gallery(User u) {
        return u.gallery.stream().map(ph -> mk(ProfileGalleryModal.class, ph, "user_id", u.id, "image", img(ph.image))).collect(Collectors.toList());
    }

    private String img(String name) {
        return blank(name) ? null : name.startsWith("http") ? name : url + "uploads/" + name;
    }

    private static String name(User u) { return blank(u.display_name) ? u.name : u.display_name; }

    private static String properName(User u) { return blank(u.proper_name) ? name(u) : u.proper_name; }

    /** Non-empty while the member is away from home: the current address does not mention the home city. */
    private static String traveler(User u) {
        return blank(u.home_city) || blank(u.address) || u.address.toLowerCase().contains(u.home_city.toLowerCase()) ? "" : "1";
    }

    /** Whole km (haversine) from me to a point, at least 1; null when either position is unknown. */
    private static Long km(User me, Double lat, Double lng) {
        if (me.latitude == null || me.longitude == null || lat == null || lng == null) return null;
        double dLat = Math.toRadians(lat - me.latitude), dLng = Math.toRadians(lng - me.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(me.latitude)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.max(1, Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
    }

    private static String kmText(User me, Double lat, Double lng) {
        Long k = km(me, lat, lng);
        return k == null ? null : String.valueOf(k);
    }

    // ---- relations ----

    private String rel(User a, User b) { return db.likes.get(a.id + ">" + b.id); }

    private boolean friends(User a, User b) { return "accepted".equals(rel(a, b)) || "accepted".equals(rel(b, a)); }

    private String friendCode(User me, User u) { return friends(me, u) ? "2" : "pending".equals(rel(me, u)) ? "1" : "0"; }

    private static boolean blockedEither(User a, User b) { return a.blocked.contains(b.id) || b.blocked.contains(a.id); }

    private void befriend(User me, User u) {
        db.likes.remove(me.id + ">" + u.id);
        db.likes.put(u.id + ">" + me.id, "accepted");
        me.newFriends.add(u.id);
        u.newFriends.add(me.id);
    }

    // ---- pushes and records ----

    private Response serverPush(User to, String title, String body, String fromId) {
        return push("server", to, to.device_id, title, body, "userid", fromId);
    }

    private Response push(String path, User to, String key, String title, String body, String... extra) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("path", path);
        m.put("to", key == null ? "" : key);
        if (to != null) { m.put("receiver_id", to.id); to.unread++; m.put("badge", String.valueOf(to.unread)); }
        m.put("title", title);
        m.put("body", body);
        for (int i = 0; i < extra.length; i += 2) if (extra[i + 1] != null) m.put(extra[i], extra[i + 1]);
        pushes.add(m);
        Response r = new Response();
        // Success is 1 for any non-blank device key, because nothing is delivered. FCM itself
        // reports a failure for a registration token it does not know.
        r.success = blank(key) ? 0 : 1;
        return r;
    }

    private Map<String, String> record(String kind, String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(m);
        return m;
    }

    // ---- lookups and small helpers ----

    private User byId(String id) { return id == null ? null : db.users.stream().filter(u -> id.equals(u.id)).findFirst().orElse(null); }

    private User byUid(String uid) { return blank(uid) ? null : db.users.stream().filter(u -> uid.equals(u.fcm_uid)).findFirst().orElse(null); }

    private User byDevice(String key) { return blank(key) ? null : db.users.stream().filter(u -> key.equals(u.device_id)).findFirst().orElse(null); }

    private User byEmail(String email) {
        return email == null ? null : db.users.stream().filter(u -> email.trim().equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    private Event event(String id) {
        return db.events.stream().filter(e -> e.id.equals(id)).findFirst().orElseThrow(() -> new Fail("404", "Event not found."));
    }

    private Offer offer(String id) {
        return db.offers.stream().filter(o -> o.id.equals(id)).findFirst().orElseThrow(() -> new Fail("404", "Offer not found."));
    }

    private String store(User u, byte[] bytes, String fileName) {
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = "u" + u.id + "_" + (++seq) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
        uploads.put(name, bytes);
        return name;
    }

    /**
     * Every seeded image name is mapped to the same fixed PNG bytes, so all seeded photos and
     * event and school images serve one identical picture. Only files uploaded through the gallery
     * or updateProfile endpoints return their own bytes.
     */
    private void seedImage(String name) { if (!blank(name) && !name.startsWith("http")) uploads.put(name, PNG); }

    private List<String> list(String json) {
        if (blank(json)) return new ArrayList<>();
        try {
            List<String> l = gson.fromJson(json, new TypeToken<List<String>>() { }.getType());
            return l == null ? new ArrayList<>() : l;
        } catch (RuntimeException e) {
            throw new Fail("400", "Expected a JSON array.");
        }
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static Double dbl(String s) {
        try { return s == null ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static double num(String s) { Double d = dbl(s); return d == null ? -1 : d; }

    private static void set(Object o, String field, Object v) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(o, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T ok(Class<T> c, String message, Object data) {
        return data == null ? mk(c, null, "code", "200", "message", message) : mk(c, null, "code", "200", "message", message, "data", data);
    }

    /**
     * Builds one of the app's model or response objects: copies the fields of src whose names (or JSON names) and
     * types match, then sets the given name/value pairs (JSON name or field name), converting numbers to text where
     * the app's field is text.
     */
    static <T> T mk(Class<T> c, Object src, Object... kv) {
        try {
            T o = c.getDeclaredConstructor().newInstance();
            for (Field f : c.getDeclaredFields()) {
                if (src == null || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                Field s;
                try { s = src.getClass().getDeclaredField(jsonName(f)); }
                catch (NoSuchFieldException e) { try { s = src.getClass().getDeclaredField(f.getName()); } catch (NoSuchFieldException e2) { continue; } }
                s.setAccessible(true);
                Object v = s.get(src);
                if (v == null) continue;
                if (f.getGenericType().equals(s.getGenericType())) { f.setAccessible(true); f.set(o, v instanceof List ? new ArrayList<>((List<?>) v) : v); }
                else if (v instanceof String || v instanceof Number) assign(o, f, v);
            }
            for (int i = 0; i < kv.length; i += 2) {
                Field target = null;
                for (Field f : c.getDeclaredFields()) if (jsonName(f).equals(kv[i]) || f.getName().equals(kv[i])) target = f;
                if (target == null) throw new IllegalArgumentException(c.getSimpleName() + " has no field " + kv[i]);
                assign(o, target, kv[i + 1]);
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void assign(Object o, Field f, Object v) throws IllegalAccessException {
        f.setAccessible(true);
        if (v == null) { if (!f.getType().isPrimitive()) f.set(o, null); return; }
        if (f.getType() == String.class) f.set(o, String.valueOf(v));
        else if (f.getType() == int.class) f.set(o, v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v)));
        else if (f.getType() == List.class && v instanceof List) f.set(o, new ArrayList<>((List<?>) v));
        else f.set(o, v);
    }

    private static String jsonName(Field f) {
        SerializedName n = f.getAnnotation(SerializedName.class);
        return n == null ? f.getName() : n.value();
    }
}
