/*
 * Builds the path cache/cover/<video file name>.jpg, so "/x/clip.mp4" maps to cover/clip.mp4.jpg.
 * Only the file name counts, so same-named videos in different folders share one cover path, and
 * the directory is not created here.
 */
package cover;

import java.io.File;

import app.AppContextProvider;

/**
 * Where the cover image of a local video is kept.
 */
public class CoverPathResolver {

    public static String getCoverPath(String videoPath) {
        File dir = new File(AppContextProvider.getContext().getCacheDir(), "cover");
        return new File(dir, new File(videoPath).getName() + ".jpg").getPath();
    }
}
