/*
 * Immutable value wrapping one Candidate; equality, hash code and string form all derive from that
 * candidate alone.
 */
package unnamed;

public final class PromotionRequired implements Promotable {
	public final Candidate candidate;

	public PromotionRequired(Candidate candidate) {
		this.candidate = candidate;
	}

	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PromotionRequired)) return false;
		// candidate must be non-null, or equals and hashCode throw.
		return (candidate.equals(((PromotionRequired) o).candidate));
	}

	public final int hashCode() {
		return candidate.hashCode();
	}

	public final String toString() {
		return "PromotionRequired(candidate=" + candidate + ")";
	}
}
