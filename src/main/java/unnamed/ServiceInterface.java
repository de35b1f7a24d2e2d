package unnamed;

import android.os.IInterface;

/**
 * インターフェース ServiceInterface。
 */
public interface ServiceInterface extends IInterface {
}
