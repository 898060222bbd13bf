// InMobi SDK stand-in (the SDK is not served here): a plain ad that loads at once and is ready after load.
package com.inmobi.ads;

public class AdMetaInfo {
}
