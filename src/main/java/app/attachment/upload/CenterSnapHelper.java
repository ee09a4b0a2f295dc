package app.attachment.upload;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.e1_2;
import androidx.recyclerview.widget.n0_2;
import androidx.recyclerview.widget.o0_2;
import androidx.recyclerview.widget.q0_2;

/**
 * Помощник привязки элемента к началу списка
 */
public final class CenterSnapHelper extends q0_2 {

    public n0_2 orientationHelper;

    @Override
    public int[] b(e1_2 layoutManager, View targetView) {
        o0_2 helper = this.orientationHelper;
        // The helper is rebuilt whenever the layout manager changes.
        if (helper == null || helper.a != layoutManager) {
            this.orientationHelper = new n0_2(layoutManager, 0);
        }
        int[] out = new int[2];
        n0_2 horizontalHelper = this.orientationHelper;
        // Only a horizontal offset is computed, so the target is aligned with the start padding;
        // the vertical offset is always 0.
        out[0] = horizontalHelper.d(targetView) - horizontalHelper.f();
        out[1] = 0;

        return out;
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
    }
}
