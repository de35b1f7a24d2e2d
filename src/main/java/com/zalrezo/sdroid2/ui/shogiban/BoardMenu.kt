/*
 * Renders a tappable menu anchor and two popup menu overlays that list the entries of a
 * BoardMenuUiState, shown only while its isOpen flag is true. The caller owns the state: the
 * overlays only read isOpen and entries and report events back, so the menu closes only when the
 * caller reacts to onDismiss. Back presses, taps on the surrounding scrim and, in
 * BoardMenuOverlay, the close button all go to onDismiss, while each enabled action row passes its
 * id to onActionClick. Entries are drawn by kind, with groups showing a header above their own
 * action rows, and both overlays share the same row and group composables and the same test tags.
 */
package com.zalrezo.sdroid2.ui.shogiban

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalrezo.sdroid2.settings.ShortcutCommand

/**
 * A rounded, elevated button that shows the menu icon. It only forwards the click, so opening the
 * menu is left to the caller through onClick.
 */
@Composable
fun BoardMenuAnchorButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Surface(
        modifier = modifier
            .testTag("board-menu-anchor")
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(22.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        tonalElevation = 4.dp,
        shadowElevation = 6.dp,
    ) {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = null,
            modifier = Modifier.padding(10.dp),
        )
    }
}

/**
 * Full-screen overlay whose popup has a close button above a scrolling entry list. The padding
 * parameters add up per side, so with the defaults the popup sits 20dp in from every edge. The
 * width fraction is taken of the width left after that padding, e.g. 0.84 of (400dp minus 40dp)
 * gives about 302dp.
 */
@Composable
fun BoardMenuOverlay(
    state: BoardMenuUiState,
    modifier: Modifier = Modifier,
    popupStartPadding: Dp = 0.dp,
    popupTopPadding: Dp = 0.dp,
    popupEndPadding: Dp = 0.dp,
    popupHorizontalPadding: Dp = 20.dp,
    popupVerticalPadding: Dp = 20.dp,
    popupWidthFraction: Float = 0.84f,
    popupFillHeight: Boolean = false,
    onDismiss: () -> Unit,
    onActionClick: (ShortcutCommand) -> Unit,
) {
    // Enabled only while the menu is open, so when it is hidden, back presses pass through to
    // other handlers instead of being swallowed.
    BackHandler(enabled = state.isOpen, onBack = onDismiss)

    // The popup grows from 88% scale about a point halfway across and 85% down, so it seems to
    // rise from near the bottom. The exit shrinks back to 88% around the default centre origin.
    AnimatedVisibility(
        visible = state.isOpen,
        modifier = modifier,
        enter = scaleIn(
            initialScale = 0.88f,
            transformOrigin = TransformOrigin(0.5f, 0.85f),
        ) + fadeIn(),
        exit = scaleOut(targetScale = 0.88f) + fadeOut(),
    ) {
        // The translucent scrim fills the screen and dismisses on any tap outside the popup.
        // Indication is null, so this dismiss tap shows no ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.22f))
                .testTag("board-menu-overlay")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Only the bottom edge leaves out the caller's per-side padding. Start, top and end
            // each add the per-side value to the shared horizontal or vertical padding.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = popupStartPadding + popupHorizontalPadding,
                        top = popupTopPadding + popupVerticalPadding,
                        end = popupEndPadding + popupHorizontalPadding,
                        bottom = popupVerticalPadding,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                Surface(
                    modifier = Modifier
                        .let {
                            // With popupFillHeight, the popup spans the whole padded height and
                            // keeps the box's top-start alignment. Otherwise it is centred at the
                            // bottom with at least 320dp of height, and taller content extends it
                            // upward.
                            if (popupFillHeight) it.fillMaxWidth(popupWidthFraction).fillMaxHeight()
                            else it.align(Alignment.BottomCenter).fillMaxWidth(popupWidthFraction).heightIn(min = 320.dp)
                        }
                        .testTag("board-menu-popup")
                        // Consumes taps inside the popup so they don't reach the dismissing scrim.
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {},
                        ),
                    shape = RoundedCornerShape(18.dp),
                    color = MaterialTheme.colorScheme.surface,
                    tonalElevation = 8.dp,
                    shadowElevation = 12.dp,
                ) {
                    // Fills the popup so that the list below can take the remaining height through
                    // its weight.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 8.dp),
                    ) {
                        // Pins the close button at the end of a row above the list, so it stays
                        // visible while the entries scroll.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top,
                        ) {
                            IconButton(
                                onClick = onDismiss,
                                modifier = Modifier.testTag("board-menu-close"),
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = null,
                                )
                            }
                        }
                        // weight(1f) gives the list whatever height the close row leaves, and
                        // verticalScroll then lets entries beyond that height scroll instead of
                        // being cut off.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState())
                                .testTag("board-menu-entry-list")
                                .padding(vertical = 6.dp),
                        ) {
                            // Entries are drawn in the order of state.entries, each by its kind.
                            state.entries.forEachIndexed { index, entry ->
                                when (entry) {
                                    is BoardMenuEntryUiModel.Action -> BoardMenuActionRow(entry, onActionClick)
                                    is BoardMenuEntryUiModel.Group -> BoardMenuGroup(entry, onActionClick)
                                    // Dividers are inset 16dp at the sides so they don't run to
                                    // the popup edges.
                                    BoardMenuEntryUiModel.Divider -> HorizontalDivider(
                                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                                    )
                                }
                                // Groups end with their own 4dp bottom padding, so they get no
                                // spacer. For entries Action, Group, Divider, Action, the 2dp
                                // spacer follows only index 0 and index 2, and the last entry
                                // never gets one.
                                if (index != state.entries.lastIndex && entry !is BoardMenuEntryUiModel.Group) {
                                    Spacer(modifier = Modifier.height(2.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Variant of BoardMenuOverlay with smaller defaults (10dp padding, 70% width, 160dp minimum
 * height), an invisible scrim, no tonal elevation and no close button. It closes only through an
 * outside tap or back. It uses the same test tags as BoardMenuOverlay, so tests find either
 * overlay with the same tags.
 */
@Composable
fun FunctionMenuOverlay(
    state: BoardMenuUiState,
    modifier: Modifier = Modifier,
    popupStartPadding: Dp = 0.dp,
    popupTopPadding: Dp = 0.dp,
    popupEndPadding: Dp = 0.dp,
    popupHorizontalPadding: Dp = 10.dp,
    popupVerticalPadding: Dp = 10.dp,
    popupWidthFraction: Float = 0.70f,
    popupFillHeight: Boolean = false,
    onDismiss: () -> Unit,
    onActionClick: (ShortcutCommand) -> Unit,
) {
    // As in BoardMenuOverlay, back is intercepted only while the menu is open.
    BackHandler(enabled = state.isOpen, onBack = onDismiss)

    AnimatedVisibility(
        visible = state.isOpen,
        modifier = modifier,
        enter = scaleIn(
            initialScale = 0.88f,
            transformOrigin = TransformOrigin(0.5f, 0.85f),
        ) + fadeIn(),
        exit = scaleOut(targetScale = 0.88f) + fadeOut(),
    ) {
        // The scrim's alpha is 0, so nothing is dimmed, but the box still fills the screen and
        // catches taps outside the popup to dismiss it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0f))
                .testTag("board-menu-overlay")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Uses the same padding sums as BoardMenuOverlay. With the defaults and a
            // popupTopPadding of 56dp, the popup starts 66dp from the top and 10dp from the
            // bottom.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = popupStartPadding + popupHorizontalPadding,
                        top = popupTopPadding + popupVerticalPadding,
                        end = popupEndPadding + popupHorizontalPadding,
                        bottom = popupVerticalPadding,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                Surface(
                    modifier = Modifier
                        .let {
                            // Without popupFillHeight, the popup is centred at the bottom with a
                            // 160dp minimum height. With it, the popup fills the padded height
                            // from the top start.
                            if (popupFillHeight) it.fillMaxWidth(popupWidthFraction).fillMaxHeight()
                            else it.align(Alignment.BottomCenter).fillMaxWidth(popupWidthFraction).heightIn(min = 160.dp)
                        }
                        .testTag("board-menu-popup")
                        // Consumes taps inside the popup so they don't reach the dismissing scrim.
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {},
                        ),
                    shape = RoundedCornerShape(18.dp),
                    color = MaterialTheme.colorScheme.surface,
                    tonalElevation = 0.dp,
                    shadowElevation = 12.dp,
                ) {
                    // With no close row, this scrolling column is the popup's only content. It
                    // wraps its entries and scrolls once they need more height than the popup can
                    // get.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .testTag("board-menu-entry-list")
                            .padding(vertical = 6.dp),
                    ) {
                        // Same per-kind drawing and spacer rule as in BoardMenuOverlay.
                        state.entries.forEachIndexed { index, entry ->
                            when (entry) {
                                is BoardMenuEntryUiModel.Action -> BoardMenuActionRow(entry, onActionClick)
                                is BoardMenuEntryUiModel.Group -> BoardMenuGroup(entry, onActionClick)
                                BoardMenuEntryUiModel.Divider -> HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                                )
                            }
                            if (index != state.entries.lastIndex && entry !is BoardMenuEntryUiModel.Group) {
                                Spacer(modifier = Modifier.height(2.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a group as a tertiary-coloured header from a string resource, then one action row per
 * child. The children are not separated by spacers.
 */
@Composable
private fun BoardMenuGroup(
    group: BoardMenuEntryUiModel.Group,
    onActionClick: (ShortcutCommand) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 4.dp),
    ) {
        Text(
            text = stringResource(group.labelResId),
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.tertiary,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
        )
        // Children share the parent's onActionClick, so a click inside a group is reported the
        // same way as a top-level action.
        group.children.forEach { action ->
            BoardMenuActionRow(action, onActionClick)
        }
    }
}

/**
 * One menu line: an optional icon, then a label that takes the rest of the width. A click reports
 * action.id through onActionClick.
 */
@Composable
private fun BoardMenuActionRow(
    action: BoardMenuEntryUiModel.Action,
    onActionClick: (ShortcutCommand) -> Unit,
) {
    // Only the label uses this colour. The icon keeps the default content colour of the row.
    val contentColor = when {
        action.destructive -> MaterialTheme.colorScheme.error
        else -> MaterialTheme.colorScheme.onSurface
    }
    // Disabled rows are faded to 38% opacity and their clickable is turned off, so they stay
    // visible but send no clicks.
    val alpha = if (action.enabled) 1f else 0.38f
    // clickable comes before padding, so the touch area includes the 18dp by 12dp padding. The
    // remember keyed on onActionClick and action keeps one click lambda until either changes. The
    // test tag embeds the id's name, so each action gets its own tag.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(alpha)
            .clickable(
                enabled = action.enabled,
                onClick = remember(onActionClick, action) { { onActionClick(action.id) } },
            )
            .padding(horizontal = 18.dp, vertical = 12.dp)
            .testTag("board-menu-action-${action.id.name}"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only IconID.Settings draws an icon. Any other value leaves the row with just its label.
        if (action.iconId == IconID.Settings) {
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = "",
            )
        }
        Text(
            text = stringResource(action.labelResId),
            modifier = Modifier.weight(1f),
            color = contentColor,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
