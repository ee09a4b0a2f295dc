package app.ui.action;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.ViewModelProvider;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDelegate;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ToolbarDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.FontRequest;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricHost;
import androidx.biometric.BiometricViewModel;
import androidx.biometric.FingerprintDialogFragment;
import androidx.biometric.R;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatBaseImpl;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.MenuProvider;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompatHelper;
import androidx.core.view.WindowInsetsCompat;
import androidx.emoji2.text.ConfigHelper;
import androidx.emoji2.text.ConfigHelperApi28;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListItemHelper;
import androidx.viewbinding.ViewBinding;
import androidx.webkit.internal.WebViewProviderFactory;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessResponse;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.MainScreenNotification;
import com.valritix.mbcphone.view.styled.StyledGradientButton;

import app.access.DelegatePerson;
import app.access.SignatureMode;
import app.access.UserAccessData;
import app.attachment.upload.ResourceStrings;
import app.auth.AppServices;
import app.auth.SignInLifecycleListener;
import app.callbacks.DocumentFieldsListener;
import app.config.SignInPresenter;
import app.config.SignInListener;
import app.config.SignInStage;
import app.document.actions.AccountUtils;
import app.media.AudioAttributesBuilder;
import app.migration.KeyOperationCallback;
import app.migration.MigrationCallback;
import app.migration.PcKeyMigrationFragment;
import app.migration.PcKeyRegisterPresenter;
import app.model.LoaderVariant;
import app.navigation.ProductNavigator;
import app.elbetor.KeyStatus;
import app.elbetor.ResultCallback2;
import app.resources.ResourceIds;
import app.screens.MainPageFragment;
import app.text.TextViewHelper;
import app.util.DialogHelper;
import views.ViewFinder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import mbc.docs.sync.DocumentCallback;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import rennetia.error.ActionResult;
import rennetia.error.PcError;
import rennetia.error.ResultListener2;

import tech.brisavik.sdk.core.KeyManager;

/**
 * Shared helper whose role is selected by {@link #kind}; {@link #target} holds the object that role works on.
 */
public class CompatWrapper implements MenuBuilder.Callback, Observer, OnApplyWindowInsetsListener,
        TypefaceCompatBaseImpl.StyleExtractor, ContentInfoCompat.Compat, WebViewProviderFactory, ViewBinding,
        KeyOperationCallback, ResultListener2, DocumentCallback {

    public static volatile CompatWrapper instance;
    public int kind;
    public final Object target;

    public CompatWrapper() {
        kind = 12;
        target = Build.VERSION.SDK_INT >= 28 ? new ConfigHelperApi28(3) : new ConfigHelper(3);
    }

    public CompatWrapper(Context context, ListItemHelper listItemHelper) {
        kind = 10;
        this.target = new ToolbarDelegate(context, listItemHelper);
    }

    public CompatWrapper(Context context, ListItemHelper listItemHelper, int ignored) {
        this(context, listItemHelper);
    }

    public static CompatWrapper fromView(View view) {
        return new CompatWrapper(22, (StyledGradientButton) view);
    }

    public static Object selectBestMatch(Object[] tops, int style, TypefaceCompatBaseImpl.StyleExtractor handle) {
        int targetWeight  = (style & 1) == 0 ? 400 : 700;
        boolean isTargetItalic = (style & 2) != 0;

        Object bestFont = null;
        int bestScore = Integer.MAX_VALUE;

        for (Object font : tops) {
            int currentScore = Math.abs(handle.getWeight(font) - targetWeight) * 2 + (handle.isItalic(font) == isTargetItalic ? 0 : 1);

            if (bestFont == null || bestScore > currentScore) {
                bestFont = font;
                bestScore = currentScore;
            }
        }
        return bestFont;
    }

    public final boolean isReady() {
        return ((DocumentFieldsListener) this.target) != null && ((DocumentFieldsListener) this.target).ready;
    }

    public final void restart(String curM) {
        AccountUtils.setCurrentMasterIsoCode(curM);
        if (!((MainPageFragment) this.target).loadingInProgress && !((MainPageFragment) this.target).refreshBlocked) {
            ((MainPageFragment) this.target).contentPager.scrollToPosition(0);
            ((MainPageFragment) this.target).contentPager.refresh();
            ((MainPageFragment) this.target).reloadData();
        }
    }

    @Override
    public final void applyResult(ActionResult actionResult) {
        PcKeyRegisterPresenter p = (PcKeyRegisterPresenter) this.target;
        p.errors = actionResult.convertErrors();
        p.showError();
    }

    @Override
    public final void loadIfNeeded() {
        if (((PcKeyRegisterPresenter) this.target).key.isActivated() || TextUtils.isEmpty(((PcKeyRegisterPresenter) this.target).activationCode)) return;
        KeyManager.authenticate(((PcKeyRegisterPresenter) this.target).key, ((PcKeyRegisterPresenter) this.target).activationCode, new ResultCallback2(1, this));
    }

    @Override
    public final ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public final String[] getWebViewFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    @Override
    public final void onError(String err) {
        DialogHelper.showSnackbar((AppCompatActivity) ((Fragment) ((PcKeyMigrationFragment) this.target).ownerFragment).getActivity(), err);
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        ActionMenuView.OnMenuItemClickListener clickListener = ((ActionMenuView) this.target).mOnMenuItemClickListener;
        boolean handled = false;
        if (clickListener != null) {
            ToolbarDelegate delegate = (ToolbarDelegate) clickListener;
            for (MenuProvider provider : (CopyOnWriteArrayList<MenuProvider>) ((Toolbar) delegate.owner).mMenuHostHelper.mMenuProviders) {
                if (provider.onMenuItemSelected(item)) {
                    return true;
                }
            }
            Toolbar.OnMenuItemClickListener toolbarListener = ((Toolbar) delegate.owner).mOnMenuItemClickListener;
            if (toolbarListener == null || !((ActionBarDelegate) toolbarListener).actionBar.windowCallback.onMenuItemSelected(0, item)) {
                return handled;
            }
            return true;
        }
        return handled;
    }

    @Override
    public final int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public final View getRoot() {
        return (StyledGradientButton) this.target;
    }

    @Override
    public final int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public final WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) ProductNavigator.castToSuppLibClass(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getWebkitToCompatConverter());
    }

    @Override
    public final ContentInfo getWrapped() {
        return (ContentInfo) this.target;
    }

    @Override
    public final int getWeight(Object obj) {
        return ((FontsContractCompat.FontInfo) obj).mWeight;
    }

    @Override
    public final boolean isItalic(Object obj) {
        return ((FontsContractCompat.FontInfo) obj).mItalic;
    }

    @Override
    public final BaseDocument parseDocument(String inDocStr) {
        try {
            return (GetAvailableAccessResponse) DocumentUtils.stringToXml(inDocStr, GetAvailableAccessResponse.class);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {
        MenuBuilder.Callback callback = ((ActionMenuView) this.target).mMenuBuilderCallback;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    public Typeface createFontTypeface(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry fontFamilyInfo,
                                       Resources resources, int i) {
        ToolbarDelegate templateParams = new ToolbarDelegate(9, this);
        FontResourcesParserCompat.FontFileResourceEntry fontEntry = (FontResourcesParserCompat.FontFileResourceEntry) selectBestMatch(fontFamilyInfo.mEntries, i, templateParams);
        if (fontEntry == null) {
            return null;
        }
        int fontResourceId = fontEntry.mResourceId;
        String fontPath = fontEntry.mFileName;
        Typeface typeface = TypefaceCompat.sTypefaceCompatImpl.createFromResources(context,
            resources,
            fontResourceId, fontPath, i);
        if (typeface != null) {
            String name = TypefaceCompat.createResourceUid(resources, fontResourceId, fontPath, 0, i);
            TypefaceCompat.sTypefaceCache.put(name, typeface);
        }

        long o = 0;
        if (typeface != null) {
            try {
                // Native handle of the typeface, used as the key of the font family map
                Field _field = Typeface.class.getDeclaredField("native_instance");
                _field.setAccessible(true);
                o = ((Number) _field.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                o = 0;
            }
        }
        if (o != 0) {
            ((ConcurrentHashMap<Long, Object>) this.target).put(o, fontFamilyInfo);
        }

        return typeface;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer state = (Integer) obj;
        FingerprintDialogFragment dialog = (FingerprintDialogFragment) this.target;
        dialog.mHandler.removeCallbacks(dialog.mResetDialogRunnable);
        FingerprintDialogFragment iconDialog = (FingerprintDialogFragment) this.target;
        int newState = state;
        if (iconDialog.mFingerprintIcon != null) {
            int previousState = iconDialog.mViewModel.mFingerprintDialogPreviousState;
            Context context = iconDialog.getContext();
            Drawable drawable = null;
            if (context != null) {
                int iconRes;
                if (previousState != 0 || newState != 1) {
                    if (previousState == 1 && newState == 2) {
                        iconRes = R.drawable.fingerprint_dialog_error;
                        drawable = ContextCompat.Api21Impl.getDrawable(context, iconRes);
                    } else if (previousState == 2 && newState == 1 || previousState == 1 && newState == 3) {
                        iconRes = R.drawable.fingerprint_dialog_fp_icon;
                        drawable = ContextCompat.Api21Impl.getDrawable(context, iconRes);
                    }
                } else {
                    iconRes = R.drawable.fingerprint_dialog_fp_icon;
                    drawable = ContextCompat.Api21Impl.getDrawable(context, iconRes);
                }
            }
            if (drawable != null) {
                iconDialog.mFingerprintIcon.setImageDrawable(drawable);
                if ((previousState != 0 || newState != 1) && (previousState == 1 && newState == 2 || previousState == 2 && newState == 1)) {
                    FingerprintDialogFragment.Api21Impl.startAnimation(drawable);
                }
                iconDialog.mViewModel.mFingerprintDialogPreviousState = newState;
            }
        }
        FingerprintDialogFragment fingerprintDialog = (FingerprintDialogFragment) this.target;
        int color = state == 2 ? fingerprintDialog.mErrorTextColor : fingerprintDialog.mNormalTextColor;
        TextView helpView = fingerprintDialog.mHelpMessageView;
        if (helpView != null) {
            helpView.setTextColor(color);
        }
        FingerprintDialogFragment resetDialog = (FingerprintDialogFragment) this.target;
        resetDialog.mHandler.postDelayed(resetDialog.mResetDialogRunnable, 2000L);
    }

    @Override
    public final void onSuccess() {
        ((PcKeyMigrationFragment) this.target).startLoading();
    }

    public Typeface createFromFonts(Context context, FontsContractCompat.FontInfo[] fontInfoArr, int i) {
        if (fontInfoArr.length < 1) {
            return null;
        }
        FontsContractCompat.FontInfo fontInfoFindFont = findFont(i, fontInfoArr);
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(fontInfoFindFont.mUri);
            return createFromStream(context, inputStream);
        } catch (IOException unused) {
            return null;
        } finally {
            ViewFinder.closeQuietly(inputStream);
        }
    }

  public Typeface createFromStream(Context context, InputStream inputStream) {
    File outputFile = ViewFinder.getTempFile(context);
    if (outputFile == null) return null;
    try {
      if (!ViewFinder.copyToFile(outputFile, inputStream)) {
        outputFile.delete();
        return null;
      }
      Typeface typeface = Typeface.createFromFile(outputFile.getPath());
      outputFile.delete();
      return typeface;
    } catch (RuntimeException e) {
      return null;
    } finally {
      outputFile.delete();
    }
  }

    public Typeface createFromResources(Context context, Resources resources, int i, String str, int i2) {

        File tmpFile = ViewFinder.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!ViewFinder.copyResourceToFile(tmpFile, resources, i)) {
                tmpFile.delete();
                return null;
            }
            Typeface typefaceCreateFromFile = Typeface.createFromFile(tmpFile.getPath());
            tmpFile.delete();
            return typefaceCreateFromFile;
        } catch (RuntimeException unused) {
            tmpFile.delete();
            return null;
        } finally {
            tmpFile.delete();
        }

    }

    @Override
    public final void onDocumentError(DocumentError documentError) {
        SignInLifecycleListener listener = (SignInLifecycleListener) ((AppServices) this.target).listener;
        if (listener != null) {
            SignInListener signInListener = (SignInListener) listener;
            ((MBSClient) signInListener.screen.activity.getApplicationContext()).loadingIndicator.hide();
            SignInPresenter presenter = signInListener.presenter;
            presenter.errors.add(documentError);
            presenter.stage = SignInStage.ERROR;
            presenter.render();
        }
    }

    /**
     * Decrypts a hex-encoded AES ciphertext with the key held by this instance.
     */
    public final String decrypt(String message)
        throws InvalidKeyException,
               NoSuchAlgorithmException,
               BadPaddingException,
               IllegalBlockSizeException,
               NoSuchPaddingException {
        if ((Key) this.target == null) throw new NoSuchAlgorithmException();
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(2, (Key) this.target);
        int len = message.length() >> 1;
        byte[] m = new byte[len];
        for (int i = 0; i < len; i++) {
            m[i] = (byte) Integer.parseInt(message.substring(i << 1, (i << 1) + 2), 16);
        }
        byte[] ret = cipher.doFinal(m);

        return new String(ret);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 9 : {
                return "ContentInfoCompat{" + (ContentInfo) this.target + "}";
            }
            case 16 : {
                return "ProviderMetadata{ componentName=" + ((ComponentName) this.target).flattenToShortString() + " }";
            }
            default :  return super.toString();
        }
    }

    public final void showMigrationError(PcError pcError) {
        String msg = ResourceStrings.getString((MBSClient) ((MigrationCallback) this.target).environment.application, ResourceIds.pcKeyMigrationError) +
            '\n' + pcError.c();
        ((MigrationCallback) this.target).view.showError(msg);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        if (!ObjectsCompat.equals(((CoordinatorLayout) this.target).mLastInsets, windowInsetsCompat)) {
            ((CoordinatorLayout) this.target).mLastInsets = windowInsetsCompat;
            boolean bl = windowInsetsCompat.getSystemWindowInsetTop() > 0;
            ((CoordinatorLayout) this.target).mDrawStatusBarBackground = bl;
            ((CoordinatorLayout) this.target).setWillNotDraw(!bl && ((CoordinatorLayout) this.target).getBackground() == null);

            if (!windowInsetsCompat.mImpl.isConsumed()) {
                int n = ((CoordinatorLayout) this.target).getChildCount();
                for (int j = 0; j < n; j++) {
                    View childAt = ((CoordinatorLayout) this.target).getChildAt(j);
                    if (ViewCompatHelper.getFitsSystemWindows(childAt) && ((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).mBehavior != null) {
                        if (windowInsetsCompat.mImpl.isConsumed()) break;
                    }
                }

            }

            ((CoordinatorLayout) this.target).requestLayout();
        }

        return windowInsetsCompat;
    }

    @Override
    public final void onDocument(BaseDocument baseDocument) {
        SignInLifecycleListener listener = (SignInLifecycleListener) ((AppServices) this.target).listener;
        if (listener != null) {
            GetAvailableAccessResponse response = (GetAvailableAccessResponse) baseDocument;
            SignInListener signInListener = (SignInListener) listener;
            MBSClient applicationContext = (MBSClient) signInListener.screen.activity.getApplicationContext();
            applicationContext.loadingIndicator.hide();
            UserAccessData accessData = (UserAccessData) applicationContext.pushController.accessData;
            Bundle extras = accessData.extras;
            GetAvailableAccessResponse.AccessState accessState = response.accessState;
            accessData.access = accessState.access;
            accessData.internetClientType = accessState.internetClientType;
            GetAvailableAccessResponse.UserDetails userDetails = response.userDetails;
            if (userDetails != null) {
                accessData.email = userDetails.email;
                accessData.phone = userDetails.phone;
                accessData.fullName = userDetails.fullName;
            }
            List<GetAvailableAccessResponse.MellelorInfo> mellelorFields = response.mellelorFields;
            if (mellelorFields != null) {
                for (GetAvailableAccessResponse.MellelorInfo info : mellelorFields) {
                    String customerId = info.customerId;
                    if (customerId == null) {
                        customerId = "";
                    }
                    String clientFields = info.clientFields;
                    accessData.mellelorFields.put(customerId, clientFields);
                }
            }
            GetAvailableAccessResponse.AccessRecovery accessRecovery = response.accessRecovery;
            if (accessRecovery != null) {
                accessData.recoveryShowHint = accessRecovery.recoveryShowHint;
            }
            GetAvailableAccessResponse.LastAuth lastAuth = response.lastAuth;
            if (lastAuth != null) {
                extras.putBoolean("ShowLastAuthEnabled", "1".equals(lastAuth.showMessage));
                extras.putBoolean("NeedShowLastAuth", "1".equals(response.lastAuth.showMessage));
                extras.putString("LastAuthMsg", response.lastAuth.message);
            }
            if (response.userSettings != null) {
                FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                GetAvailableAccessResponse.UserSettings userSettings = response.userSettings;
                BaseDocument.Functionality corpCards = userSettings.corpCards;
                if (corpCards != null) {
                    settings.setSettings("CorpCard", FunctionalitySettings.parse(corpCards.settings));
                }
                BaseDocument.Functionality freeDocsToBank = userSettings.freeDocsToBank;
                if (freeDocsToBank != null) {
                    settings.setSettings("FreeDocToBank", FunctionalitySettings.parse(freeDocsToBank.settings));
                }
                BaseDocument.Functionality serviceManagement = userSettings.serviceManagement;
                if (serviceManagement != null) {
                    settings.setSettings("ServiceManagement", FunctionalitySettings.parse(serviceManagement.settings));
                }
                BaseDocument.Functionality onetimeservice = userSettings.onetimeservice;
                if (onetimeservice != null) {
                    settings.setSettings("OneTimeService", FunctionalitySettings.parse(onetimeservice.settings));
                }
                MBSClient.instance.encryptedDatabase.saveFunctionalitySettings(settings);
            }
            GetAvailableAccessResponse.UserDelegatesInfo userDelegatesInfo = response.userDelegatesInfo;
            if (userDelegatesInfo != null) {
                for (GetAvailableAccessResponse.CustomerBindingInfo info : userDelegatesInfo.customerBindingInfos) {
                    if (!TextUtils.isEmpty(info.customerId)) {
                        String signatureScheme = info.signatureScheme;
                        boolean empty = TextUtils.isEmpty(signatureScheme);
                        SignatureMode signatureMode = null;
                        if (!empty) {
                            if (!signatureScheme.equals("1")) {
                                if (signatureScheme.equals("2")) {
                                    signatureMode = SignatureMode.OTHER_CASES;
                                }
                            } else {
                                signatureMode = SignatureMode.SINGLE_ONLY;
                            }
                        }
                        if (signatureMode != null) {
                            accessData.signatureSchemes.put(info.customerId, signatureMode);
                        }
                        if (!info.personList.isEmpty()) {
                            String customerId = info.customerId;
                            List<GetAvailableAccessResponse.Person> personList = info.personList;
                            HashMap delegatePersons = accessData.delegatePersons;
                            List list;
                            if (delegatePersons.containsKey(customerId)) {
                                list = (List) delegatePersons.get(customerId);
                            } else {
                                list = new ArrayList<>();
                            }
                            for (GetAvailableAccessResponse.Person person : personList) {
                                DelegatePerson delegatePerson = new DelegatePerson();
                                delegatePerson.id = person.id;
                                delegatePerson.name = person.name;
                                delegatePerson.patronymic = person.patronymic;
                                delegatePerson.surname = person.surname;
                                delegatePerson.email = person.email;
                                list.add(delegatePerson);
                            }
                            delegatePersons.put(customerId, list);
                        }
                    }
                }
            }
            if (response.notifications != null) {
                int size = response.notifications.items.size();
                ArrayList list = new ArrayList<>(size);
                for (GetAvailableAccessResponse.Notification notification : response.notifications.items) {
                    int parseInt = Integer.parseInt(notification.type);
                    String header = notification.header;
                    String message = notification.message;
                    String orgId = notification.orgId;
                    list.add(new MainScreenNotification(header, parseInt, message, orgId));
                }
                extras.putParcelableArrayList("MAIN_SCREEN_NOTIFICATIONS", list);
            }
            ((KeyStatus) applicationContext.elbetor.keyStatus).expiredKeysText = response.pcKeysExpiredText;
            SignInStage stage = SignInStage.LOAD_ADDITIONAL_DATA_STOP;
            SignInPresenter presenter = signInListener.presenter;
            presenter.stage = stage;
            presenter.render();
        }
    }

    public FontsContractCompat.FontInfo findFont(int i, FontsContractCompat.FontInfo[] fontInfoArr) {
        TypefaceCompatBaseImpl.StyleExtractor templateParams = new CompatWrapper(7, this);
        return (FontsContractCompat.FontInfo) selectBestMatch(fontInfoArr, i, templateParams);
    }

    public final FontRequest buildFontRequest(final ProviderInfo providerInfo, final PackageManager packageManager) throws PackageManager.NameNotFoundException {
        final String authority = providerInfo.authority;
        final String packageName = providerInfo.packageName;
        final Signature[] packageSignatures = ((LoaderVariant) this.target).getPackageSignatures(packageManager, packageName);
        final List<byte[]> list = new ArrayList<>();
        for (final Signature signature : packageSignatures) {
            list.add(signature.toByteArray());
        }
        return new FontRequest(authority, packageName, Collections.singletonList(list), "emojicompat-emoji-font");
    }

    public CompatWrapper(int kind) throws NoSuchAlgorithmException {
        this.kind = kind;
        if (kind != 8) {
            if (kind != 11) {
                if (kind != 15) {
                    if (kind != 18) {
                        if (kind != 24) {
                            this.target = new HashSet<>();
                            return;
                        }
                        SecretKeySpec key = null;
                        try {
                            byte[] bytes = "PLACEHOLDER_KEY_MATERIAL".getBytes(StandardCharsets.UTF_8);
                            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(bytes), 16);
                            key = new SecretKeySpec(keyBytes, "AES/ECB/PKCS5Padding");
                        } catch (NoSuchAlgorithmException e) {
                            // The key stays null; decrypt() then reports the missing algorithm.
                        }
                        this.target = key;
                        return;
                    }
                    throw new UnsupportedOperationException();
                }
                this.target = Build.VERSION.SDK_INT >= 26 ? new AudioAttributesBuilder(17) : new ToolbarDelegate(17);
                return;
            }
            int sdk = Build.VERSION.SDK_INT;
            this.target = sdk >= 30 ? new WindowInsetsCompat.BuilderImpl30() : sdk >= 29 ? new WindowInsetsCompat.BuilderImpl29() : new WindowInsetsCompat.BuilderImpl20();
            return;
        }
        this.target = new ConcurrentHashMap<>();
    }

    public CompatWrapper(FragmentActivity fragmentActivity, BiometricPrompt.AuthenticationCallback callback) {
        kind = 4;
        if (fragmentActivity == null) {
            throw new IllegalArgumentException("FragmentActivity must not be null.");
        }
        FragmentManager fragmentManagerA = fragmentActivity.getSupportFragmentManager();
        BiometricViewModel fingerprintViewModel = (BiometricViewModel) new ViewModelProvider(fragmentActivity).get(BiometricViewModel.class);
        this.target = fragmentManagerA;
        if (fingerprintViewModel != null) {
            fingerprintViewModel.mClientCallback = callback;
        }

    }

    public CompatWrapper(ContentInfo api31Compat2) {
        this.kind = 9;
        Objects.requireNonNull(api31Compat2);
        this.target = (ContentInfo) api31Compat2;
    }

    public CompatWrapper(int cod, Object object) {
        this.kind = cod;
        this.target = object;
    }

    public CompatWrapper(WindowInsetsCompat windowInsetsCompat) {
        this.kind = 11;
        if (Build.VERSION.SDK_INT >= 30) {
            this.target = new WindowInsetsCompat.BuilderImpl30(windowInsetsCompat);
        } else if (Build.VERSION.SDK_INT >= 29) {
            this.target = new WindowInsetsCompat.BuilderImpl29(windowInsetsCompat);
        } else {
            this.target = new WindowInsetsCompat.BuilderImpl20(windowInsetsCompat);
        }
    }

    public CompatWrapper(ViewGroup viewGroup) {
        this.kind = 20;
        this.target = viewGroup.getOverlay();
    }

    public CompatWrapper(ComponentName componentName) {
        this.kind = 16;
        this.target = componentName;
    }

    public CompatWrapper(TextView textView) {
        this.kind = 13;
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }
        this.target = new TextViewHelper(textView);
    }

    public CompatWrapper(BiometricHost biometricHost) {
        this.kind = 3;
        this.target = biometricHost;
    }
}
