/*
 * A ClickableSpan that remembers one sentence index and, when tapped, asks the activity to offer
 * restarting from there. The kind is stored but onClick ignores it.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * A tappable sentence of the article body (kind 0 segment text match, 1 offset range, 2 split
 * paragraph): a tap asks whether to restart reading there. The text keeps its normal look.
 */
public final class HighlightSpan extends ClickableSpan {
    public final ArticleDetailActivity activity;
    public final int sentenceIndex;
    public final int kind;

    public HighlightSpan(ArticleDetailActivity activity, int sentenceIndex, int kind) {
        this.activity = activity;
        this.sentenceIndex = sentenceIndex;
        this.kind = kind;
    }

    @Override
    public final void onClick(View widget) {
        ArticleDetailActivity.showStartFromSentenceDialog(activity, sentenceIndex);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
    }
}
