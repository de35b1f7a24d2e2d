/*
 * Abstract type that joins BindCallback and Android's ServiceConnection and declares no members.
 */
package unnamed;

import android.content.ServiceConnection;

public abstract class ServiceConnectionBase implements BindCallback, ServiceConnection {}
