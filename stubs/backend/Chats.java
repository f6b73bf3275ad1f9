/*
 * Chat endpoints and the three chat websockets of the backend stand-in (see Backend). No language
 * model can be had here: each reply is a plain answer made from the message it was sent, sent in
 * pieces until is_end. Paths (on Backend.getSocketUrl()): /v2/chat/websocket?user= (consultation,
 * states 10 -> 11.. questions -> 22 choose -> 21/23 go on -> 24 finish -> 100 report -> 101 closed),
 * /enquire/websocket?user= (enquiry) and /practice/websocket?user= (practice assistant).
 * A heartbeat ({"heartbeat":true}) gets no answer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiFunction;

import static backend.Backend.err;
import static backend.Backend.list;
import static backend.Backend.now;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.today;
import static backend.Routes.arr;

final class Chats {
    private Chats() {
    }

    static final String[] TOPICS = {"孩子最近在家里最常做的事情是什么？", "孩子和家人交流时通常怎样表达需求？",
            "孩子遇到不如意的事情时会有什么反应？", "孩子和其他小朋友相处得怎么样？", "您最希望孩子在哪方面有进步？"};

    static void register(Backend b) {
        Map<String, BiFunction<Backend, Backend.Req, JsonObject>> r = b.routes;
        r.put("chat/init", Chats::init);
        r.put("chat/save-record", (s, q) -> {
            int cid = (int) q.n("children_id");
            if (Practices.empty(q.s("question")) && Practices.empty(q.s("answer"))) return err(100001, "记录内容为空");
            record(s, cid, q.s("relation_id"), q.s("open_kf_id"), q.s("message_id"), 2, q.s("question"), (int) q.n("state"));
            record(s, cid, q.s("relation_id"), q.s("open_kf_id"), q.s("message_id"), 1, q.s("answer"), (int) q.n("state"));
            return ok(null);
        });
        r.put("chat/get-record", (s, q) -> {
            // a conversation's records are found by its relation_id, whatever children_id is; newest first
            List<JsonObject> all = new ArrayList<>();
            if (Practices.empty(q.s("relation_id"))) all.addAll(s.chatRecords.getOrDefault((int) q.n("children_id"), new ArrayList<>()));
            else s.chatRecords.values().forEach(all::addAll);
            JsonArray a = new JsonArray();
            String from = q.s("start_created_at"), to = q.s("end_created_at");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i);
                String at = c.get("created_at").getAsString();
                if ((Practices.empty(q.s("relation_id")) || q.s("relation_id").equals(c.get("relation_id").getAsString()))
                        && (Practices.empty(q.s("open_kf_id")) || q.s("open_kf_id").equals(c.get("open_kf_id").getAsString()))
                        && (Practices.empty(from) || at.compareTo(from) >= 0) && (Practices.empty(to) || at.compareTo(to + "~") <= 0))
                    a.add(c);
            }
            return ok(page(a, q));
        });
        r.put("chat/get-record-count", (s, q) -> {
            Map<String, Integer> days = new TreeMap<>();
            for (JsonObject c : s.chatRecords.getOrDefault((int) q.n("children_id"), new ArrayList<>()))
                if ((Practices.empty(q.s("open_kf_id")) || q.s("open_kf_id").equals(c.get("open_kf_id").getAsString()))
                        && c.get("answer_or_question").getAsInt() == 2)
                    days.merge(c.get("created_at").getAsString().substring(0, 10), 1, Integer::sum);
            JsonArray a = new JsonArray();
            days.forEach((d, n) -> a.add(obj("date", d, "count", n)));
            return ok(list(a));
        });
        r.put("chat/get-report", (s, q) -> {
            JsonArray a = new JsonArray();
            int unread = 0;
            for (JsonObject c : s.consults.values()) {
                if (!c.get("mobile").getAsString().equals(q.acc.mobile) || !c.has("report")) continue;
                int id = c.get("id").getAsInt();
                int read = s.readState.getOrDefault(q.acc.mobile + "/1/" + id, 1);
                if (read != 2) unread++;
                JsonObject item = obj("id", id, "children_id", c.get("children_id"), "name", c.get("children_name"),
                        "date", c.getAsJsonObject("report").get("updated_at").getAsString().substring(0, 10), "read_state", read);
                // the older home reads each item as {report, train, kf_id}: the same report, no study file
                JsonObject wrapped = item.deepCopy();
                wrapped.add("report", item.deepCopy());
                wrapped.add("train", obj("id", 0, "name", "", "file_url", "", "read_state", 2));
                wrapped.add("kf_id", c.get("open_kf_id"));
                a.add(wrapped);
            }
            JsonObject o = page(a, q);
            o.addProperty("unread_total", unread);
            return ok(o);
        });
        r.put("chat/get-report-by-id", (s, q) -> {
            JsonObject c = s.consults.get((int) q.n("id"));
            if (c == null || !c.has("report") || !c.get("mobile").getAsString().equals(q.acc.mobile)) return err(100001, "报告不存在");
            return ok(c.get("report"));
        });
        r.put("chat/delete-report", (s, q) -> {
            JsonObject c = s.consults.get((int) q.n("id"));
            if (c == null || !c.get("mobile").getAsString().equals(q.acc.mobile)) return err(100001, "报告不存在");
            c.remove("report");
            return ok(null);
        });
        r.put("chat/set-read", (s, q) -> {
            int type = q.n("type") == 0 ? 1 : (int) q.n("type");
            s.readState.put(q.acc.mobile + "/" + type + "/" + q.n("id"), 2);
            JsonObject rep = s.reports.get((int) q.n("id"));
            if (type == 1 && rep != null) rep.addProperty("read_state", 2);
            return ok(null);
        });
    }

    static void record(Backend s, int cid, String rel, String kf, String mid, int who, String text, int state) {
        s.chatRecords.computeIfAbsent(cid, k -> new ArrayList<>()).add(obj("answer_or_question", who, "message_id", mid,
                "chat_type", who == 2 ? 1 : 3, "content", text == null ? "" : text, "created_at", now(), "children_id", cid,
                "relation_id", rel == null ? "" : rel, "open_kf_id", kf == null ? "" : kf, "state", state, "message_type", who == 2 ? 1 : 2));
    }

    static JsonObject init(Backend s, Backend.Req q) {
        JsonObject c = s.child(q);
        if (c == null) return err(100001, "请先创建孩子档案");
        int cid = c.get("id").getAsInt();
        String kf = Practices.empty(q.s("open_kf_id")) ? "consult" : q.s("open_kf_id");
        if (kf.equals("consult")) {
            for (JsonObject x : s.consults.values())
                if (x.get("children_id").getAsInt() == cid && x.has("report")) {
                    long left = s.rule("reassess_days") - Routes.daysSince(x.get("created_at").getAsString());
                    if (left > 0) return err(1100009, "距离下次咨询还有" + left + "天", obj("remain_day", left, "remain", ""));
                }
            int used = 0;
            for (JsonObject x : s.consults.values())
                if (x.get("mobile").getAsString().equals(q.acc.mobile) && x.get("open_kf_id").getAsString().equals("consult")) used++;
            if (q.acc.level == 0 && used >= s.rule("free_consult")) return err(600002, "免费咨询次数已用完，开通会员可继续咨询");
            if (q.acc.countToday("consult") >= s.rule("consult_per_day")) return err(100010, "今日咨询次数已达上限");
            q.acc.addToday("consult");
        }
        int id = s.nextId++;
        JsonObject x = obj("id", id, "relation_id", String.valueOf(id), "open_kf_id", kf, "children_id", cid,
                "children_name", c.get("name"), "mobile", q.acc.mobile, "state", 10, "asked", 0, "created_at", now(),
                "message", kf.equals("consult") ? "" : "您好，我是" + c.get("name").getAsString() + "的成长顾问，请问有什么可以帮您？",
                "previous_state", "", "next_state", "");
        x.add("answers", new JsonArray());
        s.consults.put(id, x);
        JsonObject d = x.deepCopy();
        d.remove("answers");
        return ok(d);
    }

    // ================================================================ websockets

    static final class Sockets extends WebSocketServer {
        final Backend s;
        final CountDownLatch ready = new CountDownLatch(1);

        Sockets(Backend s, int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            this.s = s;
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            ready.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake h) {
            String d = h.getResourceDescriptor();
            String user = d.contains("user=") ? d.substring(d.indexOf("user=") + 5) : "";
            Backend.Account acc = null;
            for (Backend.Account a : s.accounts.values()) if (a.user.equals(user)) acc = a;
            if (acc == null) {
                conn.close(4001, "unknown user");
                return;
            }
            conn.setAttachment(new Object[]{d.startsWith("/v2/chat") ? "consult" : d.startsWith("/enquire") ? "enquire" : "assistant", acc, false});
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Object[] at = conn.getAttachment();
            if (at == null) return;
            JsonObject m;
            try {
                JsonElement e = JsonParser.parseString(message);
                if (!e.isJsonObject()) return;
                m = e.getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            if (m.has("heartbeat")) return;
            Backend.Account acc = (Backend.Account) at[1];
            String kind = (String) at[0];
            synchronized (at) {
                if ((Boolean) at[2]) {
                    conn.send(obj("code", 1100012, "message_id", str(m, "message_id"), "message", "", "is_end", false).toString());
                    return;
                }
                at[2] = true;
            }
            new Thread(() -> {
                try {
                    if (kind.equals("consult")) consult(conn, acc, m);
                    else answer(conn, acc, m, kind);
                } finally {
                    at[2] = false;
                }
            }).start();
        }

        void answer(WebSocket conn, Backend.Account acc, JsonObject m, String kind) {
            String id = str(m, "message_id"), text = str(m, "message").trim();
            JsonObject base = obj("message_id", id, "relation_id", str(m, "relation_id"), "dialogue_id",
                    Practices.empty(str(m, "dialogue_id")) ? "D" + id : str(m, "dialogue_id"), "state", (int) num(m, "state"));
            int left;
            synchronized (s) {
                if (kind.equals("assistant") && acc.level == 0 && acc.countToday("assistant") >= s.rule("free_assistant_per_day")) {
                    JsonObject e = base.deepCopy();
                    e.addProperty("code", 600003);
                    e.addProperty("error_message", "今日免费提问次数已用完，开通会员可继续提问");
                    e.addProperty("is_end", true);
                    conn.send(e.toString());
                    return;
                }
                acc.addToday(kind);
                left = acc.level > 0 ? 99 : Math.max(0, s.rule("free_assistant_per_day") - acc.countToday(kind));
            }
            String practice = "";
            synchronized (s) {
                for (List<JsonObject> l : s.practiceRecords.values())
                    for (JsonObject r : l)
                        if (r.get("relation_id").getAsString().equals(str(m, "relation_id")))
                            practice = "在“" + Practices.raw(s, r.get("practice_id").getAsLong()).get("name").getAsString() + "”练习中，";
            }
            String reply = text.isEmpty() ? "您好，请告诉我您想了解的问题。"
                    : "关于“" + text + "”：" + practice + "建议把它放进日常生活里练习，每次10分钟左右，先由大人示范，再请孩子尝试，完成后及时表扬。";
            if (kind.equals("enquire")) {
                synchronized (s) {
                    record(s, (int) num(m, "children_id"), str(m, "relation_id"), str(m, "open_kf_id"), id, 2, text, 0);
                    record(s, (int) num(m, "children_id"), str(m, "relation_id"), str(m, "open_kf_id"), id, 1, reply, 0);
                }
            }
            stream(conn, base, reply, left);
        }

        void consult(WebSocket conn, Backend.Account acc, JsonObject m) {
            JsonObject x;
            synchronized (s) {
                x = s.consults.get((int) num(m, "relation_id"));
            }
            String id = str(m, "message_id"), text = str(m, "message").trim();
            int state = (int) num(m, "state");
            JsonObject base = obj("message_id", id, "relation_id", str(m, "relation_id"), "paternal", 1);
            if (x == null || !x.get("mobile").getAsString().equals(acc.mobile)) {
                JsonObject e = base.deepCopy();
                e.addProperty("error_message", "咨询不存在");
                e.addProperty("is_end", true);
                conn.send(e.toString());
                return;
            }
            String reply;
            int next;
            String prev = "", nextTopic = "";
            synchronized (s) {
                int cid = x.get("children_id").getAsInt();
                int asked = x.get("asked").getAsInt();
                if (!text.isEmpty()) {
                    x.getAsJsonArray("answers").add(text);
                    record(s, cid, x.get("relation_id").getAsString(), "consult", id, 2, text, state);
                }
                if (state == 24 || state == 100 || state == 101) {
                    JsonObject rep = report(s, x);
                    x.add("report", rep);
                    x.addProperty("state", 101);
                    JsonObject end = base.deepCopy();
                    end.addProperty("state", 100);
                    end.addProperty("is_state_end", true);
                    end.addProperty("is_end", true);
                    end.addProperty("message", "报告已生成");
                    end.add("other", rep);
                    conn.send(end.toString());
                    JsonObject closed = base.deepCopy();
                    closed.addProperty("state", 101);
                    closed.addProperty("is_end", true);
                    closed.addProperty("is_state_end", true);
                    closed.addProperty("message", "本次咨询已结束，感谢您的耐心回答。");
                    conn.send(closed.toString());
                    return;
                }
                int answered = x.getAsJsonArray("answers").size();
                if ((state == 22 || state == 23) && text.isEmpty()) {
                    next = 21;
                    reply = TOPICS[asked % TOPICS.length];
                    x.addProperty("asked", asked + 1);
                } else if (state == 21) {
                    next = 23;
                    // The state this one comes from (21, the extra question) and the one left to decide (24).
                    prev = "补充咨询";
                    nextTopic = "生成报告";
                    reply = "好的，已记录您补充的“" + text + "”。您可以生成报告，也可以继续补充。";
                } else if (answered < s.rule("consult_questions")) {
                    next = 11 + answered;
                    reply = (text.isEmpty() ? "您好，我们开始吧。" : "收到：“" + text + "”。") + TOPICS[asked % TOPICS.length];
                    x.addProperty("asked", asked + 1);
                } else {
                    next = 22;
                    reply = "收到：“" + text + "”。信息已收集完毕，您可以生成报告，也可以继续咨询。";
                }
                x.addProperty("state", next);
                record(s, cid, x.get("relation_id").getAsString(), "consult", id, 1, reply, next);
            }
            base.addProperty("state", next);
            base.addProperty("previous_state", prev);
            base.addProperty("next_state", nextTopic);
            base.addProperty("is_state_end", false);
            stream(conn, base, reply, 0);
        }

        void stream(WebSocket conn, JsonObject base, String reply, int remain) {
            for (int i = 0; i < reply.length(); i += 6) {
                JsonObject p = base.deepCopy();
                p.addProperty("message", reply.substring(i, Math.min(reply.length(), i + 6)));
                p.addProperty("is_end", false);
                p.addProperty("remain", remain);
                if (!conn.isOpen()) return;
                conn.send(p.toString());
                Routes.sleep(20);
            }
            JsonObject p = base.deepCopy();
            p.addProperty("message", reply);
            p.addProperty("is_end", true);
            p.addProperty("remain", remain);
            if (conn.isOpen()) conn.send(p.toString());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) ready.countDown();
        }
    }

    /** The report's own area numbering (the report screens keep 25, 35 ... 85), by data.json's area id; 0: kept as is. */
    static final int[] REPORT_AREA = {0, 0, 45, 0, 25, 35, 75, 85, 55, 65};

    /** The consultation's report, made from the parent's answers (ReportDetailBeen's shape). */
    static JsonObject report(Backend s, JsonObject x) {
        JsonArray answers = x.getAsJsonArray("answers");
        StringBuilder all = new StringBuilder();
        for (JsonElement a : answers) all.append(all.length() > 0 ? "；" : "").append(a.getAsString());
        JsonArray areas = new JsonArray();
        for (JsonElement ae : s.data.getAsJsonArray("areas")) {
            JsonObject a = ae.getAsJsonObject();
            int hits = 0;
            for (JsonElement ans : answers)
                for (JsonElement k : a.getAsJsonArray("keywords")) if (ans.getAsString().contains(k.getAsString())) hits++;
            if (hits == 0) continue;
            int id = a.get("id").getAsInt();
            areas.add(obj("area_id", id < REPORT_AREA.length && REPORT_AREA[id] > 0 ? REPORT_AREA[id] : id, "area_name", a.get("name"), "score", Math.min(100, 40 + hits * 10),
                    "detail_summary", "家长提到了与" + a.get("name").getAsString() + "相关的情况。", "milestone", "继续观察"));
        }
        String child = x.get("children_name").getAsString();
        JsonObject c = new JsonObject();  // the child's profile as the report screens show it: gender, age in months, what it likes
        for (JsonObject k : s.accounts.get(x.get("mobile").getAsString()).children) if (k.get("id").equals(x.get("children_id"))) c = k;
        int months = Routes.months(c.has("birthday") ? c.get("birthday").getAsString() : "");
        return obj("id", x.get("id"), "children_id", x.get("children_id"), "number", "ZX" + today().replace("-", "") + x.get("id"),
                "open_kf_id", x.get("open_kf_id"), "updated_at", now(), "children_snapshot", obj("name", child,
                        "gender", c.has("gender") && c.get("gender").getAsInt() == 2 ? "女" : "男", "age", months < 0 ? "" : String.valueOf(months),
                        "like", c.has("toy") ? c.get("toy").getAsString() : "").toString(),
                "key_summary", answers.size() == 0 ? "家长未提供信息。" : "家长介绍：" + all,
                "intervene", "建议每天安排固定的亲子练习时间，从孩子感兴趣的活动入手。",
                "summarize", child + "的家长共回答了" + answers.size() + "个问题。", "area", areas);
    }

    static String str(JsonObject m, String k) {
        JsonElement e = m.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject m, String k) {
        try {
            return Long.parseLong(str(m, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
