// Stand-in for the Downloader library's Extra (com.download.library, not served): what a listener is
// handed about a download. Here it is the download task itself.
package com.download.library;

public abstract class Extra {
}
