/*
 * Stand-in for a small HTTP library's request, kept under the minified name the code gives:
 * sending it gives the future of the reply's body.
 */
package v4;

import h4.f_2;

public abstract class e_2 {
    public abstract f_2 ˋ();
}
