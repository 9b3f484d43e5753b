package api.natsuite.natdevice;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

/**
* Microphone source.
*/
public final class AudioDevice implements MediaDevice {

    /**
    * Get all available microphone devices.
    */
    public static AudioDevice[] devices (final Activity activity) {       
        // Plain microphone and voice communication source with echo cancellation
        return new AudioDevice[] {
            new AudioDevice(MediaRecorder.AudioSource.MIC, "Built-in Microphone", false),
            new AudioDevice(MediaRecorder.AudioSource.VOICE_COMMUNICATION, "Built-in Microphone", true)
        };
    }

    @Override
    public String uniqueID () {
        // The ID is the audio source constant written as decimal text.
        return "" + audioSource;
    }

    /**
    * Microphone name.
    */
    public String name () {
        return name;
    }

    /**
    * Whether the microphone audio will have echo cancellation enabled.
    */
    public boolean echoCancellation () {
        return echoCancellation;
    }

    /**
    * Audio sample rate.
    * Changing this property has no effect while the microphone is running.
    * For setting the sample rate, see `setSampleRate`.
    */
    public int sampleRate () {
        // While recording, this reports the rate the recorder actually uses, which may differ from
        // the requested one.
        final AudioRecord audioRecord = this.audioRecord;
        return audioRecord != null ? audioRecord.getSampleRate() : sampleRate;
    }
    
    /**
    * Set the microphone sample rate.
    */
    public void setSampleRate (final int sampleRate) {
        this.sampleRate = sampleRate;
    }
    
    /**
    * Microphone audio channel count.
    * Changing this property has no effect while the microphone is running.
    * For setting the channel count, see `setChannelCount`.
    */
    public int channelCount () {
        final AudioRecord audioRecord = this.audioRecord;
        return audioRecord != null ? audioRecord.getChannelCount() : channelCount;
    }
    
    /**
    * Set the audio channel count.
    */
    public void setChannelCount (final int channelCount) {
        this.channelCount = channelCount;
    }

    @Override
    public boolean running () {
        return recordingThread != null;
    }

    public synchronized void startRunning (final SampleBufferDelegate delegate) {
        // Create audio record, channel mask indexed by channel count
        final int[] format = {
            0, // Placeholder
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.CHANNEL_IN_STEREO,
            28,
            AudioFormat.CHANNEL_INVALID,
            AudioFormat.CHANNEL_INVALID
        };
        // Channel count indexes the mask table directly, so it must be 1 to 5. The minimum buffer
        // size is in bytes, and each 16-bit sample takes two, so the read buffer holds
        // bufferSize/2 shorts.
        final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, format[channelCount], AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(audioSource, sampleRate, format[channelCount], AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // On failure the recorder is released and no thread is started, so running() stays false
        // and stopRunning has no thread to stop.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("Unity", "NatDevice Error: Failed to acquire microphone connection with error state: "+audioRecord.getState());
            audioRecord.release();
            audioRecord = null;
            return;
        }
        // Start recording
        audioRecord.startRecording();
        Log.v("Unity", "NatDevice: Microphone "+uniqueID()+" started recording with format: "+audioRecord.getChannelCount()+"@"+audioRecord.getSampleRate()+"Hz");
        // Create recording thread
        recordingThread = new Thread(new Runnable() { public void run () {
            // Set priority to urgent audio
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Start record loop
            final short[] nativeBuffer = new short[bufferSize/2];
            while (true) {
                // Read from audio stream
                final int read = audioRecord.read(nativeBuffer, 0, nativeBuffer.length); 
                // An empty read loops again straight away, before the interrupt check.
                if (read == 0)
                    continue;
                if (read < 0) {
                    Log.e("Unity", "NatDevice Error: Failed to read microphone "+uniqueID()+" samples with error: "+read);
                    // Clearing the thread here makes running() report false after a read error.
                    recordingThread = null;
                    break;
                }
                // Check thread isnt interrupted
                if (Thread.currentThread().isInterrupted()) {
                    break;
                } 
                // Push to NatDevice
                final float[] buffer = new float[read];
                // Dividing by 32767 maps samples to about -1..1; for example, 16384 becomes about
                // 0.5, and -32768 comes out just below -1.
                for (int i = 0; i < read; ++i)
                    buffer[i] = nativeBuffer[i] / 32767f;
                // The timestamp is taken after conversion, so it marks delivery rather than
                // capture.
                delegate.onSampleBuffer(buffer, System.nanoTime());
            }
            // Stop
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            Log.v("Unity", "NatDevice: Microphone "+uniqueID()+" stopped recording");
        }}, "NatDevice Microphone");
        recordingThread.start();

    }

    @Override
    public synchronized void stopRunning () {
        // Stop recording loop, if a read error or a failed start has not left it stopped already
        final Thread recordingThread = this.recordingThread;
        if (recordingThread == null)
            return;
        recordingThread.interrupt();
        try {
            // Joining blocks until the loop exits and the recorder has been released, so a later
            // start never overlaps the previous session.
            recordingThread.join();
        } catch (InterruptedException ex) { }
        this.recordingThread = null;
    }

    private AudioDevice (final int audioSource, final String name, final boolean echoCancellation) {
        this.audioSource = audioSource;
        this.name = name;
        this.echoCancellation = echoCancellation;
    }

    private final int audioSource;
    private final String name;
    private final boolean echoCancellation;
    private int sampleRate;
    private int channelCount;
    private AudioRecord audioRecord;
    private Thread recordingThread;
}
