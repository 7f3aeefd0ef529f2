/*
 * Empty result handed to PlayAdVideoListener.onComplete; it carries no data.
 */
package com.lorneren.open;

public class AdVideoPlayResult {
}
