// The app's back end, stand-in (the real server can't be had): a small HTTP server on 127.0.0.1
// that answers the app's endpoints from a JSON data file (books with chapters, messages, app
// settings, new users' gold) and from what it has been sent (users, gold records, rewards).
package com.syrarel.pfreader.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a loopback HTTP server whose single handler sends each request path to an answer built from
 * the loaded JSON data and from users held in memory. Each answered request gets HTTP 200 with a
 * JSON envelope of code, msg and data, where code 1 carries the message of a runtime exception
 * thrown while answering. Users are made by login per device id and found afterwards by the token
 * it returns. Gold routes edit the user objects and the data's books in place, so later answers
 * show the changes. Construction starts the server and stop ends it.
 */
public class ServerStandIn {
    private static final int PAGE_SIZE = 10;
    private final Gson gson = new Gson();
    private final HttpServer server;
    public final JsonObject data;
    /**
     * Both maps point at the same user objects: one per device id, found again by any token that
     * login has issued for it.
     */
    private final Map<String, JsonObject> usersByUdid = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    /** Every request's path and body, in order. */
    public final List<String> requests = new ArrayList<>();
    /**
     * Counts requests received but not yet answered; it goes up on entry to handle and down after
     * the reply body is written.
     */
    public final AtomicInteger inFlight = new AtomicInteger();

    public ServerStandIn(File dataFile) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        // Port 0 lets the system pick a free port, which baseUrl reads back; a backlog of 0 asks
        // for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        JsonObject reply = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Recording and answering hold the instance lock, so concurrent requests change users
            // and books one at a time and the log keeps their order.
            synchronized (this) {
                requests.add(path + " " + body);
                // An empty body parses to null and a body that is not a JSON object fails to
                // parse; both end in a runtime exception and a code 1 reply.
                reply.add("data", answer(path, gson.fromJson(body, JsonObject.class)));
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "");
        } catch (RuntimeException e) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        inFlight.decrementAndGet();
    }

    private JsonElement answer(String path, JsonObject request) {
        // Looked up before routing: a missing or unknown token gives null, which loggedIn rejects
        // on the routes that need a user.
        JsonObject user = usersByToken.get(string(request, "token"));
        switch (path) {
            case "/service/app-setting":
                return data.get("settings");
            case "/user/login":
                return login(request);
            case "/user/index":
                // Without a user this answers an empty object rather than an error.
                return user == null ? new JsonObject() : user;
            case "/user/new-message":
                return page(data.getAsJsonArray("messages"), request);
            case "/user/gold-record":
                return page(loggedIn(user).getAsJsonArray("gold_records"), request);
            case "/book/info": {
                // Copied so that removing chapters leaves the stored book whole; a book with 3
                // chapters is sent with total_chapter 3 and no chapter list.
                JsonObject book = book(request).deepCopy();
                book.addProperty("total_chapter", book.remove("chapters").getAsJsonArray().size());
                JsonObject info = new JsonObject();
                info.add("book", book);
                return info;
            }
            case "/chapter/catalog":
                return catalog(book(request));
            case "/chapter/text":
                return chapter(request);
            case "/chapter/down-option":
                return downOptions(request);
            case "/reward/send":
                return reward(loggedIn(user), request);
            case "/user/read-time":
                return readTime(loggedIn(user), request);
            default:
                return new JsonObject();
        }
    }

    private static String string(JsonObject request, String key) {
        // getAsString accepts JSON numbers too, so 5 and "5" both read as "5".
        return request.has(key) ? request.get(key).getAsString() : "";
    }

    private static long number(JsonObject request, String key) {
        // A missing key gives the empty string, which parseLong rejects, so a route that needs the
        // number answers code 1.
        return Long.parseLong(string(request, key));
    }

    private JsonObject loggedIn(JsonObject user) {
        if (user == null) {
            throw new RuntimeException("Please log in");
        }
        return user;
    }

    /** A device logs in as its own user, made on its first login with the data's new-user gold. */
    private JsonObject login(JsonObject request) {
        // Keyed by udid, so a returning device gets the same user back with a new token; tokens
        // issued earlier stay in usersByToken.
        JsonObject user = usersByUdid.get(string(request, "udid"));
        if (user == null) {
            user = new JsonObject();
            // Ids follow creation order: the first device gets "1", the second "2".
            user.addProperty("uid", "" + (usersByUdid.size() + 1));
            user.addProperty("gold", data.get("new_user_gold").getAsInt());
            user.addProperty("invite_code", string(request, "invite_code"));
            user.add("gold_records", new JsonArray());
            addGoldRecord(user, "New user gift", data.get("new_user_gold").getAsInt());
            usersByUdid.put(string(request, "udid"), user);
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        usersByToken.put(token, user);
        return user;
    }

    private void addGoldRecord(JsonObject user, String title, int gold) {
        JsonObject record = new JsonObject();
        record.addProperty("title", title);
        // Positive amounts get a plus sign and negative ones keep their minus: 5 gives "+5 gold",
        // -30 gives "-30 gold", 0 gives "0 gold".
        record.addProperty("content", (gold > 0 ? "+" : "") + gold + " gold");
        record.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        user.getAsJsonArray("gold_records").add(record);
    }

    /** Page page_num (from 1) of the list, newest last in the list first. */
    private JsonObject page(JsonArray all, JsonObject request) {
        int page = (int) number(request, "page_num");
        JsonArray list = new JsonArray();
        // Index i counts from the end of the list: with 23 items, page 1 takes all[22] down to
        // all[13] and page 3 takes all[2] down to all[0]; page 0 or below, or a page past the end,
        // gives an empty list.
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(all.size() - 1 - i));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        reply.addProperty("current_page", page);
        // Rounds up: 23 items make 3 pages, 20 make 2 and none make 0.
        reply.addProperty("total_page", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return reply;
    }

    private JsonObject book(JsonObject request) {
        for (JsonElement book : data.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("book_id").getAsLong() == number(request, "book_id")) {
                // Returns the stored book itself, not a copy, so changes made by reward stay in
                // data.
                return book.getAsJsonObject();
            }
        }
        throw new RuntimeException("No such book");
    }

    /** The book's chapters in order, each with its neighbours' ids (0 at the ends). */
    private JsonArray catalog(JsonObject book) {
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonArray list = new JsonArray();
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject source = chapters.get(i).getAsJsonObject();
            JsonObject chapter = new JsonObject();
            chapter.add("chapter_id", source.get("chapter_id"));
            chapter.add("book_id", book.get("book_id"));
            chapter.add("chapter_title", source.get("title"));
            chapter.addProperty("display_order", i);
            // For chapter ids 7, 9 and 12 in that order, the middle one gets last_chapter 7 and
            // next_chapter 12, the first gets last_chapter 0 and the last gets next_chapter 0.
            chapter.addProperty("last_chapter", i == 0 ? 0 : chapters.get(i - 1).getAsJsonObject().get("chapter_id").getAsLong());
            chapter.addProperty("next_chapter", i + 1 == chapters.size() ? 0 : chapters.get(i + 1).getAsJsonObject().get("chapter_id").getAsLong());
            // A chapter counts as a preview only when it has locked set to true.
            chapter.addProperty("is_preview", source.has("locked") && source.get("locked").getAsBoolean() ? 1 : 0);
            // The book's reward and ticket counts repeat on every chapter.
            chapter.add("reward_num", book.get("reward_num"));
            chapter.add("ticket_num", book.get("ticket_num"));
            chapter.addProperty("comment_num", source.has("comments") ? source.get("comments").getAsInt() : 0);
            list.add(chapter);
        }
        return list;
    }

    private int chapterIndex(JsonArray chapters, long chapterId) {
        for (int i = 0; i < chapters.size(); i++) {
            // The first chapter with the id wins; no match becomes an error reply.
            if (chapters.get(i).getAsJsonObject().get("chapter_id").getAsLong() == chapterId) {
                return i;
            }
        }
        throw new RuntimeException("No such chapter");
    }

    private JsonObject chapter(JsonObject request) {
        JsonArray chapters = book(request).getAsJsonArray("chapters");
        JsonObject reply = new JsonObject();
        reply.add("content", chapters.get(chapterIndex(chapters, number(request, "chapter_id"))).getAsJsonObject().get("text"));
        return reply;
    }

    /** Download choices from the given chapter on: the next 10 and 50, and all that remain. */
    private JsonArray downOptions(JsonObject request) {
        JsonArray chapters = book(request).getAsJsonArray("chapters");
        // Counts the requested chapter itself: from index 5 of 30 chapters, 25 remain.
        int remaining = chapters.size() - chapterIndex(chapters, number(request, "chapter_id"));
        JsonArray options = new JsonArray();
        for (int count : new int[]{10, 50}) {
            // Only counts below what remains are offered, so with 25 left the options are Next 10
            // chapters and All 25 remaining chapters; with exactly 10 left only the All option
            // appears.
            if (count < remaining) {
                options.add(gson.toJsonTree(Map.of("label", "Next " + count + " chapters", "down_num", count)));
            }
        }
        options.add(gson.toJsonTree(Map.of("label", "All " + remaining + " remaining chapters", "down_num", remaining)));
        return options;
    }

    /** The user's gold goes to the book: one more reward and that much more of its reward gold. */
    private JsonObject reward(JsonObject user, JsonObject request) {
        JsonObject book = book(request);
        int gold = (int) number(request, "gold");
        // Checked before any change, so a refused reward leaves the user and the book untouched.
        if (user.get("gold").getAsInt() < gold) {
            throw new RuntimeException("Not enough gold");
        }
        user.addProperty("gold", user.get("gold").getAsInt() - gold);
        addGoldRecord(user, "Reward: " + book.get("name").getAsString(), -gold);
        // Changes the stored book, so later catalog and info answers show the new counts: 30 gold
        // from a user with 100 leaves 70 and adds one reward and 30 tickets.
        book.addProperty("reward_num", book.get("reward_num").getAsInt() + 1);
        book.addProperty("ticket_num", book.get("ticket_num").getAsInt() + gold);
        JsonObject counts = new JsonObject();
        counts.add("reward_num", book.get("reward_num"));
        counts.add("ticket_num", book.get("ticket_num"));
        return counts;
    }

    /** Reading time earns a gold a full minute; the rest of a minute is kept for later. */
    private JsonObject readTime(JsonObject user, JsonObject request) {
        // Adds the seconds kept from earlier calls: 50 kept plus 75 sent is 125, which keeps 5 and
        // pays 2 gold.
        long seconds = number(request, "seconds") + (user.has("read_seconds") ? user.get("read_seconds").getAsLong() : 0);
        user.addProperty("read_seconds", seconds % 60);
        // A total under a minute only updates the remainder and makes no gold record.
        if (seconds >= 60) {
            user.addProperty("gold", user.get("gold").getAsInt() + (int) (seconds / 60));
            addGoldRecord(user, "Reading reward", (int) (seconds / 60));
        }
        return new JsonObject();
    }
}
