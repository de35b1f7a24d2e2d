/*
 * Draws one row of a settings screen, with the row picked by the kind fixed at construction. Each
 * invoke casts its three arguments to a content scope, a composer and int flags, then either skips
 * the group or loads a pair of string arrays, turns the current setting into a string, gets a
 * label from the lists and that string, and draws the row with a click handler. The handler is a
 * picker object cached through the composer and rebuilt only when the lists, the value, the UI
 * scope or, for two kinds, the settings object change.
 */
package unnamed;

import com.zalrezo.sdroid2.R;

import java.util.List;

public final class SettingsListFunction implements TripleFunction
{
    /**
     * Selects the row: 0 through 7 each have their own branch in invoke, and every other value,
     * negatives included, draws the move style row.
     */
    public final int kind;
    /**
     * Read on each invoke for the current value; kinds 2 and 3 also hand it to the picker and
     * track it as a change input.
     */
    public final AppSettings settings;
    /**
     * Tracked as a change input in every branch and passed into each picker that gets built.
     */
    public final UiScope scope;
    /**
     * Passed to each picker but never checked for changes, so a remembered picker keeps the
     * callback it was built with until some other tracked input changes.
     */
    public final ValueCallback callback;

    public SettingsListFunction(final AppSettings settings, final UiScope scope, final ValueCallback callback, final int kind) {
        this.kind = kind;
        this.settings = settings;
        this.scope = scope;
        this.callback = callback;
    }

    /**
     * o is the content scope, o2 the composer and o3 a boxed Integer of flags; an argument of
     * another runtime type fails at its cast with ClassCastException, and a null o3 fails when
     * unboxed.
     */
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        // Kind 0 is the engine hash table row, showing settings.engineHashMb with picker tag 4.
        if (kind == 0) {
            final ContentScope contentScope = (ContentScope) o;
            final Composer composer = (Composer) o2;
            final int intValue = (int)o3;
            // getClass throws NullPointerException when the scope is null; its result is not used.
            contentScope.getClass();
            // The first argument is bit 0 of the flags; the second is false only when bits 0 and 4
            // read exactly 0x10. Flags 0x10 give (0, false), 0x11 give (1, true) and 0x00 give (0,
            // true).
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                // Texts and values come from separate array resources read through the composer
                // and are always passed together, to labelFor here and to the picker below.
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsHashTable_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsHashTable_Values, composer));
                // The number is turned into a String because labelFor, the change check and the
                // picker all take the current value as a String.
                final String value = String.valueOf(this.settings.engineHashMb);
                final String label = OptionLabels.labelFor(texts, values, value);
                // Bitwise | rather than || makes every changed and changedInstance call run on
                // each pass, even after an earlier one has already reported true.
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                final UiScope scope = this.scope;
                final boolean changed = listsChanged | valueChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                // A new picker is built and stored when any tracked input changed or nothing has
                // been stored yet, which shows as RememberSentinel.EMPTY; otherwise the stored
                // picker is reused as the click handler.
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    // Each SettingsPickerState built in this method gets a different trailing tag:
                    // 4, 3, 2, 5, 1, 0 and 6 across the plain rows.
                    final Object picker = new SettingsPickerState(texts, values, value, scope, this.callback, 4);
                    // Storing the picker here lets the next pass find it through rememberedValue
                    // when none of the inputs changed.
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                // Whatever the remembered slot holds is cast to ActionFunction, so this slot must
                // only ever hold a picker built in this branch.
                KeyEvents.settingsItem(R.string.SettingsEngineHashTable_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                // skipToGroupEnd takes the place of all the work above, so on a skipped pass no
                // resources are read and no picker is built.
                composer.skipToGroupEnd();
            }
        }
        else if (kind == 1) {
            final ContentScope contentScope = (ContentScope)o;
            final Composer composer = (Composer)o2;
            final int intValue = (int)o3;
            contentScope.getClass();
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsPlayInterval_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsPlayInterval_Values, composer));
                final String value = String.valueOf(this.settings.playIntervalMs);
                final String label = OptionLabels.labelFor(texts, values, value);
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                final UiScope scope = this.scope;
                final boolean changed = listsChanged | valueChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    final Object picker = new SettingsPickerState(texts, values, value, scope, this.callback, 3);
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                KeyEvents.settingsItem(R.string.SettingsPlayInterval_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                composer.skipToGroupEnd();
            }
        }
        else if (kind == 2) {
            final ContentScope contentScope = (ContentScope)o;
            final Composer composer = (Composer)o2;
            final int intValue = (int)o3;
            contentScope.getClass();
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsPVDisplay_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsPVDisplay_Values, composer));
                final String value = String.valueOf(this.settings.pvDisplayMode.value);
                final String label = OptionLabels.labelFor(texts, values, value);
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                // settings is tracked because the mode picker holds a reference to it, so a
                // different settings instance forces a fresh picker.
                final boolean settingsChanged = listsChanged | valueChanged | composer.changedInstance(this.settings);
                final UiScope scope = this.scope;
                final boolean changed = settingsChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    // Tags 0 here and 1 in the theme row are the only two mode picker tags this
                    // method uses.
                    final Object picker = new SettingsModePickerState(texts, values, value, this.settings, scope, this.callback, 0);
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                KeyEvents.settingsItem(R.string.SettingsPVDisplay_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                composer.skipToGroupEnd();
            }
        }
        else if (kind == 3) {
            final ContentScope contentScope = (ContentScope)o;
            final Composer composer = (Composer)o2;
            final int intValue = (int)o3;
            contentScope.getClass();
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsTheme_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsTheme_Values, composer));
                final String value = String.valueOf(this.settings.theme.value);
                final String label = OptionLabels.labelFor(texts, values, value);
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                // As in kind 2, the settings instance joins the change check because it is handed
                // to the mode picker.
                final boolean settingsChanged = listsChanged | valueChanged | composer.changedInstance(this.settings);
                final UiScope scope = this.scope;
                final boolean changed = settingsChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    final Object picker = new SettingsModePickerState(texts, values, value, this.settings, scope, this.callback, 1);
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                KeyEvents.settingsItem(R.string.SettingsTheme_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                composer.skipToGroupEnd();
            }
        }
        else if (kind == 4) {
            final ContentScope contentScope = (ContentScope)o;
            final Composer composer = (Composer)o2;
            final int intValue = (int)o3;
            contentScope.getClass();
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsAnalyzeTime_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsAnalyzeTime_Values, composer));
                final String value = String.valueOf(this.settings.considerTimeMs);
                final String label = OptionLabels.labelFor(texts, values, value);
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                final UiScope scope = this.scope;
                final boolean changed = listsChanged | valueChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    final Object picker = new SettingsPickerState(texts, values, value, scope, this.callback, 2);
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                KeyEvents.settingsItem(R.string.SettingsAnalyzeTime_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                composer.skipToGroupEnd();
            }
        }
        else if (kind == 5) {
            final ContentScope contentScope = (ContentScope)o;
            final Composer composer = (Composer)o2;
            final int intValue = (int)o3;
            contentScope.getClass();
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsAnalyzeMultiPv_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsAnalyzeMultiPv_Values, composer));
                final String value = String.valueOf(this.settings.considerMultiPv);
                final String label = OptionLabels.labelFor(texts, values, value);
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                final UiScope scope = this.scope;
                final boolean changed = listsChanged | valueChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    final Object picker = new SettingsPickerState(texts, values, value, scope, this.callback, 5);
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                KeyEvents.settingsItem(R.string.SettingsAnalyzeMultiPv_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                composer.skipToGroupEnd();
            }
        }
        else if (kind == 6) {
            final ContentScope contentScope = (ContentScope)o;
            final Composer composer = (Composer)o2;
            final int intValue = (int)o3;
            contentScope.getClass();
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsAnalyzeTime_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsAnalyzeTime_Values, composer));
                final String value = String.valueOf(this.settings.mateTimeMs);
                final String label = OptionLabels.labelFor(texts, values, value);
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                final UiScope scope = this.scope;
                final boolean changed = listsChanged | valueChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    final Object picker = new SettingsPickerState(texts, values, value, scope, this.callback, 1);
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                KeyEvents.settingsItem(R.string.SettingsAnalyzeTime_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                composer.skipToGroupEnd();
            }
        }
        else if (kind == 7) {
            final ContentScope contentScope = (ContentScope)o;
            final Composer composer = (Composer)o2;
            final int intValue = (int)o3;
            contentScope.getClass();
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsAnimateSpeed_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsAnimateSpeed_Values, composer));
                // animationSpeed.value is already a String, so it goes to labelFor and the change
                // check as is, without String.valueOf.
                final String value = this.settings.animationSpeed.value;
                final String label = OptionLabels.labelFor(texts, values, value);
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                final UiScope scope = this.scope;
                final boolean changed = listsChanged | valueChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    final Object picker = new SettingsPickerState(texts, values, value, scope, this.callback, 0);
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                KeyEvents.settingsItem(R.string.SettingsAnimateSpeed_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                composer.skipToGroupEnd();
            }
        }
        else {
            final ContentScope contentScope = (ContentScope)o;
            final Composer composer = (Composer)o2;
            final int intValue = (int)o3;
            contentScope.getClass();
            if (composer.shouldExecute(intValue & 0x1, (intValue & 0x11) != 0x10)) {
                final List texts = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsMoveStyle_Texts, composer));
                final List values = ArrayUtil.toList(KeyMapping.stringArray(R.array.SettingsMoveStyle_Values, composer));
                // The move style is converted with ResultUtils.stringOf instead of String.valueOf
                // before being matched and tracked like the other values.
                final String value = ResultUtils.stringOf(this.settings.moveStyle);
                final String label = OptionLabels.labelFor(texts, values, value);
                final boolean listsChanged = composer.changedInstance(texts) | composer.changedInstance(values);
                final boolean valueChanged = composer.changed(value);
                final UiScope scope = this.scope;
                final boolean changed = listsChanged | valueChanged | composer.changedInstance(scope);
                final Object remembered = composer.rememberedValue();
                Object onClick;
                if (changed || (remembered == RememberSentinel.EMPTY)) {
                    final Object picker = new SettingsPickerState(texts, values, value, scope, this.callback, 6);
                    composer.updateRememberedValue(picker);
                    onClick = picker;
                }
                else {
                    onClick = remembered;
                }
                KeyEvents.settingsItem(R.string.SettingsMoveStyle_Text, label, (ActionFunction)onClick, null, composer, 0);
            }
            else {
                composer.skipToGroupEnd();
            }
        }
        // Unit.INSTANCE is returned for every kind, whether the row was drawn or skipped.
        return Unit.INSTANCE;
    }
}
