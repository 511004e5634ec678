/*
 * Configures the shared Bonita class wizard with the RoleMapper type.
 */
package org.ow2.proed.plugin.wizards;

import org.ow2.bonita.definition.RoleMapper;

public class NewRoleMapperWizard extends AbstractNewBonitaJavaClassWizard {
	public NewRoleMapperWizard() {
		super(RoleMapper.class);
	}
}
