/*
 * Lays out one block of UI: after casting the arguments and settling the flags, it either skips
 * via composer.R or builds a 43-argument color set and emits two children through vj4.e and
 * scope.a. label, label2 and state feed the first child; content, items and extra feed the second.
 * Two values are cached through composer.L and composer.g0, so later passes reuse them.
 */
package unnamed;

import java.util.List;

public final class ComposableContentLambda implements y31 {

    /**
     * Used three ways: as the change key for the cached ClickAction, inside that action, and
     * inside ItemsContentLambda.
     */
    public final j31 content;
    public final String label;
    public final boolean state;
    public final String label2;
    public final List items;
    public final j31 extra;

    public ComposableContentLambda(final String label, final boolean state, final j31 content, final String label2, final List items, final j31 extra) {
        this.label = label;
        this.state = state;
        this.content = content;
        this.label2 = label2;
        this.items = items;
        this.extra = extra;
    }

    @Override
    public final Object invoke(final Object scopeObject, final Object composerObject, final Object flagsObject) {
        final gw0 scope = (gw0) scopeObject;
        final c60 composer = (c60) composerObject;
        int flags = (Integer) flagsObject;
        // Dereferences scope, so a null scope fails with NullPointerException before the composer
        // is touched.
        scope.getClass();
        // When bits 2 and 4 are both clear, the scope is checked with composer.h if bit 8 is set,
        // else composer.f; true ORs in 4, false ORs in 2, e.g. flags 0 with f true becomes 4.
        int mask = flags & 6;
        if (mask == 0) {
            flags = flags | (((flags & 8) == 0 ? composer.f(scope) : composer.h(scope)) ? 4 : 2);
        }

        // flags & 19 equals 18 only when bits 2 and 16 are set and bit 1 is clear, so only then is
        // the second argument false; flags 4 gives 0, hence true.
        if (composer.O(flags & 1, (flags & 19) != 18)) {
            // Resolve the text field colors from the theme tokens
            final zv0 builder = zv0.a;
            final long color54 = f20.d(ii1.v, composer);
            final long color55 = f20.d(ii1.A, composer);
            final long color56 = f20.d(ii1.d, composer);
            // Each x10.b combines an ii1 value with a base color resolved just before it, so the
            // base read must stay ahead.
            final long color57 = x10.b(ii1.e, color56);
            final long color58 = f20.d(ii1.q, composer);
            final long color59 = x10.h;
            final long color60 = f20.d(ii1.c, composer);
            final long color61 = f20.d(ii1.p, composer);
            final sr3 colorScheme2 = (sr3) composer.j(ur3.a);
            final long color62 = f20.d(ii1.y, composer);
            final long color63 = f20.d(ii1.D, composer);
            final long color65 = f20.d(ii1.j, composer);
            final long color64 = x10.b(ii1.k, color65);
            final long color66 = f20.d(ii1.t, composer);
            final long color67 = f20.d(ii1.x, composer);
            final long color68 = f20.d(ii1.C, composer);
            final long color70 = f20.d(ii1.h, composer);
            final long color69 = x10.b(ii1.i, color70);
            final long color71 = f20.d(ii1.s, composer);
            final long color72 = f20.d(ii1.z, composer);
            final long color73 = f20.d(ii1.F, composer);
            final long color75 = f20.d(ii1.n, composer);
            final long color74 = x10.b(ii1.o, color75);
            final long color76 = f20.d(ii1.u, composer);
            final long color77 = f20.d(ii1.w, composer);
            final long color78 = f20.d(ii1.B, composer);
            final long color80 = f20.d(ii1.f, composer);
            final long color79 = x10.b(ii1.g, color80);
            final long color81 = f20.d(ii1.r, composer);
            // sharedKey is read nine times and fadedKey three times, each as its own f20.d call.
            final e20 sharedKey = ii1.E;
            final long color82 = f20.d(sharedKey, composer);
            final long color83 = f20.d(sharedKey, composer);
            final e20 fadedKey = ii1.l;
            final long color85 = f20.d(fadedKey, composer);
            final float fadeAlpha = ii1.m;
            final long color84 = x10.b(fadeAlpha, color85);
            final long color86 = f20.d(sharedKey, composer);
            final long color87 = f20.d(sharedKey, composer);
            final long color88 = f20.d(sharedKey, composer);
            final long color89 = x10.b(fadeAlpha, f20.d(fadedKey, composer));
            final long color90 = f20.d(sharedKey, composer);
            final long color91 = f20.d(sharedKey, composer);
            final long color92 = f20.d(sharedKey, composer);
            final long color93 = x10.b(fadeAlpha, f20.d(fadedKey, composer));
            final long color94 = f20.d(sharedKey, composer);
            final long color95 = x10.i;

            // The arguments are positional, so dropping or reordering one shifts every later slot;
            // base colors such as color56 and color65 reach it only through their derived values.
            final bp3 colors = b71.l((d20) composer.j(f20.a), composer).a(
                color54, color55, color57, color58, color59, color59, color59, color59,
                color60, color61, colorScheme2, color62, color63, color64, color66, color67,
                color68, color69, color71, color72, color73, color74, color76, color77, color78,
                color79, color81, color82, color83, color84, color86, color95, color95, color95, color95,
                color87, color88, color89, color90, color91, color92, color93, color94
            );

            final h52 modifier = wd3.b(scope.b(), 1.0f);
            Object rememberedValue3 = composer.L();
            final in empty = t50.a;
            // t50.a marks an empty slot, so StateBox(11) is built on the first pass only and never
            // replaced afterwards.
            if (rememberedValue3 == empty) {
                rememberedValue3 = new StateBox(11);
                composer.g0(rememberedValue3);
            }
            final j31 colors2 = (j31) rememberedValue3;

            vj4.e(
                this.label,
                colors2,
                modifier,
                false,
                true,
                null,
                vj4.Q(1005483507, new LabelLambda(this.label2, 5), composer),
                vj4.Q(1179430326, new EnabledLambda(this.state), composer),
                null,
                null,
                null,
                null,
                false,
                0,
                0,
                null,
                colors,
                composer,
                806903856,
                0,
                4193704
            );

            final j31 content = this.content;
            // The action is rebuilt when composer.f reports content changed or the slot is empty,
            // so a new content never gets a stale action.
            final boolean changed = composer.f(content);
            Object rememberedValue2 = composer.L();
            if (changed || rememberedValue2 == empty) {
                rememberedValue2 = new ClickAction(2, content);
                composer.g0(rememberedValue2);
            }

            // The last argument keeps 6 and moves flag bits 2, 4 and 8 to 16, 32 and 64: flags 4
            // gives 6 | 32 = 38.
            scope.a(
                this.state,
                (h31) rememberedValue2,
                null,
                null,
                false,
                null,
                0L,
                0.0f,
                vj4.Q(1388134351, new ItemsContentLambda(2, this.items, this.extra, content), composer),
                composer,
                0,
                6 | (flags << 3 & 0x70)
            );
        } else {
            // Taken when composer.O returns false: no colors are read and no children are emitted,
            // but kz3.a is still returned.
            composer.R();
        }

        return kz3.a;
    }
}
