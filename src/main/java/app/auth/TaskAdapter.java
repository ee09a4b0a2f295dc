/*
 * Adapts one object to document loading, search-box input, error reporting and view binding, with
 * behaviour chosen by the integer kind. For documents, parseDocument turns response XML into the
 * response type for the kind, and onDocument or onError then hands the result to the presenter or
 * listener reached through target. Search text goes either to an offices fragment or to a
 * dictionary presenter. The view-group constructor inflates a layout, checks that each required
 * child exists and stores the resulting binding as target.
 */
package app.auth;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import app.ui.binding.MaskedFieldsBinding;
import app.ui.binding.PushMessageBinding;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.ResetPinCodeResponse;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.OfficeResponse;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.bank.PermissionChecker;

import app.signing.documents.DevicesRepository;

import app.tasks.DispatchRunnable;

import mbc.docs.sync.DocumentCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.news.NewsPresenter;
import app.news.NewsUiAction;

import app.offices.OfficesFragment;
import app.offices.OfficesPresenter;

import app.bind.holder.ProfileHolder;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import app.model.ScreenState;

import app.attachment.upload.DictionaryPresenter;
import app.attachment.upload.ResourceStrings;

import app.validation.ErrorLevel;
import app.validation.ErrorSource;

import views.ViewFinder;

/**
 * One adapter class serves many unrelated interfaces; kind selects which role an instance plays
 * and target holds the object that role works on, so each method casts target to the type its kind
 * expects and fails with ClassCastException if called on an instance of another kind. (The merged
 * original also held roles of the image-loading, location and tasks libraries: stream rewinders,
 * model loaders, header readers, key pools, insets and task listeners. The libraries carry those
 * themselves, so they are left out here.)
 */
public final class TaskAdapter implements DocumentCallback, SearchView.OnQueryTextListener, ErrorSource {
    /**
     * Set once in each constructor; its runtime type must match what this kind's methods cast it
     * to: AppServices for kind 1 documents, DevicesRepository for kind 2, ProfileHolder for news,
     * OfficesFragment for kind 4 queries, or a String when used as an error source.
     */
    public final Object target;
    /**
     * Chooses the branch in each switch: 0, 1 and 2 pick reset-PIN, office and device documents,
     * and any other value falls to news; 4 picks the offices fragment for search; 10 picks the
     * filing layout in the view-group constructor.
     */
    public final int kind;

    /**
     * Every kind built this way gets an empty map.
     */
    public TaskAdapter(int kind) {
        this.kind = kind;
        this.target = new HashMap<>();
    }

    /**
     * Stores target as given, with no check that it fits kind; a mismatch only shows up as
     * ClassCastException when a method casts it.
     */
    public TaskAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Here target becomes a view binding built from an inflated layout rather than a caller-given
     * object. Inflation passes attachToRoot false, so the new view is not added to viewGroup.
     */
    public TaskAdapter(ViewGroup viewGroup, int kind) {
        this.kind = kind;
        // Every kind except 10 gets the card operation layout; kind 10 skips to the filing layout
        // below.
        if (kind != 10) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.corp_card_operation_view_layout, viewGroup, false);
            // missingId always holds the id most recently looked up, so when a lookup returns null
            // and the nested ifs fall through, the exception below names exactly that view. For
            // example, if amount_fee is found but amount_fee_label is not, missingId is
            // amount_fee_label at the throw.
            int missingId = ViewIds.amount_fee;
            TextViewMasked amountFee = (TextViewMasked) ViewFinder.findChildViewById(root, missingId);
            if (amountFee != null) {
                missingId = ViewIds.amount_fee_label;
                // Label views are only checked to exist; they are not kept or passed to the
                // binding.
                if (((StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId)) != null) {
                    missingId = ViewIds.amount_in_card_currency;
                    StyledAppCompatTextView amountInCardCurrency = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                    if (amountInCardCurrency != null) {
                        missingId = ViewIds.amount_in_operation_currency;
                        TextViewMasked amountInOperationCurrency = (TextViewMasked) ViewFinder.findChildViewById(root, missingId);
                        if (amountInOperationCurrency != null) {
                            missingId = ViewIds.amount_in_operation_currency_label;
                            if (((StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId)) != null) {
                                missingId = ViewIds.auth_code;
                                StyledAppCompatTextView authCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                if (authCode != null) {
                                    missingId = ViewIds.auth_code_label;
                                    if (((StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId)) != null) {
                                        missingId = ViewIds.card_number_label;
                                        if (((StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId)) != null) {
                                            missingId = ViewIds.card_number_masked;
                                            StyledAppCompatTextView cardNumberMasked = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                            if (cardNumberMasked != null) {
                                                missingId = ViewIds.change_off_date;
                                                StyledAppCompatTextView changeOffDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                                if (changeOffDate != null) {
                                                    missingId = ViewIds.change_off_date_label;
                                                    if (((StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId)) != null) {
                                                        missingId = ViewIds.icon_info;
                                                        if (((StyledImageView) ViewFinder.findChildViewById(root, missingId)) != null) {
                                                            missingId = ViewIds.label_payment_details;
                                                            if (((StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId)) != null) {
                                                                missingId = ViewIds.operation_date;
                                                                StyledAppCompatTextView operationDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                                                if (operationDate != null) {
                                                                    missingId = ViewIds.operation_desc;
                                                                    StyledAppCompatTextView operationDesc = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                                                    if (operationDesc != null) {
                                                                        missingId = ViewIds.reserve;
                                                                        StyledAppCompatTextView reserve = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                                                        if (reserve != null) {
                                                                            missingId = ViewIds.type;
                                                                            StyledAppCompatTextView type = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                                                            if (type != null) {
                                                                                missingId = ViewIds.type_label;
                                                                                if (((StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId)) != null) {
                                                                                    // Reached only when every lookup succeeds; the cast
                                                                                    // needs the layout's root to be a LinearLayout, and
                                                                                    // returning here skips the throw below.
                                                                                    this.target = new MaskedFieldsBinding((LinearLayout) root, amountFee, amountInCardCurrency, amountInOperationCurrency, authCode, cardNumberMasked, changeOffDate, operationDate, operationDesc, reserve, type);
                                                                                    return;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName turns the numeric id into its full resource name for the message, so
            // a missing view fails construction instead of yielding a binding with empty fields.
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Only this kind 10 path clears the parent's existing children before inflating.
        viewGroup.removeAllViews();
        // Same lookup chain as above for the filing layout; unlike the card layout, every view
        // checked here is also passed into the binding.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.filing_view_layout, viewGroup, false);
        int missingId = ViewIds.action_item_revoke;
        StyledAppCompatTextView actionItemRevoke = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
        if (actionItemRevoke != null) {
            missingId = ViewIds.amount;
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
            if (amount != null) {
                missingId = ViewIds.dateFrom;
                StyledAppCompatTextView dateFrom = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                if (dateFrom != null) {
                    missingId = ViewIds.divider;
                    StyledView divider = (StyledView) ViewFinder.findChildViewById(root, missingId);
                    if (divider != null) {
                        missingId = ViewIds.documentTypeNumber;
                        StyledAppCompatTextView documentTypeNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                        if (documentTypeNumber != null) {
                            missingId = ViewIds.filing_bank_name;
                            StyledAppCompatTextView filingBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                            if (filingBankName != null) {
                                missingId = ViewIds.filing_bic;
                                StyledAppCompatTextView filingBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                if (filingBic != null) {
                                    missingId = ViewIds.filing_corr_account;
                                    TextViewMasked filingCorrAccount = (TextViewMasked) ViewFinder.findChildViewById(root, missingId);
                                    if (filingCorrAccount != null) {
                                        missingId = ViewIds.filing_debit_account;
                                        TextViewMasked filingDebitAccount = (TextViewMasked) ViewFinder.findChildViewById(root, missingId);
                                        if (filingDebitAccount != null) {
                                            missingId = ViewIds.filing_income_type_code;
                                            StyledAppCompatTextView filingIncomeTypeCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                            if (filingIncomeTypeCode != null) {
                                                missingId = ViewIds.filing_income_type_code_label;
                                                StyledAppCompatTextView filingIncomeTypeCodeLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                                if (filingIncomeTypeCodeLabel != null) {
                                                    missingId = ViewIds.filing_inn;
                                                    StyledAppCompatTextView filingInn = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                                    if (filingInn != null) {
                                                        missingId = ViewIds.filing_receiver;
                                                        StyledAppCompatTextView filingReceiver = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, missingId);
                                                        if (filingReceiver != null) {
                                                            missingId = ViewIds.filing_receiver_account;
                                                            TextViewMasked filingReceiverAccount = (TextViewMasked) ViewFinder.findChildViewById(root, missingId);
                                                            if (filingReceiverAccount != null) {
                                                                missingId = ViewIds.styledImageView;
                                                                StyledImageView styledImageView = (StyledImageView) ViewFinder.findChildViewById(root, missingId);
                                                                if (styledImageView != null) {
                                                                    // Views are passed in the order they were looked up,
                                                                    // and the root again must be a LinearLayout.
                                                                    this.target = new PushMessageBinding((LinearLayout) root, actionItemRevoke, amount, dateFrom, divider, documentTypeNumber, filingBankName, filingBic, filingCorrAccount, filingDebitAccount, filingIncomeTypeCode, filingIncomeTypeCodeLabel, filingInn, filingReceiver, filingReceiverAccount, styledImageView);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Same failure as the card layout: missingId names the first filing view that could not be
        // found.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public ErrorLevel getLevel() {
        // Reports ERROR whatever the kind.
        return ErrorLevel.ERROR;
    }

    @Override
    public String getMessage() {
        // Only valid on instances built with a String target, whose text becomes the error
        // message; any other target throws ClassCastException.
        return (String) this.target;
    }

    @Override
    public boolean getCustomText() {
        // False for every kind.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String str) {
        // Change and submit route identically, so each keystroke and the final submit apply the
        // same filter; returning true tells SearchView the event was handled.
        switch (this.kind) {
            case 4:
                // Kind 4 filters an offices fragment through its static helper.
                OfficesFragment.filterByQuery((OfficesFragment) this.target, str);
                return true;
            // Every other kind passes the query to setSearchQuery on a dictionary presenter.
            default:
                ((DictionaryPresenter) this.target).setSearchQuery(str);
                return true;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        // Submit repeats the text-change routing, so pressing search adds no separate step.
        switch (this.kind) {
            case 4:
                OfficesFragment.filterByQuery((OfficesFragment) this.target, str);
                return true;
            default:
                ((DictionaryPresenter) this.target).setSearchQuery(str);
                return true;
        }
    }

    @Override
    public BaseDocument parseDocument(String str) {
        // Picks the XML response class by kind. Any exception from stringToXml is caught and null
        // returned, so a malformed body yields null instead of propagating.
        switch (this.kind) {
            case 0:
                try {
                    return (BaseDocument) DocumentUtils.stringToXml(str, ResetPinCodeResponse.class);
                } catch (Exception e) {
                    return null;
                }
            case 1:
                try {
                    return (BaseDocument) DocumentUtils.stringToXml(str, OfficeResponse.class);
                } catch (Exception e) {
                    return null;
                }
            case 2:
                try {
                    return (BaseDocument) DocumentUtils.stringToXml(str, MyDevicesResponse.class);
                } catch (Exception e) {
                    return null;
                }
            // Covers every kind not listed above, including 3, 4 and 10.
            default:
                try {
                    return (BaseDocument) DocumentUtils.stringToXml(str, NewsResponse.class);
                } catch (Exception e) {
                    return null;
                }
        }
    }

    @Override
    public void setIgnored(boolean ignored) {
    }

    @Override
    public void onDocument(BaseDocument baseDocument) {
        // Each branch reaches its consumer through target and returns quietly if that consumer is
        // null, so a document arriving while no consumer is set is dropped.
        switch (this.kind) {
            case 0:
                // Kind 0, the reset-PIN response, is ignored here.
                break;
            case 1:
                // The AppServices state holds a PermissionChecker whose payload is the offices
                // presenter.
                PermissionChecker permissionChecker = (PermissionChecker) ((AppServices) this.target).state;
                if (permissionChecker == null) {
                    return;
                }
                // Offices are appended to the presenter's list rather than replacing it, so two
                // loads without clearing leave both sets in it; onLoadComplete runs only after the
                // list is filled.
                List<Office> list = ((OfficeResponse) baseDocument).offices;
                ((OfficesPresenter) permissionChecker.payload).offices.addAll(list);
                ((OfficesPresenter) permissionChecker.payload).onLoadComplete();
                return;
            case 2:
                app.signing.documents.DocumentCallback devicesListener = ((DevicesRepository) this.target).listener;
                if (devicesListener == null) {
                    return;
                }
                // Hands the device list from the response straight to the listener.
                devicesListener.onDocumentsLoaded(((MyDevicesResponse) baseDocument).devices);
                return;
            default:
                // For news, ProfileHolder.secondary is the presenter; the response list is sorted,
                // optionally filtered and then published.
                NewsPresenter newsPresenter = ((ProfileHolder) this.target).secondary;
                if (newsPresenter == null) {
                    return;
                }
                List<NewsResponse.News> news = ((NewsResponse) baseDocument).news;
                // Sorting is done in place on the response's own list before filtering, so the
                // filtered list keeps the SORTER order.
                Collections.sort(news, NewsPresenter.SORTER);
                if (newsPresenter.obligatoryOnly) {
                    // only unread urgent news stay in the list
                    Iterator<NewsResponse.News> it = news.iterator();
                    // For example, with items read-urgent, unread-normal and unread-urgent, only
                    // the last survives; removal goes through the iterator so the loop does not
                    // throw ConcurrentModificationException.
                    while (it.hasNext()) {
                        NewsResponse.News next = it.next();
                        if (next.isRead() || next.getPriority() != NewsResponse.News.Priority.URGENT) {
                            it.remove();
                        }
                    }
                }
                // pendingNews is set before any handler post, so posted tasks see the final list;
                // it is the same list object that was sorted and filtered.
                newsPresenter.pendingNews = news;
                Handler handler = newsPresenter.handler;
                if (handler != null) {
                    // Each post is skipped when the presenter has no handler, but loading is still
                    // cleared below.
                    handler.post(new DispatchRunnable(15, newsPresenter, news));
                }
                Handler handler2 = newsPresenter.handler;
                if (handler2 != null) {
                    // Posted after the list dispatch; on the same handler the two run in that
                    // order.
                    handler2.post(new NewsUiAction(newsPresenter, 5));
                }
                newsPresenter.loading = false;
                // An empty list under obligatoryOnly means no unread urgent news remain, so the
                // NeedToReadNews flag in the push controller's screen state is cleared and action
                // 4 posted. Outside obligatoryOnly, an empty list leaves the flag as it was.
                if (news.size() == 0 && newsPresenter.obligatoryOnly) {
                    MBSClient.instance.pushController.screenState.extras.putBoolean("NeedToReadNews", false);
                    Handler handler3 = newsPresenter.handler;
                    if (handler3 != null) {
                        handler3.post(new NewsUiAction(newsPresenter, 4));
                    }
                }
                return;
        }
    }

    @Override
    public void onError(DocumentError documentError) {
        // Mirrors onDocument with the same kinds and the same null checks on the consumer; kind 0
        // ignores errors too.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                PermissionChecker permissionChecker = (PermissionChecker) ((AppServices) this.target).state;
                if (permissionChecker == null) {
                    return;
                }
                ((OfficesPresenter) permissionChecker.payload).onLoadComplete();
                return;
            case 2:
                app.signing.documents.DocumentCallback devicesListener = ((DevicesRepository) this.target).listener;
                if (devicesListener == null) {
                    return;
                }
                // The device listener receives the error itself, while the offices path discards
                // it.
                devicesListener.onDocumentError(documentError);
                return;
            default:
                NewsPresenter newsPresenter = ((ProfileHolder) this.target).secondary;
                if (newsPresenter == null) {
                    return;
                }
                Handler handler = newsPresenter.handler;
                if (handler != null) {
                    // Action 5 is posted on both success and error; here it is followed by action
                    // 2 instead of a list dispatch.
                    handler.post(new NewsUiAction(newsPresenter, 5));
                }
                Handler handler2 = newsPresenter.handler;
                if (handler2 != null) {
                    handler2.post(new NewsUiAction(newsPresenter, 2));
                }
                newsPresenter.loading = false;
                DocumentError.Message message = documentError.message;
                // Falls back to the errorNewsLoad string when the error has no message or an empty
                // text. For example, a message with empty text and code E7 gives the resource text
                // and E7, while no message at all gives the resource text and code 0.
                String errorText = (message == null || TextUtils.isEmpty(message.text)) ? ResourceStrings.getString(newsPresenter.session.context, ResourceIds.errorNewsLoad) : documentError.message.text;
                DocumentError.Message message2 = documentError.message;
                String errorCode = (message2 == null || TextUtils.isEmpty(message2.code)) ? "0" : documentError.message.code;
                Handler handler3 = newsPresenter.handler;
                if (handler3 != null) {
                    // Text and code travel in one posted task, so they reach the handler together.
                    handler3.post(new app.util.MultiTask(newsPresenter, errorText, errorCode, 4));
                }
                return;
        }
    }
}
