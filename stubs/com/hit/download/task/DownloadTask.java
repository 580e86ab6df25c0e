/* Stand-in for the issue library's download task type. */
package com.hit.download.task;

public class DownloadTask {
}
