// Stand-in for the AppLovin SDK: not the real one. The adapter only passes null for it.
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
