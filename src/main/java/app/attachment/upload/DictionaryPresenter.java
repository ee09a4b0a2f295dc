/*
 * Resolves a dictionary named in the host fragment's arguments, builds its selection screen and
 * wires the search field, list adapter and action buttons to this presenter. The host is both a
 * FormContext and a Fragment, and its type picks the search widget: a DialogFragment host uses a
 * SearchView, any other host uses an EditText inside a TextInputLayout, and findSearchContainer
 * picks the matching container. createView must run first, because it sets adapter and
 * searchQuery, which registerListeners, unregisterListeners and setSearchQuery then use. The two
 * listener methods also read the host's current view, so they only work while that view exists,
 * and they attach and detach the same listener objects.
 */
package app.attachment.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.list.ItemClickHandler;
import androidx.appcompat.widget.SearchView;
import app.util.MultiTextWatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.application.MBSClient;
import com.google.android.material.textfield.TextInputLayout;

import app.auth.AppServices;
import app.auth.TaskAdapter;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.DictionaryRegistry;
import app.callbacks.CallbackDispatcher;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.AccountListFragment;
import app.ui.screens.BankRuSelectionHandler;
import app.ui.screens.DictionaryListFragment;
import app.ui.screens.DictionaryListPresenter;
import app.ui.screens.DictionarySelectionController;
import app.ui.screens.DocumentPageView;
import listeners.DictionaryListener2;
import app.forms.FormContext;

/**
 * Controller for dictionary views
 */
public final class DictionaryPresenter {

    public DictionaryListener2 selectionListener;

    public final FormContext host;
    /**
     * Read from the IS_MULTIPLE_SELECTION argument (false when absent); it only decides whether
     * the select button is shown and wired in createView.
     */
    public final boolean multipleSelection;
    public final CallbackDispatcher itemListener;
    public final DictionaryRegistry dictionary;
    /**
     * When the IS_MANUAL_INPUT argument is absent, this falls back to the dictionary's hidden
     * flag; together with dictionary.locked it decides whether the ready button is shown.
     */
    public final boolean manualInput;
    public DocumentPageView adapter;

    /**
     * Current search text: set from saved state or arguments in createView, replaced by
     * setSearchQuery, and passed to the adapter each time.
     */
    public String searchQuery;

    /**
     * The host must be a Fragment whose arguments are set, since every argument read dereferences
     * getArguments() directly.
     */
    public DictionaryPresenter(FormContext host) {
        this.host = host;
        Fragment frag = (Fragment) host;
        multipleSelection = frag.getArguments().getBoolean("IS_MULTIPLE_SELECTION", false);
        String name = frag.getArguments().getString("DictionaryName");
        MBSClient mbsClient = MBSClient.instance;
        dictionary = mbsClient.pushController.findDictionary(name);
        manualInput = frag.getArguments().getBoolean("IS_MANUAL_INPUT", dictionary.hidden);
        itemListener = new CallbackDispatcher(29, this);
        // Writes the current customer id back into the fragment's own arguments when
        // CustomerBankRecordId is missing or empty, so anything that reads those arguments
        // afterwards sees an id.
        if (TextUtils.isEmpty(frag.getArguments().getString("CustomerBankRecordId"))) {
            frag.getArguments().putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        }
        // The SHOW_ISLAM_BANKING_DATA argument (default false) is stored on the dictionary object
        // itself as its checked flag.
        dictionary.checked = frag.getArguments().getBoolean("SHOW_ISLAM_BANKING_DATA", false);
    }

    /**
     * Creates the dictionary view and fills the search views
     *
     * @return prepared view
     */
    public final View createView(final Bundle savedInstanceState) {
        // Hosts of type DialogFragment use their own SearchView and skip the activity toolbar title; all
        // others write the Title argument into the appbar title view.
        if (!(host instanceof DialogFragment)) {
            Fragment frag = (Fragment) host;
            String title = frag.getArguments().getString("Title");
            View appbar = frag.getActivity().findViewById(ViewIds.appbar);
            View toolbar = appbar.findViewById(ViewIds.title);
            ((TextView) toolbar).setText(title);
        }
        Fragment frag = (Fragment) host;

        // A saved "Search" value takes precedence over the "Search" argument, which defaults to an
        // empty string.
        searchQuery = savedInstanceState != null ? savedInstanceState.getString("Search") :
                frag.getArguments().getString("Search", "");

        View view = frag.getLayoutInflater().inflate(LayoutIds.dictionary_layout, null);

        final BankData appData = MBSClient.instance.pushController.bankData;

        // Category 3 dictionaries pick their adapter by name; for example "OperationModes" and
        // "ProductAttributes" both get a DictionarySelectionController, differing only in its last
        // argument, 0 or 1. Outside category 3, only "BankRu" gets its own handler, so
        // "OperationModes" in another category would get a DictionaryListFragment.
        if (DictionaryRegistry.getDictionaryCategory(dictionary.dictionaryName) == 3) {
            switch (dictionary.dictionaryName) {
                case "ExchangeAccounts":
                    AccountListFragment accountListFragment = new AccountListFragment();
                    adapter = accountListFragment;
                    accountListFragment.fragment = frag;
                    accountListFragment.argsHolder = new AppServices(frag, appData, 10);
                    break;
                case "OperationModes":
                    adapter = new DictionarySelectionController(frag, appData, dictionary, 0);
                    break;
                case "ProductAttributes":
                    adapter = new DictionarySelectionController(frag, appData, dictionary, 1);
                    break;
                default:
                    adapter = new DictionaryListPresenter(frag, appData, dictionary);
            }
        } else if ("BankRu".equals(dictionary.dictionaryName)) {
            adapter = new BankRuSelectionHandler(host, appData, dictionary);
        } else {
            adapter = new DictionaryListFragment(host, appData, dictionary);
        }
        // The listener and empty-view style are applied before adapter.draw() at the end, so the
        // drawn list already reports clicks to itemListener.
        adapter.setListener(itemListener);
        TextView emptyView = view.findViewById(ViewIds.empty);
        adapter.applyStyle(emptyView);

        // The search container and the ready button are set up and shown only when the dictionary
        // has list fields; with none, both keep their layout defaults.
        if (dictionary.getListFields().size() > 0) {
            View container = findSearchContainer(view);
            if (host instanceof DialogFragment) {
                SearchView searchView = container.findViewById(ViewIds.searchView);
                searchView.setQuery(searchQuery, false);
            } else {
                String groupTitle = frag.getArguments().getString("GroupTitle");
                String searchHint = frag.getArguments().getString("Hint");

                ((TextView) container.findViewById(ViewIds.group_title)).setText(groupTitle);
                ((TextInputLayout) container.findViewById(ViewIds.searchInputLayout)).setHint(searchHint);

                TextInputLayout layout = container.findViewById(ViewIds.searchInputLayout);
                layout.setHint(searchHint);
                layout.setEndIconOnClickListener(clearClickListener);

                EditText editText = container.findViewById(ViewIds.searchText);
                editText.setText(searchQuery);
                editText.setSelection(searchQuery.length());
                editText.setOnKeyListener(keyListener);
            }
            container.setVisibility(View.VISIBLE);

            // locked takes precedence over manualInput for the label: a locked dictionary shows
            // the clear-field text, otherwise the done text; both use the same listener.
            if (manualInput || dictionary.locked) {
                TextView readyButton = view.findViewById(ViewIds.btn_ready);
                if (dictionary.locked)
                    readyButton.setText(ResourceStrings.getString(readyButton.getContext(),
                            ResourceIds.clearField));
                else
                    readyButton.setText(ResourceStrings.getString(readyButton.getContext(),
                            ResourceIds.done));
                // The listener's second argument tells the buttons apart: 0 here for ready, 1 for
                // add, 2 for select multiple.
                readyButton.setOnClickListener(new DictionaryButtonListener(this, 0));
                readyButton.setVisibility(View.VISIBLE);
            }
        }

        // The adapter gets the initial query before it is drawn, so the first list it shows
        // matches the restored search text.
        adapter.showMessage(searchQuery);

        Button addButton = view.findViewById(ViewIds.add_dict_item_btn);
        addButton.setText(ResourceStrings.getString(frag.getContext(), ResourceIds.add));
        // The add button appears only for server dictionaries; its default text is replaced only
        // when dictionary.caption names a string resource that resolves to non-empty text.
        addButton.setVisibility(dictionary.isServerDictionary() ? View.VISIBLE : View.GONE);
        if (dictionary.isServerDictionary()) {
            String caption = "";
            if (!TextUtils.isEmpty(dictionary.caption)) {
                MBSClient mbsClient = MBSClient.instance;
                caption = ResourceStrings.getString(mbsClient, mbsClient.getResources().getIdentifier(dictionary.caption,
                        "string", MBSClient.instance.getPackageName()));
            }
            if (!TextUtils.isEmpty(caption)) {
                addButton.setText(caption);
            }

            addButton.setOnClickListener(new DictionaryButtonListener(this, 1));
        }
        Button selectMultipleItems = view.findViewById(ViewIds.select_multiple_items_btn);
        selectMultipleItems.setText(ResourceStrings.getString(frag.getContext(), ResourceIds.select));
        selectMultipleItems.setVisibility(multipleSelection ? View.VISIBLE : View.GONE);
        if (multipleSelection)
            selectMultipleItems.setOnClickListener(new DictionaryButtonListener(this, 2));

        ((ViewGroup) view.findViewById(ViewIds.dictionary_data)).addView(adapter.draw());

        return view;
    }


    /**
     * Returns the search view for dialog hosts and the search-with-input view otherwise, matching
     * the SearchView and EditText branches used elsewhere.
     */
    public final View findSearchContainer(View view) {
        return view.findViewById(host instanceof DialogFragment ? ViewIds.search : ViewIds.search_with_input);
    }

    /**
     * Cancels pending data loading and unregisters the search listeners
     */
    public final void unregisterListeners() {
        // Only a DictionaryListFragment adapter has a dataLoader; removing the callbacks and
        // messages posted with the loader as token cancels loads still waiting on the main
        // handler.
        if (adapter instanceof DictionaryListFragment) {
            Debouncer dataLoader = ((DictionaryListFragment) adapter).dataLoader;
            if (dataLoader != null)
                dataLoader.mainHandler.removeCallbacksAndMessages(dataLoader);
        }
        // Mirrors registerListeners: it runs only when list fields exist and detaches whichever
        // listener that method attached for this host type.
        if (dictionary.getListFields().size() != 0) {
            Fragment f = (Fragment) host;
            View container = findSearchContainer(f.getView());
            if (host instanceof DialogFragment) {
                SearchView searchView = container.findViewById(ViewIds.searchView);
                searchView.setOnQueryTextListener(null);
            } else {
                EditText editText = container.findViewById(ViewIds.searchText);
                editText.removeTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Clears the adapter and registers the search listeners
     */
    public final void registerListeners() {
        // The adapter is cleared before the search listeners are attached.
        adapter.clear();
        if (dictionary.getListFields().size() != 0) {
            Fragment f = (Fragment) host;
            View container = findSearchContainer(f.getView());
            if (host instanceof DialogFragment) {
                SearchView searchView = container.findViewById(ViewIds.searchView);
                searchView.setOnQueryTextListener(queryListener);
            } else {
                EditText editText = container.findViewById(ViewIds.searchText);
                editText.addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Stores the query, passes it to the adapter and then clears the adapter, the same clearing
     * that registerListeners performs before attaching listeners.
     */
    public final void setSearchQuery(String query) {
        this.searchQuery = query;
        adapter.showMessage(query);
        adapter.clear();
    }

    /**
     * End icon click listener of the search field
     */
    public final ItemClickHandler clearClickListener = new ItemClickHandler(13, this);

    /**
     * Search field key listener
     */
    public final KeyHandler keyListener = new KeyHandler(0, this);
    /**
     * Search text watcher
     */
    public final MultiTextWatcher textWatcher = new MultiTextWatcher(4, this);
    /**
     * SearchView query listener, attached only for DialogFragment hosts; like the other handler
     * fields it is created before the constructor body runs and receives this presenter.
     */
    public final TaskAdapter queryListener = new TaskAdapter(7, this);

}
