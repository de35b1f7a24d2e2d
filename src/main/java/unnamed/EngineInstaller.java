/*
 * Copies an engine's asset tree out of another installed package into this app's files, and
 * removes it again. installEngine gets the directory layout from resolveEngineDirs and opens the
 * other package's AssetManager. It rebuilds a staging directory, copies the assets under the given
 * root into it with copyAssetTree, and writes a JSON record beside staging. uninstallEngine goes
 * through the same layout in reverse: staging, then the engine directory, then the package
 * directory once it is empty.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class EngineInstaller {
    /**
     * Used for this app's own paths, for opening the engine package's context and for looking up
     * its install time.
     */
    public final Context context;

    /**
     *
     * @param context Any Context is acceptable.
     */
    public EngineInstaller(@NonNull Context context) {
        this.context = context;
    }

    /**
     * エンジンの assets を展開してインストールする
     *
     * @param applicationId     エンジンのパッケージ名
     * @param engineId          エンジンID
     * @param assetRoot         assets内のエンジンのルートディレクトリ
     */
    public final void installEngine(@NonNull String applicationId, @NonNull String engineId, @NonNull String assetRoot)
            throws PackageManager.NameNotFoundException, IOException {

        // An empty or whitespace-only root skips the copy step, so only the metadata file is
        // written.
        final String root = StringExt.trim(assetRoot).toString();
        EnginePaths paths = resolveEngineDirs(applicationId, engineId);

        // createPackageContext throws NameNotFoundException when no package with that name is
        // installed, before the package and engine directories are created.
        Context pkg = context.createPackageContext(applicationId, 0);
        AssetManager assets = pkg.getAssets();

        long apkVersion = EngineRegistry.installTime(context, applicationId);
        // Step 1: ディレクトリ準備
        ensureDirectory(paths.packageDir);
        ensureDirectory(paths.engineDir);

        // Any staging tree left by an earlier run is deleted and recreated, so files from a
        // previous install never mix with this copy.
        File staging = paths.stagingDir;
        if (staging.exists()) {
            FileUtils.deleteRecursively(staging);
        }
        ensureDirectory(staging);

        try {
            // Step 2: staging に全コピー（asset → File）
            if (root.length() > 0) {
                // AssetManager.list may return null; null and empty names are both treated as no
                // entries.
                String[] children = assets.list(root);
                if (children == null) {
                    children = new String[0];
                }
                List<String> childList = new ArrayList<>();
                for (String name : children) {
                    if (!name.isEmpty()) {
                        childList.add(name);
                    }
                }
                // Each child is copied under its own name directly into staging; the root folder
                // itself is not recreated there.
                for (String child : childList) {
                    copyAssetTree(assets, root + "/" + child, staging);
                }
            }

            // Step 3: .engine-installer.json を書き込み
            {
                File file = paths.metadataFile;
                // EngineInfo takes the package name, the engine id, the trimmed asset root, the
                // value from installTime and the current wall-clock time in milliseconds.
                EngineInfo metadata = new EngineInfo(applicationId, engineId, root, apkVersion, System.currentTimeMillis());
                JsonFormat json = EngineRegistry.json;
                KSerializer serializer = (KSerializer) EngineInfo.Companion.serializer();
                String text = json.encodeToString(serializer, metadata);
                FileUtils.writeText(file, text, Charsets.UTF_8);
            }
        } catch (Exception e) {
            // 途中失敗時は staging を削除
            FileUtils.deleteRecursively(staging);
            throw e;
        }
    }
    /**
     *
     * @param applicationId     エンジンのパッケージ名
     * @param engineId          エンジンID
     */
    public final EnginePaths resolveEngineDirs(@NonNull String applicationId, @NonNull String engineId) {
        // The engines root is created before the ids are checked, so it exists even when a blank
        // id is rejected.
        AppPaths paths = EngineRegistry.appPaths(context);
        File root = new File(paths.root, "engines");
        root.mkdirs();
        if (StringExt.isBlank(applicationId)) { Preconditions.require("packageName must not be blank."); return null; }
        String name = StringExt.trim(StringExt.baseName(engineId)).toString();
        if (StringExt.isBlank(name))          { Preconditions.require("engineId must not be blank."); return null; }
        // Strip a "lib" prefix and ".so" suffix; keep the trimmed name if nothing remains
        String stripped = StringExt.removeSuffix(StringExt.removePrefix(name, "lib"), ".so");
        String dirName = !StringExt.isBlank(stripped) ? stripped : name;
        File packageDir = new File(root, applicationId);
        File engineDir = new File(packageDir, dirName);
        File metadataFile = new File(engineDir, ".engine-installer.json");
        File stagingDir = new File(engineDir, "staging");
        return new EnginePaths(root, packageDir, engineDir, metadataFile, stagingDir);
    }

    /**
     *
     * @param applicationId エンジンのパッケージ名
     * @param engineId 　エンジンID
     */
    public final void uninstallEngine(@NonNull String applicationId, @NonNull String engineId) {
        EnginePaths paths = resolveEngineDirs(applicationId, engineId);
        File engineDir = paths.engineDir;

        // staging を削除
        File staging = paths.stagingDir;
        if (staging.exists()) {
            FileUtils.deleteRecursively(staging);
        }

        // engineDir を削除（FileUtils.deleteRecursively を使う）
        if (engineDir.exists()) {
            boolean deleted = FileUtils.deleteRecursively(engineDir);
            // If the engine directory cannot be fully deleted, the failure is only logged and the
            // method returns, leaving the package directory in place.
            if (!deleted) {
                ErrorLogger.log("Failed to delete engine directory: " + engineDir.getAbsolutePath());
                return;
            }
        }

        // packageDir が空なら削除
        File packageDir = paths.packageDir;
        if (packageDir.exists()) {
            File[] arr = packageDir.listFiles();
            // A null from listFiles is treated as an empty directory, and the result of delete is
            // not checked.
            if (arr == null) { arr = new File[0]; }

            if (arr.length == 0) {
                packageDir.delete();
            }
        }
    }

    /**
     * Only logs when mkdirs fails and never throws; a path that already exists, even as a plain
     * file, is left unchanged.
     */
    public static void ensureDirectory(File dir) {
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            if (!created) {
                ErrorLogger.log("Failed to create directory: " + dir.getAbsolutePath());
            }
        }
    }
    /**
     * Copies one asset path into destRoot by recursion. A path with no listed children is treated
     * as a file and streamed to destRoot under its base name; otherwise a directory of that name
     * is created and each child is copied into it. An empty asset directory therefore takes the
     * file branch.
     */
    public static void copyAssetTree(
            AssetManager assets,
            String root,
            File destRoot
    ) throws IOException {

        String[] children = assets.list(root);
        if (children == null) {
            children = new String[0];
        }
        List<String> childList = new ArrayList<>();
        for (String name : children) {
            if (!name.isEmpty()) {
                childList.add(name);
            }
        }
        if (childList.isEmpty()) {
            ensureDirectory(destRoot);
            File outFile = new File(destRoot, StringExt.baseName(root));
            try (InputStream input = assets.open(root);
                 OutputStream output = new FileOutputStream(outFile)) {
                StreamUtils.copy(input, output);
            }
        } else {
            File dir = new File(destRoot, StringExt.baseName(root));
            ensureDirectory(dir);
            for (String child : childList) {
                copyAssetTree(assets, root + "/" + child, dir);
            }
        }
    }

    /**
     * Same walk and output layout as copyAssetTree; only the child path is built with a
     * StringBuilder. installEngine uses copyAssetTree.
     */
    public static void extractAssetTree(
            AssetManager assets,
            String root,
            File destRoot
    ) throws IOException {

        String[] children = assets.list(root);
        if (children == null) {
            children = new String[0];
        }
        List<String> childList = new ArrayList<>();
        for (String name : children) {
            if (!name.isEmpty()) {
                childList.add(name);
            }
        }
        if (childList.isEmpty()) {
            ensureDirectory(destRoot);
            File outFile = new File(destRoot, StringExt.baseName(root));
            try (InputStream input = assets.open(root);
                 OutputStream output = new FileOutputStream(outFile)) {
                StreamUtils.copy(input, output);
            }
        } else {
            File dir = new File(destRoot, StringExt.baseName(root));
            ensureDirectory(dir);
            for (String child : childList) {
                StringBuilder sb = new StringBuilder();
                sb.append(root);
                sb.append("/");
                sb.append(child);
                extractAssetTree(assets, sb.toString(), dir);
            }
        }
    }

}
