// Stand-in for AppCompat's TwilightManager.TwilightState.
package unnamed;

public final class LocationState {
    public boolean isNight;
    public long nextUpdate;
}
