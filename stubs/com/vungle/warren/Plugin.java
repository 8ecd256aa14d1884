// Stand-in for the Vungle SDK (not the real one): keeps the wrapper info it is given.
package com.vungle.warren;

public class Plugin {
    static volatile String wrapperInfo;

    public static void addWrapperInfo(VungleApiClient.WrapperFramework framework, String version) {
        wrapperInfo = framework.name() + ";" + version;
    }
}
