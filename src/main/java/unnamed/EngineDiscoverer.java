/*
 * Bundles several unrelated helpers behind one class whose int type, fixed by the constructor,
 * picks what the instance callbacks do: profile-install result logging, typeface loading and a
 * block size. The static helpers cover a binary search over a newline-separated byte list of
 * domain entries, lock-free removal from a shared ordered set held in GlobalState.links, and
 * encoding of protocol names as length-prefixed bytes. The largest path is discoverEngines: it
 * asks the PackageManager for apps answering the "intent.shogi.provider.ENGINE" action, reads each
 * app's enginelist.xml through parseEngineList, and turns the entries into deduplicated, sorted
 * OexEngine objects.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

public class EngineDiscoverer implements Move2, ResultCallback, OffsetTranslator, ItemListener, FontProvider {
    /**
     * Selects behaviour in the switch-based methods: 0 gives blockSize 16, 11 makes loadTypeface
     * call createTypeface directly, and 16 silences onDiagnostic and onResult; every other value
     * takes the default branches.
     */
    public final int type;

    public EngineDiscoverer(final int type) {
        this.type = type;
    }

    /**
     * Sets type 15 and stops construction through Errors.fail, followed by throw null, when
     * CommonUtils.isFipsCompatible(1) reports false.
     */
    public EngineDiscoverer(final byte[] key, final Provider provider) {
        type = 15;
        if (!CommonUtils.isFipsCompatible(1)) {
            Errors.fail("Cannot use AES-CMAC in FIPS-mode, as BoringCrypto module is not available");
            throw null;
        }
        // SecretKeySpec throws IllegalArgumentException for a null or empty key, so such a key
        // also fails construction here.
        new SecretKeySpec(key, "AES");
    }

    public EngineDiscoverer(final Options options, final int flags) {
        type = 20;
    }

    public EngineDiscoverer(final Parent parent, final EngineDiscoverer other) {
        type = 14;
    }

    // Binary search over sorted, newline-separated entries; the domain labels are compared joined by '.'
    public static final String binarySearch(final byte[] entries, final byte[][] labels, final int labelIndex) {
        // Requires entries sorted by unsigned bytes, with every entry (the last one included)
        // ended by '\n', because the forward scan below stops only at a newline. Returns the
        // matching entry as a UTF-8 string, or null when the range [low, high) empties.
        final byte[] wildcard = PublicSuffixDatabase.e;
        int high = entries.length;
        int low = 0;
        while (low < high) {
            int mid;
            // Walks back from the midpoint to the newline before it, or to -1 at the array start,
            // so start lands on the first byte of a whole entry.
            for (mid = (low + high) / 2; mid > -1 && entries[mid] != 10; mid--) {}
            final int start = mid + 1;
            int offset = 1;
            int end;
            // Starts at offset 1, so an entry is taken to hold at least one byte; end ends up at
            // the index of its terminating newline.
            while (true) {
                end = start + offset;
                if (entries[end] == 10) {
                    break;
                }
                offset++;
            }
            final int entryLength = end - start;
            int currentLabel = labelIndex;
            int expectDot = 0;
            int labelPos = 0;
            int bytePos = 0;
            int compare;
            // Compares the joined labels with the entry byte by byte; when one label runs out a
            // '.' (46) is fed in before the next, and labelPos is set to -1 so the increment after
            // the dot brings it back to 0.
            while (true) {
                int labelByte;
                if (expectDot != 0) {
                    labelByte = 46;
                    expectDot = 0;
                } else {
                    final byte b = labels[currentLabel][labelPos];
                    final byte[] table = HexParser.table;
                    labelByte = b & 0xFF;
                }
                final byte b = entries[start + bytePos];
                final byte[] table = HexParser.table;
                // Both sides are masked to 0..255, so bytes are compared unsigned; a negative
                // result means the key sorts before this entry.
                compare = labelByte - (b & 0xFF);
                if (compare != 0) {
                    break;
                }
                bytePos++;
                labelPos++;
                if (bytePos == entryLength) {
                    break;
                }
                if (labels[currentLabel].length != labelPos) {
                    continue;
                }
                // Running out of labels ends the loop with compare still 0, leaving the length
                // check below to settle the order.
                if (currentLabel == labels.length - 1) {
                    break;
                }
                currentLabel++;
                labelPos = -1;
                expectDot = 1;
            }
            if (compare >= 0) {
                // The key sorts after this entry, so the search continues just past the entry's
                // terminating newline.
                if (compare > 0) {
                    low = end + 1;
                    continue;
                }
                // The shared prefix matched, so the shorter side sorts first; remaining label
                // bytes are summed over all later labels (dots not counted) and compared with the
                // bytes left in the entry.
                final int entryRemaining = entryLength - bytePos;
                int labelsRemaining = labels[currentLabel].length - labelPos;
                currentLabel++;
                final int labelCount = labels.length;
                for (; currentLabel < labelCount; currentLabel++) {
                    labelsRemaining += labels[currentLabel].length;
                }
                // Equal remainders mean an exact match: labels {"co","uk"} against entry "co.uk"
                // end with bytePos 5 and both remainders 0, returning "co.uk". Labels {"co"}
                // against "com" leave 0 label bytes against 1 entry byte, so the search moves
                // left.
                if (labelsRemaining >= entryRemaining) {
                    if (labelsRemaining <= entryRemaining) {
                        final Charset charset = StandardCharsets.UTF_8;
                        return new String(entries, start, entryLength, charset);
                    }
                    low = end + 1;
                    continue;
                }
            }
            // Reached for a negative compare or a key that is a shorter prefix of the entry,
            // keeping only the half before mid.
            high = mid;
        }
        return null;
    }

    public static final int withImpliedFlag(int flags) {
        // Bit 0x2 implies bit 0x40: 0x2 becomes 0x42, while 0x40 or 0x0 come back unchanged.
        if ((flags & 0x2) != 0x0) {
            flags |= 0x40;
        }
        return flags;
    }

    // Removes the key from the shared ordered set, relinking its neighbours
    public static final void unlink(final EngineDiscoverer key) {
        // Retries until the compare-and-set succeeds, rebuilding the LinkedSet (first, last, map
        // of key to previous/next Links) from the latest snapshot each time, so a concurrent
        // change only causes another pass.
        final AtomicValue state = GlobalState.links;
        AtomicValue current;
        LinkedSet value;
        LinkedSet updated;
        do {
            current = GlobalState.links;
            value = (LinkedSet) current.getValue();
            TrieMap map = value.map;
            final Links links = (Links) map.get(key);
            // An absent key leaves updated identical to value, which ends the loop without a
            // compare-and-set.
            if (links == null) {
                updated = value;
            } else {
                Object previous = links.previous;
                final Object next = links.next;
                final TrieNode root = map.root;
                // Removes the key from the trie; an unchanged root keeps the old map, a null root
                // becomes TrieMap.EMPTY, and otherwise the size drops by one.
                final TrieNode newRoot = root.remove(key != null ? key.hashCode() : 0, 0, key);
                if (root != newRoot) {
                    if (newRoot == null) {
                        map = TrieMap.EMPTY;
                    } else {
                        map = new TrieMap(newRoot, map.size - 1);
                    }
                }
                final Sentinels end = Sentinels.END;
                // Sentinels.END marks a missing neighbour; a real previous element gets its next
                // pointer moved past the removed key, keeping its own previous.
                if (previous != end) {
                    final Object found = map.get(previous);
                    Objects.requireNonNull(found);
                    final Links previousLinks = (Links) found;
                    map = map.put(previous, new Links(previousLinks.previous, next));
                }
                // Likewise a real next element gets its previous pointer set to the removed key's
                // previous.
                if (next != end) {
                    final Object found = map.get(next);
                    Objects.requireNonNull(found);
                    final Links nextLinks = (Links) found;
                    map = map.put(next, new Links(previous, nextLinks.next));
                }
                // The first element changes only when the removed key had no previous, and the
                // last only when it had no next; removing a sole element makes both END.
                final Object first = previous != end ? value.first : next;
                if (next != end) {
                    previous = value.last;
                }
                updated = new LinkedSet(first, previous, map);
            }
        } while (value != updated && !current.compareAndSet(value, updated));
    }

    /**
     * Drops HttpProtocol.HTTP_1_0 and maps the rest, in list order, to their protocolName strings.
     */
    public static ArrayList alpnProtocolNames(final List list) {
        final ArrayList<Object> filtered = new ArrayList<Object>();
        for (final Object next : list) {
            if ((HttpProtocol) next != HttpProtocol.HTTP_1_0) {
                filtered.add(next);
            }
        }
        // The capacity comes from Collections2.sizeOrDefault with 10 as its fallback argument.
        final ArrayList<Object> names = new ArrayList<Object>(Collections2.sizeOrDefault((Iterable) filtered, 10));
        final int size = filtered.size();
        int index = 0;
        while (index < size) {
            final Object protocol = filtered.get(index);
            index++;
            names.add(((HttpProtocol) protocol).protocolName);
        }
        return names;
    }

    public static byte[] concatLengthPrefixed(final List list) throws EOFException {
        // Produces the wire form of the names from alpnProtocolNames: each is written as one
        // length byte followed by its UTF-8 text, so an 8-character ASCII name takes 9 bytes.
        final WireBuffer buffer = new WireBuffer();
        final ArrayList names = alpnProtocolNames(list);
        final int size = names.size();
        int index = 0;
        while (index < size) {
            final String s = (String) names.get(index);
            index++;
            // The prefix is the String's char count, which equals its UTF-8 byte count only for
            // ASCII names.
            buffer.writeByte(s.length());
            buffer.writeUtf8(s);
        }
        // Reads back everything written, giving one contiguous array.
        return buffer.readByteArray(buffer.size);
    }

    // Reads the <engine> elements of an enginelist.xml resource and closes the parser
    public static ArrayList parseEngineList(final XmlResourceParser parser) throws Exception {
        // Collects an EngineListEntry for each qualifying <engine> start tag and closes the parser
        // on both the normal and the failing path.
        final ArrayList list = new ArrayList<>();
        try {
            int eventType = parser.getEventType();
            while (true) {
                String assets = null;
                // Event 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG; assets is reset here
                // so no value carries over from an earlier element.
                if (eventType == 1) {
                    break;
                }
                if (eventType == 2 && StringSearch.matches(parser.getName(), "engine", true)) {
                    final String nameAttribute = parser.getAttributeValue(null, "name");
                    final String fileNameAttribute = parser.getAttributeValue(null, "filename");
                    String fileName;
                    // A filename attribute that is missing or blank after trimming means the
                    // element is skipped entirely.
                    if (fileNameAttribute == null || (fileName = StringExt.trim(fileNameAttribute).toString()) == null
                            || StringExt.isBlank(fileName)) {
                        fileName = null;
                    }
                    if (fileName != null && !StringExt.isBlank(fileName)) {
                        final String targetAttribute = parser.getAttributeValue(null, "target");
                        List targets;
                        // Splits target on '|', trims each part and drops empty ones, so "a | b||"
                        // gives ["a","b"]; without the attribute the shared Empties.LIST is used.
                        if (targetAttribute != null) {
                            final char[] separators = new char[1];
                            int index = 0;
                            separators[0] = '|';
                            final Iterable parts = (Iterable) StringExt.split(targetAttribute, separators);
                            final ArrayList trimmed = new ArrayList<>(Collections2.sizeOrDefault(parts, 10));
                            for (final String part : (Iterable<String>) parts) {
                                trimmed.add(StringExt.trim(part).toString());
                            }
                            final ArrayList nonEmpty = new ArrayList<>();
                            targets = nonEmpty;
                            final int size = trimmed.size();
                            while (index < size) {
                                final Object target = trimmed.get(index);
                                index++;
                                if (((String) target).length() > 0) {
                                    nonEmpty.add(target);
                                }
                            }
                        } else {
                            targets = Empties.LIST;
                        }
                        final String assetsAttribute = parser.getAttributeValue(null, "assets");
                        String name;
                        // A missing or whitespace-only name becomes null, letting discoverEngines
                        // fall back to the app label.
                        if (nameAttribute == null || (name = StringExt.trim(nameAttribute).toString()) == null
                                || name.length() <= 0) {
                            name = null;
                        }
                        // Only the piece StringExt.afterLast takes after "/" is stored as the
                        // entry's file name.
                        final String entryFile = StringExt.afterLast(fileName, "/");
                        // Assets stays null unless the attribute has text after trimming.
                        if (assetsAttribute != null) {
                            final String trimmedAssets = StringExt.trim(assetsAttribute).toString();
                            if (trimmedAssets != null && trimmedAssets.length() > 0) {
                                assets = trimmedAssets;
                            }
                        }
                        list.add(new EngineListEntry(name, entryFile, targets, assets));
                    }
                }
                eventType = parser.next();
            }
        } catch (final Throwable t) {
            // Rethrows the original failure after closeFinally has closed the parser with that
            // throwable passed along.
            try {
                throw t;
            } finally {
                StreamUtils.closeFinally(parser, t);
            }
        }
        // The success path closes with a null cause before returning the entries in document
        // order.
        StreamUtils.closeFinally(parser, null);
        return list;
    }

    /**
     * Logs DIAGNOSTIC_PROFILE_IS_COMPRESSED for every type except 16, which returns silently; the
     * default branch falls through into that return.
     */
    @Override
    public void onDiagnostic() {
        switch (this.type) {
            default: {
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
            }
            case 16: {
                return;
            }
        }
    }

    /**
     * Maps result codes 1 to 8, 10 and 11 to their names; any other code logs an empty message.
     * Type 16 logs nothing.
     */
    @Override
    public void onResult(final int code, final Object data) {
        switch (this.type) {
            default: {
                String message;
                switch (code) {
                    default: {
                        message = "";
                        break;
                    }
                    case 11: {
                        message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    }
                    case 10: {
                        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    }
                    case 8: {
                        message = "RESULT_PARSE_EXCEPTION";
                        break;
                    }
                    case 7: {
                        message = "RESULT_IO_EXCEPTION";
                        break;
                    }
                    case 6: {
                        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    }
                    case 5: {
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    }
                    case 4: {
                        message = "RESULT_NOT_WRITABLE";
                        break;
                    }
                    case 3: {
                        message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    }
                    case 2: {
                        message = "RESULT_ALREADY_INSTALLED";
                        break;
                    }
                    case 1: {
                        message = "RESULT_INSTALL_SUCCESS";
                        break;
                    }
                }
                // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so data must
                // then be a Throwable or null; other codes go to the debug log.
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", message);
                    return;
                }
                Log.e("ProfileInstaller", message, (Throwable) data);
            }
            case 16: {}
        }
    }

    /**
     * Offsets map one to one in both directions, together with toOriginal.
     */
    @Override
    public int toTransformed(final int offset) {
        return offset;
    }

    public void onItemsMoved(final ItemList items, final int newIndex, final int oldIndex) {
    }

    @Override
    public int toOriginal(final int offset) {
        return offset;
    }

    /**
     * Type 11 skips the weight suffix and builds the typeface through createTypeface.
     */
    public Typeface loadTypeface(final NamedText namedText, final Weight weight, final int style) {
        switch (this.type) {
            case 11: {
                return createTypeface(namedText.key, weight, style);
            }
            default: {
                String family = namedText.key;
                // The weight is bucketed in hundreds: 0..199 adds "-thin", 200..399 "-light",
                // 500..599 "-medium", 800..1099 "-black"; 400..499, 600..799 and all other values
                // keep the plain family, so weight 300 asks for "family-light".
                final int bucket = weight.value / 100;
                if (bucket >= 0 && bucket < 2) {
                    family = family.concat("-thin");
                } else if (2 <= bucket && bucket < 4) {
                    family = family.concat("-light");
                } else if (bucket != 4) {
                    if (bucket == 5) {
                        family = family.concat("-medium");
                    } else if ((6 > bucket || bucket >= 8) && 8 <= bucket && bucket < 11) {
                        family = family.concat("-black");
                    }
                }
                final int length = family.length();
                Typeface typeface = null;
                if (length != 0) {
                    // The suffixed family is kept only if it resolves to something other than both
                    // default fallbacks, which shows that a typeface of that family name was
                    // actually found.
                    final Typeface candidate = createStyledTypeface(family, weight, style);
                    if (!ObjectsUtil.areEqual(candidate, Typeface.create(Typeface.DEFAULT, FontStyles.toStyle(weight, style)))
                            && !ObjectsUtil.areEqual(candidate, createStyledTypeface(null, weight, style))) {
                        typeface = candidate;
                    }
                }
                // Without an accepted candidate, the unsuffixed key family is used with the same
                // weight and style.
                return typeface == null ? createStyledTypeface(namedText.key, weight, style) : typeface;
            }
        }
    }

    // Finds installed apps offering OEX engines and reads their enginelist.xml entries
    public List discoverEngines(final Context context) {
        // On API 33 and above the flags come from ApiCompat.resolveFlags; below that, 128 is
        // PackageManager.GET_META_DATA.
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent("intent.shogi.provider.ENGINE");
        List resolved;
        if (Build.VERSION.SDK_INT >= 33) {
            resolved = packageManager.queryIntentActivities(intent, ApiCompat.resolveFlags());
        } else {
            resolved = packageManager.queryIntentActivities(intent, 128);
        }
        Log.i("OexEngineDiscoverer", "queryIntentActivities action=intent.shogi.provider.ENGINE count=" + resolved.size());
        final ArrayList apps = new ArrayList<>();
        for (final ResolveInfo resolveInfo : (Iterable<ResolveInfo>) (Iterable) resolved) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            EngineApp app;
            // Matches without activityInfo are skipped, since no package name can be read from
            // them.
            if (activityInfo == null) {
                app = null;
            } else {
                app = new EngineApp(Objects.requireNonNull(activityInfo.packageName),
                        resolveInfo.loadLabel(packageManager).toString());
            }
            if (app != null) {
                apps.add(app);
            }
        }
        // Keeps the first app per package name, so an app exposing several matching activities is
        // processed once.
        final HashSet seenPackages = new HashSet<>();
        final ArrayList uniqueApps = new ArrayList<>();
        final int appCount = apps.size();
        int appIndex = 0;
        while (appIndex < appCount) {
            final Object app = apps.get(appIndex);
            appIndex++;
            if (seenPackages.add(((EngineApp) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        final ArrayList engines = new ArrayList<>();
        final int uniqueCount = uniqueApps.size();
        int uniqueIndex = 0;
        while (uniqueIndex < uniqueCount) {
            final EngineApp app = (EngineApp) uniqueApps.get(uniqueIndex);
            uniqueIndex++;
            final String packageName = app.packageName;
            Object applicationInfo;
            // Any failure to load ApplicationInfo turns into a null result rather than stopping
            // discovery.
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (final Throwable t) {
                applicationInfo = new Failure(t);
            }
            if (applicationInfo instanceof Failure) {
                applicationInfo = null;
            }
            final ApplicationInfo appInfo = (ApplicationInfo) applicationInfo;
            String libraryDir;
            String nativeLibraryDir;
            // A missing, null or blank native library directory becomes "", which is what each
            // engine then receives.
            if (appInfo == null || (nativeLibraryDir = appInfo.nativeLibraryDir) == null
                    || (libraryDir = StringExt.trim(nativeLibraryDir).toString()) == null || libraryDir.length() <= 0) {
                libraryDir = null;
            }
            final String nativeDir = libraryDir == null ? "" : libraryDir;
            final boolean blankPackage = StringExt.isBlank(packageName);
            Object entries = Empties.LIST;
            // Leaves entries as the empty list unless a non-empty enginelist is read; every
            // failure path logs its reason and falls through with no engines for this package.
            resolve: {
                if (!blankPackage) {
                    Object resourcesResult;
                    try {
                        resourcesResult = context.getPackageManager().getResourcesForApplication(packageName);
                    } catch (final Throwable t) {
                        resourcesResult = new Failure(t);
                    }
                    final Throwable resourcesError = Results.exceptionOrNull(resourcesResult);
                    if (resourcesError == null) {
                        final Resources resources = (Resources) resourcesResult;
                        // getIdentifier returns 0 when the app has no xml resource named
                        // enginelist.
                        final int identifier = resources.getIdentifier("enginelist", "xml", packageName);
                        if (identifier == 0) {
                            Log.i("OexEngineListResolver", "enginelist.xml resource not found package=".concat(packageName));
                        } else {
                            Object xml;
                            try {
                                xml = resources.getXml(identifier);
                            } catch (final Throwable t) {
                                xml = new Failure(t);
                            }
                            final Throwable openError = Results.exceptionOrNull(xml);
                            if (openError == null) {
                                final XmlResourceParser parser = (XmlResourceParser) xml;
                                Object parsed;
                                try {
                                    parsed = parseEngineList(parser);
                                } catch (final Throwable t) {
                                    parsed = new Failure(t);
                                }
                                if (!(parsed instanceof Failure)) {
                                    final List parsedEntries = (List) parsed;
                                    if (!((Collection) parsedEntries).isEmpty()) {
                                        Log.i("OexEngineListResolver",
                                                "Resolved enginelist package=" + packageName + " entries=" + parsedEntries.size());
                                        // Keeps the first entry for each file name, so later
                                        // duplicates in the same list are dropped.
                                        final HashSet seenFiles = new HashSet<>();
                                        final ArrayList distinctEntries = new ArrayList<>();
                                        entries = distinctEntries;
                                        for (final Object entry : (Iterable) parsedEntries) {
                                            if (seenFiles.add(((EngineListEntry) entry).fileName)) {
                                                distinctEntries.add(entry);
                                            }
                                        }
                                        break resolve;
                                    }
                                    Log.i("OexEngineListResolver",
                                            "enginelist had no engine entries package=".concat(packageName));
                                }
                                // Parse failures are logged with their message; an empty but valid
                                // list was already logged above.
                                final Throwable parseError = Results.exceptionOrNull(parsed);
                                if (parseError != null) {
                                    Log.i("OexEngineListResolver",
                                            "Failed to parse enginelist package=" + packageName + " reason=" + parseError.getMessage());
                                }
                            } else {
                                Log.i("OexEngineListResolver",
                                        "Failed to open enginelist parser package=" + packageName + " resId=" + identifier
                                        + " reason=" + openError.getMessage());
                            }
                        }
                    } else {
                        Log.i("OexEngineListResolver",
                                "Failed to get resources for package=" + packageName + " reason=" + resourcesError.getMessage());
                    }
                }
            }
            final Iterable entryIterable = (Iterable) entries;
            final ArrayList packageEngines = new ArrayList<>(Collections2.sizeOrDefault(entryIterable, 10));
            for (final EngineListEntry entry : (Iterable<EngineListEntry>) entryIterable) {
                // The file name is normalized and trimmed before use as both the engine file and
                // the last-resort display name.
                final String fileName = StringExt.trim(StringExt.normalize(entry.fileName)).toString();
                final String entryName = entry.name;
                String displayName;
                // The display name is the trimmed entry name, else the trimmed app label, else the
                // file name.
                pickName: {
                    if (entryName != null) {
                        displayName = StringExt.trim(entryName).toString();
                        if (displayName != null) {
                            if (displayName.length() <= 0) {
                                displayName = null;
                            }
                            if (displayName != null) {
                                break pickName;
                            }
                        }
                    }
                    final String label = app.label;
                    if (label == null || (displayName = StringExt.trim(label).toString()) == null
                            || displayName.length() <= 0) {
                        displayName = null;
                    }
                    if (displayName == null) {
                        displayName = fileName;
                    }
                }
                final String assets = entry.assets;
                // Missing assets are passed as "".
                final OexEngine engine = new OexEngine(packageName, displayName, fileName, assets == null ? "" : assets, nativeDir);
                Log.i("OexEngineDiscoverer",
                        CommonUtils.builder("Accept OEX engine package=", packageName, " file=", fileName, " name=")
                                .append(displayName).toString());
                packageEngines.add(engine);
            }
            // Collects this package's engines into engines, which the next pass deduplicates.
            CollectionUtils.addAll(packageEngines, engines);
        }
        // Keeps the first engine per Keys.keyOf value, so the same engine seen through different
        // paths appears once.
        final HashSet seenKeys = new HashSet<>();
        final ArrayList distinctEngines = new ArrayList<>();
        final int engineCount = engines.size();
        int engineIndex = 0;
        while (engineIndex < engineCount) {
            final Object engine = engines.get(engineIndex);
            engineIndex++;
            if (seenKeys.add(Keys.keyOf((OexEngine) engine))) {
                distinctEngines.add(engine);
            }
        }
        // Orders the result with a SelectorComparator built on KeySelector(11).
        final KeySelector selector = new KeySelector(11);
        final List sorted = ListUtils.sortedWith(distinctEngines, new SelectorComparator(selector, 0));
        Log.i("OexEngineDiscoverer", "Detected OEX engines count=" + sorted.size());
        return sorted;
    }

    public int blockSize() {
        // Type 0 reports 16; every other type reports 8.
        switch (this.type) {
            case 0:
                return 16;
            default:
                return 8;
        }
    }

    /**
     * Style 0 with Weight.NORMAL and no family gives Typeface.DEFAULT directly.
     */
    public static Typeface createTypeface(final String family, final Weight weight, final int style) {
        if (style == 0 && ObjectsUtil.areEqual(weight, Weight.NORMAL) && (family == null || family.length() == 0)) {
            return Typeface.DEFAULT;
        }
        // Applies the numeric weight to the family typeface, or to DEFAULT when the family is
        // null, with italic only for style 1.
        return Typeface.create(family == null ? Typeface.DEFAULT : Typeface.create(family, 0), weight.value, style == 1);
    }

    /**
     * Unlike createTypeface, the weight and style are folded into one style value by
     * FontStyles.toStyle instead of a numeric weight.
     */
    public static Typeface createStyledTypeface(final String family, final Weight weight, final int style) {
        if (style == 0 && ObjectsUtil.areEqual(weight, Weight.NORMAL) && (family == null || family.length() == 0)) {
            return Typeface.DEFAULT;
        }
        final int typefaceStyle = FontStyles.toStyle(weight, style);
        if (family != null && family.length() != 0) {
            return Typeface.create(family, typefaceStyle);
        }
        // A null or empty family uses the platform default typeface for that style.
        return Typeface.defaultFromStyle(typefaceStyle);
    }

    public static boolean isDalvik() {
        // Only an exact "Dalvik" value of java.vm.name counts; a missing property gives false.
        final String property = System.getProperty("java.vm.name");
        if (property != null) {
            return "Dalvik".equals(property);
        }
        return false;
    }

    public static Piece getEntry(final PieceType pieceType, final Side side) {
        int offset;
        // Piece.ALL is read with an offset of 16 for WHITE pieces, so a type with ordinal 3 maps
        // to index 19 for WHITE and index 3 for any other side.
        if (side == Side.WHITE) {
            offset = 16;
        }
        else {
            offset = 0;
        }
        return (Piece) Piece.ALL.get(pieceType.ordinal() + offset);
    }

    private final void ignore(final int code, final Object data) {
    }

    private final void ignore() {
    }
}
