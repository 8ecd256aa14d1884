// Stand-in for the AppLovin MAX SDK: not the real one.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    String getAdLoadFailureInfo();
}
