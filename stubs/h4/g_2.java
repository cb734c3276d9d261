/*
 * Stand-in for a small HTTP library's completion callback, kept under the minified name the code
 * gives: the failure, or null and the result.
 */
package h4;

public interface g_2<T> {
    void ʾ(Exception e, T result);
}
