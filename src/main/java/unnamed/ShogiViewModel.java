/*
 * Turns the state of a shogi game screen into one UI state object, and turns user commands into
 * calls on a GameController. The controller is built from the app's session, its engine registry
 * and a resource loader. Every change ends in pushUiState, which rebuilds a ShogiUiState from the
 * controller's current GameState plus this view model's own flags: menu, branch list, orientation,
 * pending selection and promotion, and the last animation. Commands are registered once in
 * menuActions, which pairs each ShortcutAction with a command and an enabled-check over GameState;
 * the menu and shortcut buttons read it. One-off events leave through messageChannel,
 * refreshChannel and actionChannel, and onCleared calls shutdownEngines before it closes the
 * engine processes.
 */
package unnamed;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.SoundPool;

import com.zalrezo.sdroid2.MyApp;
import com.zalrezo.sdroid2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将棋対局画面の ViewModel。
 */
public final class ShogiViewModel extends AppViewModelBase {
    /**
     * Read by mapToUiState as the open flag of the main MenuState, so a change shows only after
     * the next pushUiState.
     */
    public boolean isMenuOpen;
    /**
     * Passed as the flag of the shortcut-button MenuState built in mapToUiState, the same way
     * isMenuOpen is passed for the main menu.
     */
    public boolean isShortcutEditMode;
    /**
     * While true, mapToUiState builds the branch list with labels and the active branch;
     * selectBranch sets it back to false after a choice is made.
     */
    public boolean isBranchListOpen;
    public boolean isEngineBusy;
    /**
     * Set by markPaused and copied into ShogiUiState as pendingRedraw on every rebuild.
     */
    public boolean isPendingRedraw;
    /**
     * Latch for shutdownEngines: while it stays true, further calls return at once, so the stop,
     * save and animation bookkeeping are not repeated.
     */
    public boolean isClosed;
    public boolean showCoordinates;
    public boolean isHandlingMenu;
    public boolean isMateRunning;
    /**
     * Job tracked for the UI. Whether it is active feeds hasEngineJob and playModeFlag in
     * mapToUiState, and cancelPendingRequest cancels it and sets it back to null.
     */
    public LaunchedJob engineJob;
    /**
     * Latest move animation. mapToUiState turns it into a MoveAnimationSpec only while its id is
     * greater than lastPositionTimeMax.
     */
    public MoveAnimation lastPosition;
    public long lastPositionTime;
    public final GameController gameController;
    public boolean isInitialized;
    /**
     * Holds the board selection and a move waiting for the promotion choice. mapToUiState reads
     * both, confirmPromotion consumes the move, and handleMoveInput clears the holder once a move
     * is applied.
     */
    public final TaggedHolder pendingMoveState;
    /**
     * Highest animation id already retired. Starting at -1 lets any animation with a non-negative
     * id play. Example: with lastPosition id 5 the animation is drawn until shutdownEngines raises
     * this to 5; after that, 5 > 5 fails and it is skipped.
     */
    public long lastPositionTimeMax;
    /**
     * Board orientation for rendering. It also decides which side's name and clock mapToUiState
     * places on top.
     */
    public BoardOrientation reversedState;
    /**
     * Exposed to observers as uiStateFlowBridge.
     */
    public final EventChannel actionChannel;
    /**
     * Carries snackbars and game-title messages to the UI, created with OverflowPolicy.DROP_OLDEST
     * as its overflow policy.
     */
    public final EventChannel messageChannel;
    public final Config menuState;
    /**
     * Receives 1 after a game is started or resumed; exposed to observers as refreshFlowBridge.
     */
    public final EventChannel refreshChannel;
    /**
     * Owns many of the shortcut commands and their enabled-checks, such as mate search, stop,
     * resign, input cancel, pass, notation copy and moving to the first or last move.
     */
    public final BoardActionContext engineController;
    /**
     * Maps each ShortcutAction to its ShortcutEntry in registration order; mapToUiState runs an
     * entry's filter on the current GameState to enable a shortcut button.
     */
    public final LinkedHashMap menuActions;
    /**
     * The single mutable UI state, replaced whole by pushUiState; uiStateHolder wraps it for
     * readers.
     */
    public final MutableState uiStateFlow;
    public final StateAdapter uiStateHolder;
    public final EventFlow uiStateFlowBridge;
    public final EventFlow refreshFlowBridge;

    /**
     * Fields are assigned in a fixed order. engineController needs gameController and the initial
     * GameState, and the shortcut entries capture engineController. The first mapToUiState call
     * reads menuActions, pendingMoveState, reversedState and gameController, so uiStateFlow is
     * created only after all of them, and the coroutines start last.
     */
    public ShogiViewModel(Application application) {
        super(application);
        // Dereferences the application so that a null argument fails here, before the cast to
        // MyApp.
        application.getClass();
        MyApp app = (MyApp) application;
        // The controller is built from the app-wide session and engine registry, while this view
        // model ends the controller's engines, sound pool and pending job in onCleared.
        GameSession session = (GameSession) app.gameSession.getValue();
        ResourceLoader loader = new ResourceLoader(application, 3);
        EngineRegistry registry = (EngineRegistry) app.engineRegistry.getValue();
        GameController controller = new GameController(session, loader, registry, application);
        this.gameController = controller;
        this.isInitialized = true;
        this.pendingMoveState = new TaggedHolder(3, false);
        this.lastPositionTimeMax = -1L;
        // Orientation starts from the reverseBoard setting; starting or resuming a game recomputes
        // it from which side the human plays.
        this.reversedState = AppServicesHolder.settings().reverseBoard ? BoardOrientation.REVERSED : BoardOrientation.NORMAL;

        // チャネル・フローの初期化
        this.actionChannel = RuntimeHelpers.channel(-2, 6, null);
        this.messageChannel = RuntimeHelpers.channel(1, 4, OverflowPolicy.DROP_OLDEST);
        this.menuState = new Config(23);
        this.refreshChannel = RuntimeHelpers.channel(-2, 6, null);

        StateAdapter stateAdapter = this.gameController.gameState;
        GameState initialState = (GameState) stateAdapter.state.getValue();
        // Built from the GameState current at construction time; the shortcut entries below bind
        // its methods, so it has to exist before the array is created.
        this.engineController = new BoardActionContext(this.gameController, initialState, application, this);

        // Each ShortcutEntry pairs an action with the method that performs it and a check over
        // GameState that decides whether it is enabled. Back, FunctionMenu, RotateBoard and
        // ReleaseEngine get a StaticLambda as their check instead of a method, and many file, edit
        // and engine actions share canFileEdit as their check.
        ShortcutEntry[] entries = new ShortcutEntry[]{
            // メイン系
            new ShortcutEntry(ShortcutAction.Back,
                    new ActionReference(0, this, ShogiViewModel.class, "onBack", "onBack()V", 0, 0, 8),
                    new StaticLambda(22)),
            new ShortcutEntry(ShortcutAction.FunctionMenu,
                    new ActionReference(0, this, ShogiViewModel.class, "onFunctionMenu", "onFunctionMenu()V", 0, 0, 19),
                    new StaticLambda(23)),
            new ShortcutEntry(ShortcutAction.Mate,
                    new CommandReference(0, engineController, BoardActionContext.class, "mateSearch", "mateSearch()V", 0, 0, 0),
                    new PredicateReference(1, engineController, BoardActionContext.class, "canMateSearch",
                            "canMateSearch(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 19)),
            new ShortcutEntry(ShortcutAction.GameStart,
                    new CommandReference(0, this, ShogiViewModel.class, "setupNewGame", "setupNewGame()V", 0, 0, 3),
                    new PredicateReference(1, this, ShogiViewModel.class, "canSetupNewGame",
                            "canSetupNewGame(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 20)),
            new ShortcutEntry(ShortcutAction.GameContinue,
                    new CommandReference(0, this, ShogiViewModel.class, "continueGame", "continueGame()V", 0, 0, 4),
                    new CheckReference(1, this, ShogiViewModel.class, "canContinueGame",
                            "canContinueGame(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 23)),

            // ゲーム制御
            new ShortcutEntry(ShortcutAction.GameStop,
                    new ActionReference(0, engineController, BoardActionContext.class, "gameStop", "gameStop()V", 0, 0, 3),
                    new CheckReference(1, engineController, BoardActionContext.class, "canGameStop",
                            "canGameStop(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 24)),
            new ShortcutEntry(ShortcutAction.GameResign,
                    new ActionReference(0, engineController, BoardActionContext.class, "resign", "resign()V", 0, 0, 4),
                    new CheckReference(1, engineController, BoardActionContext.class, "canResign",
                            "canResign(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 25)),
            new ShortcutEntry(ShortcutAction.NotationAnalysis,
                    new ActionReference(0, this, ShogiViewModel.class, "openAnalysisDialog", "openAnalysisDialog()V", 0, 0, 5),
                    new CheckReference(1, engineController, BoardActionContext.class, "canAnalysisDialogOpen",
                            "canAnalysisDialogOpen(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 26)),
            new ShortcutEntry(ShortcutAction.Consider,
                    new ActionReference(0, this, ShogiViewModel.class, "startConsiderMode", "startConsiderMode()V", 0, 0, 6),
                    new CheckReference(1, engineController, BoardActionContext.class, "canStartConsiderMode",
                            "canStartConsiderMode(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 27)),

            // ファイル操作
            new ShortcutEntry(ShortcutAction.FileLoad,
                    new ActionReference(0, this, ShogiViewModel.class, "fileLoad", "fileLoad()V", 0, 0, 7),
                    new CheckReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 28)),
            new ShortcutEntry(ShortcutAction.FileLoadLast,
                    new ActionReference(0, this, ShogiViewModel.class, "loadLastKifu", "loadLastKifu()V", 0, 0, 9),
                    new CheckReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 29)),
            new ShortcutEntry(ShortcutAction.FileSave,
                    new ActionReference(0, this, ShogiViewModel.class, "fileSave", "fileSave()V", 0, 0, 10),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 0)),
            new ShortcutEntry(ShortcutAction.FileImport,
                    new ActionReference(0, this, ShogiViewModel.class, "fileImport", "fileImport()V", 0, 0, 11),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 1)),
            new ShortcutEntry(ShortcutAction.FileSend,
                    new ActionReference(0, this, ShogiViewModel.class, "fileSend", "fileSend()V", 0, 0, 12),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 2)),
            new ShortcutEntry(ShortcutAction.FileNew,
                    new ActionReference(0, this, ShogiViewModel.class, "fileNew", "fileNew()V", 0, 0, 13),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 3)),

            // 編集操作
            new ShortcutEntry(ShortcutAction.InputCancel,
                    new ActionReference(0, engineController, BoardActionContext.class, "inputCancel", "inputCancel()V", 0, 0, 14),
                    new PredicateReference(1, engineController, BoardActionContext.class, "canInputCancel",
                            "canInputCancel(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 4)),
            new ShortcutEntry(ShortcutAction.Pass,
                    new ActionReference(0, engineController, BoardActionContext.class, "pass", "pass()V", 0, 0, 15),
                    new PredicateReference(1, engineController, BoardActionContext.class, "canPass",
                            "canPass(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 5)),
            new ShortcutEntry(ShortcutAction.CommentEdit,
                    new ActionReference(0, this, ShogiViewModel.class, "openCommentEdit", "openCommentEdit()V", 0, 0, 16),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 6)),
            new ShortcutEntry(ShortcutAction.NotationCopy,
                    new ActionReference(0, engineController, BoardActionContext.class, "kifuCopy", "kifuCopy()V", 0, 0, 17),
                    new PredicateReference(1, engineController, BoardActionContext.class, "canKifuCopy",
                            "canKifuCopy(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 7)),
            new ShortcutEntry(ShortcutAction.NotationPaste,
                    new ActionReference(0, engineController, BoardActionContext.class, "kifuPaste", "kifuPaste()V", 0, 0, 18),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 8)),
            new ShortcutEntry(ShortcutAction.BoardEdit,
                    new ActionReference(0, this, ShogiViewModel.class, "boardEdit", "boardEdit()V", 0, 0, 20),
                    new PredicateReference(1, this, ShogiViewModel.class, "canBoardEdit",
                            "canBoardEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 9)),
            new ShortcutEntry(ShortcutAction.JointBoard,
                    new ActionReference(0, this, ShogiViewModel.class, "openJointBoard", "openJointBoard()V", 0, 0, 21),
                    new PredicateReference(1, this, ShogiViewModel.class, "canOpenJointBoard",
                            "canOpenJointBoard(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 10)),

            // 再生制御
            new ShortcutEntry(ShortcutAction.RotateBoard,
                    new ActionReference(0, this, ShogiViewModel.class, "boardReverse", "boardReverse()V", 0, 0, 22),
                    new StaticLambda(24)),
            new ShortcutEntry(ShortcutAction.First,
                    new ActionReference(0, engineController, BoardActionContext.class, "kifuFirst", "kifuFirst()V", 0, 0, 23),
                    new PredicateReference(1, this, ShogiViewModel.class, "canKifuEdit",
                            "canKifuEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 11)),
            new ShortcutEntry(ShortcutAction.Last,
                    new ActionReference(0, engineController, BoardActionContext.class, "kifuLast", "kifuLast()V", 0, 0, 24),
                    new PredicateReference(1, this, ShogiViewModel.class, "canKifuEdit",
                            "canKifuEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 12)),
            new ShortcutEntry(ShortcutAction.AutoPlay,
                    new ActionReference(0, this, ShogiViewModel.class, "toggleAutoPlay", "toggleAutoPlay()V", 0, 0, 25),
                    new PredicateReference(1, this, ShogiViewModel.class, "canAutoPlay",
                            "canAutoPlay(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 13)),

            // エンジン設定
            new ShortcutEntry(ShortcutAction.OpenEngineSelect,
                    new ActionReference(0, this, ShogiViewModel.class, "navigateToEngineSelect", "navigateToEngineSelect()V", 0, 0, 26),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 14)),
            new ShortcutEntry(ShortcutAction.OpenEngineSettings,
                    new ActionReference(0, this, ShogiViewModel.class, "navigateToEngineSettings", "navigateToEngineSettings()V", 0, 0, 27),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 15)),
            new ShortcutEntry(ShortcutAction.OpenMateSelect,
                    new ActionReference(0, this, ShogiViewModel.class, "navigateToMateEngineSelect", "navigateToMateEngineSelect()V", 0, 0, 28),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 16)),
            new ShortcutEntry(ShortcutAction.OpenMateSettings,
                    new ActionReference(0, this, ShogiViewModel.class, "navigateToMateEngineSettings", "navigateToMateEngineSettings()V", 0, 0,
                            29),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 17)),
            new ShortcutEntry(ShortcutAction.ReleaseEngine,
                    new CommandReference(0, engineController, BoardActionContext.class, "releaseEngine", "releaseEngine()V", 0, 0, 1),
                    new StaticLambda(25)),

            // 設定
            new ShortcutEntry(ShortcutAction.OpenAppSettings,
                    new CommandReference(0, this, ShogiViewModel.class, "navigateToAppSettings", "navigateToAppSettings()V", 0, 0, 2),
                    new PredicateReference(1, this, ShogiViewModel.class, "canFileEdit",
                            "canFileEdit(Lcom/zalrezo/sdroid2/domain/shogiban/GameState;)Z", 0, 0, 18)),
        };

        // アクションごとに検索できるよう順序付きマップへ格納する
        Iterable actionGraph = (Iterable) ListFactory.listOf(entries);
        // The capacity comes from MapCapacity.forSize applied to the entry count, and is raised to
        // 16 when it is smaller.
        int capacity = MapCapacity.forSize(Collections2.sizeOrDefault(actionGraph, 10));
        int initialCapacity = capacity < 16 ? 16 : capacity;
        LinkedHashMap actionMenu = new LinkedHashMap<>(initialCapacity);
        // The map keeps the array's order, and a repeated action would keep only the later entry;
        // every action in the array is distinct, so all 32 entries are kept.
        for (Object obj : actionGraph) {
            ShortcutEntry entry = (ShortcutEntry) obj;
            actionMenu.put(entry.action, obj);
        }
        this.menuActions = actionMenu;

        // Seeds the UI state from the current GameState, so observers see a complete state before
        // any of the coroutines below has run.
        this.uiStateFlow = StateUtils.mutableState(mapToUiState((GameState) stateAdapter.state.getValue()));
        this.uiStateHolder = new StateAdapter(uiStateFlow);
        this.uiStateFlowBridge = FlowHelpers.fromChannel(actionChannel);
        this.refreshFlowBridge = FlowHelpers.fromChannel(refreshChannel);
        // Six ViewModelCoroutine instances, told apart by their third constructor argument 0 to 5,
        // start in the view model scope only after every field is set.
        StateUtils.launch(ViewModelScopes.of(this), null, new ViewModelCoroutine(this, null, 0), 3);
        StateUtils.launch(ViewModelScopes.of(this), null, new ViewModelCoroutine(this, null, 1), 3);
        StateUtils.launch(ViewModelScopes.of(this), null, new ViewModelCoroutine(this, null, 2), 3);
        StateUtils.launch(ViewModelScopes.of(this), null, new ViewModelCoroutine(this, null, 3), 3);
        StateUtils.launch(ViewModelScopes.of(this), null, new ViewModelCoroutine(this, null, 4), 3);
        StateUtils.launch(ViewModelScopes.of(this), null, new ViewModelCoroutine(this, null, 5), 3);
    }

    /**
     * アプリのファイル領域の kif ディレクトリに棋譜を保存する。
     */
    public static final Object createKifuFile(ShogiViewModel viewModel, MyApp app, String fileName) {
        // Builds filesDir/kif/fileName, creating the kif directory when it is missing. It hands
        // the absolute path and the bare name to saveKifuToStorage and returns that call's result
        // unchanged. Example: fileName "game.kif" is saved at filesDir/kif/game.kif.
        AppPaths paths = (AppPaths) app.settingsStore.getValue();
        paths.getClass();
        File filesDir = paths.filesDir;
        File dir = new File(filesDir, "kif");
        // mkdirs also creates missing parent directories and leaves an existing directory as it
        // is.
        dir.mkdirs();
        File file = new File(dir, fileName);
        GameController controller = viewModel.gameController;
        String absolutePath = file.getAbsolutePath();
        return controller.saveKifuToStorage(new FilePath(Objects.requireNonNull(absolutePath)), fileName);
    }

    /**
     * True only when the game is idle and its mode ordinal is neither 2 nor 3, the ordinals that
     * the menu switch in mapToUiState maps to the Match and Analysis groups. reloadIfSaved and
     * markPaused use it as their guard.
     */
    public static boolean canOpenMenu(GameState state) {
        state.getClass();
        if (!state.isBusy) {
            int ordinal = state.mode.ordinal();
            if (ordinal != 2 && ordinal != 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies exactly the same test as canOpenMenu. selectBranch uses it, so a branch cannot be
     * switched while the game is busy or in mode ordinal 2 or 3.
     */
    public static boolean canRunEngineAction(GameState state) {
        state.getClass();
        if (!state.isBusy) {
            int ordinal = state.mode.ordinal();
            if (ordinal != 2 && ordinal != 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires an idle game. In mode ordinal 2 a move is allowed only on a human's turn, ordinal 3
     * always refuses, and every other mode accepts. Example: black is Human and black is to move
     * in ordinal 2, so the result is true.
     */
    public static boolean canHumanMoveNow(GameState state) {
        state.getClass();
        if (!state.isBusy) {
            int ordinal = state.mode.ordinal();
            if (ordinal == 2) {
                return isHumanTurn(state, AppServicesHolder.settings());
            }
            if (ordinal != 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turn ordinal 0 is checked against blackNo and ordinal 1 against whiteNo; any other turn
     * value gives false. mapToUiState repeats this test inline for humanTurnInMatch.
     */
    public static boolean isHumanTurn(GameState state, AppSettings settings) {
        int ordinal = state.position.turn.ordinal();
        Player player = Player.Human;
        if (ordinal != 0 ? ordinal == 1 && settings.whiteNo == player : settings.blackNo == player) {
            return true;
        }
        return false;
    }

    /**
     * Teardown runs in order. shutdownEngines first stops the active mode and saves the temporary
     * kifu while the engines still exist. Then the controller's pending job is cancelled and
     * dropped, both engine processes are closed, the sound pool is released, and the controller is
     * reset to normal and marked not busy.
     */
    @Override
    public final void onCleared() {
        shutdownEngines();
        GameController controller = this.gameController;
        PendingJob job = controller.pendingJob;
        if (job != null) {
            job.cancel(null);
        }
        controller.pendingJob = null;
        EngineProcess primary = controller.primaryEngine;
        if (primary != null) {
            primary.close();
        }
        EngineProcess secondary = controller.secondaryEngine;
        if (secondary != null) {
            secondary.close();
        }
        SoundPool soundPool = (SoundPool) controller.soundPlayer.soundPool;
        if (soundPool != null) {
            soundPool.release();
        }
        controller.resetToNormal();
        controller.busy = false;
    }

    /**
     * Resumes a saved game. It acts only when the game is idle, in Normal mode, and resumeOnLaunch
     * is on; a failed restore or a missing engine config ends it with a snackbar. On success it
     * retitles the current record, starts play, recomputes the orientation, signals a refresh and
     * pushes the UI state.
     */
    public final void loadSavedGame() {
        GameController controller = this.gameController;
        GameState state = (GameState) controller.gameState.state.getValue();
        state.getClass();
        if (!state.isBusy && AppServicesHolder.settings().resumeOnLaunch && state.mode == Mode.Normal) {
            Application application = this.application;
            application.getClass();
            boolean restored = GameController.restoreSavedGame(controller, application);
            EventSender sender = this.messageChannel;
            if (!restored) {
                sender.send(new ShowSnackbar(R.string.snackbar_kifu_load_error));
                return;
            }
            String title = AppServicesHolder.settings().gameTitle;
            controller.getClass();
            title.getClass();
            GameSession session = controller.store;
            session.getClass();
            int index = ((Number) session.currentIndex.getValue()).intValue();
            MutableState records = session.records;
            // 現在の棋譜の表題を設定値で置き換える
            if (index >= 0 && index < ((Collection) records.getValue()).size()) {
                // Builds a mutable list from the records, replaces the entry at the current index
                // with a copy carrying the trimmed title, and publishes that list through
                // updateState. An index outside the list leaves the records as they are. Example:
                // gameTitle "  Final  " is stored as "Final".
                ArrayList list = Lists.toMutableList((Collection) records.getValue());
                RecordEntry entry = (RecordEntry) list.get(index);
                entry.getClass();
                list.set(index, RecordEntry.withTitle(entry, StringExt.trim(title).toString()));
                records.updateState(null, list);
            }
            controller.refreshRecords();
            controller.notifyRecordsChanged();
            AppServicesHolder.update(new StaticLambda(21));
            AppSettings matchSettings = AppServicesHolder.settings();
            EngineConfig engineConfig = AppServicesHolder.engineConfig();
            // Without an engine configuration no game starts; the restored record stays loaded and
            // only an error snackbar is sent.
            if (engineConfig == null) {
                sender.send(new ShowSnackbar(R.string.MessageInitializeError_Text));
                return;
            }
            Player black = matchSettings.blackNo;
            Player white = matchSettings.whiteNo;
            Player computer = Player.Computer;
            boolean blackIsComputer = black == computer;
            boolean whiteIsComputer = white == computer;
            // The booleans tell the controller whether black and white are played by the computer.
            // The settings passed on are a copy of matchSettings whose start position is
            // StartPosition.NowPosition.
            controller.startGame(engineConfig, blackIsComputer, whiteIsComputer, matchSettings.countdownMs,
                    AppSettings.copy(matchSettings, null, null, null, StartPosition.NowPosition, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null,
                    0, false, false, false, null, null, 0, false, null, false, 0.0F, false, null, false, false, null,
                    null, false, false, null, null, null, null, null, null, null, null, -9, 262143));
            Player blackPlayer = matchSettings.blackNo;
            BoardOrientation reversed = BoardOrientation.REVERSED;
            Player human = Player.Human;
            // The board is flipped when black is not human and white is human, which puts white at
            // the bottom; otherwise the reverseBoard setting decides. Example: black Computer and
            // white Human give REVERSED even with reverseBoard off.
            if (blackPlayer != human && white == human) {
                this.reversedState = reversed;
            } else {
                this.reversedState = !matchSettings.reverseBoard ? BoardOrientation.NORMAL : reversed;
            }
            // Signals listeners through refreshChannel before the new UI state is pushed.
            refreshChannel.send(1);
            pushUiState();
        }
    }

    /**
     * Routes a board input result. Ignored, cancelled and pending results only refresh the UI, and
     * a completed move goes to applyMove with false as its second argument. Any other result type
     * reaches Unreachable.fail.
     */
    public final void handleMoveInput(MoveInputResult result) {
        if (!result.equals(InputIgnored.INSTANCE) && !result.equals(InputCancelled.INSTANCE)) {
            if (result instanceof InputPending) {
                pushUiState();
                return;
            }
            if (result instanceof InputMove) {
                Move move = ((InputMove) result).move;
                GameController controller = this.gameController;
                controller.getClass();
                MoveResult moveResult = controller.applyMove(move, false);
                // Only an applied move clears the pending selection; unchanged, rejected and
                // promotion-needed results keep it. Each of these four outcomes then ends in
                // pushUiState.
                if (moveResult instanceof MoveApplied) {
                    pendingMoveState.clear();
                }
                if (!moveResult.equals(MoveApplied.INSTANCE) && !moveResult.equals(MoveUnchanged.INSTANCE)) {
                    if (moveResult instanceof MoveRejected) {
                        pushUiState();
                        return;
                    }
                    if (moveResult instanceof MoveNeedsPromotion) {
                        pushUiState();
                        return;
                    }
                    Unreachable.fail();
                    return;
                }
                pushUiState();
                return;
            }
            Unreachable.fail();
            return;
        }
        pushUiState();
    }

    /**
     * Stops whatever the current mode runs and saves a temporary kifu. The isClosed latch turns
     * repeat calls into no-ops. Copying the current animation id into lastPositionTimeMax keeps
     * that animation from playing again in later UI states.
     */
    public final void shutdownEngines() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        MoveAnimation animation = this.lastPosition;
        if (animation != null) {
            long id = animation.id;
            if (id > lastPositionTimeMax) {
                lastPositionTimeMax = id;
            }
        }
        // Drops the tracked engineJob, which also pushes a UI state, before the controller's
        // engines are touched.
        cancelPendingRequest();
        GameController controller = this.gameController;
        int ordinal = ((GameState) controller.gameState.state.getValue()).mode.ordinal();
        // Mode ordinal 2 applies a settings update before stopCurrentMode, ordinal 3 only stops
        // the mode, and every other mode stops the engines.
        if (ordinal != 2) {
            if (ordinal != 3) {
                controller.stopEngines();
            } else {
                controller.stopCurrentMode();
            }
        } else {
            AppServicesHolder.update(new StaticLambda(20));
            controller.stopCurrentMode();
        }
        Application application = this.application;
        application.getClass();
        controller.saveTempKifu(application);
        pushUiState();
    }

    /**
     * Refuses while busy or in mode ordinal 3. In ordinal 2 it allows undo on a variation
     * (variationIndex not 0) at any time, but on the main line only during a human's turn. All
     * other modes allow it.
     */
    public final boolean canUndoMove() {
        GameState state = (GameState) gameController.gameState.state.getValue();
        if (!state.isBusy) {
            int ordinal = state.mode.ordinal();
            if (ordinal != 2) {
                if (ordinal == 3) {
                    return false;
                }
            } else if (state.variationIndex == 0) {
                if (!isHumanTurn(state, AppServicesHolder.settings())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike loadSavedGame, it neither checks resumeOnLaunch nor starts a game. When canOpenMenu
     * passes and the restore succeeds it only announces the game title; a failed restore sends
     * nothing.
     */
    public final void reloadIfSaved() {
        GameController controller = this.gameController;
        if (canOpenMenu((GameState) controller.gameState.state.getValue())) {
            Application application = this.application;
            application.getClass();
            if (GameController.restoreSavedGame(controller, application)) {
                emitGameTitle();
            }
        }
    }

    /**
     * Sends a MessageNew built from the current record: one header value looked up by a fixed key,
     * both player names and the event date.
     */
    public final void emitGameTitle() {
        GameRecord record = gameController.store.getCurrent();
        MessageNew message = new MessageNew(record.getHeaders().get("\u68cb\u6226"), record.blackName, record.whiteName, record.eventDate);
        messageChannel.send(message);
    }

    /**
     * Assembles the full ShogiUiState in one pass: board overlays, animation, branch list,
     * caption, player labels and clocks, the main menu, shortcut buttons, engine status strings,
     * the promotion dialog and the PV list. It combines the GameState, the current settings, the
     * engine state view, the current record and this view model's flags.
     */
    public final ShogiUiState mapToUiState(GameState state) {
        TaggedHolder holder = this.pendingMoveState;
        BoardSelection selection = (BoardSelection) holder.selection;
        if (selection == null) {
            state.getClass();
            selection = null;
        }
        MoveNode node = state.currentNode;
        Mode mode = state.mode;
        ShogiBoard board = state.position;
        Move lastMove = node.lastMove;
        AppSettings settings = AppServicesHolder.settings();
        Mode matchMode = Mode.Match;
        boolean playModeFlag = false;
        boolean humanTurnInMatch;
        // Can be true only in Match mode; it mirrors the isHumanTurn test for the side to move.
        if (mode == matchMode) {
            int ordinal = board.turn.ordinal();
            Player human = Player.Human;
            if (ordinal != 0 ? ordinal == 1 && settings.whiteNo == human : settings.blackNo == human) {
                humanTurnInMatch = true;
            } else {
                humanTurnInMatch = false;
            }
        } else {
            humanTurnInMatch = false;
        }
        EmptyItems emptyList = EmptyItems.INSTANCE;
        List analysisMoves;
        // Each candidate next move becomes a marker, flagged when it equals the node's last move
        // in from, to, piece and type. With showMoveHints off, the shared empty list is used.
        if (settings.showMoveHints) {
            ArrayList nextMoves = state.nextMoves;
            ArrayList hintList = new ArrayList<>(Collections2.sizeOrDefault(nextMoves, 10));
            analysisMoves = hintList;
            int size = nextMoves.size();
            int index = 0;
            while (index < size) {
                Object element = nextMoves.get(index);
                index++;
                Move move = (Move) element;
                int moveFrom = move.from;
                int moveTo = move.to;
                boolean isSelected;
                if (lastMove != null) {
                    if (lastMove.from == moveFrom && lastMove.to == moveTo
                            && (lastMove.piece == move.piece && Equality.areEqual(lastMove.type, move.type))) {
                        isSelected = true;
                    } else {
                        isSelected = false;
                    }
                } else {
                    isSelected = false;
                }
                boolean isPromotion = move.type.isPromotion();
                Piece piece = move.piece;
                hintList.add(new MoveMarker(moveFrom, moveTo, isSelected, isPromotion, piece));
            }
        } else {
            analysisMoves = emptyList;
        }
        // True during a match when showAnalysisInMatch is off and the analysis comes from
        // AnalysisSource.MATCH; it then hides the engine arrows and blanks the PV list further
        // down.
        boolean isRealtimeAnalysis = mode == matchMode && !settings.showAnalysisInMatch
                && state.analysisSource == AnalysisSource.MATCH;
        GameController controller = this.gameController;
        EngineState engineState = (EngineState) controller.engineStateView.getValue();
        List engineMoves;
        if (settings.showEngineBestMoves && !isRealtimeAnalysis) {
            long positionId = engineState.positionId;
            // Engine lines are shown only when they belong to this position or carry positionId 0.
            // Example: engine positionId 42 against board positionId 43 gives an empty marker
            // list.
            if (positionId == 0L || positionId == board.positionId) {
                Iterable engineValues = (Iterable) engineState.linesByPv.values();
                ArrayList markers = new ArrayList<>();
                for (EngineLine line : (Iterable<EngineLine>) engineValues) {
                    // Only the first move of each PV becomes a marker, and a missing or invalid
                    // first move is skipped. A null multiPv counts as the best line, the same as
                    // multiPv 1.
                    Move first = (MoveNode) Lists.firstOrNull(line.pv);
                    MoveMarker marker;
                    if (first == null || !first.isValid()) {
                        marker = null;
                    } else {
                        int from = first.from;
                        int to = first.to;
                        Integer multiPv = line.multiPv;
                        boolean isBest;
                        if (multiPv != null && multiPv.intValue() != 1) {
                            isBest = false;
                        } else {
                            isBest = true;
                        }
                        boolean isPromotion = first.type.isPromotion();
                        Piece pieceMoved = first.piece;
                        marker = new MoveMarker(from, to, isBest, isPromotion, pieceMoved);
                    }
                    if (marker != null) {
                        markers.add(marker);
                    }
                }
                engineMoves = markers;
            } else {
                engineMoves = emptyList;
            }
        } else {
            engineMoves = emptyList;
        }

        Square square;
        SelectedSquare selectedSquare;
        // The held BoardSelection gives the overlays: a square becomes a SelectedSquare by index,
        // a hand pick becomes a SelectedHand by side and piece type, and missing parts stay null.
        if (selection != null && (square = selection.square) != null) {
            selectedSquare = new SelectedSquare(square.index);
        } else {
            selectedSquare = null;
        }
        HandSelection hand;
        SelectedHand selectedHand;
        if (selection != null && (hand = selection.hand) != null) {
            selectedHand = new SelectedHand(hand.side, hand.pieceType);
        } else {
            selectedHand = null;
        }

        BoardOrientation orientation = this.reversedState;
        MoveAnimation animation = this.lastPosition;
        AnimationSpeed speed = settings.animationSpeed;
        MoveAnimationSpec prevMove;
        // An animation plays only if animations are on, it did not come from the user's own move,
        // and its id is above lastPositionTimeMax. Speed ordinals 0 and 1 give a duration of 240,
        // ordinal 2 gives 480 and ordinal 3 gives 120; any other ordinal reaches Unreachable.fail
        // and returns null.
        if (animation != null && speed != AnimationSpeed.OFF
                && (animation.source != MoveSource.USER_MOVE && animation.id > this.lastPositionTimeMax)) {
            int duration;
            switch (speed.ordinal()) {
                case 0:
                case 1:
                    duration = 240;
                    break;
                case 2:
                    duration = 480;
                    break;
                case 3:
                    duration = 120;
                    break;
                default:
                    Unreachable.fail();
                    return null;
            }
            prevMove = new MoveAnimationSpec(animation.id, animation.piece, animation.from, animation.to,
                    animation.isPromotion, animation.isDrop, duration);
        } else {
            prevMove = null;
        }

        BoardUiState boardForRender = new BoardUiState(board, selectedSquare, selectedHand, orientation, true,
                analysisMoves, engineMoves, prevMove, null, null, 3584);
        BranchListState replayState;
        // Built only while the branch list is open. Items come from the record's branch sequence
        // mapped to labels. Entries come from the node's branches, each labelled with its owner's
        // mark and notation and flagged when its index equals selectedBranch. A node without
        // branches gives no entries.
        if (this.isBranchListOpen) {
            KifuFormat kifuFormat = AppServicesHolder.settings().kifuFormat;
            int moveIndex = node.moveNumber;
            BranchSequence sequence = controller.store.getCurrent().branchSequence();
            BranchLabelMapper mapper = new BranchLabelMapper(kifuFormat, moveIndex, this);
            List items = SequenceHelpers.toList(new MappedSequence(sequence, mapper, 1));
            ArrayList branches = node.branches;
            List branchNodes = branches != null ? Lists.toList(branches) : emptyList;
            Integer selectedBranch = state.selectedBranch;
            Iterable entries = (Iterable) branchNodes;
            ArrayList entryList = new ArrayList<>(Collections2.sizeOrDefault(entries, 10));
            int index = 0;
            for (Object element : entries) {
                int next = index + 1;
                if (index < 0) {
                    ListFactory.throwIndexOverflow();
                    throw null;
                }
                MoveNode branch = (MoveNode) element;
                String mark = branch.piece.owner().mark;
                String label = mark.concat(ChessNotation.format(branch, kifuFormat));
                boolean isActiveBranch = selectedBranch != null && index == selectedBranch.intValue();
                entryList.add(new BranchItem(label, isActiveBranch, index));
                index = next;
            }
            replayState = new BranchListState(items, entryList);
        } else {
            replayState = null;
        }
        KifuFormat format = AppServicesHolder.settings().kifuFormat;
        MoveNode parent = node.parent;
        // At the root or at move 0 the mate button is enabled and the caption shows the
        // initial-position text; otherwise the caption pads the move number to width 3. Example:
        // move 7 gives "  7 " followed by the mark and the notation.
        boolean mateButtonEnabled = parent == null || node.moveNumber == 0;
        String caption;
        if (parent != null && node.moveNumber != 0) {
            String label = node.piece.owner().mark;
            String notation = ChessNotation.format(node, format);
            caption = StringExt.padStart(String.valueOf(node.moveNumber), 3, ' ') + " " + label + notation;
        } else {
            caption = ChessNotation.initialPosition(format);
        }

        boolean isMatch = mode == matchMode;
        boolean isReversed = this.reversedState == BoardOrientation.REVERSED;
        GameRecord record = controller.store.getCurrent();
        String blackName = record.blackName;
        // A blank name falls back to "Player", and the same rule applies to white below.
        if (StringExt.isBlank(blackName)) {
            blackName = "Player";
        }
        String whiteName = record.whiteName;
        if (StringExt.isBlank(whiteName)) {
            whiteName = "Player";
        }
        // An unreversed board puts white on top and black at the bottom, and a reversed board
        // swaps them, each name prefixed by its side's mark; the clock values below follow the
        // same swap.
        String topLabel = !isReversed ? "\u2616: ".concat(whiteName) : "\u2617: ".concat(blackName);
        String bottomLabel = !isReversed ? "\u2617: ".concat(blackName) : "\u2616: ".concat(whiteName);
        int blackTime;
        // In a match the live clocks come from GameState; otherwise they come from the times
        // stored in the record.
        if (isMatch) {
            blackTime = state.blackTime;
        } else {
            blackTime = record.timeFor(Side.BLACK);
        }
        int whiteTime;
        if (isMatch) {
            whiteTime = state.whiteTime;
        } else {
            whiteTime = record.timeFor(Side.WHITE);
        }
        Integer topTime = isReversed ? blackTime : whiteTime;
        Integer bottomTime = isReversed ? whiteTime : blackTime;
        boolean menuOpen = this.isMenuOpen;
        // A single MenuCallback bound to this state serves every menu item built below.
        MenuCallback onClick = new MenuCallback(5, this, state);
        mode.getClass();
        MenuMode normalGroup = MenuMode.Normal;
        MenuMode activeGroups;
        // Mode ordinals 0 to 3 map to the Normal, Consider, Match and Analysis menu groups.
        switch (mode.ordinal()) {
            case 0:
                activeGroups = normalGroup;
                break;
            case 1:
                activeGroups = MenuMode.Consider;
                break;
            case 2:
                activeGroups = MenuMode.Match;
                break;
            case 3:
                activeGroups = MenuMode.Analysis;
                break;
            default:
                Unreachable.fail();
                return null;
        }
        List gameMenuItems;
        // Match and Consider offer stop and resign, Analysis offers only stop, and Normal offers
        // new game, continue, resign, consider and analysis.
        if (activeGroups == MenuMode.Match) {
            gameMenuItems = ListFactory.listOf(new MenuEntry[]{
                MenuItems.item(ShortcutAction.GameStop, R.string.Menu_StopGame_Text, onClick, 24),
                MenuItems.item(ShortcutAction.GameResign, R.string.Menu_ResignGame_Text, onClick, 24),
            });
        } else if (activeGroups == MenuMode.Analysis) {
            gameMenuItems = ListFactory.singletonList(
                MenuItems.item(ShortcutAction.GameStop, R.string.Menu_StopGame_Text, onClick, 24)
            );
        } else if (activeGroups == MenuMode.Consider) {
            gameMenuItems = ListFactory.listOf(new MenuEntry[]{
                MenuItems.item(ShortcutAction.GameStop, R.string.Menu_StopGame_Text, onClick, 24),
                MenuItems.item(ShortcutAction.GameResign, R.string.Menu_ResignGame_Text, onClick, 24),
            });
        } else {
            gameMenuItems = ListFactory.listOf(new MenuEntry[]{
                MenuItems.item(ShortcutAction.GameStart, R.string.Menu_NewGame_Text, onClick, 24),
                MenuItems.item(ShortcutAction.GameContinue, R.string.Menu_ContinuedGame_Text, onClick, 24),
                MenuItems.item(ShortcutAction.GameResign, R.string.Menu_ResignGame_Text, onClick, 24),
                MenuItems.item(ShortcutAction.Consider, R.string.Consider_Text, onClick, 24),
                MenuItems.item(ShortcutAction.NotationAnalysis, R.string.Menu_Analysis_Text, onClick, 24),
            });
        }
        MenuSection gameMenuGroup = new MenuSection(gameMenuItems, R.string.Menu_Game_Text);
        List fileMenuItems = ListFactory.listOf(new MenuEntry[]{
            MenuItems.item(ShortcutAction.FileLoad, R.string.Menu_FileLoad_Text, onClick, 24),
            MenuItems.item(ShortcutAction.FileLoadLast, R.string.Menu_FileLoadLast_Text, onClick, 24),
            MenuItems.item(ShortcutAction.FileSave, R.string.Menu_FileSave_Text, onClick, 24),
            MenuItems.item(ShortcutAction.FileImport, R.string.Menu_FileImport_Text, onClick, 24),
            MenuItems.item(ShortcutAction.FileSend, R.string.Menu_FileSend_Text, onClick, 24),
        });
        MenuSection fileMenuGroup = new MenuSection(fileMenuItems, R.string.Menu_File_Text);
        List editMenuItems = ListFactory.listOf(new MenuEntry[]{
            MenuItems.item(ShortcutAction.InputCancel, R.string.MenuInputCancel_Text, onClick, 24),
            MenuItems.item(ShortcutAction.Pass, R.string.MenuPass_Text, onClick, 24),
            MenuItems.item(ShortcutAction.CommentEdit, R.string.CommentMenuEdit_Text, onClick, 24),
            MenuItems.item(ShortcutAction.NotationCopy, R.string.Menu_NotaitonCopy_Text, onClick, 24),
            MenuItems.item(ShortcutAction.NotationPaste, R.string.Menu_NotaitonPaste_Text, onClick, 24),
            MenuItems.item(ShortcutAction.BoardEdit, R.string.Menu_EditBoard_Text, onClick, 24),
            MenuItems.item(ShortcutAction.Mate, R.string.mate_search, onClick, 24),
        });
        MenuSection editMenuGroup = new MenuSection(editMenuItems, R.string.MenuEdit_Text);
        List viewMenuItems = ListFactory.listOf(new MenuEntry[]{
            MenuItems.item(ShortcutAction.RotateBoard, R.string.MenuReverse_Text, onClick, 24),
            MenuItems.item(ShortcutAction.First, R.string.MenuFirst_Text, onClick, 24),
            MenuItems.item(ShortcutAction.Last, R.string.MenuLast_Text, onClick, 24),
            MenuItems.item(ShortcutAction.AutoPlay, R.string.MenuAutoPlay_Text, onClick, 24),
            MenuItems.item(ShortcutAction.JointBoard, R.string.MenuJointBoard_Text, onClick, 24),
        });
        MenuSection viewMenuGroup = new MenuSection(viewMenuItems, R.string.MenuDisp_Text);
        List normalEngineItems = ListFactory.listOf(new MenuEntry[]{
            MenuItems.item(ShortcutAction.OpenEngineSelect, R.string.Menu_EngineSelect_Text, onClick, 24),
            MenuItems.item(ShortcutAction.OpenEngineSettings, R.string.SettingsEngineSettings_Text, onClick, 8),
        });
        MenuSection normalEngineGroup = new MenuSection(normalEngineItems, R.string.normal_engine);
        List mateEngineItems = ListFactory.listOf(new MenuEntry[]{
            MenuItems.item(ShortcutAction.OpenMateSelect, R.string.Menu_EngineSelect_Text, onClick, 24),
            MenuItems.item(ShortcutAction.OpenMateSettings, R.string.SettingsEngineSettings_Text, onClick, 8),
        });
        MenuSection mateEngineGroup = new MenuSection(mateEngineItems, R.string.EditBoardMateButton_Text);
        MenuEntry releaseItem = MenuItems.item(ShortcutAction.ReleaseEngine, R.string.release_engine, onClick, 24);
        MenuEntry settingsItem = MenuItems.item(ShortcutAction.OpenAppSettings, R.string.action_settings, onClick, 8);
        MenuEntry backItem = MenuItems.item(ShortcutAction.Back, R.string.Return_Text, onClick, 24);
        // Twelve slots in display order: four sections, a divider, the two engine sections, a
        // divider, the release item, a divider, settings and back.
        MenuElement[] menuGroups = new MenuElement[12];
        menuGroups[0] = gameMenuGroup;
        menuGroups[1] = fileMenuGroup;
        menuGroups[2] = editMenuGroup;
        menuGroups[3] = viewMenuGroup;
        MenuDivider separator = MenuDivider.INSTANCE;
        menuGroups[4] = separator;
        menuGroups[5] = normalEngineGroup;
        menuGroups[6] = mateEngineGroup;
        menuGroups[7] = separator;
        menuGroups[8] = releaseItem;
        menuGroups[9] = separator;
        menuGroups[10] = settingsItem;
        menuGroups[11] = backItem;
        List menuGroupList = ListFactory.listOf(menuGroups);
        MenuState mainMenu = new MenuState(menuOpen, activeGroups, menuGroupList);
        // Six configured shortcut slots. None slots are dropped, then actions without an icon in
        // MenuItems.iconByAction are dropped. Each remaining button is enabled by its menuActions
        // filter run on this state, or disabled when the action has no entry. Example: slots Mate,
        // None, Pass keep Mate and Pass in that order.
        List assignmentList = ListFactory.listOf(new ShortcutAction[]{
            settings.shortcutButton1,
            settings.shortcutButton2,
            settings.shortcutButton3,
            settings.shortcutButton4,
            settings.shortcutButton5,
            settings.shortcutButton6,
        });
        boolean buttonEditMode = this.isShortcutEditMode;
        ArrayList enabledActions = new ArrayList<>();
        for (Object element : (Iterable) assignmentList) {
            if ((ShortcutAction) element != ShortcutAction.None) {
                enabledActions.add(element);
            }
        }
        ArrayList buttonGroups = new ArrayList<>();
        int actionCount = enabledActions.size();
        int actionIndex = 0;
        while (actionIndex < actionCount) {
            Object element = enabledActions.get(actionIndex);
            actionIndex++;
            ShortcutAction action = (ShortcutAction) element;
            Integer iconResId = (Integer) MenuItems.iconByAction.get(action);
            MenuEntry buttonEntry;
            if (iconResId != null) {
                int resId = iconResId;
                action.getClass();
                ShortcutEntry entry = (ShortcutEntry) this.menuActions.get(action);
                boolean isEnabled = entry != null ? ((Boolean) entry.filter.invoke(state)).booleanValue() : false;
                buttonEntry = new MenuEntry(action, resId, isEnabled, EntryStyle.None);
            } else {
                buttonEntry = null;
            }
            if (buttonEntry != null) {
                buttonGroups.add(buttonEntry);
            }
        }
        MenuState buttonMenu = new MenuState(buttonEditMode, normalGroup, buttonGroups);
        boolean hasEngine = state.hasEngine;
        boolean engineLoading = state.isEngineLoading;
        int moveNumber = node.moveNumber;
        boolean isBusy = state.isBusy;
        String engineStatus;
        // "busy.." takes priority. Otherwise the engine mode is mapped through
        // ViewModelWhenMappings, with null counted as -1. Results 1 and 2 read "Thinking" during a
        // match when the side to move is a computer and "Analyzing" otherwise, 3 reads "ponder",
        // and every other result gives an empty string.
        if (isBusy) {
            engineStatus = "busy..";
        } else {
            EngineMode engineMode = state.engineMode;
            int modeIndex;
            if (engineMode == null) {
                modeIndex = -1;
            } else {
                modeIndex = ViewModelWhenMappings.$SwitchMap$unnamed$PendingPick[engineMode.ordinal()];
            }
            if (modeIndex != 1 && modeIndex != 2) {
                if (modeIndex != 3) {
                    engineStatus = "";
                } else {
                    engineStatus = "ponder";
                }
            } else if (mode == matchMode) {
                int turnSide = board.turn.ordinal();
                if (turnSide != 0 ? turnSide != 1 ? false : state.isWhiteComputer : state.isBlackComputer) {
                    engineStatus = "Thinking";
                } else {
                    engineStatus = "Analyzing";
                }
            } else {
                engineStatus = "Analyzing";
            }
        }
        EngineMode mateEngineMode = state.mateEngineMode;
        int mateModeIndex;
        if (mateEngineMode == null) {
            mateModeIndex = -1;
        } else {
            mateModeIndex = ViewModelWhenMappings.$SwitchMap$unnamed$PendingPick[mateEngineMode.ordinal()];
        }
        String mateEngineStatus;
        // The mate engine reports "Analyzing" only for mapped results 1 and 2, and an empty string
        // for everything else, including null.
        if (mateModeIndex != 1 && mateModeIndex != 2) {
            mateEngineStatus = "";
        } else {
            mateEngineStatus = "Analyzing";
        }
        // A move held for the promotion choice becomes a dialog state with its from, to and piece.
        // confirmPromotion clears it, so the dialog disappears on the next push.
        Move pendingPromotion = (Move) holder.pendingPromotion;
        PromotionPrompt prompt;
        if (pendingPromotion != null) {
            prompt = new PromotionPrompt(pendingPromotion.from, pendingPromotion.to, pendingPromotion.piece,
                    pendingPromotion.captured);
        } else {
            prompt = null;
        }
        if (prompt == null) {
            prompt = null;
        }
        PromotionDialogState promotionDialog;
        if (prompt != null) {
            promotionDialog = new PromotionDialogState(prompt.from, prompt.to, prompt.piece);
        } else {
            promotionDialog = null;
        }
        boolean showLegalMoves = state.showLegalMoves;
        boolean showEvaluation = state.showEvaluation;
        PvDisplayMode pvDisplayMode = PvDisplayMode.LAST;
        PvListState pv;
        // When isRealtimeAnalysis holds, the PV list is empty with zero statistics. Otherwise AUTO
        // resolves to LAST when there are two or more lines and to TIME_SERIES when there are
        // fewer. LAST lists the current lines, while every other mode uses the engine history.
        // Example: AUTO with three MultiPV lines shows those three lines.
        if (isRealtimeAnalysis) {
            pv = new PvListState(emptyList, pvDisplayMode, KifuFormat.KIF, 0, 0, 0, 0L, 0);
        } else {
            PvDisplayMode pvMode = settings.pvDisplayMode;
            engineState.getClass();
            Map lines = engineState.linesByPv;
            pvMode.getClass();
            format.getClass();
            PvDisplayMode autoMode = PvDisplayMode.AUTO;
            if (pvMode == autoMode && lines.size() >= 2) {
                pvMode = pvDisplayMode;
            } else if (pvMode == autoMode) {
                pvMode = PvDisplayMode.TIME_SERIES;
            }
            List states = pvMode == pvDisplayMode ? Lists.toList((Iterable) lines.values()) : engineState.history;
            pv = new PvListState(states, pvMode, format, engineState.depth, engineState.seldepth, engineState.nps,
                    engineState.nodes, engineState.hashfull);
        }
        boolean highlightVisitedNodes = AppServicesHolder.settings().highlightVisited;
        float moveLabelAlpha = AppServicesHolder.settings().moveLabelAlpha;
        boolean showAnalysisInMatch = settings.showAnalysisInMatch;
        boolean engineBusy = this.isEngineBusy;
        int engineLevel = AppServicesHolder.settings().engineLevel;
        StartPosition startPosition = AppServicesHolder.settings().startPosition;
        ArrayList comments = node.comments;
        String lineSeparator = ItemSeparator.value;
        lineSeparator.getClass();
        // The node's comments are joined with ItemSeparator.value; the separator is also passed as
        // a further argument only when there is at least one comment.
        String moveLines = Lists.joinToString(comments, lineSeparator, null, comments.isEmpty() ? "" : lineSeparator, 0,
                null, 58);
        boolean pendingRedraw = this.isPendingRedraw;
        PendingJob job = this.engineJob;
        boolean hasEngineJob = job != null && job.isActive();
        boolean hasVariation = state.variationIndex != 0;
        ShortcutAction autoPlayAction = settings.autoPlayAction;
        boolean mateRunning = this.isMateRunning;
        // True in Match or Analysis mode or while busy. Otherwise it becomes true only while the
        // engine job is active, a search is running or the evaluation is shown.
        if (mode != matchMode && mode != Mode.Analysis && !state.isBusy) {
            PendingJob currentJob = this.engineJob;
            if ((currentJob != null && currentJob.isActive()) || state.isSearching || state.showEvaluation) {
                playModeFlag = true;
            }
        } else {
            playModeFlag = true;
        }
        return new ShogiUiState(
            mode,
            boardForRender,
            mainMenu,
            buttonMenu,
            hasEngine,
            engineLoading,
            moveNumber,
            isBusy,
            engineStatus,
            mateEngineStatus,
            promotionDialog,
            replayState,
            caption,
            mateButtonEnabled,
            showLegalMoves,
            showEvaluation,
            humanTurnInMatch,
            pv,
            record,
            topLabel,
            bottomLabel,
            topTime,
            bottomTime,
            highlightVisitedNodes,
            moveLabelAlpha,
            showAnalysisInMatch,
            engineBusy,
            engineLevel,
            startPosition,
            moveLines,
            pendingRedraw,
            hasEngineJob,
            hasVariation,
            autoPlayAction,
            mateRunning,
            playModeFlag
        );
    }

    /**
     * Switches the current record to another branch at this node. The engines stop first and the
     * record changes. A BranchSelected event carrying the branch index and the record index goes
     * to the session mailbox, the controller resyncs, and the branch list closes before the UI
     * refresh.
     */
    public final void selectBranch(int index) {
        GameController controller = this.gameController;
        if (!canRunEngineAction((GameState) controller.gameState.state.getValue())) {
            return;
        }
        controller.stopEngines();
        GameSession session = controller.store;
        session.getCurrent().selectBranch(index);
        session.mailbox.post(new BranchSelected(index, ((Number) session.currentIndex.getValue()).intValue()));
        controller.syncState();
        isBranchListOpen = false;
        pushUiState();
    }

    /**
     * Completes a move held for the promotion question: the stored from, to, piece and captured
     * piece are rebuilt as a PROMOTE or NORMAL move and passed to handleMoveInput. With no held
     * move it sends InputCancelled, which only refreshes the UI.
     */
    public final void confirmPromotion(boolean promote) {
        TaggedHolder holder = this.pendingMoveState;
        Move pending = (Move) holder.pendingPromotion;
        MoveInputResult result;
        if (pending == null) {
            result = InputCancelled.INSTANCE;
        } else {
            int from = pending.from;
            int to = pending.to;
            Piece piece = pending.piece;
            Move move;
            if (promote) {
                piece.getClass();
                move = new Move();
                move.from = from;
                move.to = to;
                move.piece = piece;
                move.type = MoveType.PROMOTE;
                move.setCaptured(pending.captured);
            } else {
                piece.getClass();
                move = new Move();
                move.from = from;
                move.to = to;
                move.piece = piece;
                move.type = MoveType.NORMAL;
                move.setCaptured(pending.captured);
            }
            // Cleared before handling, so the state pushed by handleMoveInput no longer contains
            // the promotion dialog.
            holder.pendingPromotion = null;
            result = new InputMove(move);
        }
        handleMoveInput(result);
    }

    /**
     * Dispatches dialog results. A start request starts a game from the settings unless the game
     * is busy, resume runs loadSavedGame, paste reads the clipboard, reload runs reloadIfSaved,
     * and Dismissed does nothing. Any other type reaches Unreachable.fail.
     */
    public final void onAction(ConfigHolder action) {
        action.getClass();
        if (action instanceof StartGameRequested) {
            GameController controller = this.gameController;
            // A busy game ignores the start request without sending any message.
            if (!((GameState) controller.gameState.state.getValue()).isBusy) {
                AppServicesHolder.update(new StaticLambda(26));
                AppSettings matchSettings = AppServicesHolder.settings();
                EngineConfig engineConfig = AppServicesHolder.engineConfig();
                if (engineConfig == null) {
                    ShowSnackbar snackbar = new ShowSnackbar(R.string.MessageInitializeError_Text);
                    messageChannel.send(snackbar);
                    return;
                }
                Player black = matchSettings.blackNo;
                Player white = matchSettings.whiteNo;
                Player computer = Player.Computer;
                // Unlike loadSavedGame, the settings are passed without a copy, so their
                // configured start position is used.
                controller.startGame(engineConfig, black == computer, white == computer, matchSettings.countdownMs,
                        matchSettings);
                Player blackPlayer = matchSettings.blackNo;
                BoardOrientation reversed = BoardOrientation.REVERSED;
                Player human = Player.Human;
                if (blackPlayer != human && white == human) {
                    reversedState = reversed;
                } else {
                    reversedState = !matchSettings.reverseBoard ? BoardOrientation.NORMAL : reversed;
                }
                refreshChannel.send(1);
                pushUiState();
                return;
            }
        } else {
            if (action instanceof ResumeRequested) {
                loadSavedGame();
                return;
            }
            if (action instanceof PasteRequested) {
                pasteFromClipboard();
                return;
            }
            if (action instanceof ReloadRequested) {
                reloadIfSaved();
                return;
            }
            if (!(action instanceof Dismissed)) {
                Unreachable.fail();
                return;
            }
        }
    }

    /**
     * Sets isPendingRedraw and refreshes, but only when canOpenMenu allows it; when busy or in
     * mode ordinal 2 or 3 nothing changes.
     */
    public final void markPaused() {
        if (!canOpenMenu((GameState) gameController.gameState.state.getValue())) {
            return;
        }
        isPendingRedraw = true;
        pushUiState();
    }

    /**
     * Decides between importing from a URL and parsing the text itself. Only a single-line input
     * that is not empty after stripping, does not start with '#' or '*', and contains "http"
     * followed by non-space characters takes the URL path with the first such match. Everything
     * else, including any multi-line text, takes the text path. Both paths run as coroutines that
     * receive code and pendingPick unchanged.
     */
    public final void importUrlOrText(String source, String code, PendingPick pendingPick) {
        source.getClass();
        // 先頭 2 行までを数えて 1 行だけかを判定する
        int lines = 0;
        // Taking at most two lines is enough to tell one line from many without reading the rest
        // of the text.
        for (Iterator iterator = SequenceHelpers.take(new LineSplitter(4, source), 2).iterator(); iterator.hasNext();) {
            iterator.next();
            if (++lines < 0) {
                ListFactory.throwCountOverflow();
                throw null;
            }
        }
        if (lines <= 1) {
            String trimmed = StringExt.strip(source).toString();
            if (trimmed.length() != 0 && trimmed.charAt(0) != '#' && trimmed.charAt(0) != '*') {
                // The first compiled pattern only tests for a match. The URL itself is taken by a
                // second pattern whose flags come from MULTILINE and IGNORE_CASE, with bit 0x40
                // added when bit 2 is set.
                Pattern pattern = Pattern.compile("(http\\S+)", 66);
                pattern.getClass();
                if (pattern.matcher(trimmed).find()) {
                    int flags = 0;
                    for (RegexFlag flag : (Set<RegexFlag>) ArrayHelpers.toSet(new RegexFlag[]{RegexFlag.MULTILINE, RegexFlag.IGNORE_CASE})) {
                        flags |= flag.value;
                    }
                    Pattern urlPattern = Pattern.compile("(http\\S+)", (flags & 2) != 0 ? flags | 0x40 : flags);
                    urlPattern.getClass();
                    // The match runs on the original source, not the stripped copy. A missing
                    // group gives an empty URL, which falls through to the text path.
                    Matcher matcher = urlPattern.matcher(source);
                    matcher.getClass();
                    RegexMatch match = RuntimeHelpers.findMatch(matcher, 0, source);
                    String url;
                    if (match == null || (url = (String) ((GroupList) match.groupValues()).get(1)) == null) {
                        url = "";
                    }
                    if (url.length() > 0) {
                        StateUtils.launch(ViewModelScopes.of(this), null, new MultiTaskCoroutine(this, url, code, pendingPick, null, 13), 3);
                        return;
                    }
                }
            }
        }
        // Multi-line input, input starting with '#' or '*', and input without a usable URL reach
        // the text worker here.
        StateUtils.launch(ViewModelScopes.of(this), null, new SuspendWorker(this, source, code, pendingPick, null, 4), 3);
    }

    /**
     * Imports the clipboard only when it holds a plain-text clip whose first item has non-blank
     * text. It stops the engines before handing that text to importUrlOrText with an empty code
     * and PendingPick.CLIPBOARD. Any failed check returns without a message.
     */
    public final void pasteFromClipboard() {
        Context context = this.application;
        context.getClass();
        Object systemService = context.getSystemService("clipboard");
        systemService.getClass();
        ClipboardManager clipboardManager = (ClipboardManager) systemService;
        if (clipboardManager.hasPrimaryClip()) {
            ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
            if (clipDescription != null && clipDescription.hasMimeType("text/plain")) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        CharSequence text = item.getText();
                        if (text != null) {
                            String str = text.toString();
                            if (str != null && !StringExt.isBlank(str)) {
                                this.gameController.stopEngines();
                                importUrlOrText(str, "", PendingPick.CLIPBOARD);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole UI state from the controller's current GameState and replaces the flow
     * value; callers use it after each change to view model flags or game state.
     */
    public final void pushUiState() {
        ShogiUiState uiState = mapToUiState((GameState) this.gameController.gameState.state.getValue());
        MutableState flow = this.uiStateFlow;
        flow.getClass();
        flow.updateState(null, uiState);
    }

    /**
     * Returns true only when a job was tracked: it cancels the job, forgets it and refreshes, so
     * hasEngineJob and playModeFlag update. With no job it returns false and pushes nothing.
     */
    public final boolean cancelPendingRequest() {
        PendingJob job = this.engineJob;
        if (job == null) {
            return false;
        }
        job.cancel(null);
        this.engineJob = null;
        pushUiState();
        return true;
    }
}
