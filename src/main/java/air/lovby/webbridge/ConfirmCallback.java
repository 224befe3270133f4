/*
 * Single-method callback that signals a confirmation has taken place.
 */
package air.lovby.webbridge;

public interface ConfirmCallback {
     void onConfirmed();

}
