/*
 * Empty success marker handed to InitListener.onSuccess after the channel init.
 */
package com.lorneren.open;

public class InitResult {
}
