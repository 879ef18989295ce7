package standin.cloud;

import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.SimDevices;

/**
 * Stand-in: the in-memory state of the cloud stand-in ({@link CloudServer}): accounts with their
 * bound devices, rooms, week timers, sleep curves and group commands, the codes it issued, and
 * the requests it answered. Tests seed and read it through {@code CloudServer.state()}; every
 * member is read and changed under the state's lock, as the server does.
 */
public final class CloudState {

    /** App ids the cloud knows, with the app key it signs requests with (the app's manifest values). */
    public static final Map<String, String> APP_KEYS =
            Collections.singletonMap("MB-PLACEHOLDER-0000", "00000000000000000000000000000000");
    /** The city new accounts' devices are placed in (Madrid in the app's city data). */
    public static final String HOME_CITY = "200000016";
    public static final String PRIVACY_VERSION = "V1.0.0";

    static final KeyPair RSA_KEYS;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            RSA_KEYS = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Account {
        public final String userId;
        public String email;
        public String password;
        /** 0 for e-mail accounts, 5001 Facebook, 5002 Twitter. */
        public int accType;
        public boolean activated = true;
        /** The privacy version the user accepted ("" = none: logins answer "00001"). */
        public String privacyVersion = PRIVACY_VERSION;
        public String nickName = "";
        public String avatarUrl = "";
        public String hotline = "";
        public String serviceEmail = "";
        public String serviceProviders = "";
        public int failedLogins;
        public final LinkedHashMap<String, Room> rooms = new LinkedHashMap<>();
        public final LinkedHashMap<String, Device> devices = new LinkedHashMap<>();
        public final LinkedHashMap<String, JsonObject> timers = new LinkedHashMap<>();
        public final LinkedHashMap<String, JsonObject> curves = new LinkedHashMap<>();
        /** mac -> id of the sleep curve running on it. */
        public final Map<String, String> activeCurves = new HashMap<>();
        /** room id -> group control command. */
        public final Map<String, String> groupCtrl = new HashMap<>();
        /** mac -> {inProductType, workMode}. */
        public final Map<String, String[]> productTypes = new HashMap<>();
        /** device id -> device token (dcd). */
        public final Map<String, String> deviceTokens = new LinkedHashMap<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    public static final class Room {
        public final String id;
        public String name;
        public String cityId;

        Room(String id, String name, String cityId) {
            this.id = id;
            this.name = name;
            this.cityId = cityId;
        }
    }

    public static final class Device {
        public final String mac;
        public String typeId;
        public String name;
        public String roomId;
        public String cityId = HOME_CITY;
        public String brand = "";
        public String model = "";
        public String longitude = "";
        public String latitude = "";
        public boolean online = true;
        /** Filter state as the cloud reports it ("0" clean, "1" to clean, "2" to change). */
        public String filterState = "0";
        public int netStrength = 80;
        /** Smart-link module versions the cloud recorded (below 1.2.3 the app offers a firmware update). */
        public String smartLinkSoftware = "1.2.0";
        public String smartLinkHardware = "1.0";
        public final List<String> functions = new ArrayList<>();

        Device(String mac, String typeId, String name) {
            this.mac = mac;
            this.typeId = typeId;
            this.name = name;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, JsonObject> messages = new LinkedHashMap<>();
    final Map<String, byte[]> resources = new HashMap<>();
    final List<String> requests = new ArrayList<>();
    public final List<String> inProductTypes = new ArrayList<>(java.util.Arrays.asList("wall", "floor", "ceiling"));
    /** The newest app version the cloud offers: {version code, name, description, force}. */
    public String[] appVersion = {"1", "1.0", "", "false"};
    String lastCaptcha;
    /** The home's smart router (its local API, reached like the cloud): present, firmware version, MAC. */
    public boolean routerPresent = true;
    public String routerVersion = "1.4.0";
    public String routerMac = "D4EE07A1B2C3";
    /** Devices the router sees waiting to join (MACs), and the ones it let join (device.iot.add). */
    public final List<String> routerWaiting = new ArrayList<>(Collections.singletonList(SimDevices.NEW_AC.mac));
    public final List<String> routerAdded = new ArrayList<>();
    final Set<String> routerLocalTokens = new HashSet<>();
    final Set<String> routerClientSecrets = new HashSet<>();
    private int counter = 1000;

    synchronized String next(String prefix) {
        return prefix + (++counter);
    }

    /** A new account with the simulated devices bound to it; e-mail accounts have accType 0. */
    public synchronized Account addAccount(String email, String password) {
        Account account = new Account(next(""));
        account.email = email;
        account.password = password;
        Room room = new Room("defaultRoom0", "defaultRoom0", HOME_CITY);
        account.rooms.put(room.id, room);
        for (SimDevices.Entry entry : SimDevices.BOUND) {
            bind(account, entry.mac, entry.typeId, entry.name).roomId = room.id;
        }
        accounts.put(account.userId, account);
        return account;
    }

    /**
     * Binds a device to the account (kept if already bound); typeId/name null take the simulated
     * device's. The caller sets {@code roomId} (a key of {@code account.rooms}) and {@code cityId}.
     */
    public synchronized Device bind(Account account, String mac, String typeId, String name) {
        Device device = account.devices.get(mac);
        if (device == null) {
            SimDevices.Entry entry = SimDevices.byMac(mac);
            device = new Device(mac, typeId != null || entry == null ? typeId : entry.typeId,
                    name != null || entry == null ? name : entry.name);
            if (entry != null && entry.kind == SimDevices.Kind.AIR_CONDITIONER) {
                device.functions.add("airConditioningCleaning");
                device.functions.add("windDirectionVertical");
            }
            account.devices.put(mac, device);
        }
        return device;
    }

    public synchronized Account account(String email) {
        for (Account account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account accountById(String userId) {
        return accounts.get(userId);
    }

    /** The account a token was issued to (null once logged out). */
    public synchronized Account accountByToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : accounts.get(userId);
    }

    /** A token for the account, as a login would issue it. */
    public synchronized String issueToken(Account account) {
        String token = next("tk") + Long.toHexString(System.nanoTime());
        tokens.put(token, account.userId);
        return token;
    }

    /** The owner of a bound device, or null. */
    public synchronized Account owner(String mac) {
        for (Account account : accounts.values()) {
            if (account.devices.containsKey(mac)) {
                return account;
            }
        }
        return null;
    }

    /** The last verification code sent to the address (register, reset password, delete account). */
    public synchronized String lastVerificationCode(String email) {
        return codes.get(email.toLowerCase());
    }

    /** The text of the last captcha image handed out. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    public synchronized void addMessage(String id, JsonObject message) {
        messages.put(id, message);
    }

    /** "METHOD /path" of every request answered, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The bytes uploaded to a resource uri (avatar), or null. */
    public synchronized byte[] resource(String uri) {
        return resources.get(uri);
    }
}
