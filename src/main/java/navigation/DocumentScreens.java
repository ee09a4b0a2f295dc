package navigation;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.document.actions.DocumentActionHelper;

/** Opens the form screen of a document type with the given extras (action, record id...). */
public final class DocumentScreens {

    private DocumentScreens() {
    }

    public static void showDocumentPetition(AppCompatActivity activity, Bundle extras, String documentType) {
        Intent intent = new Intent(activity, DocumentActionHelper.getFormActivityClass(documentType));
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
