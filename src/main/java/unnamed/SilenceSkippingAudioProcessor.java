package unnamed;

import java.nio.ByteBuffer;

/**
 * An audio processor that trims frames from the start and end of the input stream. Input and
 * output are 16-bit PCM.
 */
public final class SilenceSkippingAudioProcessor extends BaseAudioProcessor {

  public boolean isActive;
  public int skipFrames;
  public int paddingFrames;
  public boolean receivedInput;
  public int bytesPerFrame;
  public int remainingSkipBytes;
  public int bufferedBytes;

  public long skippedFrames;
  public byte[] paddingBuffer;


  public SilenceSkippingAudioProcessor() {
    paddingBuffer = Util2.EMPTY_BYTE_ARRAY;
  }

  /**
   * Sets the number of frames to trim from the start and end of the audio stream. The values take
   * effect on the next call to {@link #configure}.
   */
  public void setTrimFrameCounts(int trimStartFrames, int trimEndFrames) {
    skipFrames = trimStartFrames;
    paddingFrames = trimEndFrames;
  }
  @Override
  public boolean isEnded() {
    // Held-back bytes keep the processor from ending until getOutput has drained them.
    return super.isEnded() && bufferedBytes == 0;
  }

  @Override
  public boolean isActive() {
    return isActive;
  }

  @Override
  public void onFlush() {
    // The start trim survives a flush only if no input has arrived since configure.
    if (receivedInput) {
      remainingSkipBytes = 0;
    }
    // Bytes held back as end padding are dropped.
    bufferedBytes = 0;
  }

  @Override
  public void onReset() {
    paddingBuffer = Util2.EMPTY_BYTE_ARRAY;
  }

  /**
   * Returns the number of input frames skipped since the most recent call to {@link
   * #resetSkippedFrames()}.
   */
  public long getSkippedFrames() {
    return skippedFrames;
  }

  /**
   * Resets the frame skipping counter.
   *
   * @see #getSkippedFrames()
   */
  public void resetSkippedFrames() {
    skippedFrames = 0;
  }

  @Override
  public boolean configure(int sampleRateHz, int channelCount, int encoding)
      throws AudioProcessingException.UnsupportedFormatException {
    // Only 16-bit PCM is accepted.
    if (encoding != 2) {
      throw new AudioProcessingException.UnsupportedFormatException(sampleRateHz, channelCount, encoding);
    }
    if (bufferedBytes > 0) {
      skippedFrames += bufferedBytes / bytesPerFrame;
    }

    // For example, 2 channels give 4 bytes per frame, so 100 padding frames need a 400-byte
    // buffer.
    bytesPerFrame = Util2.getFrameSize(2, channelCount);
    paddingBuffer = new byte[paddingFrames * bytesPerFrame];

    bufferedBytes = 0;
    remainingSkipBytes = skipFrames * bytesPerFrame;
    boolean wasActive = isActive;
    isActive = skipFrames != 0 || paddingFrames != 0;
    receivedInput = false;
    setInputFormat(sampleRateHz, channelCount, encoding);
    // Returns true only when setting or clearing the trims changes whether the processor is
    // active.
    return wasActive != isActive;
  }

  @Override
  public void queueInput(ByteBuffer input) {
    int position = input.position();
    int limit = input.limit();
    int remaining = limit - position;
    if (remaining == 0) {
      return;
    }

    receivedInput = true;

    // Skip what is left of the start trim.
    int skipBytes = Math.min(remaining, remainingSkipBytes);
    skippedFrames += skipBytes / bytesPerFrame;
    remainingSkipBytes -= skipBytes;
    input.position(position + skipBytes);


    // Until the start trim is used up, input is consumed and nothing is output.
    if (remainingSkipBytes > 0) {
      return;
    }

    int remainingBytes = remaining - skipBytes;
    // For example, with a 400-byte padding buffer, nothing held and 1000 new bytes, this is 600.
    // The first 600 bytes go out and the last 400 are held back.
    int totalOutputBytes = remaining - skipBytes + bufferedBytes - paddingBuffer.length;
    ByteBuffer buffer = replaceOutputBuffer(totalOutputBytes);
    // Copy as much of the buffered data as possible.
    int bufferDataBytes = Util2.constrainValue(totalOutputBytes, 0, bufferedBytes);
    buffer.put(paddingBuffer, 0, bufferDataBytes);
    int inputDataBytes = Util2.constrainValue(totalOutputBytes - bufferDataBytes, 0, remainingBytes);
    input.limit(input.position() + inputDataBytes);
    buffer.put(input);
    input.limit(limit);
    // Hold back the rest of the input as end padding.
    int inputSkipBytes = remainingBytes - inputDataBytes;
    bufferedBytes -= bufferDataBytes;
    // Unsent held bytes move to the front before the new input is appended behind them.
    System.arraycopy(paddingBuffer, bufferDataBytes, paddingBuffer, 0, bufferedBytes);
    input.get(paddingBuffer, bufferedBytes, inputSkipBytes);
    bufferedBytes += inputSkipBytes;

    buffer.flip();
  }

  @Override
  public ByteBuffer getOutput() {
    if (super.isEnded() && bufferedBytes > 0) {
      // Once the input has ended, output the held-back bytes.
      ByteBuffer buffer = replaceOutputBuffer(bufferedBytes);
      buffer.put(paddingBuffer, 0, bufferedBytes).flip();
      bufferedBytes = 0;
    }
    return super.getOutput();
  }

  }
