// Stand-in for the Reyun tracking SDK's init parameters: holds what it is given; not the real SDK.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
