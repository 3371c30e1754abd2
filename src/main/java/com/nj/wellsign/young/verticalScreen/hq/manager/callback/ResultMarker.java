/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.nj.wellsign.young.verticalScreen.hq.manager.callback;

public interface ResultMarker {

}
