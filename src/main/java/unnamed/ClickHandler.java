/*
 * Single click listener whose kind picks one of four actions and casts target and argument to the
 * types that action expects: open an article's detail screen, dismiss an option dialog and start
 * speech playback, select a membership plan, or filter the sound library by a tag. The constructor
 * stores plain Objects, so a kind that doesn't match its target types fails with a
 * ClassCastException at click time, not at construction.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.regex.Pattern;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.ArticleListActivity;
import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.SoundLibraryActivity;

public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    public final Object argument;
    public final int kind;

    public ClickHandler(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        Object argument = this.argument;

        switch (kind) {
            case 0:
                ArticleViewHolder viewHolder = (ArticleViewHolder) target;
                StoryItem articleItem = (StoryItem) argument;
                ListHost host = viewHolder.host;
                // A holder without a host does nothing. Otherwise every article field is copied
                // into extras under fixed key names, and those names are what the detail screen
                // receives.
                if (host != null) {
                    ArticleListActivity activity = (ArticleListActivity) host.activity;
                    HashMap categories = ArticleListActivity.CATEGORIES;

                    Intent intent = new Intent(activity, ArticleDetailActivity.class);
                    intent.putExtra("id", articleItem.id);
                    intent.putExtra("title", articleItem.title);
                    intent.putExtra("category", articleItem.category);
                    intent.putExtra("description", articleItem.description);
                    intent.putExtra("length", articleItem.length);
                    intent.putExtra("likes", articleItem.likes);
                    intent.putExtra("imageUrl", articleItem.coverImageUrl);
                    intent.putExtra("ttsAudioUrl", articleItem.ttsAudioUrl);
                    intent.putExtra("sequence", articleItem.sequence);
                    activity.startActivity(intent);
                }
                return;

            case 1:
                ArticleDetailActivity detailActivity = (ArticleDetailActivity) target;
                OptionDialog dialog = (OptionDialog) argument;
                Pattern sentencePattern = ArticleDetailActivity.SENTENCE_PATTERN;
                dialog.dismiss();
                // The flag is raised before startTtsPlayback runs, so that call already sees it
                // set.
                detailActivity.operationInProgress = true;
                detailActivity.startTtsPlayback(0);
                return;

            case 2:
                MembershipActivity membershipActivity = (MembershipActivity) target;
                MembershipPlan plan = (MembershipPlan) argument;
                int defaultValue = MembershipActivity.DEFAULT_VALUE;
                // Choosing a plan clears the agreement checkbox, so an earlier agreement does not
                // carry over to the newly chosen plan, then redraws the cards.
                membershipActivity.selectedPlanId = plan.id;
                membershipActivity.agreementCheckBox.setChecked(false);
                membershipActivity.renderPlanCards();
                break;

            default:
                // Here the argument is the chosen tag string. The chips are rebuilt, the adapter's
                // items are replaced with filteredSounds(), and observers are notified so the list
                // redraws.
                SoundLibraryActivity activity = (SoundLibraryActivity) target;
                activity.selectedTag = (String) argument;
                activity.buildTagChips();
                SoundAdapter adapter = activity.soundAdapter;
                adapter.items = activity.filteredSounds();
                adapter.observable.notifyChanged();
        }
    }
}
