// Stand-in for the app's REST backend, which can't be had: it serves every endpoint the Retrofit
// interfaces of apiCalls/ name, keeps what is posted and answers queries from it. The car catalogue,
// trouble-code meanings, coefficients and best-trip records come from the JSON files beside it.
package com.veldatia.carpm.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start(int)} (0 picks a free port) and point the app at {@link #url()} with the
 * setting carpm.api.url (and carpm.image.url for the car pictures).
 */
public class BackendServer {

    /** The POST paths that take a batch of rows under one key. */
    private static final String[][] BATCHES = {{"/mode/ones", "mode_one"}, {"/mode/twos", "mode_two"},
            {"/mode/nines", "mode_nine"}, {"/mode/tens", "mode_ten"}, {"/api/v1/car_data", "api_v1_car_datum"},
            {"/smart_locations", "smart_location"}};
    private static final Pattern FAULT = Pattern.compile("/api/fault_codes/(\\d+)\\.json");
    private static final Pattern CAR = Pattern.compile("/user_car_models/(\\d+)\\.json");

    private final HttpServer server;
    private final JsonObject catalogue = load("catalogue.json").getAsJsonObject(),
            dtcs = load("dtcs.json").getAsJsonObject(), coefficients = load("coefficients.json").getAsJsonObject();
    private final JsonArray bestTrips = load("best_trips.json").getAsJsonArray();
    /** Everything posted, by path, each row tagged with the poster's user_id. */
    private final Map<String, List<JsonObject>> rows = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private int lastId;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(0).url());
    }

    /** The host root to use as the app's base URL, e.g. http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The rows posted to a path, e.g. "/car_insurances", for a run to look at. */
    public synchronized List<JsonObject> posted(String path) {
        return new ArrayList<>(rows(path));
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonElement load(String name) {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(
                    Paths.get("stubs/host/com/veldatia/carpm/host", name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        try {
            synchronized (this) {
                route(ex, ex.getRequestMethod() + " " + ex.getRequestURI().getPath(),
                        params(ex.getRequestURI().getRawQuery()), body);
            }
        } catch (RuntimeException | ParseException e) {
            send(ex, 422, error(String.valueOf(e)));
        }
    }

    private void route(HttpExchange ex, String call, Map<String, List<String>> query, String body)
            throws IOException, ParseException {
        if (call.equals("POST /customer/auth/google_oauth2/callback")) {
            // Google's part can't be had, so the code names the account (its email).
            String email = params(body).get("code").get(0);
            JsonObject user = user(email);
            send(ex, 200, login(user != null ? user : signUp(email.split("@")[0], email)));
            return;
        }
        if (call.equals("POST /customer.json")) {
            JsonObject customer = json(body).getAsJsonObject("customer");
            String email = customer.get("email").getAsString();
            if (user(email) != null) {
                send(ex, 422, error("email has already been taken"));
            } else {
                send(ex, 200, login(signUp(customer.get("name").getAsString(), email)));
            }
            return;
        }
        if (call.startsWith("GET /avatars/")) {
            for (JsonElement car : catalogue.getAsJsonArray("cars")) {
                if (call.equals("GET /" + car.getAsJsonObject().get("avatar").getAsString())) {
                    sendAvatar(ex, car.getAsJsonObject().get("id").getAsInt());
                    return;
                }
            }
            send(ex, 404, error("no such picture"));
            return;
        }
        Integer userId = tokens.get(ex.getRequestHeaders().getFirst("X-User-Token"));
        JsonObject me = userId == null ? null : find("customers", userId, null);
        if (me == null || !me.get("email").getAsString().equals(ex.getRequestHeaders().getFirst("X-User-Email"))) {
            send(ex, 401, error("You need to sign in or sign up before continuing."));
            return;
        }
        for (String[] batch : BATCHES) {
            if (call.equals("POST " + batch[0])) {
                for (JsonElement row : json(body).getAsJsonArray(batch[1])) {
                    store(batch[0], row.getAsJsonObject(), userId);
                }
                send(ex, 200, new JsonObject());
                return;
            }
        }
        String path = call.substring(call.indexOf(' ') + 1);
        Matcher fault = FAULT.matcher(path), car = CAR.matcher(path);
        JsonObject out = new JsonObject();
        switch (call) {
            case "POST /api/v1/readings":
                // A reading whose CLIENT_CREATED_AT is already held for its product is refused.
                JsonArray status = new JsonArray();
                boolean refused = false;
                for (JsonElement item : json(body).getAsJsonArray("api_v1_reading")) {
                    JsonObject reading = item.getAsJsonObject(), s = new JsonObject();
                    s.add("CLIENT_READING_ID", reading.get("CLIENT_READING_ID"));
                    boolean held = false;
                    for (JsonObject old : rows("/api/v1/readings")) {
                        held |= old.get("CLIENT_CREATED_AT").equals(reading.get("CLIENT_CREATED_AT"))
                                && String.valueOf(old.get("product_id")).equals(String.valueOf(reading.get("product_id")));
                    }
                    if (held) {
                        refused = true;
                        JsonObject error = new JsonObject();
                        JsonArray taken = new JsonArray();
                        taken.add("0");
                        error.add("CLIENT_CREATED_AT", taken);
                        s.addProperty("reading_status", 0);
                        s.add("error", error);
                    } else {
                        store("/api/v1/readings", reading, userId);
                        s.addProperty("reading_status", 1);
                    }
                    status.add(s);
                }
                out.add("status", status);
                send(ex, refused ? 422 : 200, out);
                return;
            case "GET /smart_locations":
                out.add("smart_locations", locations(userId, query.get("start_date").get(0), query.get("end_date").get(0)));
                break;
            case "POST /api/fault_codes":
                out = store("/api/fault_codes", json(body).getAsJsonObject("fault_code"), userId);
                break;
            case "GET /api/show_dtcs":
                JsonArray shown = new JsonArray();
                for (String code : query.get("dtc[]")) {
                    String dtc = code.toUpperCase();
                    JsonArray known = dtcs.getAsJsonObject("codes").getAsJsonArray(dtc);
                    JsonElement system = dtcs.getAsJsonObject("systems").get(dtc.substring(0, 1));
                    JsonObject d = new JsonObject();
                    d.addProperty("dtc", dtc);
                    d.addProperty("meaning", known != null ? known.get(0).getAsString()
                            : "Unknown " + (system != null ? system.getAsString() + " " : "") + "fault code");
                    d.addProperty("description", known != null ? known.get(1).getAsString()
                            : "No description is known for this code.");
                    shown.add(d);
                }
                out.add("show_dtcs", shown);
                break;
            case "POST /api/v2/trip_records":
                store("/api/v2/trip_records", json(body).getAsJsonObject("api_v2_trip_record"), userId);
                break;
            case "GET /api/v2/trip_records/endpoints.json":
                JsonArray trips = new JsonArray();
                for (JsonObject trip : mine("/api/v2/trip_records", userId)) {
                    JsonObject complete = new JsonObject(), record = new JsonObject();
                    record.add("trip_record", trip);
                    complete.add("trip", record);
                    JsonArray points = locations(userId, trip.get("start_date").getAsString(), trip.get("end_date").getAsString());
                    if (points.size() > 0) {
                        complete.add("start_location", wrap("smart_location", points.get(0)));
                        complete.add("end_location", wrap("smart_location", points.get(points.size() - 1)));
                    }
                    trips.add(complete);
                }
                out.add("trip_records", trips);
                break;
            case "GET /best_trips_records":
                for (JsonElement record : bestTrips) {
                    if (query.containsKey("model_id") && record.getAsJsonObject().get("model_id").getAsString().equals(query.get("model_id").get(0))) {
                        send(ex, 200, wrap("best_trips_record", record));
                        return;
                    }
                }
                send(ex, 404, error("no best trip for this model"));
                return;
            case "GET /driving_behavior_clusters":
                out.add("driving_behavior_clusters", coefficients.get("driving_behavior_clusters"));
                break;
            case "GET /mileage_prediction_params":
                out.add("mileage_prediction_param", coefficients.get("mileage_prediction_param"));
                break;
            case "GET /car_companies.json":
                send(ex, 200, catalogue.get("car_companies"));
                return;
            case "GET /cars.json":
                JsonArray cars = new JsonArray();
                for (JsonElement c : catalogue.getAsJsonArray("cars")) {
                    boolean hasFuel = false;
                    for (JsonElement model : models(query)) {
                        hasFuel |= model.getAsJsonObject().get("car_id").equals(c.getAsJsonObject().get("id"));
                    }
                    if (hasFuel) {
                        cars.add(c);
                    }
                }
                out.add("cars", cars);
                break;
            case "GET /car_models.json":
                out.add("car_models", models(query));
                break;
            case "GET /user_car_models.json":
                JsonArray garage = new JsonArray();
                for (JsonObject userCar : mine("/user_car_models", userId)) {
                    garage.add(withModel(userCar));
                }
                out.add("user_car_models", garage);
                break;
            case "POST /user_car_models":
                JsonObject userCar = json(body).getAsJsonObject("user_car_model");
                if (model(userCar.get("car_model_id").getAsInt()) == null) {
                    send(ex, 422, error("car_model must exist"));
                    return;
                }
                out.add("user_car_model", withModel(store("/user_car_models", userCar, userId)));
                break;
            case "POST /car_insurances":
                store("/car_insurances", json(body).getAsJsonObject("car_insurance"), userId);
                break;
            case "POST /car_histories":
                store("/car_histories", json(body).getAsJsonObject("car_history"), userId);
                break;
            case "GET /leaderboards":
                send(ex, 200, leaderboards(userId, query.containsKey("limit")
                        ? Integer.parseInt(query.get("limit").get(0)) : Integer.MAX_VALUE));
                return;
            case "POST /gcms":
                store("/gcms", json(body).getAsJsonObject("gcm"), userId);
                break;
            default:
                if ((call.startsWith("PATCH") || call.startsWith("DELETE")) && (fault.matches() || car.matches())) {
                    String kind = fault.matches() ? "/api/fault_codes" : "/user_car_models";
                    JsonObject row = find(kind, Integer.parseInt((fault.matches() ? fault : car).group(1)), userId);
                    if (row == null) {
                        send(ex, 404, error("not found"));
                    } else if (call.startsWith("DELETE") && car.matches()) {
                        // A DELETE of a car removes it.
                        rows(kind).remove(row);
                        send(ex, 200, out);
                    } else {
                        for (Map.Entry<String, JsonElement> e : json(body).getAsJsonObject(
                                fault.matches() ? "fault_code" : "user_car_model").entrySet()) {
                            if (!e.getKey().equals("id")) {
                                row.add(e.getKey(), e.getValue());
                            }
                        }
                        send(ex, 200, fault.matches() ? row : wrap("user_car_model", withModel(row)));
                    }
                    return;
                }
                send(ex, 404, error("no route for " + call));
                return;
        }
        send(ex, 200, out);
    }

    private JsonObject signUp(String name, String email) {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("email", email);
        user = store("customers", user, null);
        user.addProperty("product_id", user.get("id").getAsInt());
        return user;
    }

    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "name", "email", "product_id"}) {
            out.add(key, user.get(key));
        }
        out.addProperty("authentication_token", token);
        return out;
    }

    private JsonObject user(String email) {
        for (JsonObject user : rows("customers")) {
            if (user.get("email").getAsString().equals(email)) {
                return user;
            }
        }
        return null;
    }

    /** Users ranked by their driving score, weighted by trip time as the app does; the caller's row last. */
    private JsonObject leaderboards(int me, int limit) {
        List<JsonObject> board = new ArrayList<>();
        for (JsonObject user : rows("customers")) {
            double numerator = 0;
            int time = 0;
            for (JsonObject trip : mine("/api/v2/trip_records", user.get("id").getAsInt())) {
                int tripTime = trip.has("trip_total_time") ? trip.get("trip_total_time").getAsInt() : 0;
                numerator += tripTime * (trip.has("driving_score") ? trip.get("driving_score").getAsDouble() : 0);
                time += tripTime;
            }
            JsonObject row = new JsonObject();
            row.add("user_id", user.get("id"));
            row.add("name", user.get("name"));
            row.addProperty("cds", time == 0 ? 0 : numerator / time);
            row.addProperty("ctt", time);
            row.addProperty("numerator", numerator);
            board.add(row);
        }
        board.sort((a, b) -> Double.compare(b.get("cds").getAsDouble(), a.get("cds").getAsDouble()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < board.size(); i++) {
            board.get(i).addProperty("ranking", i + 1);
            if (i < limit) {
                out.add(board.get(i));
            }
        }
        for (JsonObject row : board) {
            if (row.get("user_id").getAsInt() == me) {
                out.add(row);
            }
        }
        return wrap("leaderboards", out);
    }

    /** The user's locations whose client_created_at lies in [start, end], oldest first. */
    private JsonArray locations(int userId, String start, String end) throws ParseException {
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject point : mine("/smart_locations", userId)) {
            long t = time(point.get("client_created_at").getAsString());
            if (t >= time(start) && t <= time(end)) {
                in.add(point);
            }
        }
        in.sort((a, b) -> a.get("client_created_at").getAsString().compareTo(b.get("client_created_at").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject point : in) {
            out.add(point);
        }
        return out;
    }

    private static long time(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(date).getTime();
    }

    /** The catalogue's car models, each with its car, of the fuel asked for if any. */
    private JsonArray models(Map<String, List<String>> query) {
        JsonArray out = new JsonArray();
        for (JsonElement m : catalogue.getAsJsonArray("car_models")) {
            JsonObject model = m.getAsJsonObject();
            if (!query.containsKey("fuel_type_id") || model.get("fuel_type_id").getAsString().equals(query.get("fuel_type_id").get(0))) {
                for (JsonElement car : catalogue.getAsJsonArray("cars")) {
                    if (car.getAsJsonObject().get("id").equals(model.get("car_id"))) {
                        model.add("car", car);
                    }
                }
                out.add(model);
            }
        }
        return out;
    }

    private JsonObject model(int id) {
        for (JsonElement model : models(new HashMap<String, List<String>>())) {
            if (model.getAsJsonObject().get("id").getAsInt() == id) {
                return model.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject withModel(JsonObject userCar) {
        userCar.add("car_model", model(userCar.get("car_model_id").getAsInt()));
        return userCar;
    }

    private List<JsonObject> rows(String path) {
        return rows.computeIfAbsent(path, k -> new ArrayList<>());
    }

    /** Keeps a posted row under a new server id; the client's own id stays as client_id. */
    private JsonObject store(String path, JsonObject row, Integer userId) {
        if (row.has("id")) {
            row.add("client_id", row.get("id"));
        }
        row.addProperty("id", ++lastId);
        if (userId != null) {
            row.addProperty("user_id", userId);
        }
        rows(path).add(row);
        return row;
    }

    private List<JsonObject> mine(String path, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(path)) {
            if (row.get("user_id").getAsInt() == userId) {
                out.add(row);
            }
        }
        return out;
    }

    private JsonObject find(String path, int id, Integer userId) {
        for (JsonObject row : userId == null ? rows(path) : mine(path, userId)) {
            if (row.get("id").getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    private static JsonObject error(String message) {
        return wrap("error", new com.google.gson.JsonPrimitive(message));
    }

    private static JsonObject json(String body) {
        return new JsonParser().parse(body).getAsJsonObject();
    }

    private static Map<String, List<String>> params(String raw) throws IOException {
        Map<String, List<String>> out = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>()).add(URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A small picture of one solid colour, picked by the car's id. */
    private static void sendAvatar(HttpExchange ex, int carId) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) {
            image.setRGB(i % 16, i / 16, Color.HSBtoRGB(carId * 0.29f, 0.6f, 0.85f));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
