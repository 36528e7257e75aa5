/*
 * Replacement of the app's backend for local runs and tests (not the real service).
 * The actions of POST api/user.php: each takes the authenticated user and the request body and
 * returns the "result" object, computed from StubState, or throws StubError. Field names are
 * those of the app's request classes (model/bodyresp/*ParamToSend, AssPrirovik, ...) and of its
 * response classes (UserConfig, ResBase, ConfigResult, ResultPrirovikLast, ...).
 *
 * Totals (my_donacods_total/number) are sent for the context the call names: g_id when given,
 * else the user; for a single expense, donation or donacod, their owner. Calls that carry no
 * context but can be made in group mode (news, map, places, online stores, group edit) send no
 * totals, so the app keeps the ones it has (BaseResult.updateCounter ignores nulls).
 */
package it.prirovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.prirovik.stubserver.StubState.Ctx;
import it.prirovik.stubserver.StubState.Donacod;
import it.prirovik.stubserver.StubState.Donation;
import it.prirovik.stubserver.StubState.Expense;
import it.prirovik.stubserver.StubState.Fav;
import it.prirovik.stubserver.StubState.Group;
import it.prirovik.stubserver.StubState.Logo;
import it.prirovik.stubserver.StubState.Phone;
import it.prirovik.stubserver.StubState.PhoneRequest;
import it.prirovik.stubserver.StubState.Spending;
import it.prirovik.stubserver.StubState.Tx;
import it.prirovik.stubserver.StubState.User;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class StubActions {

    private static final Set<String> FAV_TYPES = Set.of("merch", "mercho", "aff", "school", "is", "groups");
    private static final Set<String> DONATION_TARGETS = Set.of("groups", "is", "school");

    private final StubState s;

    StubActions(StubState state) {
        this.s = state;
    }

    JsonObject handle(User me, JsonObject req) {
        String action = optStr(req, "action");
        if (action == null || action.isEmpty()) throw new StubError("unknown_action", "The request names no action");
        JsonObject r = switch (action) {
            case "get_user_config" -> userConfig(me);
            case "get_news" -> news(req);
            case "get_favourites" -> favourites(me, ctx(me, req));
            case "edit_favourites" -> editFavourites(me, req);
            case "app_logout" -> logout(me);
            case "assoc_prirovik" -> assocPrirovik(me, req);
            case "get_pois" -> pois();
            case "app_search" -> search(req);
            case "get_merchant" -> merchant(req);
            case "get_affiliate" -> affiliate(req);
            case "get_school" -> school(req);
            case "get_is" -> institute(req);
            case "get_online" -> online();
            case "get_expenses" -> expenses(me, req);
            case "get_expense" -> expense(me, req);
            case "edit_expense" -> editExpense(me, req);
            case "get_donations" -> donations(me, req);
            case "get_donation" -> donation(me, req);
            case "edit_donation" -> editDonation(me, req);
            case "get_last_donacods" -> donacodsForProps(me, req);
            case "get_last_donacods_new" -> donacodsHeld(me, req);
            case "get_prirovik" -> prirovik(me, req);
            case "assoc_group" -> assocGroup(me, req);
            case "edit_group" -> editGroup(me, req);
            case "assoc_phonen" -> assocPhone(me, req);
            case "add_pic" -> throw StubError.invalid("add_pic must be sent as multipart/form-data with the picture");
            default -> throw new StubError("unknown_action", "Unknown action \"" + action + "\"");
        };
        r.addProperty("action", action);
        return r;
    }

    // ------------------------------------------------------------------ request fields

    private static String optStr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw StubError.invalid("The field " + k + " must be a text");
        return e.getAsString();
    }

    private static String reqText(JsonObject o, String k, String label) {
        String v = optStr(o, k);
        if (v == null || v.trim().isEmpty()) throw StubError.invalid(label + " cannot be empty");
        return v.trim();
    }

    private static Integer optInt(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw StubError.invalid("The field " + k + " must be a whole number");
        }
    }

    private static int reqInt(JsonObject o, String k) {
        Integer v = optInt(o, k);
        if (v == null) throw StubError.invalid("The field " + k + " is missing");
        return v;
    }

    private static double reqAmount(JsonObject o, String k) {
        JsonElement e = o.get(k);
        double v;
        try {
            if (e == null || e.isJsonNull()) throw StubError.invalid("The amount is missing");
            v = e.getAsDouble();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException ex) {
            throw StubError.invalid("The amount must be a number");
        }
        if (Double.isNaN(v) || Double.isInfinite(v) || v <= 0) throw StubError.invalid("The amount must be greater than zero");
        if (v > 100000) throw StubError.invalid("The amount is too large");
        return StubState.round2(v);
    }

    private static String currency(JsonObject o, String k) {
        String c = optStr(o, k);
        if (c == null || c.isEmpty()) return "EUR";
        if (!"EUR".equals(c)) throw StubError.invalid("Only EUR amounts are accepted");
        return c;
    }

    /** The context of the call: the group in g_id (the user must be a member), else the user. */
    private Ctx ctx(User me, JsonObject req) {
        Integer gid = optInt(req, "g_id");
        if (gid == null) return new Ctx(StubState.USER, me.id);
        Group g = s.groups.get(gid);
        if (g == null) throw StubError.notFound("The group " + gid + " does not exist");
        if (!g.isMember(me.id)) throw new StubError("not_member", "You are not a member of the group \"" + g.name + "\"");
        return new Ctx(StubState.GROUPS, gid);
    }

    private static Ctx userCtx(User me) {
        return new Ctx(StubState.USER, me.id);
    }

    private void requireManage(User me, Ctx c, String what) {
        if (!s.manageable(me, c)) throw StubError.forbidden("Only the owner of the group can change this " + what);
    }

    // ------------------------------------------------------------------ user, news, favourites

    /** get_user_config (the login call) and the reply of assoc_prirovik: everything the app stores. */
    private JsonObject userConfig(User me) {
        JsonObject r = new JsonObject();
        r.addProperty("reset_all", true);
        s.addCatalogue(r, me, true, List.of());
        r.add("favourites", s.favouritesJson(userCtx(me)));
        r.addProperty("u_id", me.id);
        if (me.cf != null) r.addProperty("u_cf", me.cf);
        r.addProperty("u_name", me.name);
        r.addProperty("u_surname", me.surname);
        r.add("user", s.ownRow(me));
        r.add("config", s.config.deepCopy());
        r.add("graph_colors", s.graphColors.deepCopy());
        r.add("default_icons", s.defaultIconsJson());
        s.addTotals(r, userCtx(me));
        return r;
    }

    /** get_news: one item with its HTML body when news_id is given, else the list of a page. */
    private JsonObject news(JsonObject req) {
        JsonObject r = new JsonObject();
        Integer newsId = optInt(req, "news_id");
        if (newsId != null) {
            JsonObject n = null;
            for (JsonObject o : s.news) if (o.get("news_id").getAsInt() == newsId) n = o;
            if (n == null) throw StubError.notFound("The news " + newsId + " does not exist");
            JsonObject one = new JsonObject();
            one.addProperty("news_id", newsId);
            for (String k : new String[]{"news_title", "news_title_color", "news_subtitle", "news_subtitle_color",
                    "news_date", "news_link", "news_style", "news_background_color"}) {
                if (StubState.str(n, k) != null) one.addProperty(k, StubState.str(n, k));
            }
            // In this reply the images are plain URL strings (SingleNews), not logo objects.
            if (StubState.str(n, "news_img") != null) one.addProperty("new_img", s.baseUrl + "img/" + StubState.str(n, "news_img"));
            if (StubState.str(n, "news_background_img") != null) {
                one.addProperty("news_background_img", s.baseUrl + "img/" + StubState.str(n, "news_background_img"));
            }
            String body = StubState.str(n, "news_body");
            one.addProperty("news_body", body == null ? "" : body);
            JsonArray list = new JsonArray();
            list.add(one);
            r.add("news", list);
            return r;
        }
        String page = optStr(req, "page");
        if (page == null || page.isEmpty()) page = "user-home";
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : s.news) {
            JsonElement pages = o.get("pages");
            if (pages != null && pages.isJsonArray()) {
                for (JsonElement p : pages.getAsJsonArray()) if (page.equals(p.getAsString())) items.add(o);
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> StubState.str(o, "news_date")).reversed());
        r.add("news", s.renderAll(items));
        return r;
    }

    /** get_favourites: switches the app to a context; its favourites and totals. */
    private JsonObject favourites(User me, Ctx c) {
        JsonObject r = new JsonObject();
        s.addCatalogue(r, me, false, List.of());
        r.add("favourites", s.favouritesJson(c));
        s.addTotals(r, c);
        return r;
    }

    private JsonObject editFavourites(User me, JsonObject req) {
        Ctx c = ctx(me, req);
        String type = reqText(req, "f_type", "The favourite type");
        int id = reqInt(req, "f_type_id");
        String op = reqText(req, "edit_action", "The favourite action");
        if (!FAV_TYPES.contains(type)) throw StubError.invalid("Unknown favourite type \"" + type + "\"");
        if (!s.entityExists(type, id)) throw StubError.notFound("There is no " + type + " with id " + id);
        List<Fav> favs = s.favsOf(c);
        switch (op) {
            case "add" -> {
                if (favs.stream().noneMatch(f -> f.type.equals(type) && f.typeId == id)) favs.add(new Fav(type, id, me.id));
            }
            case "delete" -> {
                if (!favs.removeIf(f -> f.type.equals(type) && f.typeId == id)) {
                    throw StubError.notFound("\"" + s.entityName(type, id) + "\" is not among the favourites");
                }
            }
            default -> throw StubError.invalid("Unknown edit_action \"" + op + "\" (add or delete)");
        }
        return favourites(me, c);
    }

    private JsonObject logout(User me) {
        me.pushTokens.clear();
        return new JsonObject();
    }

    /** assoc_prirovik: the scanned code becomes the user's. */
    private JsonObject assocPrirovik(User me, JsonObject req) {
        String code = reqText(req, "don_code", "The donacod code");
        Donacod d = null;
        for (Donacod x : s.donacods.values()) if (x.code.equalsIgnoreCase(code)) d = x;
        if (d == null) throw StubError.notFound("The code \"" + code + "\" is not a valid donacod");
        if (d.owner != null) {
            if ("user".equals(d.propType) && d.propTypeId == me.id) throw StubError.state("You have already associated this donacod");
            throw StubError.state("This donacod has already been associated");
        }
        LocalDateTime exp = StubState.parseDate(d.dateExp);
        if (exp != null && exp.isBefore(LocalDateTime.now())) throw StubError.state("This donacod expired on " + d.dateExp);
        s.associate(d, me, StubState.now());
        return userConfig(me);
    }

    // ------------------------------------------------------------------ map and places

    private JsonObject pois() {
        JsonObject r = new JsonObject();
        r.add("cats", s.renderAll(s.cats.values()));
        r.add("merchants", s.renderAll(s.merchants.values()));
        r.add("affiliates", s.renderAll(s.affiliates.values()));
        r.add("schools", s.renderAll(s.schools.values()));
        r.add("is", s.renderAll(s.institutes.values()));
        r.add("products", s.products());
        r.add("pois", s.renderAll(s.pois));
        return r;
    }

    /** app_search: name matches on top, description matches below (case-insensitive). */
    private JsonObject search(JsonObject req) {
        String text = optStr(req, "text_search");
        if (text == null || text.trim().isEmpty()) throw StubError.invalid("Type something to search");
        String q = text.trim().toLowerCase(Locale.ROOT);
        JsonArray top = new JsonArray();
        JsonArray bottom = new JsonArray();
        Map<String, Map<Integer, JsonObject>> sources = new LinkedHashMap<>();
        sources.put("merch", s.merchants);
        sources.put("mercho", s.merchos);
        sources.put("aff", s.affiliates);
        sources.put("school", s.schools);
        sources.put("is", s.institutes);
        Map<String, List<JsonObject>> hits = new HashMap<>();
        for (Map.Entry<String, Map<Integer, JsonObject>> src : sources.entrySet()) {
            String type = src.getKey();
            for (Map.Entry<Integer, JsonObject> en : src.getValue().entrySet()) {
                JsonObject o = en.getValue();
                String name = lower(StubState.str(o, type + "_name"));
                String other = lower(StubState.str(o, type + "_desc")) + " " + lower(StubState.str(o, type + "_desc_long"))
                        + " " + lower(StubState.str(o, "school_codmecc"));
                JsonArray target = name.contains(q) ? top : other.contains(q) ? bottom : null;
                if (target == null) continue;
                JsonObject sk = new JsonObject();
                sk.addProperty("sk_type", type);
                sk.addProperty("sk_type_id", en.getKey());
                sk.addProperty("sk_order", target.size());
                target.add(sk);
                hits.computeIfAbsent(type, k -> new ArrayList<>()).add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.add("search_result_top", top);
        r.add("search_result_bottom", bottom);
        r.add("merchants", s.renderAll(hits.getOrDefault("merch", List.of())));
        r.add("affiliates", s.renderAll(hits.getOrDefault("aff", List.of())));
        r.add("schools", s.renderAll(hits.getOrDefault("school", List.of())));
        r.add("is", s.renderAll(hits.getOrDefault("is", List.of())));
        return r;
    }

    private static String lower(String v) {
        return v == null ? "" : v.toLowerCase(Locale.ROOT);
    }

    private JsonArray poisWith(String key, Set<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.pois) {
            for (Integer id : StubState.intList(p.get(key))) {
                if (ids.contains(id)) {
                    out.add(p);
                    break;
                }
            }
        }
        return s.renderAll(out);
    }

    private JsonObject merchant(JsonObject req) {
        int id = reqInt(req, "merch_id");
        JsonObject m = s.merchants.get(id);
        if (m == null) throw StubError.notFound("The merchant " + id + " does not exist");
        JsonObject r = new JsonObject();
        r.add("merchant", s.render(m));
        r.add("pois", poisWith("pun_merchants", Set.of(id)));
        return r;
    }

    private JsonObject affiliate(JsonObject req) {
        int id = reqInt(req, "aff_id");
        JsonObject a = s.affiliates.get(id);
        if (a == null) throw StubError.notFound("The affiliate " + id + " does not exist");
        JsonObject r = new JsonObject();
        r.add("affiliate", s.render(a));
        r.add("pois", poisWith("pun_affiliates", Set.of(id)));
        return r;
    }

    private JsonObject school(JsonObject req) {
        int id = reqInt(req, "school_id");
        JsonObject sc = s.schools.get(id);
        if (sc == null) throw StubError.notFound("The school " + id + " does not exist");
        List<JsonObject> insts = new ArrayList<>();
        for (JsonObject inst : s.institutes.values()) if (s.instituteSchools(inst).contains(id)) insts.add(inst);
        JsonObject r = new JsonObject();
        r.add("school", s.render(sc));
        r.add("pois", poisWith("pun_schools", Set.of(id)));
        r.add("is", s.renderAll(insts));
        return r;
    }

    private JsonObject institute(JsonObject req) {
        int id = reqInt(req, "is_id");
        JsonObject inst = s.institutes.get(id);
        if (inst == null) throw StubError.notFound("The institute " + id + " does not exist");
        Set<Integer> schoolIds = new LinkedHashSet<>(s.instituteSchools(inst));
        List<JsonObject> schools = new ArrayList<>();
        for (Integer sid : schoolIds) if (s.schools.containsKey(sid)) schools.add(s.schools.get(sid));
        JsonObject r = new JsonObject();
        r.add("is", s.render(inst));
        r.add("pois", poisWith("pun_schools", schoolIds));
        r.add("schools", s.renderAll(schools));
        return r;
    }

    private JsonObject online() {
        JsonObject r = new JsonObject();
        r.add("merchos", s.renderAll(s.merchos.values()));
        return r;
    }

    // ------------------------------------------------------------------ expenses

    private JsonObject expenses(User me, JsonObject req) {
        Ctx c = ctx(me, req);
        JsonArray a = new JsonArray();
        for (Expense e : newestOf(s.expenses.values(), c)) a.add(s.expenseJson(e));
        JsonObject r = new JsonObject();
        r.add("affiliates", s.renderAll(s.affiliates.values()));
        r.add("products", s.products());
        r.add("expenses", a);
        s.addTotals(r, c);
        return r;
    }

    private Expense findExpense(User me, int id) {
        Expense e = s.expenses.get(id);
        if (e == null || !s.accessible(me, e.owner)) throw StubError.notFound("The expense " + id + " does not exist");
        return e;
    }

    private JsonObject expenseReply(Expense e) {
        JsonObject r = new JsonObject();
        r.add("expense", s.expenseJson(e));
        JsonArray affs = new JsonArray();
        affs.add(s.render(s.affiliates.get(e.affId)));
        r.add("affiliates", affs);
        s.addTotals(r, e.owner);
        return r;
    }

    /** The expenses or donations of the context, newest first. */
    private static <T extends Spending> List<T> newestOf(Collection<T> all, Ctx c) {
        List<T> list = new ArrayList<>();
        for (T x : all) if (c.equals(x.owner)) list.add(x);
        list.sort(Comparator.comparing((T x) -> x.date).thenComparing(x -> x.id).reversed());
        return list;
    }

    /** get_expense: read, or with exp_action "save" (don_codes) or "close". */
    private JsonObject expense(User me, JsonObject req) {
        Expense e = findExpense(me, reqInt(req, "exp_id"));
        act(me, req, e);
        return expenseReply(e);
    }

    /** The exp_action or donat_action of get_expense and get_donation, when the request has one. */
    private void act(User me, JsonObject req, Spending x) {
        String op = optStr(req, x.prop + "_action");
        if (op == null || op.isEmpty()) return;
        requireManage(me, x.owner, x.noun);
        switch (op) {
            case "save" -> {
                requireOpen(x);
                if (!req.has("don_codes")) throw StubError.invalid("The field don_codes is missing");
                s.assign(x, StubState.intList(req.get("don_codes")), StubState.now());
            }
            case "close" -> s.close(x, StubState.now());
            default -> throw StubError.invalid("Unknown " + x.prop + "_action \"" + op + "\" (save or close)");
        }
    }

    private static void requireOpen(Spending x) {
        if (!"created".equals(x.status)) throw StubError.state("The " + x.noun + " \"" + x.name + "\" is closed and cannot change");
    }

    /** An existing expense or donation changes only while open, and its amount not below its donacods. */
    private void requireChangeable(User me, Spending x, double amount) {
        requireManage(me, x.owner, x.noun);
        requireOpen(x);
        double sum = s.sumOf(x.donacods);
        if (amount < sum) {
            throw StubError.invalid(String.format(Locale.ROOT,
                    "The amount cannot be lower than the donacods already assigned (%.2f EUR)", sum));
        }
    }

    /** edit_expense: creates (no exp_id) in the context of g_id, or changes an open expense. */
    private JsonObject editExpense(User me, JsonObject req) {
        Ctx c = ctx(me, req);
        Integer id = optInt(req, "exp_id");
        String name = reqText(req, "exp_name", "The name");
        if (name.length() > 100) throw StubError.invalid("The name can have at most 100 characters");
        String desc = optStr(req, "exp_desc") == null ? "" : optStr(req, "exp_desc").trim();
        double amount = reqAmount(req, "exp_amount");
        String curr = currency(req, "exp_curr");
        int affId = reqInt(req, "exp_aff_id");
        Integer prodcId = optInt(req, "exp_prodc_id");
        JsonObject aff = s.affiliates.get(affId);
        if (aff == null) throw StubError.notFound("The affiliate " + affId + " does not exist");

        Expense e = id == null ? null : findExpense(me, id);
        Ctx owner = e == null ? c : e.owner;
        if (!"u".equals(StubState.str(aff, "aff_type"))) {
            Group g = owner.isGroup() ? s.groups.get(owner.id()) : null;
            if (g == null || !g.scholasticActive()) {
                throw StubError.forbidden(StubState.str(aff, "aff_name") + " accepts expenses only from an active scholastic group");
            }
        }
        if (aff.has("aff_exp_min") && !aff.get("aff_exp_min").isJsonNull() && amount < aff.get("aff_exp_min").getAsDouble()) {
            throw StubError.invalid(String.format(Locale.ROOT, "The minimum expense at %s is %.2f EUR",
                    StubState.str(aff, "aff_name"), aff.get("aff_exp_min").getAsDouble()));
        }
        if (prodcId != null && !s.affiliateHasProduct(aff, prodcId)) {
            throw StubError.invalid("The product " + prodcId + " is not offered by " + StubState.str(aff, "aff_name"));
        }
        if (prodcId == null && s.affiliateHasProducts(aff)) throw StubError.invalid("Select a product");

        if (e == null) {
            e = new Expense();
            e.id = s.nextId(s.expenses);
            e.owner = c;
            e.date = StubState.now();
            e.status = "created";
            s.expenses.put(e.id, e);
        } else {
            requireChangeable(me, e, amount);
        }
        e.name = name;
        e.desc = desc;
        e.amount = amount;
        e.curr = curr;
        e.affId = affId;
        e.prodcId = prodcId;
        return expenseReply(e);
    }

    // ------------------------------------------------------------------ donations

    private JsonObject donations(User me, JsonObject req) {
        Ctx c = ctx(me, req);
        JsonArray a = new JsonArray();
        for (Donation x : newestOf(s.donations.values(), c)) a.add(s.donationJson(x));
        JsonObject r = new JsonObject();
        r.add("schools", s.renderAll(s.schools.values()));
        r.add("is", s.renderAll(s.institutes.values()));
        r.add("donations", a);
        s.addTotals(r, c);
        return r;
    }

    private Donation findDonation(User me, int id) {
        Donation x = s.donations.get(id);
        if (x == null || !s.accessible(me, x.owner)) throw StubError.notFound("The donation " + id + " does not exist");
        return x;
    }

    private JsonObject donationReply(Donation x) {
        JsonObject r = new JsonObject();
        r.add("donation", s.donationJson(x));
        r.add("schools", s.renderAll(s.schools.values()));
        r.add("is", s.renderAll(s.institutes.values()));
        s.addTotals(r, x.owner);
        return r;
    }

    /** get_donation: read, or with donat_action "save" (don_codes) or "close". */
    private JsonObject donation(User me, JsonObject req) {
        Donation x = findDonation(me, reqInt(req, "donat_id"));
        act(me, req, x);
        return donationReply(x);
    }

    /** edit_donation: creates (no donat_id) in the context of g_id, or changes an open donation. */
    private JsonObject editDonation(User me, JsonObject req) {
        Ctx c = ctx(me, req);
        Integer id = optInt(req, "donat_id");
        String name = reqText(req, "donat_name", "The name");
        if (name.length() > 100) throw StubError.invalid("The name can have at most 100 characters");
        String desc = optStr(req, "donat_desc") == null ? "" : optStr(req, "donat_desc").trim();
        double amount = reqAmount(req, "donat_amount");
        String curr = currency(req, "donat_curr");
        String toType = reqText(req, "donat_to_type", "The recipient type");
        int toId = reqInt(req, "donat_to_type_id");
        if (!DONATION_TARGETS.contains(toType)) throw StubError.invalid("A donation goes to a group, a school or an institute");
        if (!s.entityExists(toType, toId)) throw StubError.notFound("The recipient does not exist");

        Donation x = id == null ? null : findDonation(me, id);
        Ctx from = x == null ? c : x.owner;
        if (from.isGroup() && StubState.GROUPS.equals(toType) && from.id() == toId) {
            throw StubError.invalid("A group cannot donate to itself");
        }
        if (x == null) {
            x = new Donation();
            x.id = s.nextId(s.donations);
            x.owner = c;
            x.date = StubState.now();
            x.status = "created";
            s.donations.put(x.id, x);
        } else {
            requireChangeable(me, x, amount);
        }
        x.name = name;
        x.desc = desc;
        x.amount = amount;
        x.curr = curr;
        x.toType = toType;
        x.toId = toId;
        return donationReply(x);
    }

    // ------------------------------------------------------------------ donacods

    private JsonObject donacodList(User me, Ctx c, List<Donacod> list, Set<Integer> extraGroups) {
        list.sort(Comparator.comparing((Donacod d) -> d.dateC == null ? "" : d.dateC).thenComparing(d -> d.id).reversed());
        JsonObject r = new JsonObject();
        s.addCatalogue(r, me, false, extraGroups);
        JsonArray a = new JsonArray();
        for (Donacod d : list) a.add(s.donacodJson(d));
        r.add("donacods", a);
        s.addTotals(r, c);
        return r;
    }

    /** get_last_donacods_new: what the context holds (free, or in its open expenses and donations). */
    private JsonObject donacodsHeld(User me, JsonObject req) {
        Ctx c = ctx(me, req);
        List<Donacod> list = new ArrayList<>();
        for (Donacod d : s.donacods.values()) if (s.isHeldBy(d, c)) list.add(d);
        return donacodList(me, c, list, Set.of());
    }

    /** get_last_donacods (type "my"): the free donacods plus those of each expense/donation in props_other. */
    private JsonObject donacodsForProps(User me, JsonObject req) {
        Ctx c = ctx(me, req);
        String type = optStr(req, "type");
        if (type != null && !type.equals("my")) throw StubError.invalid("Unknown donacod list type \"" + type + "\"");
        Set<Integer> ids = new LinkedHashSet<>();
        for (Donacod d : s.donacods.values()) if (s.isFreeIn(d, c)) ids.add(d.id);
        JsonElement props = req.get("props_other");
        if (props != null && props.isJsonArray()) {
            for (JsonElement pe : props.getAsJsonArray()) {
                if (!pe.isJsonObject()) throw StubError.invalid("props_other holds {prop_type, prop_type_id} objects");
                JsonObject p = pe.getAsJsonObject();
                String pt = reqText(p, "prop_type", "prop_type");
                int pid = reqInt(p, "prop_type_id");
                switch (pt) {
                    case "exp" -> ids.addAll(findExpense(me, pid).donacods);
                    case "donat" -> ids.addAll(findDonation(me, pid).donacods);
                    default -> throw StubError.invalid("Unknown prop_type \"" + pt + "\" (exp or donat)");
                }
            }
        }
        List<Donacod> list = new ArrayList<>();
        for (Integer id : ids) list.add(s.donacods.get(id));
        return donacodList(me, c, list, Set.of());
    }

    /** get_prirovik: one donacod with its story and the expenses/donations the story names. */
    private JsonObject prirovik(User me, JsonObject req) {
        int id = reqInt(req, "don_id");
        Donacod d = s.donacods.get(id);
        if (d == null || !s.canSee(me, d)) throw StubError.notFound("The donacod " + id + " does not exist");
        List<Tx> txs = new ArrayList<>(d.txs);
        txs.sort(Comparator.comparing((Tx t) -> t.date).thenComparing(t -> t.id));
        JsonArray txa = new JsonArray();
        JsonArray users = new JsonArray();
        JsonArray exps = new JsonArray();
        JsonArray dons = new JsonArray();
        Set<Integer> groupIds = new LinkedHashSet<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Tx t : txs) {
            txa.add(s.txJson(t));
            if (!seen.add(t.type + ":" + t.typeId)) continue;
            switch (t.type) {
                case "user" -> { if (s.users.containsKey(t.typeId)) users.add(s.userPublicRow(s.users.get(t.typeId), me)); }
                case "group" -> groupIds.add(t.typeId);
                case "exp" -> { if (s.expenses.containsKey(t.typeId)) exps.add(s.expenseJson(s.expenses.get(t.typeId))); }
                case "donat" -> {
                    Donation x = s.donations.get(t.typeId);
                    if (x != null) {
                        dons.add(s.donationJson(x));
                        if (StubState.GROUPS.equals(x.toType)) groupIds.add(x.toId);
                    }
                }
                default -> { }
            }
        }
        JsonObject r = new JsonObject();
        s.addCatalogue(r, me, false, groupIds);
        r.add("prirovik", s.donacodJson(d));
        r.add("don_transactions", txa);
        r.add("users", users);
        r.add("donations", dons);
        r.add("expenses", exps);
        if (d.owner != null && s.accessible(me, d.owner)) s.addTotals(r, d.owner);
        return r;
    }

    // ------------------------------------------------------------------ groups

    private JsonObject assocGroup(User me, JsonObject req) {
        String code = reqText(req, "g_code", "The group code");
        if (code.length() < 8) throw StubError.invalid("A group code has at least 8 characters");
        Group g = null;
        for (Group x : s.groups.values()) if (x.code != null && x.code.equalsIgnoreCase(code)) g = x;
        if (g == null) throw StubError.notFound("No group has the code \"" + code + "\"");
        if (g.isMember(me.id)) throw StubError.state("You are already a member of \"" + g.name + "\"");
        g.members.put(me.id, "member");
        JsonObject r = new JsonObject();
        JsonArray gs = new JsonArray();
        gs.add(s.groupJson(g, me));
        r.add("groups", gs);
        s.addTotals(r, userCtx(me));
        return r;
    }

    /** edit_group: creates a group owned by the user (no g_id) or lets the owner change one. */
    private JsonObject editGroup(User me, JsonObject req) {
        Integer gid = optInt(req, "g_id");
        String name = reqText(req, "g_name", "The group name");
        if (name.length() > 60) throw StubError.invalid("The group name can have at most 60 characters");
        String desc = optStr(req, "g_desc") == null ? "" : optStr(req, "g_desc").trim();
        String type = reqText(req, "g_type", "The group type");
        if (!type.equals("family") && !type.equals("scholastic")) throw StubError.invalid("The group type is family or scholastic");
        String cf = optStr(req, "g_cf") == null ? "" : optStr(req, "g_cf").trim().toUpperCase(Locale.ROOT);
        if (!cf.isEmpty() && !cf.matches("[A-Z0-9]{11}|[A-Z0-9]{16}")) {
            throw StubError.invalid("The fiscal code has 11 digits or 16 letters and digits");
        }
        Group g;
        JsonObject r = new JsonObject();
        if (gid == null) {
            g = new Group();
            g.id = s.nextId(s.groups);
            g.status = "active";
            g.code = s.newGroupCode();
            g.members.put(me.id, "owner");
            s.groups.put(g.id, g);
            s.addTotals(r, userCtx(me));
        } else {
            g = s.groups.get(gid);
            if (g == null || !g.isMember(me.id)) throw StubError.notFound("The group " + gid + " does not exist");
            if (!g.isOwner(me.id)) throw StubError.forbidden("Only the owner can edit the group \"" + g.name + "\"");
        }
        if (!type.equals(g.type)) {
            if (type.equals("scholastic")) {
                g.schStatus = "pending";
                g.schMsg = "Waiting for the school to confirm the group";
            } else {
                g.schStatus = null;
                g.schMsg = null;
            }
        }
        g.name = name;
        g.desc = desc;
        g.type = type;
        g.cf = cf;
        r.add("group", s.groupJson(g, me));
        return r;
    }

    // ------------------------------------------------------------------ phone numbers

    /**
     * assoc_phonen: status "delete" removes phone_n; req_id + otp verify a request; phone_n alone
     * asks for a code. The code would go by SMS: here it is printed and returned whole as otp_3
     * (the app requires the typed code to start with otp_3).
     */
    private JsonObject assocPhone(User me, JsonObject req) {
        String raw = reqText(req, "phone_n", "The phone number");
        String phone = raw.replaceAll("[\\s./-]", "");
        if (!phone.matches("\\+?[0-9]{6,15}")) throw StubError.invalid("\"" + raw + "\" is not a valid phone number");
        String status = optStr(req, "status");
        Integer reqId = optInt(req, "req_id");
        JsonObject r = new JsonObject();
        if ("delete".equals(status)) {
            Phone found = null;
            for (Phone p : me.phones) if (p.number.equals(phone)) found = p;
            if (found == null) throw StubError.notFound("The number " + phone + " is not associated with your account");
            if (me.phones.size() <= 1) throw StubError.state("You must keep at least one phone number");
            me.phones.remove(found);
        } else if (reqId != null || "verify".equals(status)) {
            if (reqId == null) throw StubError.invalid("The field req_id is missing");
            PhoneRequest pr = s.phoneRequests.get(reqId);
            if (pr == null || pr.userId != me.id || !pr.phone.equals(phone)) {
                throw StubError.notFound("The verification request has expired: ask for a new code");
            }
            String otp = optStr(req, "otp");
            if (otp == null || !otp.trim().equals(pr.otp)) throw new StubError("wrong_otp", "The verification code is not correct");
            s.phoneRequests.remove(reqId);
            if (me.phones.stream().noneMatch(p -> p.number.equals(phone))) {
                Phone p = new Phone();
                p.number = phone;
                p.status = "verified";
                p.datec = StubState.now();
                me.phones.add(p);
            }
        } else if (status == null || "request".equals(status)) {
            for (User u : s.users.values()) {
                for (Phone p : u.phones) {
                    if (p.number.equals(phone)) {
                        throw StubError.state(u == me ? "This number is already associated with your account"
                                : "This number is associated with another account");
                    }
                }
            }
            s.phoneRequests.values().removeIf(p -> p.userId == me.id && p.phone.equals(phone));
            PhoneRequest pr = new PhoneRequest();
            pr.id = s.nextReqId();
            pr.userId = me.id;
            pr.phone = phone;
            pr.otp = String.format(Locale.ROOT, "%06d", s.random.nextInt(1_000_000));
            s.phoneRequests.put(pr.id, pr);
            System.out.println("[StubServer] SMS to " + phone + ": verification code " + pr.otp + " (req_id " + pr.id + ")");
            r.addProperty("otp_3", pr.otp);
            r.addProperty("req_id", pr.id);
        } else {
            throw StubError.invalid("Unknown status \"" + status + "\" (request, verify or delete)");
        }
        JsonObject up = new JsonObject();
        up.addProperty("u_id", me.id);
        up.add("u_phonenumbers", s.phonesJson(me));
        r.add("user", up);
        s.addTotals(r, userCtx(me));
        return r;
    }

    // ------------------------------------------------------------------ pictures (multipart add_pic)

    /** add_pic: stores the picture under a new URL and makes it the user's or the group's picture. */
    JsonObject addPic(User me, Map<String, StubMultipart.Part> parts) {
        String action = parts.containsKey("action") ? parts.get("action").text() : null;
        if (!"add_pic".equals(action)) {
            throw new StubError("unknown_action", "Unknown multipart action \"" + action + "\"");
        }
        String picType = parts.containsKey("pic_type") ? parts.get("pic_type").text() : null;
        StubMultipart.Part file = parts.get("user_pic");
        if (file == null || file.data().length == 0) throw StubError.invalid("The picture is missing (part user_pic)");
        byte[] data = file.data();
        if (data.length > 10 * 1024 * 1024) throw StubError.invalid("The picture is larger than 10 MB");
        String ext = StubMultipart.imageExtension(data);
        if (ext == null) throw StubError.invalid("The picture must be a JPEG or PNG image");
        JsonObject r = new JsonObject();
        if ("user_pic".equals(picType)) {
            String name = s.newImageName("u" + me.id, ext);
            s.images.put(name, data);
            me.pic = new Logo(name, newTstamp(me.pic));
            r.add("user", s.ownRow(me));
        } else if ("group_pic".equals(picType)) {
            String gidText = parts.containsKey("g_id") ? parts.get("g_id").text().trim() : "";
            int gid;
            try {
                gid = Integer.parseInt(gidText);
            } catch (NumberFormatException ex) {
                throw StubError.invalid("The field g_id is missing");
            }
            Group g = s.groups.get(gid);
            if (g == null || !g.isMember(me.id)) throw StubError.notFound("The group " + gidText + " does not exist");
            if (!g.isOwner(me.id)) throw StubError.forbidden("Only the owner can change the picture of \"" + g.name + "\"");
            String name = s.newImageName("g" + g.id, ext);
            s.images.put(name, data);
            g.pic = new Logo(name, newTstamp(g.pic));
            JsonArray gs = new JsonArray();
            gs.add(s.groupJson(g, me));
            r.add("groups", gs);
        } else {
            throw StubError.invalid("Unknown pic_type \"" + picType + "\" (user_pic or group_pic)");
        }
        r.addProperty("action", "add_pic");
        return r;
    }

    private static long newTstamp(Logo old) {
        long now = System.currentTimeMillis() / 1000;
        return old == null ? now : Math.max(now, old.tstamp() + 1);
    }
}
