// Stand-in for the FreeWheel ad SDK, which no registry serves: only what FreeWheel calls.
package tv.freewheel.ad.interfaces;

public interface ISlot {
    int getTimePositionClass();

    void preload();

    void play();
}
