/*
 * Performs one UI update per run, chosen by kind, with target and argument cast to the types that
 * case expects. Cases 1 to 3 update the article detail page: its header, a load error, or the end
 * of an operation. Cases 4 and 5 fill the article list or show its error, and case 6 ends a
 * feedback submission. Case 7 runs an action and then applies a button's pending layout, cases 8
 * to 12 update membership, cases 13 to 17 drive the live chat, case 18 sets a typeface, and 19 and
 * default fill the sound library. A kind whose target or argument does not match the casts throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.ArticleListActivity;
import bravitra.winwintech.cn.FeedbackActivity;
import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.OnlineServiceActivity;
import bravitra.winwintech.cn.R;
import bravitra.winwintech.cn.SoundLibraryActivity;

/**
 * Runs one UI task, chosen by {@code kind}, on its target with its argument.
 */
public final class UiTaskRunner implements Runnable {
    /**
     * Values 0 to 19 have their own cases, and any other value goes to the sound-list branch under
     * default.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Builds a kind 1 task that fills the article header from the given story.
     */
    public UiTaskRunner(PlaybackController controller, String ignored, StoryDetail article) {
        this.kind = 1;
        this.target = controller;
        this.argument = article;
    }

    public UiTaskRunner(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // The finally block releases the target even if the action throws.
                Releasable releasable = (Releasable) target;
                Runnable releaseAction = (Runnable) argument;
                try {
                    releaseAction.run();
                } finally {
                    releasable.release();
                }
                break;
            }
            case 1: {
                PlaybackController controller = (PlaybackController) target;
                StoryDetail article = (StoryDetail) argument;
                ArticleDetailActivity activity = controller.activity;
                // The base style is applied before the header refresh, and the overlay style, when
                // an overlay exists, is applied last so that it wins.
                activity.applyStyle(activity.baseStyle());
                activity.refreshHeader();
                if (activity.overlay != null) {
                    activity.applyStyle(activity.overlayStyle());
                }
                // A null title leaves the title view empty, but the toolbar falls back to the
                // activity's own article title.
                activity.titleView.setText(article.title == null ? "" : article.title);
                activity.titleView.setVisibility(View.VISIBLE);
                activity.toolbarTitleView.setText(article.title == null ? activity.articleTitle : article.title);
                String subtitle = article.subtitle;
                // A null or empty subtitle is replaced by the activity's default subtitle.
                activity.showSubtitle(subtitle != null && !subtitle.isEmpty() ? article.subtitle : activity.defaultSubtitle);
                break;
            }
            case 2: {
                ArticleDetailActivity activity = ((PlaybackController) target).activity;
                // Existing body views are removed, so the error message is the only content shown.
                activity.bodyContainer.removeAllViews();
                TextView errorView = new TextView(activity);
                errorView.setText(activity.getString(R.string.article_load_error, new Object[]{(String) argument}));
                errorView.setTextSize(14.0F);
                errorView.setTextColor(activity.getColor(R.color.text_secondary));
                // The padding is 18dp above and 32dp below the message.
                errorView.setPadding(0, activity.dpToPx(18.0F), 0, activity.dpToPx(32.0F));
                activity.bodyContainer.addView(errorView);
                break;
            }
            case 3: {
                DismissAction action = (DismissAction) target;
                ArticleDetailActivity activity =
                        (ArticleDetailActivity) ((ArticleDetailCallback) action.owner).activity;
                // The flag is cleared before updatePlayButtons so that the buttons redraw in the
                // idle state.
                activity.operationInProgress = false;
                activity.updatePlayButtons();
                Toast.makeText(activity, (String) argument, Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                DismissAction action = (DismissAction) target;
                ArticleListActivity activity = (ArticleListActivity) action.owner;
                activity.loadingView.setVisibility(View.GONE);
                activity.articleList.setVisibility(View.VISIBLE);
                // Only items whose category equals the activity's category are kept; equals is
                // called on the activity's value, so that value must be non-null.
                ArrayList<StoryItem> filtered = new ArrayList<>();
                for (StoryItem item : (List<StoryItem>) argument) {
                    if (activity.category.equals(item.category)) {
                        filtered.add(item);
                    }
                }
                ArticleAdapter adapter = activity.adapter;
                adapter.items = filtered;
                adapter.observable.notifyChanged();
                // The count shows the filtered size, not the size of the whole list.
                activity.countView.setText(
                        activity.getString(R.string.article_count_format, Integer.valueOf(filtered.size())));
                break;
            }
            case 5: {
                DismissAction action = (DismissAction) target;
                ArticleListActivity activity = (ArticleListActivity) action.owner;
                activity.loadingView.setVisibility(View.GONE);
                activity.errorView.setVisibility(View.VISIBLE);
                activity.errorView.setText((String) argument);
                break;
            }
            case 6: {
                DismissAction action = (DismissAction) target;
                String message = (String) argument;
                FeedbackActivity activity = (FeedbackActivity) action.owner;
                // A null message is replaced by a fixed fallback text.
                Toast.makeText(activity,
                        message == null ? "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" : message,
                        Toast.LENGTH_SHORT).show();
                // Resetting the flag and re-enabling the button allow another submission.
                activity.submitting = false;
                activity.submitButton.setEnabled(true);
                break;
            }
            case 7: {
                MaterialButton button = (MaterialButton) target;
                Runnable action = (Runnable) argument;
                // The action runs before the pending layout params are checked. When they are set,
                // they are applied once and then cleared, so a second run does not apply them again.
                action.run();
                LinearLayout.LayoutParams params = button.pendingLayoutParams;
                if (params != null) {
                    button.setLayoutParams(params);
                    button.pendingLayoutParams = null;
                    button.pendingWidth = -2.1474836E09F;
                }
                // A new layout is requested whether or not pending params were applied.
                button.requestLayout();
                break;
            }
            case 8: {
                MembershipActivity activity = ((ErrorCallback) target).activity;
                activity.refreshMembershipState((MembershipStatus) argument);
                break;
            }
            case 9: {
                ResultHolder holder = (ResultHolder) target;
                MembershipActivity activity = (MembershipActivity) holder.extra;
                DialogBuilder builder = new DialogBuilder(activity);
                AlertParams params = (AlertParams) builder.params;
                // Title and message are set directly on the builder's params before the single
                // positive button is added.
                params.title = "\u63d0\u793a";
                params.message = (String) argument;
                builder.setPositiveButton("\u77e5\u9053\u4e86", null);
                builder.show();
                // After the dialog is shown, the membership state is refreshed with a null status.
                activity.refreshMembershipState(null);
                break;
            }
            case 10: {
                MembershipActivity activity = (MembershipActivity) ((ResultDispatcher) target).context;
                activity.refreshMembershipState((MembershipStatus) argument);
                // After the new status is applied, the subscription is refreshed through a new
                // ErrorCallback for this activity.
                activity.membershipHolder.refreshSubscription(new ErrorCallback(activity, 0));
                Toast.makeText(activity, "\u4f1a\u5458\u5df2\u5f00\u901a", Toast.LENGTH_SHORT).show();
                break;
            }
            case 11: {
                MembershipActivity activity = ((ErrorCallback) target).activity;
                activity.refreshMembershipState((MembershipStatus) argument);
                Toast.makeText(activity, "\u6062\u590d\u8ba2\u9605\u6210\u529f", Toast.LENGTH_SHORT).show();
                break;
            }
            case 12:
                Toast.makeText(((ErrorCallback) target).activity, (String) argument, Toast.LENGTH_SHORT).show();
                break;
            case 13: {
                ChatSession session = (ChatSession) argument;
                OnlineServiceActivity activity = ((LivechatCallback) target).activity;
                activity.connecting = false;
                // On a successful connection, the session's token, channel and agent name are
                // stored, and an empty name is replaced by a fixed label.
                activity.guestToken = session.guestToken;
                activity.channelId = session.channelId;
                String agentName;
                if (TextUtils.isEmpty(session.agentName)) {
                    agentName = "\u5ba2\u670d";
                } else {
                    agentName = session.agentName;
                }
                activity.agentName = agentName;
                activity.titleView.setText(agentName);
                // State 2 is set and the failure count reset before persisting, so the saved state
                // reflects the live connection.
                activity.connectionState = 2;
                activity.failureCount = 0;
                activity.persistState();
                activity.updateConnectionUi();
                activity.inputBar.setVisibility(View.VISIBLE);
                Handler handler = activity.handler;
                ServiceTask timeoutTask = activity.timeoutTask;
                // removeCallbacks drops every pending post of this timeout task, so after the
                // repost exactly one 40-second timeout is queued.
                handler.removeCallbacks(timeoutTask);
                if (activity.inputBar.getVisibility() == View.VISIBLE) {
                    handler.postDelayed(timeoutTask, 40000L);
                }
                // A follow-up service task is queued on the message list's view queue and runs
                // after this update.
                activity.messageList.post(new ServiceTask(activity, 1));
                break;
            }
            case 14: {
                OnlineServiceActivity activity = ((LivechatCallback) target).activity;
                activity.connecting = false;
                // State 3 marks the failed connection and is the state that later successful polls
                // recover from.
                activity.connectionState = 3;
                activity.updateConnectionUi();
                Toast.makeText(activity, (String) argument, Toast.LENGTH_SHORT).show();
                break;
            }
            case 15: {
                OnlineServiceActivity activity = ((LivechatCallback) target).activity;
                activity.failureCount = 0;
                OnlineServiceActivity.appendMessages(activity, (List) argument);
                // Received messages move state 3 back to 2 and redraw the connection UI; other
                // states are left unchanged.
                if (activity.connectionState == 3) {
                    activity.connectionState = 2;
                    activity.updateConnectionUi();
                }
                break;
            }
            case 16: {
                OnlineServiceActivity activity = ((LivechatCallback) target).activity;
                activity.failureCount = 0;
                OnlineServiceActivity.appendMessages(activity, (List) argument);
                // The same recovery applies here: messages arriving while in state 3 restore state
                // 2.
                if (activity.connectionState == 3) {
                    activity.connectionState = 2;
                    activity.updateConnectionUi();
                }
                break;
            }
            case 17: {
                Context context = ((LivechatCallback) target).activity;
                // The argument is formatted into the send-failure message.
                Toast.makeText(context, context.getString(R.string.chat_send_failed, new Object[]{(String) argument}),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 18:
                ((ActivityErrorHandler) target).applyStatusText((Typeface) argument);
                break;
            case 19: {
                SoundLibraryActivity activity = ((SoundLibraryCallback) target).activity;
                // The loading text is hidden and the error text shows the argument string.
                activity.loadingText.setVisibility(View.GONE);
                activity.errorText.setVisibility(View.VISIBLE);
                activity.errorText.setText((String) argument);
                break;
            }
            default: {
                // Every kind not handled above lands here and treats the argument as the loaded
                // sound list.
                SoundLibraryActivity activity = ((SoundLibraryCallback) target).activity;
                List<SoundItem> sounds = (List<SoundItem>) argument;
                activity.loadingText.setVisibility(View.GONE);
                activity.soundsList.setVisibility(View.VISIBLE);
                activity.sounds = sounds;
                // The first sound becomes current only when none is selected yet and the list is
                // not empty.
                if (activity.currentSound == null && !sounds.isEmpty()) {
                    activity.currentSound = sounds.get(0);
                }
                // Tag chips are built and the selection synced before the adapter receives the
                // filtered list and notifies its observers.
                activity.buildTagChips();
                activity.syncSelection();
                SoundAdapter adapter = activity.soundAdapter;
                adapter.items = activity.filteredSounds();
                adapter.observable.notifyChanged();
                break;
            }
        }
    }
}
