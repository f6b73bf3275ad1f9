/*
 * The endpoints of the backend stand-in (see Backend): each reads what the app sends, keeps it in
 * Backend's maps and answers in the shapes the app's screens parse.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import static backend.Backend.err;
import static backend.Backend.list;
import static backend.Backend.now;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.today;

final class Routes {
    private Routes() {
    }

    static final String[] OPTIONS = {"没有掌握", "初步掌握", "已经掌握", "泛化使用"};

    static void register(Backend b) {
        Map<String, BiFunction<Backend, Backend.Req, JsonObject>> r = b.routes;
        // ------------------------------------------------ login and account
        r.put("login/send-sms", Routes::sendSms);
        r.put("login/login-by-code", Routes::loginByCode);
        r.put("login/login-by-token", Routes::loginByToken);
        r.put("v1/audio/transcriptions", (s, q) -> {
            JsonObject o = ok(null);
            o.addProperty("text", "");
            return o;
        });
        b.open.add("login/send-sms");
        b.open.add("login/login-by-code");
        b.open.add("login/login-by-token");
        b.open.add("v1/audio/transcriptions");
        r.put("login/get-user", (s, q) -> ok(q.acc));
        r.put("user/update-user", Routes::updateUser);
        r.put("account/cancellation", (s, q) -> {
            s.accounts.remove(q.acc.mobile);
            s.tokens.entrySet().removeIf(e -> {
                if (e.getValue().equals(q.acc.mobile)) s.oldTokens.put(e.getKey(), e.getValue());
                return e.getValue().equals(q.acc.mobile);
            });
            System.out.println("Account cancelled: " + q.acc.mobile);
            return ok(null);
        });
        r.put("children/get", (s, q) -> {
            JsonArray a = new JsonArray();
            q.acc.children.forEach(a::add);
            return ok(list(a));
        });
        r.put("children/save", Routes::saveChild);
        r.put("children/delete", (s, q) -> {
            int id = (int) q.n("id");
            if (!q.acc.children.removeIf(c -> c.get("id").getAsInt() == id)) return err(100001, "档案不存在");
            q.acc.children_id = q.acc.children.isEmpty() ? 0 : q.acc.children.get(0).get("id").getAsInt();
            return ok(null);
        });
        r.put("config/children-get", (s, q) -> ok(obj("list", s.data.get("config"))));
        r.put("version/get", (s, q) -> {
            JsonObject v = s.data.getAsJsonObject("version").deepCopy();
            v.addProperty("url", s.getBaseUrl() + "download/dingdang-" + v.get("version_name").getAsString() + ".apk");
            return ok(v);
        });
        r.put("rights/get-price", (s, q) -> ok(obj("data", s.data.get("prices"))));
        // ------------------------------------------------ membership (never granted here)
        r.put("rights/generate", Routes::order);
        r.put("rights/exchange-code", (s, q) -> err(100001, "兑换码无效或已被使用"));
        r.put("rights/have-times", (s, q) -> ok(obj("have", q.acc.level > 0 || q.acc.countToday("consult") < s.rule("consult_per_day"))));
        r.put("invitation/check", (s, q) -> {
            String code = q.s("invitation_code");
            if (code == null || code.isEmpty()) return err(100001, "请输入邀请码");
            if (code.equalsIgnoreCase(q.acc.invitation_code)) return err(100001, "不能使用自己的邀请码");
            for (Backend.Account a : s.accounts.values())
                if (code.equalsIgnoreCase(a.invitation_code)) {
                    if (a.invitees.add(q.acc.mobile)) {  // the inviter's reward: a coupon, never membership
                        int off = s.rule("invite_discount");
                        a.coupons.add(obj("id", s.nextId++, "name", "邀请奖励券（开通会员减" + off / 100 + "元）", "discount", off, "status", 0));
                    }
                    return ok(obj("Discount", s.rule("invite_discount"), "mobile", mask(a.mobile)));
                }
            return err(100001, "邀请码不存在");
        });
        r.put("invited/info", (s, q) -> {
            JsonArray a = new JsonArray();
            q.acc.coupons.forEach(a::add);
            return ok(obj("invitation_code", q.acc.invitation_code, "invited_count", q.acc.invitees.size(), "list", a));
        });
        r.put("coupon/receive", (s, q) -> {
            for (JsonObject c : q.acc.coupons)
                if (c.get("id").getAsLong() == q.n("id") && c.get("status").getAsInt() == 0) {
                    c.addProperty("status", 1);
                    return ok(c);
                }
            return err(100001, "奖励券不存在或已领取");
        });
        r.put("coupon/use", (s, q) -> err(100001, "奖励券请在开通会员付款时抵扣"));
        r.put("upload/token", (s, q) -> ok(obj("token", uploadToken(s), "domain", s.getBaseUrl() + "download/")));
        // ------------------------------------------------ assessment
        r.put("scale/init", Routes::scaleInit);
        r.put("scale/start", Routes::scaleStart);
        r.put("scale/save-response", Routes::scaleSave);
        r.put("scale/finish", Routes::scaleFinish);
        r.put("scale/finish-evaluate", Routes::finishEvaluate);
        r.put("scale/chat", (s, q) -> null);
        r.put("scale/get-report", (s, q) -> {
            JsonObject ev = s.evaluation((int) q.n("relation_id"));
            if (ev == null) return err(100001, "评估不存在");
            JsonObject rep = s.reports.get(ev.get("id").getAsInt());
            if (rep == null) return ok(obj("report_status", 10));
            return ok(rep);
        });
        r.put("scale/get-report-by-user", (s, q) -> {
            JsonArray a = new JsonArray();
            for (JsonObject ev : s.evaluations.getOrDefault((int) q.n("children_id"), new ArrayList<>())) {
                JsonObject rep = s.reports.get(ev.get("id").getAsInt());
                if (rep != null) a.add(rep);
            }
            return ok(obj("data", a, "total", a.size()));  // oldest first: the settings tab opens the last as the latest
        });
        r.put("scale/unlock-show", Routes::unlockShow);
        r.put("scale/select-target", Routes::selectTarget);
        r.put("chat/get-result-by-relation", (s, q) -> {
            JsonObject rep = s.reports.get((int) q.n("relation_id"));
            return rep == null ? err(100001, "报告不存在") : ok(rep);
        });
        // ------------------------------------------------ practices and training
        Practices.register(b);
        // ------------------------------------------------ chats
        Chats.register(b);
    }

    static String mask(String m) {
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }

    // ================================================================ login

    static JsonObject sendSms(Backend s, Backend.Req q) {
        String m = q.s("mobile");
        if (m == null || !m.matches("1\\d{10}")) return err(100001, "请输入正确的手机号");
        String code = String.format("%06d", Backend.RND.nextInt(1000000));
        s.smsCodes.put(m, code);
        System.out.println("SMS to " + m + ": " + code);
        return ok(null);
    }

    static JsonObject loginByCode(Backend s, Backend.Req q) {
        String m = q.s("mobile");
        String code = q.s("code");
        if (m == null || m.isEmpty()) return err(100001, "缺少参数 mobile");
        if (code == null || code.isEmpty()) return err(100001, "缺少参数 code");
        if (!code.equals(s.smsCodes.get(m))) return err(100003, "验证码错误");
        s.smsCodes.remove(m);
        return session(s, m, q.s("user"));
    }

    static JsonObject loginByToken(Backend s, Backend.Req q) {
        String t = q.s("token");
        if (t == null || !t.matches("onetap:1\\d{10}")) return err(100001, "一键登录失败，请使用验证码登录");
        return session(s, t.substring(7), q.s("user"));
    }

    /** Signs a number in: a new account when unknown; the number's earlier tokens become old. */
    static JsonObject session(Backend s, String mobile, String user) {
        Backend.Account a = s.accounts.get(mobile);
        if (a == null) {
            a = new Backend.Account();
            a.id = s.nextId++;
            a.mobile = mobile;
            a.name = "用户" + mobile.substring(7);
            a.invitation_code = Long.toString(60466176L + a.id * 7919L % 2116316160L, 36).toUpperCase();  // 6 characters: one a box in the code dialogs
            a.user = user != null && !user.isEmpty() ? user : s.newToken();
            s.accounts.put(mobile, a);
        }
        s.tokens.entrySet().removeIf(e -> {
            if (e.getValue().equals(mobile)) s.oldTokens.put(e.getKey(), mobile);
            return e.getValue().equals(mobile);
        });
        String token = s.newToken();
        s.tokens.put(token, mobile);
        return ok(obj("token", token, "user", a.user, "children_id", a.children_id, "mobile", mobile));
    }

    static JsonObject updateUser(Backend s, Backend.Req q) {
        String m = q.s("mobile"), old = q.acc.mobile;
        if (m != null && !m.equals(old)) {  // a new number: the code sent to the bound one moves the account, its session kept
            if (!String.valueOf(q.s("code")).equals(s.smsCodes.get(old))) return err(100003, "验证码错误");
            if (!m.matches("1\\d{10}")) return err(100001, "请输入正确的手机号");
            if (s.accounts.containsKey(m)) return err(100001, "该手机号已绑定其他账号");
            s.smsCodes.remove(old);
            s.accounts.remove(old);
            q.acc.mobile = m;
            s.accounts.put(m, q.acc);
            s.tokens.replaceAll((t, v) -> v.equals(old) ? m : v);
            for (JsonObject c : s.consults.values()) if (c.get("mobile").getAsString().equals(old)) c.addProperty("mobile", m);
            System.out.println("Account " + old + " moved to " + m);
        }
        String name = q.s("name");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty()) return err(100010, "昵称不能为空");
            if (name.length() > 20) return err(100010, "昵称不能超过20个字");
            q.acc.name = name;
        }
        if (q.n("children_id") > 0) q.acc.children_id = (int) q.n("children_id");
        return ok(q.acc);
    }

    static JsonObject saveChild(Backend s, Backend.Req q) {
        String name = q.s("name");
        if (name == null || name.trim().isEmpty()) return err(100001, "请填写孩子姓名");
        if (q.s("birthday") == null || q.s("birthday").isEmpty()) return err(100001, "请选择孩子生日");
        int id = (int) q.n("id");
        JsonObject c = null;
        for (JsonObject x : q.acc.children) if (id > 0 && x.get("id").getAsInt() == id) c = x;
        if (c == null) {
            if (id > 0) return err(100001, "档案不存在");
            int max = q.acc.fee_level == 5 ? s.rule("member_children") : s.rule("free_children");
            if (q.acc.children.size() >= max) return err(100001, "档案数量已达上限");
            c = new JsonObject();
            c.addProperty("id", s.nextId++);
            c.addProperty("scale", 0);
            q.acc.children.add(c);
            if (q.acc.children_id == 0) q.acc.children_id = c.get("id").getAsInt();
        }
        for (String k : new String[]{"name", "birthday", "parent", "cohabit", "food", "toy", "cartoon", "sick"})
            if (q.q.has(k)) c.addProperty(k, q.s(k));
        for (String k : new String[]{"gender", "mature"}) if (q.q.has(k)) c.addProperty(k, q.n(k));
        if ("-1".equals(q.s("sick"))) c.addProperty("sick", "");  // the app sends -1 for "no illness"
        return ok(c);
    }

    static JsonObject order(Backend s, Backend.Req q) {
        int priceId = (int) q.n("price_id");
        JsonObject price = null;
        for (JsonElement e : s.data.getAsJsonArray("prices"))
            if (e.getAsJsonObject().get("priceId").getAsInt() == priceId) price = e.getAsJsonObject();
        if (price == null) return err(100001, "请选择套餐");
        String no = "DD" + System.currentTimeMillis() + s.nextId++;
        s.orders.add(obj("order_no", no, "mobile", q.acc.mobile, "price_id", priceId, "paid", false));
        System.out.println("Order " + no + " for " + q.acc.mobile + ": unpaid");
        String url;
        int amount = price.get("discountPrice").getAsInt();
        if (q.n("pay_method") == 1) {
            url = "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount="
                    + (amount / 100) + "." + String.format("%02d", amount % 100);
        } else {
            url = obj("appid", "stand-in", "partnerid", "stand-in", "prepayid", no, "noncestr", s.newToken(),
                    "package", "Sign=WXPay", "packageX", "Sign=WXPay",
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned").toString();
        }
        return ok(obj("url", url, "order_no", no));
    }

    // ================================================================ assessment

    /** The evaluation with this id, among all children. */
    static JsonObject newEvaluation(Backend s, int childId) {
        JsonObject ev = obj("id", s.nextId++, "children_id", childId, "status", 10, "in_progress_area", 0,
                "finished_area", new JsonArray(), "remain", s.rule("supplement_rounds"), "last_message", "",
                "created_at", now());
        ev.add("answers", new JsonObject());
        s.evaluations.computeIfAbsent(childId, k -> new ArrayList<>()).add(ev);
        return ev;
    }

    /** A cloud-storage upload token as the storage SDK reads it: key:signature:policy, the policy's scope and deadline in URL-safe base64. */
    static String uploadToken(Backend s) {
        String policy = java.util.Base64.getUrlEncoder().encodeToString(obj("scope", "dingdang", "deadline", System.currentTimeMillis() / 1000 + 3600).toString().getBytes(StandardCharsets.UTF_8));
        return "dingdang:" + sign(s, policy) + ":" + policy;
    }

    /** Whether uploadToken made this token and its deadline has not passed. */
    static boolean signed(Backend s, String token) {
        String[] t = token.split(":");
        try {
            return t.length == 3 && t[1].equals(sign(s, t[2])) && JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(t[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static String sign(Backend s, String policy) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(s.uploadSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return java.util.Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject scaleInit(Backend s, Backend.Req q) {
        JsonObject c = s.child(q);
        if (c == null) return err(100001, "请先创建孩子档案");
        int cid = c.get("id").getAsInt();
        List<JsonObject> evs = s.evaluations.getOrDefault(cid, new ArrayList<>());
        JsonObject ev = evs.isEmpty() ? null : evs.get(evs.size() - 1);
        if (ev != null && ev.get("status").getAsInt() == 100) {
            long days = daysSince(ev.get("finished_at").getAsString());
            int left = (int) (s.rule("reassess_days") - days);
            if (left > 0) {
                JsonObject d = view(ev);
                d.addProperty("remain_days", left);
                return ok(d);
            }
            if (q.acc.level == 0) return err(600002, "再次评估需开通会员");
            ev = null;
        }
        if (ev == null) ev = newEvaluation(s, cid);
        JsonObject d = view(ev);
        d.addProperty("remain_days", 0);
        return ok(d);
    }

    static JsonObject view(JsonObject ev) {
        JsonObject d = ev.deepCopy();
        d.remove("answers");
        return d;
    }

    static long daysSince(String time) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(time.substring(0, 10));
            Date t = new SimpleDateFormat("yyyy-MM-dd").parse(today());
            return (t.getTime() - d.getTime()) / 86400000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    static JsonObject scaleStart(Backend s, Backend.Req q) {
        JsonObject ev = s.evaluation((int) q.n("relation_id"));
        int areaId = (int) q.n("area_id");
        JsonObject area = s.area(areaId);
        if (ev == null) return err(100001, "评估不存在");
        if (area == null) return err(100001, "领域不存在");
        ev.addProperty("in_progress_area", areaId);
        JsonArray qs = new JsonArray();
        JsonArray given = new JsonArray();
        JsonObject ans = ev.getAsJsonObject("answers");
        JsonArray texts = area.getAsJsonArray("questions");
        for (int i = 0; i < texts.size(); i++) {
            int qid = areaId * 100 + i + 1;
            qs.add(obj("id", qid, "question", texts.get(i).getAsString(), "area_id", areaId));
            if (ans.has(String.valueOf(qid)))
                given.add(obj("question_id", qid, "option_id", ans.get(String.valueOf(qid)).getAsInt()));
        }
        int resultId = ev.get("id").getAsInt() * 100 + areaId;
        return ok(obj("question", qs, "response", given, "result", obj("id", resultId, "area_id", areaId)));
    }

    static JsonObject byResult(Backend s, Backend.Req q) {
        return s.evaluation((int) (q.n("result_id") / 100));
    }

    static JsonObject scaleSave(Backend s, Backend.Req q) {
        JsonObject ev = byResult(s, q);
        if (ev == null) return err(100001, "评估不存在");
        int qid = (int) q.n("question_id");
        int opt = (int) q.n("option_id");
        if (qid / 100 != q.n("result_id") % 100 || s.area(qid / 100) == null) return err(100001, "题目不存在");
        if (opt < 1 || opt > 4) return err(100001, "请选择答案");
        ev.getAsJsonObject("answers").addProperty(String.valueOf(qid), opt);
        return ok(null);
    }

    static JsonObject scaleFinish(Backend s, Backend.Req q) {
        JsonObject ev = byResult(s, q);
        if (ev == null) return err(100001, "评估不存在");
        int areaId = (int) (q.n("result_id") % 100);
        if (areaScore(s, ev, areaId) < 0) return err(100001, "请先完成本领域的题目");
        JsonArray fin = ev.getAsJsonArray("finished_area");
        boolean has = false;
        for (JsonElement e : fin) has |= e.getAsInt() == areaId;
        if (!has) fin.add(areaId);
        ev.addProperty("in_progress_area", 0);
        return ok(view(ev));
    }

    /** 0..100 from the options given in an area (1 none .. 4 generalised); -1 when none answered. */
    static int areaScore(Backend s, JsonObject ev, int areaId) {
        int sum = 0, n = 0;
        for (Map.Entry<String, JsonElement> e : ev.getAsJsonObject("answers").entrySet())
            if (Integer.parseInt(e.getKey()) / 100 == areaId) {
                sum += e.getValue().getAsInt() - 1;
                n++;
            }
        return n == 0 ? -1 : Math.round(sum * 100f / (3f * n));
    }

    static JsonObject finishEvaluate(Backend s, Backend.Req q) {
        JsonObject ev = s.evaluation((int) q.n("relation_id"));
        if (ev == null) return err(100001, "评估不存在");
        int status = (int) q.n("status");
        if (ev.getAsJsonArray("finished_area").size() == 0) return err(100001, "请至少完成一个领域的评估");
        if (status >= 30) {
            ev.addProperty("status", 100);
            ev.addProperty("finished_at", now());
            s.reports.put(ev.get("id").getAsInt(), report(s, q.acc, ev));
            for (JsonObject c : q.acc.children)
                if (c.get("id").equals(ev.get("children_id"))) c.addProperty("scale", 1);  // the app reads it as "assessed"
        } else {
            ev.addProperty("status", Math.max(20, status));
        }
        return ok(view(ev));
    }

    static final String[] CLASS_TEXT = {"", "需要重点支持", "正在发展", "发展良好"};

    static JsonObject report(Backend s, Backend.Account acc, JsonObject ev) {
        int cid = ev.get("children_id").getAsInt();
        JsonObject c = null;
        for (JsonObject x : acc.children) if (x.get("id").getAsInt() == cid) c = x;
        if (c == null) c = obj("name", "", "gender", 0, "birthday", "");
        JsonObject prev = null;
        for (JsonObject e : s.evaluations.getOrDefault(cid, new ArrayList<>()))
            if (e != ev && s.reports.containsKey(e.get("id").getAsInt())) prev = e;
        JsonArray content = new JsonArray();
        JsonArray plan = new JsonArray();
        JsonArray general = new JsonArray();
        StringBuilder tags = new StringBuilder();
        JsonObject best = null, worst = null;
        for (JsonElement ae : ev.getAsJsonArray("finished_area")) {
            int aid = ae.getAsInt();
            String name = s.area(aid).get("name").getAsString();
            int score = Math.max(0, areaScore(s, ev, aid));
            int last = prev == null ? 0 : Math.max(0, areaScore(s, prev, aid));
            int cls = score < 40 ? 1 : score < 75 ? 2 : 3;
            String summary = name + "得分" + score + "分，" + CLASS_TEXT[cls] + "。";
            JsonArray targets = new JsonArray();
            for (JsonElement t : s.data.getAsJsonObject("targets").getAsJsonArray(s.data.getAsJsonArray("levels").get(cls - 1).getAsString()))
                targets.add(obj("target", t.getAsJsonObject().get("title").getAsString(), "target_general",
                        t.getAsJsonObject().get("description").getAsString()));
            content.add(obj("areaId", aid, "areaName", name, "score", score, "lastScore", last, "targetClass", cls,
                    "scale_summary_title", CLASS_TEXT[cls], "scale_summary_content", summary,
                    "scaleSummary", summary, "detailSummary", "建议围绕" + name + "每天练习10到15分钟。",
                    "milestone_standard", s.data.getAsJsonArray("levels").get(cls - 1).getAsString(),
                    "milestone_detail", summary, "milestone_summary", summary,
                    "scale_summary_all", arr(obj("summary_topic", "现状", "scale_summary", summary, "detail_summary", summary),
                            obj("summary_topic", "与上次相比", "scale_summary", prev == null ? "这是第一次评估。" : "上次" + last + "分，本次" + score + "分。",
                                    "detail_summary", prev == null ? "这是" + name + "的第一次评估。" : name + "上次" + last + "分，本次" + score + "分。"),
                            obj("summary_topic", "建议", "scale_summary", "从" + s.data.getAsJsonArray("levels").get(cls - 1).getAsString() + "目标开始练习。",
                                    "detail_summary", "建议围绕" + name + "从" + s.data.getAsJsonArray("levels").get(cls - 1).getAsString() + "目标开始，每天练习10到15分钟。")),
                    "mTargetDataChooseList", targets));
            plan.add(obj("areaName", name, "interventionNameDetail", arr(new com.google.gson.JsonPrimitive(name + "：" + CLASS_TEXT[cls] + "，从" + s.data.getAsJsonArray("levels").get(cls - 1).getAsString() + "目标开始练习"))));
            if (cls == 3) tags.append(tags.length() > 0 ? "、" : "").append(name);
            if (best == null || score > best.get("score").getAsInt()) best = content.get(content.size() - 1).getAsJsonObject();
            if (worst == null || score < worst.get("score").getAsInt()) worst = content.get(content.size() - 1).getAsJsonObject();
        }
        String msg = ev.get("last_message").getAsString();
        general.add(obj("reportSummaryTopic", "总体情况", "reportGeneralSimple", "本次评估完成" + content.size() + "个领域。",
                "reportGeneralDetail", "本次评估完成" + content.size() + "个领域。" + (msg.isEmpty() ? "家长未补充说明。" : "家长补充：" + msg)));
        for (JsonObject a : new JsonObject[]{best, worst}) {
            String line = a.get("areaName").getAsString() + "得分" + a.get("score").getAsInt() + "分，" + CLASS_TEXT[a.get("targetClass").getAsInt()] + "。";
            general.add(obj("reportSummaryTopic", a == best ? "相对优势" : "重点关注", "reportGeneralSimple", line,
                    "reportGeneralDetail", (a == best ? "相对优势：" : "重点关注：") + line));
        }
        String gender = c.has("gender") && c.get("gender").getAsInt() == 2 ? "女" : "男";
        String age = age(c.has("birthday") ? c.get("birthday").getAsString() : "");
        int months = months(c.has("birthday") ? c.get("birthday").getAsString() : "");
        JsonObject snapshot = obj("name", c.get("name").getAsString(), "gender", gender, "age", months < 0 ? "" : String.valueOf(months),
                "like", c.has("toy") ? c.get("toy").getAsString() : "", "cohabit", c.has("cohabit") ? c.get("cohabit").getAsString() : "");
        return obj("id", ev.get("id").getAsInt(), "relation_id", ev.get("id").getAsInt(), "report_status", 100,
                "number", "DD" + today().replace("-", "") + ev.get("id").getAsInt(), "updated_at", now(), "read_state", 1,
                "children_id", cid, "children_snapshot", snapshot.toString(), "children_name", c.get("name").getAsString(),
                "children_age", age, "children_gender", gender + "孩",
                "children_tag", tags.length() == 0 ? "成长中" : tags + "发展良好",
                "reportContent", content, "reportGeneral", general,
                "development_plan", obj("interventionPlanSummary", arr(new com.google.gson.JsonPrimitive("每天坚持练习，及时表扬孩子的进步。")),
                        "areaInterventionPlan", plan));
    }

    static String age(String birthday) {
        int months = months(birthday);
        return months < 0 ? "" : months / 12 + "岁" + months % 12 + "个月";
    }

    /** Whole months since the birthday; -1 when it can't be read. */
    static int months(String birthday) {
        try {
            Calendar b = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar n = Calendar.getInstance();
            return (n.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + n.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    static JsonArray arr(JsonElement... es) {
        JsonArray a = new JsonArray();
        for (JsonElement e : es) a.add(e);
        return a;
    }

    /** The SSE follow-up chat: a plain reply made from the parent's message, in pieces. */
    static void scaleChat(Backend s, Backend.Req q, HttpExchange ex) throws IOException {
        JsonObject ev;
        String reply;
        int remain;
        String id = q.s("message_id");
        String err = null;
        synchronized (s) {
            ev = s.evaluation((int) q.n("relation_id"));
            String msg = q.s("message") == null ? "" : q.s("message").trim();
            if (ev == null) {
                err = "评估不存在";
                remain = 0;
                reply = "";
            } else if (ev.get("remain").getAsInt() <= 0) {
                err = "补充次数已用完，请生成报告";
                remain = 0;
                reply = "";
            } else if (msg.isEmpty()) {
                err = "请输入补充内容";
                remain = ev.get("remain").getAsInt();
                reply = "";
            } else {
                remain = ev.get("remain").getAsInt() - 1;
                ev.addProperty("remain", remain);
                String prevMsg = ev.get("last_message").getAsString();
                ev.addProperty("last_message", prevMsg.isEmpty() ? msg : prevMsg + "；" + msg);
                ev.addProperty("status", 20);
                reply = "收到您的补充：“" + msg + "”。这会写进报告的总体情况里。"
                        + (remain > 0 ? "您还可以再补充" + remain + "次。" : "补充已完成，可以生成报告了。");
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream o = ex.getResponseBody()) {
            if (err != null) {
                event(o, obj("message", "", "message_id", id, "error_message", err, "is_end", true, "remain", remain, "code", 100001));
            } else {
                for (int i = 0; i < reply.length(); i += 8) {
                    event(o, obj("message", reply.substring(i, Math.min(reply.length(), i + 8)), "message_id", id,
                            "is_end", false, "remain", remain, "code", 200));
                    sleep(30);
                }
                event(o, obj("message", "", "message_id", id, "is_end", true, "remain", remain, "code", 200));
            }
        }
    }

    static void event(OutputStream o, JsonObject e) throws IOException {
        o.write(("data: " + e + "\n\n").getBytes(StandardCharsets.UTF_8));
        o.flush();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ================================================================ unlocking targets

    static JsonObject unlockShow(Backend s, Backend.Req q) {
        JsonObject c = s.child(q);
        if (c == null) return err(100001, "请先创建孩子档案");
        int cid = c.get("id").getAsInt();
        Map<Integer, List<String>> un = s.unlocked.computeIfAbsent(cid, k -> new LinkedHashMap<>());
        JsonArray assessed = new JsonArray();
        JsonObject rep = null;
        for (JsonObject ev : s.evaluations.getOrDefault(cid, new ArrayList<>()))
            if (s.reports.containsKey(ev.get("id").getAsInt())) rep = s.reports.get(ev.get("id").getAsInt());
        JsonArray targetQ = new JsonArray();
        JsonArray info = new JsonArray();
        int used = 0;
        for (List<String> l : un.values()) used += l.size();
        if (rep != null) {
            for (JsonElement e : rep.getAsJsonArray("reportContent")) {
                int aid = e.getAsJsonObject().get("areaId").getAsInt();
                assessed.add(aid);
                List<String> mine = un.getOrDefault(aid, new ArrayList<>());
                targetQ.add(obj("area_id", aid, "unlock_quantities", 0));  // no unlocks bound to one area
                JsonArray levels = new JsonArray();
                JsonArray names = s.data.getAsJsonArray("levels");
                for (int lv = 0; lv < names.size(); lv++) {
                    JsonArray items = new JsonArray();
                    for (JsonElement t : s.data.getAsJsonObject("targets").getAsJsonArray(names.get(lv).getAsString())) {
                        JsonObject it = t.getAsJsonObject().deepCopy();
                        // "Y": still offered for unlocking; "N": unlocked (the app's LockDesFragment shows these).
                        it.addProperty("show", mine.contains(it.get("title").getAsString()) ? "N" : "Y");
                        items.add(it);
                    }
                    levels.add(obj("level", lv + 1, "detailBeens", arr(obj("type", names.get(lv).getAsString(), "mContentBeanList", items))));
                }
                info.add(obj("area_id", aid, "target_detail", levels));
            }
        }
        int quota = q.acc.level > 0 ? s.rule("member_unlock") : s.rule("free_unlock");
        // The app reads: total_area_q and practice_nums_unlock, the unlocks left; area_locked, the
        // areas it can't pick (not assessed, or all their targets unlocked).
        JsonArray closed = new JsonArray();
        int all = 0;
        for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("targets").entrySet()) all += e.getValue().getAsJsonArray().size();
        for (JsonElement ae : s.data.getAsJsonArray("areas")) {
            int aid = ae.getAsJsonObject().get("id").getAsInt();
            if (!assessed.contains(new com.google.gson.JsonPrimitive(aid)) || un.getOrDefault(aid, new ArrayList<>()).size() >= all) closed.add(aid);
        }
        return ok(obj("total_area_q", Math.max(0, quota - used), "practice_nums_unlock", Math.max(0, quota - used), "area_locked", closed,
                "target_q", targetQ, "target_info", info));
    }

    /** Unlocks targets of an area; "target" is one title or a JSON list of titles. */
    static JsonObject selectTarget(Backend s, Backend.Req q) {
        JsonObject c = s.child(q);
        if (c == null) return err(100001, "请先创建孩子档案");
        int aid = (int) q.n("area_id");
        String target = q.s("target");
        List<String> titles = new ArrayList<>();
        if (target != null && target.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(target).getAsJsonArray()) titles.add(e.getAsString());
        } else if (target != null && !target.isEmpty()) {
            titles.add(target);
        }
        if (s.area(aid) == null || titles.isEmpty()) return err(100001, "请选择目标");
        Map<Integer, List<String>> un = s.unlocked.computeIfAbsent(c.get("id").getAsInt(), k -> new LinkedHashMap<>());
        int used = 0;
        for (List<String> l : un.values()) used += l.size();
        int quota = q.acc.level > 0 ? s.rule("member_unlock") : s.rule("free_unlock");
        List<String> mine = un.computeIfAbsent(aid, k -> new ArrayList<>());
        titles.removeAll(mine);
        if (used + titles.size() > quota) return err(q.acc.level > 0 ? 100001 : 600002, "解锁次数不足");
        mine.addAll(titles);
        return ok(null);
    }
}
