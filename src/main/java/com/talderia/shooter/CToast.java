package com.talderia.shooter;

/**
 * Placeholder: GameActivity declares a field of this type but never assigns it.
 */
public class CToast {
}
