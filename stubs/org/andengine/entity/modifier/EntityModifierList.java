// Stand-in for AndEngine's (GLES2) EntityModifierList: the modifiers registered on one entity.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ModifierList;

public class EntityModifierList extends ModifierList<IEntity> {
	private static final long serialVersionUID = 1L;

	public EntityModifierList(final IEntity pTarget) {
		super(pTarget);
	}
}
