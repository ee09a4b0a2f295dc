package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.PaymentOrder;

import app.util.DialogHelper;
import views.ViewFinder;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.format.DateFormatter;
import app.attachment.upload.CustomerSelectListener;
import app.attachment.upload.CustomerSelector;
import app.attachment.upload.FileConvertTask;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Контроллер для создания документа из фото
 */
public class PhotoPaymentViewFormController implements IDocumentFormController, View.OnClickListener, CustomerSelectListener {
    // Если в настройках сервера не указано ограничение на размер файла-фото,
    // то берётся значение по умолчанию, указанное ниже.
    private static final int DEFAULT_FILE_MAX_SIZE_FOR_RECOGNITION_IN_KB = 2048; // 2 мб.
    private BankData mModel;
    private BaseFragment mView;
    private Uri mFileUri;
    // Таск для асинхронной конвертации файла, указанного пользователем
    private FileConvertTask convertFileTask;
    private CustomerSelector mChooser;
    // ID клиент и счет, указанные пользователем.
    private String userSelectedCustomerId = null;
    private int userSelectedAccountId = -1;
    // Распознанный документ
    private PaymentOrder mDocument;

    // Режим обработки фото через "Поделиться"
    private boolean isShareFileMode;

    private int maxFileSizeInBytes;
    private String serverFileName;

    // Переменные для проверки состояния запроса на распознавание
    private Handler photoRequestHandler;
    private Runnable photoRequestTask;

    // Нужно ли показывать превью выбранного файла
    private boolean needPreview;


    /**
     * Конструктор
     *
     * @param context    фрагмент экрана
     * @param savedState сохранённое состояние контроллера. Может быть null.
     */
    public PhotoPaymentViewFormController(BaseFragment context, Bundle savedState) {
        super();
        mView = context;
        // The network client is cast to BankData; the customer and account lookups below depend on
        // this.
        mModel = (BankData) MBSClient.instance.pushController.bankData;
        mFileUri = context.getArguments().getParcelable("SavePath");
        needPreview = mView.getArguments().getBoolean("NeedPreview", false);

        // A saved document and file Uri take precedence over the fragment arguments after the
        // screen is recreated.
        if (savedState != null) {
            if (savedState.containsKey("Document")) {
                mDocument = savedState.getParcelable("Document");
            }
            if (savedState.containsKey("SavePath")) {
                mFileUri = savedState.getParcelable("SavePath");
            }
        }

        // Получаем информацию о том, в каком режиме запущена активити - с обработкой фото через "Поделиться" или просто просмотр фото
        isShareFileMode = mView.getArguments().getBoolean("ShareFileMode", false);

        // This runs in the constructor, so the limit is fixed before drawForm checks the file
        // size.
        setupMaxFileSize();
    }


    /**
     * Отрисовка формы
     */
    @Override
    public void drawForm() {
        // Получаем список Customer, отфильтрованный для Фотоплатежа
        List<Customer> availableCustomers = getCustomerWithLicensePhotoPay();

        String errorMessage = null;

        // No customer has a ruble account available, so recognition cannot be offered. A message
        // from settings is preferred, with the built-in string as fallback.
        if (availableCustomers.size() == 0) {
            // Клиент не назначен ни одному счету с лицензией на Фотоплатеж
            Pattern p = AccountUtils.ACCOUNT_NUMBER_PATTERN;

            // Попытка получить сообщение из настроек
            errorMessage = MBSClient.instance.preferences.getString(
                    "noLicensePhotoPay", null
            );

            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = ResourceStrings.getString(MBSClient.instance, ResourceIds.messageNoLicensePhotoPay);
            }
        } else {
            // Есть счета с лицензией на Фотоплатеж
            if (mFileUri != null) {
                boolean isFileNameFromLocalDownloadOrAttachment = ViewFinder.isImage(mView.getActivity(), mFileUri);

                // Images pass without a size check; any other file type must fit within
                // maxFileSizeInBytes, or the too-large message is shown instead.
                if (isFileNameFromLocalDownloadOrAttachment || checkFileSize()) {
                    // Проверка размера файла
                    if (needPreview) {
                        // Превью файла
                        Bitmap bitmap = null;
                        if (isFileNameFromLocalDownloadOrAttachment) {
                            // Изображение загружается под размеры экрана
                            DisplayMetrics dm = mView.getResources().getDisplayMetrics();

                            // The image is decoded against the screen width and height, so the
                            // preview bitmap matches the display size.
                            bitmap = app.util.AppViewUtils.decodeBitmapFromUri(mView.getContext(), mFileUri, dm.widthPixels, dm.heightPixels);
                        } else {
                            Context context = mView.getContext();
                            String mimeType = ViewFinder.getMimeType(context, mFileUri);
                            if (!TextUtils.isEmpty(mimeType)) {
                                // A value of 1 here means no icon was found. Only the PDF MIME
                                // type sets a real drawable, so other non-image files leave the
                                // bitmap null and produce the not-found-or-invalid error.
                                int drawableId = 1;
                                if (mimeType.equals(ResourceStrings.getString(context, ResourceIds.mimeTypePdf))) {
                                    drawableId = Drawables.ic_pdf;
                                }

                                if (drawableId != 1) {
                                    // Подгружаем иконку вложения
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
                                }
                            }
                        }

                        // Both an undecodable image and an unsupported file type end up here with
                        // the same error.
                        if (bitmap == null) {
                            errorMessage = ResourceStrings.getString(mView.getContext(), ResourceIds.messageFileNotFoundOrInvalid);
                        } else {
                            // Задаем изображение превью
                            ImageView mImagePreview = mView.rootView.findViewById(ViewIds.preview);
                            mImagePreview.setImageBitmap(bitmap);

                            // Attachment icons are shown at their own size instead of filling the
                            // preview area that photos use.
                            if (!isFileNameFromLocalDownloadOrAttachment) {
                                // Задаем размер для изображения иконки вложения (такое, чтобы она поместилась на экране)
                                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mImagePreview.getLayoutParams();
                                mlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                mlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                mImagePreview.setLayoutParams(mlp);
                            }

                            mView.rootView.findViewById(ViewIds.cancel_button).setOnClickListener(this);
                            mView.rootView.findViewById(ViewIds.send_button).setOnClickListener(this);
                        }
                    } else {
                        // Превью не требуется. Скрываем кнопки
                        mView.rootView.findViewById(ViewIds.cancel_button).setVisibility(View.GONE);
                        mView.rootView.findViewById(ViewIds.send_button).setVisibility(View.GONE);
                    }
                } else {
                    // Converts the byte limit to megabytes for the message. For example, 2097152 /
                    // 1048576 gives 2.0, and 512000 / 1048576 gives about 0.49.
                    float maxFileSizeInMegabytes = maxFileSizeInBytes / 1048576f;
                    errorMessage = ResourceStrings.getFormattedString(mView.getContext(),
                            ResourceIds.messageFileSizeTooLargeTmpl, maxFileSizeInMegabytes);
                }
            } else {
                errorMessage = ResourceStrings.getString(mView.getContext(), ResourceIds.messageFileNotFoundOrInvalid);
            }
        }

        if (errorMessage == null) {
            setupTitle(availableCustomers);

            // Without a preview and outside share mode, there is no Send button, so recognition
            // starts as soon as the form is drawn. In share mode, or with a preview, the send
            // button calls prepareRequestData instead.
            if (!isShareFileMode && !needPreview) {
                // Делаем сразу запрос на распознавание, если не в режиме "Поделиться" и превью не требуется
                prepareRequestData();
            }
        } else {
            // Выводим диалог с сообщением ошибки
            showErrorAndExit(errorMessage);
        }
    }

    private void showErrorAndExit(String errorMessage) {
        DialogHelper.showInfoDialog((AppCompatActivity) mView.getActivity(), errorMessage,
                null, this::exitAfterError, false);
    }

    /**
     * Проверка размера выбранного пользователем файла.
     *
     * @return результат проверки
     */
    private boolean checkFileSize() {
        long fileSize = (long) ViewFinder.getFileSize(mView.getContext(), mFileUri);
        return fileSize <= maxFileSizeInBytes;
    }

    /**
     * Возвращает список клиентов, у которых имеется хотя бы один счет с лицензией "Фотоплатеж".
     *
     * @return результирующий список клиентов
     */
    private List<Customer> getCustomerWithLicensePhotoPay() {
        List<Customer> result = new ArrayList<>();
        // Customers are included when they have at least one available ruble account. The order of
        // mModel.customers is kept, so in setupTitle the first entry is the fallback customer.
        for (Customer customer : (List<Customer>) mModel.customers) {
            List<Account> accounts = mModel.getAvailableRurAccounts(customer.bankRecordId, null);
            if (accounts.isEmpty()) {
                continue; // skip customer
            }

            result.add(customer); // add customer into result list
        }
        return result;
    }

    /**
     * Once recognition starts in share mode, the customer can no longer be changed. The listener,
     * click handler and arrow icon are removed so the account used for the request stays fixed.
     */
    private void prepareRequestData() {
        // В режиме "Поделиться" отключаем выбор клиента в заголовке
        if (isShareFileMode && mChooser != null) {
            CustomerSelector chooser = mChooser;
            chooser.fragment = null;
            TextView titleView = chooser.textView;
            if (titleView != null) {
                titleView.setOnClickListener(null);
                chooser.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                chooser.textView.setCompoundDrawablePadding(0);
                chooser.textView = null;
            }
        }

        // Показываем прогресс
        setupProgressVisibility(true);

        // A new task is created on every send, and the converted data comes back through
        // onFileConverted.
        convertFileTask = new FileConvertTask(this, maxFileSizeInBytes);
        // Асинхронная конвертация файла, указанного пользователем.
        convertFileTask.execute(mFileUri);
    }

    /**
     * Отправка запроса на сервис распознавания платежных поручений по фотографии
     *
     * @param data   представление файла в виде строки.
     * @param format формат файла.
     */
    private void sendDocument(String data, String format) {
        // Empty converted data means the file could not be read, so a toast is shown and the
        // screen closes without sending a request.
        if (TextUtils.isEmpty(data)) {
            showToastAndExit(ResourceIds.messageFileNotFoundOrInvalid);
            return;
        }

        // The worker type carries the current account id, so the customer and account must already
        // be set before sending.
        String workerType = DateFormatter.concat("com.valritix.mbcphone.threads.worker.PhotoPaymentDataWorker.",
                AccountUtils.getCurrentAccountId());
        // данные передаваемые серверу
        Bundle requestData = FragmentStringUtils.bundleOfPairs("PaymentData", data, "Format", format);
        // True marks the first upload of the file data, as opposed to the status checks sent by
        // checkRequest.
        requestData.putBoolean("PhotoPaymentStart", true);

        MBSClient.instance.pushController.sendRequest(mView, workerType,
                mModel, 107, requestData);
    }

    /**
     * Выставляем значение максимального размера файла для конвертации в байтах
     */
    private void setupMaxFileSize() {
        // если в настройках сервера максимальный размер файла не задан или задан некорректно,
        // то устанавливаем значение по умолчанию.
        int maxFileSize = MBSClient.instance
                .sessionManager
                .getBankSettings().maxFileSizeForRecognize;
        // The server value is in kilobytes; zero or negative falls back to the default. With no
        // server value, 2048 * 1024 gives 2097152 bytes. A server value of 500 gives 512000 bytes.
        maxFileSizeInBytes = maxFileSize <= 0
                ? DEFAULT_FILE_MAX_SIZE_FOR_RECOGNITION_IN_KB * 1024
                : maxFileSize * 1024;
    }


    // отображение/скрытие прогресса отправки запроса
    private void setupProgressVisibility(boolean visible) {
        if (visible) {
            // показываем диалог прогресса с текстом
            String message = ResourceStrings.getString(mView.getContext(),
                    ResourceIds.labelAccountRecognitionInProcess);
            DialogHelper.showTextDialog((AppCompatActivity) mView.getActivity(), message,
                    true, false, this::exitAfterProgress);
        } else {
            DialogHelper.dismissDefaultDialog((AppCompatActivity) mView.getActivity());
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The progress dialog is closed before the result dialog is shown, so the two never
        // overlap.
        setupProgressVisibility(false);

        mDocument = (PaymentOrder) document;
        // The same payment type value 2 is passed to PaymentFormActivity in startPaymentForm.
        mDocument.setPaymentType(2);

        // Дата документа - сегодня
        mDocument.setDocumentDate(DateUtils.getTodayMillis());

        String infoMessage = ResourceStrings.getString(mView.getContext(),
                ResourceIds.messageDocumentRecognizedCheckData);
        DialogHelper.showInfoDialog((AppCompatActivity) mView.getActivity(), infoMessage,
                null, this::startPaymentForm, false);

    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
        setupProgressVisibility(false);

        // Only a failure that carries a Text message shows the error dialog and closes the screen.
        if (bundle != null && bundle.containsKey("Text")) {
            String infoMessage = bundle.getString("Text");
            showErrorAndExit(infoMessage);
        }
    }

    @Override
    public void onSelectCustomer(Customer customer) {
        // обработка смены значений в клиенте и счете
        int accountId = customer.bankRecordId.equals(userSelectedCustomerId) ? userSelectedAccountId :
                ((Account) mModel.getAvailableRurAccounts(customer.bankRecordId, null).get(0)).documentId;
        AccountUtils.setCurrentAccountId(accountId);
        AccountUtils.setCurrentCustomerId(customer.bankRecordId);
    }

    /**
     * Cancels without interrupting a conversion that is already running, and drops the reference
     * so a later exit does nothing more.
     */
    private void cancelConvertTask() {
        if (convertFileTask != null) {
            convertFileTask.cancel(false);
            convertFileTask = null;
        }
    }

    private void cancelPhotoRequest() {
        if (photoRequestHandler != null) {
            photoRequestHandler.removeCallbacks(photoRequestTask);
            photoRequestHandler = null;
            photoRequestTask = null;
        }
    }


    /**
     * Закрытие экрана; в режиме "Поделиться" - переход на экран главного меню
     */
    private void exit() {
        // Pending conversion and polling are stopped first, so no callback arrives after the
        // activity finishes.
        cancelConvertTask();
        cancelPhotoRequest();

        // The activity can already be gone when a dialog callback fires, so finishing is skipped
        // in that case.
        if (mView.getActivity() != null) {
            // In share mode the main screen is opened, so the user does not simply leave the app
            // after finishing.
            if (isShareFileMode) {
                mView.startActivity(MainScreenActivity.createIntent(mView.getActivity()));
            }

            mView.getActivity().finish();
        }
    }

    private void startPaymentForm(Bundle data) {
        Intent mIntent = new Intent(mView.getContext(), PaymentFormActivity.class);
        mIntent.putExtra("ActionID", "NEW_FROM_PHOTO");
        mIntent.putExtra("PaymentType", 2);
        // The recognized document is passed as a parcelable extra to the payment form.
        mIntent.putExtra("RecognizedDocument", mDocument);
        mView.startActivity(mIntent);
    }

    /**
     * Выход при закрытии диалога прогресса
     *
     * @param bundle данные
     */
    private void exitAfterProgress(Bundle bundle) {
        exit();
    }

    private void exitAfterError(Bundle bundle) {
        exit();
    }

    // Вызов всплывающего сообщения и выход с экрана
    private void showToastAndExit(int resourceId, Object... params) {
        String toastText = ResourceStrings.getFormattedString(mView.getContext(), resourceId, params);
        Toast.makeText(mView.getActivity(), toastText, Toast.LENGTH_SHORT).show();
        exit();
    }

    /**
     * Выход с экрана
     */
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.cancel_button) {
            exit();
        } else if (id == ViewIds.send_button) {
            prepareRequestData();
        }
    }

    public void onFileConverted(String data, String format) {
        sendDocument(data, format);
    }

    /**
     * Отрисовка тайтла
     *
     * @param availableCustomers список клиентов счета с лицензией на Фотоплатеж
     */
    private void setupTitle(List<Customer> availableCustomers) {
        Activity activity = mView.getActivity();
        // Without an app bar, no CustomerSelector is created and mChooser stays null.
        View appBar = activity.findViewById(ViewIds.appbar);
        if (appBar == null) {
            return;
        }

        if (isShareFileMode) {
            TextView fragmentTitle = appBar.findViewById(ViewIds.title);

            // Keeps the current customer if it qualifies and remembers the choice for
            // onSelectCustomer. Otherwise the first qualifying customer and its first account
            // become current.
            Customer customer = mModel.findCustomer(AccountUtils.getCurrentCustomerId());
            if (availableCustomers.contains(customer)) {
                userSelectedCustomerId = customer.bankRecordId;
                userSelectedAccountId = AccountUtils.getCurrentAccountId();
            } else {
                // Иначе первого из доступных
                Customer mCustomerToSet = availableCustomers.get(0);
                AccountUtils.setCurrentCustomerId(mCustomerToSet.bankRecordId);
                AccountUtils.setCurrentAccountId(((Account) mModel.getAvailableRurAccounts(mCustomerToSet.bankRecordId, null).get(0)).documentId);
            }

            mChooser = new CustomerSelector(mView, fragmentTitle, mModel, this);
            mChooser.setCustomers(availableCustomers);
        } else {
            // Если режим просмотра фото - то скрываем панель заголовка
            appBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Only non-null values are saved, and the constructor restores each key only if it is
        // present.
        if (mDocument != null) {
            outState.putParcelable("Document", mDocument);
        }
        if (mFileUri != null) {
            outState.putParcelable("SavePath", mFileUri);
        }
    }

    /**
     * Each call replaces any pending check, so at most one delayed check request is queued at a
     * time. The handler and task are created once and reused until cancelPhotoRequest clears them.
     */
    public void scheduleCheckRequest(String fileName, int seconds) {
        serverFileName = fileName;
        if (photoRequestHandler == null) {
            photoRequestHandler = new Handler();
        }

        if (photoRequestTask == null) {
            photoRequestTask = PhotoPaymentViewFormController.this::checkRequest;
        }

        // Удалим предыдущую запущенную проверку
        photoRequestHandler.removeCallbacks(photoRequestTask);
        // Вызываем запрос через заданное число секунд
        photoRequestHandler.postDelayed(photoRequestTask, seconds * 1000);
    }

    /**
     * Polls the same worker type as sendDocument. PhotoPaymentStart set to false and the server
     * file name mark this as a status check rather than a new upload.
     */
    private void checkRequest() {
        String workerType = DateFormatter.concat("com.valritix.mbcphone.threads.worker.PhotoPaymentDataWorker.",
                AccountUtils.getCurrentAccountId());
        // данные передаваемые серверу
        Bundle requestData = new Bundle();
        // False tells the worker this is a follow-up on an earlier upload, not a new recognition
        // request.
        requestData.putBoolean("PhotoPaymentStart", false);
        requestData.putString("DocumentName", serverFileName);

        MBSClient.instance.pushController.sendRequest(mView, workerType,
                mModel, 107, requestData);
    }
}
