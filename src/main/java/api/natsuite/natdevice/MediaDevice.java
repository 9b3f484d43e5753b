package api.natsuite.natdevice;

/**
* Media device.
*/
public interface MediaDevice {

    /**
    * Device unique ID.
    */
    String uniqueID ();

    /**
    * Whether the device is running.
    */
    boolean running ();

    /**
    * Stop running.
    */
    void stopRunning ();
}
