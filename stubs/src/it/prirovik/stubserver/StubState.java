/*
 * Replacement of the app's backend for local runs and tests (not the real service).
 * The in-memory state of the replacement server: read from the seed file (stubs/data/seed.json),
 * changed by what the app saves, closes, associates or deletes, and rendered into the JSON shapes
 * of the app's model classes (it.prirovik.user.model.**).
 *
 * Type keys follow the app: "user" and "groups" for the holder of a donacod or the owner of an
 * expense/donation; in a donacod's story (don_transactions) a group is "group" (singular), as
 * PrirovikStoryAdapter expects. A donacod's life: held by its emitter (free code) -> "user" after
 * assoc_prirovik -> "exp"/"donat" while assigned to a created expense/donation -> "aff" when the
 * expense is closed, or the recipient ("groups", "school", "is") when the donation is closed.
 */
package it.prirovik.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

final class StubState {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Seed keys whose value is an image file name, sent to the app as a LogoRealm {url, tstamp}. */
    private static final Set<String> LOGO_KEYS = Set.of("cat_icon", "cat_map_icon", "merch_logo", "aff_logo",
            "school_pic", "is_logo", "mercho_logo", "news_img", "news_background_img");
    /** Seed keys that are server-side relations or single-news fields, never sent in lists. */
    private static final Set<String> PRIVATE_KEYS = Set.of("school_ids", "pages", "news_body");

    static final String USER = "user";
    static final String GROUPS = "groups";

    // ------------------------------------------------------------------ state records

    /** An image of the server: a file name under /img/ and the tstamp the app compares with its cache. */
    record Logo(String file, long tstamp) { }

    /** A context: the user ("user", u_id) or a group ("groups", g_id); as a recipient, also "aff", "school" or "is". */
    record Ctx(String type, int id) {
        boolean isGroup() { return GROUPS.equals(type); }
        String key() { return (isGroup() ? "g" : "u") + id; }
    }

    static final class Phone {
        String number;
        String status;
        String datec;
    }

    static final class Fav {
        final String type;
        final int typeId;
        final int userId;
        Fav(String type, int typeId, int userId) { this.type = type; this.typeId = typeId; this.userId = userId; }
    }

    static final class User {
        int id;
        String username, password, name, surname, cf;
        Logo pic;
        final List<Phone> phones = new ArrayList<>();
        final List<Fav> favs = new ArrayList<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
    }

    static final class Group {
        int id;
        String name, desc, cf, status, type, code, schStatus, schMsg;
        Logo pic;
        /** u_id -> ug_type ("owner" or "member"), in joining order. */
        final Map<Integer, String> members = new LinkedHashMap<>();
        final List<Fav> favs = new ArrayList<>();
        boolean isMember(int userId) { return members.containsKey(userId); }
        boolean isOwner(int userId) { return "owner".equals(members.get(userId)); }
        boolean scholasticActive() { return "scholastic".equals(type) && "active".equals(schStatus); }
    }

    static final class Tx {
        int id;
        String status;   // "completed", or "reserved" while the expense/donation is still open
        double amount;
        String date;
        String type;     // story key: user, group, exp, donat, aff, school, is
        int typeId;
    }

    static final class Donacod {
        int id;
        String code;
        double amount;
        String cType, dateC, dateExp;
        int cTypeId;
        String propType;   // current holder type
        int propTypeId;
        Ctx owner;         // last user or group that held it (null while it is a free code)
        final List<Tx> txs = new ArrayList<>();
    }

    /** What an expense and a donation share: an owner's donacods, reserved while open and handed on at the close. */
    abstract static class Spending {
        final String prop;      // "exp" or "donat": the story key, and the prefix of the fields
        final String noun;      // for the messages
        final String ownerKey;  // the field of the owner's type
        int id;
        Ctx owner;
        String name, desc, curr, date, status, closedDate;
        double amount;
        final List<Integer> donacods = new ArrayList<>();
        Spending(String prop, String noun, String ownerKey) { this.prop = prop; this.noun = noun; this.ownerKey = ownerKey; }
        /** Where the donacods go at the close. */
        abstract Ctx recipient();
    }

    static final class Expense extends Spending {
        int affId;
        Integer prodcId;
        Expense() { super("exp", "expense", "exp_type"); }
        Ctx recipient() { return new Ctx("aff", affId); }
    }

    static final class Donation extends Spending {
        String toType;
        int toId;
        Donation() { super("donat", "donation", "donat_from_type"); }
        Ctx recipient() { return new Ctx(toType, toId); }
    }

    static final class PhoneRequest {
        int id;
        int userId;
        String phone;
        String otp;
    }

    // ------------------------------------------------------------------ fields

    final String baseUrl;
    final long imageTstamp;
    /** Image bytes by file name: the seed's stubs/data/img/ files plus the uploaded pictures. */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();

    final JsonObject config;
    final JsonObject graphColors;
    final JsonObject defaultIcons;
    final Map<Integer, JsonObject> cats = new LinkedHashMap<>();
    final Map<Integer, JsonObject> merchants = new LinkedHashMap<>();
    final Map<Integer, JsonObject> affiliates = new LinkedHashMap<>();
    final Map<Integer, JsonObject> schools = new LinkedHashMap<>();
    final Map<Integer, JsonObject> institutes = new LinkedHashMap<>();
    final Map<Integer, JsonObject> merchos = new LinkedHashMap<>();
    final List<JsonObject> pois = new ArrayList<>();
    final List<JsonObject> news = new ArrayList<>();
    final List<JsonObject> geocode = new ArrayList<>();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Donacod> donacods = new LinkedHashMap<>();
    final Map<Integer, Expense> expenses = new LinkedHashMap<>();
    final Map<Integer, Donation> donations = new LinkedHashMap<>();
    final Map<Integer, PhoneRequest> phoneRequests = new LinkedHashMap<>();

    private int nextTxId = 1;
    private int nextReqId = 1;
    private int nextUpload = 1;
    final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ seed loading

    StubState(Path seedFile, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        JsonObject seed = new Gson().fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), JsonObject.class);
        if (seed == null) throw new IllegalStateException("Empty seed file " + seedFile);

        Path imgDir = seedFile.toAbsolutePath().getParent().resolve("img");
        if (Files.isDirectory(imgDir)) {
            try (Stream<Path> files = Files.list(imgDir)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    if (Files.isRegularFile(p)) images.put(p.getFileName().toString(), Files.readAllBytes(p));
                }
            }
        }

        imageTstamp = seed.has("image_tstamp") ? seed.get("image_tstamp").getAsLong() : 1L;
        config = obj(seed, "config");
        graphColors = obj(seed, "graph_colors");
        defaultIcons = obj(seed, "default_icons");
        index(seed, "cats", "cat_id", cats);
        index(seed, "merchants", "merch_id", merchants);
        index(seed, "affiliates", "aff_id", affiliates);
        index(seed, "schools", "school_id", schools);
        index(seed, "institutes", "is_id", institutes);
        index(seed, "merchos", "mercho_id", merchos);
        for (JsonElement e : arr(seed, "pois")) pois.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "news")) news.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "geocode")) geocode.add(e.getAsJsonObject());

        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("u_id").getAsInt();
            u.username = str(o, "username");
            u.password = str(o, "password");
            u.name = str(o, "u_name");
            u.surname = str(o, "u_surname");
            u.cf = str(o, "u_cf");
            if (str(o, "u_pic") != null) u.pic = new Logo(str(o, "u_pic"), imageTstamp);
            for (JsonElement pe : arr(o, "phonenumbers")) {
                JsonObject po = pe.getAsJsonObject();
                Phone p = new Phone();
                p.number = str(po, "up_phonen");
                p.status = str(po, "up_status");
                p.datec = str(po, "up_datec");
                u.phones.add(p);
            }
            for (JsonElement fe : arr(o, "favourites")) u.favs.add(fav(fe.getAsJsonObject(), u.id));
            users.put(u.id, u);
        }
        for (JsonElement e : arr(seed, "groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = o.get("g_id").getAsInt();
            g.name = str(o, "g_name");
            g.desc = str(o, "g_desc");
            g.cf = str(o, "g_cf");
            g.status = str(o, "g_status");
            g.type = str(o, "g_type");
            g.code = str(o, "g_code");
            g.schStatus = str(o, "g_scholastic_status");
            g.schMsg = str(o, "g_scholastic_status_msg");
            if (str(o, "g_pic") != null) g.pic = new Logo(str(o, "g_pic"), imageTstamp);
            int owner = 0;
            for (JsonElement me : arr(o, "members")) {
                JsonObject mo = me.getAsJsonObject();
                int uid = mo.get("u_id").getAsInt();
                if (!users.containsKey(uid)) throw new IllegalStateException("Group " + g.id + ": unknown member " + uid);
                String type = str(mo, "ug_type");
                g.members.put(uid, type == null ? "member" : type);
                if ("owner".equals(type)) owner = uid;
            }
            for (JsonElement fe : arr(o, "favourites")) g.favs.add(fav(fe.getAsJsonObject(), owner));
            groups.put(g.id, g);
        }

        // Donacods: free codes stay with their emitter; the others are associated with a user.
        for (JsonElement e : arr(seed, "donacods")) {
            JsonObject o = e.getAsJsonObject();
            Donacod d = new Donacod();
            d.id = o.get("don_id").getAsInt();
            d.code = str(o, "don_code");
            d.amount = o.get("don_amount").getAsDouble();
            d.cType = str(o, "don_c_type");
            d.cTypeId = o.get("don_c_type_id").getAsInt();
            d.dateC = str(o, "don_date_c");
            d.dateExp = str(o, "don_date_exp");
            d.propType = d.cType;
            d.propTypeId = d.cTypeId;
            if (!entityExists(d.cType, d.cTypeId)) throw new IllegalStateException("Donacod " + d.id + ": unknown emitter");
            donacods.put(d.id, d);
            if (o.has("assoc_user")) {
                User u = users.get(o.get("assoc_user").getAsInt());
                if (u == null) throw new IllegalStateException("Donacod " + d.id + ": unknown user");
                associate(d, u, str(o, "assoc_date") != null ? str(o, "assoc_date") : d.dateC);
            }
        }

        // Expenses and donations are replayed in date order through the same rules the app's calls
        // use, so the seed cannot describe a state the server would refuse.
        List<JsonObject> moves = new ArrayList<>();
        for (JsonElement e : arr(seed, "expenses")) moves.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "donations")) moves.add(e.getAsJsonObject());
        moves.sort(Comparator.comparing(o -> str(o, o.has("exp_id") ? "exp_date" : "donat_date")));
        for (JsonObject o : moves) {
            try {
                if (o.has("exp_id")) replayExpense(o);
                else replayDonation(o);
            } catch (StubError err) {
                throw new IllegalStateException("Seed: " + o + ": " + err.getMessage(), err);
            }
        }
        checkLogos(seed);
    }

    private void replayExpense(JsonObject o) {
        Expense x = read(new Expense(), o);
        x.affId = o.get("exp_aff_id").getAsInt();
        x.prodcId = o.has("exp_prodc_id") ? o.get("exp_prodc_id").getAsInt() : null;
        if (!affiliates.containsKey(x.affId)) throw StubError.notFound("unknown affiliate");
        expenses.put(x.id, x);
        replayDonacods(x, o);
    }

    private void replayDonation(JsonObject o) {
        Donation x = read(new Donation(), o);
        x.toType = str(o, "donat_to_type");
        x.toId = o.get("donat_to_type_id").getAsInt();
        if (!entityExists(x.toType, x.toId)) throw StubError.notFound("unknown recipient");
        donations.put(x.id, x);
        replayDonacods(x, o);
    }

    /** The shared fields of a seed expense or donation, which starts open. */
    private <T extends Spending> T read(T x, JsonObject o) {
        String p = x.prop + "_";
        x.id = o.get(p + "id").getAsInt();
        x.owner = new Ctx(str(o, x.ownerKey), o.get(x.ownerKey + "_id").getAsInt());
        x.name = str(o, p + "name");
        x.desc = orElse(str(o, p + "desc"), "");
        x.amount = o.get(p + "amount").getAsDouble();
        x.curr = orElse(str(o, p + "curr"), "EUR");
        x.date = str(o, p + "date");
        x.status = "created";
        return x;
    }

    private void replayDonacods(Spending x, JsonObject o) {
        assign(x, ints(arr(o, x.prop + "_donacods")), x.date);
        if ("closed".equals(str(o, x.prop + "_status"))) close(x, orElse(str(o, "closed_date"), x.date));
    }

    private void checkLogos(JsonObject seed) {
        List<String> missing = new ArrayList<>();
        collectLogoFiles(seed, missing);
        for (String key : defaultIcons.keySet()) missing.add(defaultIcons.get(key).getAsString());
        for (User u : users.values()) if (u.pic != null) missing.add(u.pic.file());
        for (Group g : groups.values()) if (g.pic != null) missing.add(g.pic.file());
        missing.removeIf(images::containsKey);
        if (!missing.isEmpty()) System.err.println("[StubServer] seed images not found under img/: " + missing);
    }

    private void collectLogoFiles(JsonElement e, List<String> out) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) collectLogoFiles(c, out);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (LOGO_KEYS.contains(en.getKey()) && en.getValue().isJsonPrimitive()) out.add(en.getValue().getAsString());
                else collectLogoFiles(en.getValue(), out);
            }
        }
    }

    private static Fav fav(JsonObject o, int userId) {
        return new Fav(str(o, "f_type"), o.get("f_type_id").getAsInt(), userId);
    }

    // ------------------------------------------------------------------ small helpers

    static String now() { return LocalDateTime.now().format(DATE); }

    static LocalDateTime parseDate(String s) {
        try {
            return s == null ? null : LocalDateTime.parse(s, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static double round2(double v) { return Math.round(v * 100.0) / 100.0; }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String orElse(String a, String b) { return a != null ? a : b; }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<Integer> ints(JsonArray a) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsInt());
        return out;
    }

    private static void index(JsonObject seed, String key, String idKey, Map<Integer, JsonObject> into) {
        for (JsonElement e : arr(seed, key)) {
            JsonObject o = e.getAsJsonObject();
            into.put(o.get(idKey).getAsInt(), o);
        }
    }

    static JsonArray intArray(Collection<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer i : ids) a.add(i);
        return a;
    }

    static List<Integer> intList(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsInt());
        return out;
    }

    User userByName(String username) {
        for (User u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }

    String newImageName(String prefix, String ext) { return prefix + "-" + (nextUpload++) + "." + ext; }

    int nextReqId() { return nextReqId++; }

    int nextId(Map<Integer, ?> map) {
        int max = 0;
        for (Integer k : map.keySet()) max = Math.max(max, k);
        return max + 1;
    }

    /** An invite code of 10 letters and digits that no group uses yet. */
    String newGroupCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            String code = sb.toString();
            if (groups.values().stream().noneMatch(g -> code.equalsIgnoreCase(g.code))) return code;
        }
    }

    // ------------------------------------------------------------------ catalogue look-ups

    /** The catalogue entry of a merch, mercho, aff, school or is; null for other types or unknown ids. */
    JsonObject entity(String type, int id) {
        if (type == null) return null;
        return switch (type) {
            case "merch" -> merchants.get(id);
            case "mercho" -> merchos.get(id);
            case "aff" -> affiliates.get(id);
            case "school" -> schools.get(id);
            case "is" -> institutes.get(id);
            default -> null;
        };
    }

    boolean entityExists(String type, int id) {
        return GROUPS.equals(type) ? groups.containsKey(id) : entity(type, id) != null;
    }

    String entityName(String type, int id) {
        if (GROUPS.equals(type)) {
            Group g = groups.get(id);
            return g == null ? null : g.name;
        }
        JsonObject o = entity(type, id);
        return o == null ? null : str(o, type + "_name");
    }

    JsonObject entityLogo(String type, int id) {
        if (GROUPS.equals(type)) {
            Group g = groups.get(id);
            return g == null || g.pic == null ? null : logo(g.pic);
        }
        JsonObject o = entity(type, id);
        if (o == null) return null;
        String key = switch (type) {
            case "school" -> "school_pic";
            default -> type + "_logo";
        };
        String file = str(o, key);
        return file == null ? null : logo(new Logo(file, imageTstamp));
    }

    JsonObject product(int prodcId) {
        for (JsonObject a : affiliates.values()) {
            for (JsonElement p : arr(a, "aff_prodc")) {
                if (p.getAsJsonObject().get("prodc_id").getAsInt() == prodcId) return p.getAsJsonObject();
            }
        }
        return null;
    }

    boolean affiliateHasProduct(JsonObject aff, int prodcId) {
        for (JsonElement p : arr(aff, "aff_prodc")) if (p.getAsJsonObject().get("prodc_id").getAsInt() == prodcId) return true;
        return false;
    }

    boolean affiliateHasProducts(JsonObject aff) { return arr(aff, "aff_prodc").size() > 0; }

    List<Integer> instituteSchools(JsonObject inst) { return ints(arr(inst, "school_ids")); }

    // ------------------------------------------------------------------ contexts and access

    boolean accessible(User me, Ctx c) {
        if (c == null) return false;
        if (!c.isGroup()) return c.id() == me.id;
        Group g = groups.get(c.id());
        return g != null && g.isMember(me.id);
    }

    /** May change what belongs to the context: the user, or the owner of the group. */
    boolean manageable(User me, Ctx c) {
        if (!c.isGroup()) return c.id() == me.id;
        Group g = groups.get(c.id());
        return g != null && g.isOwner(me.id);
    }

    List<Fav> favsOf(Ctx c) {
        if (c.isGroup()) return groups.get(c.id()).favs;
        return users.get(c.id()).favs;
    }

    // ------------------------------------------------------------------ donacod rules

    boolean isFreeIn(Donacod d, Ctx c) { return c.type().equals(d.propType) && d.propTypeId == c.id(); }

    /** The expense ("exp") or donation ("donat") of that id; null for any other type. */
    Spending spending(String prop, int id) {
        return switch (prop) {
            case "exp" -> expenses.get(id);
            case "donat" -> donations.get(id);
            default -> null;
        };
    }

    /** Held by the context: free there, or assigned to one of its still open expenses or donations. */
    boolean isHeldBy(Donacod d, Ctx c) {
        if (isFreeIn(d, c)) return true;
        Spending x = spending(d.propType, d.propTypeId);
        return x != null && c.equals(x.owner);
    }

    boolean canSee(User me, Donacod d) {
        if (d.owner != null && accessible(me, d.owner)) return true;
        for (Tx t : d.txs) {
            switch (t.type) {
                case "user" -> { if (t.typeId == me.id) return true; }
                case "group" -> { if (accessible(me, new Ctx(GROUPS, t.typeId))) return true; }
                case "exp", "donat" -> { Spending x = spending(t.type, t.typeId); if (x != null && accessible(me, x.owner)) return true; }
                default -> { }
            }
        }
        return false;
    }

    private void addTx(Donacod d, String type, int typeId, String status, String date) {
        Tx t = new Tx();
        t.id = nextTxId++;
        t.status = status;
        t.amount = d.amount;
        t.date = date;
        t.type = type;
        t.typeId = typeId;
        d.txs.add(t);
    }

    void associate(Donacod d, User u, String date) {
        d.propType = USER;
        d.propTypeId = u.id;
        d.owner = new Ctx(USER, u.id);
        addTx(d, "user", u.id, "completed", date);
    }

    /**
     * Sets the donacods of an open expense or donation to {@code wanted}. Each must be free in the
     * owner's context or already assigned to this one; their sum may not pass its amount. Removed
     * ones go back to the owner. Validates everything before changing anything.
     */
    void assign(Spending x, List<Integer> wanted, String date) {
        LinkedHashSet<Integer> ids = new LinkedHashSet<>(wanted);
        double sum = 0;
        for (Integer id : ids) {
            Donacod d = donacods.get(id);
            if (d == null) throw StubError.notFound("Donacod " + id + " does not exist");
            boolean mine = isFreeIn(d, x.owner) || (x.prop.equals(d.propType) && d.propTypeId == x.id);
            if (!mine) throw StubError.invalid("Donacod " + d.code + " is not available any more");
            sum += d.amount;
        }
        if (round2(sum) > x.amount + 0.001) {
            throw StubError.invalid(String.format(Locale.ROOT,
                    "The selected donacods (%.2f EUR) exceed the amount (%.2f EUR)", round2(sum), x.amount));
        }
        for (Integer id : new ArrayList<>(x.donacods)) {
            if (ids.contains(id)) continue;
            Donacod d = donacods.get(id);
            d.propType = x.owner.type();
            d.propTypeId = x.owner.id();
            d.txs.removeIf(t -> t.type.equals(x.prop) && t.typeId == x.id && "reserved".equals(t.status));
        }
        for (Integer id : ids) {
            if (x.donacods.contains(id)) continue;
            Donacod d = donacods.get(id);
            d.propType = x.prop;
            d.propTypeId = x.id;
            addTx(d, x.prop, x.id, "reserved", date);
        }
        x.donacods.clear();
        x.donacods.addAll(ids);
    }

    /**
     * Closing hands the donacods to the recipient for good: an expense pays its affiliate; a
     * donation gives them to a school, an institute or a group, which can spend them again.
     */
    void close(Spending x, String date) {
        if (!"created".equals(x.status)) throw StubError.state("The " + x.noun + " \"" + x.name + "\" is already closed");
        if (x.donacods.isEmpty()) throw StubError.state("Assign at least one donacod before closing the " + x.noun);
        Ctx to = x.recipient();
        for (Integer id : x.donacods) {
            Donacod d = donacods.get(id);
            for (Tx t : d.txs) if (x.prop.equals(t.type) && t.typeId == x.id) t.status = "completed";
            d.propType = to.type();
            d.propTypeId = to.id();
            if (to.isGroup()) {
                d.owner = to;
                addTx(d, "group", to.id(), "completed", date);
            } else {
                addTx(d, to.type(), to.id(), "completed", date);
            }
        }
        x.status = "closed";
        x.closedDate = date;
    }

    double sumOf(List<Integer> ids) {
        double s = 0;
        for (Integer id : ids) s += donacods.get(id).amount;
        return round2(s);
    }

    /** my_donacods_total and my_donacods_number of the context (what it holds). */
    void addTotals(JsonObject r, Ctx c) {
        double total = 0;
        int n = 0;
        for (Donacod d : donacods.values()) {
            if (isHeldBy(d, c)) {
                total += d.amount;
                n++;
            }
        }
        r.addProperty("my_donacods_total", round2(total));
        r.addProperty("my_donacods_number", n);
    }

    // ------------------------------------------------------------------ rendering

    JsonObject logo(Logo l) {
        JsonObject o = new JsonObject();
        o.addProperty("url", baseUrl + "img/" + l.file());
        o.addProperty("tstamp", l.tstamp());
        return o;
    }

    /** A deep copy of a seed value with image names turned into logos and server-side keys dropped. */
    JsonElement render(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) a.add(render(c));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String k = en.getKey();
                if (PRIVATE_KEYS.contains(k)) continue;
                JsonElement v = en.getValue();
                if (LOGO_KEYS.contains(k) && v.isJsonPrimitive()) o.add(k, logo(new Logo(v.getAsString(), imageTstamp)));
                else o.add(k, render(v));
            }
            return o;
        }
        return e.deepCopy();
    }

    JsonArray renderAll(Collection<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(render(o));
        return a;
    }

    JsonArray products() {
        JsonArray a = new JsonArray();
        for (JsonObject aff : affiliates.values()) for (JsonElement p : arr(aff, "aff_prodc")) a.add(p.deepCopy());
        return a;
    }

    JsonObject defaultIconsJson() {
        JsonObject o = new JsonObject();
        for (String key : defaultIcons.keySet()) o.add(key, logo(new Logo(defaultIcons.get(key).getAsString(), imageTstamp)));
        return o;
    }

    JsonArray phonesJson(User u) {
        JsonArray a = new JsonArray();
        for (Phone p : u.phones) {
            JsonObject o = new JsonObject();
            o.addProperty("up_phonen", p.number);
            if (p.status != null) o.addProperty("up_status", p.status);
            if (p.datec != null) o.addProperty("up_datec", p.datec);
            a.add(o);
        }
        return a;
    }

    /** A UserRealm row. ug_id is the PK: the own row uses u_id, a group member row g_id * 1000 + u_id. */
    private JsonObject userRow(User u, int ugId, String ugType, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("ug_id", ugId);
        if (ugType != null) o.addProperty("ug_type", ugType);
        o.addProperty("u_id", u.id);
        if (full && u.cf != null) o.addProperty("u_cf", u.cf);
        o.addProperty("u_name", u.name);
        o.addProperty("u_surname", u.surname);
        if (u.pic != null) o.add("u_pic", logo(u.pic));
        o.add("u_phonenumbers", full ? phonesJson(u) : new JsonArray());
        return o;
    }

    JsonObject ownRow(User u) { return userRow(u, u.id, null, true); }

    JsonObject userPublicRow(User u, User viewer) { return userRow(u, u.id, null, u.id == viewer.id); }

    /** A PrirovikGroup; members get the invite code and the member list (which must include them). */
    JsonObject groupJson(Group g, User viewer) {
        boolean member = g.isMember(viewer.id);
        JsonObject o = new JsonObject();
        o.addProperty("g_id", g.id);
        o.addProperty("g_name", g.name);
        if (g.desc != null) o.addProperty("g_desc", g.desc);
        if (member && g.cf != null) o.addProperty("g_cf", g.cf);
        if (g.status != null) o.addProperty("g_status", g.status);
        if (g.pic != null) o.add("g_pic", logo(g.pic));
        o.addProperty("g_type", g.type);
        o.addProperty("g_count", g.members.size());
        if (member && g.code != null) o.addProperty("g_code", g.code);
        if (g.schStatus != null) o.addProperty("g_scholastic_status", g.schStatus);
        if (g.schMsg != null) o.addProperty("g_scholastic_status_msg", g.schMsg);
        JsonArray us = new JsonArray();
        if (member) {
            for (Map.Entry<Integer, String> m : g.members.entrySet()) {
                User u = users.get(m.getKey());
                us.add(userRow(u, g.id * 1000 + u.id, m.getValue(), u.id == viewer.id));
            }
        }
        o.add("g_users", us);
        return o;
    }

    /** The groups a user needs locally: their own, and those their favourites and donations name. */
    List<Group> visibleGroups(User me, Collection<Integer> extra) {
        Set<Integer> ids = new LinkedHashSet<>();
        List<Ctx> mine = new ArrayList<>();
        mine.add(new Ctx(USER, me.id));
        for (Group g : groups.values()) {
            if (g.isMember(me.id)) {
                ids.add(g.id);
                mine.add(new Ctx(GROUPS, g.id));
            }
        }
        for (Ctx c : mine) for (Fav f : favsOf(c)) if (GROUPS.equals(f.type)) ids.add(f.typeId);
        for (Donation x : donations.values()) {
            if (mine.contains(x.owner) && GROUPS.equals(x.toType)) ids.add(x.toId);
            if (GROUPS.equals(x.toType) && ids.contains(x.toId) && x.owner.isGroup()) ids.add(x.owner.id());
        }
        ids.addAll(extra);
        List<Group> out = new ArrayList<>();
        for (Integer id : ids) if (groups.containsKey(id)) out.add(groups.get(id));
        return out;
    }

    /** The ConfigResult lists (groups, merchants, affiliates, schools, is, merchos; cats on request). */
    void addCatalogue(JsonObject r, User me, boolean withCats, Collection<Integer> extraGroups) {
        if (withCats) r.add("cats", renderAll(cats.values()));
        JsonArray gs = new JsonArray();
        for (Group g : visibleGroups(me, extraGroups)) gs.add(groupJson(g, me));
        r.add("groups", gs);
        r.add("merchants", renderAll(merchants.values()));
        r.add("affiliates", renderAll(affiliates.values()));
        r.add("schools", renderAll(schools.values()));
        r.add("is", renderAll(institutes.values()));
        r.add("merchos", renderAll(merchos.values()));
    }

    JsonArray favouritesJson(Ctx c) {
        JsonArray a = new JsonArray();
        for (Fav f : favsOf(c)) {
            JsonObject o = new JsonObject();
            o.addProperty("f_id", c.key() + "-" + f.type + "-" + f.typeId);
            o.addProperty("f_u_id", f.userId);
            o.addProperty("f_type", f.type);
            o.addProperty("f_type_id", f.typeId);
            o.addProperty("f_status", "active");
            a.add(o);
        }
        return a;
    }

    JsonObject donacodJson(Donacod d) {
        JsonObject o = new JsonObject();
        o.addProperty("don_id", d.id);
        o.addProperty("don_code", d.code);
        o.addProperty("don_amount", d.amount);
        o.addProperty("don_c_type", d.cType);
        o.addProperty("don_c_type_id", d.cTypeId);
        o.addProperty("don_prop_type", d.propType);
        o.addProperty("don_prop_type_id", d.propTypeId);
        String name = entityName(d.cType, d.cTypeId);
        o.addProperty("don_c_name", name == null ? "" : name);
        if (d.dateC != null) o.addProperty("don_date_c", d.dateC);
        if (d.dateExp != null) o.addProperty("don_date_exp", d.dateExp);
        JsonObject l = entityLogo(d.cType, d.cTypeId);
        if (l != null) o.add("don_c_logo", l);
        return o;
    }

    JsonObject txJson(Tx t) {
        JsonObject o = new JsonObject();
        o.addProperty("dont_id", t.id);
        o.addProperty("dont_status", t.status);
        o.addProperty("amount", t.amount);
        o.addProperty("dont_date", t.date);
        o.addProperty("dont_prop_type", t.type);
        o.addProperty("dont_prop_type_id", t.typeId);
        return o;
    }

    /** The shared fields of an expense or a donation, under its prefix. */
    private JsonObject spendingJson(Spending x) {
        String p = x.prop + "_";
        JsonObject o = new JsonObject();
        o.addProperty(p + "id", x.id);
        o.addProperty(p + "name", x.name);
        o.addProperty(p + "desc", x.desc);
        o.addProperty(p + "amount", x.amount);
        o.addProperty(p + "sum", sumOf(x.donacods));
        o.addProperty(p + "curr", x.curr);
        o.addProperty(p + "date", x.date);
        o.addProperty(x.ownerKey, x.owner.type());
        o.addProperty(x.ownerKey + "_id", x.owner.id());
        o.addProperty(p + "status", x.status);
        o.add(p + "donacods", intArray(x.donacods));
        return o;
    }

    JsonObject expenseJson(Expense e) {
        JsonObject o = spendingJson(e);
        o.addProperty("exp_aff_id", e.affId);
        if (e.prodcId != null) {
            o.addProperty("exp_prodc_id", e.prodcId);
            JsonObject p = product(e.prodcId);
            if (p != null) {
                JsonObject map = new JsonObject();
                map.add(String.valueOf(e.prodcId), p.deepCopy());
                o.add("exp_products", map);
            }
        }
        return o;
    }

    JsonObject donationJson(Donation x) {
        JsonObject o = spendingJson(x);
        o.addProperty("donat_to_type", x.toType);
        o.addProperty("donat_to_type_id", x.toId);
        return o;
    }
}
