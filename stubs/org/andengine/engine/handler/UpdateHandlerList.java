// Stand-in for AndEngine's (GLES2) UpdateHandlerList: the update handlers registered on the engine or an entity.
package org.andengine.engine.handler;

import org.andengine.util.adt.list.SmartList;

public class UpdateHandlerList extends SmartList<IUpdateHandler> implements IUpdateHandler {
	private static final long serialVersionUID = 1L;

	public UpdateHandlerList(final int pCapacity) {
		super(pCapacity);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		/* backwards, as a handler may register or unregister handlers while the list runs */
		for (int i = this.size() - 1; i >= 0; i--) {
			if (i < this.size()) {
				this.get(i).onUpdate(pSecondsElapsed);
			}
		}
	}

	@Override
	public void reset() {
		for (int i = this.size() - 1; i >= 0; i--) {
			this.get(i).reset();
		}
	}
}
