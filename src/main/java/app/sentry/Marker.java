/*
 * Empty interface that declares no methods, fields or constants.
 */
package app.sentry;

public interface Marker {

}
