/*
 * Runs one Function2 call through one of 28 numbered bodies or a default, chosen by the stored
 * tag. Each body uses the two captured objects as operands and the two call arguments as a
 * Composer with change flags, as measure inputs, or as event or menu data. Most composable bodies
 * follow one shape: test the flags through shouldExecute, reuse or rebuild remembered callbacks,
 * emit UI, and otherwise skip to the group end. Other bodies re-run a composable with recomputed
 * flags, route events, fold a running float total, or fill a text context menu. Case 4 builds a
 * tag-5 instance, so the two run together while measuring. The fields are final; all mutation
 * happens on the objects passed in and in the composer's slots.
 */
package unnamed;

import android.app.RemoteAction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.textclassifier.TextClassification;

import com.zalrezo.sdroid2.MainActivity;
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivity;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Two-argument lambda shared by several call sites; {@code tag} selects the body that runs. */
public final class SwitchLambda implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 to 27 each have their own case; any other value,
     * negative ones included, runs the theme-applying default.
     */
    public final int tag;
    /**
     * first and second are the captured operands, and each case casts them to the types it
     * expects. Pairing a tag with operands of other types fails with a ClassCastException when
     * invoke runs, not at construction.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores tag, first and second exactly as the three-argument constructor does.
     */
    public SwitchLambda(int tag, int i, Object first, Object second) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }

    /**
     * What state and data hold depends on the tag. In composable cases state is the Composer and
     * data the Integer change flags. In cases 4 and 18 they are the list producer and the
     * constraints. Case 7 gets an Integer and an event, case 22 a Float, and case 26 a menu
     * builder and a Context.
     */
    @Override
    public final Object invoke(Object state, Object data) {
        int tag = this.tag;
        ModifierCompanion modifier = ModifierCompanion.INSTANCE;
        TextClassification classification = null;
        Object noResult = null;
        // The remember blocks below compare against this sentinel. A rememberedValue identical to
        // EMPTY means the slot has nothing stored yet, so a fresh value is built and stored.
        ByteStrings emptyValue = EmptyHolder.EMPTY;
        int index = 0;
        // Most branches return this Unit. Cases 4 and 18 return their measure result instead, and
        // case 1 returns null after an entry of an unknown type.
        Unit unit = Unit.INSTANCE;
        Object second = this.second;
        Object first = this.first;
        switch (tag) {
            case 0:
                {
                    // Shows a text field for the source's current string, wired to a remembered
                    // action built around the dispatcher.
                    Dispatcher dispatcher = (Dispatcher) first;
                    ValueSource valueSource = (ValueSource) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    // The two low flag bits decide skipping. Bit 0 is passed as is, and the second
                    // argument is false only when the bits equal 2. For example, flags 2 gives (0,
                    // false) and flags 3 gives (1, true). When shouldExecute returns false, the
                    // body is replaced by skipToGroupEnd.
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                        String value = (String) valueSource.getValue();
                        boolean changed = composer.changedInstance(dispatcher);
                        Object cached = composer.rememberedValue();
                        // The DispatcherAction is rebuilt only when the dispatcher instance
                        // changed or the slot is still empty; otherwise the stored one is reused.
                        // This lets onStart keep its identity across executions while the text
                        // value is re-read each time.
                        if (changed || cached == emptyValue) {
                            DispatcherAction action = new DispatcherAction(dispatcher, 0);
                            composer.updateRememberedValue(action);
                            cached = action;
                        }
                        ActionFunction2 onStart = (ActionFunction2) cached;
                        TextComposables.textField(value, onStart, null, false, false, null, null, null, null, null, null, null, true, 0, 0, null, null, composer, 0, 12582912, 8257532);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 1:
                {
                    // Renders a scrolling column of menu entries from the holder's list. Each
                    // entry goes by type to a section row, a divider or a button row, with spacers
                    // placed between some of them.
                    List items = ((ItemsHolder) first).entries;
                    ActionFunction2 action = (ActionFunction2) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                        Index index1 = ListUtils.rememberScrollState(composer);
                        // The modifier is built inside out: full width first, then a vertical
                        // scroll tied to the remembered scroll state, then the test tag, then
                        // padding around all of it.
                        Modifier contentModifier = ComposeUtils.paddingWithDefaults(ModifierUtils.testTag(ListUtils.verticalScroll(SizeModifiers.fillWidthFraction(modifier, 1.0F), index1), "board-menu-entry-list"), 0.0F, 6.0F, 1);
                        MeasurePolicy policy = LayoutHelpers.columnMeasurePolicy(ComposeHelper.verticalArrangement, Alignments.start, composer, 0);
                        int hashCode = Long.hashCode(composer.compoundKeyHash);
                        LocalMap localMap = composer.currentCompositionLocalMap();
                        Modifier menuModifier = ResultUtils.materializeModifier(composer, contentModifier);
                        NodeFactory factory = ComposeNodes.factory;
                        // A new node is created only while the composer is inserting; otherwise
                        // the existing node is reused. The updates that follow apply the measure
                        // policy, the composition locals, the key hash, node initialisation and
                        // the modifier, in that order.
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.useNode();
                        }
                        KifParser.update(composer, ComposeNodes.setMeasurePolicy, policy);
                        KifParser.update(composer, ComposeNodes.setLocalMap, localMap);
                        KifParser.updateKeyHash(composer, hashCode, ComposeNodes.setKeyHash);
                        KifParser.initialize(composer, ComposeNodes.initNode);
                        KifParser.update(composer, ComposeNodes.setModifier, menuModifier);
                        composer.startReplaceGroup(684344705);
                        int position = 0;
                        // position counts entries as the loop goes. It can turn negative only
                        // after int overflow past Integer.MAX_VALUE entries, which is reported
                        // through throwIndexOverflow.
                        for (Object item : items) {
                            int nextPosition = position + 1;
                            if (position < 0) {
                                ListUtils.throwIndexOverflow();
                                throw null;
                            }
                            ListEntry entry = (ListEntry) item;
                            // Each entry kind opens a replace group with its own key. If an entry
                            // at a position changes kind, its slots are replaced instead of being
                            // reused for the wrong composable.
                            if (entry instanceof SectionItem) {
                                composer.startReplaceGroup(-410684257);
                                KeyMapping.sectionRow((SectionItem) entry, action, composer, 0);
                                composer.endGroup(false);
                            } else if (ObjectsUtil.areEqual(entry, DividerItem.INSTANCE)) {
                                composer.startReplaceGroup(-410320317);
                                SpacerComposables.divider(ComposeUtils.padding(modifier, 16.0F, 6.0F), 0.0F, 0L, composer, 6, 6);
                                composer.endGroup(false);
                            } else {
                                // An entry of any other type still opens and closes a group so the
                                // group stack stays balanced, then reports the unmatched case. The
                                // null return is reached only if that report returns normally.
                                if (!(entry instanceof ButtonItem)) {
                                    composer.startReplaceGroup(-1814365034);
                                    composer.endGroup(false);
                                    Check.noWhenBranchMatched();
                                    return noResult;
                                }
                                composer.startReplaceGroup(-410018501);
                                KeyMapping.buttonRow((ButtonItem) entry, action, composer, 0);
                                composer.endGroup(false);
                            }
                            // A spacer follows every entry except the last one and except buttons.
                            // For [section, button, divider] a spacer is added after the section
                            // only. The other positions open an empty group, so every position
                            // contributes exactly one group.
                            if (!(position == ListUtils.lastIndex(items)) && !(entry instanceof ButtonItem)) {
                                composer.startReplaceGroup(-409583323);
                                ModifierUtils.spacer(composer, SizeModifiers.paddingSymmetric(modifier, 2.0F));
                                composer.endGroup(false);
                            } else {
                                composer.startReplaceGroup(-409483379);
                                composer.endGroup(false);
                            }
                            position = nextPosition;
                        }
                        // Closes the replace group opened before the loop, then with true the node
                        // started by startReusableNode.
                        composer.endGroup(false);
                        composer.endGroup(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    noResult = unit;
                    return noResult;
                }
            case 2:
                {
                    ButtonItem buttonItem = (ButtonItem) first;
                    ActionFunction2 action = (ActionFunction2) second;
                    // Re-runs buttonRow with the captured entry and action. data is ignored and
                    // the flags come from updateChangedFlags. Cases 3, 6, 8 to 10, 12 to 14, 21,
                    // 23 to 25 and the default have the same shape with their own operands and
                    // flag values.
                    KeyMapping.buttonRow(buttonItem, action, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 3:
                {
                    SectionItem sectionItem = (SectionItem) first;
                    ActionFunction2 action = (ActionFunction2) second;
                    KeyMapping.sectionRow(sectionItem, action, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 4:
                {
                    // Wraps the producer and constraints in a ScopeHolder and builds a tag-5
                    // instance that will call content with that scope. The producer turns it into
                    // a measurable list, and the policy measures that list against the same
                    // constraints and returns the result.
                    MeasurePolicyContract policy = (MeasurePolicyContract) first;
                    ComposableContent content = (ComposableContent) second;
                    ListProducer listProducer = (ListProducer) state;
                    ConstraintsExtractor constraints = (ConstraintsExtractor) data;
                    ScopeHolder scope = new ScopeHolder(listProducer, constraints.value);
                    // The three-argument constructor is used here, so case 5 receives content as
                    // first and the scope as second.
                    SwitchLambda inner = new SwitchLambda(5, content, scope);
                    return policy.measure(listProducer, listProducer.buildList(new ComposableContent(-431986394, inner, true), unit), constraints.value);
                }
            case 5:
                {
                    ComposableContent content = (ComposableContent) first;
                    ScopeHolder scope = (ScopeHolder) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    // Runs the content built in case 4 with its ScopeHolder and zero flags, unless
                    // the composer lets the body be skipped.
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                        content.invoke(scope, composer, Integer.valueOf(0));
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 6:
                {
                    Modifier modifierValue = (Modifier) first;
                    ActionFunction2 action = (ActionFunction2) second;
                    ToolbarHelpers.toolbar(modifierValue, action, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 7:
                {
                    // Routes one event: state carries an Integer that is handed to reportEvent,
                    // and data is the event. Value events go to the holder's listener and
                    // completions are ignored. Errors and closes are reported first and then
                    // handled; events of any other type are dropped.
                    ResultHolder holder = (ResultHolder) first;
                    EventSink sink = (EventSink) second;
                    int flags = (Integer) state;
                    Object event = data;
                    if (event instanceof ValueEvent) {
                        ValueEvent valueEvent = (ValueEvent) event;
                        ((Listener) holder.listener).onValue(valueEvent);
                    } else if (!(event instanceof Completion)) {
                        // Reporting comes before onError or close, so the sink records the event
                        // before the holder or the event itself acts on it.
                        if (event instanceof ErrorEvent) {
                            KeyMapping.reportEvent(sink, flags, event);
                            holder.onError((ErrorEvent) event);
                        } else if (event instanceof CloseEvent) {
                            KeyMapping.reportEvent(sink, flags, event);
                            ((CloseEvent) event).close();
                        }
                    }
                    return unit;
                }
            case 8:
                {
                    Painter painter = (Painter) first;
                    PainterHolder painterHolder = (PainterHolder) second;
                    painter.draw(painterHolder, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 9:
                {
                    Launcher launcher = (Launcher) first;
                    Job job = (Job) second;
                    launcher.launch(job, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 10:
                {
                    Bridge bridge = (Bridge) first;
                    Region region = (Region) second;
                    bridge.render(region, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 11:
                {
                    ContextMenuSource source = (ContextMenuSource) first;
                    CloseableResource resource = (CloseableResource) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                        // The derived state is rebuilt only when changed(source) reports a change
                        // or the slot is empty. The LambdaTask reads the source's menu data, so
                        // the value shown is whatever that derived state yields when getValue is
                        // called below.
                        boolean changed = composer.changed(source);
                        Object cached = composer.rememberedValue();
                        if (changed || cached == emptyValue) {
                            LambdaTask task = new LambdaTask(0, source, ContextMenuSource.class, "data", "data()Landroidx/compose/foundation/text/contextmenu/data/TextContextMenuData;", 0, 0, 11);
                            cached = WeightUtils.derivedState(task);
                            composer.updateRememberedValue(cached);
                        }
                        ValueSource contextMenuDataValue = (ValueSource) cached;
                        ContextMenu.show(resource, (ContextMenuData) contextMenuDataValue.getValue(), composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 12:
                {
                    CloseableResource resource = (CloseableResource) first;
                    ContextMenuData data2 = (ContextMenuData) second;
                    ContextMenu.show(resource, data2, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 13:
                {
                    List list = (List) first;
                    Collection subjects = (Collection) second;
                    KeyEvents.listContent(list, subjects, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 14:
                {
                    String title = (String) first;
                    String subtitle = (String) second;
                    ComposeUtils.labeledText(title, subtitle, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 15:
                {
                    // Lays out a column of clickable name labels. The ShapeSpec built with 8.0F
                    // serves as the column's vertical arrangement.
                    ChipGroup group = (ChipGroup) first;
                    ChipCallbacks callbacks = (ChipCallbacks) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                        LambdaFactory lambdaFactory = new LambdaFactory(0);
                        MeasurePolicy policy = LayoutHelpers.columnMeasurePolicy(new ShapeSpec(8.0F, true, lambdaFactory), Alignments.start, composer, 6);
                        int hashCode = Long.hashCode(composer.compoundKeyHash);
                        LocalMap localMap = composer.currentCompositionLocalMap();
                        Modifier contentModifier = ResultUtils.materializeModifier(composer, modifier);
                        NodeFactory factory = ComposeNodes.factory;
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.useNode();
                        }
                        KifParser.update(composer, ComposeNodes.setMeasurePolicy, policy);
                        KifParser.update(composer, ComposeNodes.setLocalMap, localMap);
                        KifParser.updateKeyHash(composer, hashCode, ComposeNodes.setKeyHash);
                        KifParser.initialize(composer, ComposeNodes.initNode);
                        KifParser.update(composer, ComposeNodes.setModifier, contentModifier);
                        composer.startReplaceGroup(-56059585);
                        for (String name : (List<String>) group.names) {
                            Modifier itemModifier = SizeModifiers.fillWidthFraction(modifier, 1.0F);
                            // The click action is remembered per name and rebuilt when the
                            // callbacks, the group or the name changes. The non-short-circuit |
                            // makes all three change checks run on every pass, so the composer
                            // reads its slots in the same order each time.
                            boolean changed = composer.changedInstance(callbacks) | composer.changedInstance(group) | composer.changed(name);
                            Object cached = composer.rememberedValue();
                            if (changed || cached == emptyValue) {
                                ChipAction action = new ChipAction(5, callbacks, group, name);
                                composer.updateRememberedValue(action);
                                cached = action;
                            }
                            ActionFunction onStart = (ActionFunction) cached;
                            Modifier itemPadding = ComposeUtils.paddingWithDefaults(StateUtils.clickable(itemModifier, false, null, onStart, 15), 0.0F, 4.0F, 1);
                            long color;
                            // The selected name uses the theme's primary color and every other
                            // name uses onSurface. Each color lookup sits in its own keyed group,
                            // so switching the selection swaps groups instead of reusing one.
                            if (ObjectsUtil.areEqual(name, group.selected)) {
                                composer.startReplaceGroup(1470138850);
                                color = ((ThemeColors) composer.consume(LocalThemeColors.LOCAL)).primary;
                            } else {
                                composer.startReplaceGroup(1470140100);
                                color = ((ThemeColors) composer.consume(LocalThemeColors.LOCAL)).onSurface;
                            }
                            composer.endGroup(false);
                            ChipLabel.text(name, itemPadding, color, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262136);
                        }
                        composer.endGroup(false);
                        composer.endGroup(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 16:
                {
                    // Collects seven state sources from the activity as Compose state. Their
                    // current values, together with mode and activity, go into KifuFileScreen,
                    // which is wrapped in the app's color scheme.
                    KifuFileActivity activity = (KifuFileActivity) first;
                    Mode mode = (Mode) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    int requestCode = KifuFileActivity.NO_REQUEST_CODE;
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2 ? true : index != 0)) {
                        Uri uri = (Uri) StateCollector.collectAsState(activity.selectedUri, composer).getValue();
                        List fileSourceList = (List) StateCollector.collectAsState(activity.fileSourceState, composer).getValue();
                        boolean isLoading = (Boolean) StateCollector.collectAsState(activity.isLoading, composer).getValue();
                        String loadedKifu = (String) StateCollector.collectAsState(activity.loadedKifu, composer).getValue();
                        Map fileTypeMap = (Map) StateCollector.collectAsState(activity.fileTypeState, composer).getValue();
                        String suggestedFileName = (String) StateCollector.collectAsState(activity.suggestedFileName, composer).getValue();
                        boolean isProcessing = (Boolean) StateCollector.collectAsState(activity.isProcessing, composer).getValue();
                        AppServices services = AppServices.INSTANCE;
                        ThemeWrapper.apply(AppServices.get().colorScheme,
                                TextComposables.composableLambda(509508070,
                                new KifuFileScreen(mode, activity, uri, fileSourceList, isLoading, loadedKifu, fileTypeMap, suggestedFileName, isProcessing), composer), composer, 384);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 17:
                {
                    ItemsSource source = (ItemsSource) first;
                    ItemKeyState state2 = (ItemKeyState) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                        // Checks the cached index against the key. The stored index is kept while
                        // it is in range and still maps to the same key; otherwise the key is
                        // looked up and the new index saved. For example, with index 4 and key k
                        // moved to 2, keyAt(4) differs, indexOf returns 2 and state2.index becomes
                        // 2.
                        ItemProvider provider = (ItemProvider) source.itemProvider.invoke();
                        int stateIndex = state2.index;
                        Object key = state2.key;
                        if (!(stateIndex < provider.count() && provider.keyAt(stateIndex).equals(key))) {
                            stateIndex = provider.indexOf(key);
                            // A lookup that returns -1 leaves state2.index unchanged, and no item
                            // is emitted for this key.
                            if (stateIndex != -1) {
                                state2.index = stateIndex;
                            }
                        }
                        // Both outcomes open a replace group, with different keys, so the endGroup
                        // below always has a group to close.
                        if (stateIndex != -1) {
                            composer.startReplaceGroup(-1664741271);
                            ComposeHelper.lazyItem(provider, source.content, stateIndex, state2.key, composer, 0);
                        } else {
                            composer.startReplaceGroup(-1668376610);
                        }
                        composer.endGroup(false);
                        // The disposable effect is keyed on the current key and runs an action
                        // remembered per state2 instance.
                        boolean changed = composer.changedInstance(state2);
                        Object cached = composer.rememberedValue();
                        if (changed || cached == emptyValue) {
                            ItemKeyAction action = new ItemKeyAction(17, state2);
                            composer.updateRememberedValue(action);
                            cached = action;
                        }
                        ActionFunction2 onStart = (ActionFunction2) cached;
                        ComposeUtils.disposableEffect(key, onStart, composer);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 18:
                {
                    ItemsSource source = (ItemsSource) first;
                    LazyScope lazyScope = (LazyScope) second;
                    ListProducer listProducer = (ListProducer) state;
                    ConstraintsExtractor constraints = (ConstraintsExtractor) data;
                    // The ScopeLambda binds the items source to this producer. lazyScope.measure
                    // then runs it with the incoming constraints and returns its result unchanged.
                    ScopeLambda scopeBlock = new ScopeLambda(source, listProducer);
                    return lazyScope.measure(scopeBlock, constraints.value);
                }
            case 19:
                {
                    ComposableContent content = (ComposableContent) first;
                    ContentBox box = (ContentBox) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                        // Same shape as case 5, but content runs with the captured ContentBox as
                        // its receiver and zero flags.
                        content.invoke(box, composer, Integer.valueOf(0));
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 20:
                {
                    MainActivity activity = (MainActivity) first;
                    AppSettings settings = (AppSettings) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    // Builds the main screen's callbacks. Each one sits in its own remembered slot
                    // and is rebuilt only when the activity instance changes, so these blocks must
                    // stay in this order. The channel sources below are created anew on every
                    // execution rather than remembered.
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                        boolean changed = composer.changedInstance(activity);
                        Object cached = composer.rememberedValue();
                        if (changed || cached == emptyValue) {
                            ActivityAction action = new ActivityAction(activity, 1);
                            composer.updateRememberedValue(action);
                            cached = action;
                        }
                        Function2 fileName = (Function2) cached;
                        boolean changed1 = composer.changedInstance(activity);
                        Object cached1 = composer.rememberedValue();
                        if (changed1 || cached1 == emptyValue) {
                            // LambdaTask and DispatchingAction carry the name and JVM descriptor
                            // of the MainActivity method they refer to: launchFileImport takes no
                            // arguments, shareKifuFile takes two Strings, and setSystemBarsVisible
                            // takes two booleans.
                            LambdaTask task1 = new LambdaTask(0, activity, MainActivity.class, "launchFileImport", "launchFileImport()V", 0, 0, 14);
                            composer.updateRememberedValue(task1);
                            cached1 = task1;
                        }
                        ActionFunction onLaunch = (ActionFunction) ((ContinuationBase) cached1);
                        boolean changed2 = composer.changedInstance(activity);
                        Object cached2 = composer.rememberedValue();
                        if (changed2 || cached2 == emptyValue) {
                            DispatchingAction action2 = new DispatchingAction(2, activity, MainActivity.class, "shareKifuFile", "shareKifuFile(Ljava/lang/String;Ljava/lang/String;)V", 0, 0, 8);
                            composer.updateRememberedValue(action2);
                            cached2 = action2;
                        }
                        Function2 onShare = (Function2) ((ContinuationBase) cached2);
                        // showNavigation is read from settings on each execution instead of being
                        // remembered, so a new settings object is reflected at once.
                        boolean showNavigation = settings.showNavigation;
                        boolean changed3 = composer.changedInstance(activity);
                        Object cached3 = composer.rememberedValue();
                        if (changed3 || cached3 == emptyValue) {
                            DispatchingAction action3 = new DispatchingAction(2, activity, MainActivity.class, "setSystemBarsVisible", "setSystemBarsVisible(ZZ)V", 0, 0, 9);
                            composer.updateRememberedValue(action3);
                            cached3 = action3;
                        }
                        Function2 onSystemBars = (Function2) ((ContinuationBase) cached3);
                        Channel signalChannel = activity.signalChannel;
                        ChannelSource signalSource = new ChannelSource(signalChannel);
                        boolean changed4 = composer.changedInstance(activity);
                        Object cached4 = composer.rememberedValue();
                        if (changed4 || cached4 == emptyValue) {
                            ActivityLambda lambda = new ActivityLambda(activity, 0);
                            composer.updateRememberedValue(lambda);
                            cached4 = lambda;
                        }
                        ActionFunction onSignal = (ActionFunction) cached4;
                        Channel eventChannel = activity.eventChannel;
                        ChannelSource eventSource = new ChannelSource(eventChannel);
                        boolean changed5 = composer.changedInstance(activity);
                        Object cached5 = composer.rememberedValue();
                        if (changed5 || cached5 == emptyValue) {
                            ActivityLambda lambda2 = new ActivityLambda(activity, 1);
                            composer.updateRememberedValue(lambda2);
                            cached5 = lambda2;
                        }
                        ActionFunction onEvent = (ActionFunction) cached5;
                        Channel sharedTextChannel = activity.sharedTextChannel;
                        ChannelSource sharedTextSource = new ChannelSource(sharedTextChannel);
                        boolean changed6 = composer.changedInstance(activity);
                        Object cached6 = composer.rememberedValue();
                        if (changed6 || cached6 == emptyValue) {
                            ActivityLambda lambda3 = new ActivityLambda(activity, 2);
                            composer.updateRememberedValue(lambda3);
                            cached6 = lambda3;
                        }
                        ActionFunction onSharedText = (ActionFunction) cached6;
                        Channel kifuChannel = activity.kifuChannel;
                        ChannelSource kifuSource = new ChannelSource(kifuChannel);
                        // Arguments come in pairs of a channel source and its handler: signal,
                        // event and shared text. The kifu source is passed without a handler of
                        // its own.
                        StreamUtils.mainScreen(fileName, onLaunch, onShare, showNavigation, onSystemBars, signalSource, onSignal, eventSource, onEvent, sharedTextSource, onSharedText, kifuSource, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 21:
                {
                    RowScope rowScope = (RowScope) first;
                    ComposableContent content = (ComposableContent) second;
                    RowLayoutEngine.row(rowScope, content, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 22:
                {
                    // Folds a running total into the accumulator: the difference between the input
                    // and the accumulated value is transformed and then added. For example, value
                    // 10 and input 15 give a change of 5. If the transformer returns 5 the value
                    // becomes 15; if it returns 2.5 the value becomes 12.5.
                    FloatAccumulator accumulator = (FloatAccumulator) first;
                    FloatTransformHolder holder = (FloatTransformHolder) second;
                    float deltaFloat = (Float) state;
                    float change = deltaFloat - accumulator.value;
                    float transformedChange = ((DeltaTransformer) holder.transformer).transform(change);
                    accumulator.value += transformedChange;
                    return unit;
                }
            case 23:
                {
                    ViewModelScope scope = (ViewModelScope) first;
                    ShogiViewModel viewModel = (ShogiViewModel) second;
                    ComposeHelper.screenContent(scope, viewModel, (Composer) state, ComposeUtils.updateChangedFlags(1));
                    return unit;
                }
            case 24:
                {
                    Modifier modifierValue = (Modifier) first;
                    ComposableContent content = (ComposableContent) second;
                    SpacerComposables.container(modifierValue, content, (Composer) state, ComposeUtils.updateChangedFlags(49));
                    return unit;
                }
            case 25:
                {
                    DrawableRenderer renderer = (DrawableRenderer) first;
                    Drawable drawable = (Drawable) second;
                    renderer.render(drawable, (Composer) state, ComposeUtils.updateChangedFlags(49));
                    return unit;
                }
            case 26:
                {
                    // Fills a text context menu for the current selection. Classification items
                    // come first, then the base items added by the tag-24 TaskLambda, then text
                    // items.
                    SelectionState selection = (SelectionState) first;
                    CoroutineScope scope = (CoroutineScope) second;
                    MenuBuilder menu = (MenuBuilder) state;
                    Context context = (Context) data;
                    boolean enabled = selection.isEnabled();
                    ClassificationRange range = selection.classificationRange();
                    String text = null;
                    if (range != null) {
                        text = range.text;
                    }
                    TextRange selectedRange = selection.selection;
                    TextRange textRange = null;
                    if (selectedRange != null) {
                        // The packed range holds the start in the high 32 bits and the end in the
                        // low 32 bits. Each offset goes through offsetMapping and is packed again.
                        // For example, start 3 and end 7 pack to (3L << 32) | 7, and both 3 and 7
                        // are mapped before RangeUtils.pack.
                        long packed = selectedRange.packed;
                        Move2 move = selection.offsetMapping;
                        long filePacked = RangeUtils.pack(move.mapOffset((int) (packed >> 32)), move.mapOffset((int) (packed & 0xffffffffL)));
                        textRange = new TextRange(filePacked);
                    }
                    ClassificationState state2 = selection.classifier;
                    TaskLambda task = new TaskLambda(24, selection, scope, context);
                    DispatchType dispatchType = DispatcherHolder.DEFAULT;
                    // TextClassification.getActions exists from API level 28. Classification items
                    // therefore also need known text, a range and a classifier. Without them, only
                    // the base items are added, plus the text items when both text and range
                    // exist.
                    if (Build.VERSION.SDK_INT >= 28 && text != null && textRange != null && state2 != null && state2 instanceof ClassificationState) {
                        long packed = textRange.packed;
                        Object target = state2.target;
                        Mutex mutex = state2.lock;
                        // Reuse the last classification only when it was made for this exact text and range.
                        if (mutex.tryLock()) {
                            ClassifyUtils cachedSuccess = (ClassifyUtils) state2.lastResult.getValue();
                            classification = cachedSuccess != null && TextRange.equalsRange(packed, cachedSuccess.range) && ObjectsUtil.areEqual(text, cachedSuccess.text) ? cachedSuccess.classification : null;
                            mutex.unlock(null);
                            noResult = classification;
                        }
                        // If the lock was busy, or the cached result was made for other text or
                        // another range, noResult stays null and only the base items come before
                        // the text items.
                        if (noResult == null) {
                            task.invoke(menu);
                        } else {
                            TextClassification result = classification;
                            List actions = result.getActions();
                            // With actions, the first RemoteAction (index 0) goes before the base
                            // items. Without any, an entry with index -1 is added only when the
                            // result has an icon or a label and also an intent or a click
                            // listener.
                            if (true ^ ((Collection) actions).isEmpty()) {
                                ActionItem actionItem = new ActionItem(target, result, 0);
                                menu.items.add(actionItem);
                            } else {
                                boolean hasIcon = (result.getIcon() != null || !TextUtils.isEmpty(result.getLabel())) && (result.getIntent() != null || result.getOnClickListener() != null);
                                if (hasIcon) {
                                    ActionItem actionItem2 = new ActionItem(target, result, -1);
                                    menu.items.add(actionItem2);
                                }
                            }
                            task.invoke(menu);
                            // Actions after the first are appended after the base items, from
                            // index 1 upward. Every action, the first included, goes through
                            // requireAction.
                            List<RemoteAction> additionalActions = result.getActions();
                            int count = ((Collection) additionalActions).size();
                            for (int i = 0; i < count; i = i + 1) {
                                ActionUtils.requireAction(additionalActions.get(i));
                                if (i > 0) {
                                    ActionItem actionItem3 = new ActionItem(target, result, i);
                                    menu.items.add(actionItem3);
                                }
                            }
                        }
                        // textRange cannot be null here, because the branch condition already
                        // checked it.
                        WeightUtils.addTextItems(menu, context, enabled, text, textRange.packed);
                    } else {
                        task.invoke(menu);
                        if (text != null) {
                            if (textRange != null) {
                                WeightUtils.addTextItems(menu, context, enabled, text, textRange.packed);
                            }
                        }
                    }
                    return unit;
                }
            case 27:
                {
                    ThemeColors colors = (ThemeColors) first;
                    ComposableContent content = (ComposableContent) second;
                    Composer composer = (Composer) state;
                    int flags = (Integer) data;
                    // Wraps content in a surface built from the given colors, an 8.0F corner shape
                    // and the default surface settings, unless the flags let the composer skip.
                    if (composer.shouldExecute(flags & 1, (flags & 3) != 2 ? true : index != 0)) {
                        SurfaceDefaults shape = SurfaceDefaultsHolder.DEFAULT;
                        SurfaceComposables.surface(colors, new Stroke(DpUtils.cornerShape(8.0F), 27), shape, content, composer, 384);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            default:
                {
                    // Every tag outside 0 to 27 lands here and applies the captured theme to the
                    // content.
                    Theme theme = (Theme) first;
                    ComposableContent content = (ComposableContent) second;
                    ThemeWrapper.apply(theme, content, (Composer) state, ComposeUtils.updateChangedFlags(385));
                    return unit;
                }
        }
    }

    /**
     * Case 4 uses this constructor to build the tag-5 instance that runs its content during
     * measuring.
     */
    public SwitchLambda(int tag, Object first, Object second) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }
}
