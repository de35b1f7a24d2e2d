/*
 * Keeps a game record as a tree of Node objects under an empty root node, with a cursor
 * (_currentNode) and a working Position. The navigation methods move the cursor and replay doMove
 * or undoMove on that position, so the position follows the path from the root to the cursor. jump
 * and goStart rebuild the position from a copy of the start position instead. addNode plays a
 * move, stamps its check flag and zobrist key, attaches it under the cursor and calls setResult,
 * which only takes effect for nodes on the children[0] line. The companion functions detect
 * fourfold repetition by walking parent links, and engine names are mirrored in "*Engines" lines
 * of the root comment.
 */
package com.zalrezo.sdroid2.domain.game

/**
 * 棋譜データ構造を表すクラス
 * ゲーム全体の木構造を管理し、局面の操作・変更を行う
 */
class GameTree() {
    // 現在の局面
    private var _position = Position()

    /**
     * 現在の局面を取得
     */
    val position: Position
        get() = _position

    // 初期局面
    private var _startPosition = Position()

    /**
     * 初期局面を取得
     */
    val startPosition: Position
        get() = _startPosition

    // 棋譜ルートノード
    private var _rootNode = Node()
    /**
     * The cursor starts on the root; each navigation method moves it and the working position
     * together.
     */
    private var _currentNode = _rootNode

    // 棋譜情報マップ
    private val _kifuInfo = mutableMapOf<String, String>()

    // エンジン登録: engineNo → エンジン名
    private val _engines = mutableMapOf<Int, String>()

    // 対局結果
    private var _result = MoveFlag.NONE

    /** 結果区分を取得 */
    val result: MoveFlag get() = _result

    // 勝者
    private var _winner = Color.NO_COLOR

    /** 勝者を取得 */
    val winner: Color get() = _winner

    // 手合割
    private var _handicap = Handicap.HIRATE

    /** 対局者名 */
    var blackName = ""
    /**
     * Both names are cleared by resetState and copied by the copy constructor.
     */
    var whiteName = ""

    // 対局結果の着手番号
    private var _totalNumber = 0

    // 開始局面を出力するか
    private var _isOutputStartPosition = false

    /** 開始局面を出力するか */
    val isOutputStartPosition: Boolean get() = _isOutputStartPosition

    /** 指し手リストを取得 */
    val moves: Sequence<Node> get() = generateSequence(_rootNode) { it.childCurrent }

    /**
     * 棋譜ルートノードを取得
     */
    val rootNode: Node
        get() = _rootNode

    /**
     * 現在の着手番号を取得
     */
    val number: Int
        get() = _currentNode.number

    /**
     * 棋譜情報マップを取得
     */
    val info: KifuInfoMap
        get() = KifuInfoMap(_kifuInfo)

    /** エンジン情報を取得（engineNo → エンジン名） */
    val engines: Map<Int, String> get() = _engines

    /**
     * 現在ポインタが居るノードを取得
     */
    val currentNode: Node
        get() = _currentNode

    /** 対局結果の着手番号を取得 */
    val totalNumber: Int get() = _totalNumber

    /** 次に着手する手番:
     *  - currentNode==root で startPosition.side（初期局面手番）、
     *  - その後 currentNode の turn（最後の指し手を指した人）の反対 */
    val sideToMove: Color
        get() = if (_currentNode === _rootNode) _startPosition.side
                else _currentNode.turn.opp()

    /** 手合割を取得/設定 */
    var handicap: Handicap
        get() = _handicap
        set(value) {
            // Setting a handicap rebuilds the start position from it and replaces the working
            // position, but leaves the nodes and the cursor as they were. OTHER turns
            // start-position output on, and no value here turns it off.
            _handicap = value
            _startPosition = Position(value)
            _position = Position(_startPosition)
            if (_handicap == Handicap.OTHER) {
                _isOutputStartPosition = true
            }
        }

    /**
     * 初期化
     */
    fun init() {
        // Returns to the even-game start position with an empty tree, empty info and engine maps,
        // and start-position output off.
        resetState(Position(), Handicap.HIRATE, false)
    }

    /**
     * 初期局面を設定
     */
    fun setStartPosition(pos: Position) {
        // Separate Position objects are built from pos for the start and working positions. The
        // nodes and the cursor are not touched.
        _startPosition = Position(pos)
        _position = Position(pos)
        // When decision() classifies the position as OTHER, start-position output is enabled and
        // the stored handicap is replaced by what PiecesBox.getHandicap derives from the start
        // position.
        _handicap = pos.decision()
        if (_handicap == Handicap.OTHER) {
            _isOutputStartPosition = true
            _handicap = PiecesBox.getHandicap(_startPosition)
        }
    }

    /**
     * コンストラクタ：コピー
     */
    constructor(source: GameTree) : this() {
        // Each tree gets its own Position objects, so navigating the copy does not move the
        // source's position.
        _position = Position(source._position)
        _startPosition = Position(source._startPosition)

        // ノードをディープコピー（全ノードを複製し新ツリー構造を構築）
        _rootNode = Node.deepCopy(null, source._rootNode)

        // 現在ポインタを新ツリー上の対応ノードへ再解決する。
        _currentNode = resolveCurrentNode(source._rootNode, source._currentNode, _rootNode)

        // マップをコピー
        _kifuInfo.clear()
        // _engines is not cleared first, but a newly constructed tree starts with an empty map, so
        // it ends up holding exactly the source's entries.
        _kifuInfo.putAll(source._kifuInfo)
        _engines.putAll(source._engines)

        // その他のメンバーをコピー
        _result = source._result
        _winner = source._winner
        _totalNumber = source._totalNumber
        _handicap = source._handicap
        _isOutputStartPosition = source._isOutputStartPosition
        blackName = source.blackName
        whiteName = source.whiteName
    }

    companion object {
        /**
         * 千日手判定
         * 指し手ノードを親へ遡り、局面ハッシュ（zobristKey）が newKey と一致する局面が
         * 新しい局面を含めて4回現れたら千日手とする。
         * 相手側の指し手がすべて王手なら LOSE、手番側の指し手がすべて王手なら WIN、
         * それ以外は DRAW。
         *
         * @param parentNode 新しい手の親ノード
         * @param moverTurn 今回の手を指す側
         * @param newKey 新しい局面のキー
         * @param newInCheck 今回の手が王手か
         */
        fun isRepetition(parentNode: Node, moverTurn: Color, newKey: Long, newInCheck: Boolean): RepetitionState {
            // Nodes whose turn is color are the opponent's moves and feed continueCheck. The
            // mover's own earlier moves feed selfContinueCheck, which starts from whether the new
            // move gives check.
            val color = moverTurn.opp()
            // The count starts at 1 because the new position itself is one occurrence, so three
            // matching ancestors make four.
            var repeat = 1
            var continueCheck = true
            var selfContinueCheck = newInCheck

            var node: Node? = parentNode
            // The walk ends at the root or at the first non-move node, so earlier positions are
            // not counted.
            while (node != null && node.isMove) {
                if (node.turn == color) {
                    if (!node.inCheck) {
                        continueCheck = false
                    }
                } else {
                    if (!node.inCheck) {
                        selfContinueCheck = false
                    }
                }
                // The check flags are updated before the key test, so the node that completes the
                // fourth occurrence also counts toward continuous check. Example: if ancestors at
                // distances 4, 8 and 12 share newKey, repeat becomes 2, 3 and then 4 at distance
                // 12. The flags then cover all twelve nodes walked.
                if (node.zobristKey == newKey) {
                    repeat++
                    if (repeat == 4) {
                        // LOSE is tested first, so if both sides checked on every move in the
                        // span, the result is LOSE.
                        return if (continueCheck) RepetitionState.LOSE
                        else if (selfContinueCheck) RepetitionState.WIN
                        else RepetitionState.DRAW
                    }
                }
                node = node.parent
            }
            // Fewer than four occurrences before the walk ends gives NONE.
            return RepetitionState.NONE
        }

        /**
         * 千日手判定（追加済みノード用の便利オーバーロード）
         * node の親から 4-arg 版を呼び出す。
         */
        fun isRepetition(node: Node): RepetitionState {
            // Non-move nodes and nodes without a parent never count as repetitions. Otherwise the
            // node's own turn, key and check flag are used as the new move.
            if (!node.isMove) return RepetitionState.NONE
            val parent = node.parent ?: return RepetitionState.NONE
            return isRepetition(parent, node.turn, node.zobristKey, node.inCheck)
        }

        /** 局面から GameTree を生成 */
        fun fromStartPosition(position: Position): GameTree {
            val tree = GameTree()
            // Builds the same state setStartPosition would produce, but on a fully reset tree.
            val handicap = position.decision()
            val isOther = handicap == Handicap.OTHER
            val effectiveHc = if (isOther) PiecesBox.getHandicap(position) else handicap
            tree.resetState(position, effectiveHc, isOther)
            return tree
        }

        /** 手合割から GameTree を生成 */
        fun fromHandicap(handicap: Handicap): GameTree {
            val tree = GameTree()
            // Start-position output is turned on only for OTHER.
            tree.resetState(Position(handicap), handicap, handicap == Handicap.OTHER)
            return tree
        }
    }

    /**
     * 次の局面へ進む
     * @param num 進む手数
     * @return 動いたらtrue
     */
    fun goForward(num: Int = 1): Boolean {
        var result = false
        // Each step follows the selected child and stops early at a leaf, so a num beyond the
        // line's end just reaches the end. Non-move children move the cursor without touching the
        // position. The method returns true if at least one step was taken, and false when num is
        // 0 or less.
        for (i in 0 until num) {
            _currentNode.childCurrent ?: break
            _currentNode = _currentNode.childCurrent!!
            if (_currentNode.isMove) {
                _position.doMove(_currentNode)
            }
            result = true
        }
        return result
    }

    /**
     * 前の局面(親)へ進む
     * @param num 戻る手数
     * @return 動いたらtrue
     */
    fun goBack(num: Int = 1): Boolean {
        var result = false
        for (i in 0 until num) {
            // The loop stops at the root. The node being left is kept so that undoMove receives
            // both it and its parent.
            _currentNode.parent ?: break
            val movedNode = _currentNode
            _currentNode = _currentNode.parent ?: _rootNode
            if (movedNode.isMove) {
                _position.undoMove(movedNode, _currentNode)
            }
            result = true
        }
        return result
    }

    /**
     * 指定した手数まで移動する
     * @param no 移動先の手数
     *   - 0以下：ルートノード（開始局面）に戻す
     *   - 1以上：本線上のその手数のノードに移動（本線がそれより短ければ最終ノード）
     */
    fun jump(no: Int) {
        // The position is replayed from the start rather than stepped from the cursor. moves
        // follows childCurrent, so this walks the currently selected line, which need not be
        // children[0]. The root is part of moves and also passes through takeWhile.
        _currentNode = _rootNode
        _position = Position(_startPosition)
        moves.takeWhile { it.number <= no }.forEach {
            _currentNode = it
            if (_currentNode.isMove) {
                _position.doMove(_currentNode)
            }
        }
    }

    /**
     * 最後の局面へ進む
     */
    fun goLast() {
        // goForward returns false once no step is possible, which ends the loop on the last
        // selected node.
        while (goForward()) { }
    }

    /**
     * 終了局面へ進む
     */
    fun goEnd() {
        // This is identical to goLast.
        goLast()
    }

    /**
     * 開始局面へ戻る
     */
    fun goStart() {
        // The position is rebuilt from the start position instead of undoing each move.
        _currentNode = _rootNode
        _position = Position(_startPosition)
    }

    /**
     * 指定した手数へ移動し、現在の子ノードの選択を初期化する。
     */
    fun changeCurrent(no: Int): Boolean {
        // Returns whatever initChildCurrent reports for the node that jump reached.
        jump(no)
        return _currentNode.initChildCurrent()
    }

    /**
     * 指定した局面に移動し、指定した変化を取り込む
     * @param number 移動先の手数
     * @param child 選択する子ノードのインデックス
     * @return 成功したらtrue
     */
    fun changeBranch(number: Int, child: Int): Boolean {
        jump(number)
        // If the selected line is shorter than number, jump stops early and the index is checked
        // against that node's children. Only the child selection changes; the cursor stays on that
        // node.
        val childList = _currentNode.children.toList()
        return if (child >= 0 && child < childList.size) {
            _currentNode.setCurrent(child)
            true
        } else {
            false
        }
    }

    /**
     * 指定した子ノードを選んで次の局面へ進む
     * @param child 子ノードのインデックス
     * @return 成功したらtrue
     */
    fun nextChild(child: Int): Boolean {
        // On a valid index this returns goForward's result. An out-of-range index returns false
        // and changes nothing.
        val childList = _currentNode.children.toList()
        return if (child >= 0 && child < childList.size) {
            _currentNode.setCurrent(child)
            goForward()
        } else {
            false
        }
    }

    /**
     * 最後のノードが結果の場合は親に戻る
     * @param removeStop trueなら中断ノードを削除
     * @return 親に戻ったらtrue
     */
    fun continueGame(removeStop: Boolean): Boolean {
        // Runs before a move is added: if the cursor is on a result node, the cursor moves to its
        // parent, so the new move becomes a sibling of that result.
        if (_currentNode.parent != null && _currentNode.isResult) {
            val moveNode = _currentNode
            _currentNode = _currentNode.parent ?: return false

            // Only a STOP result is deleted, and only when removeStop is true; other results stay
            // as children.
            if (removeStop && moveNode.moveFlag == MoveFlag.STOP) {
                _currentNode.removeChild(moveNode)
            }
            return true
        }
        return false
    }

    /**
     * 対局結果を更新する
     * @param node 対象ノード（nullなら現在位置）
     */
    fun setResult(node: Node?) {
        // Passing null means the node at the cursor.
        val target = node ?: _currentNode
        // 木の本線（mainLine）上にいないときは更新しない。
        if (!isMainBranch(target)) return
        // result and winner change only for result nodes. _totalNumber follows any main-line
        // target, so adding an ordinary main-line move also updates it.
        if (target.isResult) {
            _result = target.moveFlag
            _winner = target.winner()
        }
        _totalNumber = target.number
    }

    /** 木の本線（ルートから children[0] を辿る mainLine）上にあるか判定 */
    private fun isMainBranch(node: Node): Boolean {
        // Unlike moves, this follows children[0], so a node on a selected branch that is not first
        // is not on the main line.
        var current: Node? = _rootNode
        while (current != null) {
            if (current === node) return true
            current = current.children.firstOrNull()
        }
        return false
    }

    /**
     * Plays node on the working position, appends it under the cursor and makes it current.
     * Assigning UNPROMOTION overwrites the whole flag, which is why SAME_FLAG is OR-ed in
     * afterwards and survives.
     */
    fun addNode(node: Node): Boolean {
        continueGame(false)
        if (node.isMove) {
            if (node.isUnpromotion()) {
                node.moveFlag = MoveFlag.UNPROMOTION
            }
            // SAME_FLAG marks a move that lands on the square the previous real move went to. The
            // root and passes are excluded by isMoveWithoutPass.
            if (_currentNode.isMoveWithoutPass && _currentNode.to == node.to) {
                node.moveFlag = node.moveFlag or MoveFlag.SAME_FLAG
            }
            _position.doMove(node)
            if (node.isMoveWithoutPass) {
                // Check is tested for the mover's color on the position after doMove.
                node.inCheck = MoveCheck.isCheck(node.turn, _position)
            }
        }
        // The key is read after the move. A non-move node gets the key of the unchanged position,
        // and isRepetition compares these keys.
        node.zobristKey = _position.zobristKey

        _currentNode.addChild(node)
        _currentNode = node

        // This overload always returns true.
        setResult(null)
        return true
    }


    /**
     * With changeCurrent false, the move is played on a copy of the position and the cursor stays
     * put. The node that addChild returns, which may differ from node depending on addMode, is the
     * one that becomes current and is passed to setResult.
     */
    fun addNode(node: Node, addMode: AddMode, changeCurrent: Boolean): Boolean {
        continueGame(false)
        val pos = if (changeCurrent) _position else Position(_position)
        if (node.isMove) {
            if (node.isUnpromotion()) {
                node.moveFlag = MoveFlag.UNPROMOTION
            }
            if (_currentNode.isMoveWithoutPass && // 前の手が有効な手(ルートやパスでない)
                    _currentNode.to == node.to) {
                node.moveFlag = node.moveFlag or MoveFlag.SAME_FLAG
            }
            pos.doMove(node)
            if (node.isMoveWithoutPass) {
                node.inCheck = MoveCheck.isCheck(node.turn, pos)
            }
        }
        node.zobristKey = pos.zobristKey

        val addedNode = _currentNode.addChild(node, addMode, changeCurrent)
        if (changeCurrent) {
            _currentNode = addedNode
        }
        setResult(addedNode)
        return true
    }

    /**
     * エンジンを登録（engineName がすでに登録済みならその engineNo を返す）
     * 新規登録時は engineNo の最大値+1（未登録なら0）を採番し、ルートノードのコメントにも記録する。
     */
    fun addEngine(engineName: String): Int {
        // 既存チェック
        for ((key, value) in _engines) {
            // A name that is already registered returns its existing number, so no duplicate root
            // comment is written.
            if (value == engineName) return key
        }
        // 新規追加
        val nextId = (_engines.keys.maxOrNull() ?: -1) + 1
        // Numbers continue from the largest one, and gaps are not reused. Example: with 0 and 2
        // registered the new number is 3; an empty map gives 0.
        _engines[nextId] = engineName

        // ルートコメントにコメントとして追加
        _rootNode.commentAdd("*Engines $nextId $engineName")

        return nextId
    }

    /** 番号を指定してエンジンを登録する */
    fun addEngineByNo(engineNo: Int, engineName: String) {
        // Overwrites any name at that number and, unlike addEngine, writes no root comment.
        _engines[engineNo] = engineName
    }

    /** 指定したエンジン番号から登録済みエンジン名を取得する */
    fun getEngine(engineNo: Int): String? = _engines[engineNo]

    /** 読み込み時にコメントからエンジン情報を復元 */
    fun rebuildEnginesFromComments() {
        // Parses root comment lines of the form "*Engines <no> <name>". Everything after the first
        // space is kept, so names may contain spaces.
        _engines.clear()
        for (line in _rootNode.commentList) {
            if (line.startsWith("*Engines ")) {
                val rest = line.removePrefix("*Engines ").trim()
                val sp = rest.indexOf(' ')
                // Lines without a space after the number are skipped, as are lines whose number
                // does not parse as an Int.
                if (sp <= 0) continue
                val engineNo = rest.substring(0, sp).toIntOrNull() ?: continue
                // A later line with the same number replaces the earlier name.
                _engines[engineNo] = rest.substring(sp + 1)
            }
        }
    }

    /**
     * ツリーをディープコピー（全ノードを複製し、ポインタを正しく再接続）
     */
    fun deepCopy(): GameTree {
        return GameTree(this)
    }

    /**
     * 内部状態（ツリー／現在ノード／対局属性）を引数でリセットする。
     */
    private fun resetState(startPosition: Position, handicap: Handicap, isOutputStartPosition: Boolean) {
        // Replaces the root with a fresh Node, so earlier nodes are no longer reachable from this
        // tree; the info and engine maps are emptied too.
        _startPosition = Position(startPosition)
        _position = Position(startPosition)
        _handicap = handicap
        _isOutputStartPosition = isOutputStartPosition
        blackName = ""
        whiteName = ""
        _rootNode = Node()
        _currentNode = _rootNode
        _result = MoveFlag.NONE
        _totalNumber = 0
        _winner = Color.NO_COLOR
        _kifuInfo.clear()
        _engines.clear()
    }

    /** 元ツリー上の現在ノードを新ツリー上の対応ノードへ再解決する。 */
    private fun resolveCurrentNode(sourceRoot: Node, sourceCurrent: Node, copiedRoot: Node): Node {
        // Records the child index at each step from sourceCurrent up to the root, then replays the
        // indexes in reverse from copiedRoot. Example: collected [2, 0] means root, then child 0,
        // then that node's child 2.
        if (sourceCurrent === sourceRoot) return copiedRoot

        val path = ArrayList<Int>()
        var node: Node = sourceCurrent
        while (node !== sourceRoot) {
            val parent = node.parent ?: break
            val idx = parent.children.toList().indexOf(node)
            // If sourceCurrent is not under sourceRoot, or an index is out of range in the copy,
            // the copy's root is used.
            if (idx < 0) return copiedRoot
            path.add(idx)
            node = parent
        }
        if (node !== sourceRoot) return copiedRoot

        var resolved: Node = copiedRoot
        for (idx in path.asReversed()) {
            val children = resolved.children.toList()
            if (idx < 0 || idx >= children.size) return copiedRoot
            resolved = children[idx]
        }
        return resolved
    }

    /**
     * 一手戻る（Backコマンド用）
     * 最後のノードではない場合：1手戻る
     * 最後のノードの場合：1手戻り、戻った先の現在の子ノードを削除する
     * @return 成功したらtrue
     */
    fun back(): Boolean {
        // Whether the cursor is a leaf is read before moving back.
        val isLast = _currentNode.children.none()
        val result = goBack()
        if (result && isLast) {
            val lastChild = _currentNode.childCurrent
            if (lastChild != null) {
                // What is removed is the parent's currently selected child.
                _currentNode.removeChild(lastChild)
            }
        }
        return result
    }

    /**
     * 待った：2手前（0未満なら開始局面）へ移動し、その先の現在の子ノードを棋譜から削除する
     */
    fun matta() {
        // Example: at move 7 this jumps to move 5 on the selected line and removes that node's
        // selected child. At move 1 it goes to the start.
        jump((_currentNode.number - 2).coerceAtLeast(0))
        val victim = _currentNode.childCurrent ?: return
        _currentNode.removeChild(victim)
    }

    /** 指定した色の累計消費時間（秒）を現在局面から返す。開始局面では 0 を返す。 */
    fun getTotalTimeSec(color: Color): Int {
        // 結果ノードにいるときはその親ノードを基準にする。
        var node: Node = _currentNode
        // A result node defers to its parent, and the start position gives 0. Otherwise the node's
        // own cumulative time is used when it is color's move, and its parent's when it is not.
        // Example: on the other side's move 5, the answer is move 4's totalTime.
        if (node.isResult) node = node.parent ?: return 0
        // rootNode（開始局面）に対応する値はない。
        if (node.number == 0) return 0
        // 現在ノードがその色の着手なら、現在ノードの累計秒数をそのまま使う。
        if (node.turn == color) return node.totalTime
        // そうでなければ親ノードの累計秒数を使う。
        return node.parent?.totalTime ?: 0
    }
}
