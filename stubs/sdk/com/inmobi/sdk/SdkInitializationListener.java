// InMobi SDK stand-in (the SDK is not served here): a plain ad that loads at once and is ready after load.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
