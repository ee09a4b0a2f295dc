package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.attachment.upload.SwipeDeleteCallback;
import app.model.AppSection;
import app.resources.ViewIds;
import app.ui.list.SelectableItemAdapter;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/** The templates list shows the bank's templates; one swiped aside and deleted is gone there too. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesFragmentTest {

    @Test
    public void listsTemplatesAndDeletesOne() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            DocumentStore.Document rent;
            synchronized (signIn.server.state) {
                rent = store.create("PaymentOrder");
                rent.template = true;
                rent.date = System.currentTimeMillis();
                rent.fields.put("TemplateName", "Rent");
                rent.fields.put("Receiver", "OOO Vasilek");
                rent.fields.put("Amount", "1000");
                rent.fields.put("PaymentType", "2");
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.TEMPLATES);
            ContainerActivity templates = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(templates).contains("\"Rent\""));
            String screen = StartApp.screen(templates);
            assertTrue(screen, screen.contains("\"Rent\"") && screen.contains("\"OOO Vasilek\"") && screen.contains("1 000.00"));

            // A swipe to the left (ItemTouchHelper hands it to the list's callback) shows the delete button.
            RecyclerView list = templates.findViewById(ViewIds.recyclerView);
            new SwipeDeleteCallback((SelectableItemAdapter) list.getAdapter())
                    .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
            SignIn.settle(() -> SignIn.isShown(templates, ViewIds.delete_template_btn));
            SignIn.tap(templates.findViewById(ViewIds.delete_template_btn));
            SignIn.settle(SignIn::dialogShown);
            Dialog confirm = ShadowDialog.getLatestDialog();
            SignIn.tap(confirm.findViewById(android.R.id.button1));
            SignIn.settle(() -> !StartApp.screen(templates).contains("\"Rent\""));

            assertTrue(StartApp.screen(templates), !StartApp.screen(templates).contains("\"Rent\""));
            assertEquals(0, store.list(null, true).size());
        } finally {
            signIn.close();
        }
    }
}
