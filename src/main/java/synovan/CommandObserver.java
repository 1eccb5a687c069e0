/*
 * Callbacks that a channel's reading loop fires when it starts and when it ends.
 */
package synovan;

public
interface CommandObserver
{
	void onStart();
	void onEnd();
}
