/*
 * Stand-in for a small HTTP library's progress callback, kept under the minified name the code
 * gives: bytes sent so far and the body's total.
 */
package s4;

public interface y_2 {
    void ʻ(long progress, long total);
}
