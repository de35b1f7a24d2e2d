/*
 * Four-argument content callback with two behaviors chosen by kind. Kind 0 keeps the passed
 * session if it equals the model's current one or the callback flag is true, else swaps in the
 * last equal entry of the content list, and shows the result through RowLayoutEngine.SessionView
 * if there is one. Other kinds take the model list's row at the given index and emit a box around
 * a row of text cells, styled from the item's flags, with press and long-press actions and a popup
 * menu. Cached objects are read with L() and rebuilt with g0() only when an input changed or the
 * slot holds t50.a.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

public final class OptionRowContent implements z31 {

    public final int kind;
    public final Object model;
    public final Object reference;
    public final Object handler;
    public final Object callback;
    public final Object content;

    // Kind 0 shows the session content; other kinds draw one row of the entry list with its menu.
    public OptionRowContent(Object model, Object reference, Object handler, Object callback, Object content, int kind) {
        this.kind = kind;
        this.model = model;
        this.reference = reference;
        this.handler = handler;
        this.callback = callback;
        this.content = content;
    }

    @Override
    public final Object f(Object obj, Object obj2, Object obj3, Object obj4) {
        Unit unit = Unit.a;
        switch (this.kind) {
            case 0:
                qi scope = (qi) obj;
                Session session = (Session) obj2;
                c60 composer = (c60) obj3;
                ((Number) obj4).intValue();
                boolean isCurrent = ji1.i(((SessionScreenState) this.model).current.getValue(), (Session) this.reference);
                // A true flag or a current session skips the search, so the passed session is
                // shown even if the list lacks it.
                if (!((Boolean) ((v82) this.callback).getValue()) && !isCurrent) {
                    List sessions = (List) ((pi3) this.content).getValue();
                    ListIterator iterator = sessions.listIterator(sessions.size());
                    Session match = null;
                    // Take the last list entry equal to the shown session, or none.
                    while (iterator.hasPrevious()) {
                        Object candidate = iterator.previous();
                        if (ji1.i(session, (Session) candidate)) {
                            match = (Session) candidate;
                            break;
                        }
                    }
                    // With no equal entry the session becomes null and the empty branch below
                    // runs.
                    session = match;
                }
                // Each branch calls W with its own constant, and both must reach the single
                // p(false) that follows.
                if (session == null) {
                    composer.W(105930796);
                } else {
                    composer.W(-1520603531);
                    // SessionContent kind 4 wraps the session and scope as the content lambda,
                    // keyed by the constant passed to vj4.Q.
                    RowLayoutEngine.SessionView(session, (SessionHost) this.handler, vj4.Q(-1263531443, new SessionContent(4, session, scope), composer), composer, 384);
                }
                composer.p(false);
                return unit;
            default:
                as1 itemScope = (as1) obj;
                int index = ((Number) obj2).intValue();
                c60 composer2 = (c60) obj3;
                // changed carries the caller's flag bits; dirty adds two bits per argument only
                // where the caller left them unset.
                int changed = ((Number) obj4).intValue();
                j31 onLongPress = (j31) this.callback;
                j31 onPress = (j31) this.handler;
                RowColors colors = (RowColors) this.reference;
                int dirty;
                // Bits 2 and 4 describe itemScope: 4 when composer2.f reports true, 2 when false;
                // the index gets 32 or 16 the same way from composer2.d. Example: changed 0 with
                // both checks false gives dirty 2 | 16 = 18.
                if ((changed & 6) == 0) {
                    dirty = changed | (composer2.f(itemScope) ? 4 : 2);
                } else {
                    dirty = changed;
                }
                if ((changed & 48) == 0) {
                    dirty |= composer2.d(index) ? 32 : 16;
                }
                // O gets true unless dirty & 147 is exactly 146, that is bits 128, 16 and 2 set
                // with bit 1 clear. For dirty 18, 18 & 147 is 18, so true is passed.
                if (composer2.O(dirty & 1, (dirty & 147) != 146)) {
                    // index must lie within the model list or get throws.
                    RowItem item = (RowItem) ((List) this.model).get(index);
                    composer2.W(1598921689);
                    boolean selected = item.selected;
                    String title = item.title;
                    int number = item.number;
                    // Priority runs selected, highlighted, flagged, then normal; flagged counts
                    // only for a nonzero number, so a flagged item with number 0 gets the normal
                    // background.
                    long background = selected ? colors.selectedBackground : item.highlighted ? colors.highlightedBackground : number != 0 && item.flagged ? colors.flaggedBackground : colors.normalBackground;
                    g21 titleWeight = selected ? g21.f : g21.c;
                    boolean numberChanged = composer2.d(number);
                    Object menuHolder = composer2.L();
                    Object empty = t50.a;
                    // A fresh holder starting at null is stored when composer2.d(number) is true
                    // or nothing is cached yet, tying the menu state to the row's number.
                    if (numberChanged || menuHolder == empty) {
                        menuHolder = gt.e0(null);
                        composer2.g0(menuHolder);
                    }
                    v82 menu = (v82) menuHolder;
                    a32 boxPolicy = pt.d(b71.c, false);
                    int hashCode = Long.hashCode(composer2.T);
                    wm2 boxLocals = composer2.l();
                    e52 modifier = e52.a;
                    h52 boxModifier = er4.u(composer2, modifier);
                    q50.Oo.getClass();
                    q60 nodeFactory = p50.b;
                    // Z() starts the box node; S chooses between k(nodeFactory) and j0(), then
                    // policy, locals, key hash and modifier are set through the p50 setters. The
                    // row and column below repeat this sequence.
                    composer2.Z();
                    if (composer2.S) {
                        composer2.k(nodeFactory);
                    } else {
                        composer2.j0();
                    }
                    ai policySetter = p50.e;
                    pk3.h(composer2, policySetter, boxPolicy);
                    ai localsSetter = p50.d;
                    pk3.h(composer2, localsSetter, boxLocals);
                    Integer keyHash = hashCode;
                    ai keyHashSetter = p50.f;
                    pk3.e(composer2, keyHash, keyHashSetter);
                    qb keyHashApplier = p50.g;
                    pk3.g(composer2, keyHashApplier);
                    ai modifierSetter = p50.c;
                    pk3.h(composer2, modifierSetter, boxModifier);
                    // The row gets fraction 1.0 through wd3.b, then the chosen background in
                    // RowLayoutEngine.rowShape.
                    h52 rowBase = dc4.k(wd3.b(modifier, 1.0f), background, RowLayoutEngine.rowShape);
                    // The click action is rebuilt when onPress, the item or the menu holder
                    // differs per composer2.f, so it refers to the current item.
                    boolean clickChanged = composer2.f(onPress) | composer2.f(item) | composer2.f(menu);
                    Object clickAction = composer2.L();
                    if (clickChanged || clickAction == empty) {
                        clickAction = new RowClickAction(onPress, item, menu, 0);
                        composer2.g0(clickAction);
                    }
                    h31 onClick = (h31) clickAction;
                    boolean longClickChanged = composer2.f(onLongPress) | composer2.f(item);
                    Object longClickAction = composer2.L();
                    if (longClickChanged || longClickAction == empty) {
                        // ConnectionReaderTask kind 2 calls onLongPress with item.number rather
                        // than the whole item.
                        longClickAction = new ConnectionReaderTask(onLongPress, item, 2);
                        composer2.g0(longClickAction);
                    }
                    h52 rowModifier = t4.x(rowBase, onClick, (h31) longClickAction);
                    oq rowAlignment = b71.m;
                    a03 rowPolicy = zz2.a(fb4.a, rowAlignment, composer2, 48);
                    int hashCode2 = Long.hashCode(composer2.T);
                    wm2 rowLocals = composer2.l();
                    h52 rowMaterialized = er4.u(composer2, rowModifier);
                    composer2.Z();
                    if (composer2.S) {
                        composer2.k(nodeFactory);
                    } else {
                        composer2.j0();
                    }
                    pk3.h(composer2, policySetter, rowPolicy);
                    pk3.h(composer2, localsSetter, rowLocals);
                    gg4.l(hashCode2, composer2, keyHashSetter, composer2, keyHashApplier);
                    pk3.h(composer2, modifierSetter, rowMaterialized);
                    String firstText = item.firstText;
                    long firstSize = fl3.l(16);
                    // The five cells get b03.a factors 0.5, 0.5, 10.5, 1.0 and 3.0; only this
                    // first cell also gets padding 4 from t22.Z.
                    dr3.b(firstText, t22.Z(b03.a(modifier, 0.5f), 4.0f, 0.0f, 0.0f, 0.0f, 14), 0L, firstSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 24576, 0, 262124);
                    String secondText = item.secondText;
                    long secondSize = fl3.l(16);
                    dr3.b(secondText, b03.a(modifier, 0.5f), 0L, secondSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 24576, 0, 262124);
                    // Number 0 gives three spaces before the title; otherwise oj3.l0 pads the
                    // number to three characters with spaces and one space joins it to the title.
                    String label = number == 0 ? "   ".concat(title) : re4.j(oj3.l0(String.valueOf(number), 3, ' '), " ", title);
                    long labelSize = fl3.l(16);
                    dr3.b(label, b03.a(modifier, 10.5f), 0L, labelSize, titleWeight, 0L, null, 0L, 2, false, 1, 0, null, composer2, 24576, 24960, 241580);
                    String thirdText = item.thirdText;
                    long thirdSize = fl3.l(16);
                    dr3.b(thirdText, b03.a(modifier, 1.0f), 0L, thirdSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 24576, 0, 262124);
                    h52 columnBase = b03.a(modifier, 3.0f);
                    o20 columnPolicy = m20.a(fb4.c, b71.o, composer2, 0);
                    int hashCode3 = Long.hashCode(composer2.T);
                    wm2 columnLocals = composer2.l();
                    h52 columnMaterialized = er4.u(composer2, columnBase);
                    composer2.Z();
                    if (composer2.S) {
                        composer2.k(nodeFactory);
                    } else {
                        composer2.j0();
                    }
                    pk3.h(composer2, policySetter, columnPolicy);
                    pk3.h(composer2, localsSetter, columnLocals);
                    gg4.l(hashCode3, composer2, keyHashSetter, composer2, keyHashApplier);
                    pk3.h(composer2, modifierSetter, columnMaterialized);
                    dr3.b(item.detail, null, 0L, fl3.l(12), null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 24576, 0, 262126);
                    String statusText = item.statusText;
                    long statusSize = fl3.l(12);
                    // Ordinals 0 to 3 map to x10.i, a literal color from ii1.e, x10.e and x10.f;
                    // any other ordinal calls za4.e() and returns null.
                    int ordinal = item.status.ordinal();
                    long statusColor;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    za4.e();
                                    return null;
                                }
                                statusColor = x10.f;
                            } else {
                                statusColor = x10.e;
                            }
                        } else {
                            statusColor = ii1.e(4294937600L);
                        }
                    } else {
                        statusColor = x10.i;
                    }
                    dr3.b(statusText, null, statusColor, statusSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 24576, 0, 262122);
                    // These two p(true) calls close the column and then the row; the next p(true)
                    // closes the box and p(false) closes the W(1598921689) group, mirroring the
                    // opening order.
                    composer2.p(true);
                    composer2.p(true);
                    // The menu counts as open whenever its holder has a non-null value;
                    // StateAction kind 1 on the same holder is the dismiss action.
                    boolean menuOpen = menu.getValue() != null;
                    boolean menuChanged = composer2.f(menu);
                    Object dismissAction = composer2.L();
                    if (menuChanged || dismissAction == empty) {
                        dismissAction = new StateAction(1, menu);
                        composer2.g0(dismissAction);
                    }
                    // RowMenuContent receives the same holder, so the menu body and the open flag
                    // read one state.
                    we.a(menuOpen, (h31) dismissAction, null, 0L, null, new fq2(false, 14), null, 0L, 0.0f, vj4.Q(852557184, new RowMenuContent(menu, (x31) this.content), composer2), composer2, 196608);
                    composer2.p(true);
                    composer2.p(false);
                } else {
                    // When O returns false, R() is called and the row-building code is skipped.
                    composer2.R();
                }
                return unit;
        }
    }
}
