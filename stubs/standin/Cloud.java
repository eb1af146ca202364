// Stand-in for the vendor home SDK's cloud: accounts, homes, devices, shares, messages, OTA, sweeper files, activation (in memory).
package standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.sweeper.IThingSweeperByteDataListener;
import com.calverex.smart.android.sweeper.bean.SweeperByteData;
import com.calverex.smart.android.sweeper.bean.SweeperHistoryBean;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.bean.TransferDataBean;
import com.calverex.smart.home.sdk.callback.IThingTransferCallback;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.INeedLoginListener;
import com.calverex.smart.sdk.api.IOtaListener;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.message.MessageBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Cloud {
    public static final String SESSION_LOSS = "USER_SESSION_LOSS";
    public static final String OFFLINE = "10203";
    public static final String BUCKET = "standin-sweeper";
    private static final String MARK = "#\t#";
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    public static class CloudError extends RuntimeException {
        public final String code;

        public CloudError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Account {
        public String uid, countryCode, phone, email, password, nickName = "", headPic = "";

        public String getUsername() {
            return phone != null ? countryCode + "-" + phone : email;
        }
    }

    public static class Home {
        public long homeId;
        public String name, ownerUid;
    }

    public static class Device {
        public String devId, sn, productId, name, firmware, newFirmware, upgradeDesc, currentMap;
        public long homeId;
        public boolean online, upgrading;
        public int upgradeType;
        public final Map<String, Object> dps = new LinkedHashMap<>();
    }

    public static class Share {
        public long memberId;
        public String ownerUid, receiverUid, remarkName;
        public final List<String> devIds = new ArrayList<>();
    }

    public static class Message {
        public String uid, content, dateTime;
        public int type;
    }

    public static class SweeperFile {
        public int id;
        public String devId, file, extend;
        public byte[] data;
    }

    public static Context context;
    public static boolean debug;
    public static INeedLoginListener needLoginListener;

    private static final List<Account> accounts = new ArrayList<>();
    private static final List<Home> homes = new ArrayList<>();
    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static final List<Share> shares = new ArrayList<>();
    private static final List<Message> messages = new ArrayList<>();
    private static final List<SweeperFile> files = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Long> tokens = new HashMap<>();
    private static final List<String[]> pending = new ArrayList<>();
    private static Account current;
    private static long nextId = 2000;

    private static final Map<String, List<IDevListener>> devListeners = new HashMap<>();
    private static final Map<String, List<IOtaListener>> otaListeners = new HashMap<>();
    public static final List<IThingSweeperByteDataListener> byteListeners = new ArrayList<>();
    public static final List<IThingDataCallback<TransferDataBean>> transferListeners = new ArrayList<>();
    public static final List<IThingTransferCallback> transferCallbacks = new ArrayList<>();
    public static final Set<String> transferDevices = new HashSet<>();

    // ---------------------------------------------------------------- delivery on the main looper

    public interface Op<T> {
        T run();
    }

    public interface Ok<T> {
        void on(T result);
    }

    public interface Err {
        void on(String code, String message);
    }

    public static void post(Runnable r) {
        postDelayed(r, 0);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** Runs op on the main looper and hands its result or its error to the callbacks. */
    public static <T> void call(final Op<T> op, final Ok<T> ok, final Err err) {
        post(() -> {
            T result;
            try {
                result = op.run();
            } catch (CloudError e) {
                if (SESSION_LOSS.equals(e.code) && needLoginListener != null) {
                    needLoginListener.onNeedLogin(context);
                }
                err.on(e.code, e.getMessage());
                return;
            }
            ok.on(result);
        });
    }

    static void log(String text) {
        System.out.println("[standin cloud] " + text);
    }

    // ---------------------------------------------------------------- seeding

    public static synchronized void reset() {
        accounts.clear();
        homes.clear();
        devices.clear();
        shares.clear();
        messages.clear();
        files.clear();
        codes.clear();
        tokens.clear();
        pending.clear();
        devListeners.clear();
        otaListeners.clear();
        byteListeners.clear();
        transferListeners.clear();
        transferCallbacks.clear();
        transferDevices.clear();
        nextId = 2000;
        setSession(null);
        SimRobot.resetAll();
    }

    /** Loads stubs/standin/seed.json (on the class path beside this class). */
    public static void seedDefault() {
        seed(Cloud.class.getResourceAsStream("seed.json"));
    }

    public static void seed(InputStream in) {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> records = new ArrayList<>();
        synchronized (Cloud.class) {
            for (JsonElement e : o.getAsJsonArray("accounts")) {
                accounts.add(GSON.fromJson(e, Account.class));
            }
            for (JsonElement e : o.getAsJsonArray("homes")) {
                JsonObject h = e.getAsJsonObject();
                Home home = addHome(h.get("homeId").getAsLong(), h.get("owner").getAsString(), h.get("name").getAsString());
                for (JsonElement de : h.getAsJsonArray("devices")) {
                    JsonObject dj = de.getAsJsonObject();
                    Device d = addDevice(home.homeId, dj.get("sn").getAsString(), dj.get("productId").getAsString(),
                            dj.get("name").getAsString(), dj.get("online").getAsBoolean());
                    devices.remove(d.devId);
                    d.devId = dj.get("devId").getAsString();
                    devices.put(d.devId, d);
                    d.firmware = dj.get("firmware").getAsString();
                    if (dj.has("newFirmware")) {
                        d.newFirmware = dj.get("newFirmware").getAsString();
                        d.upgradeDesc = dj.get("upgradeDesc").getAsString();
                        d.upgradeType = dj.get("upgradeType").getAsInt();
                    }
                    if (dj.has("records")) {
                        for (JsonElement re : dj.getAsJsonArray("records")) {
                            re.getAsJsonObject().addProperty("sn", d.sn);
                            records.add(re.getAsJsonObject());
                        }
                    }
                }
            }
            for (JsonElement e : o.getAsJsonArray("pending")) {
                JsonObject p = e.getAsJsonObject();
                addPendingDevice(p.get("sn").getAsString(), p.get("productId").getAsString(), p.get("name").getAsString());
            }
            for (JsonElement e : o.getAsJsonArray("messages")) {
                messages.add(GSON.fromJson(e, Message.class));
            }
        }
        for (JsonObject r : records) {
            addSweepRecord(r.get("sn").getAsString(), r.get("start").getAsLong(), r.get("end").getAsLong(), r.get("area").getAsInt());
        }
    }

    // ---------------------------------------------------------------- accounts

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("standin_cloud", Context.MODE_PRIVATE);
    }

    private static void setSession(Account a) {
        current = a;
        if (context != null) {
            prefs().edit().putString("uid", a == null ? null : a.uid).apply();
        }
    }

    /** The signed-in account (kept in the SDK's preferences like a real session); SESSION_LOSS when none. */
    public static synchronized Account session() {
        if (current == null && context != null) {
            current = findAccountByUid(prefs().getString("uid", null));
        }
        if (current == null) {
            throw new CloudError(SESSION_LOSS, "Not logged in, please log in again");
        }
        return current;
    }

    private static String cc(String countryCode) {
        return countryCode == null ? "" : countryCode.startsWith("+") ? countryCode.substring(1) : countryCode;
    }

    private static String key(String countryCode, String account) {
        return account.contains("@") ? account.toLowerCase(Locale.ROOT) : cc(countryCode) + "-" + account;
    }

    public static synchronized Account findAccountByUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** countryCode null matches any country code. */
    public static synchronized Account findAccountByPhone(String countryCode, String phone) {
        for (Account a : accounts) {
            if (phone.equals(a.phone) && (countryCode == null || cc(countryCode).equals(a.countryCode))) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Account findAccountByEmail(String email) {
        for (Account a : accounts) {
            if (email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    private static Account find(String countryCode, String account) {
        return account.contains("@") ? findAccountByEmail(account) : findAccountByPhone(countryCode, account);
    }

    /** Issues a new six-digit verification code for a phone number or e-mail address. */
    public static synchronized String issueCode(String countryCode, String account) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        codes.put(key(countryCode, account), code);
        log("verification code for " + key(countryCode, account) + ": " + code);
        return code;
    }

    public static synchronized String lastCode(String countryCode, String account) {
        return codes.get(key(countryCode, account));
    }

    private static void useCode(String countryCode, String account, String code) {
        if (code == null || !code.equals(codes.get(key(countryCode, account)))) {
            throw new CloudError("VERIFY_CODE_ERROR", "Verification code is wrong or expired");
        }
        codes.remove(key(countryCode, account));
    }

    public static synchronized Account register(String countryCode, String account, String password, String code) {
        if (find(countryCode, account) != null) {
            throw new CloudError("USER_ALREADY_EXISTS", "This account is already registered");
        }
        useCode(countryCode, account, code);
        Account a = new Account();
        a.uid = "u" + nextId++;
        a.countryCode = cc(countryCode);
        if (account.contains("@")) {
            a.email = account;
        } else {
            a.phone = account;
        }
        a.password = password;
        accounts.add(a);
        setSession(a);
        return a;
    }

    public static synchronized Account login(String countryCode, String account, String password) {
        Account a = find(countryCode, account);
        if (a == null) {
            throw new CloudError("USER_NOT_EXISTS", "Account does not exist");
        }
        if (!a.password.equals(password)) {
            throw new CloudError("USER_PASSWD_WRONG", "Wrong account or password");
        }
        setSession(a);
        return a;
    }

    public static synchronized Account resetPassword(String countryCode, String account, String code, String newPassword) {
        Account a = find(countryCode, account);
        if (a == null) {
            throw new CloudError("USER_NOT_EXISTS", "Account does not exist");
        }
        useCode(countryCode, account, code);
        a.password = newPassword;
        return a;
    }

    public static synchronized Account renameNickname(String nickName) {
        Account a = session();
        a.nickName = nickName;
        return a;
    }

    public static synchronized Account setAvatar(File file) {
        Account a = session();
        if (file == null || !file.isFile()) {
            throw new CloudError("FILE_NOT_FOUND", "Avatar file not found");
        }
        a.headPic = "file://" + file.getAbsolutePath();
        return a;
    }

    /** Deletes the signed-in account with its homes, devices, shares and messages. */
    public static synchronized Account cancelAccount() {
        Account a = session();
        for (Home h : new ArrayList<>(homes)) {
            if (h.ownerUid.equals(a.uid)) {
                for (Device d : homeDevices(h.homeId)) {
                    dropDevice(d);
                }
                homes.remove(h);
            }
        }
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            Share s = it.next();
            if (s.ownerUid.equals(a.uid) || s.receiverUid.equals(a.uid)) {
                it.remove();
            }
        }
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            if (it.next().uid.equals(a.uid)) {
                it.remove();
            }
        }
        accounts.remove(a);
        setSession(null);
        return a;
    }

    // ---------------------------------------------------------------- homes and devices

    private static Home addHome(long homeId, String ownerUid, String name) {
        Home h = new Home();
        h.homeId = homeId;
        h.ownerUid = ownerUid;
        h.name = name;
        homes.add(h);
        return h;
    }

    public static synchronized Home createHome(String name) {
        return addHome(nextId++, session().uid, name);
    }

    public static synchronized List<Home> homes() {
        List<Home> list = new ArrayList<>();
        for (Home h : homes) {
            if (h.ownerUid.equals(session().uid)) {
                list.add(h);
            }
        }
        return list;
    }

    public static synchronized Home home(long homeId) {
        for (Home h : homes) {
            if (h.homeId == homeId && h.ownerUid.equals(session().uid)) {
                return h;
            }
        }
        throw new CloudError("HOME_NOT_EXISTS", "Home does not exist");
    }

    public static synchronized List<Device> homeDevices(long homeId) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.homeId == homeId) {
                list.add(d);
            }
        }
        return list;
    }

    /** Devices other accounts share with the signed-in account. */
    public static synchronized List<Device> sharedWithMe() {
        List<Device> list = new ArrayList<>();
        for (Share s : shares) {
            if (s.receiverUid.equals(session().uid)) {
                for (String id : s.devIds) {
                    list.add(devices.get(id));
                }
            }
        }
        return list;
    }

    public static synchronized Device device(String devId) {
        return devices.get(devId);
    }

    public static synchronized Device deviceBySn(String sn) {
        for (Device d : devices.values()) {
            if (d.sn.equals(sn)) {
                return d;
            }
        }
        return null;
    }

    private static Home homeOf(Device d) {
        for (Home h : homes) {
            if (h.homeId == d.homeId) {
                return h;
            }
        }
        return null;
    }

    private static boolean owns(Device d) {
        return owns(d, session());
    }

    private static boolean owns(Device d, Account a) {
        Home h = homeOf(d);
        return h != null && a != null && h.ownerUid.equals(a.uid);
    }

    private static Share receivedShare(String devId) {
        for (Share s : shares) {
            if (s.receiverUid.equals(session().uid) && s.devIds.contains(devId)) {
                return s;
            }
        }
        return null;
    }

    public static synchronized Device ownedDevice(String devId) {
        Device d = devices.get(devId);
        if (d == null || !owns(d)) {
            throw new CloudError("DEVICE_NOT_EXISTS", "Device does not exist");
        }
        return d;
    }

    /** A device the signed-in account owns or has received as a share. */
    public static synchronized Device visibleDevice(String devId) {
        Device d = devices.get(devId);
        if (d == null || !owns(d) && receivedShare(devId) == null) {
            throw new CloudError("DEVICE_NOT_EXISTS", "Device does not exist");
        }
        return d;
    }

    public static synchronized DeviceBean bean(Device d) {
        return new DeviceBean(d.devId, d.productId, d.name, d.online, !owns(d, current), new LinkedHashMap<>(d.dps));
    }

    public static synchronized Device addDevice(long homeId, String sn, String productId, String name, boolean online) {
        Device d = new Device();
        d.devId = "dev" + nextId++;
        d.homeId = homeId;
        d.sn = sn;
        d.productId = productId;
        d.name = name;
        d.online = online;
        d.firmware = "1.0.0";
        d.dps.put("106", hex(sn));
        devices.put(d.devId, d);
        return d;
    }

    public static synchronized Device renameDevice(String devId, String name) {
        Device d = ownedDevice(devId);
        d.name = name;
        for (IDevListener l : listeners(devId)) {
            post(() -> l.onDevInfoUpdate(devId));
        }
        return d;
    }

    public static synchronized Device removeDevice(String devId) {
        Device d = ownedDevice(devId);
        dropDevice(d);
        return d;
    }

    private static void dropDevice(Device d) {
        devices.remove(d.devId);
        for (Share s : shares) {
            s.devIds.remove(d.devId);
        }
        for (Iterator<SweeperFile> it = files.iterator(); it.hasNext(); ) {
            if (it.next().devId.equals(d.devId)) {
                it.remove();
            }
        }
        for (IDevListener l : listeners(d.devId)) {
            post(() -> l.onRemoved(d.devId));
        }
    }

    public static synchronized void setOnline(String devId, boolean online) {
        Device d = devices.get(devId);
        d.online = online;
        for (IDevListener l : listeners(devId)) {
            post(() -> l.onStatusChanged(devId, online));
        }
    }

    // ---------------------------------------------------------------- data points and the robot

    public static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static List<IDevListener> listeners(String devId) {
        List<IDevListener> list = devListeners.get(devId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static synchronized void listen(String devId, IDevListener l) {
        if (!devListeners.containsKey(devId)) {
            devListeners.put(devId, new ArrayList<>());
        }
        devListeners.get(devId).add(l);
    }

    public static synchronized void unlisten(String devId, IDevListener l) {
        if (devListeners.containsKey(devId)) {
            devListeners.get(devId).remove(l);
        }
    }

    /**
     * Publishes data points to a device: "102" carries a hex command for the robot, other dps are
     * stored. Returns the dp updates (JSON) the device reports back, for dispatch().
     */
    public static List<String> publishDps(String devId, String dpsJson) {
        String command = null;
        Device d;
        List<String> updates = new ArrayList<>();
        synchronized (Cloud.class) {
            d = visibleDevice(devId);
            if (!d.online) {
                throw new CloudError(OFFLINE, "Device is offline");
            }
            JsonObject echo = new JsonObject();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(dpsJson).getAsJsonObject().entrySet()) {
                if ("102".equals(e.getKey())) {
                    command = unhex(e.getValue().getAsString());
                } else {
                    d.dps.put(e.getKey(), GSON.fromJson(e.getValue(), Object.class));
                    echo.add(e.getKey(), e.getValue());
                }
            }
            if (echo.size() > 0) {
                updates.add(echo.toString());
            }
        }
        if (command != null) {
            if (debug) {
                log(d.devId + " <- " + command);
            }
            for (String reply : SimRobot.get(d.sn).handle(command)) {
                absorb(d, reply);
                updates.add("{\"102\":\"" + hex(reply) + "\"}");
            }
        }
        return updates;
    }

    /** Delivers one dp update of a device to its listeners and to the transfer channel. */
    public static synchronized void dispatch(String devId, String dpJson) {
        for (IDevListener l : listeners(devId)) {
            post(() -> l.onDpUpdate(devId, dpJson));
        }
        if (transferDevices.contains(devId)) {
            for (IThingDataCallback<TransferDataBean> l : new ArrayList<>(transferListeners)) {
                post(() -> l.onSuccess(new TransferDataBean(devId, dpJson)));
            }
        }
    }

    /**
     * The cloud keeps what the robot reports: a map (20002) becomes the current map file and goes out
     * on the byte-data channel, a finished task (20004) a cleaning record, statistics (21009) dp "107",
     * a fault notice (20003) a message to the owner and the share receivers.
     */
    private static synchronized void absorb(Device d, String reply) {
        JsonObject o;
        try {
            o = JsonParser.parseString(reply).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        int infoType = o.has("infoType") ? o.get("infoType").getAsInt() : 0;
        JsonObject data = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject();
        if (infoType == 20002) {
            d.currentMap = reply;
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            for (IThingSweeperByteDataListener l : new ArrayList<>(byteListeners)) {
                post(() -> l.onSweeperByteData(new SweeperByteData(d.devId, bytes)));
            }
        } else if (infoType == 20004) {
            addRecord(d, o, System.currentTimeMillis() / 1000);
        } else if (infoType == 21009) {
            d.dps.put("107", hex(reply));
        } else if (infoType == 20003 && data.has("msg") && data.get("msg").isJsonObject() && data.getAsJsonObject("msg").has("code")) {
            String content = d.name + ": error " + data.getAsJsonObject("msg").get("code").getAsString();
            Home h = homeOf(d);
            if (h != null) {
                addMessage(h.ownerUid, 4, content);
            }
            for (Share s : shares) {
                if (s.devIds.contains(d.devId)) {
                    addMessage(s.receiverUid, 4, content);
                }
            }
        }
    }

    /** For the robot's other channels (the TCP socket): lets the cloud keep what the robot reported. */
    public static void report(String sn, String reply) {
        Device d = deviceBySn(sn);
        if (d != null) {
            absorb(d, reply);
        }
    }

    private static String command(Device d, String cmd) {
        JsonObject data = new JsonObject();
        data.addProperty("sn", d.sn);
        data.addProperty("cmd", cmd);
        JsonObject o = new JsonObject();
        o.addProperty("connectionType", 1);
        o.addProperty("infoType", 21017);
        o.add("data", data);
        return o.toString();
    }

    /** The latest map the robot reported; asks an online robot when the cloud has none yet. */
    private static String robotMap(Device d) {
        if (d.currentMap == null && d.online) {
            for (String reply : SimRobot.get(d.sn).handle(command(d, "init"))) {
                absorb(d, reply);
            }
        }
        return d.currentMap;
    }

    // ---------------------------------------------------------------- sweeper files

    public static String currentMapPath(String devId) {
        return "map/" + visibleDevice(devId).devId + "/current";
    }

    public static byte[] fileBytes(String bucket, String file) {
        if (!BUCKET.equals(bucket) || file == null) {
            throw new CloudError("404", "File not found");
        }
        if (file.startsWith("map/") && file.endsWith("/current")) {
            Device d = device(file.substring(4, file.length() - 8));
            if (d == null) {
                throw new CloudError("404", "File not found");
            }
            String map = robotMap(d);
            return map == null ? new byte[0] : withMark(map.getBytes(StandardCharsets.UTF_8));
        }
        synchronized (Cloud.class) {
            for (SweeperFile f : files) {
                if (f.file.equals(file)) {
                    return withMark(f.data);
                }
            }
        }
        throw new CloudError("404", "File not found");
    }

    private static byte[] withMark(byte[] data) {
        byte[] mark = (MARK + Integer.toHexString(Arrays.hashCode(data))).getBytes(StandardCharsets.UTF_8);
        byte[] out = Arrays.copyOf(data, data.length + mark.length);
        System.arraycopy(mark, 0, out, data.length, mark.length);
        return out;
    }

    public static String fileUrl(String bucket, String file) {
        return "cloud://" + bucket + "/" + file;
    }

    /** For the robot: the bytes behind a fileUrl() address (e.g. a map backup to restore). */
    public static byte[] readUrl(String url) {
        String rest = url.substring("cloud://".length());
        int slash = rest.indexOf('/');
        return fileBytes(rest.substring(0, slash), rest.substring(slash + 1));
    }

    /**
     * Stores a cleaning record (a 20004 reply: map, posArray, "sweep" m2, "cleanTime" s, "backupMd5")
     * that ended at end (s) as rec_id_start_end_area.txt, and its map backup as rec_..._md5.bkmap.
     */
    private static synchronized void addRecord(Device d, JsonObject reply, long end) {
        JsonObject data = reply.getAsJsonObject("data");
        long time = data.has("cleanTime") ? data.get("cleanTime").getAsLong() : 0;
        long area = data.has("sweep") ? Math.round(data.get("sweep").getAsDouble()) : 0;
        String name = "rec_" + nextId + "_" + (end - time) + "_" + end + "_" + area;
        addFile(d, name + ".txt", reply);
        if (data.has("backupMd5")) {
            addFile(d, name + "_" + data.get("backupMd5").getAsString() + ".bkmap", reply);
        }
    }

    private static void addFile(Device d, String extend, JsonObject content) {
        SweeperFile f = new SweeperFile();
        f.id = (int) nextId++;
        f.devId = d.devId;
        f.extend = extend;
        f.file = "record/" + d.devId + "/" + extend;
        f.data = content.toString().getBytes(StandardCharsets.UTF_8);
        files.add(f);
    }

    /** Stores a cleaning record from start to end (s) over the robot's current map (for seeding and tests). */
    public static void addSweepRecord(String sn, long start, long end, int area) {
        Device d = deviceBySn(sn);
        String map = robotMap(d);
        JsonObject o = map == null ? new JsonObject() : JsonParser.parseString(map).getAsJsonObject();
        JsonObject data = o.has("data") ? o.getAsJsonObject("data") : new JsonObject();
        data.addProperty("sweep", area);
        data.addProperty("cleanTime", end - start);
        o.add("data", data);
        o.addProperty("infoType", 20004);
        addRecord(d, o, end);
    }

    /** Cleaning records of a device, newest first. */
    public static synchronized List<SweeperHistoryBean> history(String devId, int limit, int offset) {
        visibleDevice(devId);
        List<SweeperHistoryBean> list = new ArrayList<>();
        for (int i = files.size() - 1; i >= 0; i--) {
            SweeperFile f = files.get(i);
            if (f.devId.equals(devId)) {
                list.add(new SweeperHistoryBean(f.id, BUCKET, f.file, f.extend));
            }
        }
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())));
    }

    public static synchronized Boolean deleteHistory(String devId, List<String> ids) {
        ownedDevice(devId);
        for (Iterator<SweeperFile> it = files.iterator(); it.hasNext(); ) {
            SweeperFile f = it.next();
            if (f.devId.equals(devId) && ids.contains(String.valueOf(f.id))) {
                it.remove();
            }
        }
        return Boolean.TRUE;
    }

    // ---------------------------------------------------------------- shares

    private static SharedUserInfoBean userInfo(Share s, Account a) {
        return new SharedUserInfoBean(s.memberId, a.getUsername(), s.remarkName, a.headPic);
    }

    private static Share ownShare(long memberId) {
        for (Share s : shares) {
            if (s.memberId == memberId && s.ownerUid.equals(session().uid)) {
                return s;
            }
        }
        throw new CloudError("SHARE_NOT_EXISTS", "Share does not exist");
    }

    public static synchronized SharedUserInfoBean share(long homeId, String account, String countryCode, List<String> devIds) {
        Account me = session();
        home(homeId);
        Account to = find(countryCode, account);
        if (to == null) {
            throw new CloudError("USER_NOT_EXISTS", "Account does not exist");
        }
        if (to == me) {
            throw new CloudError("SHARE_TO_SELF", "Devices cannot be shared with yourself");
        }
        for (String id : devIds) {
            if (ownedDevice(id).homeId != homeId) {
                throw new CloudError("DEVICE_NOT_EXISTS", "Device does not exist");
            }
        }
        Share s = null;
        for (Share x : shares) {
            if (x.ownerUid.equals(me.uid) && x.receiverUid.equals(to.uid)) {
                s = x;
            }
        }
        if (s == null) {
            s = new Share();
            s.memberId = nextId++;
            s.ownerUid = me.uid;
            s.receiverUid = to.uid;
            s.remarkName = to.nickName.isEmpty() ? to.getUsername() : to.nickName;
            shares.add(s);
        }
        for (String id : devIds) {
            if (!s.devIds.contains(id)) {
                s.devIds.add(id);
            }
        }
        return userInfo(s, to);
    }

    /** Accounts an owned device is shared with. */
    public static synchronized List<SharedUserInfoBean> shareUsers(String devId) {
        ownedDevice(devId);
        List<SharedUserInfoBean> list = new ArrayList<>();
        for (Share s : shares) {
            if (s.ownerUid.equals(session().uid) && s.devIds.contains(devId)) {
                list.add(userInfo(s, findAccountByUid(s.receiverUid)));
            }
        }
        return list;
    }

    /** The account that shared this device with the signed-in account. */
    public static synchronized SharedUserInfoBean shareOwner(String devId) {
        Share s = receivedShare(devId);
        if (s == null) {
            throw new CloudError("SHARE_NOT_EXISTS", "Share does not exist");
        }
        Account owner = findAccountByUid(s.ownerUid);
        return new SharedUserInfoBean(s.memberId, owner.getUsername(),
                owner.nickName.isEmpty() ? owner.getUsername() : owner.nickName, owner.headPic);
    }

    public static synchronized Boolean disableShare(String devId, long memberId) {
        ownShare(memberId).devIds.remove(devId);
        return Boolean.TRUE;
    }

    public static synchronized Boolean renameShare(long memberId, String name) {
        ownShare(memberId).remarkName = name;
        return Boolean.TRUE;
    }

    public static synchronized Boolean removeReceivedShare(String devId) {
        Share s = receivedShare(devId);
        if (s == null) {
            throw new CloudError("SHARE_NOT_EXISTS", "Share does not exist");
        }
        s.devIds.remove(devId);
        return Boolean.TRUE;
    }

    // ---------------------------------------------------------------- messages

    public static synchronized void addMessage(String uid, int type, String content) {
        Message m = new Message();
        m.uid = uid;
        m.type = type;
        m.content = content;
        m.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
        messages.add(m);
    }

    /** Messages of the signed-in account, newest first. */
    public static synchronized List<MessageBean> messages() {
        List<MessageBean> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.uid.equals(session().uid)) {
                list.add(0, new MessageBean(m.type, m.content, m.dateTime));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- firmware upgrade

    /** Status 0 up to date, 1 upgrade available, 2 upgrading. */
    public static synchronized List<UpgradeInfoBean> otaInfo(String devId) {
        Device d = visibleDevice(devId);
        int status = d.upgrading ? 2 : d.newFirmware != null ? 1 : 0;
        List<UpgradeInfoBean> list = new ArrayList<>();
        list.add(new UpgradeInfoBean(status, d.upgradeType, d.firmware, d.newFirmware != null ? d.newFirmware : d.firmware, d.upgradeDesc));
        return list;
    }

    public static synchronized void listenOta(String devId, IOtaListener l, boolean add) {
        if (!otaListeners.containsKey(devId)) {
            otaListeners.put(devId, new ArrayList<>());
        }
        if (add) {
            otaListeners.get(devId).add(l);
        } else {
            otaListeners.get(devId).remove(l);
        }
    }

    /** Starts the upgrade; progress 0..100 goes to the OTA listeners of the device, one step a second. */
    public static synchronized Boolean startOta(String devId) {
        Device d = ownedDevice(devId);
        if (!d.online) {
            throw new CloudError(OFFLINE, "Device is offline");
        }
        if (d.newFirmware == null) {
            throw new CloudError("NO_UPGRADE", "Firmware is up to date");
        }
        if (!d.upgrading) {
            d.upgrading = true;
            otaStep(d, 0);
        }
        return Boolean.TRUE;
    }

    private static void otaStep(Device d, int progress) {
        postDelayed(() -> {
            List<IOtaListener> list;
            synchronized (Cloud.class) {
                if (progress == 100) {
                    d.firmware = d.newFirmware;
                    d.newFirmware = null;
                    d.upgrading = false;
                } else {
                    otaStep(d, progress + 20);
                }
                list = otaListeners.containsKey(d.devId) ? new ArrayList<>(otaListeners.get(d.devId)) : new ArrayList<>();
            }
            for (IOtaListener l : list) {
                l.onProgress(0, progress);
                if (progress == 100) {
                    l.onSuccess(0);
                }
            }
        }, progress == 0 ? 0 : 1000);
    }

    // ---------------------------------------------------------------- activation

    public static synchronized String activatorToken(long homeId) {
        home(homeId);
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        tokens.put(token, homeId);
        return token;
    }

    /** A robot in set-up mode (its hotspot is up) that the next activation binds. */
    public static synchronized void addPendingDevice(String sn, String productId, String name) {
        pending.add(new String[]{sn, productId, name});
    }

    /** Serial of the first robot in set-up mode, or null. */
    public static synchronized String pendingSn() {
        return pending.isEmpty() ? null : pending.get(0)[0];
    }

    /** Binds the first robot in set-up mode to the token's home; NO_DEVICE when none is waiting. */
    public static synchronized DeviceBean activate(String token) {
        Long homeId = tokens.get(token);
        if (homeId == null) {
            throw new CloudError("TOKEN_INVALID", "Activation token is invalid or expired");
        }
        if (pending.isEmpty()) {
            throw new CloudError("NO_DEVICE", "No device in set-up mode was found");
        }
        tokens.remove(token);
        String[] p = pending.remove(0);
        Device old = deviceBySn(p[0]);
        if (old != null) {
            dropDevice(old);
        }
        return bean(addDevice(homeId, p[0], p[1], p[2], true));
    }
}
