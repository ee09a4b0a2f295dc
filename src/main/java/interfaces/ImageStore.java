package interfaces;

import com.valritix.mbcphone.widget.forms.IFormController;

import java.util.HashMap;

/**
 * Form controller of the stories screen that holds the images of the slides, base64 encoded by
 * slide id, so each slide fragment can take its own image once the story's slides are loaded.
 */
public interface ImageStore extends IFormController {
    void addImages(HashMap<String, String> images);

    String getImage(String id);
}
