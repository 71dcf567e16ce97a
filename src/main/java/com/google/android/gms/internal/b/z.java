package com.google.android.gms.internal.b;

/**
 * Empty implementation of com.google.android.gms.location.h.
 */
public final class z implements com.google.android.gms.location.h {}
