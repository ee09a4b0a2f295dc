/*
 * Delivers a loaded set of story slides to the presenter attached to the task's view. Code 1020
 * passes a copy of the args with slides and extras, and 1035 passes a copy with the joined error
 * texts. Without a view or presenter nothing is delivered, but finish() still runs because the
 * early returns sit inside the try.
 */
package app.tasks;

import android.os.Bundle;

import app.document.actions.DocumentUtils2;
import interfaces.StorySlideListener;
import app.request.XmlRequestTask;
import app.resources.ViewIds;

import java.util.HashMap;
import java.util.List;

public final class StorySlideTask extends BaseRequestTask {
    public HashMap extras;
    public List slides;

    public StorySlideTask(XmlRequestTask request, int code, int priority) {
        super(request, code, priority);
    }

    @Override
    public final void run() {
        try {
            if (view == null)
                return;
            // the view stores the tag key under which its story presenter is kept
            final int storyViewTag = (Integer) view.getTag(ViewIds.StoryPresenterObjectTag);
            // If the view has no StoryPresenterObjectTag, unboxing the null Integer throws, and
            // the catch drops the delivery.
            final StorySlideListener callMeObj = (StorySlideListener) view.getTag(storyViewTag);
            if (callMeObj == null)
                return;
            final XmlRequestTask task = request;
            switch (code) {
                case 1020: {
                    final Bundle bundle = new Bundle(task.args);
                    callMeObj.onStorySlideLoadDone(bundle, slides, extras);
                    break;
                }
                case 1035: {
                    final String ermsg = DocumentUtils2.joinErrorTexts(task.errors);
                    // Both message arguments carry the same joined error texts.
                    final String resMsgCode = DocumentUtils2.joinErrorTexts(task.errors);
                    callMeObj.onStorySlideLoadFailed(new Bundle(task.args), ermsg, resMsgCode);
                    break;
                }
            }
        } catch (Exception e) {
            /* ignore */
        } finally {
            finish();
        }

    }

}
