// Stand-in for the AppLovin SDK: not the real one.
package com.applovin.communicator;

public class AppLovinCommunicatorMessage {
}
