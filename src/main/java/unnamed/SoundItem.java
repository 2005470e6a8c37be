/*
 * Plain data holder for one playable sound with its raw and resolved URLs and its volumes;
 * SoundAdapter reads the resolved cover URL, not the raw one.
 */
package unnamed;

/**
 * One sound of the library (JsonResponseParser kind 4) and one background track of an article
 * (the detail's bgms). type is the category key ("white_noise", "light_music"...), and
 * resolvedAudioUrl is the absolute URL that is played and cached.
 */
public final class SoundItem {
    public int id;
    public String name;
    public String audioUrl;
    public String type;
    public double defaultVolume;
    public String coverImageUrl;
    public int totalSize;
    public String resolvedAudioUrl;
    public String resolvedCoverImageUrl;
    public double volume;
}
