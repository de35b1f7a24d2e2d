/*
 * Runs one of four background jobs chosen by taskType. Type 0 builds a state string from signals
 * gathered for an engine. Type 1 writes a value to a store's file through a temporary file. Type 2
 * resolves a public reflective Method from encoded class and method names. Any other type builds a
 * query-signal string from a provider's handle. target and argument are cast according to the
 * type, so a mismatch throws ClassCastException.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Callable;

public final class SdkCallable implements Callable {

    public final int taskType;

    public final Object target;

    public final Object argument;

    public SdkCallable(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object call() throws IOException, SdkCheckedException, SdkException {
        switch (this.taskType) {
            case 0: {
                ads_mobile_sdk.a63 engine = (ads_mobile_sdk.a63) this.target;
                Context context = (Context) this.argument;
                HashMap signals = new HashMap();
                // The SignalTask gets the empty map and the context. a_2 then reads the map, and
                // it is cleared afterwards so the gathered values are not kept.
                engine.h.a(ads_mobile_sdk.yk0.EVENT_ID_ORCAS_ENGINE_COMPOSE_STATE, new SignalTask(6, engine, signals, context));
                String state = engine.a_2(signals);
                signals.clear();
                return state;
            }
            case 1: {
                ads_mobile_sdk.fm0 store = (ads_mobile_sdk.fm0) this.target;
                Object value = this.argument;
                // Locking on the store makes concurrent writes to the same store run one at a
                // time.
                synchronized (store) {
                    FileGuard.prepare(store.a);
                    // Write to a temporary file first, then move it over the target.
                    File file = new File(store.a.getParent(), store.a.getName() + ".temp");
                    try {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            store.c.a(value, fileOutputStream);
                        }
                        // A failed rename becomes an IOException, so the catch below removes the
                        // temporary file; the target changes only on a successful rename.
                        if (!file.renameTo(store.a)) {
                            throw new IOException("Failed to rename file.");
                        }
                    } catch (IOException e) {
                        file.delete();
                        throw e;
                    }
                }
                return null;
            }
            case 2: {
                ads_mobile_sdk.rp1 resolver = (ads_mobile_sdk.rp1) this.target;
                ads_mobile_sdk.v73 reference = (ads_mobile_sdk.v73) this.argument;
                ClassLoader classLoader = resolver.l;
                byte[] key = resolver.k;
                String encodedClassName = reference.a;
                String encodedMethodName = reference.b;
                Class[] parameterTypes = reference.c;
                Exception failure;
                try {
                    // Both names are converted with the resolver's key and charset before use;
                    // getMethod finds only public methods.
                    byte[] className = ads_mobile_sdk.z93.a(encodedClassName, key);
                    Charset charset = ads_mobile_sdk.z93.a;
                    Class<?> loadedClass = classLoader.loadClass(new String(className, charset));
                    byte[] methodName = ads_mobile_sdk.z93.a(encodedMethodName, key);
                    return loadedClass.getMethod(new String(methodName, charset), parameterTypes);
                } catch (DecodingException e) {
                    failure = e;
                } catch (ClassNotFoundException e) {
                    failure = e;
                } catch (NoSuchMethodException e) {
                    failure = e;
                } catch (NullPointerException e) {
                    failure = e;
                }
                throw new IllegalStateException(failure);
            }
            default: {
                ads_mobile_sdk.w53 provider = (ads_mobile_sdk.w53) this.target;
                Context context = (Context) this.argument;
                ads_mobile_sdk.cm1 handle = provider.a.a();
                String signals;
                // A missing handle logs its own event and yields "".
                if (handle == null) {
                    provider.d.b(ads_mobile_sdk.yk0.EVENT_ID_DG_ENGINE_NULL_HANDLE);
                    signals = "";
                } else {
                    // Under the handle's lock, each source adds its entries, the collector is
                    // given the map, and then the fixed keys f, ctx and aid are added before the
                    // handle produces bytes.
                    synchronized (handle) {
                        ads_mobile_sdk.wi0 collector = handle.b;
                        ads_mobile_sdk.ub3 sources = collector.b;
                        HashMap map = new HashMap<>();
                        for (SignalSource source : (Set<SignalSource>) sources.a) {
                            source.addTo(map);
                        }
                        collector.a(map);
                        map.put("f", "q");
                        map.put("ctx", context);
                        map.put("aid", null);
                        byte[] bytes = handle.a(map);
                        if (handle.d) {
                            map.clear();
                        }
                        signals = ads_mobile_sdk.cm1.a(bytes);
                    }
                    // A null result logs a separate event and becomes "", so every path of this
                    // task returns a non-null string.
                    if (signals == null) {
                        provider.d.b(ads_mobile_sdk.yk0.EVENT_ID_DG_ENGINE_NULL_QUERY_SIGNALS);
                        signals = "";
                    }
                }
                return signals;
            }
        }
    }
}
