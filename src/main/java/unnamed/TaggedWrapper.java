/*
 * Wraps a single target object whose meaning depends on kind, and puts one face on many
 * interfaces. Each constructor sets kind and target. Each interface method casts target to the
 * type it needs, so calling a method meant for another kind fails with ClassCastException. The
 * uses covered here include: a validated list of sheet detents; a shared preference store; token
 * fetches that wait on a collector's init future within a timeout; a bounded range stack; menu and
 * window callbacks; camera preview binding on the main thread; and script-bundle loading. Kind is
 * used directly only in dispatchItem, onItemSelected and toString.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.util.TypedValue;
import android.view.ContentInfo;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import androidx.core.view.ContentInfoCompat;

import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.facebook.react.runtime.ReactInstance;
import com.evveza.mobile.MainActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.CollectionsKt;

public class TaggedWrapper
        implements MenuCallback, ContentInfoCompat.Compat, FutureResolver, ValueProvider, FrameReader, LevelController,
        JSBundleLoaderDelegate, SurfaceRequestHandler, ResultCallback, FrameIndexer, TaskCallback, SampleDataConsumer,
        SuccessListener, EventHandler, ResultHandler, ConnectionFailedListener, LeakListener {
    public static final Object lock;
    /**
     * Shared instance that getInstance creates lazily under the class lock.
     */
    public static TaggedWrapper instance;
    public static TaggedWrapper secondaryInstance;

    static {
        lock = new Object();
    }

    /**
     * Fixed per constructor; it selects the branch taken by dispatchItem, onItemSelected and
     * toString.
     */
    public final int kind;
    /**
     * Wrapped object; its runtime type must match the cast made by whichever method is called.
     */
    public Object target;

    /**
     * Kind 0 wraps the process-wide PreferenceStore, creating it on first use; this constructor
     * has no lock of its own, so getInstance calls it under the class lock.
     */
    public TaggedWrapper(Context context) {
        this.kind = 0;
        if (PreferenceStore.shared == null) {
            PreferenceStore.shared = new PreferenceStore(context, 15);
        }

        this.target = PreferenceStore.shared;
    }

    /**
     * Kind 8 keeps a copy of the detent list and validates it: it needs 1 to 3 entries, and unless
     * the list is the single fullscreen marker, every value must lie in [0, 1] in strictly
     * ascending order.
     */
    public TaggedWrapper(List list) {
        this.kind = 8;
        list.getClass();
        List list1 = CollectionsKt.toList(list);
        this.target = list1;
        if (list1.isEmpty()) {
            Failures.fail("[RNScreens] At least one detent must be provided.");
            throw null;
        } else if (list1.size() > 3) {
            Failures.abort("[RNScreens] Maximum of 3 detents supported, got " + list1.size() + ".");
            throw null;
        } else {
            // A lone -1.0 is exempt from the range and order checks.
            if (!this.isFullscreenDetent()) {

                Iterator iterator = list1.iterator();
                while (iterator.hasNext()) {
                    double detent = ((Number) iterator.next()).doubleValue();

                    if (0.0 <= detent && detent <= 1.0) {
                        continue;
                    }
                    NumberErrors.fail("[RNScreens] Detent values must be within 0.0 and 1.0, got ", detent);
                    throw null;
                }

                List detents = (List) this.target;
                detents.getClass();
                // Converting to a set, sorting and comparing checks uniqueness and order together.
                // For example, [0.3, 0.3] collapses to [0.3] and [0.5, 0.2] sorts to [0.2, 0.5];
                // both differ from the input and are rejected.
                if (!detents.equals(CollectionsKt.sorted(CollectionsKt.toList(CollectionsKt.toSet(detents))))) {
                    Failures.fail("[RNScreens] Detents must be sorted in strictly ascending order.");
                    throw null;
                }
            }

        }
    }

    /**
     * Fills target only while it is still null; a second assignment goes to DelegateChecks.fail.
     */
    public static void assignIfAbsent(final TaggedWrapper wrapper, final ValueProvider provider) {
        if (wrapper.target == null) {
            wrapper.target = provider;
        } else {
            DelegateChecks.fail();
        }
    }

    /**
     * Class-level lock; setPublisherOption uses the same monitor.
     */
    public static final TaggedWrapper getInstance(Context context) {
        synchronized (TaggedWrapper.class) {
            if (instance == null) {
                instance = new TaggedWrapper(context);
            }
            return instance;
        }
    }

    /**
     * Null in, null out; otherwise the frame is paired with its size and a FrameInfo that carries
     * only the timestamp and an empty tag set.
     */
    public static SizedFrame toFrameInfo(Frame frame) {
        return frame == null ? null : new SizedFrame(frame, new Size(frame.getWidth(), frame.getHeight()),
                new FrameInfoHolder(new FrameInfo(null, TagSet.EMPTY, frame.getInfo().getTimestamp())));
    }

    /**
     * Kind 26 keeps the request for onSessionReady; the factory is only null-checked.
     */
    public TaggedWrapper(SessionFactory factory, SessionRequest request) {
        target = request;
        Objects.requireNonNull(factory);
        kind = 26;
    }

    /**
     * Kind 1 builds a component graph and keeps the SignalCollector taken from its lazy value.
     */
    public TaggedWrapper(Context context, ClientConfig config, SignalOptions options) {
        kind = 1;
        context.getClass();

        config.getClass();
        ComponentGraph graph = new ComponentGraph(config, context, options);

        target = (SignalCollector) ((LazyValue) graph.collectorValue).get();
    }

    /**
     * Pushes a new range onto the ArrayDeque target, which the kind 23 constructor creates. The
     * stack limit is computed at run time from the constant array, and once the deque holds that
     * many entries RangeOverflowException is thrown instead of pushing. Any throwable is rethrown
     * unchanged.
     */
    public void pushRange(long startTimestampNs, long duration, long endFrameNumber) {
        try {
            int[] seeds = new int[]{1857962504, 67802545, 822753858, 1178641841, 1658857550, -1514359837, 393474692, 1520223205, 452867621};

            int seed0 = seeds[0];
            int seed1 = seeds[1];
            int seed2 = seeds[2];
            int seed3 = seeds[3];
            int seed4 = seeds[4];
            int seed5 = seeds[5];
            int seed6 = seeds[6];
            int maxRangeStackSize = seeds[7];

            int MAX_RANGE_STACK_SIZE = IntMixer.mix(((seed1 & ~seed0) | seed2), ((seed0 & seed3) | seed4), seed5, seed6);

            maxRangeStackSize %= 452867621;


            RangeEntry range = new RangeEntry(startTimestampNs, duration, endFrameNumber);

            ArrayDeque deque = (ArrayDeque) target;

            int limit = maxRangeStackSize ^ MAX_RANGE_STACK_SIZE;

            if (deque.size() >= limit) {
                throw new RangeOverflowException();
            } else {
                deque.push(range);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the most recent range without removing it; an empty stack raises the exception from
     * MissingRange.SUPPLIER.
     */
    public RangeEntry peekRange() {
        return (RangeEntry) Optional.ofNullable((RangeEntry) ((ArrayDeque) this.target).peek()).orElseThrow(MissingRange.SUPPLIER);
    }

    /**
     * Disabling the option also removes the four stored id and creation-time entries; enabling
     * only writes the flag.
     */
    public void setPublisherOption(boolean enabled) {
        synchronized (TaggedWrapper.class) {
            PreferenceStore prefs = (PreferenceStore) this.target;
            prefs.putBoolean("paidv2_publisher_option", enabled);
            if (!enabled) {
                prefs.remove("paidv2_creation_time");
                prefs.remove("paidv2_id");
                prefs.remove("vendor_scoped_gpid_v2_id");
                prefs.remove("vendor_scoped_gpid_v2_creation_time");
            }

        }
    }

    /**
     * Waits, within a timeout, for the collector's init future and maps it through TaggedTask on
     * the calling thread. The longer foreground timeout applies only when the caller is in the
     * foreground and at most foregroundWindowMillis have passed since startAsyncUptimeMillis. For
     * example, with start 1000, now 1500 and a window of 1000, 500 ≤ 1000, so the foreground path
     * is used. Failures map to fixed strings: an execution error gives "3", interruption gives "",
     * and a background timeout gives "17".
     */
    public String fetchToken(Context context) {
        SignalCollector collector = (SignalCollector) this.target;


        TaskRunner runner = collector.runner;


        EventLogger logger = collector.logger;
        long startAsyncUptimeMillis = collector.startAsyncUptimeMillis;
        boolean isCallerInForeground = collector.callerInForeground;

        boolean waitIfInForeground =
                isCallerInForeground && (SystemClock.uptimeMillis() - startAsyncUptimeMillis) <= collector.foregroundWindowMillis;
        TimedEvent event = logger.startEvent(3);

        String token;
        try {
            event.begin();
            InitState initState = collector.initState;
            PendingResult future;
            synchronized (initState) {
                future = initState.readyFuture;
                // With no ready future, throw null raises a NullPointerException; the final catch
                // records it on the event and rethrows it.
                if (future == null) {
                    throw null;
                }
            }

            long timeout = waitIfInForeground ? collector.foregroundTimeoutMillis : collector.timeoutMillis;
            token = (String) FutureChains.transform(future, new TaggedTask(collector, 15, context), InlineExecutor.INSTANCE)
                    .get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException failure) {
            Throwable ex = failure.getCause();
            event.fail(ex != null ? ex : failure);
            token = Integer.toString(3);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            event.fail(interrupted);
            token = "";
        } catch (TimeoutException timedOut) {
            // A foreground timeout is not an error here: the token is awaited from the async fetch
            // manager instead.
            if (waitIfInForeground) {

                AsyncFetchManager asyncFetchMgr = (AsyncFetchManager) collector.asyncFetchManager.get();


                token = asyncFetchMgr.awaitToken(startAsyncUptimeMillis);
            } else {
                logger.logEvent(56);
                token = Integer.toString(17);
            }
        } catch (Throwable failure) {
            event.fail(failure);
            throw sneakyThrow(failure);
        } finally {
            // Runs on every path, rethrow included, so the timed event always ends and the runner
            // is always finished.
            event.end();
            runner.finish();
        }

        return token;
    }

    /**
     * Same flow as fetchToken, with CompositeTask also given the bid and view; there is no
     * foreground branch, so a timeout always logs event 58 and returns "17".
     */
    public String fetchTokenForView(Context context, String bid, View view) {
        SignalCollector collector = (SignalCollector) this.target;

        TaskRunner runner = collector.runner;

        EventLogger logger = collector.logger;

        String fetchTokenForView;
        TimedEvent event = logger.startEvent(5);

        try {
            event.begin();
            InitState initState = collector.initState;
            PendingResult future;
            synchronized (initState) {
                future = initState.readyFuture;
                if (future == null) {
                    throw null;
                }
            }

            fetchTokenForView = (String) FutureChains.transform(future, new CompositeTask(collector, context, bid, view, 8),
                    InlineExecutor.INSTANCE).get(collector.timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException failure) {
            Throwable cause = failure.getCause();
            event.fail(cause != null ? cause : failure);
            fetchTokenForView = Integer.toString(3);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            event.fail(interrupted);
            fetchTokenForView = "";
        } catch (TimeoutException timedOut) {
            logger.logEvent(58);
            fetchTokenForView = Integer.toString(17);
        } catch (Throwable failure) {
            event.fail(failure);
            throw sneakyThrow(failure);
        } finally {
            event.end();
            runner.finish();
        }

        return fetchTokenForView;
    }

    /**
     * Forwards the touch to the current sink; if the reference is empty, event 54 is logged and
     * the touch is dropped.
     */
    public void dispatchTouch(MotionEvent event) {
        SignalCollector collector = (SignalCollector) this.target;

        VisibilityScanner visibilityScanner = collector.visibilityScanner;

        TouchSink sink = (TouchSink) visibilityScanner.sinkRef.get();
        if (sink == null) {
            visibilityScanner.logger.logEvent(54);
        } else {

            sink.onTouch(event);

        }
    }

    @Override
    public void onConnectionFailed(ConnectionStatus connectionResult) {
        RuntimeException e = new RuntimeException("Connection failed.");
        ((ResultSlot) this.target).setException(e);
    }

    @Override
    public int size() {
        return ((CameraFrameReader) this.target).size();
    }

    /**
     * Kind 2 first closes the root menu when the item is nested, then forwards to the host's
     * callback if there is one; every other kind closes the panel through the WindowDelegate.
     */
    @Override
    public void dispatchItem(MenuModel itemImpl, boolean invokeItem) {
        switch (kind) {
            case 2:
                if (itemImpl instanceof NestedMenu) {
                    ((NestedMenu) itemImpl).parentMenu.getRootMenu().close(false);
                }

                MenuCallback callback = ((MenuHost) target).callback;
                if (callback != null) {
                    callback.dispatchItem(itemImpl, invokeItem);
                }
                break;
            default:
                ((WindowDelegate) target).closePanel(itemImpl);
                break;
        }

    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public void close() {
        ((CameraFrameReader) target).close();
    }

    /**
     * Converts microseconds to a sample index as us × sampleRate / 1,000,000, clamped to [0,
     * totalSamples − 1]. For example, 500000 µs at 44100 gives 22050; with totalSamples 10000 the
     * result is 9999, and negative input gives 0.
     */
    @Override
    public long toFrameIndex(long us) {
        StreamInfo sourceData = (StreamInfo) this.target;
        sourceData.getClass();

        String s = PlatformInfo.DESCRIPTION;

        long scaled = us * sourceData.sampleRate;
        long totalSamples = sourceData.totalSamples;
        return Math.max(0L, Math.min(scaled / 1000000L, totalSamples + -1L));
    }

    @Override
    public Frame getFrame() {
        return toFrameInfo(((CameraFrameReader) this.target).getFrame());
    }

    @Override
    public void setLevel(int level) {
        ((LevelSink) target).setLevel(level);
    }

    @Override
    public int getFlagsCount() {
        return ((CameraFrameReader) this.target).getFlagsCount();
    }

    @Override
    public void start() {
        ((CameraFrameReader) this.target).start();
    }

    @Override
    public void stop() {
        ((LevelSink) target).stop();
    }

    /**
     * Delegates to the ValueProvider target; while none is assigned, DelegateChecks.fail runs and
     * null is returned if that call returns.
     */
    @Override
    public Object get() {
        Object value;
        ValueProvider provider = (ValueProvider) this.target;
        if (provider != null) {
            value = provider.get();
        } else {
            DelegateChecks.fail();
            value = null;
        }


        return value;
    }

    @Override
    public Surface getSurface() {
        return ((CameraFrameReader) this.target).getSurface();
    }

    @Override
    public int getWidth() {
        return ((CameraFrameReader) this.target).getWidth();
    }

    /**
     * Must run on the main thread, so calls from other threads are reposted there with the same
     * request. On the main thread it records the camera info and viewport, picks the preview
     * implementation, starts a StreamMonitor watching camera state, hands the request to the
     * implementation and attaches the preview view.
     */
    @Override
    public void bindPreview(SurfaceRequest request) {
        if (!MiscUtils.isMainThread()) {
            ContextExecutors.mainExecutor(((PreviewContainer) target).getContext()).execute(new TaggedRunnable(this, 28, request));
            return;
        }

        LogUtil.debug("PreviewView", "Surface requested by Preview.");
        CameraHandle camera = request.camera;
        ((PreviewContainer) target).cameraInfo = camera.getInfo();

        ViewPortState viewPort = ((PreviewContainer) target).viewPort;

        Rect cropRect = camera.getInfo().getSensorRect();
        viewPort.getClass();

        // The aspect ratio is written outside the viewport's lock; only cropRect is written under
        // it.
        viewPort.aspectRatio = new Rational(cropRect.width(), cropRect.height());
        synchronized (viewPort) {
            viewPort.cropRect = cropRect;
        }

        request.setInfoListener(ContextExecutors.mainExecutor(((PreviewContainer) target).getContext()),
                new PairedCallback(this, camera, request));

        // An existing TextureImpl is kept only when no surface is required; in every other case
        // the implementation is replaced.
        if (!(((PreviewContainer) target).implementation instanceof TextureImpl)
                || PreviewContainer.shouldUseSurface(request, ((PreviewContainer) target).mode)) {

            PreviewImpl implementation;
            if (PreviewContainer.shouldUseSurface(request, ((PreviewContainer) target).mode)) {
                SurfaceImpl surfaceImpl = new SurfaceImpl(((PreviewContainer) target), ((PreviewContainer) target).updateCallback);
                implementation = surfaceImpl;
                // A new SurfaceImpl starts not ready, with an empty pending-request reference.
                surfaceImpl.ready = false;
                surfaceImpl.pendingRequest = new AtomicReference<>();
            } else {
                implementation = new TextureImpl(((PreviewContainer) target), ((PreviewContainer) target).updateCallback);
            }
            ((PreviewContainer) target).implementation = implementation;
        }

        StreamMonitor monitor = new StreamMonitor(camera.getInfo(), ((PreviewContainer) target).streamState,
                ((PreviewContainer) target).implementation);


        ((PreviewContainer) target).activeMonitor.set(monitor);
        camera.getStateSource().observe(ContextExecutors.mainExecutor(((PreviewContainer) target).getContext()), monitor);

        ((PreviewContainer) target).implementation.onSurfaceRequested(request, new PairedCallback(this, monitor, camera));

        // Adds the preview view only if it is not already a child, since adding a view that
        // already has a parent throws.
        if (((PreviewContainer) target).indexOfChild(((PreviewContainer) target).previewView) == -1) {
            ((PreviewContainer) target).addView(((PreviewContainer) target).previewView);
        }
    }

    @Override
    public void setCallback(FutureCompleter callback) {
        ((AtomicReference) this.target).set(callback);
    }

    @Override
    public void writeSamples(long timestamp, ParsableBytes source) {
        SeiSamples.consume(timestamp, source, (SampleSink[]) ((CaptionReader) this.target).outputs);
    }

    @Override
    public void flush() {
        ((LeakTracker) target).getClass();
    }

    /**
     * Logs a warning with the identity hashes of this wrapper and the reference, the held value's
     * type name (or a placeholder for null), and the stack trace if one was supplied.
     */
    @Override
    public void onFinalize(SharedRef reference, Throwable throwable) {
        ((LeakTracker) target).getClass();
        reference.getClass();

        Object value = reference.get();
        String typeName = value != null ? value.getClass().getName() : "<value is null>";


        FormatLog.warn("Fresco", "Finalized without closing: %x %x (type = %s).\nStack:\n%s", System.identityHashCode(this),
                System.identityHashCode(reference), typeName, throwable == null ? "" : Log.getStackTraceString(throwable));
    }

    /**
     * Records sourceURL on the instance before loading, so it is in place when the load runs;
     * loadSynchronously is not used.
     */
    @Override
    public void loadScriptFromAssets(AssetManager assets, String sourceURL, boolean loadSynchronously) {
        assets.getClass();

        sourceURL.getClass();

        ReactInstance instance = (ReactInstance) target;

        instance.a.b.set(sourceURL);
        ReactInstance.a(instance, assets, sourceURL);
    }

    @Override
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        fileName.getClass();

        sourceURL.getClass();

        ReactInstance instance = (ReactInstance) target;

        instance.a.b.set(sourceURL);
        ReactInstance.b(instance, fileName, sourceURL);
    }

    /**
     * Unlike the other loads, no source URL is recorded; absolutePath takes the place of the
     * source URL argument.
     */
    @Override
    public void loadSplitBundleFromFile(String fileName, String absolutePath) {
        fileName.getClass();
        absolutePath.getClass();
        ReactInstance.b((ReactInstance) target, fileName, absolutePath);
    }

    @Override
    public void addListener(FrameListener listener, Executor executor) {
        ((CameraFrameReader) target).addListener(new WrappingListener(this, 3, listener), executor);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    /**
     * Completes the pending request's ResultSlot with a SessionProvider built from the new
     * session.
     */
    @Override
    public void onSessionReady(Object session) {
        SessionHandle sessionCC = (SessionHandle) session;


        ClientLog.debug("Getting a new session for JS Engine.");

        sessionCC.getClass();
        SessionProvider sessionProvider = new SessionProvider(sessionCC);

        ResultSlot slot = (ResultSlot) ((SessionRequest) this.target).resultSlot;
        slot.setResult(sessionProvider);
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) target;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public int getDuration() {
        return ((CameraFrameReader) target).getDuration();
    }

    @Override
    public Frame getLatestFrame() {
        return toFrameInfo(((CameraFrameReader) target).getLatestFrame());
    }

    /**
     * Only the device URL is stored; the file URL is only null-checked.
     */
    @Override
    public void setSourceURLs(String deviceBundleSourceURL, String fileBundleSourceURL) {
        deviceBundleSourceURL.getClass();
        fileBundleSourceURL.getClass();

        ((ReactInstance) target).a.b.set(deviceBundleSourceURL);
    }

    @Override
    public String toString() {
        switch (kind) {
            // Only the ContentInfo kind overrides the default form.
            case 6:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    public TaggedWrapper(int kind, Object target) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * The first argument is not stored.
     */
    public TaggedWrapper(Object source, int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kinds 19, 23 and 28 get a fresh collection as target; for every other kind target stays
     * null, which is the state assignIfAbsent requires.
     */
    public TaggedWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 19:
                target = new CopyOnWriteArrayList<>();
                return;
            case 23:
                target = new ArrayDeque<>();
                return;
            case 28:
                target = new WeakHashMap<>();
                return;
            default:
                return;
        }
    }

    public TaggedWrapper(StateHolder state, ProviderConfig config, ScopeContext scope) {
        kind = 17;
        target = state;
        TaggedAction action = new TaggedAction(19, this);
        new ActionWrapper(action);
    }

    /**
     * On API 25 and up the payload is a ContentPayloadApi25; below that, a kind 5 TaggedTriple
     * holds the same three values.
     */
    public TaggedWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        kind = 10;
        if (Build.VERSION.SDK_INT >= 25) {
            target = new ContentPayloadApi25(contentUri, description, linkUri);
        } else {
            target = new TaggedTriple(5, contentUri, description, linkUri);
        }
    }

    public TaggedWrapper(ContentInfo info) {
        kind = 6;
        info.getClass();
        target = (ContentInfo) info;
    }

    /**
     * Resolves four theme attributes into the same TypedValue, so each call overwrites the one
     * before. Only the last lookup changes anything: when it resolves to a non-zero resource id,
     * that theme is applied to the activity.
     */
    public void applyTheme() {
        TypedValue typedValue = new TypedValue();
        MainActivity launcher = (MainActivity) target;

        Resources.Theme theme = launcher.getTheme();


        theme.resolveAttribute(2130970040,
                typedValue,


                true);
        if (theme.resolveAttribute(2130970038,
                typedValue,


                true)) {
            theme.getDrawable(typedValue.resourceId);
        }


        theme.resolveAttribute(2130969726,
                typedValue,


                true);
        if (theme.resolveAttribute(2130969599,
                typedValue,


                true)) {
            int themeId = typedValue.resourceId;
            if (themeId != 0) {
                launcher.setTheme(themeId);
            }
        }

    }

    /**
     * Kind 2 returns false for the root menu; for a nested menu it records the open submenu's item
     * id and returns the host callback's answer, or false if there is no callback. Other kinds
     * notify the window callback that a menu opened and always return true.
     */
    @Override
    public boolean onItemSelected(MenuModel menu) {
        switch (kind) {
            case 2:
                MenuModel item = menu;
                MenuHost host = (MenuHost) target;
                if (item != host.rootMenu) {

                    NestedMenu currentItem = (NestedMenu) item;


                    host.openSubMenuId = currentItem.menuItem.itemId;


                    MenuCallback callback = host.callback;
                    if (callback != null) {
                        return callback.onItemSelected(item);
                    }
                }
                break;
            default:
                Window.Callback overrideCallback = ((WindowDelegate) target).window.getCallback();

                if (overrideCallback != null) {
                    overrideCallback.onMenuOpened(108, menu);
                }
                return true;
        }

        return false;
    }

    /**
     * True only for a list of exactly one entry equal to -1.0.
     */
    public boolean isFullscreenDetent() {
        List detents = (List) this.target;
        boolean fullscreen;
        if (detents.size() == 1) {
            Object first = detents.get(0);
            if (((Number) first).doubleValue() == -1.0) {
                fullscreen = true;
                return fullscreen;
            }
        }

        fullscreen = false;
        return fullscreen;
    }

    @Override
    public void sendResult(ResultData dataCC) {
        try {
            ((ResultBinder) this.target).deliver(dataCC.getPayload());
        } catch (RemoteException e) {
            ClientLog.warn("", e);
        }
    }

    /**
     * Scales value by the last, largest detent and truncates toward zero. For example, detents
     * [0.25, 0.5] with 800 give 400, while the fullscreen list [-1.0] gives -800.
     */
    public int scaleToLast(int value) {
        List detents = (List) this.target;

        Object last = detents.get(detents.size() - 1);
        return (int) (((Number) last).doubleValue() * (double) value);
    }

    /**
     * Sticky entries are never removed; others are removed while holding the list's own monitor.
     */
    public void removeListener(ListenerEntry listener) {
        if (!listener.sticky) {
            ListenerRegistry registry = (ListenerRegistry) target;

            synchronized ((ArrayList) registry.listeners) {
                ArrayList listeners = (ArrayList) registry.listeners;
                listeners.remove(listener);
            }

        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions pass without being declared; the method never
        // returns normally, which is why callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
