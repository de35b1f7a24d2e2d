/*
 * Polymorphic serializer for a single base class, whose descriptor is built lazily on first
 * request.
 */
package unnamed;

public final class PolymorphicSerializerHolder extends PolymorphicSerializerBase {
    public final ValueHolder lazyDescriptor;
    public final KClass baseClass;

    public PolymorphicSerializerHolder(KClass baseClass) {
        super();
        baseClass.getClass();
        this.baseClass = baseClass;
        DescriptorInitializer initializer = new DescriptorInitializer(22, this);
        // PUBLICATION mode lets several threads run the initializer at the same time, but every
        // caller reads back the first value that was stored.
        this.lazyDescriptor = ComposeUtils.lazy(LazyThreadSafetyMode.PUBLICATION, initializer);
    }

    @Override
    public Descriptor getDescriptor() {
        return (Descriptor) this.lazyDescriptor.getValue();
    }

    @Override
    public KClass getBaseClass() {
        return baseClass;
    }

    @Override
    public String toString() {
        // The text shows only the base class.
        return "kotlinx.serialization.PolymorphicSerializer(baseClass: " + baseClass + ")";
    }
}
