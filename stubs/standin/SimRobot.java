// Stand-in for the robot vacuum (the device): keeps its state and answers SocketPackageManager commands by infoType.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.jpountz.lz4.LZ4Factory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The robot lives in a two-room flat. Map units are millimetres: a cell is RES mm, cell (0,0) starts
 * at (X_MIN, Y_MIN), grid row 0 is the y_min side; cells hold 0 floor, 1 wall, 0x7F unknown.
 * Time runs with the wall clock: each command first advances the robot to "now".
 */
public class SimRobot {
    private static final Map<String, SimRobot> ROBOTS = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static long lastTs;

    static final int W = 140, H = 100, RES = 50, X_MIN = -3500, Y_MIN = -2500;
    private static final int LANE = 200, CHUNK = 100, DOOR_X = 525;
    private static final double SPEED = 300;
    private static final int[] DOCK = {-1500, -1800}, CHARGER = {-1500, -1900};
    private static final int[][] ROOMS = {{-2950, -1950, 500, 1950}, {550, -1950, 2950, 1950}};
    /** The rooms' tags, as the area edit screen's tag grid names them (R.array.map_area_tag). */
    private static final String[] ROOM_TAGS = {"Living room", "Bedroom"};
    private static final byte[] FLOOR = floorPlan();

    private final String sn;
    private final StringBuilder log = new StringBuilder();
    private final List<JsonObject> outbox = new ArrayList<>();
    private String userId;
    private boolean statusDirty;
    private long lastTick = System.currentTimeMillis(), lastMove;

    private String mode = "fullcharge", subMode = "null", resumeMode = "sweep", workNoisy = "auto";
    private double battery = 100, cleanTime, x = DOCK[0], y = DOCK[1];
    private int phi = 1571, water = 2, vol = 5, led = 1, uvMode = 0, pathType = 0, cleanedPoints;
    private int counts, allArea, allMopArea, allTime;
    private final Map<String, Integer> consumables = new LinkedHashMap<>();
    private String voice = "0";
    private final String firmware = "1.0.6", mcu = "2.1.0";

    private boolean autoResume, mapKnown = true;
    private int mapId = 1, pathId = 1;
    private JsonArray areas = defaultAreas(), taskAreas = new JsonArray();
    private final List<int[]> path = new ArrayList<>();
    private List<int[]> route = new ArrayList<>(), savedTask;
    private String pendingSub = "total";
    private List<double[][]> pendingPolys;
    private JsonArray pendingAreas = new JsonArray();
    private final Map<String, JsonObject> backups = new HashMap<>();
    private JsonElement schedules = new JsonArray(), timeZone, timeZoneSec;

    private SimRobot(String sn) {
        this.sn = sn;
        for (String k : new String[]{"filter", "sideBrush", "mainBrush", "sensors"}) {
            consumables.put(k, 0);
        }
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        timeZone = new JsonPrimitive(offset / 3600);
        timeZoneSec = new JsonPrimitive(offset);
        log("power on, sn " + sn);
    }

    public static synchronized SimRobot get(String sn) {
        SimRobot robot = ROBOTS.get(sn);
        if (robot == null) {
            robot = new SimRobot(sn);
            ROBOTS.put(sn, robot);
        }
        return robot;
    }

    public static synchronized void resetAll() {
        ROBOTS.clear();
    }

    public String getSn() {
        return sn;
    }

    /** Lets ms more of robot time pass at the next command (for tests: no waiting on the wall clock). */
    public synchronized void fastForward(long ms) {
        lastTick -= ms;
    }

    public synchronized List<String> handle(String command) {
        List<String> out = new ArrayList<>();
        int a = command.indexOf('{'), b = command.lastIndexOf('}');
        JsonObject req;
        try {
            req = JsonParser.parseString(command.substring(a, b + 1)).getAsJsonObject();
        } catch (RuntimeException e) {
            return out;
        }
        JsonObject data = obj(req, "data");
        userId = str(data, "userId") != null ? str(data, "userId") : str(obj(req, "dInfo"), "userId");
        advance(System.currentTimeMillis());
        statusDirty = false;
        dispatch(num(req, "infoType", 0), data, out);
        if (statusDirty) {
            out.add(reply(20001, status(), "ok"));
        }
        for (JsonObject push : outbox) {
            out.add(reply(push.get("infoType").getAsInt(), push.getAsJsonObject("data"), "ok"));
        }
        outbox.clear();
        return out;
    }

    synchronized byte[] logBytes() {
        return log.toString().getBytes(StandardCharsets.UTF_8);
    }

    synchronized void clearLog() {
        log.setLength(0);
    }

    private void dispatch(int type, JsonObject d, List<String> out) {
        String cmd = str(d, "cmd");
        switch (type) {
            case 20001:
                statusDirty = true;
                break;
            case 20003:
                // getError: one 20003 notice per current fault code; the simulation raises none
                break;
            case 21001:
                schedules = d.has("value") ? d.get("value") : new JsonArray();
                timeZone = d.has("timeZone") ? d.get("timeZone") : timeZone;
                timeZoneSec = d.has("timeZoneSec") ? d.get("timeZoneSec") : timeZoneSec;
                log("schedules saved: " + schedules);
                out.add(reply(21001, result(d, "ok"), "ok"));
                break;
            case 21002: {
                JsonObject list = new JsonObject();
                list.add("value", schedules.deepCopy());
                list.add("timeZone", timeZone);
                list.add("timeZoneSec", timeZoneSec);
                out.add(reply(21002, list, "ok"));
                break;
            }
            case 21003:
                if (!mapKnown || num(d, "mapId", -1) != mapId || !d.has("value")) {
                    out.add(reply(21003, result(d, "fail"), "map " + mapId + " expected"));
                    break;
                }
                areas = d.getAsJsonArray("value").deepCopy();
                log("areas saved: " + areas.size());
                out.add(reply(21003, result(d, "ok"), "ok"));
                out.add(reply(21004, areaList(), "ok"));
                break;
            case 21004:
                out.add(reply(21004, areaList(), "ok"));
                break;
            case 21005:
                ack(out, type, d, "appointClean".equals(str(d, "mode")) && startTask(pendingSub, pendingPolys, pendingAreas));
                break;
            case 21006: {
                JsonObject exist = new JsonObject();
                exist.addProperty("type", 1);
                exist.addProperty("isExistConnect", true);
                out.add(reply(21006, exist, "ok"));
                break;
            }
            case 21010: {
                JsonObject fault = new JsonObject();
                for (String k : new String[]{"conmunicationState", "chargeState", "motorState", "sensorState", "cleanModuleState"}) {
                    fault.add(k, errorState());
                }
                log("self test: no fault");
                out.add(reply(21010, fault, "ok"));
                break;
            }
            case 21011:
                out.add(reply(21011, pathChunk(num(d, "startPos", 0), num(d, "mask", 0)), "ok"));
                break;
            case 21012:
                ack(out, type, d, "pause".equals(cmd) ? pause() : "continue".equals(cmd) ? resume() : "stop".equals(cmd) && stop());
                break;
            case 21014:
                out.add(reply(20002, mapData(), "ok"));
                out.add(reply(21018, firmwareInfo(), "ok"));
                break;
            case 21015:
                out.add(reply(21015, consumableInfo(), "ok"));
                break;
            case 21016:
                for (String k : consumables.keySet()) {
                    if (d.has(k)) {
                        consumables.put(k, Math.max(0, num(d, k, 0)));
                    }
                }
                log("consumables set " + consumables);
                out.add(reply(21016, consumableInfo(), "ok"));
                break;
            case 21017:
                if ("init".equals(cmd)) {
                    out.add(reply(20001, status(), "ok"));
                    out.add(reply(20002, mapData(), "ok"));
                    out.add(reply(21004, areaList(), "ok"));
                } else {
                    ack(out, type, d, "charge_start".equals(cmd) ? goHome() : "charge_stop".equals(cmd) && cancelHome());
                }
                break;
            case 21019:
                out.add(reply(21019, wifiInfo(), "ok"));
                break;
            case 21020:
                ack(out, type, d, control(num(d, "ctrlCode", 0)));
                break;
            case 21022:
                ack(out, type, d, setWind(cmd));
                break;
            case 21023:
                setTargets(d);
                out.add(reply(21023, result(d, "ok"), "ok"));
                break;
            case 21024:
                ack(out, type, d, setValue(cmd, num(d, "value", -1)));
                break;
            case 21025:
                out.add(reply(21025, restore(str(d, "downUrl"), str(d, "md5")), "ok"));
                break;
            case 21027:
                out.add(reply(21027, voice(cmd, str(d, "id"), str(d, "downUrl"), str(d, "md5sum")), "ok"));
                break;
            case 30000:
                if (d.has("cmds")) {
                    for (JsonElement e : d.getAsJsonArray("cmds")) {
                        JsonObject sub = e.getAsJsonObject();
                        dispatch(num(sub, "infoType", 0), obj(sub, "data"), out);
                    }
                }
                break;
            default:
                out.add(reply(type, result(d, "fail"), "unknown infoType " + type));
        }
    }

    private void ack(List<String> out, int type, JsonObject d, boolean ok) {
        JsonObject r = result(d, ok ? "ok" : "fail");
        log(type + " " + r);
        statusDirty = true;
        out.add(reply(type, r, ok ? "ok" : "refused in mode " + mode));
    }

    // ---- commands ----

    private boolean control(int code) {
        switch (code) {
            case 3000:
                return "backcharge".equals(mode) ? cancelHome() : goHome();
            case 3001:
                return startTask("curpoint", Collections.singletonList(square(x, y)), new JsonArray());
            case 3002:
                if (cleaning() || "backcharge".equals(mode)) {
                    return pause();
                }
                return "pause".equals(mode) || savedTask != null ? resume() : startTask("total", null, new JsonArray());
            case 3005:
            case 3006:
                return drive(code == 3005 ? 150 : -150, 0);
            case 3007:
            case 3008:
                return drive(0, code == 3007 ? 300 : -300);
            case 3010:
                JsonObject found = new JsonObject(), msg = new JsonObject();
                msg.addProperty("code", 5084);
                found.add("msg", msg);
                found.addProperty("title", "find robot");
                outbox.add(push(20003, found));
                return true;
            case 3011:
                return true;
            default:
                return false;
        }
    }

    private boolean setWind(String level) {
        int power = Arrays.asList("mop", "quiet", "auto", "strong").indexOf(level);
        if (power < 0) {
            return false;
        }
        workNoisy = level;
        if (cleaning()) {
            mode = cleaningMode();
        }
        return true;
    }

    private boolean setValue(String cmd, int value) {
        if (cmd == null) {
            return false;
        }
        int[] range = {0, "setWaterPump".equals(cmd) ? 3 : "setUvMode".equals(cmd) ? 2 : 1};
        if ("setVolume".equals(cmd)) {
            range = new int[]{1, 10};
        }
        if (value < range[0] || value > range[1]) {
            return false;
        }
        switch (cmd) {
            case "setWaterPump":
                water = value;
                return true;
            case "setUvMode":
                uvMode = value;
                return true;
            case "setPathType":
                pathType = value;
                return true;
            case "setledswitch":
                led = value;
                return true;
            case "setVolume":
                vol = value;
                return true;
            case "delCurMap":
                if (value != 1 || !"null".equals(subMode) || cleaning() || "backcharge".equals(mode)) {
                    return false;
                }
                mapKnown = false;
                areas = new JsonArray();
                path.clear();
                savedTask = null;
                subMode = "null";
                outbox.add(push(20002, mapData()));
                return true;
            default:
                return false;
        }
    }

    private void setTargets(JsonObject d) {
        List<Integer> ids = new ArrayList<>();
        if (d.has("cleanId") && d.get("cleanId").isJsonArray()) {
            for (JsonElement e : d.getAsJsonArray("cleanId")) {
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                    ids.add(e.getAsInt());
                }
            }
        }
        pendingSub = "total";
        pendingPolys = null;
        pendingAreas = new JsonArray();
        if (d.has("extraAreas") && d.get("extraAreas").isJsonArray()) {
            for (JsonElement e : d.getAsJsonArray("extraAreas")) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject extra = e.getAsJsonObject();
                int id = num(extra, "id", 0);
                boolean cur = id == -9 || "CurPoint".equalsIgnoreCase(str(extra, "mode"));
                if (cur || id == 100 || "point".equals(str(extra, "mode"))) {
                    double[] c = centre(vertices(extra.get("vertexs")));
                    pendingSub = cur ? "curpoint" : "point";
                    pendingPolys = Collections.singletonList(square(c[0], c[1]));
                    pendingAreas.add(extra);
                    return;
                }
            }
        }
        if (ids.contains(-1)) {
            return;
        }
        List<double[][]> polys = new ArrayList<>();
        for (JsonElement e : areas) {
            JsonObject area = e.getAsJsonObject();
            if (ids.contains(num(area, "id", Integer.MIN_VALUE)) && !"forbid".equals(str(area, "active"))) {
                polys.add(vertices(area.get("vertexs")));
                pendingAreas.add(area);
            }
        }
        if (!polys.isEmpty()) {
            pendingSub = "area";
            pendingPolys = polys;
        }
    }

    private boolean startTask(String sub, List<double[][]> polys, JsonArray targetAreas) {
        if (battery < 10 || "dormant".equals(mode)) {
            return false;
        }
        if (!mapKnown) {
            mapKnown = true;
            mapId++;
            areas = defaultAreas();
        }
        List<int[]> points = new ArrayList<>();
        if (polys == null) {
            for (int[] r : ROOMS) {
                lanes(new double[][]{{r[0], r[1]}, {r[2], r[1]}, {r[2], r[3]}, {r[0], r[3]}}, points);
            }
        } else {
            for (double[][] poly : polys) {
                lanes(poly, points);
            }
        }
        if (points.isEmpty()) {
            return false;
        }
        if (!"null".equals(subMode)) {
            endTask();
        }
        pathId++;
        path.clear();
        cleanTime = 0;
        cleanedPoints = 0;
        subMode = sub;
        taskAreas = targetAreas.deepCopy();
        route = routeTo(points, true);
        savedTask = null;
        autoResume = false;
        mode = cleaningMode();
        log("start " + sub + " clean, " + points.size() + " points, path " + pathId);
        outbox.add(push(20002, mapData()));
        return true;
    }

    private boolean pause() {
        if (!cleaning() && !"backcharge".equals(mode)) {
            return false;
        }
        resumeMode = mode;
        mode = "pause";
        return true;
    }

    private boolean resume() {
        if ("pause".equals(mode)) {
            mode = "backcharge".equals(resumeMode) ? resumeMode : cleaningMode();
            return true;
        }
        if (savedTask == null || savedTask.isEmpty() || battery < 10 || cleaning()) {
            return false;
        }
        route = routeTo(savedTask, false);
        savedTask = null;
        mode = cleaningMode();
        return true;
    }

    private boolean stop() {
        if (!"null".equals(subMode)) {
            endTask();
        }
        savedTask = null;
        subMode = "null";
        route.clear();
        if (!docked()) {
            mode = "idle";
        }
        return true;
    }

    private boolean goHome() {
        if (docked()) {
            return true;
        }
        if (cleaning() || "pause".equals(mode) && !"backcharge".equals(resumeMode)) {
            saveTask();
        }
        route = routeTo(Collections.singletonList(new int[]{DOCK[0], DOCK[1], 0}), false);
        mode = "backcharge";
        return true;
    }

    private boolean cancelHome() {
        if (!"backcharge".equals(mode)) {
            return false;
        }
        route.clear();
        mode = "idle";
        autoResume = false;
        return true;
    }

    private void saveTask() {
        if (!route.isEmpty() && !"null".equals(subMode)) {
            savedTask = new ArrayList<>(route);
        }
    }

    private boolean drive(int forward, int turn) {
        if (cleaning()) {
            saveTask();
        }
        route.clear();
        double a = (phi + turn) / 1000.0;
        double nx = x + forward * Math.cos(a), ny = y + forward * Math.sin(a);
        phi = (int) Math.round(Math.atan2(Math.sin(a), Math.cos(a)) * 1000);
        if (free(nx, ny)) {
            x = nx;
            y = ny;
        }
        mode = "rfctrl";
        lastMove = System.currentTimeMillis();
        return true;
    }

    private JsonObject restore(String url, String md5) {
        JsonObject backup = url == null || url.isEmpty() || md5 == null ? null : backups.get(md5);
        JsonObject r = new JsonObject();
        if (backup == null || cleaning()) {
            r.addProperty("code", 1);
            log("map restore refused " + md5);
            return r;
        }
        mapKnown = true;
        mapId = backup.get("mapId").getAsInt();
        areas = backup.getAsJsonArray("area").deepCopy();
        path.clear();
        pathId++;
        log("map " + mapId + " restored from " + md5);
        outbox.add(push(20002, mapData()));
        r.addProperty("code", 0);
        return r;
    }

    private JsonObject voice(String cmd, String id, String url, String md5) {
        JsonObject v = new JsonObject();
        v.addProperty("cmd", cmd);
        if ("getVoicePackageInfo".equals(cmd)) {
            v.addProperty("curVoicePackage", voice);
            return v;
        }
        v.addProperty("id", id);
        boolean ok = "downloadAndApply".equals(cmd) && id != null && !id.isEmpty() && url != null && !url.isEmpty()
                && md5 != null && md5.matches("[0-9a-fA-F]{32}");
        if (ok) {
            voice = id;
        }
        v.addProperty("process", ok ? 100 : 0);
        v.addProperty("error", ok ? 0 : -1);
        v.addProperty("curVoicePackage", voice);
        log("voice package " + id + (ok ? " applied" : " refused"));
        return v;
    }

    // ---- simulation ----

    private void advance(long now) {
        double dt = Math.min(now - lastTick, 6 * 3600 * 1000L) / 1000.0;
        lastTick = now;
        while (dt > 0) {
            double s = Math.min(1, dt);
            dt -= s;
            step(s);
        }
        if ("rfctrl".equals(mode) && now - lastMove > 3000) {
            mode = "idle";
        }
    }

    private void step(double s) {
        if (cleaning()) {
            double drain = "strong".equals(workNoisy) ? 1.4 : "quiet".equals(workNoisy) ? 0.8 : "mop".equals(workNoisy) ? 0.6 : 1;
            battery -= s * (drain + (uvMode > 0 ? 0.2 : 0)) / 60;
            cleanTime += s;
            for (Map.Entry<String, Integer> e : consumables.entrySet()) {
                e.setValue((int) Math.round(e.getValue() + s));
            }
        } else if ("charge".equals(mode)) {
            battery = Math.min(100, battery + s / 36);
            if (battery >= 100) {
                mode = "fullcharge";
            }
        } else if (!"fullcharge".equals(mode)) {
            battery -= s / ("idle".equals(mode) || "pause".equals(mode) ? 3600 : 120);
        }
        if (battery <= 0 && !docked()) {
            battery = 0;
            route.clear();
            mode = "dormant";
            return;
        }
        if (cleaning() || "backcharge".equals(mode)) {
            move(SPEED * s);
        }
        if (cleaning() && battery < 15) {
            log("battery low, back to dock");
            goHome();
            autoResume = true;
        }
        if (autoResume && docked() && battery >= 80) {
            autoResume = false;
            log("charged, resuming task: " + resume());
        }
    }

    private void move(double budget) {
        while (budget > 0 && !route.isEmpty()) {
            int[] t = route.get(0);
            double dx = t[0] - x, dy = t[1] - y, d = Math.hypot(dx, dy);
            if (d > 0) {
                phi = (int) Math.round(Math.atan2(dy, dx) * 1000);
            }
            if (d > budget) {
                x += dx * budget / d;
                y += dy * budget / d;
                return;
            }
            budget -= d;
            x = t[0];
            y = t[1];
            route.remove(0);
            path.add(new int[]{t[0], t[1]});
            if (t[2] == 1 && cleaning()) {
                cleanedPoints++;
            }
        }
        if (!route.isEmpty()) {
            return;
        }
        if (cleaning()) {
            log(subMode + " clean done");
            endTask();
            subMode = "null";
            savedTask = null;
            goHome();
        } else if ("backcharge".equals(mode)) {
            x = DOCK[0];
            y = DOCK[1];
            phi = 1571;
            mode = battery >= 100 ? "fullcharge" : "charge";
            log("docked, battery " + (int) battery);
        }
    }

    private void endTask() {
        int area = cleanArea();
        counts++;
        allArea += area;
        allTime += (int) cleanTime;
        if ("mop".equals(workNoisy) || water > 0) {
            allMopArea += area;
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("counts", counts);
        stats.addProperty("sweepArea", allArea);
        stats.addProperty("mopArea", allMopArea);
        stats.addProperty("time", allTime);
        outbox.add(push(21009, stats));
        JsonObject record = mapData();
        record.add("posArray", points(path, 0, path.size()));
        String md5 = md5(record.toString());
        record.addProperty("backupMd5", md5);
        backups.put(md5, record);
        outbox.add(push(20004, record));
        log("task " + counts + " ended: " + area + " m2, " + (int) cleanTime + " s, backup " + md5);
    }

    /** Zigzag lanes LANE apart inside the polygon, on known floor, outside forbidden areas. */
    private void lanes(double[][] poly, List<int[]> out) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] v : poly) {
            minX = Math.min(minX, v[0]);
            minY = Math.min(minY, v[1]);
            maxX = Math.max(maxX, v[0]);
            maxY = Math.max(maxY, v[1]);
        }
        int row = 0;
        for (double ly = Math.max(minY, Y_MIN) + LANE / 2.0; ly < maxY; ly += LANE, row++) {
            List<int[]> line = new ArrayList<>();
            for (double lx = Math.max(minX, X_MIN) + LANE / 2.0; lx < maxX; lx += LANE) {
                double py = pathType == 1 && line.size() % 2 == 1 ? ly + LANE / 4.0 : ly;
                if (free(lx, py) && inside(poly, lx, ly) && !forbidden(lx, ly)) {
                    line.add(new int[]{(int) lx, (int) py, 1});
                }
            }
            if (row % 2 == 1) {
                Collections.reverse(line);
            }
            out.addAll(line);
        }
    }

    /** Waypoints from the robot to each point in turn, through the door when a point is in the other room. */
    private List<int[]> routeTo(List<int[]> points, boolean clean) {
        List<int[]> r = new ArrayList<>();
        double px = x;
        for (int[] p : points) {
            if ((px < DOOR_X) != (p[0] < DOOR_X)) {
                r.add(new int[]{px < DOOR_X ? DOOR_X - 200 : DOOR_X + 200, 0, 0});
                r.add(new int[]{px < DOOR_X ? DOOR_X + 200 : DOOR_X - 200, 0, 0});
            }
            r.add(new int[]{p[0], p[1], clean || p.length < 3 ? 1 : p[2]});
            px = p[0];
        }
        return r;
    }

    private boolean forbidden(double px, double py) {
        for (JsonElement e : areas) {
            JsonObject area = e.getAsJsonObject();
            if ("forbid".equals(str(area, "active")) && inside(vertices(area.get("vertexs")), px, py)) {
                return true;
            }
        }
        return false;
    }

    // ---- replies ----

    private JsonObject status() {
        JsonObject s = new JsonObject();
        s.addProperty("sn", sn);
        s.addProperty("mode", mode);
        s.addProperty("subMode", subMode);
        s.addProperty("elec", (int) battery);
        s.addProperty("elecReal", (int) battery);
        s.addProperty("cleanArea", cleanArea());
        s.addProperty("cleanTime", (int) cleanTime);
        s.addProperty("allArea", allArea);
        s.addProperty("allTime", allTime);
        s.addProperty("workNoisy", workNoisy);
        s.addProperty("windPower", Arrays.asList("mop", "quiet", "auto", "strong").indexOf(workNoisy));
        s.addProperty("water", water);
        s.addProperty("mop", 1);
        s.addProperty("vol", vol);
        s.addProperty("led", led);
        s.addProperty("uvMode", uvMode);
        s.addProperty("pathType", pathType);
        s.addProperty("dustCenterFreq", 0);
        s.addProperty("workstationType", 0);
        s.addProperty("timeStamp", System.currentTimeMillis() / 1000);
        s.addProperty("phi", phi);
        JsonArray pos = new JsonArray();
        pos.add((int) x);
        pos.add((int) y);
        s.add("pos", pos);
        s.add("errorState", errorState());
        return s;
    }

    /** The simulation has no fault conditions, so the error list stays empty. */
    private JsonArray errorState() {
        return new JsonArray();
    }

    private JsonObject mapData() {
        JsonObject m = new JsonObject();
        String grid = "";
        int lz4Len = 0;
        if (mapKnown) {
            byte[] packed = LZ4Factory.fastestInstance().fastCompressor().compress(FLOOR);
            lz4Len = packed.length;
            grid = Base64.getEncoder().encodeToString(packed);
        }
        m.addProperty("SN", sn);
        m.addProperty("mapId", mapKnown ? mapId : 0);
        m.addProperty("width", mapKnown ? W : 0);
        m.addProperty("height", mapKnown ? H : 0);
        m.addProperty("resolution", RES);
        m.addProperty("x_min", X_MIN);
        m.addProperty("y_min", Y_MIN);
        m.addProperty("lz4_len", lz4Len);
        m.addProperty("base64_len", grid.length());
        m.addProperty("map", grid);
        m.add("area", areas.deepCopy());
        m.add("cleanArea", taskAreas.deepCopy());
        m.addProperty("isDown", 0);
        JsonArray charger = new JsonArray();
        charger.add(CHARGER[0]);
        charger.add(CHARGER[1]);
        m.add("chargeHandlePos", charger);
        m.addProperty("chargeHandlePhi", 1571);
        m.addProperty("pathId", pathId);
        m.addProperty("sweep", cleanArea());
        m.addProperty("cleanTime", (int) cleanTime);
        return m;
    }

    private JsonObject areaList() {
        JsonObject a = new JsonObject();
        a.addProperty("mapId", mapKnown ? mapId : 0);
        a.add("value", areas.deepCopy());
        return a;
    }

    private JsonObject pathChunk(int start, int mask) {
        int total = path.size(), count = Math.max(0, Math.min(CHUNK, total - start));
        JsonObject p = new JsonObject();
        p.addProperty("pathID", pathId);
        p.addProperty("hasPathInfo", 0);
        p.addProperty("startPos", start);
        p.addProperty("mask", mask);
        p.addProperty("pointCounts", count);
        p.addProperty("totalPoints", total);
        p.add("posArray", points(path, Math.min(start, total), Math.min(start, total) + count));
        return p;
    }

    private JsonObject consumableInfo() {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, Integer> e : consumables.entrySet()) {
            c.addProperty(e.getKey(), e.getValue());
        }
        return c;
    }

    private JsonObject firmwareInfo() {
        JsonObject f = new JsonObject();
        f.addProperty("code", 0);
        f.addProperty("version", firmware);
        f.addProperty("mcu", mcu);
        f.addProperty("hasUpdateFile", 0);
        f.addProperty("progress", 0);
        return f;
    }

    private JsonObject wifiInfo() {
        int h = sn.hashCode();
        JsonObject w = new JsonObject();
        w.addProperty("apId", "robot_" + sn.substring(Math.max(0, sn.length() - 4)));
        w.addProperty("apIp", "127.0.0.1");
        w.addProperty("staId", "standin-lan");
        w.addProperty("staIp", "127.0.0.1");
        w.addProperty("staMac", String.format(Locale.US, "02:5a:%02x:%02x:%02x:%02x", h >>> 24, (h >> 16) & 255, (h >> 8) & 255, h & 255));
        w.addProperty("staSignal", -40 - Math.abs(h % 30));
        w.addProperty("mcuVer", mcu);
        w.addProperty("compileVer", 20240601);
        return w;
    }

    private String reply(int infoType, JsonObject data, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("infoType", infoType);
        r.addProperty("sn", sn);
        r.add("data", data);
        r.addProperty("message", message);
        if (userId != null) {
            JsonObject info = new JsonObject();
            info.addProperty("ts", String.valueOf(nextTs()));
            info.addProperty("userId", userId);
            r.add("dInfo", info);
        }
        return GSON.toJson(r);
    }

    private static synchronized long nextTs() {
        lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
        return lastTs;
    }

    private static JsonObject push(int infoType, JsonObject data) {
        JsonObject p = new JsonObject();
        p.addProperty("infoType", infoType);
        p.add("data", data);
        return p;
    }

    private static JsonObject result(JsonObject d, String result) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"cmd", "value", "ctrlCode", "mode", "mapId"}) {
            if (d.has(k) && d.get(k).isJsonPrimitive()) {
                r.add(k, d.get(k));
            }
        }
        r.addProperty("result", result);
        return r;
    }

    // ---- helpers ----

    private boolean cleaning() {
        return "sweep".equals(mode) || "mop".equals(mode);
    }

    private boolean docked() {
        return "charge".equals(mode) || "fullcharge".equals(mode);
    }

    private String cleaningMode() {
        return "mop".equals(workNoisy) ? "mop" : "sweep";
    }

    private int cleanArea() {
        return (int) Math.round(cleanedPoints * (double) LANE * LANE / 1e6);
    }

    private void log(String line) {
        if (log.length() > 256 * 1024) {
            log.delete(0, log.length() / 2);
        }
        log.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append(' ').append(line).append('\n');
    }

    private static boolean free(double px, double py) {
        int cx = (int) Math.floor((px - X_MIN) / RES), cy = (int) Math.floor((py - Y_MIN) / RES);
        return cx >= 0 && cy >= 0 && cx < W && cy < H && FLOOR[cy * W + cx] == 0;
    }

    private static boolean inside(double[][] poly, double px, double py) {
        boolean in = false;
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            if ((poly[i][1] > py) != (poly[j][1] > py)
                    && px < (poly[j][0] - poly[i][0]) * (py - poly[i][1]) / (poly[j][1] - poly[i][1]) + poly[i][0]) {
                in = !in;
            }
        }
        return in;
    }

    private double[] centre(double[][] poly) {
        if (poly.length == 0) {
            return new double[]{x, y};
        }
        double sx = 0, sy = 0;
        for (double[] v : poly) {
            sx += v[0];
            sy += v[1];
        }
        return new double[]{sx / poly.length, sy / poly.length};
    }

    private static double[][] square(double cx, double cy) {
        return new double[][]{{cx - 800, cy - 800}, {cx + 800, cy - 800}, {cx + 800, cy + 800}, {cx - 800, cy + 800}};
    }

    /** Vertices given as [[x,y],...], [{x,y},...] or [x,y,x,y,...]. */
    private static double[][] vertices(JsonElement v) {
        List<double[]> list = new ArrayList<>();
        if (v != null && v.isJsonArray()) {
            JsonArray a = v.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement e = a.get(i);
                if (e.isJsonArray() && e.getAsJsonArray().size() >= 2) {
                    list.add(new double[]{e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()});
                } else if (e.isJsonObject()) {
                    list.add(new double[]{num(e.getAsJsonObject(), "x", 0), num(e.getAsJsonObject(), "y", 0)});
                } else if (e.isJsonPrimitive() && i + 1 < a.size()) {
                    list.add(new double[]{e.getAsDouble(), a.get(++i).getAsDouble()});
                }
            }
        }
        return list.toArray(new double[0][]);
    }

    private static JsonArray points(List<int[]> pts, int from, int to) {
        JsonArray a = new JsonArray();
        for (int[] p : pts.subList(from, to)) {
            JsonArray xy = new JsonArray();
            xy.add(p[0]);
            xy.add(p[1]);
            a.add(xy);
        }
        return a;
    }

    private static JsonArray defaultAreas() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < ROOMS.length; i++) {
            int[] r = ROOMS[i];
            JsonObject area = new JsonObject();
            area.addProperty("id", i + 1);
            area.addProperty("name", "Room " + (i + 1));
            area.add("vertexs", GSON.toJsonTree(new int[][]{{r[0], r[1]}, {r[2], r[1]}, {r[2], r[3]}, {r[0], r[3]}}));
            area.addProperty("active", "normal");
            area.addProperty("tag", ROOM_TAGS[i]);
            area.addProperty("mode", "area");
            list.add(area);
        }
        return list;
    }

    private static byte[] floorPlan() {
        byte[] g = new byte[W * H];
        Arrays.fill(g, (byte) 0x7F);
        for (int cy = 10; cy <= 89; cy++) {
            for (int cx = 10; cx <= 129; cx++) {
                boolean wall = cx == 10 || cx == 129 || cy == 10 || cy == 89 || cx == 80 && (cy < 45 || cy > 54);
                g[cy * W + cx] = (byte) (wall ? 1 : 0);
            }
        }
        return g;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    private static int num(JsonObject o, String k, int def) {
        try {
            return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? (int) Math.round(o.get(k).getAsDouble()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
