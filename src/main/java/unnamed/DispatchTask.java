/*
 * Deferred action with two modes, fixed by the chosen constructor. Mode 0 starts voice-over
 * playback for an article screen, either from a segmented manifest or from one audio file. Mode 1
 * acts on a membership order: it either launches the native payment flow on a worker thread or
 * shows a dialog describing the order and the channel setup. The fields are typed Object and are
 * cast in run according to mode, so target, payload, config and position only make sense together
 * with the constructor that set them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.SegmentInfo;
import bravitra.winwintech.cn.TtsService;
import bravitra.winwintech.cn.VoiceInfo;

public final class DispatchTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;
    public final int position;
    public final Object config;

    /**
     * Mode 1: position is the payment channel number, which run compares with 1 and 2 and passes
     * to ChannelUtils.
     */
    public DispatchTask(ResultHolder target, MembershipPlan payload, int position1, OrderInfo config) {
        this.mode = 1;
        this.target = target;
        this.payload = payload;
        this.position = position1;
        this.config = config;
    }

    /**
     * Mode 0: payload is the voice type, config describes the voice-over and position is the
     * sentence to start from.
     */
    public DispatchTask(ArticleDetailActivity target, String payload, VoiceInfo config, int position) {
        this.mode = 0;
        this.target = target;
        this.payload = payload;
        this.config = config;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ArticleDetailActivity activity = (ArticleDetailActivity) this.target;
                String voiceType = (String) this.payload;
                VoiceInfo article = (VoiceInfo) this.config;
                HttpClient client = activity.httpClient;

                // Only the exact string "segmented" takes the manifest path. Any other value,
                // including null, takes the single-file path.
                if ("segmented".equals(voiceType)) {
                    String audioUrl = ArticleDetailActivity.firstNonBlank(article.manifestUrl, article.resolvedManifestUrl);
                    String absoluteAudioUrl = ArticleDetailActivity.toAbsoluteUrl(audioUrl);

                    // Nothing is stopped or changed when there is neither an embedded manifest nor
                    // a usable manifest URL; only a short toast is shown.
                    if (article.manifest == null && absoluteAudioUrl.isEmpty()) {
                        Toast.makeText(activity, "配音清单缺失", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both playback sources are halted before the new audio loads. Exceptions
                        // from stopping text-to-speech are swallowed, so setup continues either
                        // way.
                        activity.pendingVoiceKey = activity.selectedVoiceKey;
                        activity.audioSegmentMode = true;
                        activity.stopMediaPlayer();

                        TtsService service = activity.ttsService;
                        if (service != null) {
                            try {
                                TextToSpeech tts = service.tts;
                                if (tts != null) {
                                    tts.stop();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        // Marks reading as active but not yet playing, shows the progress area and
                        // refreshes the buttons to match these flags.
                        activity.playing = false;
                        activity.readingActive = true;
                        activity.progressBarContainer.setVisibility(View.VISIBLE);
                        activity.updatePlayButtons();

                        JSONObject manifest = article.manifest;
                        if (manifest != null) {
                            // An embedded manifest is applied at once. Otherwise it is fetched
                            // with GET, and DownloadCallback receives the start position.
                            activity.applyVoicePlaylist(manifest, this.position);
                        } else {
                            // The manifest request is a GET to the absolute URL, queued on the
                            // activity's shared HttpClient.
                            AudioCacheManager requestBuilder = new AudioCacheManager(2);
                            requestBuilder.setUrl(absoluteAudioUrl);
                            requestBuilder.useGetMethod();
                            HttpRequest request = new HttpRequest(requestBuilder);
                            new HttpCall(client, request).enqueue(new DownloadCallback(activity, 21, this.position));
                        }
                    }
                } else {
                    // Single-file path: the sentence, highlight, segment and local-path lists are
                    // the activity's own lists and are rebuilt in place.
                    ArrayList segments = activity.audioSegments;
                    ArrayList highlightRanges = activity.highlightRanges;
                    ArrayList paths = activity.localAudioPaths;

                    String audioUrl = ArticleDetailActivity.firstNonBlank(article.audioUrl, article.resolvedAudioUrl);
                    String absoluteAudioUrl = ArticleDetailActivity.toAbsoluteUrl(audioUrl);

                    // An empty absolute URL leaves all playback state untouched and only shows a
                    // toast.
                    if (absoluteAudioUrl.isEmpty()) {
                        Toast.makeText(activity, "配音音频缺失", Toast.LENGTH_SHORT).show();
                    } else {
                        activity.pendingVoiceKey = activity.selectedVoiceKey;
                        activity.audioSegmentMode = true;
                        activity.stopMediaPlayer();

                        TtsService service = activity.ttsService;
                        if (service != null) {
                            try {
                                TextToSpeech tts = service.tts;
                                if (tts != null) {
                                    tts.stop();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        activity.playing = false;
                        activity.readingActive = true;
                        activity.progressBarContainer.setVisibility(View.VISIBLE);
                        activity.updatePlayButtons();

                        // The readable text is split into sentences, and both the list and its
                        // count are stored. The start position is clamped to [0, size - 1], with 0
                        // used when there are no sentences. With 5 sentences, position 9 gives 4
                        // and position -2 gives 0.
                        activity.sentenceCount = (activity.sentenceTexts = ArticleDetailActivity.splitSentences(activity.getReadableText())).size();
                        activity.currentSentence = Math.max(0, Math.min(this.position, Math.max(0, activity.sentenceTexts.size() - 1)));

                        highlightRanges.clear();
                        // The ranges are computed from the same text and sentence list, so each
                        // range index matches a sentence index.
                        highlightRanges.addAll(ArticleDetailActivity.mapHighlightRanges(activity.getReadableText(), activity.sentenceTexts));

                        // Segments and sentences left over from an earlier voice-over are dropped
                        // before the single new segment is added.
                        segments.clear();
                        activity.sentences.clear();

                        // The whole voice-over plays as a single segment.
                        SegmentInfo segment = new SegmentInfo();
                        segment.audioUrl = absoluteAudioUrl;
                        segment.startMs = 0L;
                        segment.duration = article.audioDuration;
                        segments.add(segment);
                        activity.startSegmentIndex = 0;

                        // Keeps exactly one local-path slot, matching the one segment. For
                        // example, three leftover paths are replaced by a single empty entry.
                        if (paths.size() != 1) {
                            paths.clear();
                            paths.add("");
                        }

                        // The cache is created once, on first use, with the application context
                        // and the same HttpClient.
                        if (activity.audioCache == null) {
                            activity.audioCache = new AudioCacheManager(activity.getApplicationContext(), client);
                        }

                        String cachedPath = activity.audioCache.getCachedPath(absoluteAudioUrl);
                        // Only a non-empty cached path is stored in the slot; otherwise the slot
                        // is emptied, so an earlier voice-over's path is not played for this one.
                        if (cachedPath != null && !cachedPath.isEmpty()) {
                            paths.set(0, cachedPath);
                        } else {
                            paths.set(0, "");
                        }

                        // The body is rendered before playback starts at segment 0 and at the
                        // clamped sentence.
                        activity.renderArticleBody();
                        activity.playSegmentAudio(activity.startSegmentIndex, activity.currentSentence);
                    }
                }
                break;

            default:
                // The activity comes from the result holder's extra field, which is expected to be
                // a MembershipActivity.
                ResultHolder resultHolder = (ResultHolder) this.target;
                MembershipPlan plan = (MembershipPlan) this.payload;
                OrderInfo orderInfo = (OrderInfo) this.config;
                MembershipActivity membershipActivity = (MembershipActivity) resultHolder.extra;

                // The native payment flow runs only for channel 2, a non-simulated order and a
                // non-empty payOrderInfo. Every other combination shows the order-details dialog.
                if (this.position == 2
                        && !orderInfo.simulated
                        && !TextUtils.isEmpty(orderInfo.payOrderInfo)) {

                    String payOrderInfo = orderInfo.payOrderInfo;
                    ResourceHolder paymentManager = membershipActivity.paymentHolder;

                    // Channel 2 pays through the Alipay client, which must be installed.
                    try {
                        ((Context) paymentManager.context).getPackageManager().getPackageInfo(ChannelUtils.packageNameFor(2), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // If the package lookup fails, an explanatory dialog is shown and run
                        // returns without starting payment.
                        DialogBuilder dialog = new DialogBuilder(membershipActivity);
                        AlertParams params = (AlertParams) dialog.params;
                        params.title = "未安装支付宝";
                        params.message = "检测到当前设备未安装支付宝客户端，请先安装支付宝后重试，或选择其他支付方式。";
                        dialog.setPositiveButton("我知道了", null);
                        dialog.show();
                        return;
                    }

                    // Payment runs on a new thread, so the blocking payment call stays off the
                    // thread that runs this task.
                    Thread paymentThread = new Thread(
                            new AlipayPayTask(membershipActivity, payOrderInfo, plan, orderInfo)
                    );
                    paymentThread.start();
                } else {
                    // Starts with the order's message, number, plan, amount and client-install
                    // status. Restore code and credential lines follow only when those values are
                    // non-empty.
                    StringBuilder debugMessage = new StringBuilder();
                    debugMessage.append(orderInfo.message)
                            .append("\n\n订单号: ").append(orderInfo.orderNo)
                            .append("\n计划: ").append(plan.title)
                            .append("\n金额: ").append(orderInfo.amountText)
                            .append("\n客户端检测: ").append(orderInfo.clientInstalled ? "已安装" : "未安装");

                    String channelName = ChannelUtils.channelName(this.position);
                    debugMessage.append(channelName).append('\n');

                    if (!TextUtils.isEmpty(orderInfo.restoreCode)) {
                        debugMessage.append("恢复码: ").append(orderInfo.restoreCode).append('\n');
                    }

                    if (!TextUtils.isEmpty(orderInfo.paymentCredential)) {
                        debugMessage.append("支付凭据: ").append(orderInfo.paymentCredential).append('\n');
                    }

                    debugMessage.append('\n');

                    // Second block: the channel name, the order number, the plan title and the
                    // amount again.
                    debugMessage.append(channelName)
                            .append("客户端接入说明\n\n当前订单号: ").append(orderInfo.orderNo)
                            .append("\n订阅计划: ").append(orderInfo.planTitle)
                            .append("\n金额展示: ").append(orderInfo.amountText)
                            .append("\n\n");

                    // Channel 1 gets its own block of setup text. Every other channel gets the
                    // other block, including channel 2 when it is simulated or has no
                    // payOrderInfo.
                    if (this.position == 1) {
                        debugMessage.append("微信支付接入占位\n")
                                .append("AppID: TODO_WECHAT_APP_ID\n")
                                .append("商户号: TODO_WECHAT_MCH_ID\n")
                                .append("Universal Link: https://pay.vendor.example/app/wechat/\n")
                                .append("回调地址: https://www.vendor.example/api/zen_sleep/android/payment/wechat/notify");
                    } else {
                        debugMessage.append("支付宝接入占位\n")
                                .append("AppID: ALIPAY_APP_ID_PLACEHOLDER\n")
                                .append("PID: ALIPAY_PID_PLACEHOLDER\n")
                                .append("回调地址: https://www.vendor.example/api/zen_sleep/android/payment/alipay/notify");
                    }

                    debugMessage.append("\n\n");
                    // The note about a missing client is added only when the order reports the
                    // client as not installed.
                    if (!orderInfo.clientInstalled) {
                        debugMessage.append("当前设备未检测到").append(channelName).append("客户端。\n");
                    }

                    debugMessage.append("客户端已预留:\n")
                            .append("1. 支付方式选择\n")
                            .append("2. 下单接口调用\n")
                            .append("3. 支付结果验签接口调用\n")
                            .append("4. 匿名恢复订阅入口\n")
                            .append("5. 换机凭据本地持久化\n\n")
                            .append("后续只需把 SDK 唤起代码和服务端参数填入即可。");

                    // Three buttons: negative calls DialogClickListener kind 2, neutral calls kind
                    // 0, and positive has a null listener. The neutral button is set by writing
                    // the params fields directly.
                    DialogBuilder dialog = new DialogBuilder(membershipActivity);
                    AlertParams params = (AlertParams) dialog.params;
                    params.title = channelName.concat("接入占位已生成");
                    params.message = debugMessage.toString();

                    dialog.setNegativeButton("联系客服", new DialogClickListener(membershipActivity, 2));
                    DialogClickListener restoreListener = new DialogClickListener(membershipActivity, 0);
                    params.neutralButtonText = "恢复订阅";
                    params.neutralButtonListener = restoreListener;
                    dialog.setPositiveButton("知道了", null);
                    dialog.show();
                }
                break;
        }
    }
}
