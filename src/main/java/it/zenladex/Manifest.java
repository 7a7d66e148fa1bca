/*
 * Holds the name of one app-defined permission as a string constant.
 */
package it.zenladex;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="it.zenladex.permission.MAPS_RECEIVE";
  }
}
