/*
 * Runs a multi-step credit petition flow inside one activity: a calculator, a calculation result
 * and a checkout form, each shown as a fragment that is tagged and back-stacked under its step
 * name. The step field drives everything. readStep derives it from the ActionID and STEP extras,
 * showStepFragment and updateTitle show the fragment and title for it, getFormController finds the
 * fragment by that tag, and goBackToParent and onBackPressed move step backwards. onNewIntent
 * reruns readStep for a new intent, and onActivityResult hands dictionary picks and picked files
 * to the current step's controller.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.CreditCalculatorFragment;
import app.screens.CreditCalculatorResultFragment;
import app.screens.CreditPetitionEditFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IssueCreditPetitionEditFormController;

import listeners.ControllerProvider;
import listeners.DictionaryListener;
import hosts.IBackPressHost;
import hosts.IFreeDocumentHost;

public class CreditPetitionFormActivity extends ActivityResultBaseActivity
    implements ControllerProvider, IBackPressHost, IFreeDocumentHost
{

  public TextView titleView;
  /**
   * ActionID extra, NEW when absent; EDIT makes checkout the starting step.
   */
  public String   actionId;
  /**
   * Current step name, also used as the fragment tag and as the back-stack entry name.
   */
  public String   step;
  /**
   * True when the step read by the latest readStep was STEP_CALCULATION; goBackToParent checks it
   * before returning from checkout to the calculator.
   */
  public boolean  isCalculationStep;
  public ExitConfirmDialog backPressHandler;

  @Override
  public void onCreate (@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the inherited hasInitialized flag is true, readStep is not called and no fragment is
    // shown by this call.
    if(hasInitialized)
      return;

    setContentView(LayoutIds.credit_petition_form_activity);

    // readStep also sets up the toolbar and shows the first fragment, so it must run after
    // setContentView.
    readStep();

    backPressHandler = new ExitConfirmDialog(this);

  }

  public void readStep () {
    Bundle params = getIntent().getExtras();
    actionId = params.getString("ActionID", "NEW");
    // Example: ActionID EDIT with no STEP extra starts at STEP_CHECKOUT, while a missing ActionID
    // gives NEW and starts at STEP_CALCULATION.
    String defaultStep = "EDIT".equals(actionId)
                        ? "STEP_CHECKOUT"
                        : "STEP_CALCULATION";
    step = params.getString("STEP", defaultStep);
    isCalculationStep = "STEP_CALCULATION".equals(step);

    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    ThemeUtils.applyActionBarIcon(this);

    View appbar = findViewById(ViewIds.appbar);
    titleView = appbar.findViewById(ViewIds.title);

    // titleView has to be assigned before this call because updateTitle writes into it.
    showStepFragment(params);
  }

  public void updateTitle() {
    int titleId;
    // An unknown step returns early and leaves the current title unchanged.
    switch (step) {
      case "STEP_CALCULATION":
        titleId = ResourceIds.creditCalculator;
        break;
      case "STEP_CALCULATION_RESULT":
        titleId = ResourceIds.calculationResults;
        break;
      case "STEP_CHECKOUT":
        titleId = ResourceIds.issueCreditPetitionFullTitle;
        break;
      default:
        return;
    }

    titleView.setText(ResourceStrings.getString(this, titleId));
  }

  public void showStepFragment (final Bundle params) {
    updateTitle();

    final Fragment fragment;
    switch (step) {
      case "STEP_CALCULATION":
        fragment = new CreditCalculatorFragment();
        break;

      case "STEP_CALCULATION_RESULT":
        fragment = new CreditCalculatorResultFragment();
        break;

      case "STEP_CHECKOUT":
        fragment = new CreditPetitionEditFragment();
        break;

      // An unknown step shows the calculator, but it is tagged with the unknown name, so
      // getFormController finds this fragment and then returns null for it.
      default:
        fragment = new CreditCalculatorFragment();
        break;
    }

    // Each fragment gets its own copy of the params.
    fragment.setArguments(new Bundle(params));

    final FragmentManager fm = getSupportFragmentManager();
    final FragmentTransaction ft = fm.beginTransaction();
    // The tag lets getFormController find this fragment, and the back-stack name lets
    // goBackToParent pop to a named step.
    ft.replace(ViewIds.content, fragment, step);
    ft.addToBackStack(step);
    ft.commit();
  }

  @Override
  public void goBackToParent () {
    // Leaving checkout returns to the calculator only for a NEW petition whose isCalculationStep
    // flag is set; otherwise the activity finishes.
    if("STEP_CHECKOUT".equals(step)) {
      if("NEW".equals(actionId) && isCalculationStep) {
        // return from checkout to the calculation step
        step = "STEP_CALCULATION";
        FragmentManager fm = getSupportFragmentManager();
        // An inclusive pop removes the STEP_CALCULATION_RESULT entry and every entry added after
        // it, such as checkout.
        fm.popBackStack("STEP_CALCULATION_RESULT", FragmentManager.POP_BACK_STACK_INCLUSIVE);
      } else {
        finish();
        return;
      }
    } else if("STEP_CALCULATION".equals(step)) {
      // For EDIT, back from the calculator pops one entry and sets the title to checkout before
      // the early return, which skips the updateTitle at the end.
      if("EDIT".equals(actionId)) {
        step = "STEP_CHECKOUT";
        updateTitle();
        super.onBackPressed();
        return;
      } else {
        finish();
        return;
      }
    } else {
      // Any other step, such as the calculation result, pops one entry and treats the screen below
      // it as the calculator.
      step = "STEP_CALCULATION";
      super.onBackPressed();
    }

    // Sets the title for the new step; only the checkout-to-calculator path and the final branch
    // get here.
    updateTitle();
  }

  @Nullable
  @Override
  public IDocumentFormController getFormController () {
    // Returns null when no fragment has the current step's tag yet, for example before the
    // committed transaction has run.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(step);
    if(fragment == null)
      return null;

    // Each step's fragment keeps its controller in its own field, so the cast has to match the
    // step name.
    switch (step) {
      case "STEP_CALCULATION":
        return ((CreditCalculatorFragment) fragment).calculatorController;

      case "STEP_CALCULATION_RESULT":
        return ((CreditCalculatorResultFragment) fragment).resultFormController;

      case "STEP_CHECKOUT":
        return ((CreditPetitionEditFragment) fragment).controller;

      default:
        return null;
    }
  }

  @Override
  public void onActivityResult(final int requestCode,
                                  final int resultCode,
                                  final Intent data)
  {
    // Request 2 is delivered only when the current controller is an edit controller, and its
    // fields listener must then be a DictionaryListener.
    if (requestCode == 2) {
      IDocumentFormController ferr = getDocumentController();
      if (data != null && resultCode == RESULT_OK
        && ferr instanceof IDocumentEditFormController)
      {
        ((DictionaryListener) ((IDocumentEditFormController) ferr).getFieldsListener()).onChangeItem(data.getExtras());
      }
    } else if (requestCode == 115) {
      // file picker result
      IDocumentFormController ferr = getDocumentController();
      // Picked files only reach an IssueCreditPetitionEditFormController; cancellations, null data
      // and other controllers drop the result.
      if (data != null && resultCode == RESULT_OK
        && ferr instanceof IssueCreditPetitionEditFormController)
      {
        ((IssueCreditPetitionEditFormController) ferr).onFilePicked(data.getData());
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // At the first and last steps back asks for confirmation, while from the result step it goes
    // back to the calculator without asking.
    if("STEP_CALCULATION".equals(step)
      || "STEP_CHECKOUT".equals(step))
    {
      backPressHandler.showExitConfirm();
      return;
    }

    step = "STEP_CALCULATION";
    updateTitle();
    super.onBackPressed();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The new intent is stored with setIntent so that readStep, which reads getIntent, sees its extras.
    setIntent(intent);
    // readStep sets up the toolbar again and pushes a fragment for the new step on top of the back
    // stack that is already there.
    readStep();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up goes through onBackPressed, so it follows the same step rules as the back button.
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
