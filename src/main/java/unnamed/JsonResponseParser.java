/*
 * Turns JSON responses into story, story-detail and sound models; the kind given to the
 * constructor picks the shape parse expects and whether beginJson opens an array or an object. The
 * static helpers throw a given exception type with the value appended to the message, and rethrow
 * lets checked exceptions leave a method without a throws clause.
 */
package unnamed;

import com.alipay.android.phone.mrpc.core.HttpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bravitra.winwintech.cn.VoiceInfo;

public final class JsonResponseParser implements ResponseParser {
    public final int kind;
    public JsonResponseParser(int kind) {
        this.kind = kind;
    }

    /**
     * Throws its argument cast to T; since T is erased at runtime, the cast never fails, and a
     * checked exception escapes a method that does not declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static void preventInstantiation() { throw new AssertionError(); }
    public static void throwHttpException(Object e, Integer code) throws HttpException { throw new HttpException(code, "" + e); }
    /**
     * The IOException is created and caught only to pass through rethrow, so the compiler sees
     * nothing checked here; throwFileNotFound works the same way.
     */
    public static void throwIoException(String message, Object e) { try { throw new IOException(message + e); } catch (Throwable thrown) { throw rethrow(thrown); } }
    public static void throwFileNotFound(String message, Object e) { try { throw new FileNotFoundException(message + e); } catch (Throwable thrown) { throw rethrow(thrown); } }
    public static void throwIllegalArgument(String message, Object e) { throw new IllegalArgumentException(message + e); }

    @Override
    public void beginJson(JsonWriter writer, Transition lock) {
        switch (kind) {
            case 0:
                writer.beginArray();
                break;
            default:
                writer.beginObject();
        }
    }

    /**
     * Default comes first in the switch, but Java still matches 3 and 4 exactly. Kind 3 builds one
     * StoryDetail, kind 4 a sound list from a top-level "data" array, and any other kind a story
     * list from data.items. getInt and getString throw JSONException when a key is missing, while
     * the opt calls fall back to a default.
     */
    public Object parse(JSONObject json) throws JSONException {
        switch (kind) {
            default:
                JSONObject data = json.getJSONObject("data");
                JSONArray items = data.getJSONArray("items");

                List<StoryItem> storyList = new ArrayList<>();

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    StoryItem story = new StoryItem();
                    story.id = item.getInt("id");
                    story.title = item.getString("title");
                    story.category = item.getString("category");
                    // optString gives "" for a missing key and optInt gives 0, so a story without
                    // these fields still parses.
                    story.coverImageUrl = item.optString("cover_image_url");
                    story.description = item.optString("description");
                    story.length = item.optString("length");
                    story.likes = item.optInt("likes");
                    story.ttsAudioUrl = item.optString("tts_audio_url");
                    story.sequence = item.optInt("sequence");
                    storyList.add(story);
                }

                return storyList;
            case 3:
                JSONObject detailData = json.getJSONObject("data");

                StoryDetail detail = new StoryDetail();
                int id = detailData.getInt("id");
                detail.title = detailData.getString("title");
                detail.subtitle = detailData.optString("subtitle");
                String category = detailData.getString("category");
                detail.body = detailData.optString("body");
                detail.content = detailData.optString("content");
                detail.language = detailData.optString("language", "zh");
                detail.imageUrl = detailData.optString("image_url");

                String ttsAudioUrl = detailData.optString("tts_audio_url");
                int sequence = detailData.optInt("sequence");

                detail.ttsAudios = new ArrayList<>();
                // Both lists are created even when the key is absent, so callers get an empty list
                // rather than null.
                if (detailData.has("tts_audios")) {
                    JSONArray ttsAudiosArray = detailData.getJSONArray("tts_audios");
                    for (int i = 0; i < ttsAudiosArray.length(); i++) {
                        JSONObject audioObj = ttsAudiosArray.getJSONObject(i);
                        VoiceInfo audio = new VoiceInfo();
                        audio.id = audioObj.getInt("id");
                        audio.name = audioObj.getString("name");
                        String timbreDesc = audioObj.optString("timbre_desc");
                        audio.audioMode = audioObj.optString("audio_mode", "");
                        audio.audioUrl = audioObj.optString("audio_url");
                        // The resolved audio and manifest URLs copy the raw values unchanged;
                        // unlike kind 4, relative paths get no prefix here.
                        audio.resolvedAudioUrl = audio.audioUrl;
                        audio.resolvedManifestUrl = audioObj.optString("manifest_url");
                        audio.manifestUrl = audio.resolvedManifestUrl;
                        audio.segmentCount = audioObj.optInt("segment_count", 0);
                        // This size key is read in camelCase exactly as written, while the other
                        // keys use snake_case.
                        audio.totalSize = audioObj.optInt("totalSize", 0);
                        JSONObject manifestObj = audioObj.optJSONObject("manifest");
                        audio.manifest = manifestObj;
                        int audioSequence = audioObj.optInt("sequence");
                        detail.ttsAudios.add(audio);
                    }
                }

                detail.bgms = new ArrayList<>();
                if (detailData.has("bgms")) {
                    JSONArray bgmsArray = detailData.getJSONArray("bgms");
                    for (int i = 0; i < bgmsArray.length(); i++) {
                        JSONObject bgmObj = bgmsArray.getJSONObject(i);
                        SoundItem bgm = new SoundItem();
                        bgm.id = bgmObj.getInt("id");
                        bgm.name = bgmObj.getString("name");
                        bgm.audioUrl = bgmObj.optString("audio_url");
                        bgm.type = bgmObj.optString("type");
                        // Unlike kind 4, background music here gets no resolved URLs or volume; a
                        // missing default_volume becomes 0.5.
                        bgm.defaultVolume = bgmObj.optDouble("default_volume", 0.5);
                        bgm.coverImageUrl = bgmObj.optString("cover_image_url");
                        bgm.totalSize = bgmObj.optInt("totalSize", 0);
                        detail.bgms.add(bgm);
                    }
                }

                return detail;
            case 4:
                JSONArray dataArray = json.getJSONArray("data");
                List<SoundItem> sounds = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject soundObj = dataArray.getJSONObject(i);
                    SoundItem sound = new SoundItem();
                    sound.id = soundObj.getInt("id");
                    sound.name = soundObj.getString("name");
                    sound.audioUrl = soundObj.optString("audio_url");
                    sound.type = soundObj.optString("type");
                    sound.defaultVolume = soundObj.optDouble("default_volume", 0.5);
                    sound.coverImageUrl = soundObj.optString("cover_image_url");
                    sound.totalSize = soundObj.optInt("totalSize", 0);

                    // A relative path gets the fixed site prefix, so "/media/rain.mp3" becomes
                    // that prefix followed by the path; a value starting with "http" is kept, and
                    // an empty value resolves to "".
                    if (sound.audioUrl == null || sound.audioUrl.isEmpty()) {
                        sound.resolvedAudioUrl = "";
                    } else if (!sound.audioUrl.startsWith("http")) {
                        sound.resolvedAudioUrl = "https://www.storyapp.example" + sound.audioUrl;
                    } else {
                        sound.resolvedAudioUrl = sound.audioUrl;
                    }

                    if (sound.coverImageUrl == null || sound.coverImageUrl.isEmpty()) {
                        sound.resolvedCoverImageUrl = "";
                    } else if (!sound.coverImageUrl.startsWith("http")) {
                        sound.resolvedCoverImageUrl = "https://www.storyapp.example" + sound.coverImageUrl;
                    } else {
                        sound.resolvedCoverImageUrl = sound.coverImageUrl;
                    }

                    // The volume is the default when that is positive, otherwise 0.6: a missing
                    // default_volume gives 0.5, while an explicit 0 or a negative value gives 0.6.
                    if (sound.defaultVolume > 0) {
                        sound.volume = sound.defaultVolume;
                    } else {
                        sound.volume = 0.6;
                    }

                    sounds.add(sound);
                }

                return sounds;
        }
    }
}
