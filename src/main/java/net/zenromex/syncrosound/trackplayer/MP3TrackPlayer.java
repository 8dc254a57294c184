package net.zenromex.syncrosound.trackplayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import net.zenromex.syncrosound.Engine;
import net.zenromex.syncrosound.track.Track;

public class MP3TrackPlayer extends TrackPlayer {
  AudioFormat format;
  SourceDataLine dataLine = null;
  int sampleSizeInBytes = 0;
  /** the number of samples that we have written to the open data line */
  long samplesSinceStart = 0;
  long totalSamples = 0;
  /** the beginning sample for things if we started this song in the middle somewhere) */
  long startSample = 0;
  boolean goodSync = false;
  boolean primed = false;
  byte[] decodedBytes;

  public MP3TrackPlayer(Engine engine, Track track) {
    super(engine, track);
  }

  @Override
  public void loadTrack() {
    try {
      InputStream stream = getByteBufferFileInputStream();
      Bitstream bitstream = new Bitstream(stream);
      Decoder decoder = new Decoder();

      byte[] b;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Header header = bitstream.readFrame();
      while (header != null) {
        SampleBuffer sampleBuffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
        short[] buffer = sampleBuffer.getBuffer();
        b = shortArrayToByteArray(buffer, 0, sampleBuffer.getBufferLength());
        // Only getBufferLength() shorts are valid, two bytes each; the reused byte buffer may be
        // longer.
        baos.write(b, 0, sampleBuffer.getBufferLength() * 2);
        bitstream.closeFrame();
        header = bitstream.readFrame();
      }
      format = getAudioFormat(decoder);
      // Bytes per frame: 16-bit stereo gives 2 * (16 / 8) = 4, so 4,000 decoded bytes hold 1,000
      // samples.
      sampleSizeInBytes = format.getChannels() * (format.getSampleSizeInBits() / 8);
      decodedBytes = baos.toByteArray();
      baos.close();
      totalSamples = decodedBytes.length / sampleSizeInBytes;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void continuePlaying() {
    if (dataLine == null) throw new RuntimeException("Can't continue playing because no dataline is open.");
    if (!primed) return;
    // Frames written to the line but not yet played.
    long samplesInBuffer = samplesSinceStart - dataLine.getLongFramePosition();

    // At 44,100 Hz this is 4,410 samples; the line is topped up only when fewer remain queued.
    int bufferSize = (int) (format.getSampleRate() / 10); // eh, 100 ms

    if (samplesInBuffer > bufferSize) return; // don't need to do anything

    // we need to put something in the dataline if possible.
    // figure out how many samples we need to dump in here to keep it reasonably full
    long samplesToPut = Math.min(totalSamples - startSample - samplesSinceStart, (bufferSize - samplesInBuffer));
    long bytesToPut = samplesToPut * sampleSizeInBytes;
    // startSample shifts the read position when the track started mid-way.
    int startByte = (int) ((startSample + samplesSinceStart) * sampleSizeInBytes);

    dataLine.write(decodedBytes, startByte, (int) bytesToPut);

    samplesSinceStart += samplesToPut;
  }

  @Override
  public boolean isFinished() {
    // return true if we've consumed all our samples AND the dataline is reporting that it has no data in it
    return dataLine != null && (startSample + dataLine.getLongFramePosition()) >= totalSamples;
  }

  @Override
  public void playFromMili(long currentTime, boolean muteUntilGoodSync) {
    // first, ensure that I am roughly where i'm supposed to be
    long myTime = getCurrentTime();
    openDataLineIfNeeded(muteUntilGoodSync);

    long off = Math.abs(myTime - currentTime);
    System.out.println("difference: " + off);
    // More than 60 ms between this player's clock and the given time counts as out of sync.
    if (off > 60) {
      // fucked, try to fix
      if (primed) {
        mute(true);

        // just start over, everything's fucked
        goodSync = false;

        System.err.println("Desynced, " + "flushing dataline ");
        if (dataLine != null) stop();
        // A null line makes openDataLineIfNeeded open a fresh one; clearing primed lets the next
        // call reseat startSample.
        dataLine = null;
        openDataLineIfNeeded(muteUntilGoodSync);

        primed = false;
        return;
      } else {
        // we're just starting out, don't muck with it, just change the datasamplestart point
        long l = (long) (((float) currentTime / 1000f) * format.getSampleRate());
        startSample = l;
        samplesSinceStart = 0;
      }
    } else {
      // Unmutes only on the second in-sync call in a row; the first just sets goodSync.
      if (goodSync) mute(false);
      goodSync = true;
    }
    continuePlaying();
    primed = true;
  }

  private void mute(boolean muted) {
    BooleanControl control = (BooleanControl) dataLine.getControl(BooleanControl.Type.MUTE);
    control.setValue(muted);
  }

  private void openDataLineIfNeeded(boolean startMuted) {
    try {
      if (dataLine == null) {
        dataLine = AudioSystem.getSourceDataLine(format);
        dataLine.open(format);
        dataLine.start();
        mute(startMuted);
      }
    } catch (Exception ex) {
      throw new RuntimeException("Failed to open dataline", ex);
    }
  }

  @Override
  public long getCurrentTime() {
    if (dataLine == null) return 0;
    // Frame position counts from when the line opened, so startSample is added before converting
    // to ms.
    return (long) ((((startSample + dataLine.getLongFramePosition()) * 1000l) / format.getSampleRate()));
  }

  @Override
  public boolean canContinuePlaying() {
    return dataLine != null;
  }

  @Override
  public void stop() {
    if (dataLine != null) {
      dataLine.drain();
      dataLine.stop();
      dataLine.close();
    }
  }

  public AudioFormat getAudioFormat(Decoder decoder) {
    int outputFrequency = decoder.getOutputFrequency();
    int outputChannels = decoder.getOutputChannels();
    return new AudioFormat(outputFrequency, 16, outputChannels, true, false);
  }

  private byte[] byteBuf = new byte[4096];

  protected byte[] getByteArray(int length) {
    // The buffer is shared and only grows; each result must be used before the next call.
    if (byteBuf.length < length) byteBuf = new byte[length];
    return byteBuf;
  }

  protected byte[] shortArrayToByteArray(short[] shortArray, int offs, int len) {
    byte[] b = getByteArray(len * 2);
    short s;
    int idx = 0;
    while (len-- > 0) {
      s = shortArray[offs++];
      // Low byte first, matching the little-endian AudioFormat.
      b[idx++] = (byte) s;
      b[idx++] = (byte) (s >>> 8);
    }
    return b;
  }

}
