package interfaces;

import android.os.Bundle;

import com.valritix.mbcphone.structures.StorySlide;

import java.util.HashMap;
import java.util.List;

/**
 * Receives the slides of one story: the story screen registers itself under its view's story tag
 * and the slide request reports back here.
 */
public interface StorySlideListener {

    /** The slides arrived; images holds the base64 slide images by slide id. */
    void onStorySlideLoadDone(Bundle requestParams, List<StorySlide> slides, HashMap<String, String> images);

    void onStorySlideLoadFailed(Bundle requestParams, String errorCode, String errorText);
}
