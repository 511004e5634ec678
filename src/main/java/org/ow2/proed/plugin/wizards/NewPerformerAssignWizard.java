/*
 * Wizard that creates a new public Java class implementing PerformerAssign and opens it.
 */
package org.ow2.proed.plugin.wizards;

import org.ow2.bonita.definition.PerformerAssign;

public class NewPerformerAssignWizard extends AbstractNewBonitaJavaClassWizard {

    public NewPerformerAssignWizard() {
        super(PerformerAssign.class);
    }
	
}
