/*
 * Wizard that creates a new public Java class implementing Hook.
 */
package org.ow2.proed.plugin.wizards;

import org.ow2.bonita.definition.Hook;

public class NewHookWizard extends AbstractNewBonitaJavaClassWizard {

	public NewHookWizard() {
		super(Hook.class);
	}
	
}
