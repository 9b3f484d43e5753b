// Stand-in for the FreeWheel ad SDK, which no registry serves: only what FreeWheel calls.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

public interface IAdContext {
    IConstants getConstants();

    void setProfile(String profile, String globalProfile, String siteSectionProfile, String videoAssetProfile);

    void setSiteSection(String id, int random, int networkId, int idType, int fallbackId);

    void setVideoAsset(String id, double duration, String location, int autoPlayType, int random,
                       int networkId, int idType, int fallbackId, int durationType);

    void setActivity(Activity activity);

    void registerVideoDisplayBase(FrameLayout videoDisplayBase);

    void addEventListener(String eventType, IEventListener listener);

    void submitRequest(double timeout);

    ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);

    ISlot getSlotByCustomId(String customId);

    void dispose();
}
