package app.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import app.widget.field.DictionaryField2;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;

import org.robolectric.shadows.ShadowDialog;

import org.robolectric.android.controller.ActivityController;

import start.SignIn;

/** Steps of the card, currency and SBP job tests: the main menu's sections, taps on list rows, form fields and saving. */
public final class Screens {

    private Screens() {
    }

    /** Taps the bottom bar's "Menu", then the row of {@code section} in the main menu; returns the screen it opens. */
    static ActivityController<ContainerActivity> openFromMenu(SignIn signIn, AppSection section) throws InterruptedException {
        int menuId = signIn.main.navigator.itemTypesById.keyAt(signIn.main.navigator.itemTypesById.indexOfValue(AppSection.MENU));
        SignIn.tap(signIn.main.findViewById(menuId));
        SignIn.settle(() -> menu(signIn.main) != null && menu(signIn.main).controller != null);
        MenuFragment menu = menu(signIn.main);
        RecyclerView list = menu.getView().findViewById(app.resources.ViewIds.recyclerView);
        String title = BottomMenuHelper.getItemTitle(signIn.main, section.getServerName());
        SignIn.settle(() -> row(list, title) >= 0);
        tap(list, row(list, title));
        return SignIn.startedActivity(ContainerActivity.class, signIn.main);
    }

    private static MenuFragment menu(FragmentActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment && fragment.getView() != null) {
                return (MenuFragment) fragment;
            }
        }
        return null;
    }

    /** The position of the list's row that shows {@code text}, or -1. */
    static int row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    /** Taps the row at {@code position} as a finger does: down and up on its middle. */
    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The texts a view and its children show. */
    public static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** What the activity's screen shows. */
    static String screen(Activity activity) {
        return start.StartApp.screen(activity);
    }

    /** What the screen shows while the user scrolls the list from its top to its end. */
    static String scrolledThrough(Activity activity, RecyclerView list) throws InterruptedException {
        list.scrollToPosition(0);
        SignIn.settle(() -> false, 100);
        StringBuilder shown = new StringBuilder(screen(activity));
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
            SignIn.settle(() -> false, 100);
            shown.append(screen(activity));
        }
        return shown.toString();
    }

    /** The text box of the form field with this hint, or null while it is not on the screen. */
    public static TextView box(View view, String hint) {
        if (view instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) view).getHint()))) {
            return ((TextInputLayout) view).getEditText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = box(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * In the dictionary that a tap on a form's field opened, taps the row showing {@code item}; the
     * system hands the pick back to the form.
     */
    public static void pick(Activity form, String item) throws InterruptedException {
        ActivityController<DictionaryActivity> screen = SignIn.startedActivity(DictionaryActivity.class, form);
        DictionaryActivity dictionary = screen.get();
        SignIn.settle(() -> screen(dictionary).contains(item), 5000);
        RecyclerView rows = dictionary.findViewById(ViewIds.recyclerView);
        tap(rows, row(rows, item));
        SignIn.settle(dictionary::isFinishing, 3000);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(dictionary).getResultCode(), shadowOf(dictionary).getResultIntent());
        close(screen);
        SignIn.settle(() -> false, 1000);
    }

    /** The picker button of the dictionary field that holds this box. */
    public static View picker(View box) {
        while (!(box instanceof DictionaryField2)) {
            box = (View) box.getParent();
        }
        return ((DictionaryField2) box).selectButton;
    }

    /** Taps this control and, in the dictionary's sheet it opens over the form, the row showing {@code row}. */
    public static void sheetPick(FragmentActivity form, View control, String row) throws InterruptedException {
        SignIn.tap(control);
        SignIn.settle(() -> sheetRows(form) != null && row(sheetRows(form), row) >= 0, 5000);
        assertTrue("no sheet offering " + row, sheetRows(form) != null && row(sheetRows(form), row) >= 0);
        tap(sheetRows(form), row(sheetRows(form), row));
        SignIn.settle(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") == null, 3000);
    }

    /** The list of the dictionary's sheet over the form, or null while there is none. */
    private static RecyclerView sheetRows(FragmentActivity form) {
        Fragment sheet = form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
        return sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(ViewIds.recyclerView);
    }

    /**
     * "Actions", then the first action offered (a new document's "Save"): returns what the action
     * screen reports once the bank has answered, after handing its result back to the form.
     */
    public static String save(Activity form) throws InterruptedException {
        // the actions button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SignIn.tap(form.findViewById(ViewIds.actionsButton));
        SignIn.settle(SignIn::dialogShown);
        SignIn.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container)).getChildAt(0));
        ActivityController<ActionFormActivity> screen = SignIn.startedActivity(ActionFormActivity.class, form);
        ActionFormActivity action = screen.get();
        SignIn.settle(() -> screen(action).contains("#messageText"));
        String shown = screen(action);
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        SignIn.settle(action::isFinishing);
        shadowOf(form).receiveResult(action.getIntent(), shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        close(screen);
        SignIn.settle(() -> false, 1000);
        return shown;
    }

    /** The screens a test opened through {@link #opened}, closed after it by {@link #closeOpened}. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Keeps the screen to close after the test. */
    static <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
        OPENED.add(screen);
        return screen;
    }

    /** Closes the screens the test opened (a test class calls it after each test). */
    static void closeOpened() {
        close(OPENED.toArray(new ActivityController<?>[0]));
        OPENED.clear();
    }

    /**
     * Pauses, stops and destroys the screens, the last first, as the system does with a finished
     * screen or at the end: a screen left resumed keeps its broadcast receivers and would take the
     * results meant for a later screen, in this test or the next (LocalBroadcastManager is static).
     */
    public static void close(ActivityController<?>... screens) {
        for (int i = screens.length - 1; i >= 0; i--) {
            try {
                screens[i].pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
    }

    /**
     * The letter {@code title} tapped in the letters list, its {@code body} shown, then "Actions",
     * {@code action}: the screen that action opens.
     */
    static <T extends Activity> T letterAction(ContainerActivity letters, String title, String body, String action, Class<T> screen)
            throws Exception {
        RecyclerView list = letters.findViewById(ViewIds.recyclerView);
        tap(list, row(list, title));
        FreeDocumentFormActivity letter = SignIn.startedActivity(FreeDocumentFormActivity.class, letters).get();
        SignIn.settle(() -> screen(letter).contains("\"" + body + "\""));
        // the actions button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SignIn.tap(letter.findViewById(ViewIds.actionsButton));
        SignIn.settle(SignIn::dialogShown);
        ViewGroup actions = ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (action.contentEquals(((TextView) actions.getChildAt(i)).getText())) {
                SignIn.tap(actions.getChildAt(i));
            }
        }
        return SignIn.startedActivity(screen, letter).get();
    }
}
