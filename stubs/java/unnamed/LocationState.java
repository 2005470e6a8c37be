// Stand-in for AppCompat's TwilightManager.TwilightState.
package unnamed;

public final class LocationState {
}
