// Stand-in for the device camera (on a phone, CameraX's preview, image analysis and camera control
// for the scanner). It makes no frames of its own: each frame is what its caller hands to deliver,
// a luma plane with the same frame's ARGB pixels, and the torch and focus requests it takes are
// kept for that caller to read.
package device;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class Camera {
   /** One frame: the luma plane (rowStride bytes a row), its pixels, and the turn to upright. */
   public static final class Frame {
      public final ByteBuffer luma;
      public final int rowStride;
      public final int width;
      public final int height;
      public final int rotation;
      public final int[] argb;

      public Frame(ByteBuffer luma, int rowStride, int width, int height, int rotation, int[] argb) {
         this.luma = luma;
         this.rowStride = rowStride;
         this.width = width;
         this.height = height;
         this.rotation = rotation;
         this.argb = argb;
      }
   }

   public interface Analyzer {
      void analyze(Frame frame);
   }

   private static volatile Camera open;
   private final Executor executor;
   private final Analyzer analyzer;
   private volatile boolean torch;
   private volatile int[] focus;

   private Camera(Executor executor, Analyzer analyzer) {
      this.executor = executor;
      this.analyzer = analyzer;
   }

   /** Opens the camera; its frames go to analyzer on executor. */
   public static Camera open(Executor executor, Analyzer analyzer) {
      return open = new Camera(executor, analyzer);
   }

   /** The open camera, or null. */
   public static Camera current() {
      return open;
   }

   public void close() {
      if (open == this) open = null;
   }

   public void torch(boolean on) {
      torch = on;
   }

   public boolean torch() {
      return torch;
   }

   /** Asks for a focus on this left, top, right, bottom region of the sensor. */
   public void focus(int[] region) {
      focus = region;
   }

   /** The last focus region asked for, or null. */
   public int[] focus() {
      return focus;
   }

   /** Hands one frame to the analyzer and returns once it has been analysed; a closed camera drops it. */
   public void deliver(Frame frame) throws Exception {
      if (open != this) return;
      FutureTask<Void> task = new FutureTask<>(() -> analyzer.analyze(frame), null);
      executor.execute(task);
      task.get();
   }
}
