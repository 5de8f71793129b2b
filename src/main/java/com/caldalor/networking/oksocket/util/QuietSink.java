package com.caldalor.networking.oksocket.util;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * Wraps an Okio sink. After the first IOException from write, flush or close, it records the
 * failure and passes it once to onIoException. From then on every flush and close does nothing,
 * and write just discards its bytes.
 */
class QuietSink extends ForwardingSink {
  private boolean failed;

  public QuietSink(Sink delegate) {
    super(delegate);
  }

  @Override
  public void close() {
    if (failed) 
      return;

    try {
      super.close();
    } catch (IOException e) {
      failed = true;
      onIoException(e);
    }
  }

  /**
   * failed is already set before this hook runs, so even if the hook throws, later calls on the
   * sink take the skip paths.
   */
  protected void onIoException(IOException e) {
    throw null;
  }
  
  @Override
  public void flush() {
    if (failed) 
      return;
    
    try {
      super.flush();
    } catch (IOException e) {
      failed = true;
      onIoException(e);
    }
  }

  @Override
  public void write(Buffer source, long byteCount) throws IOException {
    if (failed) {
      // Skipping the bytes drains them from the caller's buffer as if they had been written, so a
      // caller looping until the buffer is empty still finishes.
      source.skip(byteCount);
      return;
    }

    try {
      super.write(source, byteCount);
    } catch (IOException e) {
      failed = true;
      onIoException(e);
    }
  }

}
