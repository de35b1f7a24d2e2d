package unnamed;

/**
 * Identity transform: returns the given value unchanged.
 */
public final class IdentityFloatFunction implements FloatTransform {


    @Override
    public final float transform(float fraction) {
        return fraction;
    }
}
