/*
 * Reports a scale of 1 on both axes; kind is stored, but every value, 0 included, yields 1f from
 * both getters.
 */
package unnamed;

public final class UnitScaleSpec implements ScaleProvider {

    public final int kind ;

    public UnitScaleSpec(int kind) {
        this.kind = kind;
    }

    @Override
    public final float getScaleX() {
        switch (kind) {
            case 0:
                return 1f;
            default:
                return 1f;
        }
    }

    @Override
    public final float getScaleY() {
        switch (kind) {
            case 0:
                return 1f;
            default:
                return 1f;
        }
    }
}
