/*
 * Tests AudioDevice under Robolectric by swapping the recorder's data source through
 * ShadowAudioRecord.setSource and collecting what the device passes to a SampleBufferDelegate. The
 * delegate runs on the recording thread, so it puts buffers in a blocking queue and the timestamp
 * in a volatile field. The test thread then waits on the queue with a timeout instead of sleeping.
 * One test covers device listing, short-to-float conversion and stopping; the other checks that a
 * failed read ends recording without a stopRunning call.
 */
package api.natsuite.natdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioRecord;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioDeviceTest {
    private final LinkedBlockingQueue<float[]> buffers = new LinkedBlockingQueue<>();
    private volatile long lastTimestamp;
    private final SampleBufferDelegate delegate = (sampleBuffer, timestamp) -> {
        lastTimestamp = timestamp;
        buffers.add(sampleBuffer);
    };

    @Test
    public void recordsFedSamplesAsFloatsUntilStopped() throws Exception {
        AudioDevice[] devices = AudioDevice.devices(Robolectric.buildActivity(Activity.class).setup().get());
        // devices() must give exactly two entries, the first without echo cancellation and the
        // second with it; recording uses the first.
        assertEquals(2, devices.length);
        assertFalse(devices[0].echoCancellation());
        assertTrue(devices[1].echoCancellation());

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every read fills the whole request with 16384, so each sample should convert to
                // 16384 / 32767 ≈ 0.50002, which the asserts below check at the first and last
                // index.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 16384);
                return sizeInShorts;
            }
        });
        AudioDevice microphone = devices[0];
        microphone.setSampleRate(16000);
        microphone.setChannelCount(2);
        microphone.startRunning(delegate);
        // Waits up to five seconds for the first buffer from the recording thread; null means
        // nothing arrived.
        float[] buffer = buffers.poll(5, TimeUnit.SECONDS);
        assertNotNull(buffer);
        assertEquals(16384 / 32767f, buffer[0], 1e-6f);
        assertEquals(0.5f, buffer[buffer.length - 1], 1e-3f);
        assertTrue(lastTimestamp > 0);
        assertTrue(microphone.running());
        assertEquals(16000, microphone.sampleRate());
        assertEquals(2, microphone.channelCount());

        microphone.stopRunning();
        assertFalse(microphone.running());
        // Clearing after the stop drops any buffer delivered before the stop took effect, so the
        // 100 ms poll sees only deliveries that came later.
        buffers.clear();
        assertNull(buffers.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void readErrorEndsRecording() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every read returns ERROR_INVALID_OPERATION, a negative status, so the device
                // should end recording on its own without delivering a buffer.
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        AudioDevice microphone = AudioDevice.devices(Robolectric.buildActivity(Activity.class).setup().get())[0];
        microphone.setSampleRate(44100);
        microphone.setChannelCount(1);
        microphone.startRunning(delegate);
        // Waits up to about five seconds (500 × 10 ms), because the stop happens on the recording
        // thread, not this one.
        for (int i = 0; i < 500 && microphone.running(); ++i)
            Thread.sleep(10);
        assertFalse(microphone.running());
        assertTrue(buffers.isEmpty());
        // Calls stopRunning on a device that already stopped itself, so a second stop must not
        // throw.
        microphone.stopRunning();
    }
}
