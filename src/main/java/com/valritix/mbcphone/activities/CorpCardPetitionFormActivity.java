/*
 * Hosts the corporate card petition form. onCreate reads the DocumentType extra, which picks both
 * the toolbar title and the controller class, then puts a CorpCardPetitionEditFragment into the
 * content container and wraps it in an edit-form controller built from the same saved state. Back
 * and the Up arrow show an exit confirmation instead of leaving, while goBackToParent runs the
 * real back step. onActivityResult redraws the form on an OK result when no fields listener is
 * set, then routes dictionary picks (request 80) and picked files (request 115) into the
 * controller.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.CorpCardPetitionEditFragment;
import app.auth.ui.ActivityResultBaseActivity;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.CorpCardPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IssueCorpCardPetitionEditFormController;

import app.base.BaseActivity;
import app.forms.DocumentDataProvider;
import listeners.ControllerProvider;
import listeners.DocumentDataListener;
import listeners.DictionaryListener;
import hosts.IBackPressHost;
import hosts.IFreeDocumentHost;

public class CorpCardPetitionFormActivity extends ActivityResultBaseActivity
    implements ControllerProvider, IBackPressHost, IFreeDocumentHost, DocumentDataProvider
{

  /**
   * Holds an IssueCorpCardPetitionEditFormController for CorpCardNew and a
   * CorpCardPetitionEditFormController otherwise; the casts in getDocumentDataListener and
   * onActivityResult depend on which one was built.
   */
  @Nullable
  public IDocumentFormController documentController;
  public ExitConfirmDialog       backPressHandler;

  /**
   * Value of the DocumentType extra; it decides both the title and which controller class is
   * created.
   */
  public String documentType;

  @Override
  public void onCreate (@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the inherited hasInitialized flag is true, the method returns here, so this call sets
    // up none of the views, the fragment or the controller below.
    if(hasInitialized)
      return;

    setContentView(LayoutIds.corp_card_petition_form_activity);

    final Bundle params = getIntent().getExtras();
    // The launching intent must carry extras with a DocumentType, because a switch on a null
    // String throws NullPointerException.
    documentType = params.getString("DocumentType");

    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);


    ThemeUtils.applyActionBarIcon(this);

    View appbar = findViewById(ViewIds.appbar);
    TextView appTitle = appbar.findViewById(ViewIds.title);
    int titleResId;
    // Example: CorpCardAbroadOperReq shows the usingAbroad string, while an unrecognised value
    // such as CorpCardX falls back to the block title.
    switch (documentType) {
      case "CorpCardBlock":
        titleResId = ResourceIds.blockCorpCardPetitionTitle;
        break;
      case "CorpCardUnblock":
        titleResId = ResourceIds.unblockCorpCardPetitionTitle;
        break;
      case "CorpCardReissue":
        titleResId = ResourceIds.reissueCorpCardPetitionTitle;
        break;
      case "CorpCardNew":
        titleResId = ResourceIds.issueCorpCardPetitionTitle;
        break;
      case "CorpCardAbroadOperReq":
        titleResId = ResourceIds.usingAbroad;
        break;
      default:
        titleResId = ResourceIds.blockCorpCardPetitionTitle;
        break;
    }

    String title = ResourceStrings.getString(this, titleResId);
    appTitle.setText(title);

    // A missing ActionID becomes NEW, and the fragment always gets an explicit ActionID on top of
    // a copy of every other extra.
    String actionId = params.containsKey("ActionID")
                  ? params.getString("ActionID")
                  : "NEW";

    CorpCardPetitionEditFragment documentFragment = new CorpCardPetitionEditFragment();
    Bundle fragmentArgs = new Bundle();
    fragmentArgs.putAll(params);
    fragmentArgs.putString("ActionID", actionId);

    documentFragment.setArguments(fragmentArgs);

    final FragmentManager fm = getSupportFragmentManager();
    final FragmentTransaction ft = fm.beginTransaction();
    ft.replace(ViewIds.content, documentFragment, null);
    ft.commit();

    // Only CorpCardNew gets the issue controller; every other type, unknown ones included, gets
    // the generic petition controller, and both take the same fragment instance and saved state.
    documentController = "CorpCardNew".equals(documentType)
                         ? new IssueCorpCardPetitionEditFormController(documentFragment, savedInstanceState)
                         : new CorpCardPetitionEditFormController(documentFragment, savedInstanceState);

    backPressHandler = new ExitConfirmDialog(this);
  }

  @Override
  public void goBackToParent () {
    // Calls the inherited back handling directly, so this class's confirming onBackPressed is
    // skipped.
    super.onBackPressed();
  }

  @Nullable
  @Override
  public IDocumentFormController getFormController () {
    return documentController;
  }

  @Override
  public DocumentDataListener getDocumentDataListener() {
    // The cast requires whichever controller was built to implement DocumentDataListener.
    return (DocumentDataListener) documentController;
  }

  @Override
  public void onActivityResult(final int requestCode,
                                  final int resultCode,
                                  Intent data)
  {
    // On any OK result, the form is redrawn when the edit controller has no fields listener,
    // before the request-specific handling below.
    if(resultCode == RESULT_OK
      && ((IDocumentEditFormController) documentController).getFieldsListener() == null)
    {
      documentController.drawForm();
    }

    switch (requestCode) {
      // Request 80 hands the picked item to the current fields listener, which must be a
      // DictionaryListener when the result is OK.
      case 80:
        if (resultCode == RESULT_OK)
          ((DictionaryListener) ((IDocumentEditFormController) documentController).getFieldsListener()).onChangeItem(data.getExtras());
        break;

      // file picker result
      case 115:
        // Only the issue controller handles files, so this cast expects the activity to have been
        // opened with DocumentType CorpCardNew.
        if (resultCode == RESULT_OK)
          ((IssueCorpCardPetitionEditFormController) documentController).onFilePicked(data.getData());
        break;

      default:
        // Request codes not handled here go to the base activity.
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Back does not leave directly; it only shows the exit confirmation.
    backPressHandler.showExitConfirm();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar Up arrow gets the same confirmation as the back button.
      case android.R.id.home:
        backPressHandler.showExitConfirm();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    // Stores the controller's state so that a recreated activity can pass it back through
    // savedInstanceState to a new controller.
    documentController.saveState(outState);
  }
}
