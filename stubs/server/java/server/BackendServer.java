package server;

/*
 * Backend stand-in for the app's own servers (hosts under .example), JDK only. It serves by path (the app's
 * HTTP client keeps path and query when -Dbravitra.backend=http://127.0.0.1:8790 is set), keeps its state in
 * memory and serves the data files in stubs/server/data (articles.json, bgms.json, media/; -Dbackend.data=DIR
 * points elsewhere).
 *
 * Start (repo root):  java stubs/server/java/server/BackendServer.java [port]     (default 8790, 127.0.0.1 only)
 * In-process (tests): BackendServer.Running r = BackendServer.start(0); r.port(); r.backend().devices; r.stop();
 *
 * ADMIN CALL (a person answers in the live chat as the operator 客服小安):
 *   curl -s -X POST http://127.0.0.1:8790/admin/reply -d '{"channel_id":1001,"body":"您好，我来帮您看看"}'
 *   channel_id is optional (default: the newest chat); answer {"ok":true,"channel_id":N,"message_id":M}.
 *
 * Endpoints:
 *   GET  /api/zen_sleep/articles?page=&page_size=   {code,msg,data:{items,total,page,page_size}}
 *   GET  /api/zen_sleep/articles/{id}                {code,msg,data:{...,subtitle,body,content,tts_audios,bgms}}
 *   GET  /api/zen_sleep/bgms                         {code,msg,data:[sound]}
 *   GET  /media/...                                  files (wav, png, voice playlists)
 *   POST /api/zen_sleep/hos/start-trial              {device_id} -> data {trialStartDate,trialExpiryDate}
 *   GET  /api/zen_sleep/hos/subscription-status?device_id=   data {hasUsedTrial,...,subscription|null}
 *   POST /api/zen_sleep/android/payment/prepare      {device_id,plan_id,channel,...} -> data order
 *   POST /api/zen_sleep/android/payment/verify       {device_id,order_id,transaction_id,...} -> data subscription
 *   POST /api/zen_sleep/android/subscription/restore {device_id,restore_code} -> data subscription (a paid order's code moves
 *        the membership to the requesting device; the buyer then has none and the app shows it "transferred")
 *   POST /api/zen_sleep/hos/feedback                 {device_id,feedback,suggestion,requirement,phone,wechat}
 *   POST /im_livechat/cors/get_session | channel/messages | message/post | chatbot/answer/save   (JSON-RPC)
 *   POST /admin/reply                                (see above)
 * Business failures are HTTP 200 with {"code":4xx,"msg":...}; unknown paths HTTP 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    /** A started stand-in: its port, its state (backend()) and stop(). */
    public record Running(int port, BackendServer backend) {
        public void stop() { backend.http.stop(0); }
    }

    public static void main(String[] args) throws IOException {
        Running r = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("backend stand-in on http://127.0.0.1:" + r.port() + "  data " + r.backend().data.toAbsolutePath());
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static Running start(int port) throws IOException {
        BackendServer b = new BackendServer(Path.of(System.getProperty("backend.data", "stubs/server/data")));
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.http.createContext("/", b::handle);
        b.http.setExecutor(Executors.newCachedThreadPool(task -> { Thread t = new Thread(task); t.setDaemon(true); return t; }));
        b.http.start();
        return new Running(b.http.getAddress().getPort(), b);
    }

    // ---- state (public so tests can look at it) ----
    public static final class Device {
        public final String id;
        public Instant trialStart, trialEnd, subExpiry;
        public Order current;
        public boolean usedFirstMonth;
        Device(String id) { this.id = id; }
    }
    public static final class Order {
        public String id, deviceId, planId, channel, restoreCode, transactionId = "";
        public Instant paidAt;
        public double price;
        public int days;
        public boolean autoRenew, paid;
    }
    public static final class Chat {
        public String token, guestName;
        public int channelId, guestId, stepMsgId; // stepMsgId: the bot question still waiting for an answer
    }
    public record Msg(int id, int channelId, String author, String body, Instant date, int stepId) {}

    public final Path data;
    HttpServer http;
    public final List<Map<String, Object>> articles = new ArrayList<>(), bgms = new ArrayList<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final Map<String, Chat> chats = new LinkedHashMap<>();       // by guest token
    public final Map<Integer, Msg> messages = new TreeMap<>();          // by id
    int nextMsg = 1, nextChannel = 1001;
    String note = "";
    /** Tests: when set, a .wav is sent half at once and the rest when the latch opens (download progress). */
    public volatile CountDownLatch mediaGate;
    /** Payment gateway not set up: prepare answers simulated orders (no pay_order_info). -Dbackend.simulated=true */
    public boolean simulatedPayments = Boolean.getBoolean("backend.simulated");
    final Random random = new Random();

    BackendServer(Path data) throws IOException {
        this.data = data;
        for (Object o : list(parse(Files.readString(data.resolve("articles.json"))))) articles.add(map(o));
        for (Object o : list(parse(Files.readString(data.resolve("bgms.json"))))) {
            Map<String, Object> s = map(o), b = obj("id", s.get("id"), "name", s.get("name"), "type", s.get("type"));
            String f = (String) s.get("file");
            b.putAll(obj("audio_url", "/media/bgm/" + f + ".wav", "cover_image_url", "/media/covers/" + f + ".png",
                    "default_volume", s.get("default_volume"), "totalSize", Files.size(data.resolve("media/bgm/" + f + ".wav"))));
            bgms.add(b);
        }
    }

    // ---- HTTP ----
    void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        String line;
        try {
            String in = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Object res;
            synchronized (this) {
                note = "";
                res = route(method, path, query(ex.getRequestURI().getRawQuery()), in.isBlank() ? new HashMap<>() : map(parse(in)));
                line = note;
            }
            if (res instanceof Path file) {
                out = Files.readAllBytes(file);
                String name = file.toString();
                type = name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png" : type;
            } else if (res == null) {
                status = 404;
                out = json(obj("code", 404, "msg", "not found")).getBytes(UTF_8);
            } else out = json(res).getBytes(UTF_8);
        } catch (Exception e) {
            status = e instanceof IllegalArgumentException ? 400 : 500;
            out = json(obj("code", status, "msg", String.valueOf(e.getMessage()))).getBytes(UTF_8);
            line = e.toString();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = method.equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
        ex.sendResponseHeaders(status, out.length == 0 || head ? -1 : out.length);
        CountDownLatch gate = out.length > 1 && type.equals("audio/wav") ? mediaGate : null;
        if (gate != null && !head) { // half the file, then the rest once a test opens the gate
            ex.getResponseBody().write(out, 0, out.length / 2);
            ex.getResponseBody().flush();
            try { gate.await(20, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            ex.getResponseBody().write(out, out.length / 2, out.length - out.length / 2);
        } else if (out.length > 0 && !head) ex.getResponseBody().write(out);
        ex.close();
        System.out.println(LocalTime.now().truncatedTo(ChronoUnit.MILLIS) + " " + method + " " + ex.getRequestURI() + " -> " + status
                + " " + out.length + "B" + (line.isEmpty() ? "" : "  " + line));
    }

    Object route(String m, String p, Map<String, String> q, Map<String, Object> b) throws IOException {
        if ((m.equals("GET") || m.equals("HEAD")) && p.startsWith("/media/")) {
            Path f = data.resolve(p.substring(1)).normalize();
            return f.startsWith(data.resolve("media")) && Files.isRegularFile(f) ? f : null;
        }
        if (m.equals("POST") && p.startsWith("/im_livechat/cors/")) return rpc(p.substring(18), b);
        if (m.equals("GET") && p.matches("/api/zen_sleep/articles/\\d+")) return article(Integer.parseInt(p.substring(24)));
        switch (m + " " + p) {
            case "GET /api/zen_sleep/articles": return articleList(q);
            case "GET /api/zen_sleep/bgms": return ok(bgms);
            case "POST /api/zen_sleep/hos/start-trial": return startTrial(device(str(b, "device_id")));
            case "GET /api/zen_sleep/hos/subscription-status": return status(device(q.getOrDefault("device_id", "")));
            case "POST /api/zen_sleep/android/payment/prepare": return prepare(device(str(b, "device_id")), b);
            case "POST /api/zen_sleep/android/payment/verify": return verify(device(str(b, "device_id")), b);
            case "POST /api/zen_sleep/android/subscription/restore": return restore(device(str(b, "device_id")), str(b, "restore_code"));
            case "POST /api/zen_sleep/hos/feedback": return feedback(b);
            case "POST /admin/reply": return adminReply(b);
            default: return null;
        }
    }

    // ---- articles and sounds ----
    Object articleList(Map<String, String> q) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1"))), size = Math.max(1, Integer.parseInt(q.getOrDefault("page_size", "20")));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(articles.size(), page * size); i++) items.add(summary(articles.get(i)));
        note = items.size() + " articles";
        return ok(obj("items", items, "total", articles.size(), "page", page, "page_size", size));
    }

    Map<String, Object> summary(Map<String, Object> a) {
        String single = "";
        for (Object v : list(a.get("voices"))) if ("single".equals(map(v).get("audio_mode"))) single = "/media/voices/" + map(v).get("audio") + ".wav";
        return obj("id", a.get("id"), "title", a.get("title"), "category", a.get("category"),
                "cover_image_url", "https://www.sleepreader.example/media/covers/" + a.get("cover") + ".png", "description", a.get("description"),
                "length", a.get("length"), "likes", a.get("likes"), "tts_audio_url", single, "sequence", a.get("sequence"));
    }

    Object article(int id) throws IOException {
        Map<String, Object> a = null;
        for (Map<String, Object> x : articles) if (((Number) x.get("id")).intValue() == id) a = x;
        if (a == null) return fail(404, "文章不存在");
        Map<String, Object> d = summary(a);
        StringBuilder body = new StringBuilder(), content = new StringBuilder();
        for (Object para : list(a.get("paragraphs"))) {
            body.append(body.length() > 0 ? "\n" : "").append("<p>").append(para).append("</p>");
            content.append(content.length() > 0 ? "\n\n" : "").append(para);
        }
        List<Object> voices = new ArrayList<>();
        for (Object o : list(a.get("voices"))) {
            Map<String, Object> v = map(o), t = obj("id", v.get("id"), "name", v.get("name"), "timbre_desc", v.get("timbre_desc"),
                    "audio_mode", v.get("audio_mode"), "audio_url", "", "manifest_url", "");
            long size = 0, ms;
            if ("single".equals(v.get("audio_mode"))) {
                Path f = data.resolve("media/voices/" + v.get("audio") + ".wav");
                t.put("audio_url", "/media/voices/" + v.get("audio") + ".wav");
                size = Files.size(f);
                ms = (size - 44) * 1000 / 8000; // 8 kHz, 8-bit mono
                t.put("segment_count", 1);
            } else {
                String url = "/media/voices/" + v.get("playlist") + ".json";
                Map<String, Object> pl = map(parse(Files.readString(data.resolve(url.substring(1)))));
                List<Object> segs = list(pl.get("segments"));
                for (Object s : segs) size += ((Number) map(s).get("total_size")).longValue();
                ms = ((Number) map(segs.get(segs.size() - 1)).get("end_ms")).longValue();
                if (Boolean.TRUE.equals(v.get("inline"))) t.put("manifest", pl); else t.put("manifest_url", url);
                t.put("segment_count", segs.size());
            }
            t.putAll(obj("totalSize", size, "duration_ms", ms, "sequence", voices.size() + 1));
            voices.add(t);
        }
        d.putAll(obj("body", body.toString(), "content", content.toString(), "language", "zh", "image_url", d.get("cover_image_url"),
                "tts_audios", voices, "bgms", bgms));
        if (a.get("subtitle") != null) d.put("subtitle", a.get("subtitle"));
        note = "article " + id + " (" + voices.size() + " voices)";
        return ok(d);
    }

    // ---- trial, subscription, payment, restore, feedback ----
    Device device(String id) {
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("device_id missing");
        return devices.computeIfAbsent(id, Device::new);
    }

    Object startTrial(Device d) {
        if (d.trialStart != null) return fail(409, "该设备已使用过试用");
        d.trialStart = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        d.trialEnd = d.trialStart.plus(7, ChronoUnit.DAYS);
        note = "trial for " + d.id + " until " + d.trialEnd;
        return ok(obj("trialStartDate", d.trialStart.toString(), "trialExpiryDate", d.trialEnd.toString()));
    }

    Object status(Device d) {
        boolean active = d.subExpiry != null && d.subExpiry.isAfter(Instant.now());
        note = d.id + (active ? " active until " + d.subExpiry : d.trialEnd != null ? " trial until " + d.trialEnd : " none");
        return ok(obj("deviceId", d.id, "hasUsedTrial", d.trialStart != null, "hasUsedFirstMonthPromo", d.usedFirstMonth,
                "trialStartDate", d.trialStart == null ? "" : d.trialStart.toString(), "trialExpiryDate", d.trialEnd == null ? "" : d.trialEnd.toString(),
                "subscription", active ? subscription(d) : null));
    }

    Map<String, Object> subscription(Device d) {
        Order o = d.current;
        return obj("status", "active", "planId", o.planId, "startDate", o.paidAt.toString(),
                "expiryDate", d.subExpiry.toString(), "isAutoRenew", o.autoRenew, "orderId", o.id, "transactionId", o.transactionId,
                "restoreToken", o.restoreCode, "maskedPayerId", "", "paymentChannel", o.channel);
    }

    static final Map<String, String> PLANS = Map.of("first_month", "超值体验（限购一次）", "monthly_15", "单月购买", "yearly_128", "包年");

    Object prepare(Device d, Map<String, Object> b) {
        String plan = str(b, "plan_id"), channel = str(b, "channel");
        if (plan.isEmpty()) return fail(400, "缺少套餐");
        if (plan.equals("first_month") && d.usedFirstMonth) return fail(409, "首月优惠仅限购买一次");
        Order o = new Order();
        o.id = "ZS" + System.currentTimeMillis() + (100 + random.nextInt(900));
        o.deviceId = d.id;
        o.planId = plan;
        o.channel = channel;
        o.price = b.get("price") instanceof Number n ? n.doubleValue() : 0;
        o.days = b.get("days") instanceof Number n ? n.intValue() : 31;
        o.autoRenew = Boolean.TRUE.equals(b.get("auto_renew"));
        o.restoreCode = code();
        orders.put(o.id, o);
        String amount = String.format("¥%.2f", o.price), title = PLANS.getOrDefault(plan, plan);
        boolean simulated = simulatedPayments || !channel.equals("alipay");
        // Builds an order string with a fixed sign text and unencoded JSON biz_content, unlike
        // Alipay's app payment, which takes URL-encoded values signed with the merchant key and
        // checks that signature.
        String pay = !simulated ? "app_id=ALIPAY_APP_ID_PLACEHOLDER&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + json(obj("out_trade_no", o.id, "total_amount", String.format("%.2f", o.price), "subject", title)) + "&sign=STAND_IN" : "";
        note = "order " + o.id + " " + plan + " " + amount + " " + channel + " for " + d.id;
        return ok(obj("order_id", o.id, "order_no", o.id, "plan_id", plan, "plan_title", title, "amount", o.price, "amount_text", amount,
                "channel", channel, "simulated", simulated, "pay_order_info", pay,
                "gateway_payload", json(obj("channel", channel, "order_id", o.id)), "restore_code", o.restoreCode,
                "payment_credential", "", "message", "订单已创建，等待支付"));
    }

    String code() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder s = new StringBuilder("RC");
        for (int i = 0; i < 10; i++) s.append(abc.charAt(random.nextInt(abc.length())));
        return s.toString();
    }

    Object verify(Device d, Map<String, Object> b) {
        Order o = orders.get(str(b, "order_id"));
        if (o == null) return fail(404, "订单不存在");
        if (!o.deviceId.equals(d.id)) return fail(403, "订单不属于当前设备");
        if (!o.paid) {
            o.paid = true;
            o.transactionId = str(b, "transaction_id");
            o.paidAt = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            Instant base = d.subExpiry != null && d.subExpiry.isAfter(Instant.now()) ? d.subExpiry : Instant.now().truncatedTo(ChronoUnit.SECONDS);
            d.subExpiry = base.plus(o.days, ChronoUnit.DAYS);
            d.current = o;
            d.usedFirstMonth |= o.planId.equals("first_month");
        }
        note = "order " + o.id + " paid, " + d.id + " active until " + d.subExpiry;
        return ok(subscription(d));
    }

    Object restore(Device d, String code) {
        Order o = null;
        for (Order x : orders.values()) if (x.restoreCode.equalsIgnoreCase(code.trim())) o = x;
        note = "restore " + code + " by " + d.id;
        if (o == null) return fail(404, "恢复码不存在");
        if (!o.paid) return fail(409, "该订单尚未支付");
        Device owner = devices.get(o.deviceId); // the code is the purchase's: it moves the membership to the restoring device
        if (owner.current == null || owner.subExpiry == null || !owner.subExpiry.isAfter(Instant.now())) return fail(410, "订阅已过期");
        if (owner != d) {
            d.subExpiry = owner.subExpiry; d.current = owner.current; d.usedFirstMonth |= owner.usedFirstMonth;
            owner.subExpiry = null; owner.current = null; o.deviceId = d.current.deviceId = d.id;
            note += ", moved from " + owner.id;
        }
        return ok(subscription(d));
    }

    Object feedback(Map<String, Object> b) {
        Map<String, Object> f = obj("time", Instant.now().toString());
        StringBuilder all = new StringBuilder();
        for (String k : List.of("device_id", "feedback", "suggestion", "requirement", "phone", "wechat")) {
            f.put(k, str(b, k));
            if (!k.equals("device_id")) all.append(str(b, k));
        }
        if (all.toString().isBlank()) return fail(400, "请填写反馈内容");
        feedback.add(f);
        note = "feedback #" + feedback.size() + " " + json(f);
        return obj("code", 200, "msg", "提交成功");
    }

    // ---- live chat (Odoo-style JSON-RPC) ----
    static final int OPERATOR_USER = 2, OPERATOR_PARTNER = 3, BOT_PARTNER = 5, SCRIPT = 1, WELCOME = 1;
    static final String OPERATOR = "客服小安", BOT = "心安眠助手";
    static final String[][] ANSWERS = { // answer id = step id of the reply - 1; {answer, reply, reply step type}
            {"会员与支付", "会员可在「会员中心」开通；换机或重装后，可用购买时的恢复码恢复订阅。", "text"},
            {"朗读与配音", "朗读时点「设置」可选择服务器配音或本机语音，并调节语速、音量和背景音乐。", "text"},
            {"转人工客服", "已为您转接人工客服，客服小安会尽快回复您，请稍候。", "forward_operator"}};

    Object rpc(String method, Map<String, Object> req) {
        Map<String, Object> p = map(req.getOrDefault("params", new HashMap<>()));
        Object result;
        try {
            result = switch (method) {
                case "get_session" -> session(p);
                case "channel/messages" -> history(chat(p, "channel_id"), map(p.getOrDefault("fetch_params", new HashMap<>())));
                case "message/post" -> post(chat(p, "thread_id"), str(map(p.getOrDefault("post_data", new HashMap<>())), "body"));
                case "chatbot/answer/save" -> answer(chat(p, "channel_id"), ((Number) p.getOrDefault("selected_answer_id", 0)).intValue());
                default -> throw new NoSuchElementException("unknown method " + method);
            };
        } catch (NoSuchElementException e) {
            note = e.getMessage();
            Map<String, Object> err = obj("code", 404, "message", e.getMessage(), "data", obj("message", e.getMessage()));
            return obj("jsonrpc", "2.0", "id", req.get("id"), "error", err);
        }
        return obj("jsonrpc", "2.0", "id", req.get("id"), "result", result);
    }

    Chat chat(Map<String, Object> p, String channelKey) {
        Chat c = chats.get(str(p, "guest_token"));
        Object ch = p.get(channelKey);
        if (c == null || !(ch instanceof Number n) || n.intValue() != c.channelId) throw new NoSuchElementException("会话不存在或已过期");
        return c;
    }

    Object session(Map<String, Object> p) {
        Chat c = chats.get(str(p, "guest_token"));
        if (c == null) {
            c = new Chat();
            c.token = UUID.randomUUID().toString().replace("-", "");
            c.channelId = nextChannel++;
            c.guestId = c.channelId;
            c.guestName = str(p, "anonymous_name").isEmpty() ? "访客" : str(p, "anonymous_name");
            chats.put(c.token, c);
            c.stepMsgId = add(c, "bot", "您好，我是心安眠助手，请问有什么可以帮您？", WELCOME).id();
            note = "new chat channel " + c.channelId;
        } else note = "chat channel " + c.channelId;
        return obj("channel_id", c.channelId, "store_data", obj("Store", obj("guest_token", c.token),
                "discuss.channel", List.of(obj("id", c.channelId, "name", c.guestName + " " + OPERATOR, "channel_type", "livechat",
                        "livechat_operator_id", List.of(OPERATOR_USER, OPERATOR))),
                "res.users", List.of(obj("id", OPERATOR_USER, "name", OPERATOR)), "chatbot.script", List.of(obj("id", SCRIPT, "name", BOT))));
    }

    Msg add(Chat c, String author, String body, int stepId) {
        Msg m = new Msg(nextMsg++, c.channelId, author, body, Instant.now().truncatedTo(ChronoUnit.SECONDS), stepId);
        messages.put(m.id(), m);
        return m;
    }

    Object history(Chat c, Map<String, Object> fetch) {
        int limit = ((Number) fetch.getOrDefault("limit", 50)).intValue(), before = ((Number) fetch.getOrDefault("before", 0)).intValue();
        List<Msg> all = new ArrayList<>();
        for (Msg m : messages.values()) if (m.channelId() == c.channelId && (before <= 0 || m.id() < before)) all.add(m);
        note = "channel " + c.channelId + ": " + all.size() + " messages";
        return store(all.subList(Math.max(0, all.size() - limit), all.size()));
    }

    Object post(Chat c, String body) {
        if (body.isBlank()) throw new NoSuchElementException("消息内容为空");
        List<Msg> out = new ArrayList<>(List.of(add(c, "guest", body, 0)));
        note = "guest in " + c.channelId + ": " + body;
        for (int i = 0; i < ANSWERS.length && c.stepMsgId > 0; i++) if (ANSWERS[i][0].equals(body.trim())) out.add(reply(c, i));
        return store(out);
    }

    Object answer(Chat c, int answerId) {
        if (c.stepMsgId == 0 || answerId < 1 || answerId > ANSWERS.length) throw new NoSuchElementException("该选项已失效");
        note = "guest in " + c.channelId + " chose " + ANSWERS[answerId - 1][0];
        return store(List.of(add(c, "guest", ANSWERS[answerId - 1][0], 0), reply(c, answerId - 1)));
    }

    Msg reply(Chat c, int i) {
        c.stepMsgId = 0;
        return add(c, "bot", ANSWERS[i][1], i + 2);
    }

    Object adminReply(Map<String, Object> b) {
        Chat c = null;
        for (Chat x : chats.values()) if (!(b.get("channel_id") instanceof Number n) || n.intValue() == x.channelId) c = x;
        if (c == null || str(b, "body").isBlank()) return fail(404, c == null ? "no such chat" : "body is empty");
        Msg m = add(c, "operator", str(b, "body"), 0);
        note = "operator in " + c.channelId + ": " + m.body();
        return obj("ok", true, "channel_id", c.channelId, "message_id", m.id());
    }

    /** Odoo-style store with the given messages: {data:{mail.message, res.users, chatbot.*}, messages:[ids]}. */
    Map<String, Object> store(List<Msg> msgs) {
        List<Object> mail = new ArrayList<>(), ids = new ArrayList<>(), botMsgs = new ArrayList<>(), steps = new ArrayList<>(), answers = new ArrayList<>();
        for (Msg m : msgs) {
            Chat c = null;
            for (Chat x : chats.values()) if (x.channelId == m.channelId()) c = x;
            boolean guest = m.author().equals("guest"), bot = m.author().equals("bot");
            Object author = guest ? false : List.of(bot ? BOT_PARTNER : OPERATOR_PARTNER, bot ? BOT : OPERATOR);
            mail.add(obj("id", m.id(), "body", List.of("markup", "<p>" + escape(m.body()) + "</p>"), "author_id", author,
                    "author_guest_id", guest ? List.of(c.guestId, c.guestName) : false, "message_type", "comment",
                    "model", "discuss.channel", "res_id", m.channelId(), "date", m.date().toString().replace('T', ' ').replace("Z", "")));
            ids.add(m.id());
            if (m.stepId() == 0) continue;
            boolean question = m.stepId() == WELCOME;
            String type = question ? "question_selection" : ANSWERS[m.stepId() - 2][2];
            botMsgs.add(obj("id", m.id(), "mail_message_id", m.id(), "script_step_id", m.stepId(), "step_type", type));
            List<Object> offered = new ArrayList<>();
            for (int i = 0; question && i < ANSWERS.length; i++) {
                offered.add(List.of(i + 1, ANSWERS[i][0]));
                answers.add(obj("id", i + 1, "name", ANSWERS[i][0], "script_step_id", WELCOME));
            }
            steps.add(obj("id", m.stepId(), "step_type", type, "message", m.body(), "suggested_answers", offered));
        }
        Map<String, Object> data = obj("mail.message", mail, "res.users", List.of(obj("id", OPERATOR_USER, "name", OPERATOR)));
        if (!botMsgs.isEmpty()) data.putAll(obj("chatbot.message", botMsgs, "chatbot.script.step", steps, "chatbot.script.answer", answers));
        return obj("data", data, "messages", ids);
    }

    static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"); }

    // ---- helpers ----
    static Map<String, Object> ok(Object data) { return obj("code", 200, "msg", "ok", "data", data); }
    Map<String, Object> fail(int code, String msg) { note = code + " " + msg; return obj("code", code, "msg", msg); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    @SuppressWarnings("unchecked") static Map<String, Object> map(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new IllegalArgumentException("JSON object expected");
    }
    @SuppressWarnings("unchecked") static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }
    static String str(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? "" : String.valueOf(v); }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }

    static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof Boolean || v instanceof Number) {
            if (v instanceof Double d && d == Math.rint(d) && !d.isInfinite()) return String.valueOf(d.longValue());
            return v.toString();
        }
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, x) -> j.add(json(String.valueOf(k)) + ":" + json(x)));
            return j.toString();
        }
        if (v instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(x -> j.add(json(x)));
            return j.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char ch : v.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') s.append('\\').append(ch);
            else if (ch < 0x20) s.append(String.format("\\u%04x", (int) ch));
            else s.append(ch);
        }
        return s.append('"').toString();
    }

    /** Minimal JSON reader: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Long or Double. */
    static Object parse(String text) {
        int[] at = {0};
        Object v = value(text, at);
        if (skip(text, at) < text.length()) throw new IllegalArgumentException("bad JSON at " + at[0]);
        return v;
    }
    static int skip(String t, int[] at) {
        while (at[0] < t.length() && Character.isWhitespace(t.charAt(at[0]))) at[0]++;
        return at[0];
    }
    static Object value(String t, int[] at) {
        if (skip(t, at) >= t.length()) throw new IllegalArgumentException("bad JSON: end");
        char c = t.charAt(at[0]);
        if (c == '{' || c == '[') {
            boolean isObj = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            at[0]++;
            if (skip(t, at) < t.length() && t.charAt(at[0]) == (isObj ? '}' : ']')) { at[0]++; return isObj ? m : l; }
            while (true) {
                if (isObj) {
                    String k = (String) value(t, at);
                    skip(t, at);
                    if (t.charAt(at[0]++) != ':') throw new IllegalArgumentException("bad JSON: ':' expected at " + at[0]);
                    m.put(k, value(t, at));
                } else l.add(value(t, at));
                char delimiter = t.charAt(skip(t, at));
                at[0]++;
                if (delimiter == (isObj ? '}' : ']')) return isObj ? m : l;
                if (delimiter != ',') throw new IllegalArgumentException("bad JSON: ',' expected at " + at[0]);
            }
        }
        if (c == '"') {
            StringBuilder s = new StringBuilder();
            for (at[0]++; t.charAt(at[0]) != '"'; at[0]++) {
                char ch = t.charAt(at[0]);
                if (ch != '\\') { s.append(ch); continue; }
                ch = t.charAt(++at[0]);
                switch (ch) {
                    case 'n' -> s.append('\n');
                    case 't' -> s.append('\t');
                    case 'r' -> s.append('\r');
                    case 'b' -> s.append('\b');
                    case 'f' -> s.append('\f');
                    case 'u' -> { s.append((char) Integer.parseInt(t.substring(at[0] + 1, at[0] + 5), 16)); at[0] += 4; }
                    default -> s.append(ch);
                }
            }
            at[0]++;
            return s.toString();
        }
        for (String word : new String[]{"true", "false", "null"})
            if (t.startsWith(word, at[0])) { at[0] += word.length(); return word.equals("null") ? null : word.equals("true"); }
        int start = at[0];
        while (at[0] < t.length() && "+-0123456789.eE".indexOf(t.charAt(at[0])) >= 0) at[0]++;
        String num = t.substring(start, at[0]);
        if (num.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
        return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
    }
}
