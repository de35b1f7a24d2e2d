/*
 * Gathers static helpers for a shogi app on a compose-style UI runtime: a repetition check over
 * MoveNode parents, one-dimensional layout arithmetic, multi-value ObjectMap edits, coroutine
 * thread-context save and restore, and screen, board and pager composables with their canvas
 * drawing. shogiScreen reads ShogiUiState from the view model, derives text and flags from it, and
 * wires viewModel methods into dialogs and panels. shogiBoard caches bitmaps, colors and an
 * animation value for BoardContent. The drawing helpers pack a point or size into one long, with
 * the x float's bits high and the y float's bits low. restoreContext takes the value
 * updateThreadContext returned, so the two must run in that order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.view.View;

import com.zalrezo.sdroid2.R;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Instances exist only to supply the abstract members buildIntent, parseResult, resolveList and
 * bounds, plus createChannel, which returns null here; every other method is static.
 */
public abstract class ComposeHelper {
    public static final IntKey THREE_KEY = new IntKey(3);
    public static final IntKey TWO_KEY = new IntKey(2);
    public static final MarkerKey MARKER_KEY = new MarkerKey();

    public static final IndexKey INDEX_KEY_28 = new IndexKey(28);

    public static final IndexKey INDEX_KEY_29 = new IndexKey(29);
    public static final ComposableLambda LAMBDA_1;

    static {
        // Runs after the field initializers above and assigns the fields declared further down.
        // Java lets a static block assign a later-declared field by its simple name but not read
        // it, so these lines must not read LAMBDA_2 onward. The later declarations carry no
        // initializers, so nothing overwrites these values afterward; giving one an initializer
        // would replace the value set here.
        LambdaFactory lf = new LambdaFactory(13);
        LAMBDA_1 = new ComposableLambda(1162755290, lf, false);
        LambdaSupplier lfs = new LambdaSupplier(11);
        LAMBDA_2 = new ComposableLambda(125973762, lfs, false);
        LambdaFactory lf2 = new LambdaFactory(14);
        LAMBDA_3 = new ComposableLambda(1739202371, lf2, false);
        REMOVED_TASK_SENTINEL = new Sentinel("REMOVED_TASK", 20);
        CLOSED_EMPTY_SENTINEL = new Sentinel("CLOSED_EMPTY", 20);
        EMPTY_STACK_TRACE = new StackTraceElement[0];
        NO_THREAD_ELEMENTS_SENTINEL = new Sentinel("NO_THREAD_ELEMENTS", 20);
        INT_LAMBDA_1 = new IntLambda(15);
        INT_LAMBDA_2 = new IntLambda(16);
        INT_LAMBDA_3 = new IntLambda(17);
        OBJECT_FACTORY = new ObjectFactory(13);
        FLAG_SET = new FlagSet(5);
    }

    /**
     * Tests bit 1 (value 2) of a packed entry; compareEntries uses it as its last tie-break.
     */
    public static final boolean hasFlag2(long a) {
        return (a & 2L) != 0;
    }

    /**
     * Tests bit 0; compareEntries sorts entries with this bit set ahead of those without it.
     */
    public static final boolean hasFlag1(long a) {
        return (a & 1L) != 0;
    }
    public static final ComposableLambda LAMBDA_2;
    public static final ComposableLambda LAMBDA_3;
    public static final Sentinel REMOVED_TASK_SENTINEL;
    public static final Sentinel CLOSED_EMPTY_SENTINEL;
    public static final StackTraceElement[] EMPTY_STACK_TRACE;
    public static final Sentinel NO_THREAD_ELEMENTS_SENTINEL;
    public static final IntLambda INT_LAMBDA_1;
    public static final IntLambda INT_LAMBDA_2;
    public static final IntLambda INT_LAMBDA_3;
    public static final ObjectFactory OBJECT_FACTORY;
    public static final FlagSet FLAG_SET;

    public ComposeHelper() {
        super();
    }

    /**
     * Walks from currentNode through the i links while each node answers a() with true, counting
     * nodes whose r equals currentPositionHash on top of a starting count of 1. On the fourth
     * occurrence it returns LOSE if every visited node of turnForRep had s set, else WIN if
     * isCheck held and every visited node of the other side had s set, else DRAW. If the walk ends
     * first, the result is NONE. Example: nodes with r values h, x, h, y, h (hash h) raise the
     * count to 2, 3 and 4, and the decision comes at the fifth node.
     */
    public static GameResult checkRepetition(MoveNode currentNode, Side currentTurn, long currentPositionHash, boolean isCheck) {
        int repCount = 1;
        Side turnForRep = currentTurn.a();
        boolean isSameTurn = true;
        boolean isCheckEveryTime = isCheck;

        // currentNodeから親を辿ってループ
        MoveNode node = currentNode;
        while (node != null && node.a()) {
            Side recordedTurn = node.d.a();

            // Each flag only ever goes from true to false, so it stays true only if every visited
            // node of its side had s set. Nodes beyond the deciding match are never inspected.
            if (recordedTurn == turnForRep) {
                if (!node.s) isSameTurn = false;
            } else {
                if (!node.s) isCheckEveryTime = false;
            }

            // The walk starts at currentNode itself, so its own r is compared too, not only the r
            // of its ancestors.
            if (node.r == currentPositionHash) {
                repCount++;
                // Exactly 4 is tested, so the decision is made at the moment the fourth occurrence
                // is reached and the count never goes past it.
                if (repCount == 4) {
                    if (isSameTurn) return GameResult.LOSE;
                    if (isCheckEveryTime) return GameResult.WIN;
                    return GameResult.DRAW;
                }
            }
            node = node.i;
        }

        return GameResult.NONE;
    }

    public static final Modifier wrapModifier(Modifier m, TripleFunction f) {
        return m.e(new ModifierLambda(f));
    }

    // 盤が反転表示のときは駒を反転させる
    public static final Piece flipIfReversed(Piece piece, Orientation orientation) {
        if (piece.b() && orientation == Orientation.REVERSED) {
            return piece.d();
        }
        return piece;
    }

    /**
     * Packs sizes back to back around the middle of availableSize, starting at (availableSize -
     * total) / 2, and rounds each position to the nearest pixel. Example: availableSize 100 with
     * sizes {20, 30} gives a start of 25 and positions {25, 45}. When the items overflow, the
     * start goes negative: 100 with {60, 60} starts at -10. positions must be at least as long as
     * sizes.
     */
    public static void layoutCentered(int availableSize, int[] sizes, int[] positions, boolean reverse) {
        int totalMainAxisSize = 0;
        for (int s : sizes) totalMainAxisSize += s;

        // 中央揃えのための開始位置計算
        float currentPos = (availableSize - totalMainAxisSize) / 2f;

        if (!reverse) {
            int posIndex = 0;
            for (int sz : sizes) {
                positions[posIndex++] = Math.round(currentPos);
                currentPos += sz;
            }
        } else {
            // 配置終了ラインから逆順に配置
            for (int i = sizes.length - 1; i >= 0; i--) {
                int sz = sizes[i];
                positions[i] = Math.round(currentPos);
                currentPos += sz;
            }
        }
    }

    /**
     * Spreads the leftover space evenly between items, with the first item at 0 and the last
     * ending at availableSize. Example: availableSize 100 with sizes {10, 20, 30} leaves 40 for
     * two gaps of 20, giving positions {0, 30, 70}. Positions accumulate as floats and are rounded
     * one at a time, so rounding error does not build up across items. A negative leftover gives
     * negative gaps and overlapping items.
     */
    public static void layoutSpaced(int availableSize, int[] sizes, int[] positions, boolean reverse) {
        // An empty sizes array returns before any arithmetic and leaves positions untouched.
        if (sizes.length == 0) return;

        int totalMainAxisSize = 0;
        for (int s : sizes) totalMainAxisSize += s;

        float totalSpacing = (float) (availableSize - totalMainAxisSize);

        // 隙間の計算： sizesの数-1個の隙間で分ける
        // 1つの場合は分母を1にしてゼロ除算を防ぐ
        float spacePerGap = totalSpacing / Math.max(sizes.length - 1, 1);

        // 開始位置の計算
        // 要素が1つで逆順の場合のみ、隙間1つ分ずらして開始する
        float currentPos = 0f;
        // With one item the divisor is 1, so spacePerGap is the whole leftover, and a reversed
        // single item is pushed to the far end. Example: 100 with {30} gives position 70 when
        // reversed and 0 otherwise.
        if (reverse && sizes.length == 1) {
            currentPos = spacePerGap;
        }

        if (!reverse) {
            int posIndex = 0;
            for (int sz : sizes) {
                positions[posIndex++] = Math.round(currentPos);
                // 現在値 = 現在値 + サイズ + スペース
                currentPos += sz + spacePerGap;
            }
        } else {
            // With several items in reverse, the last item takes position 0 and the first ends at
            // availableSize: {10, 20, 30} in 100 gives positions {90, 50, 0}.
            for (int i = sizes.length - 1; i >= 0; i--) {
                int sz = sizes[i];
                positions[i] = Math.round(currentPos);
                currentPos += sz + spacePerGap;
            }
        }
    }

    /**
     * Works on a map whose values are either a single object or an ObjectList, the shape addValue
     * builds. For a list, the result is list.l(item), and map.k(key) runs only when that result is
     * true and list.g() holds afterward. For a single value, map.k(key) runs when
     * existing.equals(item). A null from map.g(key) returns false at once. Single values are
     * matched with equals here, while removeValueFromAll matches them by identity.
     */
    public static final boolean removeIfMatch(ObjectMap map, Object key, Object item) {
        Object existing = map.g(key);
        if (existing == null) return false;

        if (existing instanceof ObjectList) {
            ObjectList list = (ObjectList) existing;
            boolean removed = list.l(item);
            if (removed) {
                // リストが空になったらキーごと削除
                if (list.g()) {
                    map.k(key);
                }
            }
            return removed;
        } else if (existing.equals(item)) {
            // 単体の値が一致すれば削除
            map.k(key);
            return true;
        }
        return false;
    }

    /**
     * Visits every occupied slot of the map's arrays directly instead of going key by key. m holds
     * one metadata byte per slot, eight per long. A byte below 128 marks an occupied slot whose
     * key and value sit at index i * 8 + idx in map.b and map.c. A list value gets list.l(value),
     * and map.l(pos) runs if list.g() then holds. A single value identical to value triggers
     * map.l(pos) directly.
     */
    public static final void removeValueFromAll(ObjectMap map, Object value) {
        long[] m = map.a;
        // end is the index of the last metadata long scanned, two below the array length; with
        // fewer than two longs nothing is scanned.
        int end = m.length - 2;

        // 全エントリの値から value を取り除き、空になったエントリを削除する
        if (end >= 0) {
            int i = 0;
            while (true) {
                long bitmask = m[i];
                // 使用中のスロットを含むグループか確認
                if ((~bitmask << 7 & bitmask & 0x8080808080808080L) != 0x8080808080808080L) {
                    // j is 8 for every group but the last. When i equals end, ~(i - end) is -1 and
                    // the unsigned shift yields 1, so j is 7 and the last byte of the final group
                    // is not visited. For i below end the difference is negative, its complement
                    // is non-negative, and the shift yields 0.
                    int j = 8 - (~(i - end) >>> 31);
                    for (int idx = 0; idx < j; idx++) {
                        if ((bitmask & 0xffL) < 128L) {
                            int pos = (i << 3) + idx;
                            Object k = map.b[pos];
                            Object v = map.c[pos];

                            boolean isEmpty = false;
                            // list.l(value) runs whatever it returns; only list.g() afterward
                            // decides whether map.l(pos) runs.
                            if (v instanceof ObjectList) {
                                ObjectList list = (ObjectList) v;
                                list.l(value); // 値を削除
                                isEmpty = list.g();
                            } else if (v == value) {
                                isEmpty = true; // 単体の値がターゲットなら、キーごと削除対象
                            }

                            if (isEmpty) {
                                map.l(pos);
                            }
                        }
                        // Shifting by 8 brings the next slot's byte into the low position. The
                        // signed shift copies the sign bit downward, but only the low byte is ever
                        // read.
                        bitmask >>= 8;
                    }
                    // A partial group (j = 7) only occurs at i == end, so this break ends the scan
                    // at the same place the check below would.
                    if (j != 8) break;
                }
                if (i == end) break;
                i++;
            }
        }
    }

    /**
     * Takes the value updateThreadContext returned. The sentinel means there were no elements, and
     * nothing happens. A ThreadStates carries element and value pairs that are restored from the
     * last index down to 0. Any other value is the saved state of a single element; that element
     * is found again by folding the context with INT_LAMBDA_2 and is restored with oldState.
     */
    public static final void restoreContext(CoroutineContext context, Object oldState) {
        if (oldState != NO_THREAD_ELEMENTS_SENTINEL) {
            if (oldState instanceof ThreadStates) {
                ThreadStates threadState = (ThreadStates) oldState;
                ads_mobile_sdk.ThreadContextElement[] arr = threadState.elements;
                int lastIndex = arr.length - 1;
                // An empty elements array returns without restoring anything.
                if (lastIndex < 0) return;
                // 後ろの要素から順に復元する
                while (true) {
                    // The post-decrement leaves index on the current slot while lastIndex already
                    // points at the next one, so the check after restoring stops once slot 0 is
                    // done.
                    int index = lastIndex--;
                    ads_mobile_sdk.ThreadContextElement element = arr[index];
                    Object value = threadState.values[index];
                    // getClass() throws NullPointerException on a null entry before
                    // restoreThreadContext is reached; the same pattern follows each fold below.
                    element.getClass();
                    element.restoreThreadContext(context, value);
                    if (lastIndex < 0) return;
                }
            } else {
                Object element = context.fold(INT_LAMBDA_2, null);
                element.getClass();
                ((ads_mobile_sdk.ThreadContextElement) element).restoreThreadContext(context, oldState);
            }
        }
    }

    /**
     * First looks for the nearest FocusNode above node, starting at node.a.e and
     * NodeUtils.Z(node). It scans the child links of each layout node whose holder link carries
     * bit 0x400, then climbs with u(). If none is found, or ObjectsUtil.i does not match the found
     * node's P0() to node's P0(), node.P0() drives a bounded search. That search widens an
     * IndexRange one step at a time and calls block after each step until block returns non-null.
     * The method returns that result, or block's result for LazyLayoutNode.r, or null.
     */
    public static final Object beyondBoundsLayout(FocusNode node, int direction, ActionFunction2 block) {
        // ResultUtils.b receives the message when node.a.n is false; if that call returns,
        // execution continues below.
        if (!node.a.n) {
            ResultUtils.b("visitAncestors called on an unattached node");
        }
        NodeLink child = node.a.e;
        LayoutNode layoutNode = NodeUtils.Z(node);
        NodeLink found;

        // 祖先方向にたどり、最も近い FocusNode を探す
        search:
        while (true) {
            if (layoutNode == null) {
                found = null;
                break;
            }
            // The 0x400 bit in field d of the holder's g link gates the walk of this layout node's
            // child chain; when the bit is clear, the loop moves straight to the parent.
            if ((((NodeLink) layoutNode.G.g).d & 0x400) != 0) {
                for (; child != null; child = child.e) {
                    if ((child.c & 0x400) != 0) {
                        found = child;
                        NodeVector stack = null;
                        while (found != null) {
                            if (found instanceof FocusNode) {
                                break search;
                            }
                            // A DelegatingNode is opened: its p chain is walked through f, and
                            // links carrying 0x400 are collected. A single match replaces found,
                            // and the inner loop continues with it. Two or more matches are pushed
                            // onto a lazily created NodeVector backed by a 16-slot array, with the
                            // pending found pushed first.
                            if ((found.c & 0x400) != 0 && found instanceof DelegatingNode) {
                                NodeLink delegate = ((DelegatingNode) found).p;
                                int count = 0;
                                for (; delegate != null; delegate = delegate.f) {
                                    if ((delegate.c & 0x400) != 0) {
                                        if (++count == 1) {
                                            found = delegate;
                                        } else {
                                            if (stack == null) {
                                                stack = new NodeVector(new NodeLink[16]);
                                            }
                                            if (found != null) {
                                                stack.b(found);
                                                found = null;
                                            }
                                            stack.b(delegate);
                                        }
                                    }
                                }
                                // continue re-enters the inner while with the sole delegate as
                                // found and skips the stack read below.
                                if (count == 1) {
                                    continue;
                                }
                            }
                            // Reached for links without 0x400, for non-delegating links and for
                            // multi-delegate nodes. found becomes whatever NodeUtils.f(stack)
                            // yields, and the inner loop ends when that is null.
                            found = NodeUtils.f(stack);
                        }
                    }
                }
            }
            // Climbs to the parent layout node and restarts the child walk at its holder's f. A
            // missing parent ends the search at the top of the next pass.
            layoutNode = layoutNode.u();
            if (layoutNode != null) {
                NodeHolder holder = layoutNode.G;
                if (holder != null) {
                    child = (LayoutNodeLink) holder.f;
                    continue;
                }
            }
            child = null;
        }

        FocusNode focusNode = (FocusNode) found;
        if (focusNode == null || !ObjectsUtil.i(focusNode.P0(), node.P0())) {
            LazyLayoutNode it = node.P0();
            if (it != null) {
                int searchDirection;
                // Directions 1 and 2 are swapped, and 3 to 6 pass through unchanged. Any other
                // value goes to Logger2.k and returns null before block is ever called.
                switch (direction) {
                    case 1:
                        searchDirection = 2;
                        break;
                    case 2:
                        searchDirection = 1;
                        break;
                    case 3:
                        searchDirection = 3;
                        break;
                    case 4:
                        searchDirection = 4;
                        break;
                    case 5:
                        searchDirection = 5;
                        break;
                    case 6:
                        searchDirection = 6;
                        break;
                    default:
                        Logger2.k("Unsupported direction for beyond bounds layout");
                        return null;
                }

                // The widening search runs only when it.o.a() is positive, it.o.c() holds and it.n
                // is set; otherwise block is invoked once with LazyLayoutNode.r.
                if (it.o.a() > 0 && it.o.c() && it.n) {
                    boolean forward = it.M0(searchDirection);
                    LazyListInfo info = it.o;
                    int startIndex;
                    // it.M0(searchDirection) picks the starting end, info.b() when true and
                    // info.e() when false; the same test later decides which side of the range
                    // grows.
                    if (forward) {
                        startIndex = info.b();
                    } else {
                        startIndex = info.e();
                    }
                    // current is the same ObjectRef passed into every BeyondBoundsScope built
                    // below, and current.a is replaced on every step.
                    ObjectRef current = new ObjectRef(0);
                    BoundsTracker tracker = it.p;
                    IndexRange initial = new IndexRange(startIndex, startIndex);
                    tracker.a.b(initial);
                    current.a = initial;
                    // The step limit is twice it.o.d(), capped at it.o.a(). For example, d() = 5
                    // with a() = 8 allows at most 8 steps, and d() = 3 with a() = 20 allows 6.
                    int bound = it.o.d() * 2;
                    int itemCount = it.o.a();
                    if (bound > itemCount) {
                        bound = itemCount;
                    }
                    Object result = null;
                    int counter = 0;
                    // block runs in the for-update, so it is first called only after one widening
                    // step. The loop stops when block returns non-null, when it.L0 rejects the
                    // current range, or when counter reaches bound. A bound of 0, or an initial
                    // range that L0 rejects, means block is never called and null is returned.
                    for (; result == null && it.L0((IndexRange) current.a, searchDirection) && counter < bound;
                            result = block.invoke(new BeyondBoundsScope(it, current, searchDirection))) {
                        IndexRange prevInterval = (IndexRange) current.a;
                        int start = prevInterval.a;
                        int end = prevInterval.b;
                        // One direction extends the end and the other extends the start, so a
                        // range {4, 4} becomes {4, 5} or {3, 4}.
                        if (it.M0(searchDirection)) {
                            end++;
                        } else {
                            start--;
                        }
                        BoundsTracker addTracker = it.p;
                        IndexRange next = new IndexRange(start, end);
                        addTracker.a.b(next);
                        BoundsTracker removeTracker = it.p;
                        IndexRange previous = (IndexRange) current.a;
                        removeTracker.a.k(previous);
                        current.a = next;
                        counter++;
                        NodeUtils.Z(it).k();
                    }
                    // The last range goes to k as well, so every range given to b during this call
                    // is matched by one given to k, and NodeUtils.Z(it).k() runs once more.
                    BoundsTracker endTracker = it.p;
                    IndexRange last = (IndexRange) current.a;
                    endTracker.a.k(last);
                    NodeUtils.Z(it).k();
                    return result;
                }
                return block.invoke(LazyLayoutNode.r);
            }
        }
        return null;
    }

    /**
     * NaN leaves the paint's alpha unchanged. Other values are clamped to 0..1 and scaled to
     * 0..255 with rounding: 0.5 gives 128 (127.5 rounds up), -0.2 gives 0 and 1.7 gives 255.
     */
    public static final void applyAlpha(TextPaint paint, float value) {
        if (!Float.isNaN(value)) {
            value = value < 0.0F ? 0.0F : value;
            paint.setAlpha(Math.round(255.0F * (value > 1.0F ? 1.0F : value)));
        }
    }

    /**
     * Builds a label from the class name, '@', and the identity hash in lowercase hex, zero-padded
     * to at least seven digits; a hash of 0x1a2b gives ...@0001a2b.
     */
    public static final String debugName(Object obj) {
        StringBuilder sb = new StringBuilder();
        // Anonymous classes have an empty simple name, so their full binary name is used instead.
        sb.append(obj.getClass().isAnonymousClass() ? obj.getClass().getName() : obj.getClass().getSimpleName());
        sb.append('@');
        int hash = System.identityHashCode(obj);
        // The identity hash is used, so an overridden hashCode has no effect on the label; copyOf
        // only builds the one-element varargs array.
        String hex = String.format("%07x", Arrays.copyOf(new Object[]{Integer.valueOf(hash)}, 1));
        sb.append(hex);
        return sb.toString();
    }

    /**
     * Returns the packed position that boardLayout.c gives for the slot of piece's hand type.
     * isFlipped is true when "the piece's side is WHITE" and "the orientation is NORMAL" agree,
     * for example a WHITE piece on a NORMAL board, or a non-WHITE piece on a non-NORMAL board.
     * isFlipped chooses HandOrder.a over HandOrder.b and is also passed on to boardLayout.c.
     */
    public static final long handSlotCenter(BoardLayout boardLayout, Piece piece) {
        boolean isFlipped = (piece.a() == Side.WHITE) == (boardLayout.b == Orientation.NORMAL);
        HandPieceType type = piece.g();
        List<HandPieceType> orderList = isFlipped ? HandOrder.a : HandOrder.b;

        int index = orderList.indexOf(type);
        // A type missing from the chosen order falls back to slot 0 rather than passing -1 to
        // boardLayout.c.
        if (index < 0) {
            index = 0; // 万が一見つからなければ0
        }

        return boardLayout.c(index, isFlipped).b();
    }

    /**
     * Folds the context with INT_LAMBDA_1, starting from a boxed 0. updateThreadContext treats an
     * Integer result as an element count and any other result as the single element itself, so the
     * fold's result type decides which path it takes.
     */
    public static final Object countThreadElements(CoroutineContext coroutineContext) {
        Integer initial = 0;
        Object object = coroutineContext.fold(INT_LAMBDA_1, initial);
        object.getClass();
        return object;
    }

    public ChannelFactory createChannel(Context context, Object obj) {
        return null;
    }

    /**
     * Saves thread state for the context's elements and returns the value that restoreContext
     * needs later. A null obj is first computed with countThreadElements; callers that already
     * hold that value can pass it to skip the fold.
     */
    public static final Object updateThreadContext(CoroutineContext coroutineContext, Object obj) {
        if (obj == null) {
            obj = countThreadElements(coroutineContext);
        }

        // Identity comparison works here because a boxed 0 from autoboxing or Integer.valueOf
        // comes from the Integer cache. A count of 0 maps to the sentinel that restoreContext
        // ignores.
        if (obj == Integer.valueOf(0)) {
            return NO_THREAD_ELEMENTS_SENTINEL;
        }

        // A positive count gets a ThreadStates sized to it, which is passed through a fold with
        // INT_LAMBDA_3; the fold's result is what restoreContext later walks backward.
        if (obj instanceof Integer) {
            ThreadStates states = new ThreadStates(((Number) obj).intValue(), coroutineContext);
            return coroutineContext.fold(INT_LAMBDA_3, states);
        }

        // Any other value is a single element that saves its own state; its return value goes
        // back, unchanged, to restoreContext.
        ads_mobile_sdk.ThreadContextElement ctx = (ads_mobile_sdk.ThreadContextElement) obj;
        return ctx.updateThreadContext(coroutineContext);
    }

    public static final CompletableResult completedResult(Object value) {
        CompletableResult result = new CompletableResult();
        result.O(value);
        return result;
    }

    public abstract Intent buildIntent(Context context, Object input);

    public abstract Object parseResult(Intent intent, int resultCode);

    /**
     * Adds ObjectsUtil.e() only when the context has no element under CoroutineKeys.M, the key
     * that cancelScope and isScopeActive read as a JobHandle; an existing element is kept as it
     * is.
     */
    public static final CoroutineScopeHolder createScope(CoroutineContext coroutineContext) {
        if (coroutineContext.get(CoroutineKeys.M) == null) {
            coroutineContext = coroutineContext.plus(ObjectsUtil.e());
        }
        return new CoroutineScopeHolder(coroutineContext);
    }

    /**
     * Reads the View from CompositionLocals.f and the Density from UiLocals.h, and passes them
     * with content to attachToView.
     */
    public static final void withLocalView(ActionFunction content, Composer composer, int changed) {
        composer.X(-1646555525);
        int dirty;
        // Bits 1-2 of changed describe content. When the caller set neither bit,
        // composer.h(content) chooses 4 (differs) or 2 (same).
        if ((changed & 6) == 0) {
            dirty = (composer.h(content) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }

        // The second argument is true unless content's bits read exactly 2; for example, dirty 4
        // gives true and dirty 2 gives false.
        if (composer.O(dirty & 1, (dirty & 3) != 2)) {
            // dirty << 6 & 0x380 moves content's bits from the 0x6 slot to the 0x380 slot, which
            // is content's position in attachToView. A dirty of 4 becomes 256, which
            // attachToView's (dirty & 0x380) == 256 test reads as changed.
            attachToView((View) composer.j(CompositionLocals.f), (Density) composer.j(UiLocals.h), content, composer,
                    dirty << 6 & 0x380);
        } else {
            composer.R();
        }

        ScopeUpdate jv = composer.r();
        if (jv != null) {
            // The wrapper stores the caller's changed mask, not dirty, along with content.
            jv.d = new ComposeWrapper(changed, 1, content);
        }
    }

    /**
     * Unpacks two packed longs, x bits high and y bits low, into edges. For example, offset (10,
     * 20) with size (30, 40) gives left 10, top 20, right 40 and bottom 60; a negative size gives
     * right below left.
     */
    public static final FloatRect rectFromOffsetAndSize(long startPoint, long size) {
        // スタート座標を展開 (Start X/Y)
        float left = Float.intBitsToFloat((int) (startPoint >> 32));
        float top = Float.intBitsToFloat((int) (startPoint & 4294967295L));

        // サイズを展開 (Size W/H)
        float width = Float.intBitsToFloat((int) (size >> 32));
        float height = Float.intBitsToFloat((int) (size & 4294967295L));

        // 右と下は「開始位置 + 幅」とする
        float right = left + width;
        float bottom = top + height;

        return new FloatRect(left, top, right, bottom);
    }

    // --- UI Components ---

    public static final void shogiScreen(ShogiScreenScope scope, ShogiViewModel viewModel, Composer composer, int changed) {
        // Scope takes bits 1-2 of the dirty mask (4 when changed, 2 when not) and viewModel takes
        // bits 4-5 (32 or 16). Both are ORed onto changed without checking whether the caller
        // already supplied them.
        composer.X(1336037965);
        int dirty = changed | (composer.f(scope) ? 4 : 2) | (composer.h(viewModel) ? 32 : 16);
        // The second argument is false only when (dirty & 0x13) equals 18 (2 | 16), that is, when
        // bit 0 is clear and both parameters read as unchanged.
        if (composer.O(dirty & 1, (dirty & 0x13) != 18)) {
            // Every field below is read through a fresh state.getValue() call rather than from one
            // stored snapshot.
            ObservedState state = KeyMapping.p(viewModel.A, composer);
            int turnTextId;
            // The side's enum name is compared with the text BLACK; any other side shows the
            // white-turn string, whatever its name.
            if (ObjectsUtil.i(((ShogiUiState) state.getValue()).b.a.b.name(), "BLACK")) {
                // Each arm opens composer.W with its own key, and the single composer.p(false)
                // after the if pairs with whichever arm ran; later conditionals pair their calls
                // the same way, including the empty arms.
                composer.W(-262729680);
                turnTextId = R.string.black_turn;
            } else {
                composer.W(-262728368);
                turnTextId = R.string.white_turn;
            }
            String turnText = ResourceUtils.W(turnTextId, composer);
            composer.p(false);
            String firstPlayer = ((ShogiUiState) state.getValue()).t;
            String secondPlayer = ((ShogiUiState) state.getValue()).u;

            // 残り秒数を mm:ss 形式にする
            Object[] firstTimeArgs = new Object[2];
            // Remaining seconds are split by integer division: 125 becomes 2 and 5 and is
            // formatted as 02:05, and 3725 is formatted as 62:05 because minutes are never wrapped
            // into hours.
            int firstSeconds = ((ShogiUiState) state.getValue()).v.intValue();
            int firstMinutes = firstSeconds / 60;
            int firstRest = firstSeconds % 60;
            firstTimeArgs[0] = firstMinutes;
            firstTimeArgs[1] = firstRest;
            String firstTime = String.format("%02d:%02d", Arrays.copyOf(firstTimeArgs, 2));
            Object[] secondTimeArgs = new Object[2];
            int secondSeconds = ((ShogiUiState) state.getValue()).w.intValue();
            int secondMinutes = secondSeconds / 60;
            int secondRest = secondSeconds % 60;
            secondTimeArgs[0] = secondMinutes;
            secondTimeArgs[1] = secondRest;
            String secondTime = String.format("%02d:%02d", Arrays.copyOf(secondTimeArgs, 2));

            // Mode text is picked by ordinal. Ordinals 1, 2 and 3 map to the three string
            // resources; ordinal 0, or any other value, yields an empty string.
            int ordinal = ((ShogiUiState) state.getValue()).a.ordinal();
            String modeText;
            switch (ordinal) {
                case 1:
                    composer.W(-262712813);
                    modeText = ResourceUtils.W(R.string.Consider_Text, composer);
                    composer.p(false);
                    break;
                case 2:
                    composer.W(-262717393);
                    modeText = ResourceUtils.W(R.string.Game_Text, composer);
                    composer.p(false);
                    break;
                case 3:
                    composer.W(-262715208);
                    modeText = ResourceUtils.W(R.string.Menu_Analysis_Text, composer);
                    composer.p(false);
                    break;
                default:
                    composer.W(445890833);
                    composer.p(false);
                    modeText = "";
            }

            // largeStyle is derived from smallStyle through Position.a, with 20 passed to
            // UnitUtils.l instead of 12 and a LineHeightConfig added.
            Position smallStyle = new Position(0L, UnitUtils.l(12), null, 0L, 0, 0L, new PlatformStyle(), 16252925);
            Position largeStyle = Position.a(smallStyle, 0L, 0L, null, null, 0L, UnitUtils.l(20), null,
                    new LineHeightConfig(LineAlignment.b, 0, 0), 15597567);

            // デバッグビルドではテスト用の広告ユニットを使う
            String adUnitId;
            // Bit value 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so a debuggable build takes
            // the first branch.
            if ((((Context) composer.j(CompositionLocals.b)).getApplicationInfo().flags & 2) != 0) {
                composer.W(505956403);
                composer.p(false);
                adUnitId = "ca-app-pub-3940256099942544/6300978111";
            } else {
                composer.W(506017969);
                adUnitId = ResourceUtils.W(R.string.banner_ad_unit_id, composer);
                composer.p(false);
            }

            StateSaver bannerState = viewModel.v;
            Configuration config = (Configuration) composer.j(CompositionLocals.a);
            boolean isLandscape;
            // Configuration.ORIENTATION_LANDSCAPE is 2; square and undefined orientations count as
            // portrait here.
            if (config.orientation == 2) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }

            boolean controlsEnabled;
            // Controls are disabled only during a Match while flag z is false; every other mode
            // keeps them enabled.
            if (((ShogiUiState) state.getValue()).a == PlayMode.Match && !((ShogiUiState) state.getValue()).z) {
                controlsEnabled = false;
            } else {
                controlsEnabled = true;
            }

            // A pattern repeated throughout: composer.L() returns the object stored at this
            // position on an earlier pass. A new object is built and stored with g0 only when a
            // tracked input reports a change or the slot holds the EmptyMarkers.a marker.
            boolean landscapeChanged = composer.g(isLandscape);
            Object landscapeProvider = composer.L();
            EmptyValue empty = EmptyMarkers.a;
            if (landscapeChanged || landscapeProvider == empty) {
                landscapeProvider = new Lambda3(isLandscape);
                composer.g0(landscapeProvider);
            }
            ActionFunction initialValue = (ActionFunction) landscapeProvider;
            StateEntry stateEntry = ComposeState.a;
            Object[] saveKeys = new Object[0];
            StateSaver popupSaver = PopupState.J;
            // The popup factory depends on initialValue, which is rebuilt only when isLandscape
            // changes, plus two constant arguments.
            boolean popupChanged = composer.d(0) | composer.c(0.0F) | composer.f(initialValue);
            Object popupFactory = composer.L();
            if (popupChanged || popupFactory == empty) {
                popupFactory = new PopupLambda(initialValue, 2);
                composer.g0(popupFactory);
            }
            PopupState popupState = (PopupState) ResourceUtils.S(saveKeys, popupSaver, (ActionFunction) popupFactory, composer, 0);
            // Runs on every pass, so popupState.I takes the latest provider even when
            // ResourceUtils.S returns a state created earlier.
            popupState.I.setValue(initialValue);
            RememberedScope rememberedScope = ComposeBuilders.B(composer);
            Activity activity = (Activity) composer.j(ActivityLocals.a);
            LifecycleHolder lifecycle = (LifecycleHolder) composer.j(LifecycleLocals.a);
            boolean lifecycleChanged = composer.h(viewModel) | composer.h(activity) | composer.h(lifecycle);
            Object lifecycleEffect = composer.L();
            if (lifecycleChanged || lifecycleEffect == empty) {
                lifecycleEffect = new EffectLambda(18, lifecycle, viewModel, activity);
                composer.g0(lifecycleEffect);
            }
            ComposeUtils.c(lifecycle, (ActionFunction2) lifecycleEffect, composer);
            View view = (View) composer.j(CompositionLocals.f);
            Boolean keepScreenOn = ((ShogiUiState) state.getValue()).J;
            boolean viewChanged = composer.h(view) | composer.f(state);
            Object viewEffect = composer.L();
            if (viewChanged || viewEffect == empty) {
                viewEffect = new Function2Lambda(4, view, state);
                composer.g0(viewEffect);
            }
            // keepScreenOn is state's J value. viewEffect is rebuilt when the view or the state
            // object changes, not when J changes.
            ComposeUtils.c(keepScreenOn, (ActionFunction2) viewEffect, composer);
            Boolean landscapeKey = isLandscape;
            boolean orientationChanged = composer.h(viewModel) | composer.f(popupState) | composer.g(isLandscape);
            Object orientationEffect = composer.L();
            if (orientationChanged || orientationEffect == empty) {
                orientationEffect = new TripleLambda(0, null, viewModel, popupState, isLandscape);
                composer.g0(orientationEffect);
            }
            // Both orientation effects get isLandscape as their key argument, so a rotation both
            // rebuilds them and changes their key.
            ComposeUtils.n(composer, (Function2) orientationEffect, landscapeKey);
            Boolean popupKey = isLandscape;
            boolean popupLandscapeChanged = composer.g(isLandscape) | composer.f(popupState);
            Object popupEffect = composer.L();
            if (popupLandscapeChanged || popupEffect == empty) {
                popupEffect = new SwitchLambda(isLandscape, popupState, null);
                composer.g0(popupEffect);
            }
            ComposeUtils.n(composer, (Function2) popupEffect, popupKey);
            boolean backChanged = composer.h(viewModel);
            Object backHandler = composer.L();
            if (backChanged || backHandler == empty) {
                backHandler = new Lambda2(viewModel, 1);
                composer.g0(backHandler);
            }
            // The back handler is passed with false as the first argument; Lambda2(viewModel, 1)
            // is rebuilt only when viewModel changes.
            ComposeBuilders.b(false, (ActionFunction) backHandler, composer, 0, 1);

            FillModifier fillMaxSize = SizeModifiers.c;
            MeasurePolicyHolder boxPolicy = BoxPolicies.d(CoroutineKeys.c, false);
            int boxKey = Long.hashCode(composer.T);
            LocalMap boxLocals = composer.l();
            Modifier boxModifier = ComposeModifiers.u(composer, fillMaxSize);
            UiNode.Oo.getClass();
            Factory factory = UiNodeCompanion.b;
            composer.Z();
            // composer.S selects between composer.k(factory) and composer.j0() before the node's
            // setters are applied; the column and the overlay repeat the same choice.
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.j0();
            }
            Setter setMeasurePolicy = UiNodeCompanion.e;
            // The setters run in a fixed order: measure policy, locals, compound key, defaults,
            // then modifier. The column and the overlay keep that order, with ComposerUtils.l
            // covering the key and defaults steps.
            Updater.h(composer, setMeasurePolicy, boxPolicy);
            Setter setLocalMap = UiNodeCompanion.d;
            Updater.h(composer, setLocalMap, boxLocals);
            Integer boxKeyValue = boxKey;
            Setter setCompoundKey = UiNodeCompanion.f;
            Updater.e(composer, boxKeyValue, setCompoundKey);
            CompositeSetter applyDefaults = UiNodeCompanion.g;
            Updater.g(composer, applyDefaults);
            Setter setModifier = UiNodeCompanion.c;
            Updater.h(composer, setModifier, boxModifier);
            CoroutineKeys boxScope = CoroutineKeys.s;

            Modifier columnSource = ComposeUtils.U(fillMaxSize, scope);
            BoxMeasure columnPolicy = ColumnPolicies.a(ComposeHelper.MARKER_KEY, CoroutineKeys.o, composer, 0);
            int columnKey = Long.hashCode(composer.T);
            LocalMap columnLocals = composer.l();
            Modifier columnModifier = ComposeModifiers.u(composer, columnSource);
            composer.Z();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.j0();
            }
            Updater.h(composer, setMeasurePolicy, columnPolicy);
            Updater.h(composer, setLocalMap, columnLocals);
            ComposerUtils.l(columnKey, composer, setCompoundKey, composer, applyDefaults);
            Updater.h(composer, setModifier, columnModifier);
            EmptyModifier emptyModifier = EmptyModifier.a;
            Modifier weighted = WeightModifiers.a(emptyModifier, 1.0F);
            // Every value captured by ContentLambda appears in this change test; a captured value
            // left out of it would stay stale inside the cached lambda.
            boolean contentChanged = composer.g(isLandscape) | composer.f(firstPlayer) | composer.f(largeStyle)
                    | composer.f(modeText) | composer.f(smallStyle) | composer.f(firstTime) | composer.f(secondPlayer)
                    | composer.f(turnText) | composer.f(secondTime) | composer.h(viewModel) | composer.f(state)
                    | composer.f(adUnitId) | composer.f(popupState) | composer.f(rememberedScope)
                    | composer.g(controlsEnabled);
            Object content = composer.L();
            if (contentChanged || content == empty) {
                content = new ContentLambda(isLandscape, firstPlayer, largeStyle, modeText, smallStyle, firstTime,
                        secondPlayer, turnText, secondTime, viewModel, state, adUnitId, popupState, controlsEnabled,
                        rememberedScope);
                composer.g0(content);
            }
            // The column's single child gets weight 1 through WeightModifiers.a, and the
            // composer.p(true) that follows pairs with the column's composer.Z().
            ScreenComposables.H(weighted, (Function2) content, composer, 0, 0);
            composer.p(true);

            // The promotion dialog appears only while state's k is non-null. Its three callbacks
            // are bound to viewModel and are rebuilt only when viewModel changes.
            if (((ShogiUiState) state.getValue()).k == null) {
                composer.W(-806419558);
                composer.p(false);
            } else {
                composer.W(-806419557);
                String promotionMessage = ResourceUtils.W(R.string.PromotionDialogMessage_Text, composer);
                boolean promoteChanged = composer.h(viewModel);
                Object onPromote = composer.L();
                if (promoteChanged || onPromote == empty) {
                    onPromote = new Lambda2(viewModel, 2);
                    composer.g0(onPromote);
                }
                ActionFunction promoteAction = (ActionFunction) onPromote;
                boolean keepChanged = composer.h(viewModel);
                Object onKeep = composer.L();
                if (keepChanged || onKeep == empty) {
                    onKeep = new Lambda2(viewModel, 3);
                    composer.g0(onKeep);
                }
                ActionFunction keepAction = (ActionFunction) onKeep;
                boolean dismissChanged = composer.h(viewModel);
                Object onDismiss = composer.L();
                if (dismissChanged || onDismiss == empty) {
                    LambdaTask dismissTask = new LambdaTask(0, viewModel, ShogiViewModel.class, "onPromotionDialogDismiss",
                            "onPromotionDialogDismiss()V", 0, 0, 27);
                    composer.g0(dismissTask);
                    onDismiss = dismissTask;
                }
                DialogKt.d(promotionMessage, promoteAction, keepAction, (ActionFunction) (CallableRef) onDismiss, composer, 0);
                composer.p(false);
            }

            if (((ShogiUiState) state.getValue()).A) {
                composer.W(-806020959);
                // The dialog index is B's position among the eight listed values; B = 5000 gives
                // 3. A B missing from the list makes indexOf return -1, which falls back to 0, the
                // 1000 entry.
                int timeIndex = ComposeBuilders.q(new Integer[]{1000, 2000, 3000, 5000, 10000, 15000, 20000, 30000})
                        .indexOf(((ShogiUiState) state.getValue()).B);
                if (timeIndex < 0) {
                    timeIndex = 0;
                }
                // Only PositionStart.NowPosition maps to Current; every other start, including
                // null, maps to All.
                AnalyzeRange range = ((ShogiUiState) state.getValue()).C == PositionStart.NowPosition
                        ? AnalyzeRange.Current : AnalyzeRange.All;
                boolean confirmChanged = composer.h(viewModel);
                Object onConfirm = composer.L();
                if (confirmChanged || onConfirm == empty) {
                    DispatchingAction confirmAction = new DispatchingAction(2, viewModel, ShogiViewModel.class,
                            "onAnalysisDialogConfirm",
                            "onAnalysisDialogConfirm(ILcom/zalrezo/sdroid2/ui/analysis/AnalyzeRange;)V", 0, 0, 10);
                    composer.g0(confirmAction);
                    onConfirm = confirmAction;
                }
                Function2 confirmHandler = (Function2) (CallableRef) onConfirm;
                boolean dismissChanged = composer.h(viewModel);
                Object onDismiss = composer.L();
                if (dismissChanged || onDismiss == empty) {
                    LambdaTask dismissTask = new LambdaTask(0, viewModel, ShogiViewModel.class, "onAnalysisDialogDismiss",
                            "onAnalysisDialogDismiss()V", 0, 0, 28);
                    composer.g0(dismissTask);
                    onDismiss = dismissTask;
                }
                ScreenComposables.E(timeIndex, range, confirmHandler, (ActionFunction) (CallableRef) onDismiss, composer, 0);
                composer.p(false);
            } else {
                composer.W(-805380933);
                composer.p(false);
            }

            // The comment-edit dialog shows while E is set and starts from state's D text.
            if (((ShogiUiState) state.getValue()).E) {
                composer.W(-805337192);
                String comment = ((ShogiUiState) state.getValue()).D;
                boolean confirmChanged = composer.h(viewModel);
                Object onConfirm = composer.L();
                if (confirmChanged || onConfirm == empty) {
                    LambdaRef confirmRef = new LambdaRef(1, viewModel, ShogiViewModel.class, "onCommentEditConfirm",
                            "onCommentEditConfirm(Ljava/lang/String;)V", 0, 0, 19);
                    composer.g0(confirmRef);
                    onConfirm = confirmRef;
                }
                ActionFunction2 confirmHandler = (ActionFunction2) (CallableRef) onConfirm;
                boolean dismissChanged = composer.h(viewModel);
                Object onDismiss = composer.L();
                if (dismissChanged || onDismiss == empty) {
                    LambdaTask dismissTask = new LambdaTask(0, viewModel, ShogiViewModel.class, "onCommentEditDismiss",
                            "onCommentEditDismiss()V", 0, 0, 29);
                    composer.g0(dismissTask);
                    onDismiss = dismissTask;
                }
                DialogKt.a(comment, confirmHandler, (ActionFunction) (CallableRef) onDismiss, composer, 0);
                composer.p(false);
            } else {
                composer.W(-805119045);
                composer.p(false);
            }

            NotationState notation = ((ShogiUiState) state.getValue()).l;
            if (notation == null) {
                composer.W(-805051745);
                composer.p(false);
            } else {
                composer.W(-805051744);
                // In landscape the third value is half of screenWidthDp and the fourth is 0; in
                // portrait they are 0 and 50. A landscape screen 800 dp wide gives 400. Padding is
                // zero in landscape and 16 by 32 in portrait.
                Modifier notationModifier = ComposeUtils.Z(ComposeUtils.U(emptyModifier, scope), 0.0F, 0.0F,
                        isLandscape ? config.screenWidthDp / 2.0F : 0.0F, isLandscape ? 0.0F : 50.0F, 3);
                Pad padding = isLandscape ? new Pad(0.0F, 0.0F, 0.0F, 0.0F) : new Pad(16.0F, 32.0F, 16.0F, 32.0F);
                boolean jumpChanged = composer.h(viewModel);
                Object onJump = composer.L();
                if (jumpChanged || onJump == empty) {
                    LambdaRef jumpRef = new LambdaRef(1, viewModel, ShogiViewModel.class, "onJump", "onJump(I)V", 0, 0, 20);
                    composer.g0(jumpRef);
                    onJump = jumpRef;
                }
                ActionFunction2 jumpHandler = (ActionFunction2) (CallableRef) onJump;
                boolean variationChanged = composer.h(viewModel);
                Object onSelectVariation = composer.L();
                if (variationChanged || onSelectVariation == empty) {
                    LambdaRef variationRef = new LambdaRef(1, viewModel, ShogiViewModel.class, "onSelectVariation",
                            "onSelectVariation(I)V", 0, 0, 21);
                    composer.g0(variationRef);
                    onSelectVariation = variationRef;
                }
                ActionFunction2 variationHandler = (ActionFunction2) (CallableRef) onSelectVariation;
                boolean menuChanged = composer.h(viewModel);
                Object buildMenu = composer.L();
                if (menuChanged || buildMenu == empty) {
                    LambdaRef menuRef = new LambdaRef(1, viewModel, ShogiViewModel.class, "buildMoveVariationMenu",
                            "buildMoveVariationMenu(I)Lcom/zalrezo/sdroid2/ui/controls/NotationBranchMenu;", 0, 0, 22);
                    composer.g0(menuRef);
                    buildMenu = menuRef;
                }
                ActionFunction2 menuBuilder = (ActionFunction2) (CallableRef) buildMenu;
                boolean moveVariationChanged = composer.h(viewModel);
                Object onSelectMoveVariation = composer.L();
                if (moveVariationChanged || onSelectMoveVariation == empty) {
                    DispatchingAction moveVariationAction = new DispatchingAction(2, viewModel, ShogiViewModel.class,
                            "onSelectMoveVariation", "onSelectMoveVariation(II)V", 0, 0, 11);
                    composer.g0(moveVariationAction);
                    onSelectMoveVariation = moveVariationAction;
                }
                Function2 moveVariationHandler = (Function2) (CallableRef) onSelectMoveVariation;
                boolean firstChanged = composer.h(viewModel);
                Object onKifuFirst = composer.L();
                if (firstChanged || onKifuFirst == empty) {
                    LambdaNoArg firstAction = new LambdaNoArg(0, viewModel, ShogiViewModel.class, "onKifuFirst",
                            "onKifuFirst()V", 0, 0, 0);
                    composer.g0(firstAction);
                    onKifuFirst = firstAction;
                }
                ActionFunction firstHandler = (ActionFunction) (CallableRef) onKifuFirst;
                boolean lastChanged = composer.h(viewModel);
                Object onKifuLast = composer.L();
                if (lastChanged || onKifuLast == empty) {
                    LambdaNoArg lastAction = new LambdaNoArg(0, viewModel, ShogiViewModel.class, "onKifuLast",
                            "onKifuLast()V", 0, 0, 1);
                    composer.g0(lastAction);
                    onKifuLast = lastAction;
                }
                ActionFunction lastHandler = (ActionFunction) (CallableRef) onKifuLast;
                boolean closeChanged = composer.h(viewModel);
                Object onCloseNotation = composer.L();
                if (closeChanged || onCloseNotation == empty) {
                    LambdaNoArg closeAction = new LambdaNoArg(0, viewModel, ShogiViewModel.class, "onCloseNotation",
                            "onCloseNotation()V", 0, 0, 2);
                    composer.g0(closeAction);
                    onCloseNotation = closeAction;
                }
                // All seven panel callbacks are bound to viewModel and are rebuilt only when
                // viewModel changes; fillMaxSize and notationModifier are passed as separate
                // arguments.
                BoardActions.f(notation, jumpHandler, variationHandler, menuBuilder, moveVariationHandler, firstHandler,
                        lastHandler, (ActionFunction) (CallableRef) onCloseNotation, fillMaxSize, notationModifier, padding,
                        composer, 100663296);
                composer.p(false);
            }

            if (((ShogiUiState) state.getValue()).I) {
                composer.W(-803847921);
                // 処理中は半透明の背景で操作を遮る
                Modifier overlayBackground = TextHolderBase.k(fillMaxSize, Colors.b(0.3F, Colors.b), ShapeValues.q);
                Object noOp = composer.L();
                // The no-op click lambda has no inputs, so it is built once and then reused from
                // its slot.
                if (noOp == empty) {
                    noOp = new Lambda4(9);
                    composer.g0(noOp);
                }
                Modifier overlay = Clickables.v(overlayBackground, false, null, (ActionFunction) noOp, 14);
                MeasurePolicyHolder centerPolicy = BoxPolicies.d(CoroutineKeys.g, false);
                int overlayKey = Long.hashCode(composer.T);
                LocalMap overlayLocals = composer.l();
                Modifier overlayModifier = ComposeModifiers.u(composer, overlay);
                composer.Z();
                if (composer.S) {
                    composer.k(factory);
                } else {
                    composer.j0();
                }
                Updater.h(composer, setMeasurePolicy, centerPolicy);
                Updater.h(composer, setLocalMap, overlayLocals);
                ComposerUtils.l(overlayKey, composer, setCompoundKey, composer, applyDefaults);
                Updater.h(composer, setModifier, overlayModifier);
                ProgressIndicators.a(null, 0L, 0.0F, 0L, 0, 0.0F, composer, 0);
                // composer.p(true) pairs with the overlay box's composer.Z(), and
                // composer.p(false) pairs with the composer.W(-803847921) call.
                composer.p(true);
                composer.p(false);
            } else {
                composer.W(-803528869);
                composer.p(false);
            }

            // The banner is placed last inside the outer box, positioned with
            // boxScope.i(CoroutineKeys.j) and 60 as the fourth value to ComposeUtils.Z. The final
            // composer.p(true) pairs with the outer box's composer.Z().
            ResourceUtils.h(bannerState, ComposeUtils.Z(boxScope.i(CoroutineKeys.j), 0.0F, 0.0F, 0.0F, 60.0F, 7),
                    ComposeUtils2.c, composer, 384);
            composer.p(true);
        } else {
            composer.R();
        }

        ScopeUpdate jv = composer.r();
        if (jv != null) {
            // Again the caller's changed mask, not dirty, is stored along with scope and
            // viewModel.
            jv.d = new SwitchLambda2(changed, 23, scope, viewModel);
        }
    }

    /**
     * Maps a local point into board space: x' = start.x + p.x * sign + p.y * d1 and y' = start.y +
     * p.x * d1 + p.y * d2. drawArrows passes sign = -uy, d1 = ux and d2 = uy for a unit direction
     * (ux, uy), so local y runs along the arrow and local x runs across it. Example: with
     * direction (1, 0) and start (10, 10), local (0, 50) maps to (60, 10) and local (5, 0) maps to
     * (10, 15).
     */
    public static final long transformPoint(long start, float sign, float d1, float d2, long point) {
        float x1 = Float.intBitsToFloat((int) (start >> 32));
        int pointX = (int) (point >> 32);
        float partialX = Float.intBitsToFloat(pointX) * sign + x1;
        int pointY = (int) (point & 4294967295L);
        float px = Float.intBitsToFloat(pointY) * d1 + partialX;
        float y1 = Float.intBitsToFloat((int) (start & 4294967295L));
        float partialY = Float.intBitsToFloat(pointX) * d1 + y1;
        float py = Float.intBitsToFloat(pointY) * d2 + partialY;
        // The y bits are masked to 32 bits before the OR; without the mask, the sign extension of
        // a negative y would overwrite the x half.
        return (long) Float.floatToRawIntBits(px) << 32 | Float.floatToRawIntBits(py) & 0xFFFFFFFFL;
    }

    /**
     * Each parameter owns a bit slot in dirty: state 0x6, modifier 0x30, soundEnabled 0x180,
     * onSquareTap 0xc00, onSquareDrag 0x6000, onSquareDrop 0x30000 and onHandDrop 0x180000. Within
     * a slot, the upper bit means changed and the lower bit means unchanged. Bits 0x20 and 0x40 of
     * changed1 mark onSquareDrop and onHandDrop as defaulted.
     */
    public static final void shogiBoard(ShogiBoardUiState state, Modifier modifier, boolean soundEnabled, ActionFunction2 onSquareTap, ActionFunction2 onSquareDrag, ActionFunction2 onSquareDrop, Function2 onHandDrop, Composer composer, int changed, int changed1) {
        MoveAnimation move = state.i;
        Orientation orientation = state.d;
        composer.X(-1207748729);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.h(state) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.f(modifier) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.g(soundEnabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.h(onSquareTap) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.h(onSquareDrag) ? 16384 : 8192;
        }
        // A defaulted onSquareDrop fills its slot with 0x30000, and that value's 0x10000 bit
        // counts as unchanged in the test below; inside the body the handler is replaced by null.
        int dropDefault = changed1 & 0x20;
        ActionFunction2 dropHandler;
        if (dropDefault != 0) {
            dirty |= 0x30000;
            dropHandler = onSquareDrop;
        } else if ((0x30000 & changed) == 0) {
            dropHandler = onSquareDrop;
            dirty |= composer.h(onSquareDrop) ? 131072 : 65536;
        } else {
            dropHandler = onSquareDrop;
        }
        // A defaulted onHandDrop likewise fills its slot with 0x180000, and inside the body it is
        // replaced by a cached IntLambda(12) that is built only once.
        int handDropDefault = changed1 & 0x40;
        Function2 handDropHandler;
        if (handDropDefault != 0) {
            dirty |= 0x180000;
            handDropHandler = onHandDrop;
        } else if ((0x180000 & changed) == 0) {
            handDropHandler = onHandDrop;
            dirty |= composer.h(onHandDrop) ? 1048576 : 524288;
        } else {
            handDropHandler = onHandDrop;
        }

        // 0x92493 keeps bit 0 and the lower bit of each of the seven slots. The result equals
        // 599186 (0x92492) only when bit 0 is clear and every slot has its lower bit set, and only
        // then is the second argument false.
        if (composer.O(dirty & 1, (0x92493 & dirty) != 599186)) {
            if (dropDefault != 0) {
                dropHandler = null;
            }
            EmptyValue empty = EmptyMarkers.a;
            if (handDropDefault != 0) {
                Object defaultHandDrop = composer.L();
                if (defaultHandDrop == empty) {
                    defaultHandDrop = new IntLambda(12);
                    composer.g0(defaultHandDrop);
                }
                handDropHandler = (Function2) defaultHandDrop;
            }
            Context context = (Context) composer.j(CompositionLocals.b);
            Resources resources = (Resources) composer.j(CompositionLocals.c);
            boolean contextChanged = composer.f(context);
            Object cachedImages = composer.L();
            // Bitmaps are decoded again only when the Context instance changes; resources is read
            // from CompositionLocals.c but is not part of the change test.
            if (contextChanged || cachedImages == empty) {
                // 画像は密度によるスケーリングをせずに読み込む
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap boardBitmap = BitmapFactory.decodeResource(resources, R.drawable.board, options);
                // decodeResource returns null when it cannot decode, so getClass() turns a failed
                // decode into a NullPointerException here rather than a null image later on.
                boardBitmap.getClass();
                ImageHolder board = new ImageHolder(boardBitmap);
                BitmapFactory.Options options3 = new BitmapFactory.Options();
                options3.inScaled = false;
                Bitmap komadaiBitmap = BitmapFactory.decodeResource(resources, R.drawable.komadai, options3);
                komadaiBitmap.getClass();
                ImageHolder komadai = new ImageHolder(komadaiBitmap);
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inScaled = false;
                Bitmap pieceBitmap = BitmapFactory.decodeResource(resources, R.drawable.koma1, options2);
                pieceBitmap.getClass();
                ImageHolder piece = new ImageHolder(pieceBitmap);
                BoardImages boardImages = new BoardImages(board, komadai, piece);
                composer.g0(boardImages);
                cachedImages = boardImages;
            }

            BoardImages images = (BoardImages) cachedImages;
            ThemeColors themeColors = (ThemeColors) composer.j(ThemeLocals.a);
            boolean colorsChanged = composer.d(orientation.ordinal()) | composer.f(themeColors);
            Object cachedColors = composer.L();
            // Colors are rebuilt when orientation's ordinal or the ThemeColors instance changes;
            // only themeColors.q and themeColors.a come from the theme, and the rest come from
            // fixed constants.
            if (colorsChanged || cachedColors == empty) {
                long lightBrush = ColorUtils.e(4289583334L);
                cachedColors = new ShogiBoardColors(ColorUtils.e(4278190080L), Colors.b(0.6F, themeColors.q),
                        Colors.b(0.28F, themeColors.a), Colors.b(0.8627451F, lightBrush), Colors.b(0.5019608F, lightBrush));
                composer.g0(cachedColors);
            }

            ShogiBoardColors colors = (ShogiBoardColors) cachedColors;
            Long moveId;
            // moveId and moveIndex are both null when state.i is null.
            if (move != null) {
                moveId = move.a;
            } else {
                moveId = null;
            }
            Integer moveIndex;
            if (move != null) {
                moveIndex = move.g;
            } else {
                moveIndex = null;
            }

            boolean moveChanged = composer.f(moveId);
            Object cachedProgress = composer.L();
            // A new AnimatedValue is created whenever moveId changes. It starts at 0.0 when a
            // moveId exists and at 1.0 when moveId is null.
            if (moveChanged || cachedProgress == empty) {
                cachedProgress = ComposeBuilders.a(moveId == null ? 1.0F : 0.0F);
                composer.g0(cachedProgress);
            }
            AnimatedValue progress = (AnimatedValue) cachedProgress;
            boolean animationChanged = composer.h(moveId) | composer.f(moveIndex) | composer.h(progress);
            Object animationEffect = composer.L();
            // The animation effect is rebuilt when moveId, moveIndex or the AnimatedValue changes,
            // and ComposeUtils.n receives moveId as its key argument.
            if (animationChanged || animationEffect == empty) {
                animationEffect = new MoveAnimationLambda(moveId, moveIndex, progress, null, 25);
                composer.g0(animationEffect);
            }
            ComposeUtils.n(composer, (Function2) animationEffect, moveId);
            // viewerSide is the a() of HandOrder.a(orientation), while lowerSide is that result
            // itself; both are passed to BoardContent.
            Side viewerSide = HandOrder.a(orientation).a();
            Side lowerSide = HandOrder.a(orientation);
            // dirty >> 3 & 0xe moves modifier's 0x30 bits into the 0x6 slot of KeyMapping.e's
            // first argument, so modifier bits of 32 become 4; 0xc00 is ORed in as a constant.
            KeyMapping.e(modifier, null, ComposeUtils2.Q(-1917743887, new BoardContent(state, soundEnabled, onSquareTap,
                    onSquareDrag, dropHandler, handDropHandler, images, colors, viewerSide, lowerSide, progress), composer),
                    composer, dirty >> 3 & 0xe | 0xc00);
        } else {
            composer.R();
        }

        ScopeUpdate endRestartGroup = composer.r();
        if (endRestartGroup != null) {
            // The stored handlers are dropHandler and handDropHandler as resolved on this pass,
            // together with both original masks.
            endRestartGroup.d = new BoardWrapper(state, modifier, soundEnabled, onSquareTap, onSquareDrag, dropHandler,
                    handDropHandler, changed, changed1, 1);
        }
    }

    /**
     * Reads the high 32 bits of a packed long as a float, which is the x half in the packing used
     * across this file.
     */
    public static final float floatFromHigh(long a) {
        return Float.intBitsToFloat((int) (a >> 32));
    }

    /**
     * pagerScope, key, pageNumber and content take the 0x6, 0x30, 0x180 and 0xc00 slots, which are
     * always recomputed and ORed onto changed.
     */
    public static final void pagerItem(PagerScope pagerScope, Object key, int pageNumber, Object content, Composer composer, int changed) {
        composer.X(1439843069);
        int dirty = (composer.f(pagerScope) ? 4 : 2) | changed | (composer.f(key) ? 32 : 16)
                | (composer.d(pageNumber) ? 256 : 128) | (composer.f(content) ? 2048 : 1024);
        // (dirty & 0x493) equals 1170 (2 | 16 | 128 | 1024) only when bit 0 is clear and all four
        // slots read unchanged. key must be a StateProviderHost, or the cast throws
        // ClassCastException.
        if (composer.O(dirty & 1, (dirty & 0x493) != 1170)) {
            ((StateProviderHost) key).b(content, ComposeUtils2.Q(980966366, new ItemContent(pageNumber, pagerScope, content), composer), composer, 48);
        } else {
            composer.R();
        }

        ScopeUpdate endRestartGroup = composer.r();
        if (endRestartGroup != null) {
            endRestartGroup.d = new LambdaItem(pagerScope, key, pageNumber, content, changed);
        }
    }

    /**
     * Slots: view 0x6, density 0x30, content 0x180; each is computed only when the caller left
     * that slot blank in changed.
     */
    public static final void attachToView(View view, Density density, ActionFunction content, Composer composer, int changed) {
        composer.X(-1319522472);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.h(view) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.f(density) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(content) ? 256 : 128;
        }

        // (dirty & 0x93) equals 146 (2 | 16 | 128) only when bit 0 is clear and all three slots
        // have their lower bit set.
        if (composer.O(dirty & 1, (dirty & 0x93) != 146)) {
            // The callback is rebuilt when the view changes or content's slot reads exactly 256.
            // Density is not part of this test; ViewCallbackLambda captures only view and content.
            boolean invalid = composer.h(view) | (dirty & 0x380) == 256;
            Object callback = composer.L();
            if (invalid || callback == EmptyMarkers.a) {
                callback = new ViewCallbackLambda(13, view, content);
                composer.g0(callback);
            }
            ComposeUtils.d(view, density, (ActionFunction2) callback, composer);
        } else {
            composer.R();
        }

        ScopeUpdate endRestartGroup = composer.r();
        if (endRestartGroup != null) {
            endRestartGroup.d = new LambdaItem(view, density, content, changed, 8);
        }
    }

    /**
     * Adds item under key while keeping the single-value-or-ObjectList layout that removeIfMatch
     * and removeValueFromAll expect. A missing key stores item alone. An existing single value
     * that is a different instance becomes a two-element list, with the existing value first. The
     * identical instance is left as it is, so adding it again changes nothing. A list receives
     * list.a(item) without any duplicate check here.
     */
    public static final void addValue(ObjectMap map, Object key, Object item) {
        // map.f(key) returns a slot index that is negative when key is absent; in that case -index
        // - 1 is the slot to fill, so -4 gives slot 3.
        int index = map.f(key);
        boolean isNew = index < 0;
        Object current;
        if (isNew) {
            current = null;
        } else {
            current = map.c[index];
        }

        Object newElement = item;
        if (current != null) {
            if (current instanceof ObjectList) {
                ObjectList list = (ObjectList) current;
                list.a(item);
                newElement = current;
            } else if (current != item) {
                ObjectList list = new ObjectList();
                list.a(current);
                list.a(item);
                newElement = list;
            } else {
                newElement = current;
            }
        }

        // A new key writes both the key and value arrays at the decoded slot. An existing key only
        // has its value replaced, which stores the same list object again when a list was
        // extended.
        if (isNew) {
            index = -index - 1;
            map.b[index] = key;
            map.c[index] = newElement;
        } else {
            map.c[index] = newElement;
        }
    }

    /**
     * Takes the JobHandle stored under CoroutineKeys.M in the scope's context and passes cause to
     * its c. A scope without that element goes to Logger2.n together with the message instead.
     */
    public static final void cancelScope(CoroutineScope scope, CancellationException cause) {
        JobHandle job = (JobHandle) scope.j().get(CoroutineKeys.M);
        if (job != null) {
            job.c(cause);
        } else {
            Logger2.n(scope, "Scope cannot be cancelled because it does not have a job: ");
        }
    }

    /**
     * Returns the value from the first Discriminator annotation, in the order of s's list; when
     * there is none, it falls back to uk.a.e.
     */
    public static final String discriminatorOf(JsonFormat uk, AnnotatedType s) {
        List<Annotation> annotations = (List<Annotation>) s.getAnnotations();

        for (Annotation annotation : annotations) {
            if (annotation instanceof Discriminator) {
                return ((Discriminator) annotation).discriminator();
            }
        }

        return uk.a.e;
    }

    /**
     * Orders packed entries by bit 0 first, set before unset. Between entries that agree on bit 0,
     * the float in the high 32 bits sorts ascending. Bit 1 overrides that order only when both
     * floats are non-negative and the entries disagree on bit 1, and then the entry with bit 1
     * comes first. Example: a = 5.0 with bit 1 set and b = 3.0 without it; bit 0 matches and diff
     * is 1, but both floats are non-negative and bit 1 differs, so the result is -1 and a sorts
     * first.
     */
    public static final int compareEntries(long a, long b) {
        if (hasFlag1(a) != hasFlag1(b)) {
            return hasFlag1(a) ? -1 : 1;
        } else {
            // signum keeps only -1, 0 or 1. A NaN difference gives NaN, which casts to 0, so a NaN
            // float compares as equal unless bit 1 decides.
            int diff = (int) Math.signum(floatFromHigh(a) - floatFromHigh(b));
            if (Math.min(floatFromHigh(a), floatFromHigh(b)) < 0 || hasFlag2(a) == hasFlag2(b)) {
                return diff;
            }

            return hasFlag2(a) ? -1 : 1;
        }
    }

    public static ObjectMap newObjectMap() {
        long[] emptyMetadata = EmptyArrays.a;
        return new ObjectMap();
    }

    /**
     * Wraps completion in a CoroutineHolder that shares its context, then hands the holder twice,
     * plus block, to CoroutineStarter.g and returns its result directly.
     */
    public static final Object runScoped(Function2 block, ContinuationParam completion) {
        CoroutineHolder holder = new CoroutineHolder(completion, completion.getContext());
        return CoroutineStarter.g(holder, holder, block);
    }

    /**
     * Draws each ArrowSpec as a filled and outlined seven-point arrow. The tail comes from a hand
     * slot when d is set and from square a otherwise; the head is layout.b(arrow.b).b(). Arrows
     * with c set use the highlight colors and the full head width; the rest use the check colors
     * and 0.66 of that width.
     */
    public static final void drawArrows(DrawScope scope, BoardLayout layout, List arrows, long highlightFill, long highlightStroke, long checkFill, long checkStroke) {
        for (ArrowSpec arrow : (List<ArrowSpec>) arrows) {
            long b;
            if (arrow.d) {
                b = handSlotCenter(layout, arrow.e);
            } else {
                b = layout.b(arrow.a).b();
            }

            long b2 = layout.b(arrow.b).b();
            float cs = layout.j;
            boolean f = arrow.c;
            long fillColor = f ? highlightFill : checkFill;
            long strokeColor = f ? highlightStroke : checkStroke;
            // Despite its name, alpha is never applied as opacity; it only scales headWidth.
            float alpha = f ? 1.0F : 0.66F;
            float dx = Float.intBitsToFloat((int) (b2 >> 32)) - Float.intBitsToFloat((int) (b >> 32));
            float dy = Float.intBitsToFloat((int) (b2 & 4294967295L)) - Float.intBitsToFloat((int) (b & 4294967295L));
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            // Arrows whose ends lie within 0.001 of each other are skipped, which also avoids
            // dividing by a zero length.
            if (!(length <= 0.001F)) {
                float baseX = dx / length;
                float baseY = dy / length;
                float perpX = -baseY;
                // 矢印の根元は始点のマスから少し進めた位置にする
                float offset = cs / 4.0F;
                // The tail moves a quarter of layout.j along the direction (layout.j 80 moves it
                // by 20), and the shaft length is then measured from this moved point to the head.
                float startShaftX = baseX * offset + Float.intBitsToFloat((int) (b >> 32));
                float startShaftY = offset * baseY + Float.intBitsToFloat((int) (b & 4294967295L));
                long shaftBaseCenter = (long) Float.floatToRawIntBits(startShaftX) << 32 | Float.floatToRawIntBits(startShaftY) & 0xFFFFFFFFL;
                float ax2 = Float.intBitsToFloat((int) (b2 >> 32)) - Float.intBitsToFloat((int) (shaftBaseCenter >> 32));
                float ay2 = Float.intBitsToFloat((int) (b2 & 4294967295L)) - Float.intBitsToFloat((int) (shaftBaseCenter & 4294967295L));
                float shaftLength = (float) Math.sqrt(ax2 * ax2 + ay2 * ay2);
                // A head within 0.001 of the moved tail, as happens when the two ends lie a
                // quarter of layout.j apart, draws nothing.
                if (!(shaftLength <= 0.001F)) {
                    // Example with layout.j 100, c set and a shaft of 200: headWidth is 50, so the
                    // local outline runs through tip (0, 200), wing (-45, 150), neck (-15, 155),
                    // base (-10, 0), base (10, 0), neck (15, 155) and wing (45, 150).
                    float headWidth = cs / 2.0F * alpha;
                    // 矢印の輪郭を、根元を原点・進行方向をY軸とするローカル座標で作る
                    long localOrigin = (long) Float.floatToRawIntBits(0.0F) << 32 | Float.floatToRawIntBits(shaftLength) & 0xFFFFFFFFL;
                    float negHead = -headWidth;
                    float wingY = shaftLength - headWidth;
                    long v10 = (long) Float.floatToRawIntBits(negHead * 0.9F) << 32 | Float.floatToRawIntBits(wingY) & 0xFFFFFFFFL;
                    float innerWidth = 0.9F * headWidth;
                    float neckY = shaftLength - innerWidth;
                    long v12 = (long) Float.floatToRawIntBits(negHead * 0.3F) << 32 | Float.floatToRawIntBits(neckY) & 0xFFFFFFFFL;
                    long v14 = (long) Float.floatToRawIntBits(negHead * 0.2F) << 32 | Float.floatToRawIntBits(0.0F) & 0xFFFFFFFFL;
                    long v15 = (long) Float.floatToRawIntBits(headWidth * 0.2F) << 32 | Float.floatToRawIntBits(0.0F) & 0xFFFFFFFFL;
                    long v16 = (long) Float.floatToRawIntBits(headWidth * 0.3F) << 32 | Float.floatToRawIntBits(neckY) & 0xFFFFFFFFL;
                    long v17 = (long) Float.floatToRawIntBits(innerWidth) << 32 | Float.floatToRawIntBits(wingY) & 0xFFFFFFFFL;
                    // Each vertex goes through two identical transformPoint calls, one for x and
                    // one for y. The path starts at the tip, runs down the negative-x side, across
                    // the base and up the positive-x side, and close() joins it back to the tip.
                    PathWrapper path = PathFactory.a();
                    Path android = path.a;
                    float x = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, localOrigin) >> 32));
                    float y = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, localOrigin) & 4294967295L));
                    android.moveTo(x, y);
                    float x2 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v10) >> 32));
                    float y2 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v10) & 4294967295L));
                    path.d(x2, y2);
                    float x3 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v12) >> 32));
                    float y3 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v12) & 4294967295L));
                    path.d(x3, y3);
                    float x4 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v14) >> 32));
                    float y4 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v14) & 4294967295L));
                    path.d(x4, y4);
                    float x5 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v15) >> 32));
                    float y5 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v15) & 4294967295L));
                    path.d(x5, y5);
                    float x6 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v16) >> 32));
                    float y6 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v16) & 4294967295L));
                    path.d(x6, y6);
                    float x7 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v17) >> 32));
                    float y7 = Float.intBitsToFloat((int) (transformPoint(shaftBaseCenter, perpX, baseX, baseY, v17) & 4294967295L));
                    path.d(x7, y7);
                    android.close();
                    // The fill is drawn first, then the outline on top of it with width layout.j *
                    // 0.04 but at least 1; layout.j 100 gives 4.
                    DrawScope.o0(scope, path, fillColor, null, 60);
                    DrawScope.o0(scope, path, strokeColor, new StrokeSpec(Math.max(1.0F, cs * 0.04F), 0.0F, 0, 0, 30), 52);
                }
            }
        }
    }

    /**
     * Draws the whole bitmap stretched into target: the source starts at (0, 0) with the bitmap's
     * full size, and the destination offset and size come from the rect's edges through
     * ComposeUtils.e0.
     */
    public static final void drawImageInRect(DrawScope scope, ImageHolder img, FloatRect target) {
        long srcSize = (long) img.a.getWidth() << 32 | img.a.getHeight() & 0xFFFFFFFFL;

        int targetX = ComposeUtils.e0(target.a);
        int targetY = ComposeUtils.e0(target.b);

        long aq = (long) targetX << 32 | (long) targetY & 4294967295L;

        // Width and height are held at 1 or more, so a degenerate rect still passes a positive
        // size.
        int width = Math.max(1, ComposeUtils.e0(target.c - target.a));
        int height = Math.max(1, ComposeUtils.e0(target.d - target.b));

        long destSize = (long) width << 32 | (long) height & 4294967295L;
        DrawScope.e(scope, img, 0L, srcSize, aq, destSize, 0.0F, null, 0, 0b1111100000);
    }

    /**
     * Draws img about destRect's center point, destRect.b(), with drawContext.b's t given 90
     * degrees. The rect handed down has its width and height swapped around that center; a 60 by
     * 100 rect turned 90 degrees about its center spans destRect's 100 by 60. Example: destRect
     * (0, 0, 100, 60) has center (50, 30) and gives (20, -20, 80, 80).
     */
    public static final void drawImageRotated(DrawScope scope, ImageHolder img, FloatRect destRect) {
        // 90度回転して描くため、幅と高さを入れ替えた矩形を中心に合わせて作る
        float halfW = (destRect.d - destRect.b) / 2.0F;
        float halfH = (destRect.c - destRect.a) / 2.0F;
        FloatRect rotatedRect = new FloatRect(Float.intBitsToFloat((int) (destRect.b() >> 32)) - halfW, Float.intBitsToFloat((int) (destRect.b() & 4294967295L)) - halfH, Float.intBitsToFloat((int) (destRect.b() >> 32)) + halfW, Float.intBitsToFloat((int) (destRect.b() & 4294967295L)) + halfH);
        long center = destRect.b();
        DrawingContext drawContext = scope.F();
        long l = drawContext.A();
        drawContext.t().l();

        // The finally block hands l, read from drawContext.A() before drawContext.t().l(), to
        // ComposerUtils.n even when drawImageInRect throws.
        try {
            ((TransformHandler) drawContext.b).t(90.0F, center);
            drawImageInRect(scope, img, rotatedRect);
        } finally {
            ComposerUtils.n(drawContext, l);
        }
    }

    /**
     * Draws perspective's hand: for each type in HandOrder.a (reversed) or HandOrder.b order, it
     * draws a stack image, a shifted copy for the selected type, and a count label when more than
     * one piece remains. The slot index advances for every type in the order, whether or not it is
     * drawn, so each type keeps a fixed slot.
     */
    public static final void drawHandPieces(DrawScope scope, BoardLayout layout, HandSelection highlight, Side perspective, boolean reversed, ShogiBoard board, ImageHolder komadai, HandPieceType drag) {
        HandPieceType selectedType = HandPieceType.NONE;
        // A selection applies only when it belongs to the side being drawn; otherwise selectedType
        // stays NONE.
        if (highlight != null && highlight.a == perspective) {
            selectedType = highlight.b;
        }

        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        Paint.Align align = Paint.Align.RIGHT;
        fillPaint.setTextAlign(align);
        // Text is a black fill over a white stroke, both right-aligned at 0.34 of layout.j; the
        // stroke width is 0.05 of layout.j, but at least 1.
        fillPaint.setColor(-16777216);
        float cellSize = layout.j;
        fillPaint.setTextSize(cellSize * 0.34F);
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setTextAlign(align);
        strokePaint.setStyle(Paint.Style.STROKE);

        float strokeWidth = 0.05F * cellSize;

        strokePaint.setStrokeWidth(Math.max(1.0F, strokeWidth));
        strokePaint.setColor(-1);
        strokePaint.setTextSize(0.34F * cellSize);
        int index = 0;

        for (Object entry : reversed ? HandOrder.a : HandOrder.b) {
            int nextIndex = index + 1;
            if (index < 0) {
                ComposeBuilders.N();
                throw null;
            }

            HandPieceType pieceType = (HandPieceType) entry;
            int count = board.e(perspective, pieceType);
            // The type being dragged is drawn with one piece fewer.
            if (drag == pieceType) {
                --count;
            }

            if (count > 0) {
                PieceType pt = pieceType.a();
                Piece.a.getClass();
                // The side's piece is built from the hand type and flipped for a REVERSED board
                // before its sprite cell is looked up.
                Piece piece = flipIfReversed(EngineDiscoverer.p(pt, perspective), layout.b);
                CellRect srcRectPx;
                if (!piece.b()) {
                    srcRectPx = null;
                } else {
                    // 駒画像は 66x76 のセルが横8列に並んでいる
                    int tmp = piece.ordinal() - 1;
                    // The sprite cell comes from the ordinal: tmp = ordinal - 1, the row is tmp /
                    // 8 and the column, counted from the right, is 7 - tmp % 8. Example: ordinal
                    // 10 gives tmp 9, row 1 and column 6, so the source runs from (396, 76) to
                    // (462, 152). A piece failing piece.b() gets no cell and draws nothing.
                    int v = tmp / 8;
                    int u8w = (7 - tmp % 8) * 66;
                    int v8w = v * 76;
                    srcRectPx = new CellRect(u8w, v8w, u8w + 66, v8w + 76);
                }

                if (srcRectPx != null) {
                    int srcTop = srcRectPx.b;
                    int srcLeft = srcRectPx.a;
                    FloatRect rect = layout.a(layout.c(index, reversed));

                    float bottom = rect.d;
                    float right = rect.c;
                    float top = rect.b;
                    float left = rect.a;

                    // A selected type draws one piece fewer in the stack, because the selected
                    // piece is drawn separately and shifted.
                    boolean isSelected = selectedType == pieceType;
                    if (isSelected) {
                        --count;
                    }

                    // The stack image is drawn only if a piece remains after both decrements, so a
                    // lone selected piece shows only its shifted copy.
                    if (count >= 1) {
                        DrawScope.e(scope, komadai,
                                (long) srcLeft << 32 | srcTop & 4294967295L,
                                (long) srcRectPx.d() << 32 | srcRectPx.b() & 4294967295L,
                                (long) ComposeUtils.e0(left) << 32 | ComposeUtils.e0(top) & 4294967295L,
                                (long) Math.max(1, ComposeUtils.e0(right - left)) << 32 | Math.max(1, ComposeUtils.e0(bottom - top)) & 4294967295L,
                                0.0F, null, 0, 480);
                    }

                    if (isSelected) {
                        // 選択中の駒は少しずらして重ねて描く
                        int shift = (int) (cellSize / 8.0F);
                        // shift is layout.j / 8, truncated, and is applied to both x and y; it is
                        // negative unless reversed, so layout.j 80 gives -10 on a non-reversed
                        // board.
                        if (!reversed) {
                            shift = -shift;
                        }
                        long shiftValue = shift;
                        // The shift is packed with x high and y low like the other offsets, then
                        // unpacked again for the destination.
                        long offset = shiftValue & 4294967295L | shiftValue << 32;
                        DrawScope.e(scope, komadai,
                                (long) srcLeft << 32 | srcTop & 4294967295L,
                                (long) srcRectPx.d() << 32 | srcRectPx.b() & 4294967295L,
                                (long) (ComposeUtils.e0(left) + (int) (offset >> 32)) << 32
                                        | ComposeUtils.e0(top) + (int) (offset & 4294967295L) & 4294967295L,
                                (long) Math.max(1, ComposeUtils.e0(right - left)) << 32 | Math.max(1, ComposeUtils.e0(bottom - top)) & 4294967295L,
                                0.0F, null, 0, 480);
                    }

                    // The label shows the count left after the drag and selection decrements and
                    // is drawn only above 1; holding 3 with one selected shows 2.
                    if (count > 1) {
                        String countText = String.valueOf(count);
                        // The text baseline sits one font descent above the slot's bottom, and its
                        // right edge sits one stroke width inside the slot.
                        float textY = bottom - fillPaint.getFontMetrics().descent;
                        float textX = right - strokeWidth;
                        // The stroke is drawn before the fill, so the black glyph sits on top of
                        // its white outline.
                        CanvasAccess.a(scope.F().t()).drawText(countText, textX, textY, strokePaint);
                        CanvasAccess.a(scope.F().t()).drawText(countText, textX, textY, fillPaint);
                    }
                }
            }
            index = nextIndex;
        }
    }

    /**
     * Returns h directly for TextHolderA and through toString() for TextHolderB; any other
     * subclass goes to Check.e() and yields null if that call returns.
     */
    public static final String textOf(TextHolderBase dc) {
        if (dc instanceof TextHolderA) {
            return ((TextHolderA) dc).h;
        } else if (dc instanceof TextHolderB) {
            String text = ((TextHolderB) dc).h.toString();
            return text;
        } else {
            Check.e();
            return null;
        }
    }

    /**
     * Reads the same CoroutineKeys.M element as cancelScope and returns its b(); a context without
     * that element counts as active and returns true.
     */
    public static final boolean isScopeActive(CoroutineScope scope) {
        JobHandle job = (JobHandle) scope.j().get(CoroutineKeys.M);
        if (job != null) {
            return job.b();
        } else {
            return true;
        }
    }

    public abstract List resolveList(String name, List items);

    public abstract FloatRect bounds();
}
