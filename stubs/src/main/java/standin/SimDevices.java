package standin;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in: the devices that the native-core and cloud stand-ins both know. The ones in BOUND are
 * bound to every account the cloud stand-in creates; NEW_AC is unbound and only shows up once it is
 * configured (SmartLink, SoftAP, no-password or BLE). AC_218S_NEW is an air conditioner of the
 * protocol 2.18SNew (named attributes) that the app offers self-clean and the temperature unit for.
 */
public final class SimDevices {

    public static final String AC_TYPE = "111c120024000810020200118000010000000000000000000000000000000000";
    public static final String CUBE_TYPE = "111c120024000810330200118999990000000000000000000000000000000000";
    public static final String PURIFIER_TYPE = "111c120024000810210100118999960000000000000000000000000000000000";
    public static final String AC_218S_NEW_TYPE = "2008610800820324021200118009090000000000000000000000000000000040";

    public static final Entry AC = new Entry("0007A8B2C301", AC_TYPE, "Living room AC", Kind.AIR_CONDITIONER);
    public static final Entry CUBE = new Entry("0007A8B2C302", CUBE_TYPE, "Air cube", Kind.AIR_MAGIC_CUBE);
    public static final Entry PURIFIER = new Entry("0007A8B2C303", PURIFIER_TYPE, "Purifier", Kind.MAGIC_PURIFIER);
    public static final Entry NEW_AC = new Entry("0007A8B2C304", AC_TYPE, "New AC", Kind.AIR_CONDITIONER);
    public static final Entry AC_218S_NEW = new Entry("0007A8B2C305", AC_218S_NEW_TYPE, "Bedroom AC", Kind.AIR_CONDITIONER);

    public static final List<Entry> BOUND = Arrays.asList(AC, CUBE, PURIFIER, AC_218S_NEW);
    public static final List<Entry> ALL = Arrays.asList(AC, CUBE, PURIFIER, NEW_AC, AC_218S_NEW);

    public enum Kind { AIR_CONDITIONER, AIR_MAGIC_CUBE, MAGIC_PURIFIER }

    public static final class Entry {
        public final String mac;
        public final String typeId;
        public final String name;
        public final Kind kind;

        Entry(String mac, String typeId, String name, Kind kind) {
            this.mac = mac;
            this.typeId = typeId;
            this.name = name;
            this.kind = kind;
        }
    }

    public static Entry byMac(String mac) {
        for (Entry e : ALL) {
            if (e.mac.equalsIgnoreCase(mac)) {
                return e;
            }
        }
        return null;
    }

    private SimDevices() {
    }
}
