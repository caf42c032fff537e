/*
 * Marker with no methods. In ActivityTracker.onCreate, implementing it makes the launch check save
 * this activity as the launcher and triggers IoUtil initialisation.
 */
package com.melrolio.app;

public interface RootActivityMarker {

}
