package upload;

/**
 * Hears when a note image finished uploading.
 */
public interface OnCompleteUploadImgListener {
}
