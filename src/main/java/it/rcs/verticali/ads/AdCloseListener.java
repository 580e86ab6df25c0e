package it.rcs.verticali.ads;

/**
 * Told when the ad dialog's close button is pressed.
 */
public interface AdCloseListener {

	void onClose();
}
