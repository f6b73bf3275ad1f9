/*
 * Practice, training and teaching-aid endpoints of the backend stand-in (see Backend): the
 * practices, aids and study files come from data.json; starts, ratings, collections, custom
 * practices and check-ins are kept per child.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import static backend.Backend.err;
import static backend.Backend.list;
import static backend.Backend.now;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.today;
import static backend.Routes.arr;

final class Practices {
    private Practices() {
    }

    static void register(Backend b) {
        Map<String, BiFunction<Backend, Backend.Req, JsonObject>> r = b.routes;
        r.put("practice/list", (s, q) -> ok(page(all(s, q, null), q)));
        r.put("practice/library", (s, q) -> ok(page(all(s, q, p -> {
            String search = q.s("search");
            String text = p.get("name").getAsString() + p.get("abstract").getAsString() + p.get("introduction").getAsString();
            return (empty(search) || text.contains(search)) && any(q.s("area"), p.get("area").getAsString())
                    && any(q.s("scene"), p.get("scene").getAsString());
        }), q)));
        r.put("practice/my", (s, q) -> {
            int type = (int) q.n("type");
            List<String> unlockedAreas = new ArrayList<>();
            for (Integer a : s.unlocked.getOrDefault((int) q.n("children_id"), new java.util.HashMap<>()).keySet())
                unlockedAreas.add(s.area(a).get("name").getAsString());
            JsonArray a = all(s, q, p -> {
                boolean coll = p.get("is_collected").getAsBoolean();
                boolean started = !records(s, q, p.get("id").getAsLong()).isEmpty() || started(s, q, p.get("id").getAsLong());
                return type == 1 ? coll : type == 2 ? unlockedAreas.contains(p.get("area").getAsString()) : coll || started;
            });
            return ok(obj("list", a, "total", a.size(), "step", ""));
        });
        r.put("practice/detail", (s, q) -> {
            JsonObject p = practice(s, q, q.n("id"));
            if (p == null) return err(100001, "练习不存在");
            JsonArray res = new JsonArray();
            records(s, q, q.n("id")).forEach(res::add);
            return ok(obj("practice", p, "result", res));
        });
        r.put("practice/step", (s, q) -> {
            JsonObject p = raw(s, q.n("id"));
            if (p == null) return err(100001, "练习不存在");
            return ok(obj("step", p.get("steps"), "name", p.get("name")));
        });
        r.put("practice/start", Practices::start);
        r.put("practice/save", Practices::save);
        r.put("collection/save", (s, q) -> {
            JsonObject c = s.child(q);
            if (c == null || raw(s, q.n("id")) == null) return err(100001, "练习不存在");
            String key = c.get("id").getAsInt() + "/" + q.n("id");
            if (q.n("type") == 2) s.collected.remove(key);
            else s.collected.put(key, true);
            return ok(obj("is_collected", q.n("type") != 2));
        });
        r.put("practice/generate", Practices::generate);
        r.put("practice/comment", (s, q) -> {
            JsonObject g = gen(s, (int) q.n("id"));
            if (g == null) return err(100001, "练习不存在");
            if (q.q.has("comment")) g.addProperty("comment", q.s("comment"));
            if (q.q.has("collect")) g.addProperty("is_collected", (int) q.n("collect"));
            g.addProperty("updatedAt", now());
            return ok(g);
        });
        r.put("practice/finish", (s, q) -> {
            JsonObject g = gen(s, (int) q.n("id"));
            if (g == null) return err(100001, "练习不存在");
            g.addProperty("completionStatus", q.n("completionStatus") == 0 ? 1 : q.n("completionStatus"));
            if (q.n("score") > 0) g.addProperty("score", q.n("score"));
            g.addProperty("finish", now().replace('-', '.'));
            g.getAsJsonArray("checkins").add(today());
            return ok(g);
        });
        r.put("practice/my-practice", (s, q) -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : s.generated.getOrDefault((int) q.n("children_id"), new ArrayList<>()))
                if (match(g, q, "area") && match(g, q, "level") && match(g, q, "title")
                        && (empty(q.s("is_collected")) || g.get("is_collected").getAsInt() == q.n("is_collected")))
                    a.add(g);
            return ok(list(a));
        });
        r.put("practice/example", (s, q) -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("practices")) {
                JsonObject p = e.getAsJsonObject();
                if (empty(q.s("area")) || p.get("area").getAsString().equals(q.s("area")))
                    a.add(obj("id", p.get("id"), "type", 1, "name", p.get("name"), "title", q.s("target"),
                            "generate_target", q.s("target"), "area", p.get("area"), "scene", p.get("scene"),
                            "description", steps(p), "tool", arr(new JsonPrimitive("日常物品")), "support", strategies(p),
                            "notice", arr(new JsonPrimitive("练习时间不宜过长")), "is_collected", 0));
            }
            return ok(list(a));
        });
        r.put("practice/title", (s, q) -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : s.generated.getOrDefault((int) q.n("children_id"), new ArrayList<>()))
                if (match(g, q, "area") && match(g, q, "level") && g.get("completionStatus").getAsInt() == 1) a.add(g.get("title"));
            return ok(list(a));
        });
        r.put("practice/target", (s, q) -> {
            JsonArray out = new JsonArray();
            JsonArray names = s.data.getAsJsonArray("levels");
            // Per area: its levels as the app's tabs ("L1".."L3"); in each, the level's targets, each
            // with one tag under the same title (what practice/title names once practised).
            for (JsonElement ae : s.data.getAsJsonArray("areas")) {
                JsonArray levels = new JsonArray();
                for (int lv = 0; lv < names.size(); lv++) {
                    JsonArray items = new JsonArray();
                    for (JsonElement t : s.data.getAsJsonObject("targets").getAsJsonArray(names.get(lv).getAsString())) {
                        JsonObject to = t.getAsJsonObject();
                        items.add(obj("title", to.get("title"), "description", to.get("description"), "content",
                                arr(obj("title", to.get("title"), "show", "Y", "content", arr(obj("title", to.get("description")),
                                        obj("title", to.get("practice_tag").getAsString() + "，" + to.get("practice_age").getAsString()))))));
                    }
                    levels.add(obj("title", "L" + (lv + 1), "content", items));
                }
                out.add(obj("id", ae.getAsJsonObject().get("id"), "content", levels));
            }
            return ok(obj("list", out));
        });
        r.put("practice/index", (s, q) -> {
            JsonArray todayIds = new JsonArray();
            Map<String, Integer> week = new java.util.LinkedHashMap<>();
            for (JsonObject g : s.generated.getOrDefault((int) q.n("children_id"), new ArrayList<>()))
                for (JsonElement d : g.getAsJsonArray("checkins")) {
                    if (d.getAsString().equals(today())) todayIds.add(g.get("completionStatus"));  // a card: 1 done, 2 under half, 3 not done
                    if (thisWeek(d.getAsString())) week.merge(g.get("area").getAsString(), 1, Integer::sum);
                }
            JsonArray area = new JsonArray();
            week.forEach((k, v) -> area.add(obj("id", s.areaId(k), "times", v)));
            return ok(obj("today", todayIds, "area", area));
        });
        r.put("practice/record", (s, q) -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : s.generated.getOrDefault((int) q.n("children_id"), new ArrayList<>())) {
                JsonObject v = g.deepCopy();
                boolean wk = false;
                for (JsonElement d : g.getAsJsonArray("checkins")) wk |= thisWeek(d.getAsString());
                v.addProperty("is_current_week", wk ? 1 : 0);
                a.add(v);
            }
            return ok(obj("data", a, "total", a.size()));
        });
        r.put("practice/data-vision", Practices::vision);
        r.put("generate_practice", (s, q) -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : all(s, q, null)) {
                JsonObject p = e.getAsJsonObject();
                a.add(obj("practice_id", p.get("id"), "practice_name", p.get("name"), "practice_abstract", p.get("abstract"),
                        "practice_introduction", p.get("introduction"), "practice_area", p.get("area"),
                        "practice_background", p.get("image"), "practice_icon", p.get("image"),
                        "practice_level", p.get("level"), "is_collected", p.get("is_collected")));
            }
            return ok(obj("result", a));
        });
        // ------------------------------------------------ teaching aids and study files
        r.put("train/list", (s, q) -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("aids")) {
                JsonObject x = e.getAsJsonObject();
                String search = q.s("search");
                if (q.n("method") == 1 && !((empty(search) || (x.get("name").getAsString() + x.get("description").getAsString()).contains(search))
                        && any(q.s("area"), x.get("area").getAsString()) && any(q.s("tag"), x.get("tag").getAsString())
                        && (any(q.s("age"), x.get("age").getAsString()) || x.get("age").getAsString().equals("通用")))) continue;
                a.add(aid(s, q, x));
            }
            return ok(page(a, q));
        });
        r.put("train/collect", (s, q) -> {
            String out = q.s("outId");
            boolean found = false;
            for (JsonElement e : s.data.getAsJsonArray("aids")) found |= e.getAsJsonObject().get("outId").getAsString().equals(out);
            if (!found) return err(100001, "资料不存在");
            String key = "aid/" + q.n("children_id") + "/" + out;
            if (q.n("state") == 1) s.collected.put(key, true);
            else s.collected.remove(key);
            return ok(null);
        });
        r.put("train/collect-list", (s, q) -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("aids")) {
                JsonObject x = aid(s, q, e.getAsJsonObject());
                if (x.get("state").getAsInt() == 1) a.add(x);
            }
            return ok(list(a));
        });
        r.put("train/get", (s, q) -> {
            JsonArray a = new JsonArray();
            int unread = 0;
            for (JsonElement e : s.data.getAsJsonArray("study_tools")) {
                JsonObject x = e.getAsJsonObject();
                int read = s.readState.getOrDefault(q.acc.mobile + "/2/" + x.get("id").getAsInt(), 1);
                if (read != 2) unread++;
                a.add(obj("id", x.get("id"), "name", x.get("name"), "read_state", read,
                        "file_url", s.getBaseUrl() + "download/study-" + x.get("id").getAsInt() + ".pdf"));
            }
            JsonObject o = page(a, q);
            o.addProperty("unread_total", unread);
            return ok(o);
        });
    }

    interface Filter {
        boolean ok(JsonObject p);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A filter of comma-joined choices ("任意" is any) holds a value when one choice names it. */
    static boolean any(String filter, String value) {
        if (empty(filter)) return true;
        for (String part : filter.split(",")) {
            part = part.trim();
            if (part.equals("任意") || (!part.isEmpty() && (part.contains(value) || value.contains(part)))) return true;
        }
        return false;
    }

    static boolean match(JsonObject g, Backend.Req q, String k) {
        return empty(q.s(k)) || (g.has(k) && g.get(k).getAsString().equals(q.s(k)));
    }

    static JsonObject raw(Backend s, long id) {
        for (JsonElement e : s.data.getAsJsonArray("practices"))
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    /** A practice as the app's PraceBeen reads it, with this child's collection flag. */
    static JsonObject practice(Backend s, Backend.Req q, long id) {
        JsonObject p = raw(s, id);
        if (p == null) return null;
        JsonObject v = p.deepCopy();
        v.remove("steps");
        v.addProperty("practice_id", id);
        v.addProperty("image", "");
        v.addProperty("small_image", "");
        v.addProperty("teaching_images", s.getBaseUrl() + "download/practice-" + id + ".pdf");
        v.addProperty("is_collected", s.collected.containsKey(q.n("children_id") + "/" + id));
        v.addProperty("success_times", records(s, q, id).size());
        return v;
    }

    static JsonArray all(Backend s, Backend.Req q, Filter f) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("practices")) {
            JsonObject p = practice(s, q, e.getAsJsonObject().get("id").getAsLong());
            if (f == null || f.ok(p)) a.add(p);
        }
        return a;
    }

    /** The values of a practice's strategy_support, a JSON array of {name, value} kept as a string. */
    static JsonArray strategies(JsonObject p) {
        JsonArray a = new JsonArray();
        for (JsonElement e : com.google.gson.JsonParser.parseString(p.get("strategy_support").getAsString()).getAsJsonArray())
            a.add(e.getAsJsonObject().get("value"));
        return a;
    }

    static JsonArray steps(JsonObject p) {
        JsonArray a = new JsonArray();
        for (JsonElement st : p.getAsJsonArray("steps")) a.add(st.getAsJsonObject().get("content"));
        return a;
    }

    static List<JsonObject> records(Backend s, Backend.Req q, long id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : s.practiceRecords.getOrDefault((int) q.n("children_id"), new ArrayList<>()))
            if (r.get("practice_id").getAsLong() == id && r.has("score")) out.add(r);
        return out;
    }

    static boolean started(Backend s, Backend.Req q, long id) {
        for (JsonObject r : s.practiceRecords.getOrDefault((int) q.n("children_id"), new ArrayList<>()))
            if (r.get("practice_id").getAsLong() == id) return true;
        return false;
    }

    static JsonObject start(Backend s, Backend.Req q) {
        JsonObject c = s.child(q);
        JsonObject p = raw(s, q.n("id"));
        if (c == null || p == null) return err(100001, "练习不存在");
        if (q.acc.level == 0 && q.acc.countToday("practice") >= s.rule("free_practice_per_day"))
            return err(600003, "今日免费练习次数已用完，开通会员可继续练习");
        if (q.acc.level > 0 && q.acc.countToday("practice") >= s.rule("member_practice_per_day"))
            return err(600002, "今日练习次数已达上限，明天再来吧");
        q.acc.addToday("practice");
        String rel = "P" + s.nextId++;
        s.practiceRecords.computeIfAbsent(c.get("id").getAsInt(), k -> new ArrayList<>())
                .add(obj("relation_id", rel, "practice_id", p.get("id"), "started_at", now()));
        return ok(obj("relation_id", rel));
    }

    static JsonObject save(Backend s, Backend.Req q) {
        String rel = q.s("relation_id");
        if (empty(rel)) return err(100001, "缺少参数 relation_id");
        if (q.n("score") < 1 || q.n("score") > 5) return err(100001, "请为本次练习评分");
        for (List<JsonObject> l : s.practiceRecords.values())
            for (JsonObject r : l)
                if (r.get("relation_id").getAsString().equals(rel)) {
                    if (r.has("score")) {  // a second rating of the same start is a new record
                        JsonObject n = obj("relation_id", rel, "practice_id", r.get("practice_id"));
                        l.add(n);
                        r = n;
                    }
                    r.addProperty("score", q.n("score"));
                    for (String k : new String[]{"performance", "progress", "thought"}) r.addProperty(k, q.s(k) == null ? "" : q.s(k));
                    r.addProperty("step", q.n("step"));
                    r.addProperty("created_at", now());
                    return ok(r);
                }
        return err(100001, "练习记录不存在");
    }

    static JsonObject gen(Backend s, int id) {
        for (List<JsonObject> l : s.generated.values())
            for (JsonObject g : l) if (g.get("id").getAsInt() == id) return g;
        return null;
    }

    static JsonObject generate(Backend s, Backend.Req q) {
        JsonObject c = s.child(q);
        if (c == null) return err(100001, "请先创建孩子档案");
        String area = q.s("area");
        if (empty(area)) return err(100001, "请选择领域");
        if (q.acc.level == 0 && q.acc.countToday("generate") >= s.rule("free_generate_per_day"))
            return err(1300021, "今日生成次数已用完，开通会员可继续生成");
        q.acc.addToday("generate");
        String target = empty(q.s("target")) ? area + "练习" : q.s("target");
        String material = empty(q.s("material")) ? "家中常见物品" : q.s("material");
        String scene = empty(q.s("scene")) ? "家里" : q.s("scene");
        String time = empty(q.s("time")) ? "10分钟" : q.s("time");
        String diff = empty(q.s("difficulty")) ? "适中" : q.s("difficulty");
        JsonObject g = obj("id", s.nextId++, "type", q.n("type") == 0 ? 2 : q.n("type"), "children_id", c.get("id"),
                "name", target + "（" + scene + "）", "title", empty(q.s("title")) ? target : q.s("title"),
                "generate_target", target, "area", area, "level", q.s("level") == null ? "" : q.s("level"),
                "time", time, "scene", scene, "material", material, "difficulty", diff,
                "tool", arr(new JsonPrimitive(material)),
                "support", arr(new JsonPrimitive("难度" + diff + "：先示范，再请孩子尝试")),
                "notice", arr(new JsonPrimitive("每次练习" + time + "，孩子疲倦时停止")),
                "description", arr(new JsonPrimitive("在" + scene + "准备" + material + "。"),
                        new JsonPrimitive("围绕“" + target + "”示范一次，请孩子跟着做。"),
                        new JsonPrimitive("孩子完成后及时表扬，再重复两到三次。")),
                "practice_picture_url", empty(q.s("image")) ? new JsonArray() : arr(new JsonPrimitive(q.s("image"))),
                "is_collected", 0, "completionStatus", 0, "is_current_week", 0, "comment", "", "updatedAt", now(), "finish", "");
        g.add("checkins", new JsonArray());
        s.generated.computeIfAbsent(c.get("id").getAsInt(), k -> new ArrayList<>()).add(g);
        return ok(g);
    }

    static JsonObject aid(Backend s, Backend.Req q, JsonObject x) {
        JsonObject v = x.deepCopy();
        String out = x.get("outId").getAsString();
        v.addProperty("iconUrl", "");
        v.addProperty("url", s.getBaseUrl() + "download/aid-" + out + ".pdf");
        v.addProperty("updatedAt", today());
        v.addProperty("children_id", q.n("children_id"));
        v.addProperty("state", s.collected.containsKey("aid/" + q.n("children_id") + "/" + out) ? 1 : 2);
        return v;
    }

    static boolean thisWeek(String day) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        int w = c.get(Calendar.WEEK_OF_YEAR), y = c.get(Calendar.YEAR);
        try {
            c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (java.text.ParseException e) {
            return false;
        }
        return c.get(Calendar.WEEK_OF_YEAR) == w && c.get(Calendar.YEAR) == y;
    }

    static JsonObject vision(Backend s, Backend.Req q) {
        String month = empty(q.s("month")) ? today().substring(0, 7) : q.s("month");
        if (month.matches("\\d{1,2}")) {  // a month number (the statistics screen): the latest such month up to now
            int m = Integer.parseInt(month), y = Integer.parseInt(today().substring(0, 4));
            month = String.format("%d-%02d", m > Integer.parseInt(today().substring(5, 7)) ? y - 1 : y, m);
        }
        int cid = (int) q.n("children_id");
        Map<Integer, Integer> perArea = new java.util.TreeMap<>();
        JsonArray detail = new JsonArray();
        int total = 0;
        for (JsonObject g : s.generated.getOrDefault(cid, new ArrayList<>()))
            for (JsonElement d : g.getAsJsonArray("checkins"))
                if (d.getAsString().startsWith(month)) {
                    perArea.merge(s.areaId(g.get("area").getAsString()), 1, Integer::sum);
                    total++;
                }
        for (JsonObject g : s.generated.getOrDefault(cid, new ArrayList<>()))
            if (g.get("finish").getAsString().startsWith(month.replace('-', '.'))) detail.add(g);
        for (JsonObject r : s.practiceRecords.getOrDefault(cid, new ArrayList<>()))
            if (r.has("created_at") && r.get("created_at").getAsString().startsWith(month)) {
                JsonObject p = raw(s, r.get("practice_id").getAsLong());
                perArea.merge(s.areaId(p.get("area").getAsString()), 1, Integer::sum);
                detail.add(obj("id", p.get("id"), "type", 3, "name", p.get("name"), "title", p.get("name"), "area", p.get("area"),
                        "level", p.get("level"), "updatedAt", r.get("created_at"),
                        "completionStatus", 1, "finish", r.get("created_at").getAsString().replace('-', '.')));
                total++;
            }
        int maxArea = 0, max = 0;
        JsonArray nums = new JsonArray();
        for (Map.Entry<Integer, Integer> e : perArea.entrySet()) {
            nums.add(obj("area_id", e.getKey(), "practice_quantity", e.getValue()));
            if (e.getValue() > max) {
                max = e.getValue();
                maxArea = e.getKey();
            }
        }
        JsonArray scores = new JsonArray();
        JsonObject rep = null;
        for (JsonObject ev : s.evaluations.getOrDefault(cid, new ArrayList<>()))
            if (s.reports.containsKey(ev.get("id").getAsInt())) rep = s.reports.get(ev.get("id").getAsInt());
        if (rep != null)
            for (JsonElement e : rep.getAsJsonArray("reportContent"))
                scores.add(obj("area_id", e.getAsJsonObject().get("areaId"), "score", e.getAsJsonObject().get("score")));
        return ok(obj("month", month, "total_practice_nums", total, "max_area", maxArea, "max_practice_quantity", max,
                "practice_privilege", q.acc.level > 0 ? 1 : 0, "practice_nums", nums, "practice_detail", detail, "area_score", scores));
    }
}
