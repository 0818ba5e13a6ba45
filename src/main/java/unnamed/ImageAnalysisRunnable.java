/*
 * Hands one camera frame to a consumer as a Runnable task. When the analyzer is still attached, it
 * wraps the output image with the source image's metadata, timestamp and flash state plus the
 * given matrix and a rotation. It then passes the frame to the completer and reports success.
 * Otherwise it reports a failure with code 11, and the completer is never called.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class ImageAnalysisRunnable implements Runnable {

    public final FrameAnalyzer analyzer;
    public final ImageFrame imageProxy;
    public final Matrix matrix;
    public final ImageFrame outputProxy;
    public final Rect cropRect;
    public final FrameConsumer completer;
    public final ResultCallback callback;

    public ImageAnalysisRunnable(final FrameAnalyzer analyzer, final ImageFrame imageProxy, final Matrix matrix, final ImageFrame outputProxy, final Rect cropRect, final FrameConsumer completer, final ResultCallback callback) {
        this.analyzer = analyzer;
        this.imageProxy = imageProxy;
        this.matrix = matrix;
        this.outputProxy = outputProxy;
        this.cropRect = cropRect;
        this.completer = completer;
        this.callback = callback;
    }

    public final void run() {
        if (analyzer.attached) {
            FrameMetadata metadata = imageProxy.getInfo().getMetadata();
            final long timestamp = imageProxy.getInfo().getTimestamp();
            int rotation;
            // When rotationApplied is set the frame reports 0 degrees; otherwise it reports
            // analyzer.rotationDegrees.
            if (analyzer.rotationApplied) {
                rotation = 0;
            }
            else {
                rotation = analyzer.rotationDegrees;
            }
            final int flashState = imageProxy.getInfo().getFlashState();
            final FrameInfo info = new FrameInfo(metadata, timestamp, rotation, matrix, flashState);
            final SettableFrame frame = new SettableFrame(outputProxy, null, info);

            // An empty crop rect, meaning zero or negative width or height, leaves the frame's
            // crop unset instead of setting a zero-area crop.
            if (!cropRect.isEmpty()) {
                frame.setCropRect(cropRect);
            }
            completer.accept(frame);
            callback.onSuccess(null);
        }
        else {
            callback.onFailure(new CodedException("ImageAnalysis is detached", 11));
        }
    }
}
