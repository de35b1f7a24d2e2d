/*
 * Opens one of several settings picker dialogs by storing a PickerDialogData in a state holder.
 * The variant given at construction chooses the dialog title and the code given to the
 * PickerSelectionHandler. Every variant passes the same display list, value list and selected
 * value. The handler receives the controller together with the same state holder that the dialog
 * data is written into.
 */
package unnamed;

import com.zalrezo.sdroid2.R;

import java.util.List;

public final class SettingsPickerState implements ActionFunction {
    public final int variant;
    public final List _valueVariants;
    public final List displayVariants;
    public final MutableStateHolder mutableState;
    public final String valueStr;

    /**
     * The onSelect argument is stored in the field named onDismiss. Only the title and the handler
     * code depend on variant.
     */
    public SettingsPickerState(List variants, List values, String selectedValue, SettingsController onSelect, MutableStateHolder visibilityState, int variant) {
        this.variant = variant;
        this.displayVariants = variants;
        this._valueVariants = values;
        this.valueStr = selectedValue;
        this.onDismiss = onSelect;
        this.mutableState = visibilityState;
    }

    public final SettingsController onDismiss;

    @Override // unnamed.ActionFunction
    public final Object invoke() {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        MutableStateHolder stateHolder = this.mutableState;
        SettingsController onDismiss = this.onDismiss;
        // Variants map to a title and handler code: 0 animate speed with 5, 1 analyze time with 2,
        // 2 analyze time with 7, 3 play interval with 3, 4 engine hash table with 6, 5 analyze
        // multi PV with 8. Any other value gives move style with 4. Variants 1 and 2 share a title
        // but differ in handler code.
        switch (variant) {
            case 0:
                PickerSelectionHandler speedHandler = new PickerSelectionHandler(onDismiss, stateHolder, 5);
                stateHolder.setValue(new PickerDialogData(R.string.SettingsAnimateSpeed_Text, this.displayVariants, this._valueVariants, this.valueStr, speedHandler));
                return unit;
            case 1:
                PickerSelectionHandler analyzeTimeHandler = new PickerSelectionHandler(onDismiss, stateHolder, 2);
                stateHolder.setValue(new PickerDialogData(R.string.SettingsAnalyzeTime_Text, this.displayVariants, this._valueVariants, this.valueStr, analyzeTimeHandler));
                return unit;
            case 2:
                PickerSelectionHandler analyzeTimeAltHandler = new PickerSelectionHandler(onDismiss, stateHolder, 7);
                stateHolder.setValue(new PickerDialogData(R.string.SettingsAnalyzeTime_Text, this.displayVariants, this._valueVariants, this.valueStr, analyzeTimeAltHandler));
                return unit;
            case 3:
                PickerSelectionHandler intervalHandler = new PickerSelectionHandler(onDismiss, stateHolder, 3);
                stateHolder.setValue(new PickerDialogData(R.string.SettingsPlayInterval_Text, this.displayVariants, this._valueVariants, this.valueStr, intervalHandler));
                return unit;
            case 4:
                PickerSelectionHandler hashTableHandler = new PickerSelectionHandler(onDismiss, stateHolder, 6);
                stateHolder.setValue(new PickerDialogData(R.string.SettingsEngineHashTable_Text, this.displayVariants, this._valueVariants, this.valueStr, hashTableHandler));
                return unit;
            case 5:
                PickerSelectionHandler multiPvHandler = new PickerSelectionHandler(onDismiss, stateHolder, 8);
                stateHolder.setValue(new PickerDialogData(R.string.SettingsAnalyzeMultiPv_Text, this.displayVariants, this._valueVariants, this.valueStr, multiPvHandler));
                return unit;
            default:
                PickerSelectionHandler moveStyleHandler = new PickerSelectionHandler(onDismiss, stateHolder, 4);
                stateHolder.setValue(new PickerDialogData(R.string.SettingsMoveStyle_Text, this.displayVariants, this._valueVariants, this.valueStr, moveStyleHandler));
                return unit;
        }
    }
}
