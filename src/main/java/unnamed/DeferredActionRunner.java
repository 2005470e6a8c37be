/*
 * Runs one deferred UI action on its target, chosen by `kind`, with `index` as the single int
 * argument. Kind 0 scrolls an article page so that entry `index` is centred in the part of the
 * scroll view left free by the floating bar. Kind 1 sets a button's icon size, and kind 2
 * refreshes chat messages when a pending entry with that key exists. Kind 3 applies a volume, and
 * every other kind moves a side sheet toward state `index`. The target must be of the type its
 * kind casts to, or `run` throws ClassCastException.
 */
package unnamed;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.HighlightRange;
import bravitra.winwintech.cn.OnlineServiceActivity;
import bravitra.winwintech.cn.R;
import bravitra.winwintech.cn.SentenceInfo;

public final class DeferredActionRunner implements Runnable {
    /**
     * Selects the branch in run(); 0 to 3 have their own cases and any other value, negative ones
     * included, goes to the side-sheet branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Its meaning depends on kind: an entry position, an icon size in pixels, a pending-message
     * key, a volume level, or a side-sheet state.
     */
    public final int index;

    /**
     * The arguments come in the order index, kind, target, which differs from the order of the
     * fields.
     */
    public DeferredActionRunner(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Scrolls so that the text of entry `index` sits centred in the area below the floating bar.
                ArticleDetailActivity activity = (ArticleDetailActivity) target;
                // Sentences are read only in audio segment mode; otherwise the highlight ranges
                // locate the entry.
                ArrayList<SentenceInfo> sentences = activity.sentences;
                ArrayList<HighlightRange> ranges = activity.highlightRanges;
                // Holds the entry's [top, bottom] in scroll-content coordinates, and stays null
                // when nothing is found, in which case no scroll happens.
                int[] result = null;
                int scrollY;
                int top = -1;
                int bottom = -1;
                // A negative index skips the search entirely, so result stays null and the case
                // ends without scrolling.
                if (index >= 0) {
                    String sentenceText = "";
                    // An out-of-range index, a null entry or null text leaves sentenceText empty,
                    // which sends matching to the paragraph-range path below.
                    if (activity.audioSegmentMode && index < sentences.size() && sentences.get(index) != null) {
                        String rawText = sentences.get(index).text;
                        sentenceText = rawText != null ? rawText : "";
                    }

                    int[] scrollViewLocation = new int[2];
                    try {
                        // The scroll view's screen position turns each child's screen y into a y
                        // relative to the scroll view; if the call throws, 0 is used instead.
                        activity.scrollView.getLocationOnScreen(scrollViewLocation);
                    } catch (Throwable ignored) {
                        scrollViewLocation[1] = 0;
                    }

                    int blockCount = activity.bodyContainer.getChildCount();
                    // Blocks are scanned in order, and the first TextView that yields a position
                    // ends the loop through the break after result is set.
                    for (int i = 0; i < blockCount; i++) {
                        View child = activity.bodyContainer.getChildAt(i);
                        if (child instanceof TextView) {
                            TextView textView = (TextView) child;
                            CharSequence text = textView.getText();
                            String value = text != null ? text.toString() : "";
                            if (!value.isEmpty()) {
                                int localStart;
                                int localEnd;
                                if (activity.audioSegmentMode && !sentenceText.isEmpty()) {
                                    // Only the first occurrence counts, so a sentence repeated
                                    // inside one block always resolves to its first copy.
                                    localStart = value.indexOf(sentenceText);
                                    if (localStart < 0) {
                                        continue;
                                    }
                                    localEnd = localStart + sentenceText.length();
                                } else {
                                    // Both tags must be present, because they give the paragraph's
                                    // span in whole-article offsets; untagged TextViews are
                                    // skipped.
                                    Integer paraStart = (Integer) textView.getTag(R.id.tag_para_range_start);
                                    Integer paraEnd = (Integer) textView.getTag(R.id.tag_para_range_end);
                                    if (paraStart == null || paraEnd == null) {
                                        continue;
                                    }
                                    int highlightStart = -1;
                                    int highlightEnd = -1;
                                    if (!ranges.isEmpty() && index < ranges.size()) {
                                        HighlightRange range = ranges.get(index);
                                        if (range != null) {
                                            highlightStart = range.start;
                                            // An end before the start is raised to the start, so
                                            // the range is never reversed.
                                            highlightEnd = Math.max(range.start, range.end);
                                        }
                                    }

                                    if (highlightStart < 0) {
                                        // With no usable range, only the block whose child
                                        // position equals the paragraph found for index qualifies,
                                        // and the span used is its text from offset 2 to the last
                                        // character.
                                        int fallbackIndex = activity.findParagraphIndex(index);
                                        if (fallbackIndex != i) {
                                            continue;
                                        }
                                        localStart = 2;
                                        localEnd = Math.max(localStart, value.length() - 1);
                                    } else {
                                        // Skips paragraphs whose span does not overlap the
                                        // highlight, with ends treated as exclusive.
                                        if (highlightEnd <= paraStart || highlightStart >= paraEnd) {
                                            continue;
                                        }
                                        highlightStart = Math.max(paraStart, highlightStart);
                                        // Clips the range to the paragraph and keeps at least one
                                        // character. For paragraph 100..200 and range 90..110,
                                        // start becomes 100 and end 110, giving local offsets
                                        // 2..12 after the +2 shift below.
                                        highlightEnd = Math.min(paraEnd, Math.max(highlightEnd, highlightStart + 1));
                                        localStart = highlightStart - paraStart + 2;
                                        localEnd = highlightEnd - paraStart + 2;
                                    }
                                }

                                Layout layout = textView.getLayout();
                                if (layout != null && !value.isEmpty()) {
                                    // Both offsets are clamped into [0, length-1], and the end
                                    // uses localEnd-1 because localEnd is exclusive, but never
                                    // falls below localStart.
                                    int startOffset = Math.max(0, Math.min(value.length() - 1, localStart));
                                    int endOffset = Math.max(0, Math.min(value.length() - 1, Math.max(localEnd - 1, localStart)));
                                    int startLine = layout.getLineForOffset(startOffset);
                                    int endLine = layout.getLineForOffset(endOffset);
                                    // Line tops and bottoms are measured from the view's top, so
                                    // the top padding is added.
                                    top = textView.getTotalPaddingTop() + layout.getLineTop(startLine);
                                    bottom = textView.getTotalPaddingTop() + layout.getLineBottom(endLine);
                                } else {
                                    // Before layout exists, the whole padded text area of the view
                                    // stands in for the lines.
                                    top = textView.getTotalPaddingTop();
                                    bottom = textView.getHeight() - textView.getTotalPaddingBottom();
                                }

                                int[] location = new int[2];
                                try {
                                    textView.getLocationOnScreen(location);
                                } catch (Throwable ignored) {
                                    location[1] = textView.getTop();
                                }

                                // The view's y in content coordinates is its offset from the
                                // scroll view plus the current scroll position, so the result does
                                // not depend on how far the page is already scrolled.
                                int selectionTop = (location[1] - scrollViewLocation[1]) + activity.scrollView.getScrollY();
                                int selectionBottom = selectionTop + bottom;
                                result = new int[]{selectionTop + top, selectionBottom};
                                break;
                            }
                        }
                    }

                    if (result == null) {
                        // When no TextView matched, the whole child at the paragraph position is
                        // used, provided that position is inside the container.
                        int paragraphIndex = activity.findParagraphIndex(index);
                        if (paragraphIndex >= 0 && paragraphIndex < blockCount) {
                            View child = activity.bodyContainer.getChildAt(paragraphIndex);
                            if (child != null) {
                                int[] location = new int[2];
                                try {
                                    child.getLocationOnScreen(location);
                                } catch (Throwable ignored) {
                                    location[1] = child.getTop();
                                }
                                int selectionTop = (location[1] - scrollViewLocation[1]) + activity.scrollView.getScrollY();
                                int selectionBottom = selectionTop + child.getHeight();
                                result = new int[]{selectionTop, selectionBottom};
                            }
                        }
                    }
                }

                if (result == null) {
                    break;
                }

                // An unmeasured scroll view (height 0) gives no basis for centring, so nothing is
                // scrolled.
                int visibleHeight = activity.scrollView.getHeight();
                if (visibleHeight <= 0) {
                    break;
                }

                int selectionTop = result[0];
                int selectionBottom = result[1];
                int selectionCenter = selectionTop + Math.max(0, selectionBottom - selectionTop) / 2;
                int topInset = Math.max(0, activity.scrollView.getPaddingTop());
                int bottomInset = Math.max(0, activity.scrollView.getPaddingBottom());
                int extraMargin = activity.dpToPx(12.0F);
                int overlayOffset = 0;
                View overlay = activity.floatingControlBar;
                if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                    int[] barLocation = new int[2];
                    int[] scrollLocation = new int[2];
                    try {
                        activity.floatingControlBar.getLocationOnScreen(barLocation);
                        activity.scrollView.getLocationOnScreen(scrollLocation);
                        // The overlay offset is how far the bar's bottom edge reaches into the
                        // scroll view, clamped to [0, visibleHeight].
                        overlayOffset = Math.max(
                                0,
                                Math.min(
                                        visibleHeight,
                                        barLocation[1]
                                                + activity.floatingControlBar.getHeight()
                                                - scrollLocation[1]
                                )
                        );
                    } catch (Throwable ignored) {
                        // If reading screen positions fails, the whole bar height is taken as the
                        // overlap.
                        overlayOffset = activity.floatingControlBar.getHeight();
                    }
                }

                // The usable area starts below the bar plus a 12dp margin, or at the top padding
                // if that is larger.
                int safeTop = Math.max(topInset, overlayOffset + extraMargin);
                int safeBottom = visibleHeight - bottomInset;
                // For example, with visibleHeight 1000, no bottom padding, an overlay offset of
                // 100 and a margin of 36px, safeTop is 136 and safeCenter is 568; a selection
                // centred at 2000 then gives a target scroll of 1432.
                int safeCenter = safeTop + (Math.max(1, safeBottom - safeTop) / 2);
                int targetScrollY = selectionCenter - safeCenter;
                // The larger of the body container's and the scroll child's overflow is used as
                // the upper bound.
                int maxScrollY = Math.max(0, activity.bodyContainer.getHeight() - visibleHeight);
                if (activity.scrollView.getChildCount() > 0) {
                    maxScrollY = Math.max(maxScrollY, Math.max(0, activity.scrollView.getChildAt(0).getHeight() - visibleHeight));
                }
                // Clamps into [0, maxScrollY] so that entries near either end scroll as far as
                // possible, not past the content.
                scrollY = Math.max(0, Math.min(maxScrollY, targetScrollY));
                activity.scrollView.smoothScrollTo(0, scrollY);
                break;
            case 1:
                ((MaterialButton) target).setIconSize(index);
                break;
            case 2:
                OnlineServiceActivity service = (OnlineServiceActivity) ((SendCallback) target).activity;
                // Nothing happens unless a pending optimistic entry with this key still exists;
                // messages are fetched, pending entries are reconciled, and state is persisted in
                // that order.
                if (service.pendingOptimistic.containsKey(index)) {
                    service.fetchMessages();
                    service.reconcilePending();
                    service.persistState();
                }
                break;
            case 3:
                ((ActivityErrorHandler) target).applyVolume(index);
                break;
            default:
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                Reference sheetRef = behavior.viewRef;
                // When there is no reference or its view is gone, the sheet is left as it is.
                View sheet = sheetRef != null ? (View) sheetRef.get() : null;
                if (sheet != null) {
                    // Here index is the state the sheet settles toward.
                    behavior.startSettling(sheet, index, false);
                }
                break;
        }
    }
}
