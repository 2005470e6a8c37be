/*
 * Multi-purpose holder whose final kind decides what source, extra and value mean and which
 * methods apply. Kind 0 wraps an ImageView for tinting and attribute loading, kind 1 carries a
 * parsed gradient shader or color state list, kind 3 a membership purchase step, kind 4 a request
 * URI, and kind 5 an HTTP status line. parseGradient builds kind 1 instances from XML color
 * resources. onJsonResult parses polled chat messages for a ResultCallback, and onSuccess can
 * store the newest message id and unread count in SharedPreferences before posting a UI refresh.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import bravitra.winwintech.cn.MainActivity;
import bravitra.winwintech.cn.MembershipActivity;

public final class ResultHolder implements ResultCallback, PollCallback {
    // selects which role this instance plays
    public final int kind;

    /**
     * Meaning depends on kind: ImageView (0), Shader (1), MembershipPlan (3), Uri (4), HTTP
     * version (5), or a callback, preferences or package info on the callback and signature paths.
     */
    public final Object source;
    /**
     * Second slot by kind: ColorStateList, TintInfo, MembershipActivity, request entries or reason
     * phrase, or the activity, client or expected hash used by the callback and signature paths.
     */
    public Object extra;
    /**
     * Numeric slot: default color for kind 1, status code for kind 5, and the last known message
     * id on the chat paths.
     */
    public int value;

    /**
     * Kind 4 request with no entries yet, so toString prints only the URI.
     */
    public ResultHolder(Uri uri, int value) {
        this.kind = 4;
        this.source = uri;
        this.extra = null;
        this.value = value;
    }

    /**
     * Reads a color resource whose root element is either gradient or selector. For a gradient,
     * each android-namespace attribute is read only when present and otherwise stays 0. Stops come
     * from item children or, when there are none, from the start, optional center and end colors,
     * and type picks a linear (default), radial or sweep shader. Returns a kind 1 holder with the
     * shader, or with the selector's ColorStateList and its default color; any other root tag
     * throws.
     */
    public static ResultHolder parseGradient(Resources resources, int id, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlPullParser parser = resources.getXml(id);
        AttributeSet set = Xml.asAttributeSet(parser);
        int event;
        // Skips forward until a START_TAG or END_DOCUMENT; reaching END_DOCUMENT first means the
        // document has no element, which is rejected below.
        while (true) {
            event = parser.next();
            if (event == XmlPullParser.START_TAG || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        if (event != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        String tag = parser.getName();
        switch (tag) {
            case "gradient":
                String name = parser.getName();
                if (name.equals("gradient")) {
                    float centerX = 0.0f;
                    float centerY = 0.0f;
                    float startX = 0.0f;
                    float startY = 0.0f;
                    float endX = 0.0f;
                    float endY = 0.0f;
                    int type = 0;
                    // Index use in the GRADIENT styleable follows the checks below: 0 startColor,
                    // 1 endColor, 2 type, 3 and 4 center, 5 gradientRadius, 6 tileMode, 7
                    // centerColor, and 8 to 11 the start and end points.
                    TypedArray obtained = Preconditions.obtainAttributes(resources, theme, set, Styleables.GRADIENT);
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) {
                        startX = obtained.getFloat(8, 0.0f);
                    }
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) {
                        startY = obtained.getFloat(9, 0.0f);
                    }
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null) {
                        endX = obtained.getFloat(10, 0.0f);
                    }
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) {
                        endY = obtained.getFloat(11, 0.0f);
                    }
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) {
                        centerX = obtained.getFloat(3, 0.0f);
                    }
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) {
                        centerY = obtained.getFloat(4, 0.0f);
                    }
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) {
                        type = obtained.getInt(2, 0);
                    }
                    int startColor = 0;
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) {
                        startColor = obtained.getColor(0, 0);
                    }
                    // This flag later chooses between the two-color and three-color fallback, so
                    // an explicit centerColor of 0 still counts as present.
                    boolean hasCenterColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null;
                    int centerColor = 0;
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) {
                        centerColor = obtained.getColor(7, 0);
                    }
                    int endColor = 0;
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) {
                        endColor = obtained.getColor(1, 0);
                    }
                    int tileMode = 0;
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) {
                        tileMode = obtained.getInt(6, 0);
                    }
                    float radius = 0.0f;
                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) {
                        radius = obtained.getFloat(5, 0.0f);
                    }
                    obtained.recycle();
                    // Item children sit one level below the gradient element. The loop ends at the
                    // gradient's own end tag, whose depth is below itemDepth, or at document end.
                    int itemDepth = parser.getDepth() + 1;
                    ArrayList offsets = new ArrayList(20);
                    ArrayList colors = new ArrayList(20);
                    while (true) {
                        int childEvent = parser.next();
                        if (childEvent == XmlPullParser.END_DOCUMENT) {
                            break;
                        }
                        int childDepth = parser.getDepth();
                        if (childDepth < itemDepth && childEvent == XmlPullParser.END_TAG) {
                            break;
                        }
                        // Only item elements no deeper than itemDepth are read, so items nested
                        // further down are skipped.
                        if (childEvent == XmlPullParser.START_TAG && childDepth <= itemDepth && parser.getName().equals("item")) {
                            TypedArray itemAttrs = Preconditions.obtainAttributes(resources, theme, set, Styleables.ITEM);
                            boolean hasColor = itemAttrs.hasValue(0);
                            boolean hasOffset = itemAttrs.hasValue(1);
                            // Each item needs both a color and an offset; a red item with offset
                            // 0.5 adds one stop, while a missing attribute aborts the whole parse.
                            if (hasColor && hasOffset) {
                                int color = itemAttrs.getColor(0, 0);
                                float offset = itemAttrs.getFloat(1, 0.0f);
                                itemAttrs.recycle();
                                colors.add(Integer.valueOf(color));
                                offsets.add(Float.valueOf(offset));
                            } else {
                                throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                            }
                        }
                    }
                    ResultDispatcher stops = null;
                    // Explicit items take priority over startColor, centerColor and endColor; the
                    // fallback is used only when no item was found.
                    if (colors.size() > 0) {
                        stops = new ResultDispatcher(colors, offsets);
                    }
                    if (stops == null) {
                        if (hasCenterColor) {
                            stops = new ResultDispatcher(startColor, centerColor, endColor);
                        } else {
                            stops = new ResultDispatcher(startColor, endColor);
                        }
                    }
                    Shader gradient = null;
                    // tileMode 1 maps to REPEAT, 2 to MIRROR, and anything else, including the
                    // default 0, to CLAMP. Sweep gradients take no tile mode.
                    switch (type) {
                        default:
                            gradient = new LinearGradient(startX, startY, endX, endY, (int[]) stops.target, (float[]) stops.context, tileMode != 1 ? (tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR) : Shader.TileMode.REPEAT);
                            break;
                        case GradientDrawable.RADIAL_GRADIENT:
                            // radius stays 0 when gradientRadius is absent, so a radial type
                            // without a positive radius is rejected.
                            if (radius <= 0.0f) {
                                throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                            }
                            gradient = new RadialGradient(centerX, centerY, radius, (int[]) stops.target, (float[]) stops.context, tileMode != 1 ? (tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR) : Shader.TileMode.REPEAT);
                            break;
                        case GradientDrawable.SWEEP_GRADIENT:
                            gradient = new SweepGradient(centerX, centerY, (int[]) stops.target, (float[]) stops.context);
                            break;
                    }
                    return new ResultHolder(gradient, null, 0);
                }
                throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + name);
            case "selector":
                ColorStateList colorStateList = ColorStateListParser.parse(resources, parser, set, theme);
                // A selector yields no shader; its default color goes into value.
                return new ResultHolder(null, colorStateList, colorStateList.getDefaultColor());
        }
        throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + tag);
    }

    private final void ignoreMessage(String error) {
    }

    @Override
    public void onError(String error) {
        switch (kind) {
            case 2:
                break;
            case 3:
                Log.e("MembershipActivity", "[PREPARE] onError: " + error);
                MembershipActivity activity = (MembershipActivity) extra;
                activity.runOnUiThread(new UiTaskRunner(this, 9, error));
                break;
            default:
                ((ResultCallback) source).onError(error);
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 3: the prepared order goes on to the payment choice (DispatchTask mode 1) on the UI thread.
        if (kind == 3) {
            ((MembershipActivity) extra).runOnUiThread(new DispatchTask(this, (MembershipPlan) source, value, (OrderInfo) result));
            return;
        }
        // Other kinds treat the result as a polled chat message list. A null or empty list returns
        // early, leaving the stored values and the UI unchanged.
        List<ChatMessage> messages = (List<ChatMessage>) result;
        if (messages == null || messages.isEmpty()) {
            return;
        }

        // value is the starting maximum, so the stored id never drops below it. For example, value
        // 10 with message ids 8 and 12, one of them unread, gives maxId 12 and unreadCount 1.
        int maxId = value /*lastReadId*/;
        int unreadCount = 0;
        for (ChatMessage msg : messages) {
            if (msg.id > maxId) {
                maxId = msg.id;
            }
            if (!msg.read) {
                unreadCount++;
            }
        }

        ((SharedPreferences) source).edit()
                .putInt("livechat_last_message_id", maxId)
                .putInt("livechat_unread_count", unreadCount)
                .apply();

        // The preferences are written before UiActionRunnable 13 is posted. The stored unread
        // count is replaced by this batch's count, not added to it.
        MainActivity mainActivity = (MainActivity) extra;
        mainActivity.runOnUiThread(new UiActionRunnable(13, this));
    }

    /**
     * Hashes each signing certificate with computeHash and compares it with the expected string in
     * extra. At the first non-null hash that differs, it logs a PublicKeyUnmatch event and returns
     * true. A null or empty signature array, null hashes or all matches give false.
     */
    public boolean checkSignature(ConfigHolder2 config) {
        String expected = (String) extra;
        PackageInfo pkgInfo = (PackageInfo) source;
        Signature[] signatures = pkgInfo.signatures;
        if (signatures != null && signatures.length != 0) {
            for (Signature sig : signatures) {
                byte[] bytes = sig.toByteArray();
                String hash = ActivityErrorHandler.computeHash(config, bytes);
                if (hash != null && !TextUtils.equals(hash, expected)) {
                    Preconditions.logEvent(config, "biz", "PublicKeyUnmatch", "Got " + hash + ", expected " + expected);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Kind 0: when the view has a drawable, this mutates it and, if a TintInfo is stored in extra,
     * applies it for the view's current drawable state.
     */
    public void applyDrawableTint() {
        ImageView imageView = (ImageView) source;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableUtils.mutate(drawable);
        }
        if (drawable != null && extra != null) {
            TintCompat.apply(drawable, (TintInfo) extra, imageView.getDrawableState());
        }
    }

    /**
     * Kind 1: true only for a selector result, meaning there is no shader and the ColorStateList
     * varies by state. A gradient result always gives false.
     */
    public boolean hasStatefulTint() {
        Shader shader = (Shader) source;
        if (shader == null) {
            ColorStateList tint = (ColorStateList) extra;
            if (tint != null && tint.isStateful()) return true;
        }
        return false;
    }

    /**
     * Kind 0: reads the image attributes and records them on the view. When the view has no
     * drawable, it loads the resource id at index 1, where -1 means absent. Index 2 supplies a
     * tint list and index 3 a tint mode, and the attribute holder is recycled in finally even if
     * loading throws.
     */
    public void loadImageAttributes(AttributeSet set, int defStyleAttr) {
        ImageView imageView = (ImageView) source;
        ResourceHolder holder = ResourceHolder.create(defStyleAttr, 0, imageView.getContext(), set, ImageStyleables.IMAGE_VIEW_ATTRS);
        TypedArray array = (TypedArray) holder.storage;
        ViewAttributes.record(imageView, imageView.getContext(), ImageStyleables.IMAGE_VIEW_ATTRS, set, (TypedArray) holder.storage, defStyleAttr);
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                int resId = array.getResourceId(1, -1);
                if (resId != -1 && (drawable = ResourceLoader.loadDrawable(imageView.getContext(), resId)) != null) {
                    imageView.setImageDrawable(drawable);
                }
            }
            if (drawable != null) {
                DrawableUtils.mutate(drawable);
            }
            if (array.hasValue(2)) {
                imageView.setImageTintList(holder.getColorStateList(2));
            }
            if (array.hasValue(3)) {
                imageView.setImageTintMode(DrawableUtils.parseTintMode(array.getInt(3, -1), null));
            }
        } finally {
            holder.recycleAttributes();
        }
    }

    @Override
    public void onJsonResult(JSONObject json) {
        ResultCallback callback = (ResultCallback) source;
        LivechatApiClient client = (LivechatApiClient) extra;
        try {
            JSONObject dataObj = json != null ? json.optJSONObject("data") : null;
            JSONArray messagesArr = json != null ? json.optJSONArray("messages") : null;

            List<ChatMessage> result = LivechatApiClient.parseMessages(client, dataObj, messagesArr, value/*lastMsgId*/);
            callback.onSuccess(result);
        } catch (Exception parseEx) {
            LivechatApiClient.logError("parse livechatPollMessages failed", parseEx);

            callback.onError("解析消息失败");
        }
    }

    @Override
    public String toString() {
        // Kind 4 prints for example Request{uri a b}, with one space before each entry. Kind 5
        // prints a status line such as HTTP/1.1 200 OK, where any version other than HTTP_1_0
        // prints as HTTP/1.1. Other kinds use Object's default.
        switch (kind) {
            case 4:
                Uri uri = (Uri) source;
                List<?> entries = (List<?>) extra;
                StringBuilder stringBuilder = new StringBuilder("Request{");
                stringBuilder.append(uri);

                if (entries != null && !entries.isEmpty()) {
                    for (Object entry : entries) {
                        stringBuilder.append(' ');
                        stringBuilder.append(entry);
                    }
                }
                stringBuilder.append('}');
                return stringBuilder.toString();
            case 5:
                StringBuilder httpBuilder = new StringBuilder();
                if (source == HttpVersion.HTTP_1_0) {
                    httpBuilder.append("HTTP/1.0");
                } else {
                    httpBuilder.append("HTTP/1.1");
                }
                httpBuilder.append(' ');
                httpBuilder.append(value/*statusCode*/);
                httpBuilder.append(' ');
                httpBuilder.append((String) extra/*reasonPhrase*/);
                return httpBuilder.toString();
        }
        return super.toString();
    }

    /**
     * General constructor for any kind, with all three slots set explicitly.
     */
    public ResultHolder(Object extra, int value, Object source, int kind) {
        this.kind = kind;
        this.extra = extra;
        this.value = value;
        this.source = source;
    }

    /**
     * Kind 1 result of parseGradient, where exactly one of shader and colorStateList is non-null.
     */
    public ResultHolder(Shader shader, ColorStateList colorStateList, int color) {
        this.kind = 1;
        this.source = shader;
        this.extra = colorStateList;
        this.value = color;
    }

    /**
     * Kind comes from the second int and the message is kept in extra.
     */
    public ResultHolder(int value, int kind, Object source, String message) {
        this.kind = kind;
        this.source = source;
        this.value = value;
        this.extra = message;
    }

    /**
     * Kind 0 for image tint work; extra stays null until a TintInfo is assigned.
     */
    public ResultHolder(ImageView imageView) {
        this.kind = 0;
        this.value = 0;
        this.source = imageView;
    }

    /**
     * Kind 3 purchase step: the activity goes in extra, the plan in source and the int in value,
     * and all three are handed to DispatchTask on success.
     */
    public ResultHolder(MembershipActivity ma, MembershipPlan mp, int i) {
        this.kind = 3;
        this.extra = ma;
        this.source = mp;
        this.value = i;
    }
}
