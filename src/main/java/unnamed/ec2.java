/*
 * All four methods default to no-ops: two return 0L, two return an l34 of 0L.
 */
package unnamed;

public interface ec2 {

    default long q0(int i, long j) {
        return 0L;
    }

    default Object g0(long j, long j2, d90 d) {
        return new l34(0L);
    }

    default Object e0(long j, d90 d) {
        return new l34(0L);
    }

    default long N(int i, long j, long j2) {
        return 0L;
    }
}
