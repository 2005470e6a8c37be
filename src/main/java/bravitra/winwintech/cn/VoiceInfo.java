/*
 * Plain data holder with public fields and no logic. The audio and manifest URLs each have a raw
 * and a resolved field, and manifest keeps a JSONObject for the playlist form.
 */
package bravitra.winwintech.cn;

import org.json.JSONObject;

/** One server voice of an article: a single audio file or a segmented playlist (manifest). */
public final class VoiceInfo {
    public int id;
    public String name;
    public String audioMode;
    public String audioUrl;
    public String resolvedAudioUrl;
    public String manifestUrl;
    public String resolvedManifestUrl;
    public int segmentCount;
    public int totalSize;
    public JSONObject manifest;
    public int downloadSize;
    public long audioDuration;
}
