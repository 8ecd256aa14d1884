// Stand-in for the Vungle SDK (not the real one): holds the wrapper names given to Plugin.
package com.vungle.warren;

public class VungleApiClient {
    public enum WrapperFramework {
        vunglehbs
    }
}
