/*
 * Shows the selected organization in a text view and lets the user open a selection dialog when
 * there is more than one to choose from. The constructor registers itself as the view's click
 * listener and starts from the current customer id. setCustomers must be called with the list
 * before showCustomer runs, because showCustomer reads the list's size. It hides the view for an
 * empty list and otherwise shows the selected or first customer. showCustomer colors the name and
 * adds a drop-down arrow only when a choice is possible.
 */
package app.attachment.upload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.valritix.mbcphone.structures.Customer;

import app.accountdetails.CustomerSelectDialog;
import app.callbacks.CallbackDispatcher;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.resources.ArrayRes;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.DimenRes;
import app.screens.BaseFragment;
import app.util.ThemeUtils;
import app.lifecycle.DrawableLoader;

import java.util.List;

/**
 * Выбор организации
 */
public final class CustomerSelector implements View.OnClickListener {

    public List customers;
    public BaseFragment fragment;
    public final CustomerSelectListener listener;
    /**
     * locked only suppresses the drop-down arrow in showCustomer; onClick does not check it.
     */
    public boolean locked;
    public final BankData customerRepo;
    public String selectedCustomerId;
    public TextView textView;

    /**
     * Конструктор
     * @param fragment фрагмент
     * @param textView текстовое поле выбора организации
     * @param customerRepo репо клиентов
     * @param listener слушатель
     */
    public CustomerSelector(
            BaseFragment fragment,
            TextView textView,
            BankData customerRepo,
            CustomerSelectListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        this.customerRepo = customerRepo;
        this.selectedCustomerId = AccountUtils.getCurrentCustomerId();
        this.textView = textView;
        textView.setOnClickListener(this);
    }

    /**
     * Установить список клиентов
     * @param customers список клиентов
     */
    public void setCustomers(List customers) {
        this.customers = customers;
        if (customers == null || customers.size() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Example: if the stored id matches the third customer in the list, index 2 is shown.
            // If the repository finds no such customer, or the list does not contain it, index 0
            // is shown.
            Customer selectedCustomer = customerRepo.findCustomer(selectedCustomerId);
            int customerIndex = selectedCustomer != null
                    ? this.customers.indexOf(selectedCustomer) : -1;
            customerIndex = customerIndex >= 0 ? customerIndex : 0;
            showCustomer((Customer) customers.get(customerIndex));
        }
    }

    public void showCustomer(Customer customer) {
        SpannableString stringBuilder = null;
        if (customer != null) {
            Context context = fragment.getContext();
            String name = customer.shortName;
            if (!TextUtils.isEmpty(name)) {
                String[] legalForms = context.getResources().getStringArray(ArrayRes.legal_entity_forms);
                // Длина организационно-правовой формы в начале названия
                int formLength = 0;
                // Every form is checked, and the last matching one in array order wins, which is
                // not necessarily the longest.
                for (String form : legalForms) {
                    if (name.startsWith(form)) {
                        formLength = form.length();
                    }
                }
                stringBuilder = new SpannableString(name);
                // The legal form prefix gets its own span only when more text follows it. The
                // remainder, from formLength to the end, always gets a span.
                if (formLength > 0 && formLength != name.length()) {
                    int color = ThemeUtils.getTextColor(context, ColorRes.primary_text_color);
                    stringBuilder.setSpan(new ForegroundColorSpan(color), 0, formLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int color = ThemeUtils.getTextColor(context, ColorRes.primary_text_color);
                stringBuilder.setSpan(new ForegroundColorSpan(color), formLength, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // A null customer or an empty short name sets null text, which leaves the view empty.
        textView.setText(stringBuilder);
        Drawable startImage = null;
        Drawable endImage = null;
        // The arrow appears only for two or more customers when the selector is not locked. mutate
        // gives this view its own drawable state, and startImage stays null, so any start drawable
        // is cleared.
        if (!locked && customers.size() > 1) {
            Context context = textView.getContext();
            endImage = DrawableLoader.getDrawable(context, Drawables.ic_arrow_down);
            if (endImage != null) {
                endImage = endImage.mutate();
            }
            // Padding is added only when the arrow drawable actually loaded, and is otherwise
            // reset to 0.
            int padding = endImage != null ? fragment.getResources().getDimensionPixelSize(DimenRes.standard_horizontal_padding) : 0;
            textView.setCompoundDrawablePadding(padding);
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(startImage, null, endImage, null);
    }

    @Override
    public void onClick(View view) {
        // The dialog opens only for two or more customers and while the fragment still has a
        // fragment manager.
        if (customers == null || customers.size() < 2 || this.fragment.getFragmentManager() == null) {
            return;
        }
        CustomerSelectDialog dialog = new CustomerSelectDialog();
        // Dialog results are routed through a CallbackDispatcher that is bound to this selector.
        dialog.listener = new CallbackDispatcher(28, this);
        dialog.show(fragment.getFragmentManager(), CustomerSelectDialog.CUSTOMER_SELECT_TAG);
    }
}
