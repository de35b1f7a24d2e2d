/*
 * Callback interface for game and search events: moves with their evaluation and stats, position
 * changes, lifecycle (begin, pause, resume, end), stats updates and search start.
 */
package unnamed;

public interface GameListener {
    void onMove(GameState gameState,
                Move2 move,
                Evaluation evaluation,
                Score score,
                Stats stats,
                Stats globalStats);

    void onBegin();

    void onPositionChanged(GameState state, GameState newPos);

    void onEnd();

    void onPause();

    void onResume();

    void onStats(Stats stats);

    void onSearchStart(GameState state, TimeControl timeControl, TaskLambda task, SearchInfo searchInfo);
}
