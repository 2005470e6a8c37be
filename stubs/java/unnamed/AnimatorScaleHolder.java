// Stand-in for the animator's duration-scale holder.
package unnamed;

public class AnimatorScaleHolder {
    public float durationScale = 1.0f;
}
