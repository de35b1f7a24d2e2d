/*
 * Models one move in a game record tree, extending Move with ply number, times, comment lines,
 * evaluation data, a parent link and ordered child variations. Each node keeps one selected child
 * as current, so following childCurrent from the root walks the displayed line. addChild links a
 * child and numbers it one past its parent, and removing the current child moves current back to
 * the first child. Use deepCopy to duplicate a subtree, since the copy constructor takes only the
 * node's own data.
 */
package com.zalrezo.sdroid2.domain.game

import com.zalrezo.sdroid2.data.parser.MoveMatche

private val NEW_LINE = System.lineSeparator()

class Node : Move {
    constructor() : super()
    constructor(color: Color, flag: MoveFlag) : super(color, flag)
    constructor(move: Move) : super(move)
    // Leaves parent, children and current child unset; the comment list is a new list holding the
    // same lines.
    constructor(node: Node) : super(node) {
        _number = node._number
        time = node.time
        totalTime = node.totalTime
        moveAction = node.moveAction
        _commentCount = node._commentCount
        _thinkInfoCount = node._thinkInfoCount
        _commentList.addAll(node._commentList)
        marker = node.marker
        illegalMove = node.illegalMove
        zobristKey = node.zobristKey
        inCheck = node.inCheck
        this.score = node.score
        this.eval = node.eval
        this.bestmove = node.bestmove
    }

    var number: Int
        get() = _number
        set(value) {
            _number = value
        }
    val thinkCount get() = _thinkInfoCount
    val commentCount get() = _commentCount
    var moveAction = MoveAction.NO_SET
    var marker = ""

    private var _number = 0
    var time = 0              // 消費時間
    var totalTime = 0

    val parent get() = _parent
    private var _parent: Node? = null
    val childCurrent get() = _childCurrent
    private var _childCurrent: Node? = null
    val children: Iterable<Node>
        get() = _children
    private val _commentList = mutableListOf<String>()
    private val _children: MutableList<Node> = mutableListOf()
    private var _commentCount = 0
    private var _thinkInfoCount = 0
    var illegalMove = false
    var zobristKey: Long = 0
    val commentList: Iterable<String>
        get() = _commentList
    // For lines "a" and "b" this yields "a", separator, "b", separator; an empty list yields an
    // empty string.
    val comment: String
        get() = commentList.joinToString(NEW_LINE) + if (_commentList.isEmpty()) "" else NEW_LINE

    var inCheck: Boolean = false

    // '*'で始まる行は思考情報として数える
    fun commentAdd(str: String) {
        // An empty line counts as a comment, since only a leading '*' marks think info.
        _commentList.add(str);if (str.isNotEmpty() && str[0] == '*') _thinkInfoCount++ else _commentCount++
    }

    fun commentSet(lines: Iterable<String>) {
        _commentList.clear()
        _thinkInfoCount = 0
        _commentCount = 0
        lines.forEach { s ->
            _commentList.add(s)
            if (s.isNotEmpty() && s[0] == '*') _thinkInfoCount++ else _commentCount++
        }
    }

    fun setCurrent(index: Int) {
        if (index < _children.size) _childCurrent = _children[index]
    }

    // Appends at the end and always makes the new node current, unlike the mode-based overload.
    fun addChild(node: Node) {
        _children.add(node)
        _childCurrent = node
        node._parent = this
        node._number = _number + 1
    }

    fun addChild(node: Node, addMode: AddMode, changeCurrent: Boolean): Node {
        var targetNode = node
        when (addMode) {
            AddMode.ADD -> _children.add(node)
            AddMode.INSERT -> _children.add(0, node)
            // MERGE reuses the first child equal to node under Move's equality, so the caller must
            // use the returned node; the argument is then not attached.
            AddMode.MERGE -> {
                val equal = _children.firstOrNull { it == node }
                if (equal != null) {
                    targetNode = equal
                } else _children.add(node)
            }
        }
        // A parent with no current child always takes the target, even when changeCurrent is
        // false.
        if (changeCurrent || _childCurrent == null)
            _childCurrent = targetNode
        targetNode._parent = this
        targetNode._number = _number + 1
        return targetNode
    }

    fun removeChild(index: Int) {
        if (index < _children.size) {
            val remove = _children[index]
            _children.removeAt(index)
            if (remove === _childCurrent) { // currentが消えるときは親のcurrentを先頭に
                _childCurrent = if (_children.isEmpty()) null else _children[0]
            }
        }
    }

    fun removeChild(node: Node) {
        val i = _children.indexOf(node)
        if (i < 0) return
        val remove = _children.removeAt(i)
        if (remove === _childCurrent) { // currentが消えるときは親のcurrentを先頭に
            _childCurrent = if (_children.isEmpty()) null else _children[0]
        }
    }

    // Resets the current pointer to the first child at every level of the subtree; the result is
    // true if any node changed.
    fun initChildCurrent(): Boolean {
        var changed = false
        if (_children.isNotEmpty() && _childCurrent !== _children[0]) {
            _childCurrent = _children[0];changed = true
        }
        _children.forEach { if (it.initChildCurrent()) changed = true }
        return changed
    }

    fun getChildIndex(node: Node): Int {
        return _children.indexOfFirst { it == node }
    }

    companion object {
        fun deepCopy(parent: Node?, moveNode: Node): Node {
            val node = Node(moveNode)
            node._parent = parent
            // A root copy with no parent keeps the source node's number.
            if (parent != null) node._number = parent._number + 1
            for (child in moveNode._children) {
                val newChild = deepCopy(node, child)
                node._children.add(newChild)
                // Current is matched by identity, so the copy points at its own new child, not the
                // source's.
                if (child === moveNode._childCurrent) // currentのポインタを指し示しなおす
                    node._childCurrent = newChild
            }
            return node
        }
    }

    var score: Int? = null
    var eval: Int? = null
    var bestmove: MoveMatche? = null
}
