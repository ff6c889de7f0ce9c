/*
 * Lists four thread modes: PostThread, MainThread, BackgroundThread and Async.
 */
package com.torretra.dorlalix.de.greenrobot.event;

public enum ThreadMode {
    PostThread,

    MainThread,

    BackgroundThread,

    Async
}
