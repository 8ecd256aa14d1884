// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one: read only for its version.
package tv.superawesome.sdk.publisher;

public class SAVersion {
    private static String getVersion() {
        return "8.0.0";
    }
}
