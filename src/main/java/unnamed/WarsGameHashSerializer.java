/*
 * Reads and writes WarsGameHash records as a ten-element structure, with a static descriptor
 * naming each element by index. childSerializers gives the serializer for each index. deserialize
 * fills locals in whatever order the elements arrive and builds the record together with a
 * presence bitmask. serialize writes each element unless the encoder does not ask for defaults and
 * the value equals its default. The serializer taken from WarsGameHash.$childSerializers at index
 * 9 handles the moves list in all three places.
 */
package unnamed;

import java.util.List;

public final class WarsGameHashSerializer implements GeneratedSerializer {

    public static final WarsGameHashSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        // INSTANCE is assigned before the descriptor is built, because the builder receives the
        // instance. The 10 passed in matches the ten addElement calls below.
        WarsGameHashSerializer instance = new WarsGameHashSerializer();
        INSTANCE = instance;
        BufferBase builder = new BufferBase("com.zalrezo.sdroid2.data.web.WebKifuFile.WarsGameHash", (GeneratedSerializer) instance, 10);
        // The order of the elements fixes the indexes used by deserialize, serialize and
        // childSerializers. Each element is added with the flag true.
        builder.addElement("name", true);
        builder.addElement("gtype", true);
        builder.addElement("sente", true);
        builder.addElement("gote", true);
        builder.addElement("sente_dan", true);
        builder.addElement("", true);
        builder.addElement("result", true);
        builder.addElement("handicap", true);
        builder.addElement("init_sfen_position", true);
        builder.addElement("moves", true);
        descriptor = (SerialDescriptor) builder;
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        ValueHolder[] childSerializers = WarsGameHash.$childSerializers;
        boolean keepGoing = true;
        // Bit i is set when index i is read. For example, input holding only name and moves gives
        // 1 | 512 = 513.
        int bitfield = 0;
        String gameName = null;
        String variant = null;
        String senteName = null;
        String goteName = null;
        // Int fields start at 0 here, while serialize treats 100 as the default for both dan
        // values and 0 as the default for handicap.
        int senteDan = 0;
        int goteDan = 0;
        String result = null;
        int handicap = 0;
        String initSfen = null;
        List moves = null;
        while (keepGoing) {
            // -1 ends the loop, and an index outside 0 to 9 throws UnknownFieldException. A
            // repeated index overwrites the earlier value, which is passed in as the previous
            // value.
            int field = input.decodeElementIndex(desc);
            switch (field) {
                case -1:
                    keepGoing = false;
                    continue;
                case 0:
                    gameName = (String) input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, gameName);
                    bitfield |= 1;
                    continue;
                case 1:
                    variant = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, variant);
                    bitfield |= 2;
                    continue;
                case 2:
                    senteName = (String) input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, senteName);
                    bitfield |= 4;
                    continue;
                case 3:
                    goteName = (String) input.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, goteName);
                    bitfield |= 8;
                    continue;
                case 4:
                    senteDan = input.decodeIntElement(desc, 4);
                    bitfield |= 16;
                    continue;
                case 5:
                    goteDan = input.decodeIntElement(desc, 5);
                    bitfield |= 32;
                    continue;
                case 6:
                    result = (String) input.decodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, result);
                    bitfield |= 64;
                    continue;
                case 7:
                    handicap = input.decodeIntElement(desc, 7);
                    bitfield |= 128;
                    continue;
                case 8:
                    initSfen = (String) input.decodeNullableSerializableElement(desc, 8, StringSerializer.INSTANCE, initSfen);
                    bitfield |= 256;
                    continue;
                case 9:
                    // Index 9 uses the serializer stored at WarsGameHash.$childSerializers[9]
                    // rather than StringSerializer.
                    moves = (List) input.decodeNullableSerializableElement(desc, 9, (Serializer) childSerializers[9].getValue(), moves);
                    bitfield |= 512;
                    continue;
                default:
                    throw new UnknownFieldException(field);
            }
        }
        // endStructure runs only after the loop ends normally; a thrown UnknownFieldException
        // skips it.
        input.endStructure(desc);
        // The bitmask goes to the constructor together with all ten values, including any still at
        // their starting values.
        return new WarsGameHash(bitfield, gameName, variant, senteName, goteName, senteDan, goteDan, result, handicap, initSfen, moves);
    }

    @Override
    public Serializer[] childSerializers() {
        // Array positions must match the descriptor's element indexes. String and list elements
        // are wrapped as nullable, while the three int elements use IntSerializer directly.
        ValueHolder[] childSerializers = WarsGameHash.$childSerializers;
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        Serializer nameSerializer = CoreUtils.nullable(stringSerializer);
        Serializer gtypeSerializer = CoreUtils.nullable(stringSerializer);
        Serializer senteSerializer = CoreUtils.nullable(stringSerializer);
        Serializer goteSerializer = CoreUtils.nullable(stringSerializer);
        Serializer resultSerializer = CoreUtils.nullable(stringSerializer);
        Serializer initSfenSerializer = CoreUtils.nullable(stringSerializer);
        Serializer movesSerializer = CoreUtils.nullable((Serializer) childSerializers[9].getValue());
        Serializer[] serializers = new Serializer[10];
        serializers[0] = nameSerializer;
        serializers[1] = gtypeSerializer;
        serializers[2] = senteSerializer;
        serializers[3] = goteSerializer;
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        serializers[4] = intSerializer;
        serializers[5] = intSerializer;
        serializers[6] = resultSerializer;
        serializers[7] = intSerializer;
        serializers[8] = initSfenSerializer;
        serializers[9] = movesSerializer;
        return serializers;
    }

    @Override
    public void serialize(RowLayoutEngine encoder, Object value) {
        WarsGameHash hash = (WarsGameHash) value;
        // getClass throws NullPointerException for a null value before anything is written.
        hash.getClass();
        List moves = hash.moves;
        String initSfen = hash.initSfenPosition;
        int handicap = hash.handicap;
        String result = hash.result;
        // goteDan is read from the emptyKeyValue field.
        int goteDan = hash.emptyKeyValue;
        int senteDan = hash.senteDan;
        String goteName = hash.gote;
        String senteName = hash.sente;
        String variant = hash.gtype;
        String gameName = hash.name;
        SerialDescriptor desc = descriptor;
        RowLayoutEngine output = encoder.beginStructure(desc);
        ValueHolder[] childSerializers = WarsGameHash.$childSerializers;
        // Each element is written when the encoder asks for defaults or when the value differs
        // from its default: null for strings and moves, 100 for senteDan and goteDan, 0 for
        // handicap. Example: a record holding defaults everywhere except handicap 2 writes only
        // handicap when defaults are not requested.
        if (output.shouldEncodeElementDefault(desc) || gameName != null) {
            output.encodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, gameName);
        }
        if (output.shouldEncodeElementDefault(desc) || variant != null) {
            output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, variant);
        }
        if (output.shouldEncodeElementDefault(desc) || senteName != null) {
            output.encodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, senteName);
        }
        if (output.shouldEncodeElementDefault(desc) || goteName != null) {
            output.encodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, goteName);
        }
        if (output.shouldEncodeElementDefault(desc) || senteDan != 100) {
            // encodeIntElement takes the index, then the value, then the descriptor, unlike the
            // nullable calls, which take the descriptor first.
            output.encodeIntElement(4, senteDan, desc);
        }
        if (output.shouldEncodeElementDefault(desc) || goteDan != 100) {
            output.encodeIntElement(5, goteDan, desc);
        }
        if (output.shouldEncodeElementDefault(desc) || result != null) {
            output.encodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, result);
        }
        if (output.shouldEncodeElementDefault(desc) || handicap != 0) {
            output.encodeIntElement(7, handicap, desc);
        }
        if (output.shouldEncodeElementDefault(desc) || initSfen != null) {
            output.encodeNullableSerializableElement(desc, 8, StringSerializer.INSTANCE, initSfen);
        }
        if (output.shouldEncodeElementDefault(desc) || moves != null) {
            output.encodeNullableSerializableElement(desc, 9, (Serializer) childSerializers[9].getValue(), moves);
        }
        output.endStructure(desc);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
