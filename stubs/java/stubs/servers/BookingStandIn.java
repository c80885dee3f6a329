// Stand-in for the windscreen-repair booking API the repair screens call (ReparacionLunasBranchesActivity and
// ReparacionLunasCitaActivity.BookingApi): requests go to the proxy base URLs https://connect.example/ and
// https://api.example/, and the "api_path" header names the real endpoint (.../v2/api/token, Branches,
// Branches/Coordinates/{lat}/{lng}/{km}, WorkOrder/Availability, workcentermobile/{postal code},
// WorkOrder/BookAppointment, WorkOrder). It works on booking-branches.json (beside this file): the branches, their
// opening hours by weekday ([day 1-7 from Monday, begin, end, begin, end]) and holidays. A token from /token must come
// back as "Authorization: bearer"; distances are measured from the asked point; free slots come from the hours less
// the appointments booked here; work orders are kept (workOrders()) so a test can read them back.
package stubs.servers;

import android.location.Location;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BookingStandIn {
    private static final File BRANCHES = new File(System.getProperty("basedir", "."), "stubs/java/stubs/servers/booking-branches.json");
    private static final String[] DAYS = {"", "L", "M", "X", "J", "V", "S", "D"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Booked appointments: workCenterId, initialActivityDatetime, finalActivityDatetime, activityCode... */
    private static final List<JsonObject> appointments = new CopyOnWriteArrayList<>();
    /**
     * Appointments and work orders live only in this process's memory and are lost when it ends,
     * while the booking service it stands in for keeps them.
     */
    private static final List<JsonObject> workOrders = new CopyOnWriteArrayList<>();
    private static boolean started;

    private BookingStandIn() {
    }

    /** Adds the proxy's path (the base URL itself) to the HTTPS stand-in server, once. */
    public static synchronized void start() {
        if (!started) {
            Servers.https().createContext("/", BookingStandIn::handle);
            started = true;
        }
    }

    /** The work orders received, as sent, each with the workOrderNumber given. */
    public static List<JsonObject> workOrders() {
        return workOrders;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String apiPath = exchange.getRequestHeaders().getFirst("api_path");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        if (!(host.equals("connect.example") || host.equals("api.example")) || apiPath == null
                || !URI.create(apiPath).getPath().startsWith("/v2/api/")) {
            send(exchange, 404, error("Not found"));
            return;
        }
        String[] path = URI.create(apiPath).getPath().substring("/v2/api/".length()).split("/");
        boolean post = exchange.getRequestMethod().equals("POST");
        JsonObject body = null;
        if (post) {
            try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(in);
                body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, error("Malformed body"));
                return;
            }
        }
        if (post && path.length == 1 && path[0].equals("token")) {
            String token = UUID.randomUUID().toString();
            // Tokens stay valid for the life of the process and never expire here, although the
            // answer below reports an expires_in in seconds.
            tokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "bearer");
            answer.addProperty("expires_in", 86399);
            send(exchange, 200, answer);
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("(?i)^bearer ", ""))) {
            send(exchange, 401, error("Authorization has been denied for this request."));
            return;
        }
        try {
            JsonElement answer;
            if (!post && path.length == 1 && path[0].equals("Branches")) {
                answer = branches(null, 0);
            } else if (!post && path.length == 5 && path[0].equals("Branches") && path[1].equals("Coordinates")) {
                answer = branches(new double[] {Double.parseDouble(path[2]), Double.parseDouble(path[3])},
                        Double.parseDouble(path[4]));
            } else if (!post && path.length == 2 && path[0].equalsIgnoreCase("workcentermobile")) {
                answer = workCenter(path[1]);
            } else if (post && path.length == 2 && path[0].equals("WorkOrder") && path[1].equals("Availability")) {
                answer = availability(body);
            } else if (post && path.length == 2 && path[0].equals("WorkOrder") && path[1].equals("BookAppointment")) {
                answer = book(body);
            } else if (post && path.length == 1 && path[0].equals("WorkOrder")) {
                answer = workOrder(body);
            } else {
                send(exchange, 404, error("No HTTP resource was found that matches the request URI"));
                return;
            }
            if (answer == null) {
                send(exchange, 404, error("Not found"));
            } else {
                send(exchange, 200, answer);
            }
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException
                 | java.time.DateTimeException e) {
            send(exchange, 400, error("The request is invalid: " + e.getMessage()));
        }
    }

    /** All branches, or those within km of the point, with their distance in km from it. */
    private static JsonArray branches(double[] point, double km) throws IOException {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data()) {
            JsonObject branch = branch(element.getAsJsonObject());
            float distance = 0;
            if (point != null) {
                float[] metres = new float[1];
                Location.distanceBetween(point[0], point[1], branch.get("latitude").getAsDouble(),
                        branch.get("longitude").getAsDouble(), metres);
                distance = metres[0] / 1000;
                if (distance > km) {
                    continue;
                }
            }
            branch.addProperty("distance", distance);
            answer.add(branch);
        }
        return answer;
    }

    /** The branch as the API gives it: the data file's entry with its hours as timetable days and a label. */
    private static JsonObject branch(JsonObject data) {
        JsonObject branch = data.deepCopy();
        String code = data.get("code").getAsString();
        JsonArray days = new JsonArray();
        StringBuilder label = new StringBuilder();
        String previous = null;
        int first = 0;
        int last = 0;
        for (JsonElement hours : data.getAsJsonArray("TimeTable")) {
            JsonArray h = hours.getAsJsonArray();
            JsonObject day = new JsonObject();
            day.addProperty("branchCode", code);
            day.addProperty("day", h.get(0).getAsInt());
            day.addProperty("per1HourBegin", h.get(1).getAsString());
            day.addProperty("per1HourEnd", h.get(2).getAsString());
            if (h.size() > 3) {
                day.addProperty("per2HourBegin", h.get(3).getAsString());
                day.addProperty("per2HourEnd", h.get(4).getAsString());
            }
            days.add(day);
            String text = h.get(1).getAsString() + "-" + h.get(2).getAsString()
                    + (h.size() > 3 ? " y " + h.get(3).getAsString() + "-" + h.get(4).getAsString() : "");
            int d = h.get(0).getAsInt();
            if (text.equals(previous) && d == last + 1) {
                last = d;
                continue;
            }
            appendLabel(label, first, last, previous);
            previous = text;
            first = d;
            last = d;
        }
        appendLabel(label, first, last, previous);
        JsonArray holidays = new JsonArray();
        for (JsonElement date : data.getAsJsonArray("HolidaysTimeTable")) {
            JsonObject holiday = new JsonObject();
            holiday.addProperty("branchCode", code);
            holiday.addProperty("holidayDate", date.getAsString() + "T00:00:00");
            holidays.add(holiday);
        }
        branch.add("TimeTable", days);
        branch.add("HolidaysTimeTable", holidays);
        branch.addProperty("timeTableLabel", label.toString());
        return branch;
    }

    private static void appendLabel(StringBuilder label, int first, int last, String hours) {
        if (hours != null) {
            label.append(label.length() > 0 ? "|" : "").append(DAYS[first]).append(first == last ? "" : "-" + DAYS[last])
                    .append(" ").append(hours);
        }
    }

    /** The work centre that serves homes of the postal code: a mobile-service branch of its province (first two digits). */
    private static JsonElement workCenter(String postalCode) throws IOException {
        if (!postalCode.matches("\\d{5}")) {
            throw new IllegalArgumentException("postal code " + postalCode);
        }
        for (JsonElement element : data()) {
            JsonObject branch = element.getAsJsonObject();
            if (branch.get("isMobilePossible").getAsBoolean()
                    && branch.get("postalCode").getAsString().startsWith(postalCode.substring(0, 2))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("workCenterId", branch.get("id").getAsString());
                answer.addProperty("hasCoverage", true);
                return answer;
            }
        }
        return null;
    }

    /** Minutes a job of the family takes: a repair is short, a replaced glass longer. */
    private static int minutes(String family) {
        if (family == null || family.equals("REP")) {
            return 30;
        }
        return family.equals("PA") ? 120 : 90;
    }

    /** The free slots of the branch from startDate for the given days: its hours less holidays, past and booked slots. */
    private static JsonArray availability(JsonObject request) throws IOException {
        JsonObject branch = find(request.get("workCenterId").getAsInt());
        int length = minutes(request.has("family") ? request.get("family").getAsString() : null);
        LocalDate start = LocalDate.parse(request.get("startDate").getAsString().substring(0, 10));
        int days = request.get("days").getAsInt();
        List<String> holidays = new ArrayList<>();
        for (JsonElement date : branch.getAsJsonArray("HolidaysTimeTable")) {
            holidays.add(date.getAsString());
        }
        LocalDateTime now = LocalDateTime.now();
        JsonArray answer = new JsonArray();
        for (int i = 0; i < days; i++) {
            LocalDate date = start.plusDays(i);
            if (holidays.contains(date.toString())) {
                continue;
            }
            for (JsonElement hours : branch.getAsJsonArray("TimeTable")) {
                JsonArray h = hours.getAsJsonArray();
                if (h.get(0).getAsInt() != date.getDayOfWeek().getValue()) {
                    continue;
                }
                for (int p = 1; p + 1 < h.size(); p += 2) {
                    LocalDateTime slot = date.atTime(LocalTime.parse(h.get(p).getAsString()));
                    LocalDateTime close = date.atTime(LocalTime.parse(h.get(p + 1).getAsString()));
                    for (; !slot.plusMinutes(length).isAfter(close); slot = slot.plusMinutes(length)) {
                        if (slot.isAfter(now) && free(branch.get("id").getAsInt(), slot, slot.plusMinutes(length))) {
                            JsonObject free = new JsonObject();
                            free.addProperty("startDate", STAMP.format(slot));
                            free.addProperty("endDate", STAMP.format(slot.plusMinutes(length)));
                            free.addProperty("isAvaible", true);
                            answer.add(free);
                        }
                    }
                }
            }
        }
        return answer;
    }

    private static boolean free(int workCenterId, LocalDateTime start, LocalDateTime end) {
        for (JsonObject booked : appointments) {
            if (booked.get("workCenterId").getAsInt() == workCenterId
                    && LocalDateTime.parse(booked.get("initialActivityDatetime").getAsString()).isBefore(end)
                    && LocalDateTime.parse(booked.get("finalActivityDatetime").getAsString()).isAfter(start)) {
                return false;
            }
        }
        return true;
    }

    /** Books the slot when it lies within the branch's hours on an open day and is still free. */
    private static synchronized JsonObject book(JsonObject request) throws IOException {
        JsonObject branch = find(request.get("workCenterId").getAsInt());
        LocalDateTime start = LocalDateTime.parse(request.get("initialJobDateTime").getAsString());
        LocalDateTime end = LocalDateTime.parse(request.get("finalJobDateTime").getAsString());
        boolean open = false;
        for (JsonElement hours : branch.getAsJsonArray("TimeTable")) {
            JsonArray h = hours.getAsJsonArray();
            for (int p = 1; p + 1 < h.size(); p += 2) {
                open |= h.get(0).getAsInt() == start.getDayOfWeek().getValue() && start.isBefore(end)
                        && !start.toLocalTime().isBefore(LocalTime.parse(h.get(p).getAsString()))
                        && !end.toLocalTime().isAfter(LocalTime.parse(h.get(p + 1).getAsString()))
                        && start.toLocalDate().equals(end.toLocalDate());
            }
        }
        for (JsonElement date : branch.getAsJsonArray("HolidaysTimeTable")) {
            open &= !date.getAsString().equals(start.toLocalDate().toString());
        }
        if (!open || !start.isAfter(LocalDateTime.now()) || !free(branch.get("id").getAsInt(), start, end)) {
            throw new IllegalStateException("slot not available");
        }
        JsonObject appointment = new JsonObject();
        appointment.addProperty("workCenterId", branch.get("id").getAsInt());
        appointment.addProperty("workCenterCode", branch.get("code").getAsString());
        appointment.addProperty("activityCode", 70000 + appointments.size() + 1);
        appointment.addProperty("initialActivityDatetime", STAMP.format(start));
        appointment.addProperty("finalActivityDatetime", STAMP.format(end));
        appointment.addProperty("duration", (float) java.time.Duration.between(start, end).toMinutes());
        appointment.addProperty("lastUpdatedDateTime", STAMP.format(LocalDateTime.now()));
        appointments.add(appointment);
        return appointment;
    }

    /**
     * Registers a work order: at a branch for an appointment booked there, or at home (IsMobile) with the postal code
     * served by the work centre. Its number goes back.
     */
    private static synchronized JsonObject workOrder(JsonObject request) throws IOException {
        int workCenterId = request.get("WorkCenterId").getAsInt();
        boolean mobile = request.has("IsMobile") && request.get("IsMobile").getAsString().equals("true");
        for (String field : new String[] {"DriverName", "DriverVatNumber", "TelephoneNumber1", "UserEmail", "Plate",
                "FamilyCode"}) {
            if (!request.has(field) || request.get(field).getAsString().isEmpty()) {
                throw new IllegalArgumentException(field + " is required");
            }
        }
        if (mobile) {
            JsonElement centre = workCenter(request.get("MobilePostalCode").getAsString());
            if (centre == null || centre.getAsJsonObject().get("workCenterId").getAsInt() != workCenterId) {
                throw new IllegalArgumentException("no home service for this postal code");
            }
        } else {
            find(workCenterId);
            boolean booked = false;
            for (JsonObject appointment : appointments) {
                booked |= appointment.get("workCenterId").getAsInt() == workCenterId
                        && appointment.get("activityCode").getAsString().equals(request.get("ActivityId").getAsString());
            }
            if (!booked) {
                throw new IllegalArgumentException("no appointment " + request.get("ActivityId"));
            }
        }
        JsonObject order = request.deepCopy();
        String number = String.format("%s%06d", mobile ? "D" : "C", workOrders.size() + 1);
        order.addProperty("workOrderNumber", number);
        workOrders.add(order);
        JsonObject answer = new JsonObject();
        answer.addProperty("workOrderNumber", number);
        answer.addProperty("workOrderType", mobile ? "MOBILE" : "WORKSHOP");
        return answer;
    }

    private static JsonObject find(int id) throws IOException {
        for (JsonElement element : data()) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no work centre " + id);
    }

    private static JsonArray data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(BRANCHES.toPath()), StandardCharsets.UTF_8))
                .getAsJsonArray();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Message", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
