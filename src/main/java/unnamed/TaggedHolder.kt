/*
 * Holds an integer kind and two untyped slots, primary and secondary, and uses that one shape for
 * many unrelated jobs: Custom Tabs lookup and binding, board move checks with drops and
 * promotions, WorkManager queries, saved-state bundles, ECDSA and AES parameter building, engine
 * option files, serializer caches, pager snapping and edit-command batches. Each constructor fixes
 * kind and fills the slots with the objects a matching group of methods later casts them back to.
 * A method only works on a holder built by its matching constructor, and any other holder fails at
 * the cast. Some methods replace slot contents (applyEditCommands, trackPosition, setKeySize,
 * rebuild), so later calls see the new values. Within this class, the kind field itself is read
 * only by resolveWithCache and toString.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowInsetsAnimation
import android.view.inputmethod.InputMethodManager
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import java.io.File
import java.lang.ref.SoftReference
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.EllipticCurve
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * The three public fields are the whole state. Each interface is served by a different
 * construction: computeFlingOffset and computeSnapPosition need the pager constructor, handleError
 * and runSuspendStep need the controller constructor, and cancel needs the CancelAction
 * constructor.
 */
class TaggedHolder(
    @JvmField
    var kind: Int,
    @JvmField
    var primary: Any?,
    @JvmField
    var secondary: Any?
) : SnapOffsetProvider, ResultCallback, CancelHandle {

    /**
     * Kind 10 gets a LimbTriple and a 10-element LongArray for multiplyPointInto to write into.
     * Kinds 16 and 17 get twin trackers or lists. Kind 22 gets the two LinkedHashMaps that
     * toProtoEnum and enumFromObject read. Every other kind gets a LiveValue and a SettableOutcome
     * and publishes IN_PROGRESS at once.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            10 -> {
                primary = LimbTriple(14)
                secondary = LongArray(10)
            }
            16 -> {
                primary = TrackedIndex(0)
                secondary = TrackedIndex(0)
            }
            17 -> {
                primary = EntryList()
                secondary = EntryList()
            }
            22 -> {
                primary = LinkedHashMap<Any, Any>()
                secondary = LinkedHashMap<Any, Any>()
            }
            else -> {
                primary = LiveValue()
                secondary = SettableOutcome()
                // This call must come after both slots are filled, because setStateAndNotify casts
                // primary to LiveValue and secondary to SettableOutcome.
                setStateAndNotify(IN_PROGRESS)
            }
        }
    }

    companion object {

        /**
         * These are shared state instances; setStateAndNotify tells them apart by type, not by
         * identity.
         */
        @JvmField
        val SUCCESS = SuccessState()
        @JvmField
        val IN_PROGRESS = InProgressState()

        @JvmStatic
        fun bindCustomTabsService(
            context: Context,
            str: String?,
            connection: TabsServiceConnection
        ) {
            // The connection receives the application context rather than the caller's context,
            // and it gets it before the bind starts.
            connection.setApplicationContext(context.applicationContext)
            val intent = Intent("android.support.customtabs.action.CustomTabsService")
            // The intent is pinned to a package only when str is non-empty; a null or empty str
            // leaves it unpinned.
            if (!TextUtils.isEmpty(str)) {
                intent.setPackage(str)
            }
            context.bindService(intent, connection, 33)
        }

        @JvmStatic
        fun createEmptyMaps(): MapBundle {
            return MapBundle().apply {
                this.firstMap = HashMap<Any, Any>()
                this.secondMap = HashMap<Any, Any>()
            }
        }

        // Checks the selected piece (on the board or in hand) against the target square, retrying as a promotion.
        @JvmStatic
        fun canMoveTo(board: Board, selection: Selection, target: Int): Boolean {
            // A hand piece takes priority over a board square. With neither selected, there is
            // nothing to move and the answer is false.
            val handPiece = selection.handPiece
            val move: Move
            if (handPiece != null) {
                move = buildSingle(handPiece, target)
            } else {
                val square = selection.square ?: return false
                move = pairAt(board, square.index, target)
            }
            if (MoveRules.isLegal(move, board)) {
                return true
            }
            // Only non-drop moves get a second try. The copy keeps from, to, piece and captured
            // and changes only kind to PROMOTION, so a move that is illegal as NORMAL but legal as
            // a promotion still returns true.
            if (!move.kind.isDrop() && SharedFunctions.isPromotionCandidate(move)) {
                val from = move.from
                val to = move.to
                val piece = move.piece
                val promotion = Move()
                promotion.from = from
                promotion.to = to
                promotion.piece = piece
                promotion.kind = MoveKind.PROMOTION
                promotion.assignCaptured(move.captured)
                return MoveRules.isLegal(promotion, board)
            }
            return false
        }

        @JvmStatic
        fun pairAt(board: Board, from: Int, to: Int): Move {
            val squares = board.squares
            val piece = squares[from]
            val captured = squares[to]
            val moveKind = MoveKind.NORMAL
            val move = Move()
            move.from = from
            move.to = to
            move.piece = piece
            move.captured = captured
            move.kind = moveKind
            return move
        }

        @JvmStatic
        fun buildSingle(handPiece: HandPiece, to: Int): Move {
            val ordinal = handPiece.type.ordinal
            val pieceType = PieceType.entries[ordinal]
            val side = handPiece.side
            val piece = PieceFactory.create(pieceType, side)
            val move = Move()
            move.to = to
            move.piece = piece
            move.kind = MoveKind.DROP
            return move
        }

        @JvmStatic
        fun findCustomTabsPackage(context: Context): String? {
            val packageManager: PackageManager = context.getPackageManager()
            var arrayList =
                ArrayList<String>()
            val activityInfo: ResolveInfo? =
                packageManager.resolveActivity(Intent("android.intent.action.VIEW", Uri.parse("http://")), 0)
            if (activityInfo != null) {
                val str = activityInfo.activityInfo.packageName
                // The list holds at most one candidate: the default handler's package, copied into
                // a fresh list sized for it.
                val arrayList2: ArrayList<String> =
                    ArrayList(arrayList.size + 1)
                arrayList2.add(str)
                arrayList = arrayList2
            }

            val intent = Intent("android.support.customtabs.action.CustomTabsService")
            val it = (arrayList as Iterable<*>).iterator()
            // The loop returns the first candidate whose service resolves; if none resolve,
            // control falls through to the warning.
            while (it.hasNext()) {
                intent.setPackage(it.next() as String?)
                if (packageManager.resolveService(intent, 0) != null) {
                    return intent.getPackage()
                }
            }
            // From API 30, package visibility rules can hide other apps' services from
            // resolveService, which is why the warning is logged only there.
            if (Build.VERSION.SDK_INT >= 30) {
                Log.w(
                    "CustomTabsClient",
                    "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName."
                )
            }
            return null
        }

        @JvmStatic
        fun multiplyPointInto(target: TaggedHolder, source: TaggedPair) {
            val targetCoords = target.primary as LimbTriple
            val targetX = targetCoords.x as LongArray
            val sourceCoords = source.primary as LimbTriple
            val sourceX = sourceCoords.x as LongArray
            val sourceExtra = source.secondary as LongArray
            FieldMath.multiply(targetX, sourceX, sourceExtra)

            val targetY = targetCoords.y as LongArray
            val sourceY = sourceCoords.y as LongArray
            val sourceZ = sourceCoords.z as LongArray
            FieldMath.multiply(targetY, sourceY, sourceZ)

            FieldMath.multiply(targetCoords.z as LongArray, sourceZ, sourceExtra)

            FieldMath.multiply(target.secondary as LongArray, sourceCoords.x as LongArray, sourceCoords.y as LongArray)
        }
    }

    /**
     * Both slots stay null and flag is never read. The per-kind setup of the int-only constructor
     * does not run here.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null, null)

    /**
     * This is kind 18. The list collects name=value strings from appendField, and toString prints
     * them after the target's simple class name.
     */
    constructor(target: Any?) : this(18, null, null) {
        secondary = target
        primary = ArrayList<Any?>()
    }

    /**
     * This is kind 12. primary is the root directory under which resolveOptionsFile builds paths,
     * and secondary is the JSON codec that readOptions and writeOptions use.
     */
    constructor(file: File) : this(12, file, null) {
        secondary = SharedFunctions.createJson(SetupBlock(8))
    }

    /**
     * kind takes the caller's i. A value of 21 selects writer mode 1, 29 selects mode 3, and every
     * other value selects mode 0.
     */
    constructor(database: WorkDatabase_Impl, i: Int) : this(i, database, null) {
        secondary = when (i) {
            21 -> EntityWriter(database, 1)
            29 -> EntityWriter(database, 3)
            else -> EntityWriter(database, 0)
        }
    }

    /**
     * This is kind 24. primary is the store that saveState and performRestore operate on.
     */
    constructor(store: SavedStateStore) : this(24, store, null) {
        secondary = TaggedPair(21, store)
    }

    /**
     * This is kind 14. The view state is wrapped in a mutable value that getUiState reads back.
     */
    constructor(b: StateOwner, a: ViewState) : this(14, b, null) {
        secondary = ValueStates.mutableValueOf(a)
    }

    /**
     * This is kind 20. The pager settings are accepted but not kept in either slot.
     */
    constructor(b: PageScrollState, c: SnapDecision, settings: PagerSettings) : this(20, b, c)

    /**
     * This is kind 19. The counter starts at 0, so the first cancel call runs the action.
     */
    constructor(action: CancelAction) : this(19, action, AtomicCounter(0))

    /**
     * This is kind 0. The lazy value is created with LazyMode.NONE and built from a DeferredInit
     * that receives this holder; getInputMethodManager forces it.
     */
    constructor(view: View) : this(0, view, null) {
        secondary = LazyFactory.of(LazyMode.NONE, DeferredInit(14, this))
    }

    /**
     * Kind 5 keeps per-class caches in a ConcurrentHashMap, and any other kind uses a
     * SoftCacheClassValue. resolveWithCache takes the ClassValue path only when kind is 4.
     */
    constructor(kind: Int, factory: TypeSerializerFactory) : this(kind, factory, null) {
        secondary = when (kind) {
            5 -> ConcurrentHashMap<Any, Any>()
            else -> SoftCacheClassValue()
        }
    }

    /**
     * Delegating to the kind-10 constructor first creates the LimbTriple and scratch array that
     * multiplyPointInto writes into.
     */
    constructor(source: TaggedPair) : this(10) {
        multiplyPointInto(this, source)
    }

    constructor(b: PrimaryInput, c: SecondaryInput) : this(25, b, c)

    /**
     * This is kind 28. The lower and upper insets are converted once here, and toString prints
     * them.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) : this(
        28,
        InsetValues.from(bounds.getLowerBound()),
        InsetValues.from(bounds.getUpperBound())
    )

    /**
     * This is kind 7. Note the slot order: details go into primary and the controller into
     * secondary, which is how handleError and runSuspendStep cast them.
     */
    constructor(controller: ActionController, details: EntryDetails) : this(7, details, controller)

    /**
     * Returns ids of work specs whose prerequisite is str. A null str binds SQL NULL, and since "=
     * NULL" matches no row in SQL, the list is then empty.
     */
    fun getDependentWorkIds(str: String?): ArrayList<String> {
        val db: WorkDatabase = primary as WorkDatabase_Impl
        val query = SqlQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        if (str == null) {
            query.bindNull(1)
        } else {
            query.bindString(str, 1)
        }
        db.b()

        val cursor: Cursor = db.i(query)
        return try {
            val arrayList = ArrayList<String>(cursor.count)
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0))
            }
            arrayList
        } finally {
            // The finally block closes the cursor and returns the query to its pool, even when
            // reading a row throws.
            cursor.close()
            query.release()
        }
    }

    fun getInputMethodManager(): InputMethodManager {
        // The first access runs the DeferredInit from the View constructor; later accesses reuse
        // the stored manager.
        return (secondary as LazyValue<*>).value as InputMethodManager
    }

    fun buildPrivateKey(): EcdsaPrivateKey? {
        // Validates the secret scalar against the public key and returns the key only if scalar·G
        // recomputes the stored public point. Every failure is reported through
        // SecurityErrors.raise and yields null.
        return if (primary != null) {
            if (secondary != null) {
                val aD = (secondary as SecretHolder).value as BigInteger

                val ecPublicKey = primary as EcdsaPublicKey
                val ecPoint = ecPublicKey.publicPoint
                val curveType = ecPublicKey.parameters.curve
                val order = curveType.spec.order

                // The scalar must lie strictly between 0 and the group order; otherwise the key is
                // rejected as an invalid private value.
                if (aD.signum() > 0 && aD.compareTo(order) < 0) {
                    val ecParams: ECParameterSpec = curveType.spec
                    // The empty branches accept P-256, P-384 and P-521; any other curve spec is
                    // rejected.
                    if (EcMath.sameSpec(ecParams, EcMath.NIST_P256)) {
                    } else if (EcMath.sameSpec(ecParams, EcMath.NIST_P384) || EcMath.sameSpec(ecParams, EcMath.NIST_P521)) {
                    } else {
                        SecurityErrors.raise("spec must be NIST P256, P384 or P521")
                        return null
                    }
                    if (aD.signum() != 1) {
                        SecurityErrors.raise("k must be positive")
                        return null
                    }
                    if (aD.compareTo(ecParams.order) >= 0) {
                        SecurityErrors.raise("k must be smaller than the order of the generator")
                        return null
                    }
                    val ecCurve: EllipticCurve = ecParams.curve
                    val generator = ecParams.generator
                    // The generator is checked against the curve before it is used as the ladder
                    // base.
                    EcMath.checkOnCurve(generator, ecCurve)

                    val a = ecParams.curve.a

                    val modulus = EcMath.modulus(ecCurve)
                    // g starts at infinity (0·G) and g2 at G. Each step keeps the invariant g2 = g
                    // + G.
                    var g: JacobianPoint =
                        EcMath.toJacobian(ECPoint.POINT_INFINITY, modulus)

                    var g2: JacobianPoint =
                        EcMath.toJacobian(generator, modulus)
                    // Montgomery ladder over the bits of the private value
                    var bitLength = aD.bitLength()
                    // This is a worked case for scalar 5 (binary 101, bitLength 3). Bit 3 is 0,
                    // giving g=0 and g2=G. Bit 2 gives g=G and g2=2G. Bit 1 gives g2=3G and g=2G.
                    // Bit 0 gives g=5G. The first pass reads the zero bit above the top bit and
                    // leaves g at infinity.
                    while (bitLength >= 0) {
                        if (aD.testBit(bitLength)) {
                            g = EcMath.add(g, g2, a, modulus)
                            g2 = EcMath.twice(g2, a, modulus)
                        } else {
                            g2 = EcMath.add(g, g2, a, modulus)
                            g = EcMath.twice(g, a, modulus)
                        }
                        bitLength--
                    }
                    // Converts the Jacobian result (X, Y, Z) to affine coordinates as x = X/Z² and
                    // y = Y/Z³ mod p. Z = 0 is the point at infinity.
                    val g3 = if (g.z == BigInteger.ZERO) {
                        ECPoint.POINT_INFINITY
                    } else {
                        val modInverseBigInteger = g.z.modInverse(modulus)
                        val multiply =
                            modInverseBigInteger.multiply(modInverseBigInteger).mod(modulus)
                        ECPoint(
                            g.x.multiply(multiply).mod(modulus),
                            g.y.multiply(multiply).mod(modulus).multiply(modInverseBigInteger)
                                .mod(modulus))
                    }
                    // The recomputed point must lie on the curve and equal the public key's point;
                    // otherwise the pair does not belong together.
                    EcMath.checkOnCurve(g3, ecCurve)
                    if (g3 != ecPoint) {
                        SecurityErrors.raise("Invalid private value")
                        return null
                    }
                    EcdsaPrivateKey(primary as EcdsaPublicKey, secondary as SecretHolder)
                } else {
                    SecurityErrors.raise("Invalid private value")
                    null
                }
            } else {
                SecurityErrors.raise("Cannot build without a private value")
                null
            }
        } else {
            SecurityErrors.raise("Cannot build without a ecdsa public key")
            null
        }
    }

    fun getLongPreference(str: String): Long? {
        // Returns null both when no row has this key and when the row's long_value is SQL NULL.
        val db: WorkDatabase = primary as WorkDatabase_Impl
        val query = SqlQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1)
        query.bindString(str, 1)
        db.b()

        var l: Long? = null
        val cursor: Cursor = db.i(query)
        try {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    l = cursor.getLong(0)
                }
            }
            return l
        } finally {
            cursor.close()
            query.release()
        }
    }

    fun getUiState(): ViewState {
        return (secondary as MutableValue<*>).value as ViewState
    }

    fun rebuild() {
        // After this, any method that casts a slot to a non-null type throws until the slots are
        // set again.
        primary = null
        secondary = null
    }

    fun readOptions(engineId: String): EngineOptions {
        // A missing file, a directory, or any read or decode failure yields default EngineOptions.
        // If resolveOptionsFile returns null, the !! throws.
        val file = resolveOptionsFile(engineId)!!
        if (file.exists() && file.isFile) {
            val result = runCatching {
                val jsonText = FileTextIO.read(file, StandardCharsets.UTF_8)
                val codec: TextFormat = secondary as JsonCodec
                codec.decodeFromText(EngineOptions.Companion.serializer(), jsonText) as EngineOptions
            }
            return result.getOrElse { EngineOptions() }
        }
        return EngineOptions()
    }

    fun resolveOptionsFile(engineId: String): File? {
        val dir = primary as File
        // The "oex:" prefix is removed before trimming. For example, "oex: engine0 " becomes
        // "engine0" and maps to engine0/options.json.
        val key = StringTools.trim(StringTools.removePrefix(engineId, "oex:")).toString()
        val relativePath = when {
            // Try with one of the default engines
            key == "engine0" -> "engine0/options.json"
            key == "engine1" -> "engine1/options.json"
            else -> {
                val index = StringTools.indexOf(key, '/', 0, 6)
                // The slash must be neither the first nor the last character. For example, "/x"
                // and "acme/" are rejected, while "acme/Big Engine" becomes acme/<sanitized "Big
                // Engine">/options.json.
                if (!(index > 0 && index < key.length - 1)) {
                    ArgumentChecks.fail("Invalid engineId: $engineId")
                    return null
                }

                val name = key.substring(0, index)
                val suffix = TextTools.sanitize(key.substring(index + 1))
                "$name/$suffix/options.json"
            }
        }
        return File(dir, relativePath)
    }

    fun saveState(bundle: Bundle) {
        // Starts from restored state that no provider has consumed yet, then writes each
        // provider's fresh bundle under its key. Providers therefore override restored entries
        // with the same key, and nothing is written when the merged bundle is empty.
        val store = primary as SavedStateStore
        val out = BundleFactory.create()
        val restored: Bundle? = store.restoredState

        if (restored != null) {
            out.putAll(restored)
        }

        // The provider map is iterated under the store's lock, so registrations from other threads
        // cannot change it mid-loop.
        synchronized(store.lock) {
            for (entry in (store.providers as Map<*, *>).entries) {
                val key = entry.key as String
                val state = (entry.value as StateProvider).saveState()
                out.putBundle(key, state)
            }
        }

        if (!out.isEmpty) {
            bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", out)
        }
    }

    fun setStateAndNotify(state: OperationState) {
        // Only the call that finds no pending value posts the runnable. Calls made before that
        // runnable runs just replace the pending state, so the main thread sees only the latest
        // one.
        val liveValue = primary as LiveValue

        val postPending: Boolean
        synchronized(liveValue.lock) {
            postPending = liveValue.pendingValue === LiveValue.NOT_SET
            liveValue.pendingValue = state
        }

        if (postPending) {
            val taskExecutors = TaskExecutors.instance()
            val postRunnable = liveValue.postRunnable
            val executor = taskExecutors.delegate
            // The main-thread handler is created lazily with a double-checked lock, so concurrent
            // first calls share one handler.
            if (executor.mainHandler == null) {
                synchronized(executor.lock) {
                    if (executor.mainHandler == null) {
                        executor.mainHandler = MainThreadExecutor.createAsync(Looper.getMainLooper())
                    }
                }
            }
            executor.mainHandler.post(postRunnable)
        }

        // Success completes the outcome with the state, and failure completes it with the cause.
        // Other states, such as IN_PROGRESS, only update the live value.
        if (state is SuccessState) {
            (secondary as SettableOutcome).set(state)
            return
        }
        if (state is FailureState) {
            (secondary as SettableOutcome).setException(state.cause)
        }
    }

    override fun handleError(e: Exception) {
        (secondary as ActionController).let { param ->
            param.active = false
            param.busy = false
            param.refresh()
        }
    }

    fun performRestore(savedState: Bundle?) {
        // May run only once, and only while the owner's lifecycle is below STARTED. The bundle
        // kept in restoredState is merged back by saveState.
        val store = primary as SavedStateStore
        val owner = store.owner

        if (!store.attached) {
            store.attach()
        }

        if (owner.lifecycle().currentState.compareTo(LifecycleStage.STARTED) < 0) {
            if (!store.restored) {
                // A saved bundle without the registry key leaves restoredState null, which still
                // counts as restored.
                val bundle: Bundle? = if (
                    savedState != null &&
                    savedState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")
                ) {
                    savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                        ?: TextTools.missingKey("androidx.lifecycle.BundlableSavedStateRegistry.key")
                } else {
                    null
                }
                store.restoredState = bundle
                store.restored = true
            } else {
                StateErrors.illegalState("SavedStateRegistry was already restored.")
            }
        } else {
            LifecycleErrors.illegalState(owner.lifecycle().currentState, "performRestore cannot be called when owner is ")
        }
    }

    fun writeOptions(engineId: String, options: EngineOptions) {
        // Missing parent directories are created first, and the file is then written with the
        // encoded options.
        val file = resolveOptionsFile(engineId)!!
        val parentFile = file.parentFile
        if (parentFile?.exists() == false) {
            parentFile.mkdirs()
        }
        val codec: TextFormat = secondary as JsonCodec
        val text = codec.encodeToText(EngineOptions.Companion.serializer(), options)
        FileTextIO.write(file, text, StandardCharsets.UTF_8)
    }

    @Suppress("UNCHECKED_CAST")
    fun resolveWithCache(classHandle: ClassHandle, list: ArrayList<Any?>): Result<ValueSerializer?> {
        if (kind == 4) {
            // For kind 4, TypeCaches sit behind SoftReferences inside a ClassValue, so the garbage
            // collector may drop one and the next call rebuilds it. Other kinds hold caches
            // strongly in a ConcurrentHashMap.
            val classValue: ClassValue<*> = secondary as SoftCacheClassValue
            val jClass = classHandle.jClass
            val holder = classValue.get(jClass) as SoftHolder
            var cache: Any? = holder.reference.get()

            if (cache == null) {
                // The reference is re-read under the holder's lock, so threads racing on a cleared
                // reference end up sharing one TypeCache.
                synchronized(holder) {
                    cache = holder.reference.get()
                    if (cache == null) {
                        val created = TypeCache()
                        cache = created
                        holder.reference = SoftReference<Any?>(created)
                    }
                }
            }
            val typeCache = cache as TypeCache

            // Each argument is wrapped in a TypeKey, and the list of keys is compared element by
            // element as the map key.
            val keys = ArrayList<TypeKey>(CollectionSizes.sizeOrDefault(list, 10))
            for (obj in list) {
                keys.add(TypeKey(obj as TypeRef))
            }

            val byArguments = typeCache.byArguments as ConcurrentHashMap<Any, Any>
            var entry: Any? = byArguments.get(keys)
            if (entry == null) {
                val computed: Result<ValueSerializer?> = runCatching {
                    (primary as TypeSerializerFactory).invoke(classHandle, list) as ValueSerializer
                }
                // If another thread stored a Result first, putIfAbsent returns it and this
                // thread's computed value is discarded. The factory can therefore run more than
                // once for the same key.
                entry = byArguments.putIfAbsent(keys, computed)
                if (entry == null) {
                    entry = computed
                }
            }
            return entry as Result<ValueSerializer?>
        } else {
            val byClass = secondary as ConcurrentHashMap<Any, Any>
            val jClass = classHandle.jClass
            var cache: Any? = byClass.get(jClass)

            if (cache == null) {
                cache = TypeCache()
                val existing = byClass.putIfAbsent(jClass, cache)
                if (existing != null) {
                    cache = existing
                }
            }
            val typeCache = cache as TypeCache

            val keys = ArrayList<TypeKey>(CollectionSizes.sizeOrDefault(list, 10))
            for (obj in list) {
                keys.add(TypeKey(obj as TypeRef))
            }

            val byArguments = typeCache.byArguments as ConcurrentHashMap<Any, Any>
            var entry: Any? = byArguments.get(keys)
            if (entry == null) {
                val computed: Result<ValueSerializer?> = runCatching {
                    (primary as TypeSerializerFactory).invoke(classHandle, list) as ValueSerializer
                }
                entry = byArguments.putIfAbsent(keys, computed)
                if (entry == null) {
                    entry = computed
                }
            }

            return entry as Result<ValueSerializer?>
        }
    }

    fun saveRecord(record: WorkRecord) {
        val db: WorkDatabase = primary as WorkDatabase_Impl
        // insert runs after db.c(). db.j() is reached only when insert returns normally, while
        // db.g() runs in every case.
        db.b()
        db.c()
        try {
            val writer = secondary as EntityWriter
            writer.insert(record)
            db.j()
        } finally {
            db.g()
        }
    }

    fun trackPosition(board: Board, side: Side, type: HandPieceType): InputResult {
        // Input is ignored for NONE, for the side not to move, or when that side holds none of the
        // type.
        if (type == HandPieceType.NONE || board.sideToMove != side) {
            return InputIgnored
        }

        if (board.handCount(side, type) <= 0) {
            return InputIgnored
        }

        val handPiece = HandPiece(side, type)
        val current = primary as Selection?
        // Selecting the same hand piece again clears the selection
        primary = if ((current ?: Selection()).handPiece == handPiece) null else Selection(null, null, handPiece)
        secondary = null
        return InputHandled
    }

    /**
     * compareAndSet(0, 1) moves the counter once. The action runs only on the call that moves it
     * from 0.
     */
    override fun cancel() {
        if ((secondary as AtomicCounter).compareAndSet(0, 1)) {
            (primary as CancelAction).invoke()
        }
    }

    override fun computeFlingOffset(f: Float, f2: Float): Float {
        // step is one page plus spacing, and zero-sized pages return 0 to avoid dividing by zero.
        // A negative velocity f moves the base page forward by one before the target is computed.
        val state = primary as PageScrollState
        val pageSize = state.pageSize()
        val layoutState = state.layoutInfoState
        val step = (layoutState.value as PageLayout).pageSpacing + pageSize
        if (step == 0) {
            return 0.0f
        }

        var current = state.currentPage
        if (f < 0.0f) {
            current++
        }
        val target = (f2 / step).toInt() + current
        val pageCount = state.pageCount()
        var offset = 0
        // The target is first clamped to 0..pageCount, then to current−1..current+1. Long
        // arithmetic keeps current±1 from overflowing at the Int bounds.
        val clampedTarget = IntRanges.clamp(target, 0, pageCount)
        state.pageSize()
        val spacing = (layoutState.value as PageLayout).pageSpacing

        val l = current.toLong()
        val l1 = l - 1L
        val l2 = l + 1L

        val distance = Math.abs(
            (IntRanges.clamp(
                IntRanges.clamp(
                    clampedTarget,
                    (if (l1 < 0L) 0L else l1).toInt(),
                    (if (l2 > 2147483647L) 2147483647L else l2).toInt()
                ), 0, state.pageCount()
            ) - current) * step
        ) - step
        // One step is subtracted from the distance, and a negative result leaves offset at 0. A
        // non-zero offset takes the sign of f.
        if (distance >= 0) {
            offset = distance
        }
        return if (offset == 0) {
            offset.toFloat()
        } else {
            Math.signum(f) * offset
        }
    }

    override fun computeSnapPosition(f: Float): Float {
        val state = primary as PageScrollState
        val snapPosition = state.layoutInfo().snapPosition
        val pages = state.layoutInfo().visiblePages
        val size = pages.size

        // f3 ends as the largest page offset at or before zero, and f4 as the smallest at or after
        // zero. Only page.offset affects them.
        var f3 = Float.NEGATIVE_INFINITY
        var f4 = Float.POSITIVE_INFINITY

        for (i in 0 until size) {
            val page = pages[i] as PageInfo
            LayoutMath.viewportExtent(state.layoutInfo())
            val afterPadding = state.layoutInfo().afterContentPadding
            val beforePadding = state.layoutInfo().beforeContentPadding
            val viewport = state.layoutInfo().viewportSize
            val offset = page.offset
            state.pageCount()
            val fA = offset - 0.0f
            if (fA <= 0.0f && fA > f3) {
                f3 = fA
            }
            if (fA >= 0.0f && fA < f4) {
                f4 = fA
            }
        }

        // If pages lie on only one side, both bounds take that side's value.
        if (f3 == Float.NEGATIVE_INFINITY) {
            f3 = f4
        }
        if (f4 == Float.POSITIVE_INFINITY) {
            f4 = f3
        }

        // When the pager cannot scroll forward, both bounds are forced to 0 for a forward fling;
        // otherwise only f4 is. When it cannot scroll backward, f3 becomes 0, and so does f4 for a
        // non-forward fling.
        if (!state.canScrollForward()) {
            if (PagerMath.movesForward(state, f)) {
                f3 = 0.0f
                f4 = 0.0f
            } else {
                f4 = 0.0f
            }
        }

        if (!state.canScrollBackward()) {
            val forward = PagerMath.movesForward(state, f)
            f3 = 0.0f
            if (!forward) {
                f4 = 0.0f
            }
        }

        val decision = secondary as SnapDecision
        val floatValue2 = (decision.invoke(f, f3, f4) as Number).toFloat()
        // The decision should return f3, f4 or 0. Any other value is reported but still used,
        // unless it is infinite, in which case it becomes 0.
        if (floatValue2 != f3 && floatValue2 != f4 && floatValue2 != 0.0f) {
            Diagnostics.report("Final Snapping Offset Should Be one of $f3, $f4 or 0.0")
        }

        return if (floatValue2 == Float.POSITIVE_INFINITY) {
            0.0f
        } else if (floatValue2 == Float.NEGATIVE_INFINITY) {
            0.0f
        } else {
            floatValue2
        }
    }

    override suspend fun runSuspendStep() {
        val controller = secondary as ActionController
        // The handler gets the details only if one is set. busy is cleared and refreshed in every
        // case, and finish runs only when the controller was not dismissed.
        val handler = controller.resultHandler
        if (handler != null) {
            val details = primary as EntryDetails
            handler.handle(ResultPayload(details.id, details.name, null, details.details, 4))
        }
        controller.busy = false
        controller.refresh()
        if (!controller.dismissed) {
            controller.finish(controller.pendingResult)
        }
    }

    fun toProtoEnum(value: Enum<*>): Any? {
        // A value missing from the map is reported through EnumErrors.unconvertible, and the
        // method returns null.
        val mapped = (primary as Map<*, *>)[value]
        if (mapped != null) {
            return mapped
        }
        EnumErrors.unconvertible(value, "Unable to convert proto enum: ")
        return null
    }

    fun enumFromObject(other: Any?): Enum<*>? {
        (secondary as Map<*, *>).get(other)?.let {
            return it as Enum<*>
        }
        EnumErrors.unconvertible(other, "Unable to convert object enum: ")
        return null
    }

    fun applyEditCommands(list: List<EditOperation>): EditorValue {
        // Commands are applied in order to the shared buffer. command keeps the one that threw, so
        // the error message can single it out.
        var command: EditOperation? = null
        try {
            val size = list.size
            for (i in 0 until size) {
                command = list[i]
                command.applyTo(secondary as EditBuffer)
            }
        } catch (e: Exception) {
            // The exception message records the buffer length, composition and selection, then the
            // command list, and wraps the original cause.
            val sb = StringBuilder()
            val length = (secondary as EditBuffer).content.length()
            val composition = (secondary as EditBuffer).composition().toString()
            val buffer = secondary as EditBuffer
            sb.append(
                "Error while applying EditCommand batch to buffer (length=" + length + ", composition=" + composition +
                    ", selection=" + Spans.span(buffer.selectionStart, buffer.selectionEnd) + "):"
            )
            sb.append('\n')
            Joining.joinTo(list, sb, CommandLabel(9, command, this), 60)
            throw RuntimeException(sb.toString(), e)
        }
        val buffer = secondary as EditBuffer
        val text = StyledText(buffer.content.toString())
        val range = Spans.span(buffer.selectionStart, buffer.selectionEnd)
        // A reversed previous selection keeps its direction
        val selection = if (!(primary as EditorValue).selection.reversed) {
            range
        } else {
            Spans.span(range.max, range.min)
        }
        val value = EditorValue(text, selection, (secondary as EditBuffer).composition())
        // The new value replaces primary, so the next batch reads this selection's direction.
        this.primary = value
        return value
    }

    fun buildConfig(): AesParameters? {
        // Both the key size and the variant must be set; otherwise SecurityErrors.raise reports
        // the missing one and the method returns null.
        if (primary != null) {
            return if (secondary as AesVariant? != null) {
                AesParameters(primary as Int, secondary as AesVariant)
            } else {
                SecurityErrors.raise("Variant is not set")
                null
            }
        } else {
            SecurityErrors.raise("Key size is not set")
            return null
        }
    }

    fun setKeySize(j: Int) {
        // Only 16 or 32 are accepted, and they are stored as a boxed Int in primary. Any other
        // value throws.
        if (j != 16) {
            if (j != 32) {
                throw InvalidAlgorithmParameterException(
                    String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", j)
                )
            }
            primary = 32
        } else {
            primary = 16
        }
    }

    fun appendField(obj: Any?, name: String) {
        // The entry is added as "name=value"; a null obj is rendered as "null".
        val obj2 = obj.toString()
        val sb = StringBuilder()
        sb.append(name)
        sb.append("=")
        sb.append(obj2)
        (primary as ArrayList<String>).add(sb.toString())
    }

    override fun toString(): String {
        when (kind) {
            // Builds output such as "Foo{a=1, b=2}" from the simple class name of secondary and
            // the appendField entries, with commas only between entries.
            18 -> {
                val builder = StringBuilder(100)
                builder.append(secondary!!.javaClass.simpleName)
                builder.append('{')
                val fields = primary as ArrayList<*>
                val size = fields.size
                for (i in 0 until size) {
                    builder.append(fields[i] as String)
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            28 -> return "Bounds{lower=" + (primary as InsetValues) + " upper=" + (secondary as InsetValues) + "}"
            else -> return super.toString()
        }
    }
}
