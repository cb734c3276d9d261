/*
 * Callback receiving the integer action codes from navigation bar clicks.
 */
package app.pelmeto;

public interface ActionListener {
    void onAction(int action);
}
