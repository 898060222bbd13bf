// OpenInstall stand-in (not served here): no attribution server, so install data is empty; wake-up data comes from the intent URI.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
