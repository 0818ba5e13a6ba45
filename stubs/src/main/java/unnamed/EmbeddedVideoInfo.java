// Stand-in for media3's MotionPhotoMetadata: where the photo and its embedded video lie in the file.
package unnamed;

public final class EmbeddedVideoInfo {
    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;

    public EmbeddedVideoInfo(long photoStartPosition, long photoSize, long photoPresentationTimestampUs,
            long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }
}
