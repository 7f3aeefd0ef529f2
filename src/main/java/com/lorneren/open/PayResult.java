/*
 * Empty success marker: the channel's order goes to the report, not to the game.
 */
package com.lorneren.open;

public class PayResult {
}
