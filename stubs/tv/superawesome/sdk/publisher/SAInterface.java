// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one: the one event channel of an ad.
package tv.superawesome.sdk.publisher;

public interface SAInterface {
    void onEvent(int placementId, SAEvent event);
}
