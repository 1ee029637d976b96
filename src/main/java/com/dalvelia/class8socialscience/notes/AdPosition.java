/*
 * Lists banner placements; NONE is the only one defined.
 */
package com.dalvelia.class8socialscience.notes;

/**
 * Where a screen's banner ad goes in its content layout. NONE, the one position the screens use,
 * places no banner.
 */
public enum AdPosition {
    NONE
}
