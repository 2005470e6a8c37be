/*
 * Plain data holder for one fetched article: its text fields, the voices it can be read with, and
 * its background tracks as SoundItem.
 */
package unnamed;

import java.util.List;

import bravitra.winwintech.cn.VoiceInfo;

/** One article with its voices and background tracks (JsonResponseParser kind 3). */
public final class StoryDetail {
    public String title;
    public String subtitle;
    public String body;
    public String content;
    public String language;
    public String imageUrl;
    public List<VoiceInfo> ttsAudios;
    public List<SoundItem> bgms;
}
