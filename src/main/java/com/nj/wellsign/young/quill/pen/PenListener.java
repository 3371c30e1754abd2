package com.nj.wellsign.young.quill.pen;

/**
 * Marker interface for pen callbacks.
 */
public interface PenListener {}
