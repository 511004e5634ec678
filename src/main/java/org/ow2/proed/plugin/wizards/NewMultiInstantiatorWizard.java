/*
 * Wizard that creates a new public Java class implementing MultiInstantiator and opens it.
 */
package org.ow2.proed.plugin.wizards;

import org.ow2.bonita.definition.MultiInstantiator;

public class NewMultiInstantiatorWizard extends AbstractNewBonitaJavaClassWizard {

    public NewMultiInstantiatorWizard() {
        super(MultiInstantiator.class);
    }

}
