/*
 * Bundles unrelated jobs in one class, with the final kind field choosing what the three Object
 * slots hold. Kind 16 wraps a TypedArray and Context for attribute lookups. Kind 15 keeps
 * subscription state as JSON in SharedPreferences and refreshes it from a server.
 * refreshSubscription creates a kind 13 holder as the network callback; its onResult merges the
 * reply into the local status, saves it through the originating holder and notifies the caller.
 * Other kinds run a component initializer with cycle detection, match emoji through a code-point
 * trie, or help measure layout children. getInstance keeps one shared kind 0 holder, created under
 * sLock.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.R;

/**
 * Each constructor sets kind and fills the slots for that role, and each method casts the slots to
 * the types its role expects, so calling a method on a holder of another kind fails with
 * ClassCastException.
 */
public final class ResourceHolder implements InputContent, ResultCallback, SpecHolder, TrialCallback {
    // What storage, target and context hold depends on kind.
    public final int kind;
    public Object storage;
    public Object target;
    public Object context;
    // kind 11 (notification media style): int[] of compact action indices, MediaSessionCompat.Token
    public Object compactActions;
    public Object sessionToken;
    /**
     * Lock for the slow path of getInstance, so only one thread builds sInstance.
     */
    public static final Object sLock = new Object();
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed holder
     * published by another thread.
     */
    public static volatile ResourceHolder sInstance;
    public static ResourceHolder sSecondary;

    @Override
    public final String toString() {
        // Only kind 18 has its own text form; it prints the URL and headers but leaves out the
        // body kept in target.
        switch (this.kind) {
            case 18:
                return String.format("<UrlConnectionConfigure url=%s headers=%s>", (String) this.storage, (Map) this.context);
            default:
                return super.toString();
        }
    }

    /**
     * Rounds any part of a day up to a whole day: 36 hours left is 1.5 days, and Math.ceil makes
     * it 2. Zero or negative expiry, or an expiry already past, gives 0. Reading the state goes
     * through getSubscription, which can write a default record on first use.
     */
    public final int getDaysRemaining() {
        MembershipStatus membershipStatus = getSubscription();
        long currentTimeMillis = membershipStatus.expiryDate;
        if (currentTimeMillis <= 0) {
            return 0;
        }
        long currentTimeMillis2 = currentTimeMillis - System.currentTimeMillis();
        if (currentTimeMillis2 <= 0) {
            return 0;
        }
        return (int) Math.ceil(currentTimeMillis2 / 86400000.0d);
    }

    /**
     * Before writing, fills in a missing device id and turns a lapsed trialing or active status
     * into expired, so a save never stores a status that is active past its expiry. Storage must
     * be the SharedPreferences of a kind 15 holder.
     */
    public final void saveSubscription(MembershipStatus mSub) {
        if (mSub.deviceId == null || mSub.deviceId.isEmpty()) {
            mSub.deviceId = getDeviceId();
        }
        expireIfPast(mSub);

        JSONObject jSONObject = new JSONObject();
        try {
            // A JSONException is swallowed, so the saved object keeps only the keys put before the
            // failure. JSONObject.put with a null value removes the key, so null strings are left
            // out and later read back as their defaults.
            jSONObject.put("status", mSub.status);
            jSONObject.put("planId", mSub.planId);
            jSONObject.put("startDate", mSub.startDate);
            jSONObject.put("expiryDate", mSub.expiryDate);
            jSONObject.put("autoRenew", mSub.autoRenew);
            jSONObject.put("hasUsedTrial", mSub.hasUsedTrial);
            jSONObject.put("hasUsedFirstMonthPromo", mSub.hasUsedFirstMonthPromo);
            jSONObject.put("hasUsedExperiencePackage", mSub.hasUsedExperiencePackage);
            jSONObject.put("orderId", mSub.orderId);
            jSONObject.put("transactionId", mSub.transactionId);
            jSONObject.put("paymentChannel", mSub.paymentChannel);
            jSONObject.put("restoreToken", mSub.restoreToken);
            jSONObject.put("maskedPayerId", mSub.maskedPayerId);
            jSONObject.put("deviceId", mSub.deviceId);
            jSONObject.put("serverSynced", mSub.serverSynced);
        } catch (JSONException unused) {
        }
        ((SharedPreferences) this.storage).edit().putString("subscription_state", jSONObject.toString()).apply();
    }

    /**
     * Returns the stored status, or a fresh default status when nothing is stored or the JSON
     * cannot be parsed. The default is persisted at once, so later calls read it back instead of
     * building a new one.
     */
    public final MembershipStatus getSubscription() {
        String string = ((SharedPreferences) this.storage).getString("subscription_state", "");
        if (string.isEmpty()) {
            MembershipStatus defaultMSub = new MembershipStatus();
            defaultMSub.deviceId = getDeviceId();
            saveSubscription(defaultMSub);
            return defaultMSub;
        }
        try {
            JSONObject jSONObject = new JSONObject(string);
            MembershipStatus memSub = new MembershipStatus();
            // Each key has a default, so records written before a field existed still load. The
            // deviceId fallback calls getDeviceId before the lookup runs, which can create and
            // store an id even when the key is present.
            memSub.status = jSONObject.optString("status", "none");
            memSub.planId = jSONObject.optString("planId", "");
            memSub.startDate = jSONObject.optLong("startDate", 0L);
            memSub.expiryDate = jSONObject.optLong("expiryDate", 0L);
            memSub.autoRenew = jSONObject.optBoolean("autoRenew", false);
            memSub.hasUsedTrial = jSONObject.optBoolean("hasUsedTrial", false);
            memSub.hasUsedFirstMonthPromo = jSONObject.optBoolean("hasUsedFirstMonthPromo", false);
            memSub.hasUsedExperiencePackage = jSONObject.optBoolean("hasUsedExperiencePackage", false);
            memSub.orderId = jSONObject.optString("orderId", "");
            memSub.transactionId = jSONObject.optString("transactionId", "");
            memSub.paymentChannel = jSONObject.optString("paymentChannel", "");
            memSub.restoreToken = jSONObject.optString("restoreToken", "");
            memSub.maskedPayerId = jSONObject.optString("maskedPayerId", "");
            memSub.deviceId = jSONObject.optString("deviceId", getDeviceId());
            memSub.serverSynced = jSONObject.optBoolean("serverSynced", false);
            // Expiry is applied only to the returned object; the stored JSON keeps its old status
            // until the next save.
            expireIfPast(memSub);
            return memSub;
        } catch (JSONException unused) {
            MembershipStatus memSub2 = new MembershipStatus();
            memSub2.deviceId = getDeviceId();
            saveSubscription(memSub2);
            return memSub2;
        }
    }

    /**
     * Kind 4 reads calendar style attributes. Every other kind, including the kind 0 singleton,
     * gets the application context with an empty HashSet in target and an empty HashMap in
     * storage, which is the layout discoverInitializers and initialize cast to. Using the
     * application context means the long-lived holder does not keep the passed context alive.
     */
    public ResourceHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            default: {
                this.context = context.getApplicationContext();
                this.target = new HashSet();
                this.storage = new HashMap();
                return;
            }
            case 4: {
                // Looks up the style resource behind the theme attribute and reads
                // StyleableAttrs.attrs from it; the resources at indices 4, 9 and 10 are kept in
                // storage, target and context.
                TypedArray typedArray = context.obtainStyledAttributes(ThemeAttrs.resolveThemeAttr(context, R.attr.materialCalendarStyle,
                        StyleOwner.class.getCanonicalName()).data, StyleableAttrs.attrs);
                this.storage = DismissAction.resolveResource(context, typedArray.getResourceId(4, 0));
                DismissAction.resolveResource(context, typedArray.getResourceId(2, 0));
                DismissAction.resolveResource(context, typedArray.getResourceId(3, 0));
                DismissAction.resolveResource(context, typedArray.getResourceId(5, 0));
                ColorStateList colorStateList = ColorResolver.resolveColorList(context, typedArray, 7);
                this.target = DismissAction.resolveResource(context, typedArray.getResourceId(9, 0));
                DismissAction.resolveResource(context, typedArray.getResourceId(8, 0));
                this.context = DismissAction.resolveResource(context, typedArray.getResourceId(10, 0));
                new Paint().setColor(colorStateList.getDefaultColor());
                // The TypedArray must not be read after recycle, so every value is pulled out
                // before this line.
                typedArray.recycle();
                return;
            }
        }
    }

    /**
     * Builds a kind 16 holder around attributes read with the given default style attribute and
     * resource; the caller must call recycleAttributes when done.
     */
    public static ResourceHolder create(int defStyleAttr, int defStyleRes, Context context, AttributeSet attributeSet, int[] attrs) {
        return new ResourceHolder(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * Generic constructor for kinds that only carry three values, such as the onResult callback
     * holders.
     */
    public ResourceHolder(Object storage, Object target, Object context, int kind) {
        this.kind = kind;
        this.storage = storage;
        this.target = target;
        this.context = context;
    }

    /**
     * Lets one delete key remove a whole SpanHolder span as a unit. It acts only when no modifier
     * key is held and the selection is a caret. Forward delete takes a span that starts at the
     * caret, backspace takes one that ends there, and a caret strictly inside a span takes it in
     * either direction. Example: a span over 5..9 with the caret at 9 is removed whole by
     * backspace, while forward delete at 9 leaves it alone. Only the first matching span is
     * deleted. Returns false when nothing was removed.
     */
    public static boolean deleteSpanOnKey(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
        if (KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                SpanHolder[] spans = editable.getSpans(selectionStart, selectionEnd, SpanHolder.class);
                if (spans != null && spans.length > 0) {
                    for (SpanHolder span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd) {
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Kind 2 keeps the provider and wraps its context and flags fields, which must be the
     * delegates cast here, for getContentSpec and getTarget.
     */
    public ResourceHolder(CacheEntryProvider cacheEntryProvider) {
        this.kind = 2;
        this.storage = cacheEntryProvider;
        this.target = new ContentSpecWrapper((ContentSpecDelegate) cacheEntryProvider.context);
        this.context = new UriSourceImpl((SourceDelegate) cacheEntryProvider.flags);
    }

    /**
     * For a resource reference, tries ColorLoader first. For an inline color, a zero id or a null
     * from the loader, it falls back to the TypedArray's own lookup.
     */
    public final ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.storage;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = ColorLoader.loadColorStateList((Context) this.context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * An expiry of zero or less means none is set, and the status is left as is. Only trialing and
     * active lapse; other statuses such as transferred never change here. Example: status active
     * with expiryDate one millisecond in the past becomes expired with autoRenew off.
     */
    public static void expireIfPast(MembershipStatus sub) {
        if (sub.expiryDate <= 0) return;
        if (System.currentTimeMillis() >= sub.expiryDate && ("trialing".equals(sub.status) || "active".equals(sub.status))) {
            sub.status = "expired";
            sub.autoRenew = false;
        }
    }

    /**
     * Needs both an active-type status and an expiry still in the future, so an active status with
     * expiryDate 0 counts as inactive.
     */
    public static boolean isActive(MembershipStatus sub) {
        return ("trialing".equals(sub.status) || "active".equals(sub.status)) && sub.expiryDate > System.currentTimeMillis();
    }

    /**
     * Parses server timestamps as UTC. A space between date and time becomes T, and a 19-character
     * value without a trailing Z gets one, so both the space form and the Z form work. Null, empty
     * or non-matching text returns 0, which expireIfPast and isActive treat as no expiry.
     */
    public static long parseTimestamp(String value) {
        if (value != null && !value.isEmpty()) {
            try {
                // A new SimpleDateFormat per call, since the class is not thread-safe and a shared
                // instance would need locking.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String normalized = value.replace(" ", "T");
                Date date = dateFormat.parse(normalized.length() == 19 && !normalized.endsWith("Z") ? normalized.concat("Z") : normalized);
                if (date != null) {
                    return date.getTime();
                }
            } catch (Exception ignored) {
            }
        }
        return 0L;
    }

    /**
     * Sets the solver's width and height with savedX and savedY cleared to 0, then restores the
     * saved values, clamping negatives to 0. After that it passes layoutFlag to the holder's own
     * solver in context and calls updateLayout on it.
     */
    public final void applyLayoutSize(LayoutSolver solver, int layoutFlag, int width, int height) {
        int savedX = solver.savedX;
        int savedY = solver.savedY;
        solver.savedX = 0;
        solver.savedY = 0;
        solver.setWidth(width);
        solver.setHeight(height);
        if (savedX < 0) {
            solver.savedX = 0;
        } else {
            solver.savedX = savedX;
        }
        if (savedY < 0) {
            solver.savedY = 0;
        } else {
            solver.savedY = savedY;
        }
        LayoutSolver layoutSolver = (LayoutSolver) this.context;
        layoutSolver.layoutFlag = layoutFlag;
        layoutSolver.updateLayout();
    }

    /**
     * Returns null when the attribute has no resource id or the context is restricted. A single
     * TypedValue is created lazily in target and reused on later calls.
     */
    public final Typeface getFont(int index, int style, FontCallback fontCallback) {
        int resourceId = ((TypedArray) this.storage).getResourceId(index, 0);
        if (resourceId != 0) {
            if (this.target == null) {
                this.target = new TypedValue();
            }
            Context context = (Context) this.context;
            TypedValue typedValue = (TypedValue) this.target;
            ThreadLocal tempValues = FontResolver.sTempValue;
            if (!context.isRestricted()) {
                return FontResolver.loadFont(context, resourceId, typedValue, style, fontCallback, true, false);
            }
        }
        return null;
    }

    /**
     * Loads through the shared DrawableCache, locking on it because the same cache serves every
     * caller. Unlike getDrawableAt, there is no TypedArray fallback: a missing value or a zero id
     * returns null.
     */
    public final Drawable getCachedDrawable(int index) {
        if (((TypedArray) this.storage).hasValue(index)) {
            int resourceId = ((TypedArray) this.storage).getResourceId(index, 0);
            if (resourceId != 0) {
                DrawableCache drawableCache = DrawableCache.get();
                Context context = (Context) this.context;
                Drawable drawable;
                synchronized (drawableCache) {
                    drawable = drawableCache.resourceManager.loadDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Resource references go through DrawableResolver; a value without a resource id, such as an
     * inline color, falls back to TypedArray.getDrawable.
     */
    public final Drawable getDrawableAt(int index) {
        TypedArray typedArray = (TypedArray) this.storage;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return DrawableResolver.resolveDrawable((Context) this.context, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * After this call the attribute getters on this holder must not be used, since they all read
     * the recycled TypedArray.
     */
    public final void recycleAttributes() {
        ((TypedArray) this.storage).recycle();
    }

    public ResourceHolder(Matcher matcher, CharSequence charSequence) {
        this.kind = 7;
        this.storage = matcher;
        // The MatcherState gets this holder, so it can reach the matcher in storage.
        this.target = new MatcherState(this);
    }

    public ResourceHolder(LivechatDataSource livechatDataSource, View view) {
        this.kind = 8;
        int sdk = Build.VERSION.SDK_INT;
        // Storage holds the implementation for the running API level; below 33 it is null, so code
        // using it must handle null.
        this.storage = sdk >= 34 ? new ImageApi34() : (sdk >= 33 ? new ImageApi33() : null);
        this.target = livechatDataSource;
        this.context = view;
    }

    public ResourceHolder(Runnable runnable) {
        this.kind = 9;
        // CopyOnWriteArrayList lets the list be iterated while entries are added or removed
        // without ConcurrentModificationException.
        this.context = new CopyOnWriteArrayList();
        this.storage = new HashMap();
        this.target = runnable;
    }

    /**
     * Kind 16 pairs the TypedArray with the context the color, font and drawable getters resolve
     * against.
     */
    public ResourceHolder(Context context, TypedArray typedArray) {
        this.kind = 16;
        this.context = context;
        this.storage = typedArray;
    }

    public ResourceHolder(Context context, LocationManager locationManager) {
        this.kind = 17;
        this.target = new LocationState();
        this.context = context;
        this.storage = locationManager;
    }

    /**
     * Walks text from start to end through the emoji trie whose root is the target provider's
     * context, one code point at a time. Each finished match [sequenceStart, start) goes to
     * callback.handleEmoji unless replaceAll is false and the font can already draw it. The walk
     * stops at end, after maxEmojis handled matches, or once the callback returns false, and then
     * returns callback.getResult(). start must index a real character of text, because the first
     * code point is read before the range is checked.
     */
    public final Object processEmojiSequence(CharSequence text, int start, int end, int maxEmojis, boolean replaceAll, EmojiProcessCallback callback) {
        EmojiMatchState state = new EmojiMatchState((EmojiNode) ((CacheEntryProvider) this.target).context);
        int codePoint = Character.codePointAt(text, start);
        int emojiCount = 0;
        boolean keepGoing = true;
        outer:
        while (true) {
            int sequenceStart = start;
            // Example: a lone emoji code point whose node has metadata. Its child is found, so
            // mode becomes 2 with matchedCount 1 and start moves to end. The loop exits and the
            // final check below reports it only if acceptsSingleCodepoint allows a one-code-point
            // match.
            while (start < end && emojiCount < maxEmojis && keepGoing) {
                SparseArray children = state.currentNode.children;
                EmojiNode next;
                if (children == null) {
                    next = null;
                } else {
                    next = (EmojiNode) children.get(codePoint);
                }
                // action: 1 = no match here, 2 = keep matching, 3 = emoji found
                int action;
                // Outside a match, a missing child means this code point starts nothing; a present
                // child starts a match at depth 1.
                if (state.mode != 2) {
                    if (next == null) {
                        state.reset();
                        action = 1;
                    } else {
                        state.mode = 2;
                        state.currentNode = next;
                        state.matchedCount = 1;
                        action = 2;
                    }
                } else if (next != null) {
                    state.currentNode = next;
                    state.matchedCount++;
                    action = 2;
                } else if (codePoint == 65038) {
                    state.reset();
                    action = 1;
                } else if (codePoint != 65039) {
                    EmojiNode current = state.currentNode;
                    if (current.metadata != null) {
                        // A one-code-point match counts only if acceptsSingleCodepoint allows it;
                        // longer sequences always count when their node has metadata.
                        if (state.matchedCount == 1) {
                            if (!state.acceptsSingleCodepoint()) {
                                state.reset();
                                action = 1;
                            } else {
                                state.flushNode = state.currentNode;
                                state.reset();
                                action = 3;
                            }
                        } else {
                            state.flushNode = current;
                            state.reset();
                            action = 3;
                        }
                    } else {
                        state.reset();
                        action = 1;
                    }
                } else {
                    action = 2;
                }
                state.lastCodepoint = codePoint;
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue;
                        }
                        // A sequence the font can already draw is skipped and not counted toward
                        // maxEmojis. The outer loop restarts at the current start, so the code
                        // point that ended the match is tried again as a new sequence start.
                        if (!replaceAll && hasGlyphFor(text, sequenceStart, start, state.flushNode.metadata)) {
                            continue outer;
                        }
                        keepGoing = callback.handleEmoji(text, sequenceStart, start, state.flushNode.metadata);
                        emojiCount++;
                        continue outer;
                    }
                    // On a continued match, step past this code point, counting surrogate pairs as
                    // one, and read the next only while still inside the range.
                    start = Character.charCount(codePoint) + start;
                    if (start < end) {
                        codePoint = Character.codePointAt(text, start);
                    }
                    continue;
                }
                // On no match, move one code point past sequenceStart rather than past start, so
                // the rest of a failed prefix is scanned again as a possible new start.
                start = Character.charCount(Character.codePointAt(text, sequenceStart)) + sequenceStart;
                if (start < end) {
                    codePoint = Character.codePointAt(text, start);
                }
                continue outer;
            }
            // Reports a match still open when the range ran out, under the same rules as a match
            // ended by a non-matching code point, and only while maxEmojis and the callback still
            // allow it.
            if (state.mode == 2 && state.currentNode.metadata != null && (state.matchedCount > 1 || state.acceptsSingleCodepoint())
                    && emojiCount < maxEmojis && keepGoing
                    && (replaceAll || !hasGlyphFor(text, sequenceStart, start, state.currentNode.metadata))) {
                callback.handleEmoji(text, sequenceStart, start, state.currentNode.metadata);
            }
            return callback.getResult();
        }
    }

    /**
     * Caches the answer in the low two bits of info.glyphFlags: 0 means not checked yet, 1 no
     * glyph, 2 glyph present; bit 4 is kept. Example: flags 4 with a drawable glyph become 4 | 2 =
     * 6, and 6 & 3 == 2 returns true. Later calls skip the Paint check.
     */
    public final boolean hasGlyphFor(CharSequence text, int start, int end, TextInfo info) {
        if ((info.glyphFlags & 3) == 0) {
            GlyphChecker checker = (GlyphChecker) this.context;
            MetadataTable table = info.getMetadata();
            int offset = table.fieldOffset(8);
            if (offset != 0) {
                ((ByteBuffer) table.buffer).getShort(offset + table.position);
            }
            ThreadLocal builders = GlyphChecker.sStringBuilder;
            // One StringBuilder per thread is reused; setLength(0) clears what the last call left.
            if (builders.get() == null) {
                builders.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder) builders.get();
            builder.setLength(0);
            for (; start < end; start++) {
                builder.append(text.charAt(start));
            }
            Paint paint = checker.paint;
            String candidate = builder.toString();
            int glyphSupport = GlyphSupport.flag;
            // Asks the GlyphChecker's Paint whether it can draw the copied substring.
            boolean hasGlyph = paint.hasGlyph(candidate);
            int keptFlags = info.glyphFlags & 4;
            info.glyphFlags = hasGlyph ? keptFlags | 2 : keptFlags | 1;
        }
        return (info.glyphFlags & 3) == 2;
    }

    /**
     * Rebuilds the storage list with every solver child whose horizontal or vertical dimension
     * type is 3, clearing it first so repeated calls do not pile up entries, then marks the solver
     * state for rebuild.
     */
    public final void collectBarriers(LayoutSolver solver) {
        ArrayList matchedChildren = (ArrayList) this.storage;
        matchedChildren.clear();
        int count = solver.children.size();
        for (int i = 0; i < count; ++i) {
            LayoutChild child = (LayoutChild) solver.children.get(i);
            int[] dimensionTypes = child.dimensionTypes;
            if (dimensionTypes[0] == 3 || dimensionTypes[1] == 3) {
                matchedChildren.add(child);
            }
        }
        solver.state.needsRebuild = true;
    }

    /**
     * Leaves all three slots null; only methods that ignore them can be used.
     */
    public ResourceHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Fills the shared MeasureResult in target from the child, runs the strategy, and copies the
     * measured width, height, wrap flag and baseline back. needsRemeasure is cleared first so a
     * true left by an earlier child cannot leak into this result, and mode returns to 0 afterward.
     */
    public final boolean measureChild(int mode, MeasureStrategy measureStrategy, LayoutChild layoutChild) {
        MeasureResult measureResult = (MeasureResult) this.target;
        int[] dimensionTypes = layoutChild.dimensionTypes;
        int[] dimensionBehaviors = layoutChild.dimensionBehaviors;
        measureResult.horizontalType = dimensionTypes[0];
        measureResult.verticalType = dimensionTypes[1];
        measureResult.width = layoutChild.width();
        measureResult.height = layoutChild.height();
        measureResult.needsRemeasure = false;
        measureResult.mode = mode;
        boolean horizontalMatch = measureResult.horizontalType == 3;
        boolean verticalMatch = measureResult.verticalType == 3;
        boolean horizontalRatio = horizontalMatch && layoutChild.dimensionRatio > 0.0f;
        boolean verticalRatio = verticalMatch && layoutChild.dimensionRatio > 0.0f;
        // A dimension of type 3 with a positive ratio and behavior 4 is passed to the strategy as
        // type 1. Example: horizontal type 3, dimensionRatio 1.5 and dimensionBehaviors[0] == 4
        // make horizontalType 1.
        if (horizontalRatio && dimensionBehaviors[0] == 4) {
            measureResult.horizontalType = 1;
        }
        if (verticalRatio && dimensionBehaviors[1] == 4) {
            measureResult.verticalType = 1;
        }
        measureStrategy.measure(layoutChild, measureResult);
        layoutChild.setWidth(measureResult.measuredWidth);
        layoutChild.setHeight(measureResult.measuredHeight);
        layoutChild.wrapFlag = measureResult.wrapFlag;
        layoutChild.setBaseline(measureResult.baseline);
        measureResult.mode = 0;
        return measureResult.needsRemeasure;
    }

    /**
     * Returns target as a ClipDescription, so it fits only kinds that store one there.
     */
    @Override
    public final ClipDescription getDescription() {
        return (ClipDescription) this.target;
    }

    /**
     * Kind 2 sets target to the ContentSpecWrapper in its constructor.
     */
    @Override
    public final ContentSpec getContentSpec() {
        return (ContentSpecWrapper) this.target;
    }

    @Override
    public final Object getExtra() {
        return null;
    }

    /**
     * storage must hold a Uri for the running kind.
     */
    @Override
    public final Uri getUri() {
        return (Uri) this.storage;
    }

    /**
     * getFallbackUri and getTarget both read context but cast it to different types, so at most
     * one of them fits a given kind.
     */
    @Override
    public final Uri getFallbackUri() {
        return (Uri) this.context;
    }

    @Override
    public final Source getTarget() {
        return (UriSourceImpl) this.context;
    }

    @Override
    public final void release() {
    }

    /**
     * Creates component once and caches the result in the storage map, creating its declared
     * dependencies first. initializing holds the components on the current call path; meeting one
     * again means a dependency cycle. Example: A needs B and B needs A; initialize(A) marks A,
     * recurses into B, B recurses into A, finds A marked and throws IllegalStateException, which
     * B's and then A's catch wrap in InitializationException. The component needs a no-argument
     * constructor, and any failure while building it is wrapped the same way.
     */
    public final Object initialize(Class component, HashSet initializing) {
        HashMap initialized = (HashMap) this.storage;
        boolean tracing = ErrorReporter.isEnabled();
        Object result;
        try {
            if (tracing) {
                ErrorReporter.begin(component.getSimpleName());
            }
            if (initializing.contains(component)) {
                String message = "Cannot initialize " + component.getName() + ". Cycle detected.";
                throw new IllegalStateException(message);
            }
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    ComponentInitializer initializer = (ComponentInitializer) component.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            // Already-created dependencies are skipped here; the cache check
                            // inside initialize would also return them.
                            if (!initialized.containsKey(dependency)) {
                                this.initialize(dependency, initializing);
                            }
                        }
                    }
                    result = initializer.create((Context) this.context);
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable throwable) {
                    throw new InitializationException(throwable);
                }
            } else {
                result = initialized.get(component);
            }
        } finally {
            // The trace section is always closed in finally, even when creation throws.
            Trace.endSection();
        }
        return result;
    }

    /**
     * Collects metadata keys whose value equals the androidx_startup string and whose class is a
     * ComponentInitializer, then creates every discovered class with one shared in-progress set. A
     * null bundle does nothing. The discovered set in target persists across calls, but components
     * already created come back from the cache. A key naming a class that cannot be loaded raises
     * InitializationException.
     */
    public final void discoverInitializers(Bundle bundle) {
        HashSet discovered = (HashSet) this.target;
        String startupValue = ((Context) this.context).getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet initializing = new HashSet();
                for (String key : bundle.keySet()) {
                    if (startupValue.equals(bundle.getString(key, null))) {
                        Class<ComponentInitializer> initializerClass = ComponentInitializer.class;
                        Class candidate = Class.forName(key);
                        if (initializerClass.isAssignableFrom(candidate)) {
                            discovered.add(candidate);
                        }
                    }
                }
                for (Class component : (HashSet<Class>) discovered) {
                    this.initialize(component, initializing);
                }
            } catch (ClassNotFoundException classNotFoundException) {
                throw new InitializationException(classNotFoundException);
            }
        }
    }

    /**
     * Returns the stored id when present; otherwise takes ANDROID_ID, or a random UUID if that is
     * null or empty, and stores it so later calls return the same value. Needs the kind 15 layout:
     * SharedPreferences in storage and a Context in context.
     */
    public final String getDeviceId() {
        SharedPreferences preferences = (SharedPreferences) this.storage;
        String string2 = preferences.getString("device_uuid", "");
        if (!string2.isEmpty()) {
            return string2;
        }
        String string3 = Settings.Secure.getString(((Context) this.context).getContentResolver(), "android_id");
        if (string3 == null || string3.isEmpty()) {
            string3 = UUID.randomUUID().toString();
        }
        preferences.edit().putString("device_uuid", string3).apply();
        return string3;
    }

    /**
     * Reads the current local state, then sends a GET with the URL-encoded device id; a null id
     * becomes an empty parameter. The reply goes to a kind 13 holder that carries this holder, the
     * loaded status and the caller's callback, so the merge in onResult starts from the state read
     * here.
     */
    public final void refreshSubscription(SubscriptionCallback callback) {
        MembershipStatus membershipStatus = this.getSubscription();
        LivechatApiClient apiClient = (LivechatApiClient) this.target;
        String string2 = this.getDeviceId();
        ResourceHolder resultHandler = new ResourceHolder(this, membershipStatus, callback, 13);
        String url = new StringBuilder("https://www.sleepservice.example/api/zen_sleep/hos/subscription-status?device_id=")
                .append(Uri.encode(string2 == null ? "" : string2)).toString();
        AudioCacheManager requestBuilder = new AudioCacheManager(2);
        requestBuilder.setUrl(url);
        requestBuilder.useGetMethod();
        HttpRequest request = new HttpRequest(requestBuilder);
        HttpClient httpClient = apiClient.httpClient;
        new HttpCall(httpClient, request).enqueue(new DownloadCallback(apiClient, 18, resultHandler));
    }

    /**
     * For kind 13, merges the server reply into the status loaded by refreshSubscription, saves it
     * and passes it on. A null reply keeps the local data and only applies expiry. The trial and
     * promo flags are ORed, so the server can set them but never clear them. Other kinds mark the
     * status synced, save it through the holder in context and report it to the StatusCallback in
     * target.
     */
    @Override
    public final void onResult(Object result) {
        switch (this.kind) {
            case 13: {
                ResponseInfo responseInfo = (ResponseInfo) result;
                ResourceHolder holder = (ResourceHolder) this.context;
                MembershipStatus membershipStatus = (MembershipStatus) this.storage;
                if (responseInfo == null) {
                    ResourceHolder.expireIfPast(membershipStatus);
                } else {
                    membershipStatus.deviceId = holder.getDeviceId();
                    membershipStatus.hasUsedTrial = membershipStatus.hasUsedTrial || responseInfo.hasUsedTrial;
                    membershipStatus.hasUsedFirstMonthPromo = membershipStatus.hasUsedFirstMonthPromo || responseInfo.hasUsedFirstMonthPromo;
                    RequestInfo subscription = responseInfo.subscription;
                    String expiry;
                    long expiryDate;
                    // A subscription whose expiry parses to a future time wins. Unparseable text
                    // gives 0, fails the comparison and falls through to the trial check.
                    if (subscription != null && (expiry = subscription.expiryDate) != null && !expiry.isEmpty()
                            && (expiryDate = ResourceHolder.parseTimestamp(responseInfo.subscription.expiryDate)) > System.currentTimeMillis()) {
                        membershipStatus.status = "active";
                        RequestInfo info = responseInfo.subscription;
                        String planId = info.planId;
                        membershipStatus.planId = planId == null ? "" : planId;
                        membershipStatus.expiryDate = expiryDate;
                        membershipStatus.autoRenew = info.autoRenew;
                        String orderId = info.orderId;
                        membershipStatus.orderId = orderId == null ? "" : orderId;
                        String transactionId = info.transactionId;
                        membershipStatus.transactionId = transactionId != null ? transactionId : "";
                        String restoreToken = info.restoreToken;
                        // Restore token and masked payer id keep their local values when the
                        // server sends null, while plan, order and transaction ids become empty
                        // strings.
                        membershipStatus.restoreToken = restoreToken == null ? membershipStatus.restoreToken : restoreToken;
                        String maskedPayerId = info.maskedPayerId;
                        membershipStatus.maskedPayerId = maskedPayerId == null ? membershipStatus.maskedPayerId : maskedPayerId;
                        membershipStatus.serverSynced = true;
                    } else {
                        String trialExpiry = responseInfo.trialExpiryDate;
                        long trialExpiryDate;
                        if (trialExpiry != null && !trialExpiry.isEmpty()
                                && (trialExpiryDate = ResourceHolder.parseTimestamp(responseInfo.trialExpiryDate)) > System.currentTimeMillis()) {
                            membershipStatus.status = "trialing";
                            membershipStatus.planId = "trial_7days";
                            membershipStatus.startDate = ResourceHolder.parseTimestamp(responseInfo.trialStartDate);
                            membershipStatus.expiryDate = trialExpiryDate;
                            membershipStatus.autoRenew = false;
                            membershipStatus.serverSynced = true;
                        } else {
                            // With no valid subscription or trial from the server, a local active
                            // or trialing status that has a restore token becomes transferred. The
                            // token is cleared, which saveSubscription writes as a missing key
                            // that reads back as an empty string, and the method returns early.
                            if ("active".equals(membershipStatus.status) || "trialing".equals(membershipStatus.status)) {
                                String restoreToken = membershipStatus.restoreToken;
                                if (restoreToken != null && !restoreToken.isEmpty()) {
                                    membershipStatus.status = "transferred";
                                    membershipStatus.restoreToken = null;
                                    holder.saveSubscription(membershipStatus);
                                    ((SubscriptionCallback) this.target).onResult(membershipStatus);
                                    return;
                                }
                                membershipStatus.status = "expired";
                                membershipStatus.autoRenew = false;
                            }
                            ResourceHolder.expireIfPast(membershipStatus);
                            // Any status that is not active after a used trial is forced to
                            // expired, except transferred. Example: status none with hasUsedTrial
                            // true becomes expired, while none without a used trial stays none.
                            if (!ResourceHolder.isActive(membershipStatus) && membershipStatus.hasUsedTrial
                                    && !"transferred".equals(membershipStatus.status)) {
                                membershipStatus.status = "expired";
                            }
                        }
                    }
                }
                holder.saveSubscription(membershipStatus);
                ((SubscriptionCallback) this.target).onResult(membershipStatus);
                return;
            }
            // Kinds other than 13, built with the four-argument constructor, treat target as a
            // StatusCallback.
            default: {
                MembershipStatus membershipStatus = (MembershipStatus) this.storage;
                membershipStatus.serverSynced = true;
                ((ResourceHolder) this.context).saveSubscription(membershipStatus);
                ((StatusCallback) this.target).onComplete(membershipStatus);
                return;
            }
        }
    }

    /**
     * Kind 13 forwards the failure message. Other kinds still complete with the unchanged status,
     * neither marked synced nor saved.
     */
    @Override
    public final void onFailure(String string2) {
        switch (this.kind) {
            case 13: {
                ((SubscriptionCallback) this.target).onFailure(string2);
                return;
            }
            default: {
                ((StatusCallback) this.target).onComplete((MembershipStatus) this.storage);
                return;
            }
        }
    }

    /**
     * Kind 5 runs each code-point sequence in set through processEmojiSequence, with a limit of
     * one emoji and replaceAll on, collecting into a fresh RequestState. The slots are assigned
     * before the loop because processEmojiSequence reads the trie from target and the glyph
     * checker from context.
     */
    public ResourceHolder(CacheEntryProvider cacheEntryProvider, SpanOwner spanOwner, GlyphChecker glyphChecker, Set set) {
        this.kind = 5;
        this.storage = spanOwner;
        this.target = cacheEntryProvider;
        this.context = glyphChecker;
        if (!set.isEmpty()) {
            for (int[] codePoints : (Set<int[]>) set) {
                String emoji = new String(codePoints, 0, codePoints.length);
                RequestState requestState = new RequestState();
                requestState.text = emoji;
                this.processEmojiSequence(emoji, 0, emoji.length(), 1, true, requestState);
            }
        }
    }

    /**
     * Kind 1: the list in storage is filled by collectBarriers, the MeasureResult in target is
     * reused by every measureChild call, and the solver in context is updated by applyLayoutSize.
     */
    public ResourceHolder(LayoutSolver layoutSolver) {
        this.kind = 1;
        this.storage = new ArrayList();
        this.target = new MeasureResult();
        this.context = layoutSolver;
    }

    /**
     * Kind 18 keeps the body in target; toString prints only the URL and headers.
     */
    public ResourceHolder(String url, Map headers, byte[] body) {
        this.kind = 18;
        this.storage = url;
        this.target = body;
        this.context = headers;
    }

    public ResourceHolder(MembershipActivity membershipActivity, ResourceHolder resourceHolder) {
        this.kind = 12;
        this.context = membershipActivity.getApplicationContext();
        this.target = resourceHolder;
        // Kind 12 keeps the application context, the given holder in target and a new API client
        // in storage.
        this.storage = new LivechatApiClient();
    }

    /**
     * The kind passed in picks the branch in onResult and onFailure; refreshSubscription passes
     * 13.
     */
    public ResourceHolder(ResourceHolder object, MembershipStatus membershipStatus, SubscriptionCallback subscriptionCallback, int n) {
        this.kind = n;
        this.context = object;
        this.storage = membershipStatus;
        this.target = subscriptionCallback;
    }

    /**
     * Kind 15 is the subscription store: preferences in storage for the JSON state and device id,
     * and the API client in target for refreshSubscription.
     */
    public ResourceHolder(BaseActivity baseActivity) {
        this.kind = 15;
        Context context = baseActivity.getApplicationContext();
        this.context = context;
        this.storage = context.getSharedPreferences("BraviTraSubscription", 0);
        this.target = new LivechatApiClient();
    }

    /**
     * Null and empty both select the fallback.
     */
    public static String firstNonEmpty(ResourceHolder resourceHolder, String value, String fallback) {
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return fallback;
    }

    /**
     * Copies a server subscription record onto mSub without saving it; the caller must persist the
     * result. A null record returns mSub unchanged. A missing status defaults to active, and plan
     * first_month marks the promo as used. expiryDate is always replaced, so unparseable text
     * gives 0 and isActive then reports inactive. Null string fields keep their local values, and
     * startDate is set to now only when unset.
     */
    public static MembershipStatus mergeServerState(ResourceHolder resourceHolder, MembershipStatus mSub, RequestInfo info) {
        if (info == null) {
            return mSub;
        }
        mSub.deviceId = resourceHolder.getDeviceId();
        mSub.status = (info.status != null && !info.status.isEmpty()) ? info.status : "active";
        mSub.planId = info.planId != null ? info.planId : mSub.planId;
        if ("first_month".equals(mSub.planId)) {
            mSub.hasUsedFirstMonthPromo = true;
        }
        mSub.expiryDate = ResourceHolder.parseTimestamp(info.expiryDate);
        mSub.autoRenew = info.autoRenew;
        mSub.orderId = info.orderId != null ? info.orderId : mSub.orderId;
        mSub.transactionId = info.transactionId != null ? info.transactionId : mSub.transactionId;
        mSub.paymentChannel = info.paymentChannel != null ? info.paymentChannel : mSub.paymentChannel;
        mSub.restoreToken = info.restoreToken != null ? info.restoreToken : mSub.restoreToken;
        mSub.maskedPayerId = info.maskedPayerId != null ? info.maskedPayerId : mSub.maskedPayerId;
        mSub.serverSynced = true;
        if (mSub.startDate <= 0L) {
            mSub.startDate = System.currentTimeMillis();
        }
        ResourceHolder.expireIfPast(mSub);
        return mSub;
    }

    /**
     * Double-checked locking: the first check avoids the lock once the instance exists, and the
     * second stops two threads that both saw null from each building one. Only the first caller's
     * context is used; later contexts are ignored.
     */
    public static ResourceHolder getInstance(Context context) {
        if (sInstance != null) return sInstance;
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new ResourceHolder(context, 0);
            }
        }
        return sInstance;
    }
}
