/*
 * Talks to a livechat server over HTTP and turns its JSON store payloads into app objects. Store
 * sections can arrive as id-keyed objects or as arrays of records, so findAgentName and
 * parseMessages first normalize them through toJsonObject and then look records up by id string.
 * Every request goes through one shared HttpClient. rpcCall wraps parameters in a JSON-RPC 2.0
 * POST and pollLivechatMessages is built on it. fetchWithCache serves a file from the static
 * cacheManager when it is under an hour old, and otherwise issues a GET. JSON errors caught here
 * are logged through logError instead of being thrown.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Client for the livechat and subscription API. */
public final class LivechatApiClient {

    public static final Logger logger =
            Logger.getLogger(LivechatApiClient.class.getName());

    /**
     * Media type given to every JSON-RPC request body built in rpcCall.
     */
    public static final MediaTypeInfo JSON = MediaTypeInfo.parse("application/json; charset=utf-8");
    /**
     * Read once into a local in fetchWithCache, so the file read and the age check use the same
     * instance. While it is null, caching is skipped entirely.
     */
    public static volatile DismissAction cacheManager;

    /** The Kotlin companion; the static members here need no instance, so it stays null. */
    public static final LivechatApiClient companion = null;

    /**
     * Built once in the constructor with 20 second connect and read timeouts, and shared by every
     * call this instance makes.
     */
    public final HttpClient httpClient;

    public LivechatApiClient() {
        super();
        HttpClientBuilder builder = new HttpClientBuilder();
        // 20 second timeouts
        builder.connectTimeout = Durations.secondsToMillis(20L);
        builder.readTimeout = Durations.secondsToMillis(20L);
        this.httpClient = new HttpClient(builder);
    }

    /**
     * Every field gets an empty or false default before the null check, so a null payload still
     * returns a fully filled object. Missing keys fall back to optString's empty string, and
     * autoRenew falls back to false.
     */
    public static RequestInfo parseSubscription(LivechatApiClient client, JSONObject data) {
        RequestInfo subscription = new RequestInfo();
        subscription.status = "";
        subscription.planId = "";
        subscription.expiryDate = "";
        subscription.autoRenew = false;
        subscription.orderId = "";
        subscription.transactionId = "";
        subscription.restoreToken = "";
        subscription.maskedPayerId = "";
        subscription.paymentChannel = "";
        if (data == null) {
            return subscription;
        }

        subscription.status = data.optString("status");
        subscription.planId = data.optString("planId");
        subscription.expiryDate = data.optString("expiryDate");
        subscription.autoRenew = data.optBoolean("isAutoRenew", false);
        subscription.orderId = data.optString("orderId");
        subscription.transactionId = data.optString("transactionId");
        subscription.restoreToken = data.optString("restoreToken");
        subscription.maskedPayerId = data.optString("maskedPayerId");
        subscription.paymentChannel = data.optString("paymentChannel");

        return subscription;
    }

    /**
     * Returns the name of the first operator found through the channels, then the name of the
     * first chatbot script, then the fixed fallback. For example, channel
     * {"livechat_operator_id":[12,...]} with users {"12":{"name":"Support A"}} returns "Support
     * A". An operator whose name is empty does not stop the search.
     */
    public static String findAgentName(LivechatApiClient client, JSONObject storeData) {
        String fallbackName = "\u5ba2\u670d"; // "客服"
        if (storeData != null) {
            JSONObject channelsById = toJsonObject(storeData.opt("discuss.channel"));
            JSONObject usersById = toJsonObject(storeData.opt("res.users"));

            JSONArray channelIds = channelsById.names();
            if (channelIds != null) {
                for (int i = 0; i < channelIds.length(); i++) {
                    JSONObject channel = channelsById.optJSONObject(channelIds.optString(i));
                    JSONArray operatorIds = channel != null ? channel.optJSONArray("livechat_operator_id") : null;
                    if (operatorIds != null && operatorIds.length() > 0) {
                        // Only the first element of the operator array is used, converted to a
                        // string key to match the ids produced by toJsonObject.
                        JSONObject user = usersById.optJSONObject(String.valueOf(operatorIds.optInt(0)));
                        if (user != null) {
                            String name = user.optString("name");
                            if (!name.isEmpty()) {
                                return name;
                            }
                        }
                    }
                }
            }

            // Checked only when no channel yields an operator name. Only the first script key is
            // tried.
            JSONObject scriptsById = toJsonObject(storeData.opt("chatbot.script"));
            JSONArray scriptIds = scriptsById.names();
            if (scriptIds != null && scriptIds.length() > 0) {
                JSONObject script = scriptsById.optJSONObject(scriptIds.optString(0));
                if (script != null) {
                    String name = script.optString("name");
                    if (!name.isEmpty()) {
                        return name;
                    }
                }
            }
        }

        return fallbackName;
    }

    /** Parse mail.message store for chat history. */
    public static ArrayList parseMessages(LivechatApiClient client,
                                                       JSONObject storeData, JSONArray messageIds, int sinceMessageId) {
        // Stays empty and unsorted when storeData is null.
        ArrayList messages = new ArrayList();

        if (storeData != null) {
            JSONObject msgById = toJsonObject(storeData.opt("mail.message"));
            JSONObject usersById = toJsonObject(storeData.opt("res.users"));

            // collect partner IDs of users; authors outside this set are agents
            HashSet partnerIds = new HashSet();
            JSONArray userKeys = usersById.names();
            if (userKeys != null) {
                for (int i = 0; i < userKeys.length(); i++) {
                    JSONObject user = usersById.optJSONObject(userKeys.optString(i));
                    JSONArray partnerArr = user != null ? user.optJSONArray("partner_id") : null;
                    if (partnerArr != null && partnerArr.length() > 0) {
                        partnerIds.add(partnerArr.optInt(0));
                    }
                }
            }

            // An explicit, non-empty id list selects and orders the lookups. Otherwise every
            // message key in the store is visited.
            JSONArray keys = (messageIds != null && messageIds.length() != 0)
                    ? messageIds : msgById.names();
            if (keys != null) {
                for (int i = 0; i < keys.length(); i++) {
                    // String.valueOf lets numeric ids in messageIds match the string keys of the
                    // store. Ids with no matching record are skipped.
                    JSONObject msg = msgById.optJSONObject(String.valueOf(keys.opt(i)));
                    if (msg == null) continue;

                    int msgId = msg.optInt("id", 0);
                    // Returns only messages newer than sinceMessageId. For example, with 40
                    // message 41 is kept and message 40 is dropped.
                    if (msgId <= sinceMessageId) continue;

                    JSONArray authorArr = msg.optJSONArray("author_id");
                    int authorId = (authorArr != null && authorArr.length() > 0)
                            ? authorArr.optInt(0) : 0;
                    String authorName = (authorArr != null && authorArr.length() > 1)
                            ? authorArr.optString(1) : "";
                    // An author id of 0 means no author, so that message is never an agent
                    // message. For example, with user partner ids {5}, author [5,"X"] is not an
                    // agent and author [9,"Y"] is.
                    boolean isAgent = authorId > 0 && !partnerIds.contains(authorId);

                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.id = msgId;
                    // body is either plain text or a ["markup", html] pair
                    Object rawBody = msg.opt("body");
                    String body;
                    // A JSON null body is treated like a missing one and becomes the empty string.
                    if (rawBody != null && rawBody != JSONObject.NULL) {
                        if (rawBody instanceof String) {
                            body = (String) rawBody;
                        } else if (rawBody instanceof JSONArray) {
                            JSONArray markup = (JSONArray) rawBody;
                            if (markup.length() >= 2 && "markup".equals(markup.optString(0))) {
                                body = markup.optString(1);
                            } else {
                                body = String.valueOf(rawBody);
                            }
                        } else {
                            body = String.valueOf(rawBody);
                        }
                    } else {
                        body = "";
                    }
                    // Tags are stripped and then entities decoded with &amp; last, so "&amp;lt;"
                    // becomes "&lt;" and not "<".
                    chatMessage.body = body == null ? "" : body.replaceAll("<[^>]*>", "")
                            .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                            .replace("&amp;", "&").trim();
                    chatMessage.authorName = authorName;
                    chatMessage.fromAgent = isAgent;
                    chatMessage.messageType = msg.optString("message_type", "comment");
                    chatMessage.date = msg.optString("date", "");

                    JSONObject chatbotMsgById = toJsonObject(storeData.opt("chatbot.message"));
                    JSONArray chatbotKeys = chatbotMsgById.names();
                    // With no chatbot records the message is added without a step type or
                    // suggested responses.
                    if (chatbotKeys == null) {
                        messages.add(chatMessage);
                        continue;
                    }

                    JSONObject stepById = toJsonObject(storeData.opt("chatbot.script.step"));
                    JSONObject answerById = toJsonObject(storeData.opt("chatbot.script.answer"));

                    // Find if this message has any special step
                    for (int k = 0; k < chatbotKeys.length(); k++) {
                        JSONObject chatbotMsg =
                                chatbotMsgById.optJSONObject(chatbotKeys.optString(k));
                        if (chatbotMsg == null) continue;
                        if (chatbotMsg.optInt("mail_message_id", 0) != chatMessage.id) continue;

                        chatMessage.stepType = chatbotMsg.optString("step_type", "");
                        // A message is marked as a system message when it has a step type or is a
                        // notification.
                        chatMessage.systemMessage = !chatMessage.stepType.isEmpty() || "notification".equals(chatMessage.messageType);

                        JSONObject step = stepById.optJSONObject(
                                String.valueOf(chatbotMsg.opt("script_step_id")));
                        // With no step record the step type is kept, but no responses are
                        // collected.
                        if (step == null) break;

                        JSONArray answers = step.optJSONArray("all_answers");
                        // all_answers takes precedence. suggested_answers is read only when
                        // all_answers is absent.
                        if (answers == null) answers = step.optJSONArray("suggested_answers");
                        if (answers == null) break;

                        for (int j = 0; j < answers.length(); j++) {
                            Object raw = answers.opt(j);
                            int answerId = 0;
                            String answerName = "";
                            // An answer can be an [id, name] pair or a bare numeric id. A bare id
                            // has no fallback name.
                            if (raw instanceof JSONArray) {
                                JSONArray ra = (JSONArray) raw;
                                answerId = ra.optInt(0);
                                answerName = ra.optString(1);
                            } else if (raw instanceof Number) {
                                answerId = ((Number) raw).intValue();
                            }
                            JSONObject resolved =
                                    answerById.optJSONObject(String.valueOf(answerId));
                            SuggestedResponse resp = new SuggestedResponse();
                            resp.id = answerId;
                            resp.text = resolved != null
                                    ? resolved.optString("name", answerName) : answerName;
                            resp.selected = false;
                            // Answers with a non-positive id or empty text are dropped.
                            if (resp.id > 0 && resp.text != null && !resp.text.isEmpty()) {
                                chatMessage.suggestedResponses.add(resp);
                            }
                        }
                        break;
                    }
                    messages.add(chatMessage);
                }
            }
            // Sorted only when storeData is present, after all messages have been collected.
            messages.sort(new MessageComparator(3));
        }

        return messages;
    }

    /**
     * Parses a stale cached payload and delivers it to the callback.
     * Returns true if the stale payload was successfully parsed and delivered.
     */
    public static boolean parseCachedJson(LivechatApiClient client,
                                                           String staleJson, JsonResponseParser parser, ResponseParser callback) {
        // A null payload returns false without calling the parser or the callback.
        if (staleJson == null) return false;
        try {
            JSONObject cached = new JSONObject(staleJson);
            Object parsed = parser.parse(cached);
            // The callback runs only after parsing succeeds. A JSONException raised here is logged
            // and reported as false.
            callback.onSuccess(parsed);
            return true;
        } catch (JSONException e) {
            logError("parse stale cache failed", e);
            return false;
        }
    }

    /**
     * Logs an error together with the exception.
     */
    public static void logError(String msg, Exception e) {
        // Every message gets a fixed prefix and is logged at SEVERE together with the exception.
        logger.log(Level.SEVERE, "BraviTraApiClient: " + msg, e);
    }

    // MARK: - Store Helpers

    /** Convert a store field (object or array of records keyed by id) to JSONObject. */
    public static JSONObject toJsonObject(Object value) {
        JSONObject result = new JSONObject();
        // Null, JSON null and any type other than an array or object give an empty object.
        if (value == null || value == JSONObject.NULL) return result;
        try {
            if (value instanceof JSONArray) {
                JSONArray arr = (JSONArray) value;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.optJSONObject(i);
                    if (item != null) {
                        // Records are keyed by their id as a string. For example,
                        // [{"id":3},{"id":5}] becomes {"3":...,"5":...}. A record without an id
                        // gets key "0", and later records overwrite earlier ones with the same
                        // key.
                        String key = String.valueOf(item.optInt("id"));
                        result.put(key, item);
                    }
                }
            } else if (value instanceof JSONObject) {
                // An object input is returned as the same instance, not rebuilt.
                return (JSONObject) value;
            }
        } catch (JSONException e) {
            logError("normalizeStoreModel failed", e);
        }
        return result;
    }

    // MARK: - Caching

    /**
     * Fetch data with a cache: deliver the cached response if it is younger
     * than one hour, otherwise request it from the network.
     */
    public final void fetchWithCache(String cacheKey,
                                                       JsonResponseParser parser, ResponseParser callback) {
        DismissAction cache = cacheManager;
        String cached = null;
        if (cache != null) {
            File file = new File((File) cache.cacheDir, DismissAction.cacheFileName(cacheKey));
            // Empty files are not read, so cached stays null.
            if (file.exists() && file.length() > 0L) {
                try {
                    String content;
                    try (FileInputStream stream = new FileInputStream(file)) {
                        // The whole file is read into one buffer sized by its length. The loop
                        // continues after short reads and stops early at end of stream.
                        int size = (int) file.length();
                        byte[] bytes = new byte[size];
                        int read;
                        for (int offset = 0; offset < size; offset += read) {
                            read = stream.read(bytes, offset, size - offset);
                            if (read <= 0) {
                                break;
                            }
                        }
                        content = new String(bytes, "UTF-8");
                    }
                    cached = content;
                } catch (IOException e) {
                    Log.e("ApiCacheManager", "load failed: " + cacheKey, e);
                }
            }
        }
        long age = -1L;
        if (cache != null) {
            File file = new File((File) cache.cacheDir, DismissAction.cacheFileName(cacheKey));
            if (file.exists()) {
                // Age is measured from the file's last modification. It stays -1 when there is no
                // cache or no file, and then the cache is never used.
                age = System.currentTimeMillis() - file.lastModified();
            }
        }

        // Only content younger than 3600000 ms, one hour, is delivered from the cache. For
        // example, a file written 30 minutes ago has age 1800000 and skips the network. If parsing
        // fails, the method falls through to the network.
        if (cached != null && age >= 0L && age < 3600000L) {
            try {
                JSONObject json = new JSONObject(cached);
                Object obj = parser.parse(json);
                callback.onSuccess(obj);
                return;
            } catch (JSONException e) {
                logError("parse cached response failed: " + cacheKey, e);
            }
        }

        AudioCacheManager builder = new AudioCacheManager(2);
        // The cache key doubles as the request URL.
        builder.setUrl(cacheKey);
        builder.useGetMethod();
        HttpRequest request = new HttpRequest(builder);

        HttpCall call = new HttpCall(this.httpClient, request);

        // The handler receives the key, any content read from the cache even when stale, the
        // parser, the callback and the cache instance.
        HttpRequest cacheCallback = new HttpRequest(this, cacheKey, cached, parser, callback, cache);

        call.enqueue(cacheCallback);
    }

    // MARK: - JSON-RPC

    /**
     * Polls livechat messages of a guest channel (POST /im_livechat/cors/channel/messages).
     */
    public final void pollLivechatMessages(String guestToken, int channelId, int lastMessageId,
                                                        ResponseParser callback) {
        try {
            JSONObject fetchParams = new JSONObject();
            // The request asks for up to 50 messages, with before set to 0.
            fetchParams.put("limit", 50);
            fetchParams.put("before", 0);

            JSONObject params = new JSONObject();
            // A null guest token is sent as an empty string.
            params.put("guest_token", guestToken == null ? "" : guestToken);
            params.put("channel_id", channelId);
            params.put("fetch_params", fetchParams);

            rpcCall("/im_livechat/cors/channel/messages", params,
                    new ResultHolder(this, lastMessageId, callback, 6));
        } catch (JSONException e) {
            logError("build livechatPollMessages request failed", e);
            // If the request cannot be built, the callback gets a fixed failure message and
            // nothing is sent.
            callback.onFailure("\u6784\u5efa\u8bf7\u6c42\u5931\u8d25");
        }
    }

    /** Posts a JSON-RPC call to the given path of the server. */
    public final void rpcCall(String path, JSONObject params, ResultCallback callback) {
        String urlStr = "https://www.livechat-server.example" + path;

        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("jsonrpc", "2.0");
            // The request id is a random integer from 0 to 999999. For example, Math.random()
            // returning 0.5 gives 500000.
            requestBody.put("id", (int) (Math.random() * 1000000));
            requestBody.put("method", "call");
            requestBody.put("params", params);

            JsonRequestBody rpcBody = JsonRequestBody.create(
                    requestBody.toString(), JSON);

            AudioCacheManager builder = new AudioCacheManager(2);
            builder.setUrl(urlStr);
            builder.setMethod("POST", rpcBody);
            builder.addHeader("Accept", "application/json");
            HttpRequest request = new HttpRequest(builder);

            HttpCall call = new HttpCall(this.httpClient, request);

            // The handler is given the path, which is used with the caller's callback when the
            // response arrives.
            DownloadCallback rpcCallback = new DownloadCallback(this, path, callback);
            call.enqueue(rpcCallback);
        } catch (JSONException e) {
            logError("build rpcCall failed: " + path, e);
            callback.onFailure("\u6784\u5efa\u8bf7\u6c42\u5931\u8d25");
        }
    }

}
