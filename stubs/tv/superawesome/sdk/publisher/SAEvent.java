// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one: the events an ad reports.
package tv.superawesome.sdk.publisher;

public enum SAEvent {
    adLoaded,
    adFailedToLoad,
    adShown,
    adFailedToShow,
    adClicked,
    adEnded,
    adClosed
}
