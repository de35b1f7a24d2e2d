/*
 * Builds and writes three statsd atoms, ids 762, 704 and 703, through the platform StatsEvent
 * builder and StatsLog. Each method sets the atom id, writes a long first and then its fields
 * strictly by position, in some cases with fixed values in between. It then adds boolean
 * annotation id 1 set to true, requests a pooled buffer and writes the built event. The methods
 * keep no state and do not depend on each other, so they can be called in any order.
 */
package unnamed;

import android.util.StatsEvent;
import android.util.StatsLog;

public abstract class StatsWriter {
    public static void logAtom762(long timestampNanos, int abiBitness, int availableRam, int memPageSize, int totalRam, int configFlags, int volumeBundleUntouched, int volumeSharedAvailable, int volumeSharedTotal, int volumeSystemTotal, int volumeAppUntouched, int volumePodderTotal, int volumePodderAvailable, int extraInt) {
        // Fields are identified only by the order of the write calls, so swapping two writes of
        // the same type changes which field a value lands in, with no error raised here.
        StatsEvent.Builder proEvent = StatsEvent.newBuilder();
        proEvent.setAtomId(762);
        proEvent.writeLong(timestampNanos);
        proEvent.writeInt(abiBitness);
        proEvent.writeInt(availableRam);
        proEvent.writeInt(memPageSize);
        proEvent.writeInt(totalRam);
        proEvent.writeInt(configFlags);
        proEvent.writeInt(volumeBundleUntouched);
        proEvent.writeInt(volumeSharedAvailable);
        proEvent.writeInt(volumeSharedTotal);
        proEvent.writeInt(volumeSystemTotal);
        proEvent.writeInt(volumeAppUntouched);
        proEvent.writeInt(volumePodderTotal);
        proEvent.writeInt(volumePodderAvailable);
        proEvent.writeInt(extraInt);
        // addBooleanAnnotation applies to the field written just before it, here extraInt, so it
        // must stay directly after that write.
        proEvent.addBooleanAnnotation((byte) 1, true);
        // usePooledBuffer is set just before build so the event can take its buffer from the
        // platform pool; the builder is not used again after build.
        proEvent.usePooledBuffer();
        StatsLog.write(proEvent.build());
    }
    public static void logAtom704(long timestampNanos, int name, int ignoredFlag, int deviceOrientation, int state, int index, long contentNanos, int packageUid, int intentFlags, int sourceType, int intentType, int transient1, int transient2, int flags, int miscData1, int miscData2, int miscData3, int miscData4, int miscData5, int miscData6, String areaTag, int shadowXPivot) {
        StatsEvent.Builder proEvent = StatsEvent.newBuilder();
        proEvent.setAtomId(704);
        proEvent.writeLong(timestampNanos);
        proEvent.writeInt(name);
        proEvent.writeInt(ignoredFlag);
        proEvent.writeInt(deviceOrientation);
        proEvent.writeInt(state);
        proEvent.writeInt(index);
        proEvent.writeLong(contentNanos);
        proEvent.writeInt(packageUid);
        proEvent.writeInt(intentFlags);
        // These two false booleans, and the -1 longs and 0 ints below, are written on every call
        // whatever the arguments, which keeps each later argument at its fixed position.
        proEvent.writeBoolean(false);
        proEvent.writeBoolean(false);
        proEvent.writeInt(sourceType);
        proEvent.writeInt(intentType);
        proEvent.writeInt(transient1);
        proEvent.writeLong(-1L);
        proEvent.writeLong(-1L);
        proEvent.writeInt(transient2);
        proEvent.writeInt(flags);
        proEvent.writeInt(miscData1);
        proEvent.writeInt(miscData2);
        proEvent.writeInt(miscData3);
        // In this atom the annotation follows miscData3, partway through the fields, so it tags
        // that field rather than the last one.
        proEvent.addBooleanAnnotation((byte) 1, true);
        proEvent.writeInt(0);
        proEvent.writeInt(0);
        proEvent.writeInt(miscData4);
        proEvent.writeInt(miscData5);
        proEvent.writeInt(miscData6);
        proEvent.writeString(areaTag);
        proEvent.writeInt(shadowXPivot);
        proEvent.writeLong(-1L);
        proEvent.writeLong(-1L);
        proEvent.writeLong(-1L);
        proEvent.writeLong(-1L);
        proEvent.usePooledBuffer();
        StatsLog.write(proEvent.build());
    }

    /**
     * The longest of the three layouts. Its eleven leading values after the timestamp mix ints and
     * booleans, a constant 0 comes before areaTag, and the long contentNanos6 sits between two
     * ints at the end.
     */
    public static void logAtom703(long timestampNanos, int name, int ignoredFlag, int deviceOrientation, int state, int index, boolean transient1, boolean transient2, int intentType, boolean miscData1, boolean miscData2, boolean miscData3, String areaTag, int sourceType2, int packageUid3, int contentNanos4, int intentFlags5, int volumeBundleUntouched, int volumeSharedAvailable, int volumeSharedTotal, int volumeSystemTotal, int volumeAppUntouched, int volumePodderTotal, int volumePodderAvailable, int memPageSize, int totalRam, int abiBitness, int configFlags, int packageInstalledAge, int packageAppState, int modeFlags, int shadowXPivot, int extraInt1, int extraInt2, long contentNanos6, int packageAppSize5) {
        StatsEvent.Builder proEvent = StatsEvent.newBuilder();
        proEvent.setAtomId(703);
        proEvent.writeLong(timestampNanos);
        proEvent.writeInt(name);
        proEvent.writeInt(ignoredFlag);
        proEvent.writeInt(deviceOrientation);
        proEvent.writeInt(state);
        proEvent.writeInt(index);
        proEvent.writeBoolean(transient1);
        proEvent.writeBoolean(transient2);
        proEvent.writeInt(intentType);
        proEvent.writeBoolean(miscData1);
        proEvent.writeBoolean(miscData2);
        proEvent.writeBoolean(miscData3);
        // This constant 0 fills its slot on every call, so areaTag always lands in the position
        // after it.
        proEvent.writeInt(0);
        proEvent.writeString(areaTag);
        proEvent.writeInt(sourceType2);
        proEvent.writeInt(packageUid3);
        proEvent.writeInt(contentNanos4);
        proEvent.writeInt(intentFlags5);
        proEvent.writeInt(volumeBundleUntouched);
        proEvent.writeInt(volumeSharedAvailable);
        proEvent.writeInt(volumeSharedTotal);
        proEvent.writeInt(volumeSystemTotal);
        proEvent.writeInt(volumeAppUntouched);
        proEvent.writeInt(volumePodderTotal);
        proEvent.writeInt(volumePodderAvailable);
        proEvent.writeInt(memPageSize);
        proEvent.writeInt(totalRam);
        proEvent.writeInt(abiBitness);
        proEvent.writeInt(configFlags);
        proEvent.writeInt(packageInstalledAge);
        proEvent.writeInt(packageAppState);
        proEvent.writeInt(modeFlags);
        proEvent.writeInt(shadowXPivot);
        proEvent.writeInt(extraInt1);
        proEvent.writeInt(extraInt2);
        proEvent.writeLong(contentNanos6);
        proEvent.writeInt(packageAppSize5);
        // As in logAtom762, the annotation follows the final field, here packageAppSize5.
        proEvent.addBooleanAnnotation((byte) 1, true);
        proEvent.usePooledBuffer();
        StatsLog.write(proEvent.build());
    }
}
