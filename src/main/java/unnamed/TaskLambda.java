/*
 * Bundles many unrelated one-argument callbacks into one class. Each instance carries an integer
 * tag and three captured objects, and invoke switches on the tag to cast those objects and the
 * argument, then runs the matching body. The bodies cover several jobs: registering lifecycle
 * observers that return disposal handles, scroll and placement steps, text highlight drawing and
 * key-command handling, context-menu building, draining a channel after failure, and parsing
 * game-record lines into a record, a board and parser state. Each constructor decides which slot
 * each capture lands in, so a tag must always be paired with the slot types its body casts to.
 * Otherwise invoke fails with ClassCastException. invoke catches every throwable a body raises and
 * rethrows it unchanged through sneakyThrow.
 */
package unnamed;

import android.app.Activity;
import android.app.RemoteAction;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.textclassifier.TextClassification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

// Single-argument lambda whose body is selected by tag.
public final class TaskLambda implements ActionFunction2 {
    /**
     * Selects the body invoke runs. Values 0 to 23 each have their own case, and any other value
     * falls to the default branch that builds the text context menu.
     */
    public final int tag;
    /**
     * First captured value; its static type is Object and it is cast to a concrete type only
     * inside the body chosen by tag, so the same slot holds a host, a list, a parser and so on
     * depending on the instance.
     */
    public final Object first;
    /**
     * Second captured value. Some constructors fill it out of parameter order, for example the
     * tag-14 and tag-3 constructors, so read the constructor before assuming which argument ends
     * up here.
     */
    public final Object second;
    /**
     * Third captured value, cast only by the body that the tag selects; bodies that need fewer
     * captures still read it at their declared type.
     */
    public final Object third;

    /**
     * Builds the tag-14 lifecycle-observer variant. The listener is stored in third and the action
     * in second, which matches the casts in observeLifecycle; swapping them would fail at invoke
     * time.
     */
    public TaskLambda(Host host, Listener listener, ActionFunction2 action) {
        tag = 14;
        this.first = host;
        this.third = listener;
        this.second = action;
    }

    /**
     * Walks the captured entry list in order and adds one sheet item per recognised entry. Action
     * entries become labelled items with an optional icon, classified-text entries become
     * classification or remote-action items, and separator entries become a separator marker.
     * Entries of any other type add nothing. Returns the unit value.
     */
    private final Object addContextMenuItems(Object obj) {
        EntryList entryList = (EntryList) this.first;
        Context context = (Context) this.second;
        Owner owner = (Owner) this.third;
        Sheet sheet = (Sheet) obj;
        List list = entryList.items;
        // The size is read once before the loop, so the list must not change while items are being
        // added.
        int size = ((Collection) list).size();
        for (int i = 0; i < size; i++) {
            Entry entry = (Entry) list.get(i);
            LambdaHolder icon = null;
            if (entry instanceof ActionEntry) {
                ActionEntry actionEntry = (ActionEntry) entry;
                Wrapper label = new Wrapper(4, actionEntry);
                // An icon resource of 0 means the entry has no icon, so the item is added with a
                // null icon holder.
                if (actionEntry.iconRes != 0) {
                    IconHolder iconHolder = new IconHolder(0, actionEntry);
                    icon = new LambdaHolder(-1930700965, iconHolder, true);
                }
                // Each action item gets a handler that captures both the entry and the owner, so
                // clicking it can reach the owner without the sheet knowing about it.
                Sheet.addItem(sheet, label, icon, new ItemHandler(12, actionEntry, owner), 6);
            } else if (entry instanceof ClassifiedEntry) {
                // Classified entries use TextClassification and RemoteAction calls that need API
                // 28 here, so on older releases these entries are skipped without adding anything.
                if (Build.VERSION.SDK_INT >= 28) {
                    ClassifiedEntry classifiedEntry = (ClassifiedEntry) entry;
                    // Without a context no click handler can be built for a classification, so the
                    // entry is dropped.
                    if (context != null) {
                        int index = classifiedEntry.index;
                        TextClassification textClassification = classifiedEntry.classification;
                        // A negative index selects the classification's own primary item. A
                        // non-negative index picks that position in getActions(); for example,
                        // index 2 is the third remote action. An index past the end of that list
                        // throws IndexOutOfBoundsException.
                        if (index < 0) {
                            Wrapper label = new Wrapper(21, textClassification);
                            Drawable drawable = textClassification.getIcon();
                            // The classification icon is optional; a null drawable leaves the icon
                            // holder null.
                            if (drawable != null) {
                                IconHolder iconHolder = new IconHolder(2, drawable);
                                icon = new LambdaHolder(-1123224187, iconHolder, true);
                            }
                            Sheet.addItem(sheet, label, icon, new ClickHandler(2, context, textClassification), 6);
                        } else {
                            RemoteAction remoteAction = (RemoteAction) textClassification.getActions().get(index);
                            boolean firstAction = index == 0;
                            Wrapper label = new Wrapper(22, remoteAction);
                            // The first remote action always shows its icon. Later actions show
                            // one only when shouldShowIcon returns true.
                            if (firstAction || remoteAction.shouldShowIcon()) {
                                IconHolder iconHolder = new IconHolder(3, remoteAction);
                                icon = new LambdaHolder(-1261173016, iconHolder, true);
                            }
                            Sheet.addItem(sheet, label, icon, new ActionHandler(10, remoteAction), 6);
                        }
                    }
                }
            } else if (entry instanceof SeparatorEntry) {
                // Separators go straight into the sheet's item list, bypassing addItem, because
                // they carry no label, icon or handler.
                sheet.items.add(Markers.SEPARATOR);
            }
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Adds the captured session to the collector before building the handle, so the session is
     * already registered when the handle reaches the caller. The handle holds the sink, the
     * session and the collector.
     */
    private final Object registerSession(Object obj) {
        Collector collector = (Collector) this.first;
        Session session = (Session) this.second;
        Sink sink = (Sink) this.third;
        ScopeToken token = (ScopeToken) obj;
        collector.add(session);
        return new Handle(2, sink, session, collector);
    }

    /**
     * Places the child shifted by the current scroll offset. Horizontal scrolling moves x and
     * vertical scrolling moves y. In right-to-left layout a horizontal offset is negated; for
     * example, an offset of 30 on a horizontal RTL node places the child at x -30, y 0.
     */
    private final Object placeScrolled(Object obj) {
        ScrollConfig config = (ScrollConfigImpl) this.first;
        ScrollNode node = (ScrollNode) this.second;
        Placeable placeable = (Placeable) this.third;
        PlacementScope scope = (PlacementScope) obj;
        boolean enabled = config.isEnabled();
        ScrollState state = node.state;
        float offset;
        // When the config is enabled, the offset is the converter applied to the float state's
        // current value. Otherwise the scroll state's own offset is used as is.
        if (enabled) {
            offset = state.converter().convert(((FloatState) node.state.value).getValue());
        } else {
            offset = state.offset();
        }
        Direction direction = Markers.nodeOf(node).layoutDirection;
        Direction rtl = Direction.Rtl;
        Orientation horizontal = Orientation.Horizontal;
        // The sign is -1 only when both conditions hold. A vertical node in RTL keeps +1, because
        // the layout direction does not flip vertical movement.
        float sign = direction == rtl && node.orientation == horizontal ? -1.0F : 1.0F;
        Orientation orientation = node.orientation;
        float x = orientation == horizontal ? sign * offset : 0.0F;
        // For any orientation other than Vertical, y is 0, so a horizontal node gets only an x
        // shift.
        float y = orientation != Orientation.Vertical ? 0.0F : offset;
        // The placing flag is raised just for the single place call and lowered right after it.
        scope.placing = true;
        PlacementScope.place(scope, placeable, Sizes.round(x), Sizes.round(y));
        scope.placing = false;
        return UnitValue.INSTANCE;
    }

    /**
     * Adds list content in a fixed order. First a progress item when the enabled flag is set, then
     * a title item if a title exists. An empty-state item follows only when the flag is off and
     * there are no items, and last comes one row per item. For example, the flag off, no title and
     * no items gives only the empty-state item and zero rows.
     */
    private final Object buildList(Object obj) {
        Lines lines = (Lines) this.first;
        Header header = (Header) this.second;
        Context context = (Context) this.third;
        Tree tree = (Tree) obj;
        // getClass() here serves only as a null check: a null tree throws NullPointerException
        // before anything is added.
        tree.getClass();
        boolean enabled = lines.enabled;
        List items = lines.items;
        if (enabled) {
            Tree.item(tree, ListEvents.progressItem);
        }
        String title = lines.title;
        if (title != null) {
            Label label = new Label(title, 1);
            Tree.item(tree, new LambdaHolder(-2134135192, label, true));
        }
        // The empty-state item is suppressed while the enabled flag is set, so the progress item
        // and the empty item never appear together.
        if (!enabled && items.isEmpty()) {
            Tree.item(tree, ListEvents.emptyItem);
        }
        int size = items.size();
        // A single Row builder, capturing lines, header and context, is shared by all size rows
        // instead of building one per item.
        Row row = new Row(0, lines, header, context);
        Tree.items(tree, size, new LambdaHolder(-645842351, row, true));
        return UnitValue.INSTANCE;
    }

    /**
     * Registers items.size() indexed entries, giving the tree a key mapper over the list, an
     * index-based action over the same list, and a lazy content builder that carries the caller's
     * key and type functions.
     */
    private final Object buildIndexedList(Object obj) {
        List items = (List) this.first;
        ActionFunction2 key = (ActionFunction2) this.second;
        ActionFunction2 type = (ActionFunction2) this.third;
        Tree tree = (Tree) obj;
        tree.getClass();
        // The key factory is created fresh on each call and wrapped by the key mapper together
        // with the list it maps.
        KeyFactory keyFactory = new KeyFactory(24);
        int size = items.size();
        KeyMapper keyMapper = new KeyMapper(3, keyFactory, items);
        ListIndexAction indexAction = new ListIndexAction(items, 0);
        LazyItems lazyItems = new LazyItems(items, key, type);
        tree.itemsIndexed(size, keyMapper, indexAction, new LambdaHolder(802480018, lazyItems, true));
        return UnitValue.INSTANCE;
    }

    /**
     * Runs every step of the first list, then every step of the second, against the same scope
     * while placing is true. After clearing the flag it reads the state's value. Changing the
     * order would change the sequence in which the steps place their content.
     */
    private final Object placeDeferred(Object obj) {
        ValueState state = (MutableValue) this.first;
        ArrayList firstPass = (ArrayList) this.second;
        List secondPass = (List) this.third;
        PlacementScope scope = (PlacementScope) obj;
        scope.placing = true;
        // Both loops read their size once, so steps must not add to or remove from the lists they
        // are iterating.
        int size = firstPass.size();
        for (int i = 0; i < size; i++) {
            ((Step) firstPass.get(i)).run(scope);
        }
        int size2 = ((Collection) secondPass).size();
        for (int i = 0; i < size2; i++) {
            ((Step) secondPass.get(i)).run(scope);
        }
        scope.placing = false;
        // The value is read after placement finishes; the result is discarded, and only the read
        // itself matters here.
        state.getValue();
        return UnitValue.INSTANCE;
    }

    /**
     * Creates a fresh session and wraps the listener, that session and the action in an observer.
     * It attaches the observer to the host's lifecycle and returns a handle carrying the host, the
     * observer and the session.
     */
    private final Object observeLifecycle(Object obj) {
        Host host = (Host) this.first;
        Listener listener = (Listener) this.third;
        ActionFunction2 action = (ActionFunction2) this.second;
        ScopeToken token = (ScopeToken) obj;
        CoroutineSession session = new CoroutineSession(0);
        Observer observer = new Observer(listener, session, action);
        host.lifecycle().addObserver(observer);
        return new Handle(host, observer, session);
    }

    /**
     * Draws content clipped to a horizontal band. The band covers an aligned element of the
     * holder's width, widened by a 4-unit padding (converted through toPx) on each side and
     * clamped to the bounds. Vertically it spans half the packed height above and below zero. When
     * the width is 0 or less, the content is drawn with no clip.
     */
    private final Object drawClipped(Object obj) {
        Holder holder = (Holder) this.first;
        Insets insets = (Insets) this.second;
        Shape shape = (Shape) this.third;
        DrawNode drawNode = (DrawNode) obj;
        // The packed long holds the width in its high 32 bits and the height in its low 32 bits,
        // each stored as raw float bits.
        long packed = ((PackedSize) holder.get()).packed;
        float width = Float.intBitsToFloat((int) (packed >> 32));
        if (width > 0.0F) {
            float padding = drawNode.toPx(4.0F);
            Bounds bounds = drawNode.context;
            float start = drawNode.toPx(insets.start(drawNode.getLayoutDirection()));
            float end = drawNode.toPx(insets.end(drawNode.getLayoutDirection()));
            // Alignment runs inside the bounds width minus the start and end insets. Adding start
            // back measures left from the bounds' left edge. For example, bounds 400, insets 0 and
            // an alignment result of 150 give left 150.
            float left = shape.align(Sizes.round(width), Sizes.round(Float.intBitsToFloat((int) (bounds.size() >> 32)) - start - end),
                    drawNode.getLayoutDirection()) + start;
            float half = width / 2.0F;
            float center = left + half;
            // center minus half reduces to left, and center plus half reduces to left plus width.
            // With width 100, left 150 and padding 8, the band runs from 142 to 258 before
            // clamping to 0 and the bounds width.
            float clipLeft = center - half - padding;
            float clampedLeft = clipLeft < 0.0F ? 0.0F : clipLeft;
            float clipRight = center + half + padding;
            float boundsWidth = Float.intBitsToFloat((int) (bounds.size() >> 32));
            float clampedRight = clipRight > boundsWidth ? boundsWidth : clipRight;
            float height = Float.intBitsToFloat((int) (0xffffffffL & packed));
            float top = -height / 2.0F;
            float bottom = height / 2.0F;
            Canvas2 drawer = bounds.drawer;
            // The drawer state is snapshotted and the canvas saved before clipping. The restore
            // sits in finally, so the clip is dropped whether or not drawContent throws.
            long saved = drawer.snapshot();
            drawer.canvas().save();
            try {
                ((Canvas2) ((KeyHandler) drawer.transform).owner).canvas().clipRect(clampedLeft, top, clampedRight, bottom, 0);
                drawNode.drawContent();
            } finally {
                DrawState.restore(drawer, saved);
            }
        } else {
            drawNode.drawContent();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Claims a key in the pending table. If the key is absent, it is removed from the waiting set,
     * mapped to the entry, and a handle for pending, key and entry is returned. If the key is
     * already present, ErrorReporter.fail is called with a message naming the key, and null is
     * returned if fail comes back.
     */
    private final Object registerKey(Object obj) {
        Pending pending = (Pending) this.first;
        StateEntry entry = (StateEntry) this.third;
        ScopeToken token = (ScopeToken) obj;
        Table table = pending.table;
        Object key = this.second;
        if (!table.contains(key)) {
            // The key leaves the waiting set before it is put into the table, so both structures
            // change together on the success path.
            pending.waiting.remove(key);
            table.put(key, entry);
            return new Handle(4, pending, key, entry);
        }
        ErrorReporter.fail("Key ", key, " was used multiple times ");
        return null;
    }

    /**
     * Moves the selection to the pointer position only when the manager is focused, its text is
     * not empty and a layout result exists. On that path the change is consumed and the flag set
     * to true. Otherwise neither the change nor the flag is touched, so an earlier true value
     * survives.
     */
    private final Object handleTap(Object obj) {
        Editor editor = (Editor) this.first;
        ErrorReporter reporter = (ErrorReporter) this.second;
        Flag consumed = (Flag) this.third;
        PointerChange change = (PointerChange) obj;
        long position = change.position;
        SelectionManager manager = (SelectionManager) editor.state;
        TextLayoutState layoutState;
        boolean valid;
        // The layout state is assigned inside the condition, so the checks short-circuit: a null
        // layout state stops before layoutResult() is called on it.
        if (manager.isFocused() && manager.value().annotatedText.text.length() != 0 && (layoutState = manager.layoutState) != null
                && layoutState.layoutResult() != null) {
            editor.select(manager.value(), position, false, reporter);
            valid = true;
        } else {
            valid = false;
        }
        if (valid) {
            change.consume();
            consumed.value = true;
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Attaches a launcher built from the view model and activity to the host's lifecycle, and
     * returns a disposer that holds the host and the launcher.
     */
    private final Object observeActivity(Object obj) {
        Host host = (Host) this.first;
        ShogiViewModel viewModel = (ShogiViewModel) this.second;
        Activity activity = (Activity) this.third;
        ((ScopeToken) obj).getClass();
        Launcher launcher = new Launcher(viewModel, activity, 1);
        host.lifecycle().addObserver(launcher);
        return new Disposer(8, host, launcher);
    }

    /**
     * Stores in the session the result of looking up the point's value in the offsets, and records
     * the raw point value in the index reference; both writes happen on every call.
     */
    private final Object updateIndex(Object obj) {
        CoroutineSession session = (CoroutineSession) this.first;
        Offsets offsets = (Offsets) this.second;
        IntRef index = (IntRef) this.third;
        PackedPoint packedPoint = (PackedPoint) obj;
        session.value = Lookup.find(offsets, packedPoint.value);
        index.value = packedPoint.value;
        return UnitValue.INSTANCE;
    }

    /**
     * Handles a failure in three steps. It calls the handler with the cause, closes the queue with
     * that cause, then polls until nothing is left, passing each remaining element and the cause
     * to the undelivered callback. The handler runs before the close, so it sees the queue still
     * open.
     */
    private final Object drainOnFailure(Object obj) {
        FailureHandler handler = (FailureHandler) this.first;
        ChannelHolder channelHolder = (ChannelHolder) this.second;
        KmLambda onUndelivered = (KmLambda) this.third;
        Throwable cause = (Throwable) obj;
        handler.invoke(cause);
        BufferedQueue queue = (BufferedQueue) channelHolder.channel;
        queue.close(cause, false);
        while (true) {
            Object element = queue.poll();
            // A closed marker returned by poll counts as no element, so it ends the draining
            // instead of being passed to the callback.
            if (element instanceof ClosedMarker) {
                element = null;
            }
            if (element == null) {
                return UnitValue.INSTANCE;
            }
            onUndelivered.invoke(element, cause);
        }
    }

    /**
     * Maps one segment while a flag carries state across successive calls: the flag records
     * whether the previous input segment equalled old. A style segment that directly follows a
     * match and spans exactly old's start and end gets the new style. Every other segment passes
     * through unchanged.
     */
    private final Object applyStyle(Object obj) {
        Flag matched = (Flag) this.first;
        Segment old = (Segment) this.second;
        TextStyleSpec style = (TextStyleSpec) this.third;
        Segment segment = (Segment) obj;
        Segment result;
        if (matched.value) {
            Object item = segment.item;
            int end = segment.end;
            int start = segment.start;
            if (item instanceof TextStyleSpec && start == old.start && end == old.end) {
                // When style is null, a freshly built spec with zero and null arguments replaces
                // the segment's item, so a match always yields a new Segment with the same range.
                result = new Segment(start, end,
                        style == null
                        ? new TextStyleSpec(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65535) : style);
            } else {
                result = segment;
            }
        } else {
            result = segment;
        }
        // The flag is updated from the incoming segment, not the result. The next call therefore
        // tests whether this input equalled old, even when this call replaced it.
        matched.value = old.equals(segment);
        return result;
    }

    /**
     * Applies the edit list to the store and pushes the new value to the active input session, if
     * one exists. It then hands the value to the subscriber. The session is read from update.value
     * before the edits are applied.
     */
    private final Object applyEdits(Object obj) {
        TaggedHolder store = (TaggedHolder) this.first;
        ActionFunction2 subscribe = (ActionFunction2) this.second;
        CoroutineSession update = (CoroutineSession) this.third;
        List edits = (List) obj;
        InputSession inputSession = (InputSession) update.value;
        TextValue value = store.apply(edits);
        if (inputSession != null) {
            inputSession.updateState(null, value);
        }
        subscribe.invoke(value);
        return UnitValue.INSTANCE;
    }

    /**
     * Maps a command's ordinal to an operation. 0 to 11 and 13 to 16 move the cursor; 17 to 19
     * copy, paste and cut; 20 to 25 delete; 26 selects all. 27 to 42 repeat the moves and then
     * call adjustSelection, 43 collapses the selection, 44 and 45 insert a newline or a tab, and
     * 46 and 47 undo and redo. 12 and 48 do nothing, and any other ordinal calls
     * Failures.unreachable.
     */
    private final Object handleCommand(Object obj) {
        ActionEnum action = (ActionEnum) this.first;
        KeyInputHandler handler = (KeyInputHandler) this.second;
        Flag consumed = (Flag) this.third;
        SelectionCommands commands = (SelectionCommands) obj;
        int ordinal = action.ordinal();
        UnitValue unit = UnitValue.INSTANCE;
        TextValue restored = null;
        switch (ordinal) {
            // Left arrow: a collapsed cursor steps one character. A range collapses to its left
            // edge, which is the minimum offset in left-to-right text and the maximum in
            // right-to-left text. For example, selection 3..7 in LTR becomes 3..3.
            case 0:
                // Horizontal commands clear cachedX before moving. The vertical and page commands
                // (10, 11, 13, 14 and 29 to 32) leave it set.
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    if (RangeOps.collapsed(commands.selection)) {
                        commands.moveCharLeft();
                        return unit;
                    }
                    boolean ltr = commands.isLtr();
                    long selection = commands.selection;
                    if (ltr) {
                        int start = RangeOps.min(selection);
                        commands.setSelection(start, start);
                        return unit;
                    }
                    int end = RangeOps.max(selection);
                    commands.setSelection(end, end);
                }
                break;
            // Right arrow mirrors case 0: a collapsed cursor steps one character right, and a
            // range collapses to its right edge, which is the maximum offset in LTR and the
            // minimum in RTL.
            case 1:
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    if (RangeOps.collapsed(commands.selection)) {
                        commands.moveCharRight();
                        return unit;
                    }
                    boolean ltr = commands.isLtr();
                    long selection = commands.selection;
                    if (ltr) {
                        int end = RangeOps.max(selection);
                        commands.setSelection(end, end);
                        return unit;
                    }
                    int start = RangeOps.min(selection);
                    commands.setSelection(start, start);
                    return unit;
                }
                break;
            // Word left: the previous word offset in LTR, the next word offset in RTL. A null
            // offset leaves the selection unchanged and falls to the final unit return.
            case 2:
                {
                    XCache cache = commands.cache;
                    cache.cachedX = null;
                    AnnotatedText text = commands.text;
                    String current = text.text;
                    String content = text.text;
                    if (current.length() > 0) {
                        if (commands.isLtr()) {
                            cache.cachedX = null;
                            if (content.length() > 0) {
                                Number offset = commands.previousWordOffset();
                                if (offset != null) {
                                    int intValue = offset.intValue();
                                    commands.setSelection(intValue, intValue);
                                    return unit;
                                }
                            }
                            break;
                        }
                        cache.cachedX = null;
                        if (content.length() > 0) {
                            Number offset = commands.nextWordOffset();
                            if (offset != null) {
                                int intValue = offset.intValue();
                                commands.setSelection(intValue, intValue);
                                return unit;
                            }
                        }
                    }
                    break;
                }
            // Word right mirrors case 2: the next word offset in LTR, the previous word offset in
            // RTL.
            case 3:
                {
                    XCache cache = commands.cache;
                    cache.cachedX = null;
                    AnnotatedText text = commands.text;
                    String current = text.text;
                    String content = text.text;
                    if (current.length() > 0) {
                        if (commands.isLtr()) {
                            cache.cachedX = null;
                            if (content.length() > 0) {
                                Number offset = commands.nextWordOffset();
                                if (offset != null) {
                                    int intValue = offset.intValue();
                                    commands.setSelection(intValue, intValue);
                                    return unit;
                                }
                            }
                            break;
                        }
                        cache.cachedX = null;
                        if (content.length() > 0) {
                            Number offset = commands.previousWordOffset();
                            if (offset != null) {
                                int intValue = offset.intValue();
                                commands.setSelection(intValue, intValue);
                                return unit;
                            }
                        }
                    }
                    break;
                }
            // Paragraph and line moves 4 to 7 delegate entirely to the command object and skip the
            // empty-text check done by the other cases.
            case 4:
                commands.movePreviousParagraph();
                return unit;
            case 5:
                commands.moveNextParagraph();
                return unit;
            case 6:
                commands.moveLineStart();
                return unit;
            case 7:
                commands.moveLineEnd();
                return unit;
            // Line-left picks line start in LTR and line end in RTL; case 9 is the reverse. Both
            // do nothing on empty text.
            case 8:
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    if (commands.isLtr()) {
                        commands.moveLineStart();
                        return unit;
                    }
                    commands.moveLineEnd();
                    return unit;
                }
                break;
            case 9:
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    if (commands.isLtr()) {
                        commands.moveLineEnd();
                        return unit;
                    }
                    commands.moveLineStart();
                    return unit;
                }
                break;
            // Vertical moves need both text and a layout; the sign passed to verticalOffset picks
            // the direction. Without either, the selection stays as it is.
            case 10:
                if (commands.text.text.length() > 0) {
                    LayoutResult layout = commands.layout;
                    if (layout != null) {
                        int offset = commands.verticalOffset(layout, -1);
                        commands.setSelection(offset, offset);
                        return unit;
                    }
                }
                break;
            case 11:
                if (commands.text.text.length() > 0) {
                    LayoutResult layout = commands.layout;
                    if (layout != null) {
                        int offset = commands.verticalOffset(layout, 1);
                        commands.setSelection(offset, offset);
                        return unit;
                    }
                }
                break;
            // Both ordinals do nothing and reach the final unit return.
            case 12:
            case 48:
                break;
            // Page moves use the layout proxy rather than the layout result; the sign passed to
            // pageOffset picks the direction.
            case 13:
                if (commands.text.text.length() > 0) {
                    LayoutResultProxy proxy = commands.layoutProxy;
                    if (proxy != null) {
                        int offset = commands.pageOffset(proxy, -1);
                        commands.setSelection(offset, offset);
                        return unit;
                    }
                }
                break;
            case 14:
                if (commands.text.text.length() > 0) {
                    LayoutResultProxy proxy = commands.layoutProxy;
                    if (proxy != null) {
                        int offset = commands.pageOffset(proxy, 1);
                        commands.setSelection(offset, offset);
                        return unit;
                    }
                }
                break;
            // Moves to offset 0; case 16 moves to the text length instead, for example 12..12 for
            // a 12-character text.
            case 15:
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    commands.setSelection(0, 0);
                    return unit;
                }
                break;
            case 16:
                {
                    commands.cache.cachedX = null;
                    AnnotatedText text = commands.text;
                    if (text.text.length() > 0) {
                        int length = text.text.length();
                        commands.setSelection(length, length);
                        return unit;
                    }
                    break;
                }
            // Clipboard cases act through the handler's selection manager and leave the command's
            // own selection untouched. Copy passes false to copy.
            case 17:
                {
                    handler.selectionManager.copy(false);
                    return unit;
                }
            case 18:
                handler.selectionManager.paste();
                return unit;
            case 19:
                handler.selectionManager.cut();
                return unit;
            // Each delete case passes a different DeleteCommand kind. A null command list means
            // there is nothing to delete, and the case falls to the unit return without applying
            // anything.
            case 20:
                {
                    List list = commands.deletionCommands(new DeleteCommand(4));
                    if (list != null) {
                        handler.apply(list);
                        return unit;
                    }
                    break;
                }
            case 21:
                {
                    List list = commands.deletionCommands(new DeleteCommand(5));
                    if (list != null) {
                        handler.apply(list);
                        return unit;
                    }
                    break;
                }
            case 22:
                {
                    List list = commands.deletionCommands(new DeleteCommand(6));
                    if (list != null) {
                        handler.apply(list);
                        return unit;
                    }
                    break;
                }
            case 23:
                {
                    List list = commands.deletionCommands(new DeleteCommand(7));
                    if (list != null) {
                        handler.apply(list);
                        return unit;
                    }
                    break;
                }
            case 24:
                {
                    List list = commands.deletionCommands(new DeleteCommand(8));
                    if (list != null) {
                        handler.apply(list);
                        return unit;
                    }
                    break;
                }
            case 25:
                {
                    List list = commands.deletionCommands(new DeleteCommand(9));
                    if (list != null) {
                        handler.apply(list);
                        return unit;
                    }
                    break;
                }
            // Select all sets the range 0..length, for example 0..12 for a 12-character text.
            // Empty text leaves the selection unchanged.
            case 26:
                {
                    commands.cache.cachedX = null;
                    AnnotatedText text = commands.text;
                    if (text.text.length() > 0) {
                        commands.setSelection(0, text.text.length());
                        return unit;
                    }
                    break;
                }
            // Cases 27 to 42 repeat the moves of 0 to 16 and then call adjustSelection. Unlike the
            // plain moves, they reach adjustSelection even when the text is empty or no layout
            // exists.
            case 27:
                commands.moveCharLeft();
                commands.adjustSelection();
                return unit;
            case 28:
                commands.moveCharRight();
                commands.adjustSelection();
                return unit;
            case 29:
                if (commands.text.text.length() > 0) {
                    LayoutResult layout = commands.layout;
                    if (layout != null) {
                        int offset = commands.verticalOffset(layout, -1);
                        commands.setSelection(offset, offset);
                    }
                }
                commands.adjustSelection();
                return unit;
            case 30:
                if (commands.text.text.length() > 0) {
                    LayoutResult layout = commands.layout;
                    if (layout != null) {
                        int offset = commands.verticalOffset(layout, 1);
                        commands.setSelection(offset, offset);
                    }
                }
                commands.adjustSelection();
                return unit;
            case 31:
                if (commands.text.text.length() > 0) {
                    LayoutResultProxy proxy = commands.layoutProxy;
                    if (proxy != null) {
                        int offset = commands.pageOffset(proxy, -1);
                        commands.setSelection(offset, offset);
                    }
                }
                commands.adjustSelection();
                return unit;
            case 32:
                if (commands.text.text.length() > 0) {
                    LayoutResultProxy proxy = commands.layoutProxy;
                    if (proxy != null) {
                        int offset = commands.pageOffset(proxy, 1);
                        commands.setSelection(offset, offset);
                    }
                }
                commands.adjustSelection();
                return unit;
            case 33:
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    commands.setSelection(0, 0);
                }
                commands.adjustSelection();
                return unit;
            case 34:
                {
                    commands.cache.cachedX = null;
                    AnnotatedText text = commands.text;
                    if (text.text.length() > 0) {
                        int length = text.text.length();
                        commands.setSelection(length, length);
                    }
                    commands.adjustSelection();
                    return unit;
                }
            // Note that 35 is word right and 36 word left, the reverse of the order used by 2 and
            // 3.
            case 35:
                {
                    XCache cache = commands.cache;
                    cache.cachedX = null;
                    AnnotatedText text = commands.text;
                    String current = text.text;
                    String content = text.text;
                    if (current.length() > 0) {
                        if (commands.isLtr()) {
                            cache.cachedX = null;
                            if (content.length() > 0) {
                                Number offset = commands.nextWordOffset();
                                if (offset != null) {
                                    int intValue = offset.intValue();
                                    commands.setSelection(intValue, intValue);
                                }
                            }
                        } else {
                            cache.cachedX = null;
                            if (content.length() > 0) {
                                Number offset = commands.previousWordOffset();
                                if (offset != null) {
                                    int intValue = offset.intValue();
                                    commands.setSelection(intValue, intValue);
                                }
                            }
                        }
                    }
                    commands.adjustSelection();
                    return unit;
                }
            case 36:
                {
                    XCache cache = commands.cache;
                    cache.cachedX = null;
                    AnnotatedText text = commands.text;
                    String current = text.text;
                    String content = text.text;
                    if (current.length() > 0) {
                        if (commands.isLtr()) {
                            cache.cachedX = null;
                            if (content.length() > 0) {
                                Number offset = commands.previousWordOffset();
                                if (offset != null) {
                                    int intValue = offset.intValue();
                                    commands.setSelection(intValue, intValue);
                                }
                            }
                        } else {
                            cache.cachedX = null;
                            if (content.length() > 0) {
                                Number offset = commands.nextWordOffset();
                                if (offset != null) {
                                    int intValue = offset.intValue();
                                    commands.setSelection(intValue, intValue);
                                }
                            }
                        }
                    }
                    commands.adjustSelection();
                    return unit;
                }
            case 37:
                commands.movePreviousParagraph();
                commands.adjustSelection();
                return unit;
            case 38:
                commands.moveNextParagraph();
                commands.adjustSelection();
                return unit;
            case 39:
                commands.moveLineStart();
                commands.adjustSelection();
                return unit;
            case 40:
                commands.moveLineEnd();
                commands.adjustSelection();
                return unit;
            case 41:
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    if (commands.isLtr()) {
                        commands.moveLineStart();
                    } else {
                        commands.moveLineEnd();
                    }
                }
                commands.adjustSelection();
                return unit;
            case 42:
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    if (commands.isLtr()) {
                        commands.moveLineEnd();
                    } else {
                        commands.moveLineStart();
                    }
                }
                commands.adjustSelection();
                return unit;
            // Collapses the selection onto the offset stored in the low 32 bits of the packed
            // selection long. For example, a packed value of (2 << 32) | 9 becomes 9..9.
            case 43:
                commands.cache.cachedX = null;
                if (commands.text.text.length() > 0) {
                    long selection = commands.selection;
                    int base = RangeOps.baseOffset;
                    int end = (int) (selection & 0xffffffffL);
                    commands.setSelection(end, end);
                    return unit;
                }
                break;
            // A multi-line field commits a newline. A single-line field runs the handler's IME
            // action instead and stores perform's boolean result in the flag.
            case 44:
                {
                    if (!handler.singleLine) {
                        handler.apply(Lists.listOf(new CommitText("\n", 1)));
                        return unit;
                    }
                    KeyboardActionRunner actions = handler.state.keyboardActions;
                    int imeAction = handler.imeAction;
                    consumed.value = actions.handler.runner.perform(imeAction);
                    return unit;
                }
            // A single-line field does not insert a tab; the flag is set to false. A multi-line
            // field commits a tab character.
            case 45:
                if (!handler.singleLine) {
                    handler.apply(Lists.listOf(new CommitText("\t", 1)));
                    return unit;
                }
                consumed.value = false;
                return unit;
            // Undo first snapshots the current value into the undo manager. It then pops the top
            // of the undo stack only if an entry lies below it: the top moves onto redo, its text
            // length is subtracted from the stored total, and the entry below is restored. For
            // example, stack C, B, A with C on top restores B and pushes C onto redo.
            case 46:
                {
                    UndoManager undoManager = handler.undoManager;
                    if (undoManager != null) {
                        undoManager.snapshot(TextValue.copy(commands.initialValue, commands.text, commands.selection, 4));
                    }
                    UndoManager undo = handler.undoManager;
                    if (undo != null) {
                        TaggedHolder top = undo.undoStack;
                        if (top != null) {
                            TaggedHolder below = (TaggedHolder) top.next;
                            // A lone entry is never popped, so undo with a single entry restores
                            // nothing and falls to the unit return.
                            if (below != null) {
                                undo.undoStack = below;
                                undo.storedLength -= ((TextValue) top.item).annotatedText.text.length();
                                TextValue entry = (TextValue) top.item;
                                TaggedHolder redoStack = undo.redoStack;
                                undo.redoStack = new TaggedHolder(27, redoStack, entry);
                                restored = (TextValue) below.item;
                            }
                        }
                        if (restored != null) {
                            handler.onValueChange.invoke(restored);
                            return unit;
                        }
                    }
                    break;
                }
            // Redo pops the top of the redo stack and pushes it onto undo. It adds that entry's
            // text length to the stored total and restores the same entry. With an empty redo
            // stack nothing happens.
            case 47:
                {
                    UndoManager undo = handler.undoManager;
                    if (undo != null) {
                        TaggedHolder top = undo.redoStack;
                        if (top != null) {
                            undo.redoStack = (TaggedHolder) top.next;
                            TextValue entry = (TextValue) top.item;
                            TaggedHolder undoStack = undo.undoStack;
                            undo.undoStack = new TaggedHolder(27, undoStack, entry);
                            int storedLength = undo.storedLength;
                            undo.storedLength = entry.annotatedText.text.length() + storedLength;
                            restored = (TextValue) top.item;
                        }
                        if (restored != null) {
                            handler.onValueChange.invoke(restored);
                            return unit;
                        }
                    }
                    break;
                }
            // Ordinals beyond 48 call Failures.unreachable; the null return follows only if that
            // call returns.
            default:
                Failures.unreachable();
                return null;
        }
        return unit;
    }

    /**
     * Runs the body the tag selects. Bodies 6 and 8 to 23 live in private methods, the rest
     * inline. The try wraps every case, so any throwable a body raises is rethrown unchanged and
     * callers never see it declared as a checked exception.
     */
    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.tag) {
                // Wraps the callback in a lifecycle callback and attaches it to the host, then
                // returns a handle carrying onDispose, the host and the observer.
                case 0:
                    {
                        Host host = (Host) this.first;
                        ActionFunction2 callback = (ActionFunction2) this.second;
                        ActionFunction onDispose = (ActionFunction) this.third;
                        ScopeToken token = (ScopeToken) obj;
                        LifecycleCallback observer = new LifecycleCallback(0, callback);
                        host.lifecycle().addObserver(observer);
                        return new Handle(0, onDispose, host, observer);
                    }
                // Applies the anchored animation to the scope, then snaps the current value. If
                // snapping changes the value, both targets get the snapped value, the scope is
                // cancelled and the flag is raised. An unchanged value leaves all of these alone.
                case 1:
                    {
                        AnchoredState anchoredState = (AnchoredState) this.first;
                        AnimHolder animHolder = (AnimHolder) this.second;
                        Flag changed = (Flag) this.third;
                        AnimationScope scope = (AnimationScope) obj;
                        Animations.apply(scope, anchoredState.anim);
                        ValueHolder current = scope.value;
                        Object snapped = AnchoredState.snap(anchoredState, current.getValue());
                        if (!Util.areEqual(snapped, current.getValue())) {
                            anchoredState.anim.target.setValue(snapped);
                            animHolder.target.setValue(snapped);
                            scope.cancel();
                            changed.value = true;
                        }
                        return UnitValue.INSTANCE;
                    }
                // Parses the text as an int, falling back to the option's defaultValue when it
                // does not parse; "42" yields 42 and "abc" yields the default. It then reports the
                // chosen option through onChange and clears the editing state to null.
                case 2:
                    {
                        IntOption option = (IntOption) this.first;
                        ActionFunction2 onChange = (ActionFunction2) this.second;
                        MutableValue editing = (MutableValue) this.third;
                        String text = (String) obj;
                        text.getClass();
                        Integer parsed = Numbers.toIntOrNull(text);
                        int value = parsed != null ? parsed.intValue() : option.defaultValue;
                        IntOption.Companion.getClass();
                        onChange.invoke(IntOptions.of(value));
                        editing.setValue(null);
                        return UnitValue.INSTANCE;
                    }
                // Stores the new value, then the new text, and calls onChange only when the plain
                // text differs from the previous text. A change to the selection alone therefore
                // does not notify.
                case 3:
                    {
                        ActionFunction2 onChange = (ActionFunction2) this.second;
                        MutableValue valueState = (MutableValue) this.first;
                        MutableValue textState = (MutableValue) this.third;
                        TextValue value = (TextValue) obj;
                        valueState.setValue(value);
                        // The comparison reads textState before the next lines overwrite it; done
                        // after the write, it would always find the text equal.
                        boolean sameText = Util.areEqual((String) textState.getValue(), value.annotatedText.text);
                        AnnotatedText annotatedText = value.annotatedText;
                        textState.setValue(annotatedText.text);
                        if (!sameText) {
                            onChange.invoke(annotatedText.text);
                        }
                        return UnitValue.INSTANCE;
                    }
                // Turns a velocity into a scroll delta, negated unless reverse is set, and
                // dispatches it. When less than the full velocity is consumed, the task is
                // cancelled with a CancellationException. For example, velocity 100 with 60
                // consumed cancels, and 100 consumed does not.
                case 4:
                    {
                        ScrollingLogic logic = (ScrollingLogic) this.first;
                        CancellableTask task = (CancellableTask) this.second;
                        ScrollSession session = (ScrollSession) this.third;
                        float velocity = (Float) obj;
                        float sign = 1.0F;
                        if (!logic.reverse) {
                            sign = -1.0F;
                        }
                        float delta = sign * velocity;
                        ScrollLogic scroller = logic.scroller;
                        long offset = scroller.reverseIfNeeded(scroller.toOffset(delta));
                        ScrollLogic target = session.logic;
                        // The dispatched result is converted back with the same reverseIfNeeded
                        // and multiplied by the same sign, so consumed is on the same scale as
                        // velocity.
                        float consumed = scroller.toFloat(scroller.reverseIfNeeded(target.dispatchScroll(target.dispatchScope, offset, 1))) * sign;
                        if (Math.abs(consumed) < Math.abs(velocity)) {
                            String message = "Scroll animation cancelled because scroll was not consumed (" + consumed + " < "
                                    + velocity + ")";
                            CancellationException cancellationException = new CancellationException(message);
                            // initCause(null) fixes the cause as null; Throwable allows initCause
                            // only once, so a later call on this exception throws
                            // IllegalStateException.
                            cancellationException.initCause(null);
                            task.cancel(cancellationException);
                        }
                        return UnitValue.INSTANCE;
                    }
                // Draws a highlight behind the text, then the text itself. The selection range
                // takes priority, then the composition range, then the value's own selection.
                // Offsets are mapped through the offset map, and a path is drawn only when the
                // mapped range is not empty. Without a layout result nothing is drawn.
                case 5:
                    {
                        TextLayoutState layoutState = (TextLayoutState) this.first;
                        long selection = ((TextValue) this.second).selection;
                        OffsetMap offsetMap = (OffsetMap) this.third;
                        Drawer drawer = (Drawer) obj;
                        LayoutResultProxy proxy = layoutState.layoutResult();
                        if (proxy != null) {
                            CanvasOps canvas = drawer.drawContext().canvas();
                            long selectionRange = ((RangeOps) layoutState.selectionRange.getValue()).packed;
                            long compositionRange = ((RangeOps) layoutState.compositionRange.getValue()).packed;
                            LayoutResult layout = proxy.value;
                            MultiParagraph paragraph = layout.paragraph;
                            LayoutInput input = layout.input;
                            PaintHolder paint = layoutState.highlightPaint;
                            long highlightColor = layoutState.highlightColor;
                            if (!RangeOps.collapsed(selectionRange)) {
                                paint.setColor(highlightColor);
                                int start = offsetMap.toTransformed(RangeOps.min(selectionRange));
                                int end = offsetMap.toTransformed(RangeOps.max(selectionRange));
                                if (start != end) {
                                    canvas.drawPath(layout.pathForRange(start, end), paint);
                                }
                            } else if (!RangeOps.collapsed(compositionRange)) {
                                // The composition highlight uses the text color at 20 percent of
                                // its alpha; a fully opaque color gives alpha 0.2. A text color
                                // value of 16 takes the ColorValue.DEFAULT path instead.
                                long textColor = input.style.color();
                                ColorValue boxed = new ColorValue(textColor);
                                if (textColor == 16L) {
                                    boxed = null;
                                }
                                long baseColor;
                                if (boxed != null) {
                                    baseColor = boxed.value;
                                } else {
                                    baseColor = ColorValue.DEFAULT;
                                }
                                paint.setColor(ColorValue.withAlpha(ColorValue.alpha(baseColor) * 0.2F, baseColor));
                                int start = offsetMap.toTransformed(RangeOps.min(compositionRange));
                                int end = offsetMap.toTransformed(RangeOps.max(compositionRange));
                                if (start != end) {
                                    canvas.drawPath(layout.pathForRange(start, end), paint);
                                }
                            } else if (!RangeOps.collapsed(selection)) {
                                paint.setColor(highlightColor);
                                int start = offsetMap.toTransformed(RangeOps.min(selection));
                                int end = offsetMap.toTransformed(RangeOps.max(selection));
                                if (start != end) {
                                    canvas.drawPath(layout.pathForRange(start, end), paint);
                                }
                            }
                            // The text is clipped to the layout size only when the layout
                            // overflows visually and the overflow mode is not 3.
                            boolean clip = layout.hasVisualOverflow() && input.overflow != 3;
                            if (clip) {
                                long size = layout.size;
                                long width = Float.floatToRawIntBits((int) (size >> 32));
                                RectValue clipRect = Geometry.rectOf(0L,
                                        Float.floatToRawIntBits((int) (size & 0xffffffffL)) & 0xffffffffL | width << 32);
                                canvas.save();
                                CanvasOps.clipRect(canvas, clipRect);
                            }
                            TextStyleSpec style = input.style.spanStyle;
                            Decoration decoration = style.decoration;
                            ColorSource colorSource = style.brush;
                            Decoration textDecoration = decoration == null ? Decoration.NONE : decoration;
                            ShadowSpec shadow = style.shadow;
                            ShadowSpec textShadow = shadow == null ? ShadowSpec.NONE : shadow;
                            DrawStyleSpec drawStyle = style.drawStyle;
                            DrawStyleSpec textDrawStyle = drawStyle == null ? FillStyle.INSTANCE : drawStyle;
                            // The canvas is restored on both the throwing and the normal path, but
                            // only when it was saved for clipping, so save and restore stay
                            // balanced.
                            try {
                                BrushValue brush = colorSource.brushOrNull();
                                NoColor noColor = NoColor.INSTANCE;
                                // With a brush, painting uses the color source's alpha, or 1.0 for
                                // NoColor. Without a brush it uses a plain color, DEFAULT when the
                                // source is NoColor.
                                if (brush != null) {
                                    MultiParagraph.paintBrush(paragraph, canvas, brush, colorSource != noColor ? colorSource.alpha() : 1.0F,
                                            textShadow, textDecoration, textDrawStyle);
                                } else {
                                    long color = colorSource != noColor ? colorSource.color() : ColorValue.DEFAULT;
                                    MultiParagraph.paintColor(paragraph, canvas, color, textShadow, textDecoration, textDrawStyle);
                                }
                            } catch (Throwable th) {
                                if (clip) {
                                    canvas.restore();
                                }
                                throw th;
                            }
                            if (clip) {
                                canvas.restore();
                            }
                            return UnitValue.INSTANCE;
                        }
                        return UnitValue.INSTANCE;
                    }
                case 6:
                    return parseRecordLine(obj);
                // Feeds the change since the last animation frame into the scroller, then records
                // the new value and the converted velocity. The animation is cancelled once the
                // unconsumed part exceeds 0.5. For example, last 10 and now 25 give delta 15; if
                // 14 is consumed, the gap of 1.0 cancels.
                case 7:
                    {
                        FloatRef lastValue = (FloatRef) this.first;
                        Scroller scroller = (Scroller) this.second;
                        FloatRef velocity = (FloatRef) this.third;
                        AnimationScope scope = (AnimationScope) obj;
                        float delta = ((Number) scope.value.getValue()).floatValue() - lastValue.value;
                        float consumed = scroller.consume(delta);
                        lastValue.value = ((Number) scope.value.getValue()).floatValue();
                        velocity.value = ((Number) scope.spec.convertBack.invoke(scope.velocity)).floatValue();
                        if (Math.abs(delta - consumed) > 0.5F) {
                            scope.cancel();
                        }
                        return UnitValue.INSTANCE;
                    }
                case 8:
                    return this.addContextMenuItems(obj);
                case 9:
                    return this.registerSession(obj);
                case 10:
                    return this.placeScrolled(obj);
                case 11:
                    return this.buildList(obj);
                case 12:
                    return this.buildIndexedList(obj);
                case 13:
                    return this.placeDeferred(obj);
                case 14:
                    return this.observeLifecycle(obj);
                case 15:
                    return this.drawClipped(obj);
                case 16:
                    return this.registerKey(obj);
                case 17:
                    return this.handleTap(obj);
                case 18:
                    return this.observeActivity(obj);
                case 19:
                    return this.updateIndex(obj);
                case 20:
                    return this.drainOnFailure(obj);
                case 21:
                    return this.applyStyle(obj);
                case 22:
                    return this.applyEdits(obj);
                case 23:
                    return this.handleCommand(obj);
                // Builds the text context menu: a separator, then cut, copy, paste and select-all
                // entries as their conditions allow, an autofill entry on API 26 and later, and a
                // closing separator. Cut needs a non-collapsed selection, editability and a
                // clipboard. Copy needs the same without editability. Paste needs editability,
                // canPaste and a clipboard.
                default:
                    {
                        SelectionManager manager = (SelectionManager) this.first;
                        MenuScope menuScope = (MenuScope) this.second;
                        Context context = (Context) this.third;
                        MenuBuilder menuBuilder = (MenuBuilder) obj;
                        ItemList list = menuBuilder.items;
                        ItemList items = menuBuilder.items;
                        // The same separator instance opens and closes the entries added by this
                        // call.
                        SeparatorEntry separator = SeparatorEntry.INSTANCE;
                        list.add(separator);
                        MenuItem cutItem = MenuItem.Autofill;
                        boolean canCut = !RangeOps.collapsed(manager.value().selection) && manager.isEditable() && manager.clipboard != null;
                        MenuAction cutAction = new MenuAction(manager, null, 1);
                        ClickHandler cutClick = new ClickHandler(3, menuScope, cutAction);
                        Resources resources = context.getResources();
                        MenuHandler cutHandler = new MenuHandler(11, cutClick, null);
                        if (canCut) {
                            Object key = Util.CUT_KEY;
                            String label = resources.getString(android.R.string.cut);
                            items.add(new ActionEntry(key, label, android.R.attr.actionModeCutDrawable, cutHandler));
                        }
                        MenuItem copyItem = MenuItem.Autofill;
                        boolean canCopy = !RangeOps.collapsed(manager.value().selection) && manager.clipboard != null;
                        MenuAction copyAction = new MenuAction(manager, null, 2);
                        ClickHandler copyClick = new ClickHandler(3, menuScope, copyAction);
                        Resources copyResources = context.getResources();
                        MenuHandler copyHandler = new MenuHandler(11, copyClick, null);
                        if (canCopy) {
                            Object key = Util.COPY_KEY;
                            String label = copyResources.getString(android.R.string.copy);
                            items.add(new ActionEntry(key, label, android.R.attr.actionModeCopyDrawable, copyHandler));
                        }
                        MenuItem pasteItem = MenuItem.Autofill;
                        boolean canPaste = manager.isEditable() && ((Boolean) manager.canPaste.getValue()).booleanValue() && manager.clipboard != null;
                        MenuAction pasteAction = new MenuAction(manager, null, 3);
                        ClickHandler pasteClick = new ClickHandler(3, menuScope, pasteAction);
                        Resources pasteResources = context.getResources();
                        MenuHandler pasteHandler = new MenuHandler(11, pasteClick, null);
                        if (canPaste) {
                            Object key = Util.PASTE_KEY;
                            String label = pasteResources.getString(android.R.string.paste);
                            items.add(new ActionEntry(key, label, android.R.attr.actionModePasteDrawable, pasteHandler));
                        }
                        MenuItem selectAllItem = MenuItem.Autofill;
                        // Select all is offered unless the selection already spans the whole text
                        // length; for example, 0..12 on 12 characters hides it.
                        boolean canSelectAll = RangeOps.max(manager.value().selection) - RangeOps.min(manager.value().selection) != manager.value().annotatedText.text.length();
                        SelectionAction selectAllAction = new SelectionAction(manager, 0);
                        SelectionAction selectAllClick = new SelectionAction(manager, 1);
                        Resources selectAllResources = context.getResources();
                        MenuHandler selectAllHandler = new MenuHandler(11, selectAllClick, selectAllAction);
                        if (canSelectAll) {
                            Object key = Util.SELECT_ALL_KEY;
                            String label = selectAllResources.getString(android.R.string.selectAll);
                            items.add(new ActionEntry(key, label, android.R.attr.actionModeSelectAllDrawable, selectAllHandler));
                        }
                        if (Build.VERSION.SDK_INT >= 26) {
                            MenuItem autofillItem = MenuItem.Autofill;
                            // Autofill is offered only when the field is editable and the
                            // selection is collapsed. Its key, label and icon come from the menu
                            // item's own fields rather than Android resources.
                            boolean canAutofill = manager.isEditable() && RangeOps.collapsed(manager.value().selection);
                            SelectionAction autofillAction = new SelectionAction(manager, 2);
                            Resources autofillResources = context.getResources();
                            MenuHandler autofillHandler = new MenuHandler(11, autofillAction, null);
                            if (canAutofill) {
                                Object key = autofillItem.key;
                                String label = autofillResources.getString(autofillItem.labelRes);
                                int iconRes = autofillItem.iconRes;
                                items.add(new ActionEntry(key, label, iconRes, autofillHandler));
                            }
                        }
                        items.add(separator);
                        return UnitValue.INSTANCE;
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so the throw here only gives the catch block a
            // RuntimeException expression to throw; it never completes normally.
            throw sneakyThrow(thrown);
        }
    }

    // Parses one line of a game record into the record, the board and the parser state.
    private Object parseRecordLine(Object obj) {
        // The parser holds clocks, hand counts and flags (positionSet, ended, illegal) that carry
        // across lines, so lines must be fed in file order.
        RecordParser parser = (RecordParser) this.first;
        GameRecord record = (GameRecord) this.second;
        Board board = (Board) this.third;
        Piece[] squares = board.squares;
        String line = (String) obj;
        // getClass() acts as a null check on the line.
        line.getClass();
        // Lines starting with a quote and a star are comments. After a move number they may list
        // moves, which are rendered into notation and stored as the last move's comment.
        boolean isComment = Numbers.startsWith(line, "'*", false);
        PieceFactory factory = Piece.FACTORY;
        Side white = Side.WHITE;
        Side black = Side.BLACK;
        if (isComment) {
            String notation;
            // Only text after the first three characters is examined; a comment line of three
            // characters or fewer keeps notation null.
            if (line.length() > 3) {
                Board recordBoard = record.board;
                // Empty fields left by the split are dropped before the first field is read as the
                // move number.
                Iterable fields = (Iterable) StringExt.split(StringExt.trim(line.substring(3)).toString(),
                        new char[]{});
                ArrayList list = new ArrayList<>();
                for (Object field : fields) {
                    if (((String) field).length() > 0) {
                        list.add(field);
                    }
                }
                if (!list.isEmpty()) {
                    // The first field must parse as a number; otherwise notation stays null and
                    // the raw comment is stored.
                    Integer number = RecordParser.parseNumber((String) list.get(0));
                    if (number != null) {
                        int moveNumber = number;
                        StringBuilder builder = new StringBuilder(TextFormat.decorate(moveNumber, "", ""));
                        // Moves in the comment are applied to tempBoard, built from the record's
                        // board, rather than to record.board.
                        Board tempBoard = new Board(recordBoard);
                        int next;
                        for (int index = 1; index < list.size(); index = next) {
                            next = index + 1;
                            String token = (String) list.get(index);
                            // A token shorter than four characters ends the list. A token is read
                            // as a move only if it has at least seven characters and starts with +
                            // or -; anything else also ends the list.
                            if (token.length() < 4) {
                                break;
                            }
                            Move move;
                            if (token.length() >= 7 && (token.charAt(0) == '+' || token.charAt(0) == '-')) {
                                Side side;
                                // A plus sign means black and a minus sign means white.
                                if (token.charAt(0) == '+') {
                                    side = black;
                                } else {
                                    side = white;
                                }
                                SquareRef square = new SquareRef(1);
                                if (RecordParser.parseFrom(token, 1, square)) {
                                    MoveType normal;
                                    move = new Move(side, normal = MoveType.NORMAL);
                                    int rank = square.rank;
                                    // A source square of file 0 and rank 0 marks a drop with no
                                    // from-square. Otherwise file and rank are 1-based and shifted
                                    // to 0-based; for example, file 7 rank 7 becomes square(6, 6).
                                    if (rank == 0 && square.file == 0) {
                                        move.type = MoveType.DROP;
                                        move.from = Squares.NONE;
                                    } else {
                                        move.type = normal;
                                        int none = Squares.NONE;
                                        List files = Files.ALL;
                                        int file = square.file - 1;
                                        List ranks = Ranks.ALL;
                                        rank--;
                                        move.from = Util.square(file, rank);
                                    }
                                    // The destination square and piece are read from offset 3,
                                    // right after the two source characters.
                                    if (RecordParser.parseTo(token, 3, square)) {
                                        List files = Files.ALL;
                                        int toFile = square.file - 1;
                                        List ranks = Ranks.ALL;
                                        move.to = Util.square(toFile, square.rank - 1);
                                        boolean drop = move.type.isDrop();
                                        Piece[] tempSquares = tempBoard.squares;
                                        if (drop) {
                                            // A dropped piece is made from the token's piece kind
                                            // and the mover's side. A board move takes the piece
                                            // standing on its from-square.
                                            PieceKind kind = ((Piece) square.piece).kind();
                                            factory.getClass();
                                            move.setPiece(PieceFactory.of(kind, side));
                                        } else if (Squares.isValid(move.from)) {
                                            move.setPiece(tempSquares[move.from]);
                                        }
                                        // A promoted destination piece on a mover that is not yet
                                        // promoted marks the move as a promotion.
                                        if (((Piece) square.piece).isPromoted() && !move.piece.isPromoted()) {
                                            move.type = MoveType.PROMOTE;
                                        }
                                        // The captured piece is whatever stood on the destination
                                        // before the move, including the empty piece.
                                        move.setCaptured(tempSquares[move.to]);
                                    } else {
                                        move = null;
                                    }
                                } else {
                                    move = null;
                                }
                            } else {
                                move = null;
                            }
                            if (move == null) {
                                break;
                            }
                            builder.append(' ');
                            builder.append(move.piece.color() == black ? "" : "");
                            char[] digits = Notation.DIGITS;
                            builder.append(MoveFormatter.format(move));
                            // Only legal moves advance tempBoard. An illegal move still appears in
                            // the notation, but later tokens are read against the unchanged
                            // position.
                            if (Rules.isLegal(move, tempBoard)) {
                                tempBoard.apply(move);
                            }
                        }
                        notation = builder.toString();
                    } else {
                        notation = null;
                    }
                } else {
                    notation = null;
                }
            } else {
                notation = null;
            }
            // The first non-empty field is parsed again to set the last move's move number. The
            // number is null when no non-empty field exists, otherwise whatever parseNumber
            // returns.
            if (line.length() > 3) {
                Move lastMove = record.lastMove;
                Iterator iterator = ((Iterable) StringExt.split(StringExt.trim(line.substring(3)).toString(),
                        new char[]{})).iterator();
                Object firstField;
                do {
                    if (!iterator.hasNext()) {
                        firstField = null;
                        break;
                    }
                    firstField = iterator.next();
                } while (((String) firstField).length() <= 0);
                String numberText = (String) firstField;
                lastMove.moveNumber = numberText == null ? null : RecordParser.parseNumber(numberText);
            }
            // Without rendered notation the comment is the line minus its first character.
            String commentText = notation == null ? line.substring(1) : notation;
            record.lastMove.setComment(commentText);
        } else if (!Numbers.startsWith(line, "'", false) && line.length() > 0) {
            Iterable fields = (Iterable) StringExt.split(line, new char[]{','});
            ArrayList list = new ArrayList<>();
            for (Object field : fields) {
                if (((String) field).length() > 0) {
                    list.add(field);
                }
            }
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object element = list.get(index);
                index++;
                String statement = (String) element;
                if (!Numbers.startsWith(statement, "", false)) {
                    boolean isName = Numbers.startsWith(statement, "", false);
                    String value = "";
                    if (isName) {
                        if (statement.length() >= 2) {
                            // The second character picks the side: plus sets the black name, minus
                            // the white name, and anything else skips the statement. The name is
                            // the rest after two characters.
                            char sign = statement.charAt(1);
                            boolean isBlack;
                            if (sign != '+') {
                                if (sign != '-') {
                                    continue;
                                }
                                isBlack = false;
                            } else {
                                isBlack = true;
                            }
                            if (statement.length() > 2) {
                                value = statement.substring(2);
                            }
                            if (isBlack) {
                                record.blackName = value;
                            } else {
                                record.whiteName = value;
                            }
                        }
                    } else if (statement.length() > 0 && Chars.equals(statement.charAt(0), '$', false)) {
                        int separator = StringExt.indexOfAny(statement, new char[]{}, 0, false);
                        String key;
                        if (separator == -1) {
                            key = statement;
                        } else {
                            key = statement.substring(0, separator);
                        }
                        if (separator != -1) {
                            separator++;
                            if (separator < statement.length()) {
                                value = statement.substring(separator);
                            }
                        }
                        // Known keys are replaced by constants before storing; unknown keys are
                        // stored as written.
                        switch (key) {
                            case "$TIME_LIMIT":
                                {
                                    // A time-limit value accumulates decimal digits, and each
                                    // colon multiplies the running total by 60; parsing stops at
                                    // the first other character. An optional plus sign introduces
                                    // an extra number parsed the same way. For example, 90+10
                                    // gives minutes 90 and extra 10.
                                    int position = 0;
                                    int minutes = 0;
                                    for (; position < value.length(); position++) {
                                        char ch = value.charAt(position);
                                        if ('0' <= ch && ch < ':') {
                                            minutes = Chars.digit(ch) + minutes * 10;
                                        } else {
                                            if (ch != ':') {
                                                break;
                                            }
                                            minutes *= 60;
                                        }
                                    }
                                    int extra;
                                    if (position < value.length() && value.charAt(position) == '+') {
                                        position++;
                                        extra = 0;
                                        for (; position < value.length(); position++) {
                                            char ch = value.charAt(position);
                                            if ('0' <= ch && ch < ':') {
                                                extra = Chars.digit(ch) + extra * 10;
                                            } else {
                                                if (ch != ':') {
                                                    break;
                                                }
                                                extra *= 60;
                                            }
                                        }
                                    } else {
                                        extra = 0;
                                    }
                                    // Both clocks start at minutes times 60; for example, 90 gives
                                    // 5400 for each side.
                                    parser.whiteTime = parser.blackTime = minutes * 60;
                                    if (minutes != 0 || extra != 0) {
                                        StringBuilder builder = new StringBuilder();
                                        if (minutes != 0) {
                                            // Whole hours are split off when minutes reach 60 or
                                            // more; for example, 90 is written as 1 hour and 30
                                            // minutes.
                                            if (minutes >= 60) {
                                                int hours = minutes / 60;
                                                builder.append(hours);
                                                builder.append("");
                                                minutes -= hours * 60;
                                            }
                                            if (minutes != 0) {
                                                builder.append(minutes);
                                                builder.append("");
                                            }
                                        }
                                        if (extra != 0) {
                                            builder.append("");
                                            builder.append(extra);
                                            builder.append("");
                                        } else {
                                            builder.append("");
                                        }
                                        value = builder.toString();
                                    }
                                    key = "";
                                    break;
                                }
                            case "$START_TIME":
                                key = "";
                                break;
                            case "$SITE":
                                key = "";
                                break;
                            case "$EVENT":
                                key = "";
                                break;
                            case "$END_TIME":
                                key = "";
                                break;
                            case "$OPENING":
                                key = "";
                                break;
                            default:
                                break;
                        }
                        // Every header, known or not, is stored under its key; a repeated key
                        // overwrites the earlier value in the map.
                        record.headers().values.put(key, value);
                    } else if (Numbers.startsWith(statement, "", false)) {
                        // This branch reads the second character as a form code. A statement
                        // shorter than two characters throws ParseException.
                        HandCounts hand = parser.hand;
                        if (statement.length() < 2) {
                            throw new ParseException("\u30dd\u30b8\u30b7\u30e7\u30f3\u30a8\u30e9\u30fc?".concat(statement));
                        }
                        char code = statement.charAt(1);
                        Piece empty = Piece.NO_PIECE;
                        if (code == 'I') {
                            board.setStartPosition();
                            int[] counts = hand.counts;
                            Arrays.fill(counts, 0, counts.length, 0);
                            SquareRef square = new SquareRef(1);
                            for (int offset = 2; offset < statement.length(); offset += 4) {
                                if (RecordParser.parseTo(statement, offset, square)) {
                                    int rank = square.rank;
                                    if (rank != 0) {
                                        int file = square.file;
                                        if (file != 0) {
                                            int none = Squares.NONE;
                                            List files = Files.ALL;
                                            file--;
                                            List ranks = Ranks.ALL;
                                            rank--;
                                            int target = Util.square(file, rank);
                                            Piece removed = squares[target];
                                            if (removed == empty || removed.kind() != ((Piece) square.piece).kind()) {
                                                throw new ParseException("\u30dd\u30b8\u30b7\u30e7\u30f3\u30a8\u30e9\u30fc?"
                                                        .concat(statement));
                                            }
                                            squares[target] = empty;
                                            hand.set(removed.index(), hand.get(removed.index()) + 1);
                                            continue;
                                        }
                                    }
                                    throw new ParseException("\u30dd\u30b8\u30b7\u30e7\u30f3\u30a8\u30e9\u30fc?"
                                            .concat(statement));
                                }
                            }
                        } else if (code == 'S') {
                            // Code S clears the board, drops an optional sfen prefix, trims the
                            // rest, reads it as SFEN onto the board and validates the board.
                            String sfen = statement.substring(2);
                            board.clear();
                            if (Numbers.startsWith(sfen, "sfen", false)) {
                                sfen = sfen.substring(4);
                            }
                            String trimmed = StringExt.trimSpaces(sfen).toString();
                            SfenReader.read(SfenFormat.INSTANCE, board, trimmed);
                            board.validate();
                        } else if ('1' <= code && code < ':') {
                            List ranks = Ranks.ALL;
                            int rank = Chars.digit(code) - 1;
                            List files = Files.ALL;
                            int file = 8;
                            int offset = 2;
                            while (true) {
                                int next = offset + 3;
                                // The loop ends when fewer than three characters remain or after
                                // file 0 has been read.
                                if (next > statement.length()) {
                                    break;
                                }
                                List allFiles = Files.ALL;
                                if (Util.compare(file, 0) < 0) {
                                    break;
                                }
                                char sign = statement.charAt(offset);
                                readPiece: {
                                    int isBlack;
                                    if (sign != '+') {
                                        if (sign != '-') {
                                            break readPiece;
                                        }
                                        isBlack = 0;
                                    } else {
                                        isBlack = 1;
                                    }
                                    int pieceStart = offset + 1;
                                    offset += 3;
                                    Piece piece;
                                    if (offset > statement.length()
                                            || (piece = (Piece) RecordParser.PIECES.get(statement.substring(pieceStart, offset))) == null) {
                                        piece = empty;
                                    }
                                    if (piece != empty) {
                                        // Placing a piece whose count is already zero throws, so a
                                        // rank cannot use more pieces than the counts allow.
                                        if (hand.get(piece.index()) == 0) {
                                            throw new ParseException("\u30dd\u30b8\u30b7\u30e7\u30f3\u30a8\u30e9\u30fc?"
                                                    .concat(statement));
                                        }
                                        PieceKind pieceKind = piece.kind();
                                        Side side = isBlack != 0 ? black : white;
                                        factory.getClass();
                                        Piece placed = PieceFactory.of(pieceKind, side);
                                        int none = Squares.NONE;
                                        int target = Util.square(file, rank);
                                        placed.getClass();
                                        squares[target] = placed;
                                        hand.set(piece.index(), hand.get(piece.index()) - 1);
                                    }
                                }
                                file--;
                                offset = next;
                            }
                        } else if (code == '+' || code == '-') {
                            int isBlack;
                            if (code == '+') {
                                isBlack = 1;
                            } else {
                                isBlack = 0;
                            }
                            SquareRef square = new SquareRef(1);
                            int offset = 2;
                            while (true) {
                                int next = offset + 4;
                                if (next > statement.length()) {
                                    break;
                                }
                                // A token that does not parse is skipped without error.
                                if (!RecordParser.parseTo(statement, offset, square)) {
                                    offset = next;
                                    continue;
                                }
                                int rank = square.rank;
                                placePiece: {
                                    int file;
                                    if (rank != 0 && (file = square.file) != 0) {
                                        int none = Squares.NONE;
                                        List files = Files.ALL;
                                        file--;
                                        List ranks = Ranks.ALL;
                                        int target = Util.square(file, rank - 1);
                                        if (squares[target] != empty) {
                                            throw new ParseException("\u30dd\u30b8\u30b7\u30e7\u30f3\u30a8\u30e9\u30fc?"
                                                    .concat(statement));
                                        }
                                        PieceKind pieceKind = ((Piece) square.piece).kind();
                                        Side side = isBlack != 0 ? black : white;
                                        factory.getClass();
                                        Piece placed = PieceFactory.of(pieceKind, side);
                                        placed.getClass();
                                        squares[target] = placed;
                                        hand.set(((Piece) square.piece).index(), hand.get(((Piece) square.piece).index()) - 1);
                                    } else {
                                        if (statement.charAt(offset + 2) == 'A') {
                                            offset += 3;
                                            if (statement.charAt(offset) == 'L') {
                                                HandPieceList handPieces = HandPiece.ALL;
                                                handPieces.getClass();
                                                IndexIterator iterator = new IndexIterator(0, handPieces);
                                                while (iterator.hasNext()) {
                                                    HandPiece handPiece = (HandPiece) iterator.next();
                                                    if (handPiece != HandPiece.NONE) {
                                                        int count = hand.get(handPiece.index());
                                                        if (count != 0) {
                                                            // Each counted piece is zeroed in the parser's
                                                            // counts and added to the board's hand for the side,
                                                            // so a second AL finds nothing left.
                                                            hand.set(handPiece.index(), 0);
                                                            Side side;
                                                            if (isBlack != 0) {
                                                                side = black;
                                                            } else {
                                                                side = white;
                                                            }
                                                            board.setHandCount(side, handPiece, board.handCount(side, handPiece) + count);
                                                        }
                                                    }
                                                }
                                                break placePiece;
                                            }
                                        }
                                        Piece piece = (Piece) square.piece;
                                        if (piece != empty) {
                                            Side side;
                                            if (isBlack != 0) {
                                                side = black;
                                            } else {
                                                side = white;
                                            }
                                            HandPiece handPiece = piece.handKind();
                                            board.setHandCount(side, handPiece, board.handCount(side, handPiece) + 1);
                                        }
                                        hand.set(((Piece) square.piece).index(), hand.get(((Piece) square.piece).index()) - 1);
                                    }
                                }
                                offset = next;
                            }
                        }
                        // Any position statement marks the position as set, so the next + or -
                        // statement applies it to the record before it is handled.
                        parser.positionSet = true;
                    } else if (!Numbers.startsWith(statement, "+", false) && !Numbers.startsWith(statement, "-", false)) {
                        if (Numbers.startsWith(statement, "", false)) {
                            // Parses the text after the first character as seconds spent and adds
                            // them to the last move's time and total time.
                            Integer seconds = Numbers.toIntOrNull(statement.substring(1));
                            if (seconds != null) {
                                int intValue = seconds;
                                Move lastMove = record.lastMove;
                                lastMove.time = intValue;
                                lastMove.totalTime += intValue;
                            }
                        } else if (Numbers.startsWith(statement, "", false)) {
                            // Treats the number as the remaining time for the side of the last
                            // move's piece. Elapsed is that side's previous clock minus the
                            // number; for example, clock 5400 and remaining 5340 give 60. A
                            // negative elapsed is not recorded, but the clock is still updated.
                            Integer remaining = Numbers.toIntOrNull(statement.substring(1));
                            if (remaining != null) {
                                int intValue = remaining;
                                int elapsed;
                                if (record.lastMove.piece.color() == black) {
                                    elapsed = parser.blackTime - intValue;
                                    parser.blackTime = intValue;
                                } else {
                                    elapsed = parser.whiteTime - intValue;
                                    parser.whiteTime = intValue;
                                }
                                if (elapsed >= 0) {
                                    Move lastMove = record.lastMove;
                                    lastMove.time = elapsed;
                                    lastMove.totalTime += elapsed;
                                }
                            }
                        } else if (Numbers.startsWith(statement, "%", false) && !parser.ended) {
                            MoveType special = (MoveType) RecordParser.SPECIAL_MOVES.get(statement);
                            if (special == null) {
                                parser.ended = true;
                            } else {
                                record.play(parser.illegal && !special.isFinal() ? new Move(record.turn(), MoveType.ILLEGAL) : new Move(record.turn(), special));
                                parser.ended = true;
                            }
                        }
                    } else {
                        // A lone plus or minus sets the side to move and marks the position as
                        // set.
                        if (!parser.ended && statement.length() == 1) {
                            board.sideToMove = statement.charAt(0) == '+' ? black : white;
                            parser.positionSet = true;
                        }
                        if (parser.positionSet) {
                            parser.applyPosition(record, board);
                        }
                        // Longer statements are moves unless the game has ended. After an illegal
                        // move the next move statement is recorded as ILLEGAL and ends the game.
                        // Statements of 2 to 6 characters are ignored.
                        if (!parser.ended && statement.length() > 1) {
                            if (parser.illegal) {
                                record.play(new Move(record.turn(), MoveType.ILLEGAL));
                                parser.ended = true;
                            } else if (statement.length() >= 7) {
                                Side side;
                                if (statement.charAt(0) == '+') {
                                    side = black;
                                } else {
                                    side = white;
                                }
                                SquareRef square = new SquareRef(1);
                                // Unlike moves in comments, a malformed move statement throws
                                // ParseException instead of being skipped.
                                if (!RecordParser.parseFrom(statement, 1, square)) {
                                    throw new ParseException("\u6307\u3057\u624b\u30a8\u30e9\u30fc?".concat(statement));
                                }
                                MoveType normal;
                                Move move = new Move(side, normal = MoveType.NORMAL);
                                int rank = square.rank;
                                if (rank == 0 && square.file == 0) {
                                    move.type = MoveType.DROP;
                                    move.from = Squares.NONE;
                                } else {
                                    move.type = normal;
                                    int none = Squares.NONE;
                                    List files = Files.ALL;
                                    int file = square.file - 1;
                                    List ranks = Ranks.ALL;
                                    rank--;
                                    move.from = Util.square(file, rank);
                                }
                                if (!RecordParser.parseTo(statement, 3, square)) {
                                    throw new ParseException("\u6307\u3057\u624b\u30a8\u30e9\u30fc?".concat(statement));
                                }
                                List files = Files.ALL;
                                int toFile = square.file - 1;
                                List ranks = Ranks.ALL;
                                move.to = Util.square(toFile, square.rank - 1);
                                if (move.type.isDrop()) {
                                    PieceKind pieceKind = ((Piece) square.piece).kind();
                                    factory.getClass();
                                    move.setPiece(PieceFactory.of(pieceKind, side));
                                } else if (Squares.isValid(move.from)) {
                                    Board recordBoard = record.board;
                                    int from = move.from;
                                    // Here the piece and the capture are read from record.board,
                                    // the live position, not from a temporary copy.
                                    move.setPiece(recordBoard.squares[from]);
                                }
                                if (((Piece) square.piece).isPromoted() && !move.piece.isPromoted()) {
                                    move.type = MoveType.PROMOTE;
                                }
                                Board recordBoard = record.board;
                                int to = move.to;
                                move.setCaptured(recordBoard.squares[to]);
                                // A move that fails isValid throws. Legality failures only flag
                                // the move and the parser, so the move is still played and later
                                // moves become ILLEGAL.
                                if (!move.isValid()) {
                                    throw new ParseException("\u6307\u3057\u624b\u30a8\u30e9\u30fc?".concat(statement));
                                }
                                StepDirection[] directions = Rules.DIRECTIONS;
                                if (!Rules.isLegal(move, record.board)) {
                                    parser.illegal = true;
                                    move.illegal = true;
                                }
                                // move.result is set from judge on every move, not only when the
                                // verdict is ILLEGAL.
                                if ((move.result = Rules.judge(move, record.board)).equals(Verdict.ILLEGAL)) {
                                    parser.illegal = true;
                                    move.illegal = true;
                                }
                                record.play(move);
                            }
                        }
                    }
                }
            }
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Tag 4 scroll variant: stores logic, task and session in first, second and third, the slots
     * the case-4 body casts.
     */
    public TaskLambda(ScrollingLogic logic, ScrollToken token, CancellableTask task, ScrollSession session) {
        tag = 4;
        this.first = logic;
        this.second = task;
        this.third = session;
    }

    /**
     * Tag 3 variant: update goes to second and state to first, matching the casts in case 3.
     */
    public TaskLambda(ActionFunction2 update, MutableValue state, MutableValue text) {
        tag = 3;
        this.second = update;
        this.first = state;
        this.third = text;
    }

    /**
     * General form: the caller chooses the tag and must supply captures whose types match the
     * casts in that tag's body.
     */
    public TaskLambda(int tag, Object first, Object second, Object third) {
        this.tag = tag;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Tag 13 variant: stores the state and the two step lists in the order placeDeferred reads
     * them.
     */
    public TaskLambda(MutableValue state, ArrayList firstPass, List secondPass, boolean postCompare) {
        tag = 13;
        this.first = state;
        this.second = firstPass;
        this.third = secondPass;
    }

    /**
     * Tag 7 variant: stores the last-value reference, the scroller and the velocity reference for
     * the fling body.
     */
    public TaskLambda(FloatRef lastValue, Scroller scroller, FloatRef velocity, ScopeMarker marker) {
        tag = 7;
        this.first = lastValue;
        this.second = scroller;
        this.third = velocity;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged at
        // run time whatever its type.
        throw (T) thrown;
    }
}
