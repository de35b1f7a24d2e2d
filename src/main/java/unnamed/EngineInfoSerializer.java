/*
 * Converts EngineInfo, a record of five strings, to and from a structured encoder and decoder,
 * using one static descriptor whose element order fixes the indexes 0 to 4. deserialize accepts
 * elements in whatever order the decoder reports them and records which ones arrived in a bitmask.
 * serialize writes all five in index order.
 */
package unnamed;

public final class EngineInfoSerializer implements GeneratedSerializer {
    /**
     * INSTANCE is declared before the static block, so it is already set when the block passes it
     * to the descriptor builder.
     */
    public final static EngineInfoSerializer INSTANCE = new EngineInfoSerializer();
    private static final Descriptor descriptor;

    @Override
    public Object deserialize(Decoder decoder) {
        Descriptor descriptor = EngineInfoSerializer.descriptor;
        CompositeDecoder chars = decoder.beginStructure(descriptor);
        boolean terminate = true;
        // Despite its name this is a bitmask of the elements read: index n sets bit 1<<n, so
        // reading only packageName and fileName gives 1|4 = 5, and all five give 31.
        int length = 0;
        String packageName = null;
        String displayName = null;
        String fileName = null;
        String evalData = null;
        String libDir = null;

        while (terminate) {
            int index = chars.decodeElementIndex(descriptor);
            // An index of -1 ends the loop; any index above 4 throws UnknownFieldException.
            if (index == -1) {
                terminate = false;
            } else if (index == 0) {
                packageName = chars.decodeStringElement(descriptor, 0);
                length |= 1;
            } else if (index == 1) {
                displayName = chars.decodeStringElement(descriptor, 1);
                length |= 2;
            } else if (index == 2) {
                fileName = chars.decodeStringElement(descriptor, 2);
                length |= 4;
            } else if (index == 3) {
                evalData = chars.decodeStringElement(descriptor, 3);
                length |= 8;
            } else if (index == 4) {
                libDir = chars.decodeStringElement(descriptor, 4);
                length |= 16;
            } else {
                throw new UnknownFieldException(index);
            }
        }

        chars.endStructure(descriptor);
        // The mask is passed to EngineInfo along with the values; a field that was never read is
        // still null at this point.
        return new EngineInfo(length, packageName, displayName, fileName, evalData, libDir);
    }

    @Override
    public Serializer[] childSerializers() {
        StringSerializer _fmt = StringSerializer.INSTANCE;
        // There is one string serializer per element, in the same order as the descriptor.
        return new Serializer[]{
                _fmt, _fmt, _fmt, _fmt, _fmt
        };
    }

    @Override
    public Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(RowLayoutEngine encoder, Object value) {
        EngineInfo info = (EngineInfo) value;
        // A null value passes the cast but fails here with a NullPointerException, before any
        // structure is begun.
        info.getClass();
        Descriptor descriptor = EngineInfoSerializer.descriptor;
        RowLayoutEngine encode = encoder.beginStructure(descriptor);
        encode.encodeStringElement(descriptor, 0, info.packageName);
        encode.encodeStringElement(descriptor, 1, info.displayName);
        encode.encodeStringElement(descriptor, 2, info.fileName);
        encode.encodeStringElement(descriptor, 3, info.evalData);
        encode.encodeStringElement(descriptor, 4, info.libDir);
        encode.endStructure(descriptor);
    }

    static {
        BufferBase builder = new BufferBase("com.zalrezo.sdroid2.settings.EngineInfo", INSTANCE, 5);
        // These element names and their order must match the indexes used in deserialize,
        // serialize and childSerializers.
        builder.addElement("packageName", false);
        builder.addElement("displayName", false);
        builder.addElement("fileName", false);
        builder.addElement("evalData", false);
        builder.addElement("libDir", false);
        descriptor = builder;
    }
}
