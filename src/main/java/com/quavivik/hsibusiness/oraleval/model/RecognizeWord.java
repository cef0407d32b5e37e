package com.quavivik.hsibusiness.oraleval.model;

import java.io.Serializable;

/**
 * One word of a recognized sentence, as the oral evaluation's response lists it.
 */
public class RecognizeWord implements Serializable {
}
