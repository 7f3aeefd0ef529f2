package com.lorneren.bean;

/**
 * Answer of the super backend to a share.
 */
public class ShareResult {
}
