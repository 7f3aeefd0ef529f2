/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorneren.open;

public class TranslationConfig {
}
