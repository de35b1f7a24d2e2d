/*
 * Lane spec whose render writes only element 0 of the context to the writer and ignores the other
 * arguments.
 */
package unnamed;

public final class SingleLaneSpec extends LaneSpecBase {
    public static final SingleLaneSpec DEFAULT = new SingleLaneSpec(0, 1, 1);

    public SingleLaneSpec(int size, int step, int count) {
        super(size, step, count);
    }

    @Override
    public final void render(LaneContext context, LaneState state, LaneWriter writer, LaneMeta meta, LaneCallback callback) {
        writer.write(context.get(0));
    }
}
