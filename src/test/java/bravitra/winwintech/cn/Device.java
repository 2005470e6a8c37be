/*
 * Drives the app inside Robolectric the way a user and the Android system would. It turns one-line
 * text commands into taps, typing, back presses, intent starts and clock advances, and prints a
 * transcript. Every command goes through exec, which dispatches and then calls settle. settle and
 * waitFor run the main looper and settleComponents, which plays the system's part: it completes
 * TTS initialisation, starts queued services and activities, prepares VideoViews and closes
 * finishing activities. All of this shares the activity stack, the per-class service controllers
 * and the output stream, so commands must run one after another on the test thread.
 */
package bravitra.winwintech.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part, with Robolectric as the host: starts the app from its manifest, starts the
 * activities and services it asks for, registers the bound services, gives a Chinese TTS voice
 * and media info for players, and carries out typed commands, printing what the screen shows.
 */
public final class Device {
    /**
     * Services whose binders the constructor registers up front, so a bindService from the app and
     * a later startService reach the same instance through service().
     */
    private static final Class<?>[] BOUND = {TtsService.class, PlaybackService.class};
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activity controllers with the visible one at the head: start pushes, settleComponents pops
     * finishing ones, and top reads the head.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * One controller per service class, created on first need and then reused, so bind and start
     * for a class always hit one instance.
     */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final PrintStream out;
    /**
     * The engine that was last told its init succeeded, so the newest engine gets onInit once
     * rather than on every settle.
     */
    private TextToSpeech initedTts;
    /**
     * VideoViews already reported prepared; weak keys let views from closed screens be collected
     * instead of being held here.
     */
    private final Set<View> preparedVideos = Collections.newSetFromMap(new WeakHashMap<>());

    public Device(PrintStream out) {
        this.out = out;
        // Chinese is made available and given one voice, so a language check for Locale.CHINA or a
        // voice lookup on the shadow engine finds something.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        ShadowTextToSpeech.addVoice(new Voice("zh-CN-local", Locale.CHINA, Voice.QUALITY_HIGH,
                Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        // Every MediaPlayer data source gets its duration from durationOf and a preparation delay
        // of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationOf(source), 0));
        // An intent no installed app takes (e.g. a store app) makes startActivity throw, as on a device.
        shadowOf(app).checkActivities(true);
        // Binding needs the Binder before the app asks for it, so each bound service is created
        // now and its onBind result is registered for the intent naming it.
        for (Class<?> cls : BOUND) {
            Intent intent = new Intent(app, cls);
            ServiceController<? extends Service> controller = service(cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, cls), controller.get().onBind(intent));
        }
    }

    /** A local WAV file plays for its real length (from its header); any other source for 20 s. */
    private static int durationOf(org.robolectric.shadows.util.DataSource source) {
        try {
            // The shadow's data source keeps its path in a private field named dataSource. Its
            // string is taken as a file path, and any failure along the way (no such field, no
            // such file) ends in the catch.
            java.lang.reflect.Field field = source.getClass().getDeclaredField("dataSource");
            field.setAccessible(true);
            java.io.File file = new java.io.File(String.valueOf(field.get(source)));
            byte[] header = new byte[44];
            try (java.io.InputStream in = new java.io.FileInputStream(file)) {
                // A canonical WAV header is 44 bytes and starts with RIFF; a shorter read or
                // another tag falls through to the default.
                if (in.read(header) == 44 && new String(header, 0, 4, "US-ASCII").equals("RIFF")) {
                    // The byte rate sits little-endian at offset 28, so the data after the header
                    // lasts (length - 44) * 1000 / byteRate ms: an 88244-byte file at 88200
                    // bytes/s gives 1000 ms. A zero byte rate throws ArithmeticException, which
                    // the catch turns into the default.
                    int byteRate = java.nio.ByteBuffer.wrap(header, 28, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
                    return (int) ((file.length() - 44) * 1000 / byteRate);
                }
            }
        } catch (Exception notAFile) {
            // streamed or unreadable: the default length
        }
        return 20000;
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public Device launch() {
        // Resolves the launcher activity of the app's own package; returning this lets a test
        // chain further calls.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        return this;
    }

    public Activity top() {
        // Null when nothing has started yet or every activity has closed, so callers check before
        // using it.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public void run(String... commands) {
        for (String command : commands) {
            exec(command);
        }
    }

    /** Carries out one command line and prints what follows from it. */
    public void exec(String line) {
        // Blank lines and lines starting with # are skipped without any echo, so a command list
        // can hold comments.
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        out.println("> " + line);
        // Only the first word is the verb and the rest stays whole: 'type et_phone 13800138000'
        // gives verb type and argument 'et_phone 13800138000'.
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "tap": tap(arg); break;
                case "type": {
                    // The view name ends at the first space, and the rest, spaces included, is the
                    // text; with no text the field is cleared. Because of the trim above, 'type
                    // et_feedback    ' sets an empty text.
                    String[] parts = arg.split("\\s+", 2);
                    ((EditText) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
                    break;
                }
                case "check": find(arg).performClick(); break;
                case "dialog": dialogButton(arg); break;
                case "back": back(); break;
                case "start": start(intentFor(arg)); break;
                case "broadcast": app.sendBroadcast(new Intent(arg)); break;
                case "install": install(arg); break;
                case "action": notificationAction(arg); break;
                case "wait": waitFor(Long.parseLong(arg)); break;
                // screen does nothing here; its printout comes after settle, so it shows the
                // settled state.
                case "screen": break;
                default: out.println("unknown command: " + words[0]);
            }
        } catch (RuntimeException e) {
            out.println("failed: " + e);
        }
        // Every command, failed or not, ends by letting posted work, started services and
        // activities, and finishing activities take effect.
        settle();
        if (words[0].equals("screen")) {
            printScreen();
        }
    }

    private void tap(String what) {
        // Resolution order: a shown Spinner entry with that text wins, then a clickable span
        // inside a longer text, then an ordinary view found by id or text.
        for (View root : roots()) {
            if (pickSpinnerEntry(root, what)) {
                return;
            }
        }
        if (tapSpan(what)) {
            return;
        }
        View view = find(what);
        // Climbs from the found view through its parents, because the text often sits in a child
        // (a row's TextView, a label inside a clickable layout). The first list row or clickable
        // ancestor takes the tap.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Inside an AdapterView the tap becomes an item click with that row's position and id,
            // so the list's item listener handles it rather than the row.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        // If nothing up to the root is clickable, the view itself is clicked anyway, which still
        // reaches an OnClickListener set on it.
        view.performClick();
    }

    /** Chooses the entry named text of a shown Spinner under view, as its drop-down does. */
    private static boolean pickSpinnerEntry(View view, String text) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof android.widget.Spinner) {
            android.widget.Spinner spinner = (android.widget.Spinner) view;
            // Items match through String.valueOf, so an adapter of strings matches its labels. A
            // Spinner without an adapter is skipped and its children are searched like any group.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (text.contentEquals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (pickSpinnerEntry(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a clickable span (e.g. a sentence) whose text holds what, when no view is what. */
    private boolean tapSpan(String what) {
        for (View root : roots()) {
            TextView view = holding(root, what);
            // Only a partial match counts as a span tap. When the whole text equals what, or the
            // text is not Spanned, find handles it as a plain view instead.
            if (view != null && view.getText() instanceof Spanned && !what.contentEquals(view.getText())) {
                Spanned text = (Spanned) view.getText();
                // The first occurrence decides: for 'B' in 'ABAB', spans are looked up over 1..2,
                // never 3..4.
                int at = text.toString().indexOf(what);
                // getSpans returns the spans overlapping that range; the first one returned gets
                // the click, with the TextView as its widget.
                ClickableSpan[] spans = text.getSpans(at, at + what.length(), ClickableSpan.class);
                if (spans.length > 0) {
                    spans[0].onClick(view);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search for the first shown TextView whose text contains text; hidden views and
     * their whole subtrees are skipped.
     */
    private static TextView holding(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = holding(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void dialogButton(String which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is considered, and only while it is a showing AlertDialog;
        // otherwise the command fails with this message.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new IllegalStateException("no dialog open");
        }
        AlertDialog alert = (AlertDialog) dialog;
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        String[] names = {"positive", "negative", "neutral"};
        // Buttons are tried positive, negative, neutral, each matched by its role word or its
        // exact label, so 'dialog positive' and 'dialog 好的' reach the same button when 好的 is the
        // positive label.
        for (int i = 0; i < buttons.length; i++) {
            TextView button = alert.getButton(buttons[i]);
            if (button != null && button.isShown()
                    && (names[i].equals(which) || which.contentEquals(button.getText()))) {
                button.performClick();
                return;
            }
        }
        throw new IllegalStateException("no dialog button " + which);
    }

    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A showing dialog takes the back press before the activity does; any finish the
            // activity's back press causes is carried out later by settleComponents.
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
    }

    /**
     * Installs an app with that package name, e.g. a payment client the app looks for, with an
     * activity that takes the VIEW intents for market: links sent to it, as a store app has.
     */
    public void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Registering the package lets lookups by that package name find it.
        packages.installPackage(info);
        ComponentName viewer = new ComponentName(packageName, packageName + ".ViewActivity");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // A viewer activity with a VIEW/DEFAULT/market filter lets startActivity for a market: URI
        // resolve under checkActivities. start then prints it as handed to another app, since its
        // package is not the app's.
        packages.addActivityIfNotPresent(viewer);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    private void notificationAction(String title) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Every active notification is searched; the first action whose title equals title wins,
        // and its PendingIntent is fired.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification.Action[] actions = posted.getNotification().actions;
            for (int i = 0; actions != null && i < actions.length; i++) {
                if (title.contentEquals(actions[i].title)) {
                    try {
                        // Whatever the fired intent starts is picked up by the settle that follows
                        // the command.
                        actions[i].actionIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        // A cancelled PendingIntent becomes a failed command in exec's output.
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
        throw new IllegalStateException("no notification action " + title);
    }

    /** Lets background work finish and moves the main looper's clock on by ms. */
    public void waitFor(long ms) {
        // The clock moves in about 100 steps of at least 100 ms each. 500 ms runs 5 steps of 100
        // ms, 20000 ms runs 100 steps of 200 ms, 50 ms runs one step of 50 ms, and 0 or less runs
        // nothing.
        long step = Math.max(100, ms / 100);
        for (long done = 0; done < ms; done += step) {
            // Each step also waits real time, half the step up to 100 ms, so background threads
            // such as network calls can finish and post their results before the clock moves.
            sleep(Math.min(step / 2, 100));
            // The last step is cut to what is left, so the clock advances by exactly ms: 250 ms
            // moves 100, 100, then 50.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
            settleComponents();
        }
    }

    /** Gives the app's threads a moment, then runs what they posted and starts what was asked for. */
    public void settle() {
        for (int i = 0; i < 4; i++) {
            // Four rounds with about 125 ms of real waiting in all. idle runs only tasks already
            // due, so unlike waitFor this never moves the looper clock.
            sleep(i == 0 ? 5 : 40);
            shadowOf(Looper.getMainLooper()).idle();
            settleComponents();
        }
    }

    private void settleComponents() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A new engine's OnInitListener is called once with SUCCESS; the identity check stops it
        // from being called again on later settles.
        if (tts != null && tts != initedTts) {
            initedTts = tts;
            TextToSpeech.OnInitListener listener = shadowOf(tts).getOnInitListener();
            if (listener != null) {
                listener.onInit(TextToSpeech.SUCCESS);
            }
        }
        UtteranceProgressListener said = tts == null ? null : shadowOf(tts).getUtteranceProgressListener();
        // The app's utterance listener is wrapped once in TimedSpeech. The instanceof check
        // prevents a second wrap, and a listener the app sets later is wrapped on the next settle.
        if (said != null && !(said instanceof TimedSpeech)) {
            tts.setOnUtteranceProgressListener(new TimedSpeech(tts, said));
        }
        Intent intent;
        // Started services are drained from the shadow's queue. Each one whose class is in the
        // app's package is created if needed and given onStartCommand with flags 0 and start id 1;
        // any other is dropped without output.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = componentClass(intent);
            if (cls != null) {
                out.println("(service started: " + cls.getSimpleName() + ")");
                service(cls).withIntent(intent).startCommand(0, 1);
            }
        }
        // Activities the app asked for during this round go on the stack in the order they were
        // requested.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
        }
        if (top() != null) {
            // Only the top screen's VideoViews are prepared.
            prepareVideos(top().getWindow().getDecorView());
        }
        // A loop, because closing one activity can leave another finishing one on top.
        while (top() != null && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            out.println("(closed " + done.get().getClass().getSimpleName() + ")");
            // The closed activity runs pause, stop and destroy; the one now beneath is then
            // restarted, resumed and marked as the top resumed activity.
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume().topActivityResumed(true);
            }
        }
        // Runs what those lifecycle calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The media framework's part for a VideoView given a source (Robolectric's opens no player):
     *  attaches its MediaController to it and reports it prepared. */
    private void prepareVideos(View view) {
        // Only VideoViews that have a URI and are not yet prepared; add returns false for a view
        // seen before, so each view is handled once.
        if (view instanceof VideoView && shadowOf((VideoView) view).getVideoURIString() != null
                && preparedVideos.add(view)) {
            // The controller is read from VideoView's private field, since VideoView has no getter
            // for it.
            MediaController controller = ReflectionHelpers.getField(view, "mMediaController");
            if (controller != null) {
                controller.setMediaPlayer((VideoView) view);
            }
            MediaPlayer.OnPreparedListener listener = shadowOf((VideoView) view).getOnPreparedListener();
            if (listener != null) {
                // The listener gets a fresh MediaPlayer, not one tied to the view.
                listener.onPrepared(new MediaPlayer());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            prepareVideos(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The engine speaks each utterance for UTTERANCE_MS (the shadow ends it at once); stop or a new one cuts it. */
    static final long UTTERANCE_MS = 1000;

    /**
     * Wraps the app's UtteranceProgressListener: start and error pass straight through, but done
     * is held back UTTERANCE_MS on the main looper. It is dropped if speech was stopped or another
     * utterance was spoken meanwhile. Example: speak A, then B 400 ms later; at 1000 ms A's check
     * finds two spoken texts instead of one and skips A's onDone. The check runs only once the
     * looper clock passes that time, as waitFor makes it do.
     */
    private static final class TimedSpeech extends UtteranceProgressListener {
        private final TextToSpeech tts;
        private final UtteranceProgressListener app;

        TimedSpeech(TextToSpeech tts, UtteranceProgressListener app) {
            this.tts = tts;
            this.app = app;
        }

        @Override
        public void onStart(String id) {
            app.onStart(id);
        }

        @Override
        public void onDone(String id) {
            // The number of texts spoken so far, taken when the shadow reports done, marks this
            // utterance; a larger count later means a newer one began.
            int spoken = shadowOf(tts).getSpokenTextList().size();
            new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!shadowOf(tts).isStopped() && shadowOf(tts).getSpokenTextList().size() == spoken) {
                    app.onDone(id);
                }
            }, UTTERANCE_MS);
        }

        @Override
        public void onError(String id) {
            app.onError(id);
        }
    }

    /**
     * Builds and creates the service (running onCreate) on first request, and returns the same
     * controller every time after.
     */
    private ServiceController<? extends Service> service(Class<?> cls) {
        return services.computeIfAbsent(cls,
                c -> Robolectric.buildService(c.asSubclass(Service.class)).create());
    }

    private Class<?> componentClass(Intent intent) {
        ComponentName component = intent.getComponent();
        // Only explicit intents for this app's own package map to a class. Implicit intents and
        // other packages give null, which start reports as handed off and service starts skip.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void start(Intent intent) {
        Class<?> cls = componentClass(intent);
        // Non-activity classes go the same way as other apps' components: printed, not started.
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            out.println("(handed to another app: " + intent.toUri(0) + ")");
            return;
        }
        out.println("(started " + cls.getSimpleName() + ")");
        // Same order Android uses when one activity opens another: the old one pauses, setup takes
        // the new one through create to resumed, then the old one stops.
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
        if (!stack.isEmpty()) {
            stack.peek().stop();
        }
        stack.push(controller);
    }

    /** "NAME [--es key value] [--ei key number] [--ez key bool]", as the activity manager takes it. */
    private Intent intentFor(String arg) {
        String[] parts = arg.split("\\s+");
        // A name without a dot is taken as a class in the app's package, so 'FeedbackActivity'
        // becomes the package name plus .FeedbackActivity; a dotted name is used as given.
        String name = parts[0].contains(".") ? parts[0] : app.getPackageName() + "." + parts[0];
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        // Extras come in triples of flag, key and value. An incomplete triple at the end is
        // ignored, values cannot hold spaces, and --es or any unknown flag stores a string.
        // Example: 'FeedbackActivity --ez x true' puts the boolean x=true.
        for (int i = 1; i + 2 < parts.length; i += 3) {
            String key = parts[i + 1], value = parts[i + 2];
            switch (parts[i]) {
                case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** Finds a view by id name or by its text (a field also by its hint), in an open dialog first, then on the screen. */
    public View find(String what) {
        // getIdentifier gives 0 when no id has that name; then only the text search runs.
        int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
        for (View root : roots()) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null) {
                view = byText(root, what);
            }
            if (view != null) {
                return view;
            }
        }
        throw new IllegalStateException("nothing on screen is " + what);
    }

    private View[] roots() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = top() == null ? null : top().getWindow().getDecorView();
        // An open dialog's window is searched before the activity's, so a label present in both
        // resolves to the dialog.
        if (dialog != null && dialog.isShowing()) {
            return new View[] {dialog.getWindow().getDecorView(), screen};
        }
        return screen == null ? new View[0] : new View[] {screen};
    }

    private static View byText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        // Shown TextViews, buttons included, match by exact text; an EditText also matches by its
        // exact hint, so an empty field can be found by its prompt.
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || view instanceof EditText && text.equals(String.valueOf(((EditText) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the current screen's visible texts, an open dialog, the last toast and notifications. */
    public void printScreen() {
        Activity activity = top();
        out.println("== screen: " + (activity == null ? "(none)" : activity.getClass().getSimpleName()));
        if (activity != null) {
            printTexts(activity.getWindow().getDecorView(), "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("== dialog" + (dialog instanceof AlertDialog
                    ? ": " + shadowOf((AlertDialog) dialog).getTitle() : ""));
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.println("== last toast: " + toast);
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            StringBuilder line = new StringBuilder("== notification: ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                line.append(" [").append(notification.actions[i].title).append(']');
            }
            out.println(line);
        }
    }

    private void printTexts(View view, String indent) {
        // A hidden view hides its whole subtree from the printout.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.println(indent + "(web page " + ((WebView) view).getUrl() + ")");
        }
        if (view instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) view);
            MediaController controller = ReflectionHelpers.getField(view, "mMediaController");
            out.println(indent + "(video " + video.getVideoURIString() + (((VideoView) view).isPlaying() ? ", playing" : ", paused")
                    + (controller != null && controller.isShowing() ? ", controls shown)" : ")"));
        }
        if (view instanceof TextView) {
            CharSequence text = marked(((TextView) view).getText());
            // Only ids whose top byte is 0x7f get their entry name printed; a view without an id
            // (getId() -1) gets no [name]. A TextView with no text still prints when it has such a
            // name, so empty fields appear.
            String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                    ? view.getResources().getResourceEntryName(view.getId()) : null;
            if (text.length() > 0 || name != null) {
                // Check boxes, switches and radio buttons show (x) when checked and ( ) when not.
                String state = view instanceof android.widget.CompoundButton
                        ? (((android.widget.CompoundButton) view).isChecked() ? "(x) " : "( ) ") : "";
                out.println(indent + (name != null ? "[" + name + "] " : "") + state + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /** Text with its highlighted (background-coloured) parts in 【】. */
    private static CharSequence marked(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return text;
        }
        Spanned spanned = (Spanned) text;
        StringBuilder out = new StringBuilder(text);
        BackgroundColorSpan[] spans = spanned.getSpans(0, text.length(), BackgroundColorSpan.class);
        // Each span gets its end mark first, so its start offset still points at the right
        // character: 'abcd' highlighted over 1..3 prints as a【bc】d.
        for (int i = spans.length - 1; i >= 0; i--) {
            out.insert(spanned.getSpanEnd(spans[i]), '】').insert(spanned.getSpanStart(spans[i]), '【');
        }
        return out;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
