// Stand-in for the FreeWheel ad SDK, which no registry serves: only what FreeWheel calls. It asks no
// server; see AdContext.
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

public class AdManager implements IAdManager {
    private final Context context;

    private AdManager(Context context) {
        this.context = context;
    }

    public static IAdManager getInstance(Context context) {
        return new AdManager(context);
    }

    @Override
    public void setServer(String server) {
    }

    @Override
    public void setNetwork(int networkId) {
    }

    @Override
    public IAdContext newContext() {
        return new AdContext(context);
    }
}
