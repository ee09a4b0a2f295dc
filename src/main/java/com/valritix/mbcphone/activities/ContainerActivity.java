/*
 * Hosts a single menu screen chosen at launch. onCreate reads the MenuSection in the
 * TARGET_FRAGMENT extra, builds the matching fragment, merges all launch extras into its arguments
 * and places it in the activityRoot container under the tag CURRENT_FRAGMENT_TAG.
 * onOptionsItemSelected uses the same tag to find that fragment and offer it the Up button before
 * going back. A RESULT_OK for request code 104 rebuilds the activity with recreate(). On that
 * rebuild the fragment manager restores the existing fragment, because a new fragment is only
 * built when there is no saved state.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import app.auth.ui.MenuSection;
import app.auth.ui.StatusBarColorActivity;
import pribedex.PribeDexFragment;
import app.about.AboutAppFragment;
import app.screens.AnalyticsFragment;
import app.screens.BaseFragment;
import app.screens.MarketsListFragment;
import app.screens.BoxedProductConnectedFragment;
import app.screens.BoxedProductsListFragment;
import app.screens.CheckCounterpartFragment;
import app.screens.ContactsFragment;
import app.screens.ContractorsFragment;
import app.screens.ConversationFragment;
import app.screens.CorpCardFragment;
import app.screens.CorpCardOperationsFragment;
import app.screens.CorpCardsFragment;
import app.screens.CreditsListFragment;
import app.screens.CurConversionsFragment;
import app.screens.CurTransfersFragment;
import app.screens.DocumentHistoryFragment;
import app.screens.EmailBankFragment;
import app.exchange.rate.ExchangeRateFragment;
import app.screens.FreeDocumentsFragment;
import app.screens.InvestmentsFragment;
import app.screens.InvoicesFragment;
import app.screens.MarketAccessControlFragment;
import app.screens.MarketInfoFragment;
import app.screens.MarketOperationsFragment;
import app.screens.BoxedProductInfoFragment;
import app.screens.MyDocsFragment;
import app.screens.MyDocsRevokeFragment;
import app.screens.NewDocumentFragment;
import app.screens.OneTimeServiceQueryFragment;
import app.screens.ElbeTorFragment;
import app.screens.PaymentsListFragment;
import app.screens.PckeyMigrationFragment;
import app.screens.PckeysMigrationFragment;
import app.screens.RecoveryAccessInfoFragment;
import app.screens.ReferencePetitionsQueryFragment;
import app.screens.RequisitesFragment;
import app.screens.RestoreAccessFragment;
import app.screens.SbpDocsFragment;
import app.screens.SbpFragment;
import app.screens.SbpOperationsListFragment;
import app.screens.SbpQrCodesFragment;
import app.screens.SbpSalePointsFragment;
import app.screens.SearchDetailsFragment;
import app.screens.SearchFragment;
import app.screens.SeizuresListFragment;
import app.settings.SettingsFragment;
import app.screens.StatementDistributionsFragment;
import app.screens.StatementFragment;
import app.screens.TariffsViewFragment;
import app.screens.TemplatesFragment;
import app.news.NewsListFragment;
import app.screens.PushHistoryFragment;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.SbpAnalyticsFragment;
import app.screens.ServicesFragment;

/**
 * Хост для фрагментов меню
 */
public class ContainerActivity extends StatusBarColorActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited hasInitialized flag is set after super.onCreate, layout and fragment
		// setup are skipped, so nothing below runs for that creation.
		if (hasInitialized) return;

		// The layout must be set before the fragment transaction, because it supplies the
		// activityRoot container that the fragment is placed into.
		setContentView(LayoutIds.base_activity);
		// Only a fresh start builds a fragment. After a configuration change, a process restore or
		// the recreate() in onActivityResult, savedInstanceState is non-null and the fragment
		// manager brings back the fragment already held under CURRENT_FRAGMENT_TAG. Building one
		// here would throw away that restored state.
		if (savedInstanceState == null) {
			Fragment fragment;
			MenuSection tab;
			// The extra is mandatory and must hold a MenuSection. If it is absent, the
			// IllegalArgumentException below is thrown. A value of another Serializable type fails
			// the cast with a ClassCastException.
			Serializable tabExtra = getIntent().getSerializableExtra("TARGET_FRAGMENT"); // Целевой фрагмент
            if (tabExtra != null) {
                tab = (MenuSection) tabExtra;
            } else {
            throw new IllegalArgumentException("Target fragment must be specified!");
            }

			// Each listed MenuSection constant maps to one fragment class, and every case gives it
			// the arguments from BaseFragment.createArgs(true). A constant with no case reaches
			// default and throws, so a new menu section needs its own case here. Placing default
			// first does not change how cases match.
			switch (tab) {
                default:
                    throw new IllegalArgumentException("Unknown target fragment type: " + tab);
                case PAYMENTS:
                    fragment = new PaymentsListFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case STATEMENT: 
                    fragment = new StatementFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case ANALYTICS:
                    fragment = new AnalyticsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case REQUISITES:
                    fragment = new RequisitesFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case STATEMENT_DISTRIBUTION:
                    fragment = new StatementDistributionsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CORP_CARDS:
                    fragment = new CorpCardsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case INVOICES:
                    fragment = new InvoicesFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SEIZURES:
                    fragment = new SeizuresListFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case REMIND_LOGIN_OR_PASSWORD:
                    fragment = new RestoreAccessFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                // BECOME_CLIENT opens PribeDexFragment from the pribedex package rather than
                // app.screens. The fragments for CURRENCY_RATES, SETTINGS, NEWS and ABOUT_APP also
                // come from their own packages.
                case BECOME_CLIENT:
                    fragment = new PribeDexFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case FREE_DOCUMENTS:
                    fragment = new FreeDocumentsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case NEWS:
                    fragment = new NewsListFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case PUSH_HISTORY:
                    fragment = new PushHistoryFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SETTINGS:
                    fragment = new SettingsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CONTACTS:
                    fragment = new ContactsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case TEMPLATES:
                    fragment = new TemplatesFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                // MY_DOCUMENTS and MY_DOCUMENTS_FOR_REVOKE open two distinct fragment classes, not
                // one class with a flag, though both receive the same createArgs(true) defaults.
                case MY_DOCUMENTS:
					fragment = new MyDocsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case MY_DOCUMENTS_FOR_REVOKE:
					fragment = new MyDocsRevokeFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CONTRACTORS:
                   fragment = new ContractorsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case ELBETOR:
                    fragment = new ElbeTorFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                // SEARCH and SEARCH_DETAILS are separate sections. Anything the details screen
                // needs reaches it only through the launch extras merged in after the switch,
                // because the switch itself passes only createArgs(true).
                case SEARCH:
                    fragment = new SearchFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SEARCH_DETAILS:
                    fragment = new SearchDetailsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CUR_TRANSFERS:
                    fragment = new CurTransfersFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                // CURRENCY_RATES, CONTROL_QUESTIONS and DEPOSITS map to ExchangeRateFragment,
                // RecoveryAccessInfoFragment and InvestmentsFragment, whose class names do not
                // follow the constant names. When tracing a section, search by the constant rather
                // than by the class name.
                case CURRENCY_RATES:
                    fragment = new ExchangeRateFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CONTROL_QUESTIONS:
                    fragment = new RecoveryAccessInfoFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case REFERENCES_QUERY:
                    fragment = new ReferencePetitionsQueryFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case DOCUMENT_HISTORY:
                    fragment = new DocumentHistoryFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CUR_CONVERSIONS:
                    fragment = new CurConversionsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CONVERSATIONS:
                    fragment = new ConversationFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                // CORP_CARDS, CORP_CARD and CORP_CARD_OPERATIONS are three sections with three
                // fragments. Any card-specific data reaches CORP_CARD and CORP_CARD_OPERATIONS
                // only through extras the caller puts in the intent, since nothing card-specific
                // is added here.
                case CORP_CARD:
                    fragment = new CorpCardFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CORP_CARD_OPERATIONS:
                    fragment = new CorpCardOperationsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case NEW_DOCUMENT:
                    fragment = new NewDocumentFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case EMAIL_BANK:
                    fragment = new EmailBankFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SERVICES:
                    fragment = new ServicesFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case DEPOSITS:
                    fragment = new InvestmentsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CREDITS:
                    fragment = new CreditsListFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case TARIFFS:
                    fragment = new TariffsViewFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case CHECK_COUNTERPART:
                    fragment = new CheckCounterpartFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                // The six SBP sections each have their own fragment class. SBP opens SbpFragment,
                // and the other five are opened directly by their own constants.
                case SBP:
                    fragment = new SbpFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SBP_DOCUMENTS: 
                    fragment = new SbpDocsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SBP_QR_CODES:
                    fragment = new SbpQrCodesFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SBP_SALE_POINTS:
                    fragment = new SbpSalePointsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SBP_OPERATIONS_LIST:
                    fragment = new SbpOperationsListFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case SBP_ANALYTICS:
                    fragment = new SbpAnalyticsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case ABOUT_APP:
                    fragment = new AboutAppFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case ONE_TIME_SERVICE:
                    fragment = new OneTimeServiceQueryFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                // PC_KEYS_MIGRATION_LIST and PC_KEY_MIGRATION_FORM differ by one letter and open
                // PckeysMigrationFragment and PckeyMigrationFragment respectively. Swapping them
                // still compiles, so check the pairing when editing.
                case PC_KEYS_MIGRATION_LIST:
                    fragment = new PckeysMigrationFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
				case PC_KEY_MIGRATION_FORM:
                    fragment = new PckeyMigrationFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
				// The three boxed product sections, like the four market sections below, each get
				// a separate fragment, and all take only the shared default arguments from this
				// switch.
				case BOXED_PRODUCT_CONNECTED:
                    fragment = new BoxedProductConnectedFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
				case BOXED_PRODUCT_INFO:
                    fragment = new BoxedProductInfoFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
				case BOXED_PRODUCTS_LIST:
                    fragment = new BoxedProductsListFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
				case MARKETS_LIST:
                    // This label is the markets list of MenuSection.
                    fragment = new MarketsListFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;

                case MARKET_INFO: 
                    fragment = new MarketInfoFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case MARKET_ACCESS_CONTROL:
                    fragment = new MarketAccessControlFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
                case MARKET_OPERATIONS: 
                    fragment = new MarketOperationsFragment();
                    fragment.setArguments(BaseFragment.createArgs(true));
                    break;
			}
			// Launch extras are merged over the createArgs bundle with putAll, so an extra with
			// the same key as a default argument replaces it. For example, a launch with
			// TARGET_FRAGMENT=SETTINGS gives SettingsFragment its createArgs keys plus
			// TARGET_FRAGMENT and every other extra.
			Bundle bundle = fragment.getArguments();
			if (bundle != null) {
				if (getIntent().getExtras() != null) bundle.putAll(getIntent().getExtras());
			} else {
				// If createArgs left the fragment without arguments, the launch extras become its
				// arguments on their own.
				bundle = getIntent().getExtras();
			}
			// Arguments are set again because the else branch may have swapped in a different
			// bundle. This happens before the transaction, while the fragment is not yet attached.
			fragment.setArguments(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// replace removes whatever fragment the container holds. This tag string must stay
			// identical to the one onOptionsItemSelected searches for, or Up stops reaching the
			// fragment.
			ft.replace(ViewIds.activityRoot, fragment, "CURRENT_FRAGMENT_TAG");
			// commit schedules the transaction rather than running it at once, so the fragment is
			// attached after onCreate returns.
			ft.commit();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			// A RESULT_OK for request 104 rebuilds the activity with recreate(). Any other result
			// for 104 is dropped without reaching super. Every other request code is passed up
			// unchanged.
			case 104:
				if (resultCode == RESULT_OK) {
					recreate();
				}
				break;
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Up button is offered to the tagged fragment first. If there is no such fragment, or
		// it returns false, the activity goes back as with the back button. Either way true is
		// returned, so the base class never handles Up.
		if (id == android.R.id.home) {
			Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_TAG");
			boolean consumed = false;
			if (currentFragment != null) {
				consumed = currentFragment.onOptionsItemSelected(item);
			}
			if (!consumed) super.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
