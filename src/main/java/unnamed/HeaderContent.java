/*
 * Composable content lambda that takes insets, a composer and change bits, and lays out a header
 * section. When the composer says to run, it builds a padded modifier and a 12-unit spaced
 * arrangement. It then reuses or rebuilds a remembered HeaderContentBody from the captured states,
 * context, texts and lists, and passes that body to KeyEvents.layoutItems as the item content.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class HeaderContent implements TripleFunction {
    public final StateRef primaryState;
    public final HeaderController controller;
    public final Context context;
    public final String headerText;
    public final List headerItems;
    public final String detailText;
    public final List detailItems;
    public final StateRef secondaryState;
    public final StateRef tertiaryState;

    public HeaderContent(HeaderController controller, StateRef primaryState, StateRef secondaryState, StateRef tertiaryState, Context context, String headerText, String detailText, List headerItems, List detailItems) {
        this.primaryState = primaryState;
        this.controller = controller;
        this.context = context;
        this.headerText = headerText;
        this.headerItems = headerItems;
        this.detailText = detailText;
        this.detailItems = detailItems;
        this.secondaryState = secondaryState;
        this.tertiaryState = tertiaryState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ContentInsets insets = (ContentInsets) obj;
        Composer composer = (Composer) obj2;
        int changed = (Integer) obj3;
        // When neither bit in mask 6 is set, the composer compares the insets and records 4 if
        // they changed or 2 if they did not.
        if ((changed & 6) == 0) {
            changed |= composer.changed(insets) ? 4 : 2;
        }
        // The second argument is false only when the bits under mask 19 equal exactly 18. For
        // example, changed 18 gives 18 & 19 = 18, so shouldExecute receives false. When it
        // declines, the whole group is skipped.
        if (composer.shouldExecute(changed & 1, (changed & 19) != 18)) {
            ModifierChain modifier = ComposeUtils.padding(ComposeUtils.withScope(ModifierRoot.EMPTY, insets), 16.0f, 12.0f);
            SpacedArrangement arrangement = new SpacedArrangement(12.0f, true, new LambdaFactory(0));
            StateRef primary = this.primaryState;
            HeaderController headerController = this.controller;
            // Non-short-circuit | makes the composer check every captured input, instead of
            // stopping at the first one that reports a change.
            boolean anyChanged = composer.changed(primary) | composer.changedInstance(headerController);
            Context ctx = this.context;
            anyChanged = anyChanged | composer.changedInstance(ctx);
            String header = this.headerText;
            anyChanged = anyChanged | composer.changed(header);
            List headerList = this.headerItems;
            anyChanged = anyChanged | composer.changedInstance(headerList);
            String detail = this.detailText;
            anyChanged = anyChanged | composer.changed(detail);
            List detailList = this.detailItems;
            anyChanged = anyChanged | composer.changedInstance(detailList);
            Object remembered = composer.rememberedValue();
            // The body is rebuilt when any checked input changed or the slot still holds the EMPTY
            // sentinel, as on first composition. Otherwise the stored body is reused.
            if (anyChanged || remembered == ComposerSentinel.EMPTY) {
                HeaderContentBody body = new HeaderContentBody(headerController, primary, this.secondaryState, this.tertiaryState, ctx, header, detail, headerList, detailList);
                composer.updateRememberedValue(body);
                remembered = body;
            }
            // The remembered value is cast to ActionFunction2, so only a HeaderContentBody, or
            // whatever the slot held before, may sit there.
            KeyEvents.layoutItems(24576, 494, null, null, arrangement, composer, null, (ActionFunction2) remembered, null, modifier, null, false);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
