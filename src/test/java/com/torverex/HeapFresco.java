/*
 * Starts Fresco so it runs on a plain JVM, keeping image bytes in Java arrays. A PoolFactory
 * subclass gives Fresco a byte-buffer factory whose buffers and output streams are backed by heap
 * arrays. The pipeline config adds a decoder that reads each encoded buffer's stream with
 * BitmapFactory and wraps the result in a CloseableStaticBitmap. start must run before anything
 * uses Fresco, so that the pipeline is built from this config.
 */
package com.torverex;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteBufferOutputStream;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The host's part: Fresco with its bytes on the Java heap and a plain BitmapFactory decoder. */
public class HeapFresco {

  /** Image bytes on the Java heap: Fresco keeps them in native memory, which no JVM here has. */
  private static class HeapBuffer implements PooledByteBuffer {
    /**
     * The array is taken over without a copy, and its length is the buffer's size.
     */
    private final byte[] bytes;
    /**
     * Only isClosed reports this flag: close frees nothing and reads still work afterwards.
     */
    private boolean closed;

    HeapBuffer(byte[] bytes) {
      this.bytes = bytes;
    }

    @Override public int size() { return bytes.length; }
    @Override public byte read(int offset) { return bytes[offset]; }
    /**
     * Heap bytes have no native address, so any caller that asks for one gets an exception.
     */
    @Override public long getNativePtr() { throw new UnsupportedOperationException(); }
    @Override public void close() { closed = true; }
    @Override public boolean isClosed() { return closed; }

    @Override
    public int read(int offset, byte[] buffer, int bufferOffset, int length) {
      // Copies at most what is left after offset: asking for 10 bytes at offset 95 of a 100-byte
      // buffer copies 5 and returns 5.
      int count = Math.min(length, bytes.length - offset);
      System.arraycopy(bytes, offset, buffer, bufferOffset, count);
      return count;
    }
  }

  /**
   * Collects written bytes in memory. toByteBuffer takes a copy of them, so later writes never
   * change a buffer already handed out.
   */
  private static class HeapBufferStream extends PooledByteBufferOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Override public void write(int b) { out.write(b); }
    @Override public void write(byte[] b, int offset, int length) { out.write(b, offset, length); }
    @Override public PooledByteBuffer toByteBuffer() { return new HeapBuffer(out.toByteArray()); }
    @Override public int size() { return out.size(); }
  }

  public static void start(Context context) {
    // Built from the default PoolConfig, with only the byte-buffer factory replaced.
    PoolFactory pools = new PoolFactory(PoolConfig.newBuilder().build()) {
      @Override
      public PooledByteBufferFactory getPooledByteBufferFactory() {
        return new PooledByteBufferFactory() {
          // A zero-filled buffer of exactly size bytes.
          @Override public PooledByteBuffer newByteBuffer(int size) { return new HeapBuffer(new byte[size]); }
          @Override public PooledByteBuffer newByteBuffer(InputStream in) throws IOException { return new HeapBuffer(in.readAllBytes()); }
          // Cloned, so later changes to the caller's array never reach the buffer.
          @Override public PooledByteBuffer newByteBuffer(byte[] bytes) { return new HeapBuffer(bytes.clone()); }
          // The size argument is unused: the stream is read to its end, as in the one-argument
          // form.
          @Override public PooledByteBuffer newByteBuffer(InputStream in, int size) throws IOException { return new HeapBuffer(in.readAllBytes()); }
          @Override public PooledByteBufferOutputStream newOutputStream() { return new HeapBufferStream(); }
          // The initial size is unused; the stream grows as bytes are written.
          @Override public PooledByteBufferOutputStream newOutputStream(int size) { return new HeapBufferStream(); }
        };
      }
    };
    // The decoder ignores length and options and decodes the whole encoded stream with
    // BitmapFactory. It keeps the quality info it is given and passes rotation 0.
    Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
        .setPoolFactory(pools)
        .setImageDecoder((encoded, length, quality, options) -> new CloseableStaticBitmap(
            BitmapFactory.decodeStream(encoded.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
        .build());
  }
}
