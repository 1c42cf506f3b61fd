/*
 * Declares a single public integer constant, _all, fixed at zero.
 */
package ralsator.mx4kvideo.hdplayer;

@SuppressWarnings("unused")
public class BR {
    public static final int _all = 0;
}
