/*
 * Shows a kifu file screen whose mode, Open or Save, comes from the launching intent, and hands
 * the chosen URI back to the caller as result extras. onCreate reads the mode and, in Save mode,
 * builds a suggested file name. It then picks a starting URI: the saved folder when a persisted
 * read permission covers it, or the app's own kif directory when no folder is saved. It calls
 * startLoadingFile for that URI before setting the composable content. The MutableState fields are
 * shared between the UI, the two launcher callbacks and the loading coroutine, and finishWithUri
 * or finishWithUriAndName end the activity with RESULT_OK.
 */
package com.zalrezo.sdroid2.ui.kifu;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;

import com.zalrezo.sdroid2.MyApp;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityLauncher;
import unnamed.AppPaths;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.ComposableContent;
import unnamed.ContentHost;
import unnamed.ContractSelector;
import unnamed.CoreUtils;
import unnamed.EdgeToEdgeSetup;
import unnamed.Empties;
import unnamed.EmptyMarker;
import unnamed.FailureWrapper;
import unnamed.FileMode;
import unnamed.GameUtils;
import unnamed.KifuFileAction;
import unnamed.KifuNaming;
import unnamed.KifuStateUpdater;
import unnamed.LazyValue;
import unnamed.LoadKifuCoroutine;
import unnamed.MutableState;
import unnamed.ObjectsUtil;
import unnamed.ResultCallback2;
import unnamed.StateUtils;
import unnamed.StringExt;
import unnamed.StringSearch;
import unnamed.SwitchLambda;

public final class KifuFileActivity extends BaseActivity {

    public static final int NO_REQUEST_CODE = 0;

    public final MutableState mode              = StateUtils.mutableStateOf(FileMode.Open);
    /**
     * Stays null until onCreate finds a usable folder; startLoadingFile does nothing while it is
     * null.
     */
    public final MutableState selectedUri       = StateUtils.mutableStateOf(null);
    public final MutableState fileSourceState   = StateUtils.mutableStateOf(Empties.emptyList);
    public final MutableState fileTypeState     = StateUtils.mutableStateOf(EmptyMarker.instance);
    public final MutableState isLoading         = StateUtils.mutableStateOf(false);
    public final MutableState loadedKifu        = StateUtils.mutableStateOf(null);
    public final MutableState suggestedFileName = StateUtils.mutableStateOf("");
    public final MutableState isProcessing      = StateUtils.mutableStateOf(false);

    public final LazyValue lazyProvider = new LazyValue(new KifuFileAction(this, 3));

    public final ActivityLauncher openFileLauncher;
    public final ActivityLauncher createFileLauncher;

    /**
     * Registers both launchers during construction, before the activity is created; the
     * ResultCallback2 index, 0 or 1, picks which result handler runs.
     */
    public KifuFileActivity() {
        this.openFileLauncher = registerLauncher(
                new ResultCallback2(this, 0),
                new ContractSelector(1));

        this.createFileLauncher = registerLauncher(
                new ResultCallback2(this, 1),
                new ContractSelector(2));
    }

    /**
     * Lower-cases with Locale.ROOT so the match does not depend on the device language, then
     * matches four extensions; for example "GAME.KIF" becomes "game.kif" and matches, while null,
     * blank or "game.txt" return false.
     */
    public static boolean isKifuFileName(String name) {
        if (name != null && !StringExt.isBlank(name)) {
            Locale locale = Locale.ROOT;
            locale.getClass();
            String lower = name.toLowerCase(locale);
            return StringSearch.endsWith(lower, ".kif", false)  ||
                    StringSearch.endsWith(lower, ".ki2", false)  ||
                    StringSearch.endsWith(lower, ".kifu", false) ||
                    StringSearch.endsWith(lower, ".csa", false);
        }
        return false;
    }

    /**
     * Result code -1 is Activity.RESULT_OK; the mode extra carries the FileMode's value so the
     * caller can tell an open result from a save result.
     */
    public final void finishWithUri(Uri uri) {
        Intent intent = new Intent()
                .putExtra("kifu_file_selected_uri", uri.toString())
                .putExtra("kifu_file_mode", ((FileMode) mode.getValue()).value);
        intent.getClass();
        setResult(-1, intent);
        finish();
    }

    /**
     * Pushes the file name into the shared app state through KifuStateUpdater before building the
     * same result as finishWithUri, with the name added as an extra.
     */
    public final void finishWithUriAndName(Uri uri, String fileName) {
        AppServices companion = AppServices.instance;
        AppServices.updateState(new KifuStateUpdater(fileName, 12));
        companion.attach(this);

        Intent intent = new Intent()
                .putExtra("kifu_file_selected_uri", uri.toString())
                .putExtra("kifu_file_file_name", fileName)
                .putExtra("kifu_file_mode", ((FileMode) mode.getValue()).value);
        intent.getClass();
        setResult(-1, intent);
        finish();
    }

    /**
     * Only loads when a URI is selected.
     */
    public final void startLoadingFile() {
        Uri uri = (Uri) selectedUri.getValue();
        if (uri == null) return;

        // Raises the loading flag and drops the earlier result before the coroutine starts, so the
        // UI shows loading and no stale kifu for the new URI.
        isLoading.setWithPolicy(null, Boolean.TRUE);
        loadedKifu.setValue(null);

        // Runs in the activity's lifecycle scope, so the load is tied to this activity's
        // lifecycle.
        StateUtils.launch(CoreUtils.lifecycleScope(this), null, new LoadKifuCoroutine(this, uri, null, 22), 3);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeSetup.enable(this);

        String stringExtra = getIntent().getStringExtra("kifu_file_mode");
        // GameUtils.findMode turns the raw extra, which may be null, into a FileMode; the result
        // drives both the initial state and the content below.
        FileMode fileMode = GameUtils.findMode(stringExtra);
        mode.setWithPolicy(null, fileMode);

        if (fileMode == FileMode.Save) {
            String initialName = getIntent().getStringExtra("kifu_file_initial_file_name");
            // Trims the caller's name; a missing extra becomes "" so the blank check below falls
            // back to the default name from settings.
            String baseName = (initialName != null) ? StringExt.trim(initialName).toString() : null;

            if (baseName == null) {
                baseName = "";
            }

            String fileName = KifuNaming.withExtension(
                    StringExt.isBlank(baseName)
                            ? AppServices.settings().defaultFileName
                            : baseName,
                    ".kif");
            suggestedFileName.setWithPolicy(null, fileName);
        }

        String savedFileUri = AppServices.settings().savedFileUri;

        if (StringExt.isBlank(savedFileUri)) {
            // no saved folder: fall back to the app's own "kif" directory
            Application application = getApplication();
            AppPaths paths = (AppPaths) ((MyApp) application).appPaths.getValue();
            File directory = new File(paths.rootDir, "kif");
            // The mkdirs result is not checked; the URI is selected whether or not the directory
            // could be created.
            directory.mkdirs();
            selectedUri.setValue(Uri.fromFile(directory));
            startLoadingFile();
        } else {
            Object parsed;
            // Any failure from Uri.parse is caught and wrapped, so the next line yields a null URI
            // instead of throwing out of onCreate.
            try { parsed = Uri.parse(savedFileUri); } catch (Throwable t) { parsed = new FailureWrapper(t); }
            Uri uri = (Uri) (parsed instanceof FailureWrapper ? null : parsed);

            if (uri != null) {
                boolean hasPermission = false;
                ContentResolver cr = getContentResolver();
                List<UriPermission> perms = cr.getPersistedUriPermissions();
                perms.getClass();
                if (perms instanceof Collection && ((Collection) perms).isEmpty()) {
                    // no persisted permissions
                } else {
                    Iterator<UriPermission> it = perms.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        UriPermission perm = it.next();
                        // Needs an exact URI match and read access; a grant for another folder or
                        // a write-only grant does not count.
                        if (ObjectsUtil.equal(perm.getUri(), uri) && perm.isReadPermission()) {
                            hasPermission = true;
                            break;
                        }
                    }
                }
                // Without a matching grant, selectedUri stays null and nothing is loaded.
                if (hasPermission) {
                    selectedUri.setWithPolicy(null, uri);
                    startLoadingFile();
                }
            }
        }

        // Builds the composable content with the mode chosen above.
        ContentHost.setContent(this, new ComposableContent(-828056747,
                new SwitchLambda(16, this, fileMode), true));
    }
}
