/*
 * Runs audio playback in the background as a service that owns a media session, a wake lock, audio
 * focus and a media-style notification. onCreate creates the notification channel and the session,
 * gives the session a fixed title and a callback, and reports it as stopped. Notification buttons
 * send ACTION_PLAY_PAUSE or ACTION_STOP intents back to this service. onStartCommand turns them
 * into numbered ArticleActionTask runs on the controller's activity UI thread. The session field
 * is shared state: it is null before onCreate and after onDestroy. updatePlaybackState checks it
 * for null, but buildNotification needs it set.
 */
package bravitra.winwintech.cn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.SessionWrapper;
import unnamed.FailureLogger;
import unnamed.CompatHelper;
import unnamed.DownloadCallback;
import unnamed.PlaybackController;
import unnamed.NotificationAction;
import unnamed.ArticleActionTask;
import unnamed.NotificationCompatBuilder;
import unnamed.NotificationBuildHelper;
import unnamed.SessionCallback;
import unnamed.ServiceBinder;
import unnamed.ResourceHolder;
import unnamed.PlaybackStateListener;

public class PlaybackService extends Service {
    /**
     * The notification's play/pause and stop PendingIntents carry these actions, and
     * onStartCommand dispatches on them.
     */
    private static final String ACTION_PLAY_PAUSE = "bravitra.winwintech.cn.action.PLAY_PAUSE";
    private static final String ACTION_STOP = "bravitra.winwintech.cn.action.STOP";
    private static final String NOTIFICATION_CHANNEL_ID = "playback_channel";
    public static final int DEFAULT_VALUE;
    /**
     * Created in onCreate and set to null in onDestroy. Its impl is cast to SessionWrapper
     * wherever the framework session, token or listener list is needed.
     */
    public DownloadCallback session;
    /**
     * Assigned outside this class. While it is null, notification button taps reach onStartCommand
     * but do nothing.
     */
    public PlaybackController controller;
    /**
     * Created lazily by acquireWakeLock and released in onDestroy if still held.
     */
    public PowerManager.WakeLock wakeLock;
    public AudioManager audioManager;
    /**
     * When set on Android O or later, abandonAudioFocus gives up focus through this request
     * instead of the legacy call.
     */
    public AudioFocusRequest focusRequest;
    public boolean hasAudioFocus = false;
    /**
     * Chooses which ArticleActionTask code a play/pause tap sends: 1 while playing, 0 otherwise.
     */
    public boolean playing = false;
    /** Set while a reading holds the service (foreground, session active); cleared when it stops. */
    public boolean active = false;
    /**
     * One binder instance, returned to every client that binds.
     */
    public final ServiceBinder binder = new ServiceBinder(this);

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = CompatHelper.createPlaybackChannel();
            CompatHelper.setChannelDescription(channel);
            CompatHelper.setChannelShowBadge(channel);
            CompatHelper.setChannelSound(channel);
            // getSystemService can return null, so the channel is only registered when a manager
            // is present.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        this.session = new DownloadCallback(this);
        ((SessionWrapper) session.impl).mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Bundle bundle = new Bundle();
        // type 1 marks a text key
        if (MediaMetadataCompat.METADATA_KEYS_TYPE.containsKey(MediaMetadataCompat.METADATA_KEY_TITLE)
                && ((Integer) MediaMetadataCompat.METADATA_KEYS_TYPE.get(MediaMetadataCompat.METADATA_KEY_TITLE)).intValue() != 1) {
            FailureLogger.error("The android.media.metadata.TITLE key cannot be used to put a String");
            return;
        }
        bundle.putCharSequence(MediaMetadataCompat.METADATA_KEY_TITLE, "BraviTra");
        MediaMetadataCompat metadata = new MediaMetadataCompat(bundle);
        SessionWrapper sessionWrapper = (SessionWrapper) session.impl;
        sessionWrapper.metadata = metadata;
        MediaSession mediaSession = sessionWrapper.mediaSession;
        // The framework metadata is built once from the compat bundle and cached in mMetadataFwk.
        // Here the bundle holds only the title key, of type 1, so the loop makes a single putText
        // call with "BraviTra".
        if (metadata.mMetadataFwk == null) {
            MediaMetadata.Builder builder = new MediaMetadata.Builder();
            Bundle values = metadata.mBundle;
            for (String key : values.keySet()) {
                Integer type = (Integer) MediaMetadataCompat.METADATA_KEYS_TYPE.get(key);
                if (type == null) {
                    type = -1;
                }
                // 0: long, 1: text, 2: bitmap, 3: rating; other keys go by the stored value
                switch (type) {
                    case 0:
                        builder.putLong(key, values.getLong(key, 0L));
                        break;
                    case 1:
                        builder.putText(key, values.getCharSequence(key));
                        break;
                    case 2:
                        builder.putBitmap(key, (Bitmap) values.getParcelable(key));
                        break;
                    case 3:
                        builder.putRating(key, (Rating) values.getParcelable(key));
                        break;
                    // Keys with no registered type go by their stored value. Null or text goes to
                    // putText, and a Long, Bitmap or Rating goes to its typed setter. A value of
                    // any other class is dropped.
                    default: {
                        Object value = values.get(key);
                        if (value != null && !(value instanceof CharSequence)) {
                            if (value instanceof Long) {
                                builder.putLong(key, (Long) value);
                            } else if (value instanceof Bitmap) {
                                builder.putBitmap(key, (Bitmap) value);
                            } else if (value instanceof Rating) {
                                builder.putRating(key, (Rating) value);
                            }
                        } else {
                            builder.putText(key, (CharSequence) value);
                        }
                        break;
                    }
                }
            }
            metadata.mMetadataFwk = builder.build();
        }
        mediaSession.setMetadata(metadata.mMetadataFwk);
        ((SessionWrapper) session.impl).setCallback(new SessionCallback(this), new Handler());
        // Publishes a stopped state at once, so controllers see a defined state before any
        // playback starts.
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service recreated by the system can receive a null intent, which is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_PLAY_PAUSE.equals(action)) {
                // Play/pause is a toggle decided by the playing flag. A tap while playing sends
                // code 1 and one while not playing sends code 0. Stop always sends code 2.
                if (playing) {
                    if (controller != null) {
                        controller.activity.runOnUiThread(new ArticleActionTask(controller, 1));
                    }
                } else {
                    if (controller != null) {
                        controller.activity.runOnUiThread(new ArticleActionTask(controller, 0));
                    }
                }
            } else if (ACTION_STOP.equals(action)) {
                if (controller != null) {
                    controller.activity.runOnUiThread(new ArticleActionTask(controller, 2));
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent must be tolerated above.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The isHeld check keeps release from running on a lock that was never acquired or is
        // already released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Runs before the session is torn down, and it catches its own exceptions, so a focus
        // failure cannot skip the session release below.
        abandonAudioFocus();
        if (session != null) {
            SessionWrapper sessionWrapper = (SessionWrapper) session.impl;
            MediaSession mediaSession = sessionWrapper.mediaSession;
            // The listener list is shut down before the framework session loses its callback and
            // is released.
            sessionWrapper.callbacks.kill();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                // drops messages still queued on the framework session's callback handler
                try {
                    Field field = mediaSession.getClass().getDeclaredField("mCallback");
                    field.setAccessible(true);
                    Handler handler = (Handler) field.get(mediaSession);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                } catch (Exception e) {
                    Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", e);
                }
            }
            // The callback is cleared, the extra session's reference is dropped and the session is
            // released, in that order. session is then nulled, which turns later
            // updatePlaybackState calls into no-ops.
            mediaSession.setCallback(null);
            sessionWrapper.extraSession.sessionRef.set(null);
            mediaSession.release();
            session = null;
        }
    }

    /**
     * Builds a fresh state from the given code and stores it on the wrapper. It then broadcasts
     * the state to every registered listener and finally pushes a framework copy to the media
     * session. It does nothing once the session is gone.
     */
    public final void updatePlaybackState(int state) {
        if (session == null) {
            return;
        }
        // The same three actions are advertised whatever the state, so controllers always offer
        // play, pause and stop.
        long actions = PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_STOP;
        // Speed is 1.0 and the update time uses elapsedRealtime, the clock media sessions use to
        // extrapolate position.
        PlaybackStateCompat playbackState = new PlaybackStateCompat(
                state, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 0L, 1.0f, actions, 0,
                null, SystemClock.elapsedRealtime(), new ArrayList<>(), MediaSession.QueueItem.UNKNOWN_ID, null
        );
        SessionWrapper sessionWrapper = (SessionWrapper) session.impl;
        sessionWrapper.playbackState = playbackState;
        // Holding the wrapper lock keeps two broadcasts from interleaving. beginBroadcast and
        // finishBroadcast must stay paired inside it.
        synchronized (sessionWrapper.lock) {
            // beginBroadcast returns the listener count, so with three listeners the loop visits
            // indices 2, 1 and 0.
            for (int index = sessionWrapper.callbacks.beginBroadcast() - 1; index >= 0; index--) {
                PlaybackStateListener listener = (PlaybackStateListener) sessionWrapper.callbacks.getBroadcastItem(index);
                try {
                    listener.onPlaybackStateChanged(playbackState);
                } catch (RemoteException e) {
                    // the listener's process is gone; skip it
                }
            }
            sessionWrapper.callbacks.finishBroadcast();
        }
        MediaSession mediaSession = sessionWrapper.mediaSession;
        // The framework state is built once per compat state and cached in mStateFwk.
        if (playbackState.mStateFwk == null) {
            PlaybackState.Builder builder = new PlaybackState.Builder();
            builder.setState(playbackState.mState, playbackState.mPosition, playbackState.mSpeed, playbackState.mUpdateTime);
            builder.setBufferedPosition(playbackState.mBufferedPosition);
            builder.setActions(playbackState.mActions);
            builder.setErrorMessage(playbackState.mErrorMessage);
            List customActions = playbackState.mCustomActions;
            int size = customActions.size();
            int index = 0;
            // The custom action list passed in above is empty, so this loop adds nothing for the
            // states built here.
            while (index < size) {
                PlaybackStateCompat.CustomAction customAction = (PlaybackStateCompat.CustomAction) customActions.get(index);
                index++;
                PlaybackState.CustomAction.Builder actionBuilder = new PlaybackState.CustomAction.Builder(
                        customAction.mAction, customAction.mName, customAction.mIcon);
                actionBuilder.setExtras(customAction.mExtras);
                builder.addCustomAction(actionBuilder.build());
            }
            builder.setActiveQueueItemId(playbackState.mActiveItemId);
            builder.setExtras(playbackState.mExtras);
            playbackState.mStateFwk = builder.build();
        }
        mediaSession.setPlaybackState(playbackState.mStateFwk);
    }

    /**
     * Lazily creates a partial wake lock, which keeps the CPU running with the screen off, and
     * acquires it without a timeout. onDestroy releases it.
     */
    public final void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // With no power service the method returns without a lock, and playback continues
            // unprotected.
            if (powerManager == null) {
                return;
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BraviTra:PlaybackWakeLock");
            // With reference counting off, repeated acquire calls do not stack, and a single
            // release frees the lock.
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Uses the stored AudioFocusRequest on Android O and later when one exists, and otherwise the
     * legacy call with a null listener. A refusal is logged as a warning and any exception is
     * logged as an error, so callers never see a failure.
     */
    public final void abandonAudioFocus() {
        if (audioManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
                    CompatHelper.abandonAudioFocusRequest(audioManager, focusRequest);
                } else {
                    int result = audioManager.abandonAudioFocus(null);
                    if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        Log.w("PlaybackService", "Failed to abandon audio focus");
                    }
                }
            } catch (Exception e) {
                Log.e("PlaybackService", "Failed to abandon audio focus", e);
            }
        }
    }

    /**
     * Fills a compat builder's fields directly, adds a play/pause and a stop action, and attaches
     * a media style with the session token. NotificationBuildHelper then produces the platform
     * builder, and the style is copied onto it. Requires session to be non-null.
     */
    public final Notification buildNotification(boolean playing) {
        Intent contentIntent = new Intent(this, ArticleDetailActivity.class);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the body opens ArticleDetailActivity. SINGLE_TOP reuses an instance already on
        // top. FLAG_IMMUTABLE is required for PendingIntents on recent Android versions, and
        // FLAG_UPDATE_CURRENT refreshes any matching existing intent.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompatBuilder builder = new NotificationCompatBuilder();
        ArrayList actions = new ArrayList<>();
        builder.actions = actions;
        builder.personList = new ArrayList<>();
        builder.invisibleActions = new ArrayList<>();
        builder.showWhen = true;
        builder.visibility = Notification.VISIBILITY_PRIVATE;
        Notification notification = new Notification();
        builder.notification = notification;
        builder.context = this;
        builder.channelId = NOTIFICATION_CHANNEL_ID;
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        builder.people = new ArrayList<>();
        builder.allowSystemActions = true;
        // title and text are capped at 5120 characters
        CharSequence title = "心安眠";
        // A 6000-character title would be cut to its first 5120 characters. The fixed strings used
        // here are far shorter and pass unchanged.
        builder.contentTitle = title.length() > 5120 ? title.subSequence(0, 5120) : title;
        CharSequence text = playing ? "正在播放" : "已暂停";
        builder.contentText = text.length() > 5120 ? text.subSequence(0, 5120) : text;
        notification.icon = R.mipmap.ic_launcher;
        builder.contentIntent = contentPendingIntent;
        // The notification is ongoing while playing, so it cannot be swiped away. Clearing the
        // flag when paused makes it dismissible.
        if (playing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        }
        // Updates on every play/pause change make no sound.
        builder.silent = true;
        builder.visibility = Notification.VISIBILITY_PUBLIC;

        // The button shows the next action: a pause icon and label while playing, and a play icon
        // and label otherwise.
        int iconRes = playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
        String actionTitle = playing ? "暂停" : "播放";
        Intent playPauseIntent = new Intent(this, PlaybackService.class);
        playPauseIntent.setAction(ACTION_PLAY_PAUSE);
        // The two service PendingIntents use distinct request codes and distinct actions, so
        // neither replaces the other under FLAG_UPDATE_CURRENT.
        PendingIntent playPausePendingIntent = PendingIntent.getService(
                this, 1383889662, playPauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Action order matters: play/pause sits at index 0 and stop at index 1, and these are the
        // indices the compact view lists below.
        actions.add(new NotificationAction(iconRes, actionTitle, playPausePendingIntent));

        Intent stopIntent = new Intent(this, PlaybackService.class);
        stopIntent.setAction(ACTION_STOP);
        PendingIntent stopPendingIntent = PendingIntent.getService(
                this, -410791883, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        actions.add(new NotificationAction(android.R.drawable.ic_menu_close_clear_cancel, "停止",
                stopPendingIntent));

        ResourceHolder style = new ResourceHolder(11);
        style.compactActions = null;
        // Reads the session token without a null check, so this throws if called before onCreate
        // or after onDestroy.
        style.sessionToken = ((SessionWrapper) session.impl).token;
        // Both actions, indices 0 and 1, stay visible in the collapsed media notification.
        style.compactActions = new int[]{0, 1};
        builder.setStyle(style);

        NotificationBuildHelper helper = new NotificationBuildHelper(builder);
        Notification.Builder platformBuilder = helper.platformBuilder;
        NotificationCompatBuilder compatBuilder = helper.compatBuilder;
        ResourceHolder mediaStyle = compatBuilder.style;
        // Copies the compat style onto a platform MediaStyle. Linking the framework session token
        // lets the system media controls drive this session.
        if (mediaStyle != null) {
            Notification.MediaStyle platformStyle = new Notification.MediaStyle();
            int[] compactActions = (int[]) mediaStyle.compactActions;
            MediaSessionCompat.Token token = (MediaSessionCompat.Token) mediaStyle.sessionToken;
            if (compactActions != null) {
                platformStyle.setShowActionsInCompactView(compactActions);
            }
            if (token != null) {
                platformStyle.setMediaSession((MediaSession.Token) token.mInner);
            }
            platformBuilder.setStyle(platformStyle);
        }
        Notification result;
        // From Android O the channel governs alerting; on older versions group alert behaviour is
        // applied by hand: GROUP_ALERT_CHILDREN silences a summary, GROUP_ALERT_SUMMARY a child.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = platformBuilder.build();
        } else {
            result = platformBuilder.build();
            // Before Android O, the group alert behaviour must be applied to the built
            // notification by hand.
            int groupAlertBehavior = helper.groupAlertBehavior;
            // silences the part of a group that should not alert
            if (groupAlertBehavior != Notification.GROUP_ALERT_ALL) {
                if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && groupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
                    result.sound = null;
                    result.vibrate = null;
                    result.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }
                if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && groupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
                    result.sound = null;
                    result.vibrate = null;
                    result.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }
            }
        }
        if (mediaStyle != null) {
            Bundle extras = result.extras;
        }
        // The caller posts the result, for example when starting foreground or updating the play
        // state.
        return result;
    }
}
