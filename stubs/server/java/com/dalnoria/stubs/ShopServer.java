/*
 * Serves two kinds of request through one handler. Paths under /image/ return the matching
 * resource as PNG. Paths under /system/interface/ decode the url-encoded form body and return JSON
 * built by answer from the in-memory store. Any other path gets 404. Apart from getCate.php, a
 * call named in KEYS must send its own key and an s equal to the hex SHA-1 of key, t and key
 * joined; otherwise it gets status "0". login maps a random token to the customer id, and every
 * later call except an anonymous getHome.php must send customer_id with a token mapped to it, or
 * it gets status "2". handle is synchronized, so changes to customers, wishlists, carts and tokens
 * happen one request at a time. start must run before stop.
 */
package com.dalnoria.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the shop's server (http://www.shop.example/system/interface/*.php and its /image/
 * files), which can't be had here; for the tests and the start only, not shipped with the app.
 * Each answer is computed from its store, shop.json beside it (changes stay in memory). The app
 * reaches it through the JVM's proxy settings, so it answers absolute-form request URIs.
 * The shop's web pages that it links to are given under https ("site"), as the app hands the
 * customer's token only to those.
 */
public class ShopServer {
    /** 伺服器的成功狀態，及 token 失效時的狀態 (R.string.status, R.string.token_err) */
    private static final String OK = "1";
    private static final String TOKEN_ERR = "2";
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("login.php", "@!login$#");
        KEYS.put("register.php", "@register$#");
        KEYS.put("logout.php", "@!logout$#");
        KEYS.put("getHome.php", "@!getHome$#!");
        KEYS.put("addWishlist.php", "@!addWishlist$#!");
        KEYS.put("getCart.php", "@getCart$#");
        KEYS.put("editCart.php", "@!editcart#!^");
        KEYS.put("account.php", "@!account$#!");
    }

    private final JsonObject store;
    private final String base;
    private final String site;
    private final Map<String, String> tokens = new HashMap<>();
    private HttpServer server;

    public ShopServer() {
        InputStream in = ShopServer.class.getResourceAsStream("/shop.json");
        store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        base = store.get("base").getAsString();
        site = store.get("site").getAsString();
    }

    /** Runs the stand-in alone: mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.dalnoria.stubs.ShopServer */
    public static void main(String[] args) throws IOException {
        int port = new ShopServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop stand-in on 127.0.0.1:" + port + " (use it as the HTTP proxy of the app's JVM)");
    }

    /** Starts it on an own port and points this JVM's HTTP and HTTPS at it. */
    public static ShopServer startForApp() throws IOException {
        ShopServer shop = new ShopServer();
        String port = String.valueOf(shop.start(0));
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        return shop;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path != null && path.startsWith("/image/")) {
            InputStream image = ShopServer.class.getResourceAsStream("/image/" + name);
            if (image == null || name.isEmpty()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            body = image.readAllBytes();
            type = "image/png";
        } else if (path != null && path.startsWith("/system/interface/")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = answer(name, parse(form)).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private JsonElement answer(String call, Map<String, String> f) {
        if (call.equals("getCate.php")) {
            return categories();
        }
        String key = KEYS.get(call);
        if (key == null) {
            return status("0", "unknown call");
        }
        if (!key.equals(f.get("key")) || !sha1(key + f.get("t") + key).equals(f.get("s"))) {
            return status("0", "signature error");
        }
        if (call.equals("login.php")) {
            return login(f.get("email"), f.get("password"));
        }
        if (call.equals("register.php")) {
            return register(f);
        }
        if (call.equals("getHome.php") && !f.containsKey("customer_id")) {
            return data(home(null));
        }
        JsonObject customer = find("customers", "customer_id", f.get("customer_id"));
        if (customer == null || f.get("token") == null || !f.get("customer_id").equals(tokens.get(f.get("token")))) {
            return status(TOKEN_ERR, "token error");
        }
        switch (call) {
            case "getHome.php":
                return data(home(customer));
            case "addWishlist.php":
                return wishlist(customer, f.get("product_id"), f.get("status"));
            case "getCart.php":
                return data(cart(customer));
            case "editCart.php":
                return editCart(customer, JsonParser.parseString(f.get("qty")).getAsJsonObject());
            case "account.php":
                return data(account(customer));
            default: // logout.php
                tokens.remove(f.get("token"));
                return data(new JsonPrimitive("success"));
        }
    }

    private JsonObject login(String email, String password) {
        JsonObject customer = find("customers", "email", email);
        if (customer == null || !customer.get("password").getAsString().equals(password)) {
            return status("0", "login error");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, customer.get("customer_id").getAsString());
        JsonObject user = new JsonObject();
        user.add("customer_id", customer.get("customer_id"));
        user.addProperty("token", token);
        return data(user);
    }

    private JsonObject register(Map<String, String> f) {
        if (find("customers", "email", f.get("email")) != null) {
            return status("0", "exist");
        }
        JsonArray customers = store.getAsJsonArray("customers");
        JsonObject customer = new JsonObject();
        customer.addProperty("customer_id", String.valueOf(customers.size() + 1));
        customer.addProperty("email", f.get("email"));
        customer.addProperty("password", f.get("password"));
        customer.addProperty("firstname", f.get("username"));
        customer.addProperty("phone", f.get("phone"));
        customer.add("wishlist", new JsonArray());
        customer.add("cart", new JsonArray());
        customers.add(customer);
        return status(OK, "success");
    }

    private JsonArray categories() {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("parent_id").getAsString().equals("0")) {
                JsonArray child = new JsonArray();
                for (JsonElement c : store.getAsJsonArray("categories")) {
                    if (c.getAsJsonObject().get("parent_id").equals(category.get("category_id"))) {
                        child.add(c);
                    }
                }
                JsonObject entry = new JsonObject();
                entry.add("data", category);
                entry.add("child", child);
                out.add(entry);
            }
        }
        return out;
    }

    private JsonObject home(JsonObject customer) {
        JsonObject home = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonElement image : store.getAsJsonArray("banners")) {
            JsonObject banner = new JsonObject();
            banner.addProperty("image", base + "image/cache/" + image.getAsString());
            banner.addProperty("status", "1");
            banners.add(banner);
        }
        home.add("banner", banners);
        home.add("news", productList(store.getAsJsonObject("news"), customer));
        JsonArray tabs = new JsonArray();
        for (JsonElement tab : store.getAsJsonArray("material")) {
            tabs.add(productList(tab.getAsJsonObject(), customer));
        }
        JsonObject material = new JsonObject();
        material.add("list", tabs);
        home.add("ractical_material", material);
        home.addProperty("collection", page("account/wishlist"));
        home.addProperty("search", page("product/search"));
        return home;
    }

    private JsonObject productList(JsonObject source, JsonObject customer) {
        JsonArray list = new JsonArray();
        for (JsonElement id : source.getAsJsonArray("products")) {
            JsonObject product = find("products", "product_id", id.getAsString());
            JsonObject item = new JsonObject();
            item.add("product_id", product.get("product_id"));
            item.add("name", product.get("name"));
            item.addProperty("price", money(product.get("price")));
            if (product.has("special")) {
                item.addProperty("special", money(product.get("special")));
            }
            item.addProperty("thumb", thumb(product));
            item.addProperty("href", href(product));
            item.addProperty("wishlist_status", customer != null && customer.getAsJsonArray("wishlist").contains(id));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("title", source.get("title"));
        out.add("list", list);
        return out;
    }

    private JsonObject wishlist(JsonObject customer, String productId, String status) {
        if (find("products", "product_id", productId) == null) {
            return status("0", "no such product");
        }
        JsonArray wishlist = customer.getAsJsonArray("wishlist");
        wishlist.remove(new JsonPrimitive(productId));
        if ("1".equals(status)) {
            wishlist.add(productId);
        }
        return data(new JsonObject());
    }

    private JsonObject cart(JsonObject customer) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = find("products", "product_id", line.get("product_id").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("key", cartKey(line));
            row.add("name", product.get("name"));
            row.add("model", product.get("model"));
            row.add("option", line.get("option"));
            row.add("price", product.get("price"));
            row.add("code", store.get("code"));
            row.add("quantity", line.get("quantity"));
            row.add("minimum", product.get("minimum"));
            row.add("inventory", product.get("inventory"));
            row.addProperty("thumb", thumb(product));
            row.addProperty("href", href(product));
            rows.add(row);
        }
        JsonObject cart = new JsonObject();
        cart.add("value", rows);
        return cart;
    }

    private JsonObject editCart(JsonObject customer, JsonObject qty) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            JsonObject line = e.getAsJsonObject();
            JsonElement quantity = qty.get(cartKey(line));
            if (quantity != null) {
                line.add("quantity", quantity);
            }
            if (line.get("quantity").getAsInt() > 0) {
                kept.add(line);
            }
        }
        customer.add("cart", kept);
        return data(new JsonPrimitive("success"));
    }

    private JsonObject account(JsonObject customer) {
        JsonObject account = new JsonObject();
        account.add("firstname", customer.get("firstname"));
        account.add("email", customer.get("email"));
        account.addProperty("edit_account", page("account/edit"));
        account.addProperty("edit_password", page("account/password"));
        account.addProperty("edit_address", page("account/address"));
        account.addProperty("wishlist", page("account/wishlist"));
        JsonArray data = new JsonArray();
        data.add(pages("我的訂單", store.getAsJsonArray("orders")));
        data.add(pages("我的訂閱", store.getAsJsonArray("subscriptions")));
        account.add("data", data);
        return account;
    }

    private JsonObject pages(String title, JsonArray entries) {
        JsonArray list = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject info = new JsonObject();
            info.add("title", e.getAsJsonObject().get("title"));
            info.addProperty("list", page(e.getAsJsonObject().get("route").getAsString()));
            list.add(info);
        }
        JsonObject group = new JsonObject();
        group.addProperty("title", title);
        group.add("list", list);
        return group;
    }

    private String page(String route) {
        return site + "index.php?route=" + route;
    }

    private String href(JsonObject product) {
        return page("product/product&product_id=" + product.get("product_id").getAsString());
    }

    private String thumb(JsonObject product) {
        String image = product.get("image").getAsString();
        return image.isEmpty() ? "" : base + "image/cache/" + image;
    }

    private String money(JsonElement amount) {
        return store.get("code").getAsString() + String.format("%.2f", amount.getAsDouble());
    }

    private static String cartKey(JsonObject line) {
        return line.get("product_id").getAsString() + ":" + line.get("option").getAsString();
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonElement e : store.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(String status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject answer = status(OK, "success");
        answer.add("data", data);
        return answer;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
