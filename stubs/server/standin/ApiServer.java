// Stand-in for the app's API server, for tests and the start command.
// Built on the JDK's HTTP server and Gson only: every answer is computed from the
// request and the in-memory state loaded from api-data.json (see reset()).
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
  private static final String ROOT = "/fenvivel.com/";
  private static final Gson GSON = new Gson();
  private static ApiServer running;
  private final HttpServer http;
  private JsonObject state;

  /** A non-200 answer, thrown from anywhere inside the handling. */
  @SuppressWarnings("serial")
  private static final class Fail extends RuntimeException {
    final int code;
    final JsonObject body;
    Fail(int code, JsonObject body) { super(null, null, false, false); this.code = code; this.body = body; }
  }

  private ApiServer(int port) throws IOException {
    reset();
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public static synchronized ApiServer start(int port) {
    if (running == null) {
      try { running = new ApiServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    return running;
  }

  public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT + "api/"; }

  /** Reloads the state from the data file; tokens and devices issued since are forgotten. */
  public synchronized void reset() {
    try {
      String file = System.getProperty("api.data", "stubs/server/api-data.json");
      state = JsonParser.parseString(Files.readString(Path.of(file), UTF_8)).getAsJsonObject();
    } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  public synchronized JsonObject data() { return state; }

  public void stop() {
    http.stop(0);
    synchronized (ApiServer.class) { if (running == this) running = null; }
  }

  private void handle(HttpExchange ex) throws IOException {
    int code = 200;
    String out;
    synchronized (this) {
      try {
        out = route(ex).toString();
      } catch (Fail f) {
        code = f.code;
        out = f.body.toString();
      } catch (RuntimeException e) { // malformed JSON, form or %-escape: 400; anything else: 500
        boolean bad = e instanceof JsonParseException || e instanceof IllegalArgumentException;
        code = bad ? 400 : 500;
        out = obj("error", bad ? "invalid_request" : "server_error", "error_description", e.toString()).toString();
      }
    }
    byte[] bytes = out.getBytes(UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.sendResponseHeaders(code, bytes.length);
    try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
  }

  private JsonObject route(HttpExchange ex) throws IOException {
    String raw = ex.getRequestURI().getRawPath();
    if (!raw.startsWith(ROOT)) throw new Fail(404, obj());
    String path = raw.substring(ROOT.length()), r = ex.getRequestMethod() + " " + path;
    String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
    String[] p = path.split("/");
    for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), UTF_8);
    JsonObject user = userFor(ex.getRequestHeaders().getFirst("Authorization"));

    if (is(r, "GET api/landing")) return obj("result", state.get("landing"));
    if (is(r, "GET api/areas/*/*")) return areas(num(p[2]), num(p[3]));
    if (is(r, "GET api/customer/addresses/*")) return addresses(need(user), num(p[3]));
    if (is(r, "POST api/token")) return passwordGrant(form(body));
    if (is(r, "POST api/customer/facebook")) return facebook(json(body));
    if (is(r, "POST api/customer/area")) return setArea(need(user), json(body));
    if (is(r, "POST api/customer/quickregister")) return register(json(body));
    if (is(r, "GET api/transaction/*")) return transaction(p[2], user);
    if (is(r, "GET api/order/*")) return order(p[2]);
    if (is(r, "POST api/survey/*")) return survey(num(p[2]), json(body));
    if (is(r, "POST payfortApi/sdk/token")) return sdkToken(form(body).getOrDefault("device_id", ""));
    if (is(r, "POST payfortApi/v1/purchase/complete")) return complete(json(body), user);
    if (is(r, "POST payfortApi/v1/purchase/exist")) return exist(need(user), json(body));
    throw new Fail(404, obj());
  }

  // ---- endpoints ----

  private JsonObject areas(int countryId, int cityId) {
    boolean known = false;
    for (JsonElement c : state.getAsJsonObject("landing").getAsJsonArray("countries")) {
      if (intOf(c, "id") == countryId) known |= !select(c.getAsJsonObject().getAsJsonArray("cities"), "id", cityId).isEmpty();
    }
    return obj("result", obj("area", known ? select(arr("areas"), "cityId", cityId) : new JsonArray()));
  }

  private JsonObject addresses(JsonObject user, int cityId) {
    JsonArray found = select(user.getAsJsonArray("addresses"), "cityId", cityId);
    return obj("result", obj("addresses", found, "customer", user.get("customer"), "tokens", user.get("cards")));
  }

  private JsonObject passwordGrant(Map<String, String> f) {
    if (!"password".equals(f.get("grant_type"))) {
      throw fail(400, "unsupported_grant_type", "Only grant_type=password is supported.");
    }
    JsonObject u = user(f.getOrDefault("username", ""));
    String password = u == null || blocked(u) ? "" : str(u, "password"); // no password: no password login
    if (password.isEmpty() || !password.equals(f.get("password"))) {
      throw fail(400, "invalid_grant", "The user name or password is incorrect.");
    }
    return issueToken(u);
  }

  private JsonObject facebook(JsonObject b) {
    String email = str(b, "Email"), key = str(b, "ProviderKey");
    if (email.isEmpty() || key.isEmpty() || str(b, "token").isEmpty()) {
      throw fail(400, "invalid_request", "Email, ProviderKey and token are required.");
    }
    JsonObject u = user(email);
    if (u != null && blocked(u)) throw fail(403, "blocked", "This account is blocked.");
    if (u == null) u = addUser(email, null, str(b, "FirstName"));
    u.addProperty("providerKey", key);
    return issueToken(u);
  }

  private JsonObject setArea(JsonObject user, JsonObject b) {
    int areaId = intOf(b, "areaId");
    if (select(arr("areas"), "id", areaId).isEmpty()) throw fail(400, "invalid_request", "Unknown area.");
    JsonObject customer = user.getAsJsonObject("customer");
    customer.addProperty("areaId", areaId);
    return obj("result", customer);
  }

  private JsonObject register(JsonObject b) {
    String email = str(b, "Email"), password = str(b, "Password");
    if (email.isEmpty() || password.isEmpty()) throw fail(400, "invalid_request", "Email and Password are required.");
    int status = user(email) != null ? 1 : !password.equals(str(b, "ConfirmPassword")) ? 2
        : transactionById(str(b, "TransactionId")) == null ? 3 : 0;
    String[] msgs = {"Registered", "This email is already registered.", "The passwords do not match.", "Unknown transaction."};
    if (status == 0) addUser(email, password, "");
    return obj("result", obj("rst", obj("statusCode", status, "msg", msgs[status])));
  }

  private JsonObject transaction(String id, JsonObject user) {
    JsonObject t = knownTransaction(id).deepCopy();
    t.remove("id");
    t.remove("orderDetails");
    return obj("result", obj("transaction", t, "tokens", user == null ? new JsonArray() : user.get("cards")));
  }

  private JsonObject order(String encrypted) {
    for (JsonElement e : arr("transactions")) {
      JsonArray orders = e.getAsJsonObject().getAsJsonArray("tOrderResponses");
      if (orders != null && orders.size() > 0 && encrypted.equals(str(orders.get(0).getAsJsonObject(), "orderidEncypted"))) {
        return obj("result", e.getAsJsonObject().get("orderDetails"), "baseUrl", str(state, "imageBaseUrl"));
      }
    }
    throw new Fail(404, obj("error", "not_found"));
  }

  private JsonObject survey(int countryId, JsonObject b) {
    JsonObject t = knownTransaction(str(b, "TransId")), survey = t.getAsJsonObject("survey");
    int option = intOf(b, "OptionId");
    if (survey == null || select(survey.getAsJsonArray("options"), "id", option).isEmpty()) {
      throw fail(400, "invalid_request", "That option is not offered for this transaction.");
    }
    arr("surveyAnswers").add(obj("transactionId", str(t, "id"), "optionId", option,
        "mobile", str(b, "Mobile"), "countryId", countryId));
    return obj();
  }

  private JsonObject sdkToken(String device) {
    if (device.isEmpty()) return obj("status", "failed");
    String token = UUID.randomUUID().toString().replace("-", "");
    state.getAsJsonObject("sdkTokens").addProperty(device, token);
    return obj("sdk_token", token);
  }

  private JsonObject complete(JsonObject b, JsonObject user) {
    String tokenName = str(b, "token_name");
    boolean valid = "14000".equals(str(b, "response_code")) && transactionById(str(b, "etranId")) != null
        && state.getAsJsonObject("sdkTokens").entrySet().stream()
            .anyMatch(e -> e.getValue().getAsString().equals(str(b, "sdk_token")));
    if (valid && "YES".equals(str(b, "remember_me")) && !tokenName.isEmpty() && user != null && !hasCard(user, tokenName)) {
      user.getAsJsonArray("cards").add(obj("tokenName", tokenName, "cardNumber", str(b, "card_number"), "selected", false));
    }
    return obj("isValid", valid);
  }

  private JsonObject exist(JsonObject user, JsonObject b) {
    return obj("isValid", hasCard(user, str(b, "token")) && transactionById(str(b, "transactionId")) != null);
  }

  // ---- state helpers ----

  private JsonObject userFor(String authorization) {
    if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
    JsonElement email = state.getAsJsonObject("tokens").get(authorization.substring(7).trim());
    return email == null || !email.isJsonPrimitive() ? null : user(email.getAsString());
  }

  private static JsonObject need(JsonObject user) {
    if (user == null) throw new Fail(401, obj("error", "invalid_token"));
    return user;
  }

  private JsonArray arr(String key) { return state.getAsJsonArray(key); }

  private JsonObject user(String email) { return first(arr("users"), "email", email, true); }

  private JsonObject transactionById(String id) { return first(arr("transactions"), "id", id, false); }

  private static boolean hasCard(JsonObject user, String tokenName) {
    return first(user.getAsJsonArray("cards"), "tokenName", tokenName, false) != null;
  }

  private JsonObject addUser(String email, String password, String firstName) {
    JsonObject u = obj("email", email, "password", password, "blocked", false,
        "customer", obj("email", email, "firstName", firstName, "areaId", 0),
        "addresses", new JsonArray(), "cards", new JsonArray());
    arr("users").add(u);
    return u;
  }

  private JsonObject issueToken(JsonObject user) {
    String token = UUID.randomUUID().toString();
    state.getAsJsonObject("tokens").addProperty(token, str(user, "email"));
    return obj("access_token", token, "token_type", "bearer");
  }

  private static boolean blocked(JsonObject u) { return u.has("blocked") && u.get("blocked").getAsBoolean(); }

  private JsonObject knownTransaction(String id) {
    JsonObject t = transactionById(id);
    if (t == null) throw new Fail(404, obj("error", "not_found"));
    return t;
  }

  /** The first object of the array whose text field equals a non-empty value, else null. */
  private static JsonObject first(JsonArray array, String field, String value, boolean ignoreCase) {
    for (JsonElement e : array) {
      String s = str(e.getAsJsonObject(), field);
      if (!value.isEmpty() && (ignoreCase ? value.equalsIgnoreCase(s) : value.equals(s))) return e.getAsJsonObject();
    }
    return null;
  }

  /** The objects of the array whose int field equals value (the same objects, not copies). */
  private static JsonArray select(JsonArray array, String field, int value) {
    JsonArray found = new JsonArray();
    if (array != null) for (JsonElement e : array) if (intOf(e, field) == value) found.add(e);
    return found;
  }

  // ---- request and reply helpers ----

  /** Whether "METHOD raw/path" fits a pattern where * stands for one path segment. */
  private static boolean is(String route, String pattern) { return route.matches(pattern.replace("*", "[^/]+")); }

  private static int num(String segment) {
    try { return Integer.parseInt(segment); } catch (NumberFormatException e) { throw new Fail(404, obj()); }
  }

  private static JsonObject json(String body) {
    JsonElement e = JsonParser.parseString(body);
    if (!e.isJsonObject()) throw fail(400, "invalid_request", "The body must be a JSON object.");
    return e.getAsJsonObject();
  }

  private static Map<String, String> form(String body) {
    Map<String, String> f = new HashMap<>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
    }
    return f;
  }

  /** A field as text: "" when absent or null; 400 when it is an object or an array. */
  private static String str(JsonObject o, String key) {
    JsonElement e = o.get(key);
    if (e == null || e.isJsonNull()) return "";
    if (!e.isJsonPrimitive()) throw fail(400, "invalid_request", key + " must be a plain value.");
    return e.getAsString();
  }

  /** A field of an object as an int, or Integer.MIN_VALUE when there is none. */
  private static int intOf(JsonElement o, String key) {
    try { return o.getAsJsonObject().get(key).getAsInt(); } catch (RuntimeException e) { return Integer.MIN_VALUE; }
  }

  /** Builds an object from key, value pairs; values are JSON elements, strings, numbers, booleans or null. */
  private static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) {
      o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
    }
    return o;
  }

  private static Fail fail(int code, String error, String description) {
    return new Fail(code, obj("error", error, "error_description", description));
  }
}
