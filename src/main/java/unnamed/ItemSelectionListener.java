/*
 * Listener whose onSelect receives the chosen SelectableItem.
 */
package unnamed;

public interface ItemSelectionListener extends BaseListener {
	void onSelect(SelectableItem model);
}
