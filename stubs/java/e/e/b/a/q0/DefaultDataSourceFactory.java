/*
 * Stand-in for ExoPlayer's DefaultDataSourceFactory (not served): a data-source factory over a base
 * factory (HTTP for network addresses), with a transfer listener. It keeps what it is given.
 */
package e.e.b.a.q0;

import android.content.Context;

public final class DefaultDataSourceFactory implements g.a_2 {
    public final Context context;
    public final TransferListener listener;
    public final g.a_2 baseFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener, g.a_2 baseFactory) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.baseFactory = baseFactory;
    }
}
