/*
 * Composable body for an engine option inside a column, with the branch chosen by the case index
 * given at construction: case 0 shows an error line, and any other index shows the engine id and
 * author as labelled rows. Both branches unpack the scope, composer and change flags, then either
 * emit their UI or let the composer skip the group.
 */
package unnamed;

import com.zalrezo.sdroid2.R;

public final class EngineOptionContent implements TripleFunction {
	public final EngineOptionSnapshot option;
	public final int caseIndex;

	public EngineOptionContent(EngineOptionSnapshot option, int caseIndex) {
		this.caseIndex = caseIndex;
		this.option = option;
	}

	/**
	 * The casts throw if other argument types are passed, and both branches return Unit.
	 */
	public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
		int caseIndex = this.caseIndex;
		Unit result = Unit.INSTANCE;
		EngineOptionSnapshot option = this.option;

		switch (caseIndex) {
			case 0: {
				ColumnScope scope = (ColumnScope) scopeArg;
				Composer composer = (Composer) composerArg;
				int changed = ((Integer) changedArg).intValue();
				scope.getClass();
				if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
					String errorMessage = option.errorMessage;
					String unavailableMessage;

					// A null errorMessage falls back to the localized unavailable text; each
					// branch opens a group with its own key, and the shared endGroup below closes
					// it.
					if (errorMessage == null) {
						composer.startReplaceableGroup(-95378918);
						unavailableMessage = KeyMapping.stringResource(R.string.engine_option_source_unavailable, composer);

					} else {
						composer.startReplaceableGroup(-95379631);
						unavailableMessage = errorMessage;
					}

					composer.endGroup(false);
					ContentColorHolder textColor = (ContentColorHolder) composer.consume(CompositionLocals.LocalContentColor);
					long _0L = 0L;
					// The text is drawn in the ambient content color.
					TextComposables.text(unavailableMessage, null, textColor.color, _0L, null, _0L, null, _0L, 0, false, 0, 0, null, composer, 0, 0, 262138);

				} else {
					composer.skipToGroupEnd();
				}

				return result;
			}
			default: {
				EngineIdentity identity = option.identity;
				ColumnScope scope = (ColumnScope) scopeArg;
				Composer composer = (Composer) composerArg;
				int changed = ((Integer) changedArg).intValue();
				scope.getClass();
				if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
					String engineIdLabel = KeyMapping.stringResource(R.string.EngineOptionsEngineId_Text, composer);
					ComposeUtils.labelledText(engineIdLabel, identity.engineId, composer, 0);
					String authorLabel = KeyMapping.stringResource(R.string.EngineOptionsEngineAuthor_Text, composer);
					ComposeUtils.labelledText(authorLabel, identity.author, composer, 0);

				} else {
					composer.skipToGroupEnd();
				}

				return result;
			}
		}
	}
}
