package com.valritix.mbcphone.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.action.ActionScenarioController;
import app.attachment.upload.SessionExpiredHandler;
import app.bank.SessionService;
import app.callbacks.TargetCallback;
import mbc.docs.sync.SessionState;
import app.database.CursorMapper;
import app.database.DatabaseHelper;
import app.keys.KeyScreenHost;
import app.network.RequestManager;
import app.elbetor.ObserverHub;
import app.network.RequestQueue;
import app.push.PushActivityCallbacks;
import app.push.QueuedPushConnection;
import app.storage.KeyStorage;
import app.tasks.ResultStore;
import app.worker.WorkerController;
import app.xml.StructureRegistry;
import app.ui.binding.PushMessageBinding;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import elbetor.ElbeTorService;
import elbetor.KeyStore2;

import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import mbc.docs.sync.AppComponent;
import mbc.docs.sync.ServerPrefs;

import tech.brisavik.sdk.core.PCSDK;

/**
 * The application. It builds, before any screen or service is created, what they all read
 * through {@link #instance}: the request and worker dispatcher with the current bank data, the
 * session, the local broadcasts, the app's preferences, the PC key holder and the push state.
 * The encrypted database is opened later, once start-up knows the server's versions
 * ({@link #initDatabase()}).
 */
public class MBSClient extends Application implements HasAndroidInjector {

    public static MBSClient instance;

    /** Providers of the shared network objects; the push services read it in their constructors. */
    public static AppComponent appComponent;

    /** Injects the screens; {@link AppComponent#inject} sets it. */
    public DispatchingAndroidInjector<Object> fragmentInjector;

    /** Runs the server "workers" of the screens and holds the current bank data. */
    public WorkerController pushController;
    public WorkerController workerManager;
    public WorkerController dataManager;
    public WorkerController workerController;
    public WorkerController networkClient;
    public WorkerController serviceConnector;
    public WorkerController dataHolder;
    public WorkerController soapClient;

    /**
     * The PC key (ElbeTor) session: x the application, y the keys waiting for activation, z the
     * observers of the key state.
     */
    public SessionService sessionService;

    /** The server and functionality settings; a new one replaces it at each sign-in. */
    public SessionService sessionManager;

    /** Request tasks running now, by key. */
    public RequestManager taskRunner;

    /** Results of the request tasks, waiting for the screens that asked. */
    public ResultStore sessionStore;

    /** Drives document actions (signing, sending) and posts their results. */
    public ActionScenarioController attachmentManager;
    public ActionScenarioController actionController;
    public ActionScenarioController resultDispatcher;

    /** The encrypted database, open once start-up knows the server's versions. */
    public CursorMapper encryptedDatabase;
    public CursorMapper database;

    /** The dictionary lists loaded this session; the database keeps them. */
    public CursorMapper serviceLocator;

    public LocalBroadcastManager localBroadcasts;
    public LocalBroadcastManager broadcastManager;

    public SharedPreferences preferences;
    public KeyScreenHost paymentHolder;
    public PushMessageBinding pushManager;
    public KeyStore2 appFacade;
    public SessionExpiredHandler service;
    /** The resumed activity's connection to the push handling service ({@link PushActivityCallbacks}). */
    public QueuedPushConnection pushConnection;
    public PushMessageBinding pushSettings;
    /** Banners from the last banner dictionary load. */
    public ElbeTorService elbeTorService;
    public RequestQueue requestQueue;
    public TargetCallback repository;
    /** The document structures by type, read from the assets. */
    public StructureRegistry eventBus;

    /** Set while a file shared from another app waits to be sent. */
    public boolean initialized;

    /** A payment link the app was opened with, kept until the user has signed in. */
    public String pendingPaymentUrl;

    /** The dictionary the user opened last. */
    public String currentDictionary;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return fragmentInjector;
    }

    public static MBSClient getInstance() {
        return instance;
    }

    public static MBSClient getClient() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = new AppComponent(this);
        appComponent.inject(this);
        repository = new TargetCallback((SessionState) appComponent.sessionStateProvider.get());
        preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        localBroadcasts = LocalBroadcastManager.getInstance(this);
        broadcastManager = localBroadcasts;

        startSession();
        sessionService = new SessionService(this, new KeyStorage(this), new ObserverHub(1), 0, 0);
        sessionManager = new SessionService(this);

        attachmentManager = new ActionScenarioController(this);
        registerActivityLifecycleCallbacks(attachmentManager);
        actionController = attachmentManager;
        resultDispatcher = attachmentManager;

        service = new SessionExpiredHandler();
        service.sessionState = (SessionState) appComponent.sessionStateProvider.get();
        appFacade = new KeyStore2(this);
        paymentHolder = new KeyScreenHost(this);
        PCSDK.init(this);
        pushManager = new PushMessageBinding(this);
        pushSettings = pushManager;
        registerActivityLifecycleCallbacks(new PushActivityCallbacks(pushManager));
        elbeTorService = new ElbeTorService(this);
    }

    /**
     * Builds what one run of the app with a server uses: the worker dispatcher with its bank data,
     * the running requests, their results and the banners. Wiping the user's data drops them.
     */
    private void startSession() {
        pushController = new WorkerController(this);
        workerManager = pushController;
        dataManager = pushController;
        workerController = pushController;
        networkClient = pushController;
        serviceConnector = pushController;
        dataHolder = pushController;
        soapClient = pushController;

        taskRunner = new RequestManager();
        taskRunner.client = this;
        taskRunner.requests = new ConcurrentHashMap();
        taskRunner.executor = Executors.newCachedThreadPool();
        sessionStore = new ResultStore();
        requestQueue = new RequestQueue(0);
        eventBus = new StructureRegistry(getAssets());
    }

    /**
     * Opens the encrypted database; its key is made once and kept in the server preferences.
     * Start-up calls this when the server's dictionary versions are known, also after the user's
     * data was wiped, so it builds again what the wipe dropped.
     */
    public void initDatabase() {
        if (pushController == null) {
            startSession();
        }
        if (isDatabaseOpen()) {
            return;
        }
        ServerPrefs serverPrefs = new ServerPrefs(this, "APP_PREFS", "APP_PREFERENCE");
        String password = ((SharedPreferences) serverPrefs.prefs).getString("DB_PASSWORD", null);
        if (password == null) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            password = Base64.encodeToString(key, Base64.NO_WRAP);
            serverPrefs.setDbPassword(password);
        }
        net.sqlcipher.database.SQLiteDatabase.loadLibs(this);
        CursorMapper db = new CursorMapper();
        db.database = DatabaseHelper.getInstance().getWritableDatabase(password);
        db.db = db.database;
        encryptedDatabase = db;
        database = db;
        serviceLocator = db;
    }

    public boolean isDatabaseOpen() {
        return encryptedDatabase != null && encryptedDatabase.database != null && encryptedDatabase.database.isOpen();
    }

    /** Whether a user is signed in: the session has an id from the server. */
    public boolean isPushReady() {
        return service.sessionState != null && service.sessionState.sessionId != null;
    }

    public boolean isAuthenticated() {
        return isPushReady();
    }

    public WorkerController getPushController() {
        return pushController;
    }

    public PushMessageBinding getPushManager() {
        return pushManager;
    }
}
