package com.quavivik.ralnotor.finger;

public final class R {
}
