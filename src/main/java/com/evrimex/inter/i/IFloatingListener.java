package com.evrimex.inter.i;

/**
 * What the floating ball calls back.
 */
public interface IFloatingListener {
    /**
     * Called on a tap of the ball while it is fully shown; a tap on the half-hidden ball only
     * pulls it back.
     */
    public void onClick();

    public void onClose();
}
