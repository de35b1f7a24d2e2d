/*
 * Both branches make one linear pass over owner.entries, which must be an ArrayList of Candidate.
 * Type 0 ranks entries by node.score(), and every other type by node.stats.score(). The winner's
 * score is read again on return and boxed as a Float.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Returns the highest score among the owner's candidates, or 0 when there are none.
 */
public final class MaxItemSupplier implements ActionFunction {

    /**
     * Selects the score source: 0 reads node.score(), and any other value reads
     * node.stats.score().
     */
    public final int type;
    public final SearchCache owner;

    public MaxItemSupplier(SearchCache owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0: {
                ArrayList items = (ArrayList) this.owner.entries;
                Candidate best = null;
                // An empty list leaves best null, which yields 0.0F.
                if (!items.isEmpty()) {
                    best = (Candidate) items.get(0);
                    float maxScore = best.node.score();
                    int lastIndex = items.size() - 1;
                    // The loop runs only when there are at least two entries; with a single entry,
                    // that entry wins.
                    if (1 <= lastIndex) {
                        int i = 1;
                        while (true) {
                            Candidate next = (Candidate) items.get(i);
                            float score = next.node.score();
                            // Float.compare replaces the best entry only on a strictly higher
                            // score, so ties keep the earliest entry. NaN ranks above every
                            // number, and 0.0 ranks above -0.0. Example: scores 2.0, 5.0, 5.0 pick
                            // the entry at index 1 and return 5.0.
                            if (Float.compare(maxScore, score) < 0) {
                                best = next;
                                maxScore = score;
                            }
                            if (i == lastIndex) {
                                break;
                            }
                            i++;
                        }
                    }
                }
                // Calls score() once more on the winner instead of reusing maxScore.
                return best != null ? best.node.score() : 0.0F;
            }
            default: {
                ArrayList temp = (ArrayList) this.owner.entries;
                Candidate result = null;
                if (!temp.isEmpty()) {
                    result = (Candidate) temp.get(0);
                    float maxScore = result.node.stats.score();
                    int lastIndex = temp.size() - 1;
                    if (1 <= lastIndex) {
                        int i = 1;
                        while (true) {
                            Candidate next = (Candidate) temp.get(i);
                            float score = next.node.stats.score();
                            if (Float.compare(maxScore, score) < 0) {
                                result = next;
                                maxScore = score;
                            }
                            if (i == lastIndex) {
                                break;
                            }
                            i++;
                        }
                    }
                }
                return result != null ? result.node.stats.score() : 0.0F;
            }
        }
    }
}
