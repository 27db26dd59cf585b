/*
 * Abstract VideoRenderer whose lock, unlock and player-binding overrides each throw
 * AbstractMethodError, so subclasses must override all three.
 */
package glnk.media;

public abstract class AViewRenderer2 extends VideoRenderer {

	@Override
	protected int lockRenderer() {
		throw new AbstractMethodError();
	}

	@Override
	protected int unlockRenderer() {
		throw new AbstractMethodError();
	}

	@Override
	protected int setPlayerRenderer(long playerId) {
		throw new AbstractMethodError();
	}
}
