package api.natsuite.natdevice;

/**
* Receives the sample buffers that an audio device records.
*/
public interface SampleBufferDelegate {

    /**
    * Called on the recording thread with samples in [-1, 1] and a timestamp in nanoseconds.
    */
    void onSampleBuffer (float[] sampleBuffer, long timestamp);
}
