// Stand-in for the FreeWheel ad SDK, which no registry serves: only what FreeWheel calls.
package tv.freewheel.ad.interfaces;

public interface IAdManager {
    void setServer(String server);

    void setNetwork(int networkId);

    IAdContext newContext();
}
