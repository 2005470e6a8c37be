/*
 * Gathers one-line pass-throughs to Android calls that exist only on newer API levels:
 * notification builders, menu items, tooltips, scroll factors, text classification and receiver
 * registration. None of the methods checks the running SDK version, so callers must reach each one
 * only on a device that has the call. Several methods fix an argument instead of taking it, such
 * as badge type none, a null settings text and shortcut id, and a zero timeout.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.PlaybackService;

/**
 * Static wrappers around newer platform APIs.
 */
public abstract class PlatformApiCompat {

    /**
     * The channelId should name a channel that already exists, since on versions with channels a
     * notification on an unknown channel is not shown.
     */
    public static Notification.Builder createNotificationBuilder(PlaybackService service, String channelId) {
        return new Notification.Builder(service, channelId);
    }

    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        // The bitmap is masked to the launcher's icon shape, so content near its edges can be cut
        // off.
        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    public static float getHorizontalScrollFactor(ViewConfiguration configuration) {
        // Both factors are in pixels per scroll unit, scaled for the display.
        return configuration.getScaledHorizontalScrollFactor();
    }

    public static float getVerticalScrollFactor(ViewConfiguration configuration) {
        return configuration.getScaledVerticalScrollFactor();
    }

    public static TextClassifier getTextClassifier(TextView textView) {
        TextClassificationManager manager = textView.getContext()
                .getSystemService(TextClassificationManager.class);
        // getSystemService can return null; then NO_OP is used, a classifier that finds nothing.
        return manager != null ? manager.getTextClassifier() : TextClassifier.NO_OP;
    }

    public static void dispatchPointerCaptureChanged(Window.Callback callback, boolean hasCapture) {
        callback.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Returns the current sticky broadcast that matches filter, or null, as registerReceiver does.
     */
    public static Intent registerNotExportedReceiver(ArticleDetailActivity activity, SystemEventReceiver receiver, IntentFilter filter) {
        // The null permission adds no check (the flag still keeps other apps' broadcasts out); the
        // null scheduler means onReceive runs on the main thread.
        return activity.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setAlphabeticShortcut(MenuItem menuItem, char alphaChar, int alphaModifiers) {
        // The modifiers are KeyEvent meta-state flags.
        menuItem.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    public static void setBadgeIconType(Notification.Builder builder) {
        builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static void setMenuItemContentDescription(MenuItem menuItem, CharSequence contentDescription) {
        menuItem.setContentDescription(contentDescription);
    }

    public static void setGroupAlertBehavior(Notification.Builder builder, int behavior) {
        // behavior takes one of the Notification GROUP_ALERT constants.
        builder.setGroupAlertBehavior(behavior);
    }

    public static void setIconTintList(MenuItem menuItem, ColorStateList tintList) {
        menuItem.setIconTintList(tintList);
    }

    public static void setIconTintMode(MenuItem menuItem, PorterDuff.Mode tintMode) {
        menuItem.setIconTintMode(tintMode);
    }

    public static void setNumericShortcut(MenuItem menuItem, char numericChar, int numericModifiers) {
        menuItem.setNumericShortcut(numericChar, numericModifiers);
    }

    public static void clearSettingsText(Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    public static void clearShortcutId(Notification.Builder builder) {
        builder.setShortcutId(null);
    }

    public static void setTimeoutAfterZero(Notification.Builder builder) {
        // Callers cannot choose the timeout; the builder always receives zero.
        builder.setTimeoutAfter(0L);
    }

    public static void setMenuItemTooltip(MenuItem menuItem, CharSequence tooltip) {
        menuItem.setTooltipText(tooltip);
    }

    public static void setViewTooltip(View view, CharSequence tooltip) {
        view.setTooltipText(tooltip);
    }
}
