package com.quavivik.ocs.bullethell.constants;

/**
 * The order the server sends barrages in; its name is sent as the "sort" parameter.
 */
public enum BulletHellSort {
    ASC,
    DESC,
}
