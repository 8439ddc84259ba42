/*
 * Stand-in for the finance API the app calls (Constant.baseURL), which cannot be had here: a small
 * in-memory HTTP server on 127.0.0.1 serving the form-encoded POSTs of retrofit/ApiInterface under
 * /Finance/API/V3/apiUser.php/<name>. It starts from seed.json beside it and computes every reply
 * from the request and its state: logins with a new 4-digit OTP each (printed, as it stands in for
 * the SMS), the OTP check, the session check (status 99 unless username is the Base64 contact of a
 * verified user), installments, lead applications, inquiries (leads) and their follow-ups.
 * Requests must carry the app's credentials as HTTP Basic authorization.
 */
package financeapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * handle checks the Basic header, reads the form body and runs reply while holding the server's
 * lock. The handlers therefore share the tables, OTP map, verified set and id counter one request
 * at a time. reply returns null for an unknown name, which handle turns into 404. Every row lives
 * in memory, seeded from seed.json and lost on stop. otp and rows let code in the same process
 * read what the app cannot, such as the current OTP.
 */
public class FinanceApiServer {

    public static final String PATH = "/Finance/API/V3/apiUser.php/";

    private final HttpServer server;
    private final String authorization;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** The last OTP sent to each user id, until it is verified. */
    private final Map<String, String> otps = new HashMap<>();
    /**
     * An id stays in this set for the server's whole lifetime, so after one verified OTP every
     * later session check for that contact passes.
     */
    private final Set<String> verifiedUserIds = new HashSet<>();
    private int nextId = 100;

    /** Listens on 127.0.0.1 at port (0 for any free one) and accepts the given "user:password". */
    public FinanceApiServer(int port, String credentials) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        // getResourceAsStream gives null when seed.json is not beside this class on the classpath,
        // and InputStreamReader then throws NullPointerException before any port is bound.
        try (Reader reader = new InputStreamReader(FinanceApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = new Gson().fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                table.getValue().getAsJsonArray().forEach(row -> rows.add(row.getAsJsonObject()));
                tables.put(table.getKey(), rows);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last sent to this contact, or null. */
    public synchronized String otp(String contact) {
        JsonObject user = find("users", row -> contact.equals(text(row, "contact")));
        return user == null ? null : otps.get(text(user, "id"));
    }

    /** A copy of a table's rows: users, loans, loanTypes, emis, applications, leads, followups. */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> copy = new ArrayList<>();
        // Deep copies let callers read rows outside the lock without seeing or causing later
        // changes.
        table(table).forEach(row -> copy.add(row.deepCopy()));
        return copy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply;
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
            reply = status(0, "Unauthorized");
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String name = exchange.getRequestURI().getPath().substring(PATH.length());
            synchronized (this) {
                reply = reply(name, parseForm(body));
            }
            if (reply == null) {
                code = 404;
                reply = status(0, "Unknown call " + name);
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private JsonObject reply(String name, Map<String, String> form) {
        switch (name) {
            case "login":
                return login(field(form, "contact"));
            case "verifyOTP":
                return verifyOtp(form);
            case "resendOTP":
                return resendOtp(field(form, "id"));
        }
        JsonObject user = sessionUser(field(form, "username"));
        if (user == null) {
            return status(99, "Session expired, please login again");
        }
        String userId = text(user, "id");
        switch (name) {
            case "getLoanList":
                return list(table("loans"));
            case "getLoanType":
                return list(table("loanTypes"));
            case "getPaidEMIList":
                return list(select("emis", row -> userId.equals(text(row, "clientId")) && "1".equals(text(row, "status"))));
            case "getPendingEMIList":
                return list(select("emis", row -> userId.equals(text(row, "clientId")) && "0".equals(text(row, "status"))));
            case "addLead":
                return addLead(userId, form);
            case "addUserLead":
                return addUserLead(userId, form);
            case "getUserLeadList":
                return getUserLeadList(userId, field(form, "status"), field(form, "loanId"));
            case "deleteUserLead":
                return deleteUserLead(userId, field(form, "id"));
            case "getUserLeadFollowupList":
                return getUserLeadFollowupList(userId, field(form, "leadId"), field(form, "status"));
            case "addUserLeadFollowup":
                return addUserLeadFollowup(userId, form);
            case "deleteUserLeadFollowup":
                return deleteUserLeadFollowup(userId, field(form, "id"));
            default:
                return null;
        }
    }

    private JsonObject login(String contact) {
        if (contact.length() != 10) {
            return status(0, "Invalid contact");
        }
        JsonObject user = find("users", row -> contact.equals(text(row, "contact")));
        int status;
        JsonObject result = new JsonObject();
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", newId());
            user.addProperty("contact", contact);
            user.addProperty("status", "3");
            user.addProperty("dateTimeAdded", now());
            table("users").add(user);
            status = 2;
        } else {
            status = "1".equals(text(user, "status")) ? 1 : 3;
        }
        if (status == 1) {
            result = user.deepCopy();
            String loanTypeId = text(user, "loanTypeId");
            JsonObject loanType = find("loanTypes", row -> text(row, "id").equals(loanTypeId));
            result.addProperty("loanTypeName", loanType == null ? "" : text(loanType, "name"));
        } else {
            for (String key : new String[]{"id", "contact", "status", "dateTimeAdded"}) {
                result.add(key, user.get(key));
            }
        }
        sendOtp(user);
        JsonObject reply = status(status, status == 2 ? "Registered, OTP sent" : "OTP sent");
        reply.add("result", result);
        return reply;
    }

    private void sendOtp(JsonObject user) {
        // %04d pads with zeros, so a draw of 42 is sent as "0042" and every code has four digits.
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(text(user, "id"), code);
        System.out.println("OTP for " + text(user, "contact") + ": " + code);
    }

    private JsonObject verifyOtp(Map<String, String> form) {
        String id = field(form, "id");
        JsonObject user = find("users", row -> id.equals(text(row, "id")) && field(form, "contact").equals(text(row, "contact")));
        if (user == null) {
            return status(0, "Unknown user");
        }
        String code = otps.get(id);
        if (code == null || !code.equals(field(form, "verificationCode"))) {
            return status(0, "Invalid OTP");
        }
        otps.remove(id);
        verifiedUserIds.add(id);
        return status(1, "OTP verified");
    }

    private JsonObject resendOtp(String id) {
        JsonObject user = find("users", row -> id.equals(text(row, "id")));
        if (user == null) {
            return status(0, "Unknown user");
        }
        sendOtp(user);
        return status(1, "OTP sent");
    }

    /** The verified user whose contact username is the Base64 of, or null. */
    private JsonObject sessionUser(String username) {
        String contact;
        try {
            // The MIME decoder ignores line breaks, so wrapped Base64 still decodes. Malformed
            // input makes this return null, which reply answers with status 99.
            contact = new String(Base64.getMimeDecoder().decode(username), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return find("users", row -> contact.equals(text(row, "contact")) && verifiedUserIds.contains(text(row, "id")));
    }

    private JsonObject addLead(String userId, Map<String, String> form) {
        JsonObject row = new JsonObject();
        row.addProperty("id", newId());
        for (String key : new String[]{"createdBy", "name", "mobile", "aadharCardNo", "panCardNo", "address", "loanTypeId", "loanAmount"}) {
            row.addProperty(key, field(form, key));
        }
        if (row.get("name").getAsString().isEmpty() || find("loans", loan -> text(loan, "id").equals(field(form, "loanTypeId"))) == null) {
            return status(0, "Name and loan type are required");
        }
        for (int i = 1; i <= 6; i++) {
            String image = field(form, "documentImage" + i);
            try {
                Base64.getMimeDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                return status(0, "Document " + i + " is not Base64");
            }
            row.addProperty("documentImage" + i, image);
        }
        row.addProperty("userId", userId);
        row.addProperty("dateTimeAdded", now());
        table("applications").add(row);
        return status(1, "Lead added");
    }

    private JsonObject addUserLead(String userId, Map<String, String> form) {
        String loanId = field(form, "loanId");
        if (find("loans", loan -> text(loan, "id").equals(loanId)) == null) {
            return status(0, "Unknown loan");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", newId());
        row.addProperty("userId", userId);
        row.addProperty("loanTypeId", loanId);
        row.addProperty("name", field(form, "name"));
        row.addProperty("contact", field(form, "contact"));
        row.addProperty("address", field(form, "city"));
        row.addProperty("amount", field(form, "amount"));
        row.addProperty("vehicleType", field(form, "vehicleType"));
        row.addProperty("emiAmount", field(form, "emiAmount"));
        row.addProperty("emiLoanTypeId", field(form, "loanTypeId"));
        row.addProperty("leadType", field(form, "leadType"));
        row.addProperty("status", field(form, "status").isEmpty() ? "0" : field(form, "status"));
        row.add("details", typed(form, "details"));
        row.add("followupDate", typed(form, "followupDate"));
        row.addProperty("followupStatus", "0");
        row.addProperty("dateTimeAdded", now());
        table("leads").add(row);
        return status(1, "Inquiry added");
    }

    private JsonObject getUserLeadList(String userId, String status, String loanId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject lead : select("leads", row -> userId.equals(text(row, "userId"))
                && (status.isEmpty() || status.equals(text(row, "status")))
                && (loanId.isEmpty() || loanId.equals(text(row, "loanTypeId"))))) {
            JsonObject row = lead.deepCopy();
            JsonObject loan = find("loans", l -> text(l, "id").equals(text(lead, "loanTypeId")));
            row.addProperty("loanTypeName", text(loan, "name"));
            rows.add(row);
        }
        return list(rows);
    }

    private JsonObject deleteUserLead(String userId, String id) {
        JsonObject lead = userLead(userId, id);
        if (lead == null) {
            return status(0, "Inquiry not found");
        }
        table("leads").remove(lead);
        table("followups").removeIf(row -> id.equals(text(row, "leadId")));
        return status(1, "Inquiry deleted");
    }

    private JsonObject getUserLeadFollowupList(String userId, String leadId, String status) {
        if (userLead(userId, leadId) == null) {
            return status(0, "Inquiry not found");
        }
        return list(select("followups", row -> leadId.equals(text(row, "leadId"))
                && (status.isEmpty() || status.equals(text(row, "status")))));
    }

    private JsonObject addUserLeadFollowup(String userId, Map<String, String> form) {
        String leadId = field(form, "leadId");
        if (userLead(userId, leadId) == null) {
            return status(0, "Inquiry not found");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", newId());
        row.addProperty("leadId", leadId);
        row.add("details", typed(form, "details"));
        row.add("followupDate", typed(form, "followupDate"));
        row.addProperty("status", field(form, "status"));
        row.addProperty("dateTimeAdded", now());
        table("followups").add(row);
        return status(1, "Followup added");
    }

    private JsonObject deleteUserLeadFollowup(String userId, String id) {
        JsonObject followup = find("followups", row -> id.equals(text(row, "id")) && userLead(userId, text(row, "leadId")) != null);
        if (followup == null) {
            return status(0, "Followup not found");
        }
        table("followups").remove(followup);
        return status(1, "Followup deleted");
    }

    private JsonObject userLead(String userId, String leadId) {
        return find("leads", row -> leadId.equals(text(row, "id")) && userId.equals(text(row, "userId")));
    }

    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<JsonObject> select(String table, Predicate<JsonObject> where) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (where.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject find(String table, Predicate<JsonObject> where) {
        List<JsonObject> rows = select(table, where);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String field(Map<String, String> form, String key) {
        return form.getOrDefault(key, "");
    }

    /** Nothing typed is stored as null, as the app allows for details and followupDate. */
    private static JsonElement typed(Map<String, String> form, String key) {
        return field(form, key).isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(field(form, key));
    }

    /**
     * One counter serves every table, so users, leads, applications and followups draw ids from
     * the same sequence, starting at 100 on each start.
     */
    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonArray listArray = new JsonArray();
        rows.forEach(listArray::add);
        JsonObject result = new JsonObject();
        result.add("listArray", listArray);
        JsonObject reply = status(1, rows.size() + " found");
        reply.add("result", result);
        return reply;
    }
}
