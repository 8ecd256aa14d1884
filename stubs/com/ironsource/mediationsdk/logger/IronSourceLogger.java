// Stand-in for the IronSource SDK: the log tags, not the real one.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag { API }
}
